/*
 * Renders the value column of a parameter table as a centered, bevel-bordered label showing the
 * parameter's value. In variation mode, painting a selected cell moves a shared undecorated dialog
 * next to that cell. It also starts a thread that shows the dialog after 500 ms if the table still
 * has focus. The dialog lets the user type a variation amount and choose percentage or absolute
 * units. The dialog, the amount, the unit choice and the current parameter are static, shared by
 * every instance and read through getVariationAmount and isVariationPercentage; the dialog closes
 * itself when it loses activation.
 */
package UI;

import core.Main;
import core.Parameter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.table.TableCellRenderer;

public class ParameterRenderer extends CustomCellRenderer implements TableCellRenderer {
    JLabel lab;
    static JTextField field;
    JLabel label;
    /**
     * Parameter of the last selected cell painted in variation mode; its unit labels the amount in
     * absolute mode.
     */
    static Parameter curVar;

    Color background;
    boolean uselabel = false;

    Border border = new SoftBevelBorder(SoftBevelBorder.LOWERED);

    static boolean variationMode = false;

    /**
     * Built by the first constructor call only and shared by all instances.
     */
    static JDialog diag;
    /**
     * Last valid amount, used when the amount field holds no number.
     */
    static float varAmount = 10;    
     
    static JLabel amntLabel = new JLabel();
    JButton plus = new JButton();
    JButton minus = new JButton();

    /**
     * The constructor replaces this text with varAmount, so the field starts at 10.0.
     */
    static JTextField amntField = new JTextField("100");
    
