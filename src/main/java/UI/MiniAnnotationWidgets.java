package UI;

/**
 * Empty panel with a BorderLayout, ready for widgets added later.
 */
public class MiniAnnotationWidgets extends javax.swing.JPanel {
	
	
    /** Creates new form MiniAnnotationWidgets */
    public MiniAnnotationWidgets() {
        initComponents();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        setLayout(new java.awt.BorderLayout());

    }//GEN-END:initComponents
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    // End of variables declaration//GEN-END:variables
    
}
