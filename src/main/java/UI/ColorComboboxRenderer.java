/*
 * Draws combo box entries. A Component entry is returned as itself, a File shows its name in black
 * on white, and null or any other object gets the shared label.
 */
package UI;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class ColorComboboxRenderer extends JPanel  
                                   implements ListCellRenderer {
    
      // This is the only method defined by ListCellRenderer.
      // We just reconfigure the JLabel each time we're called.
    JLabel n = new JLabel();
    public Component getListCellRendererComponent(
                                           JList list,
                                           Object obj, 
                                           int row, 
                                           boolean sel, 
                                           boolean hasFocus) {
        // For null, the label keeps whatever text and colours the previous call left on it.
        if (obj == null) return n;
        if (obj instanceof Component) {
            return (Component)obj;
        }
        if (obj instanceof File) {
            n.setText(((File)obj).getName());
            n.setForeground(Color.black);
            n.setBackground(Color.white);
            n.setOpaque(true);
            return n;
        }
        n.setText("");
        return n;
    }
}
