/*
 * Table cell editor for a material's element list. The cell shows a label, and pressing it opens a
 * modal dialog whose ElementEditorPanel is filled from global parameters. Parameters are found by
 * string keys derived from elemBase: elemBase−1 holds the density, and elemBase, elemBase+1 and
 * elemBase+2 with "+i" appended hold the Z, A and fraction of element i, while numElemsHash names
 * the element count. On OK the panel's values are written back, missing parameters are cloned from
 * element 0's, and the owner reloads its material tables.
 */
package UI;

import core.Element;
import core.Main;
import core.Parameter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class ElementEditor extends CustomCellEditor implements TableCellEditor {
    ElementEditorPanel p;
    MainFrame owner;
    JLabel btn = new JLabel();
    JDialog dialog;
    Element elem;
    Parameter param;
    JTable tab;
    JInternalFrame child;
    int elemBase;
    String numElemsHash;
    Parameter z;
    Parameter f;
    /**
     * Table row most recently handed to getTableCellEditorComponent; it decides which element's z
     * and f are kept for getCellEditorValue.
     */
    int row;
    boolean clearPres;
    String title;
    /** Creates a new instance of ElementEditor */
    public ElementEditor(MainFrame owner, JInternalFrame child, String numElemsHash, int elemBase, String title) {
        super();
        this.child = child;
        this.numElemsHash = numElemsHash;
        this.owner = owner;
        this.elemBase = elemBase;
        this.title = title;
        btn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                handle_mousePressed(e);
            }
        });
        dialog = new JDialog(owner, true);
        dialog.setTitle(title);
        p = new ElementEditorPanel(dialog);
        dialog.getContentPane().add(p);
    }
    
    /**
     * Recreates the label, its listener and the dialog with a fresh panel; row, z, f and the other
     * fields keep their values.
     */
    public void updateUI() {
        btn = new JLabel();
        btn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                handle_mousePressed(e);
            }
        });
        dialog = new JDialog(owner, true);
        dialog.setTitle(title);
        p = new ElementEditorPanel(dialog);
        dialog.getContentPane().add(p);
    }
    
    public void setClearPreset(boolean clear) {
        clearPres = clear;
    }
    
    /**
     * With elemBase 10 the keys are "9" for density and "10+0", "11+0" and "12+0" for element 0's
     * Z, A and fraction. Z and A must hold Integers and the fraction a Float, otherwise the casts
     * throw.
     */
    private void setupPanelValues() {
        Parameter par = Main.getParameter(numElemsHash);
        int numElems = ((Integer)par.getValue()).intValue() ;
        String densKey = (elemBase-1) + "";
        Parameter dens = Main.getParameter(densKey);
        String thickKey = (elemBase+4) + "";
        Main.getParameter(thickKey);
        String thFlKey = (elemBase+5)+"";
        Main.getParameter(thFlKey);
        // Writes to the panel are bracketed by beginSetting and endSetting.
        p.beginSetting();
        p.setDensity(dens);
        p.setNumElements(numElems);
        for (int i = 0; i < numElems; i++) {
            String zkey = "" + elemBase;
            String akey = "" + (elemBase+1);
            String fkey = "" + (elemBase+2);
            zkey += "+"+i;
            akey += "+"+i;
            fkey += "+"+i;
            Parameter z = Main.getParameter(zkey);
            Parameter a = Main.getParameter(akey);
            Parameter f = Main.getParameter(fkey);
            p.setZ(i, ((Integer)z.getValue()).intValue() );
            p.setA(i, ((Integer)a.getValue()).intValue() );
            p.setFraction(i, ((Float)f.getValue()).floatValue() );
        }
        p.endSetting();
        // After loading, a preset of -1 is selected when clearPres is set.
        if (clearPres) {
            p.setPreset(-1);
        }
    }
    
    public void handle_mousePressed(MouseEvent e) {
        Point pt = e.getPoint();
        SwingUtilities.convertPointToScreen(pt, (Component)e.getSource());
        // The dialog is fixed at 660×300 and centred; a 1920×1080 screen puts it at (630, 390).
        dialog.setSize(660, 300);
        
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        d.width /= 2;
        d.height /= 2;
        
        dialog.setLocation( d.width - (dialog.getWidth()/2),
                d.height - (dialog.getHeight()/2));
        
        setupPanelValues();
        // The dialog is modal, so this call blocks until the panel closes it. A status of STATUS_OK then
        // means the edits are accepted.
        dialog.setVisible(true);
        if (p.getStatus() == ElementEditorPanel.STATUS_OK) {
            String densKey = (elemBase-1) + "";
            p.beginGetting();
            Parameter dens = Main.getParameter(densKey);
            dens.setValue(new Float(p.getDensity()));
            Parameter par = Main.getParameter(numElemsHash);
            // The new count is stored first and then read back as the bound for the write-back
            // loop.
            par.setValue(new Integer(p.getNumElements()));
            int numElems = ((Integer)par.getValue()).intValue();
            for (int i = 0; i < numElems; i++) {
                String zkey = "" + elemBase;
                String akey = "" + (elemBase+1);
                String fkey = "" + (elemBase+2);
                zkey += "+"+i;
                akey += "+"+i;
                fkey += "+"+i;
                Parameter z = Main.getParameter(zkey);
                Parameter a = Main.getParameter(akey);
                Parameter f = Main.getParameter(fkey);
                // Keeps the edited row's parameters for getCellEditorValue.
                if (i == row) {
                    this.f = f;
                    this.z = z;
                }
                // Elements beyond the previous count have no parameters yet, so Z, A and fraction
                // are cloned from element 0's under the new keys. Only z is checked, so the three
                // are assumed to exist or be missing together.
                if (z == null) {
                    z = Main.cloneParameter("" + elemBase + "+0", zkey);
                    a = Main.cloneParameter("" + (elemBase+1) + "+0", akey);
                    f = Main.cloneParameter("" + (elemBase+2) + "+0", fkey);
                }
                z.setValue(new Integer(p.getZ(i)));
                a.setValue(new Integer(p.getA(i)));
                f.setValue(new Float(p.getFraction(i)));
                fireEditingCanceled();
            }
            // Reloads the material tables so the written values appear.
            owner.loadMaterialTables();
        } else {
            fireEditingCanceled();
        }
    }
    
    /**
     * Records the row and table and returns the label; the editing itself happens when the label
     * is pressed.
     */
    public Component getTableCellEditorComponent(JTable table,
                                                  Object value,
                                                  boolean isSelected,
                                                  int rowIndex,
                                                  int vColIndex) {
        row = rowIndex;
        tab = table;
	return btn;
    }
    
    public String getMixtureName(List list) {
        return p.getMixtureName(list);
    }
    
    /**
     * Returns [Element with Z from z and A from the panel's row, fraction Parameter f]. It needs z
     * to have been set by an accepted edit in handle_mousePressed.
     */
    public Object getCellEditorValue() {
        Vector v = new Vector();
        Element e = new Element();
        Integer val = (Integer)z.getValue();
        e.setZ(val);
        e.setA(new Integer(p.getA(row)));
        v.add(e);
        v.add(f);
        return v;
    }
}
