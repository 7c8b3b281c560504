/*
 * Renders library tree nodes whose user objects are Nuclide or Line, replacing the node text with
 * a status label and color. Selected rows use the default renderer's label, which keeps its
 * selection highlight. Unselected rows reuse one private label that borrows only the default icon.
 * Every constructor resets the static status colors and back.
 */
package UI;

import core.Line;
import core.Nuclide;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class LibraryTreeRenderer extends DefaultTreeCellRenderer {

  Icon addedIcon;
  Icon notAddedIcon;
  JLabel lab = null;
  JLabel ret = null;
  public static Color okColor;
  public static Color badColor;
  public static Color missingColor;
  public static Color back;

  boolean icons = true;

  public LibraryTreeRenderer() {
    okColor = Color.green.darker();
    missingColor = Color.red.darker();
    badColor = Color.yellow.darker();
    back = new Color(217, 217, 180);

    ret = new JLabel();
  }

  public LibraryTreeRenderer(boolean icons) {
    this();
    this.icons = icons;
  }

  public java.awt.Component getTreeCellRendererComponent(JTree tree,
      Object value, boolean sel,
      boolean expanded,
      boolean leaf, int row,
      boolean hasFocus) {
    // Any value that is not a DefaultMutableTreeNode throws a ClassCastException here.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
    Object usr = node.getUserObject();

    if (sel) {
      lab = (JLabel) super.getTreeCellRendererComponent(tree, value, sel,
          expanded, leaf, row,
          hasFocus);
    } else {
      // unselected nodes use a plain label that only borrows the default icon
      lab = ret;
      lab.setText(" ");

      lab.setIcon(
          ( (JLabel) super.getTreeCellRendererComponent(tree, value, sel,
          expanded, leaf, row,
          hasFocus)).getIcon());
      lab.setForeground(Color.black);

    }

    if (node != null) {
      lab.setText(node.toString());
    }

    if (usr instanceof Nuclide) {

      handleNuclide(usr);
    }
    if (usr instanceof Line) {
      handleLine(usr);

    }
    // Icons are removed last, so nothing set earlier can bring them back.
    if (!icons) {
      lab.setIcon(null);
    }
    return lab;
  }

  // status: 1 = ok, 2 = bad data, 3 = missing data
  private void handleNuclide(Object o) {
    Nuclide n = (Nuclide) o;
    String str = n.getName();
    lab.setForeground(Color.black);
    if (n.getStatus() == 1) {
      str += " (ok)";
      lab.setForeground(okColor);

    }

    if (n.getStatus() == 3) {
      str += " (missing data)";
      lab.setForeground(missingColor);

    }
    if (n.getStatus() == 2) {
      str += " (bad data)";
      lab.setForeground(badColor);

    }
    // The tooltip is reset on every call, so a comment left from a previously rendered node on the
    // shared label is overwritten.
    lab.setToolTipText(n.getStatusComment());
    lab.setText(str);
  }

  /**
   * Same status rules as handleNuclide, but the text starts from the line energy instead of a
   * name.
   */
  private void handleLine(Object o) {
    Line l = (Line) o;
    String str = "Unknown line";
    if (l.getLineEnergy() != null) {
      // Shown as energy followed by " MeV"; a null energy keeps "Unknown line".
      str = l.getLineEnergy() + " MeV";
    }
    lab.setForeground(Color.black);
    if (l.getStatus() == 1) {
      str += " (ok)";
      lab.setForeground(okColor);

    }

    if (l.getStatus() == 3) {
      str += " (missing data)";
      lab.setForeground(missingColor);

    }
    if (l.getStatus() == 2) {
      str += " (bad data)";
      lab.setForeground(badColor);

    }
    lab.setToolTipText(l.getStatusComment());
    lab.setText(str);

  }

}
