package UI;

import core.Parameter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

/**
 * This table cell renderer displays the parameter unit in the cell.
 */
public class UnitRenderer implements TableCellRenderer {
    
    /** Cached text field component */
    static JTextField field;
    
    /** This renderer's component, using the font of "field" */
    JLabel label;
    
    /** The background color when not selected */
    Color background;
    
    
    /** Creates a new instance of UnitRenderer 
     */
    public UnitRenderer() {
        // One text field is shared by all instances and used only to take the platform's text
        // font.
        if (field == null)
            field = new JTextField();
        
        label = new JLabel();
        label.setFont(field.getFont());
        label.setBorder(null);
        background = BasicRenderer.background;
        label.setBackground(background);
    }
    
    /** This renderer can be right or left aligned. */
    public UnitRenderer(boolean alignRight) {
        this();
        if(alignRight) {
            label.setHorizontalAlignment(JTextField.RIGHT);
        }
    }
    

    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int rowIndex,
        int vColIndex)
    {
        boolean locked = false;
        // A String or null value gives an empty cell; anything else must be a Parameter, or the
        // cast throws.
        if (value == null || value instanceof String) label.setText("");
        else
        {
            Parameter par = (Parameter)value;
            // The tooltip is only set here, never cleared, so a parameter without a description
            // shows the last tooltip set.
            if(par.getDescription()!=null)
                label.setToolTipText(par.getDescription());
            if(par.getUnit()!=null)
                label.setText(par.getUnit().toString());
            else label.setText("");

            locked = par.isLocked();
            // The selection background is never switched back, so an unselected cell still has it
            // stored; only the opaque flag decides whether it is painted.
            if(isSelected)
              label.setBackground(table.getSelectionBackground());
        }
        
        label.setEnabled(table.isEnabled() && ! locked);
        label.setOpaque(!table.isEnabled());
        // The line before has no effect, because this line always overrides it; only selected
        // cells are painted opaque.
        label.setOpaque(false);        
        if(isSelected) { label.setOpaque(true); }
        
        return label;
    }
}
