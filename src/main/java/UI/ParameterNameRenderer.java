/*
 * Renders the name column of a parameter table as a label with a leading space, using the
 * parameter's description as tooltip. Variation mode is a flag shared by every instance. In that
 * mode unselected names are greyed out and lose their tooltip, and each name sits behind a check
 * box that mirrors row selection. Painting a selected row then records its Parameter for
 * getSelectedParameter. Null or String cell values get a shared empty label.
 */
package UI;

import core.Parameter;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

public class ParameterNameRenderer extends CustomCellRenderer implements TableCellRenderer {
    JTextField field;
    /**
     * Set only while a selected row is painted in variation mode and never cleared here, so it
     * holds the last such parameter.
     */
    static Parameter selectedParameter;
    /**
     * Created by the first instance and shared by all; its foreground also supplies the default
     * text color.
     */
    static JLabel empty;
    JLabel label;
    Color background;
    JCheckBox variate;
    static boolean variationMode = false;
    JPanel panel;
    ActionListener action;
    public ParameterNameRenderer() {
        
        if(field == null) {
            field = new JTextField();
        }
        
        
        label = new JLabel();
        label.setFont(field.getFont());
        if(empty == null) {
            empty = new JLabel();
        }
        empty.setOpaque(false);
        label.setBorder(null);
        empty.setBorder(null);
        
        background = BasicRenderer.background;
        label.setBackground(background);        
    }
    
    public static void setVariationMode(boolean enabled) {
        variationMode = enabled;
    }
             
    public ParameterNameRenderer(boolean alignRight) {
        this();
        if(alignRight) {
            label.setHorizontalAlignment(JTextField.RIGHT);
        }
    }
    
    public void updateUI() {
        if(field!=null) field.updateUI();
        if(empty!=null) empty.updateUI();
        if(label!=null) label.updateUI();        
    }
    /**
     * Returns the component used to render the parameter name cell.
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
			      boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
        boolean locked = false;
        if((value!=null)&&!(value instanceof String)) {
            Parameter par =(Parameter)value;
            // The label is reused for every cell, so its color is reset before selection colors
            // may override it.
            label.setForeground(empty.getForeground());
            if(par.getDescription()!=null) label.setToolTipText(par.getDescription());
            if(!isSelected && variationMode) {                
                label.setToolTipText(null);
            }
            label.setText(" "+par.getName().toString());
            
            if(isSelected && !variationMode) {
                label.setBackground(table.getSelectionBackground());
                label.setForeground(table.getSelectionForeground());
            }
            
            // In variation mode only selected rows are enabled, so the checked names stand out.
            label.setEnabled(table.isEnabled() && !locked && (!variationMode || isSelected));
            label.setOpaque(!table.isEnabled());
            label.setOpaque(false);
            // The net effect is an opaque label only on selected rows, letting the selection
            // background show; other rows stay transparent.
            if(isSelected) {
                label.setOpaque(true);
            }
            
            
            if(variationMode && table.isEnabled() && !locked) {                 
                if(panel==null) panel = new JPanel();
                panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
                if(variate==null) variate = new JCheckBox();
                variate.setSelected(isSelected);		
                variate.setOpaque(false);
                // The panel and check box are reused, and adding them again keeps the order check
                // box, then label.
                panel.add(variate);
                panel.add(label);
                
                if(isSelected) {
                    
                    selectedParameter =(Parameter)value;
                    
                }
                return panel;
            }
            
            
            return label;
        }
        else {            
            return empty;
        }
    } 
    
    public static Parameter getSelectedParameter() {
        return selectedParameter;
    }
    /**
     * These overrides do nothing, saving layout and property-change work that would otherwise
     * repeat for every painted cell.
     */
    public void validate() {}
    public void revalidate() {}        
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {}
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}
}