    static boolean dialogEnabled = false;
    /**
     * Keeps a second delayed-show thread from starting while one is pending or the dialog is up;
     * cleared whenever the dialog is disposed.
     */
    static boolean dialogShowing = false;
    static JToggleButton abs = new JToggleButton("abs");
    static JToggleButton perc = new JToggleButton("%");
    /**
     * True when the amount is a percentage, false when it is in the parameter's unit.
     */
    static boolean percVar = true;
    static JLabel labe2;
    public ParameterRenderer() {
        
        plus.setIcon(new ImageIcon(this.getClass().getResource("/UI/images/PlusSmall.png")));
        minus.setIcon(new ImageIcon(this.getClass().getResource("/UI/images/MinusSmall.png")));        
        

        plus.setPreferredSize(new Dimension(15,15));
        minus.setPreferredSize(new Dimension(15,15));
        
        
        lab = new JLabel();
        lab.setOpaque(false);
        label = new JLabel();
        if(field == null) {
            field = new JTextField();
        }
        label.setFont(field.getFont());
        label.setBorder(border);
        background = BasicRenderer.background;
        label.setBackground(background);
        lab.setBackground(background);
        label.setHorizontalAlignment(JTextField.CENTER);
        
        
        // The null check means the dialog and its listeners are built once, however many renderers
        // exist.
        if(diag == null) {
            diag =new JDialog(Main.mainFrame);
            diag.setUndecorated(true);              
            amntLabel.setBackground(Color.white);            
            amntLabel.setOpaque(true);
            amntLabel.setText(" variate by "+'\u00B1'); 

            JPanel pan = new JPanel();
            amntField.setText(""+varAmount);

            pan.setBorder(new LineBorder(Color.black, 1));
            pan.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
            labe2 = new JLabel();
            labe2.setBackground(Color.white);
            labe2.setText("%");
            labe2.setOpaque(true);

            diag.getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

            pan.add(amntLabel);
            pan.add(amntField);

            Font f = new Font("Dialog", Font.PLAIN, 10);        

            amntField.addKeyListener(new KeyAdapter() {
                // Each key repacks the dialog to fit the text; a parseable amount is stored with
                // the current unit choice, and unparseable text is ignored, leaving varAmount at
                // its last valid value.
                public void keyReleased(final KeyEvent e) {
                    String t = amntField.getText();
                    diag.pack();
                    try {
                        float f = Float.parseFloat(t);

                        setVariationAmount(f, perc.isSelected());
                    }
                    catch(Exception ex) {

                    }
                }
            });
            pan.add(labe2);
            abs.setFont(f);
            perc.setFont(f);
            pan.add(perc);
            pan.add(abs);
            perc.setSelected(true);
            // The toggles are not grouped, so each listener sets both explicitly to keep exactly
            // one selected.
            perc.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    percVar = true;
                    labe2.setText("%");
                    perc.setSelected(true);
                    abs.setSelected(false);
                    diag.pack();
                }
            });

            abs.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    percVar = false;
                    // With no current parameter the unit label keeps its previous text.
                    if(curVar!=null) labe2.setText(curVar.getUnit());                    
                    perc.setSelected(false);
                    abs.setSelected(true);
                    diag.pack();
                }
            });
         
            diag.getContentPane().add(pan);
            
            diag.getContentPane().setBackground(Color.black);
            
            diag.addWindowListener(new WindowAdapter() {
               // Clicking outside deactivates the dialog; disposing it and clearing dialogShowing
               // lets the next selected paint schedule it again.
               public void windowDeactivated(WindowEvent evt) {
                   diag.dispose();
                   dialogShowing = false;
               }
            });
            diag.pack();            
        }
    }
    public static void setVariationMode(boolean enabled) {
        variationMode = enabled;
    }
    /**
     * Updates only the toggles and the stored amount. amntField is not changed, and
     * getVariationAmount reads the field, falling back to varAmount only when it holds no number.
     */
    static public void setVariationAmount(float amnt, boolean isPercentage) {
        if(isPercentage) {            
            perc.setSelected(true);
            abs.setSelected(false);
        }
        else {
            abs.setSelected(true);
            perc.setSelected(false);
            if(curVar!=null) labe2.setText(curVar.getUnit());
        }
        percVar = isPercentage;
        varAmount = amnt;
    }
    
    /**
     * Returns early if called before the constructor has created the components.
     */
    public void updateUI() {
        if(label==null) return;
        field.updateUI();
        lab.updateUI();
        label.updateUI();
    }
    
    public static void enableVariationDialog(boolean enable) {
    }
    
    /**
     * Refreshes the unit label in absolute mode so it matches the parameter of the latest selected
     * cell.
     */
    static public void showVariationDialog() {
        if(curVar!=null && !percVar) labe2.setText(curVar.getUnit());
        if(!diag.isVisible()) diag.setVisible(true);
    }
    
    static public boolean isVariationPercentage() {
        return percVar;
    }
    
    /**
     * Unparseable text falls back to the last valid amount, varAmount.
     */
    static public float getVariationAmount() {
        // For example, field text 25 gives 25.0, while text abc prints a stack trace and returns
        // varAmount.
        float amnt = 0;
        try {
            amnt=Float.parseFloat(amntField.getText());
        }
        catch(Exception ex ) {
            amnt=varAmount;
            ex.printStackTrace();
        }
        return amnt; 
        
    }
    public ParameterRenderer(boolean alignRight) {
        this();
        if(alignRight) {
            label.setHorizontalAlignment(JTextField.RIGHT);
        }
    }
    
    /**
     * 1 aligns right, 0 centers, and any other number aligns left.
     */
    public ParameterRenderer(int align) {
        this();
        if(align==1) {
            label.setHorizontalAlignment(JTextField.RIGHT);
        }
        else if(align==0) {
            label.setHorizontalAlignment(JTextField.CENTER);
        }
        else label.setHorizontalAlignment(JTextField.LEFT);
    }
    
    boolean paintDiag = false;
    /**
     * Table of the last selected cell painted in variation mode; the delay thread checks its
     * focus.
     */
    static JTable tabl = null;
    /**
     * Returns the component used to render the parameter value cell.
     *
     * @param table  the <code>JTable</code>
     * @param value  the value to assign to the cell at
     *			<code>[row, column]</code>
     * @param isSelected true if cell is selected
     * @param rowIndex   the row of the cell to render
     * @param vColIndex the column of the cell to render
     * @return the component used to render the cell
     */
        
    public Component getTableCellRendererComponent(JTable table, Object value,
                  boolean isSelected, boolean hasFocus, final int rowIndex, final int vColIndex) {
        // The value must be a Parameter or null; any other type throws ClassCastException.
        Parameter par =(Parameter)value;
        if(rowIndex==0) { paintDiag = false; }
        boolean locked = false;
        label.setForeground(Color.black);
        if(par!=null) {                        
            if(par.getDescription()!=null) label.setToolTipText(par.getDescription());
            if(!isSelected && variationMode) {                
                label.setToolTipText(null);
            }
            label.setText(par.getValue().toString());
            label.setFocusable(true);
            
            if(isSelected && variationMode) {
                tabl = table;
                Rectangle r = table.getCellRect(rowIndex, vColIndex, false);
                Point p = table.getLocationOnScreen();
                
                // The dialog goes 145 pixels left of and 22 pixels above the cell's screen corner;
                // with the table at (100, 200) on screen and the cell at (300, 40), it lands at
                // (255, 218).
                diag.setLocation(p.x-145+r.x,p.y-22+r.y);
                paintDiag = true;
                curVar = par;
                if(!dialogShowing) {
                    dialogShowing = true;

                    // show the variation dialog after a short delay if the table still has focus
                    Thread t = new Thread(new Runnable() {
                        // Sleeping on a separate thread keeps painting from blocking; if focus
                        // left the table during the 500 ms, the dialog is disposed and the flag
                        // cleared instead of showing it.
                        public void run() {                    
                            try {
                                Thread.sleep(500);
                            }
                            catch(Exception ex) {
                                ex.printStackTrace();
                            }
                            if(tabl.hasFocus()) showVariationDialog();
                            else {
                                diag.dispose();
                                dialogShowing=false;
                            }
                        }
                    });
                    t.start();
                }
            }
            
            
           
            label.setBackground(Color.white);
            
            if(isSelected) {
                label.setBackground(table.getSelectionBackground());
                label.setForeground(table.getSelectionForeground());
            }
            
            locked = par.isLocked();
            label.setEnabled(table.isEnabled() && !locked);
            // Editable cells are opaque with the bevel border; non-editable cells are transparent
            // and borderless unless selected.
            label.setOpaque(table.isCellEditable(rowIndex, vColIndex));
            label.setBorder(table.isCellEditable(rowIndex, vColIndex)?border:null);
           
            if(isSelected && par!=null) {
                // Selected cells are always opaque with the selection colors, whether editable or
                // not.
                label.setOpaque(true);
                label.setBackground(table.getSelectionBackground());
                label.setForeground(table.getSelectionForeground());
            }
            return label;
        }
        else {
            // A null parameter renders as an empty transparent label.
            lab.setText("");
            lab.setOpaque(false);            
            return lab;
        }
        
    }
    
    public static JDialog getDialog() {
        return diag;
    }
    public void validate() {}
    public void revalidate() {}
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {}
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}
}
