/*
 * Renders tree nodes according to the type of the node's user object, reusing the same labels for
 * every cell instead of creating new ones. Files show their name with a fixed icon, JLabel objects
 * are shown as they are unless selected, strings go to the default renderer, and null or any other
 * type gives a blank label.
 */
package UI;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class TreeRenderer extends DefaultTreeCellRenderer {
   
    Icon addedIcon;
    Icon notAddedIcon;
    JLabel lab = null;
    JLabel ret = null;
    public static Color okColor;
    public static Color badColor;
    public static Color missingColor;
    public static Color back;
    boolean icons = true;
    
    ImageIcon alfaIcon = new ImageIcon(getClass().getResource("/UI/images/alfasmall.png"));

    /**
     * Assigns the class-wide colours, so constructing any instance resets them for every reader.
     */
    public TreeRenderer(){
        okColor = Color.green.darker();
        missingColor = Color.red.darker();
        badColor = Color.yellow.darker();
        back = new Color(217,217,180);
        ret = new JLabel("");
        lab = new JLabel();
    }
    public TreeRenderer(boolean icons){
        this();
        this.icons = icons;
    }
    
    // We just reconfigure the shared label each time we're called.

    public Component getTreeCellRendererComponent(
        JTree tree,
        Object value,
        boolean sel,
        boolean expanded,
        boolean leaf,
        int row,
        boolean hasFocus) {
            // The cast is unchecked, so the tree model must hold DefaultMutableTreeNode values.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            Object usr = node.getUserObject();
            if(usr==null) return ret;
            if(usr instanceof File) {
                // lab is shared by all cells, so each branch sets opacity and colours again;
                // otherwise the last rendered cell's look would carry over.
                if (sel) {
                    lab.setBackground(Color.black);
                    lab.setForeground(Color.white);
                    lab.setOpaque(true);
                }
                else {
                    lab.setOpaque(false);
                    lab.setForeground(Color.black);
                }
                lab.setIcon(alfaIcon);
                lab.setText(((File)usr).getName());
                return lab;
                
            }
            // Unselected, the node's own JLabel is returned with its colours and icon intact;
            // selected, only its text is copied into the shared black label and the icon is
            // dropped.
            if(usr instanceof JLabel) {
                if (sel) {
                    lab.setBackground(Color.black);
                    lab.setForeground(Color.white);
                    lab.setOpaque(true);
                    lab.setText(((JLabel)usr).getText());
                    lab.setIcon(null);
                    return lab;
                }
                
                else return (JLabel)usr;
            } else
            if(usr instanceof String) return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            
            // Clears text and icon left over from an earlier File or JLabel cell.
            lab.setText("");
            lab.setIcon(null);
            return lab;
            
            

    }
}
