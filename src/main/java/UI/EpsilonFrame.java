/*
 * Shows a dialog with one efficiency value and a line summarising the geometry parameters read
 * from Main, and closes on Ok. A static counter shared by every instance staggers each new dialog
 * by 10 pixels per step, so stacked dialogs do not fully overlap. Each dialog lowers the counter
 * at most once: when it loses focus after being moved from its start point, or else when it is
 * disposed. The labels stay empty until setResult runs, either directly or through the float
 * constructor.
 */
package UI;

import core.Main;
import core.Parameter;

import java.awt.Point;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

public class EpsilonFrame extends javax.swing.JDialog {
    /**
     * Starts at 1, so the first dialog is offset by 10 pixels and each open dialog raises the next
     * offset by another 10.
     */
    static int ctr = 1;
    /** Creates new form EpsilonFrame */
    public EpsilonFrame() {
        super(Main.mainFrame);
        initComponents();
        // Runs after initComponents has centred the window; with ctr at 2 the dialog lands 20
        // pixels right of and below centre.
        setLocation (getX()+ctr*10, getY()+ctr*10);
        init  = new Point(getLocation());
        addWindowFocusListener(new WindowFocusListener(){
			public void windowLostFocus(WindowEvent e) {
				if(!handled) {
					// Moving the dialog frees its stagger slot early; the ctr > 1 check keeps the
					// counter from dropping below its start value.
					if((getLocation().x != init.x || getLocation().y != init.y) && ctr > 1){
						handled = true;
						ctr--;
					} // if loc is not default pos
				} // if not handled
			}
			public void windowGainedFocus(WindowEvent e){}
		});
		ctr++;
    }

 	/**
 	 * Location right after staggering, compared against the current one on focus loss to detect a
 	 * move.
 	 */
 	Point init;
	/**
	 * Set once the focus listener has lowered the counter, so dispose does not lower it a second
	 * time.
	 */
	boolean handled = false;
    public EpsilonFrame(float result){
    	this();
    	setResult(result);
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel13 = new javax.swing.JLabel();
        paramsLabel = new javax.swing.JLabel();
        resultLabel = new javax.swing.JTextField();
        jPanel4 = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Geometric efficiency");
        jPanel1.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        jPanel2.setPreferredSize(new java.awt.Dimension(290, 170));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jLabel13.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jPanel2.add(jLabel13, java.awt.BorderLayout.SOUTH);

        paramsLabel.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.add(paramsLabel, java.awt.BorderLayout.NORTH);

        resultLabel.setBackground(new java.awt.Color(255, 254, 254));
        resultLabel.setFont(new java.awt.Font("MS Sans Serif", 0, 36));
        resultLabel.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        resultLabel.setBorder(null);
        jPanel2.add(resultLabel, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel2, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        jPanel4.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 7, 5));

        okButton.setText("Ok");
        okButton.setPreferredSize(new java.awt.Dimension(205, 23));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        jPanel4.add(okButton);

        getContentPane().add(jPanel4, java.awt.BorderLayout.SOUTH);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 429 by 267 window; on a 1920-pixel-wide screen x is (1920-429)/2 = 745.
        setBounds((screenSize.width-429)/2, (screenSize.height-267)/2, 429, 267);
    }//GEN-END:initComponents

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        dispose();
    }//GEN-LAST:event_okButtonActionPerformed

	public void setResult(float f) {
		resultLabel.setText("\u03B5="+f);
		Parameter p = Main.getParameter("5012");
		String text = "sdd:"+p.getValue().toString();
		p = Main.getParameter("5011");
		text += ", Detector diameter:"+p.getValue().toString();
		p = Main.getParameter("5013");
		// A value of "n" in any letter case selects the diameter and offset summary; any other
		// value lists the two point-source coordinates.
		if(p.getStringValue().equalsIgnoreCase("n")){
			p = Main.getParameter("5010");
			text += ", Source diameter:"+p.getValue().toString();
			text += ", Offset:"+Main.getParameter("5513").getValue().toString();
		}else{
			p = Main.getParameter("5017");
			Parameter p2 = Main.getParameter("5018");
			text += ", Point source: (" + p.getValue().toString()+", " + p2.getValue().toString()+")";
		}
		paramsLabel.setText(text);
	}
	
	public void dispose() {
		super.dispose();
		// Skipped when the focus listener already counted this dialog, so each dialog lowers ctr
		// at most once.
		if(!handled)
			if(ctr > 1) ctr--;
	}
    
     // Variables declaration - do not modify
    private javax.swing.JLabel jLabel13;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel paramsLabel;
    private javax.swing.JTextField resultLabel;
    // End of variables declaration//GEN-END:variables
	
}
