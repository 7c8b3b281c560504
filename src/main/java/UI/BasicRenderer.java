/*
 * Renders JTable cells by restyling one shared JLabel on each call. The style depends on whether
 * the model reports the cell editable, whether the value is null, and on selection. Editable
 * non-null cells get a lowered bevel with ebackground, or white if ebackground is unset.
 * Non-editable unselected cells use nebackground only when the three-argument constructor was
 * given nonEditableOpaque; otherwise they are left transparent.
 */
package UI;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.SoftBevelBorder;

public class BasicRenderer
    extends CustomCellRenderer {
  /**
   * Static, so every constructor and updateUI resets it to (245,245,232) for all instances.
   */
  public static Color background;
  JLabel label;
  private Color ebackground; // for editable cells
  private Color nebackground; // for noneditable
  private boolean neopaque = false;

  public BasicRenderer() {
    label = new JLabel();
    label.setBackground(Color.white);
    background = new Color(245, 245, 232);

  }

  /**
   * nebackground stays null unless nonEditableOpaque is true, so non-editable unselected cells
   * then go transparent.
   */
  public BasicRenderer(Color back, Color nonEditableBack,
                       boolean nonEditableOpaque) {
    this();

    if (nonEditableOpaque) {
      this.nebackground = nonEditableBack;
    }
    this.ebackground = back;
  }

  /**
   * @param align 0 = left, 1 = center, 2 = right
   */
  public BasicRenderer(int align) {
    this();
    if (align == 0) {
      label.setHorizontalAlignment(JLabel.LEFT);
    } else if (align == 1) {
      label.setHorizontalAlignment(JLabel.CENTER);
    } else if (align == 2) {
      label.setHorizontalAlignment(JLabel.RIGHT);

    }
  }

  /**
   * The fresh label replaces the old one, so alignment set by BasicRenderer(int) goes back to
   * JLabel's default.
   */
  public void updateUI() {
          label = new JLabel();
        label.setBackground(Color.white);
        background = new Color(245, 245, 232);

  }

  /**
   * getTableCellRendererComponent
   *
   * @param table      JTable
   * @param value      Object
   * @param isSelected boolean
   * @param hasFocus   boolean
   * @param rowIndex     int
   * @param vColIndex  int
   * @return Component
   */
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {

    // The label follows the table's enabled state, so a disabled table greys every cell.
    label.setEnabled(table.isEnabled());
    if (value != null) {
      label.setText(value.toString());
    }
    else label.setText("");
    // Editability is asked of the model with the view's row and column indexes as passed in.
    if (table.getModel().isCellEditable(rowIndex, vColIndex)) {
      if (value != null) {
        label.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        label.setOpaque(true);
        label.setForeground(Color.black);
        if (isSelected) {
          label.setForeground(table.getSelectionForeground());
          label.setBackground(table.getSelectionBackground());
        }
        else {
          if (ebackground != null)
            label.setBackground(ebackground);
          else label.setBackground(Color.white);
        }

      } else {
        // Editable cells with a null value get no bevel and no opaque fill, so they look empty.
        label.setBorder(null);
        label.setOpaque(false);

        if (isSelected) {
          label.setBackground(Color.blue);
        } else {
          label.setBackground(Color.white);
        }
        label.setForeground(Color.black);

      }
    } else {
      if (!isSelected) {

        if (nebackground != null) {
          label.setBackground(nebackground);
        } else {
          label.setOpaque(false);
        }
        label.setForeground(Color.black);
      } else {
        // Selected non-editable cells are forced opaque and take the table's selection colors.
        label.setOpaque(true);
        label.setForeground(table.getSelectionForeground());
        label.setBackground(table.getSelectionBackground());
      }

    }

    return label;
  }

}
