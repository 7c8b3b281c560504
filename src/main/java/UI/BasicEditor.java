package UI;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * This class implements editing for properties in TableCellEditor
 * interface for use with JTables.
 */
public class BasicEditor
    extends CustomCellEditor implements TableCellEditor {
  JTextField textField;
  Float editedParam;
  /**
   * Set by getTableCellEditorComponent from the value's runtime class; 0 until a value has been
   * shown, which makes getCellEditorValue fall through to editedParam.
   */
  int type = 0;
  final static int FLOAT = 1;
  final static int INTEGER = 2;
  final static int STRING = 3;

  public BasicEditor() {
    textField = new JTextField();
    textField.addFocusListener(new java.awt.event.FocusListener() {

      // Losing focus commits the edit, so clicking elsewhere keeps the typed text instead of
      // dropping it.
      public void focusLost(FocusEvent e) {
        fireEditingStopped();
      }

      public void focusGained(FocusEvent e) {
      }
    });
  }

  public void updateUI() {
    textField.updateUI();
  }

  public BasicEditor(boolean alignRight) {
    this();
    if (alignRight) {
      textField.setHorizontalAlignment(JTextField.RIGHT);

    }
  }

  /**
   * Returns the text field filled with the value and remembers the
   * value's type; a null value cancels editing.
   *
   * @param table         JTable
   * @param value         Object
   * @param isSelected    boolean
   * @param rowIndex      int
   * @param vColIndex     int
   * @return Component
   */
  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int rowIndex, int vColIndex) {
    // A null cell value cancels editing and returns no component, so the table gets nothing to
    // edit.
    if (value == null) {
      fireEditingCanceled();
      return null;
    }
    textField.setText(value.toString());
    editedParam = (value instanceof Float) ? (Float) value : null;
    if (value instanceof Float) {
      type = FLOAT;
    } else if (value instanceof Integer) {
      type = INTEGER;
    } else {
      type = STRING;
    }
    return textField;
  }

  /**
   * Parses the edited text back into the type of the original value.
   *
   * @return Object
   */
  public Object getCellEditorValue() {
    String txt = textField.getText();
    // Empty text returns editedParam rather than trying to parse "", which would throw
    // NumberFormatException.
    if (txt.length() < 1) {
      return editedParam;
    }
    // Non-numeric text such as "abc" is rejected and returns editedParam, the value shown, like
    // empty text.
    try {
    if (type == FLOAT) {
      return new Float(textField.getText());
    } else if (type == INTEGER) {
      return new Integer(textField.getText());
    } else if (type == STRING) {
      return new String(textField.getText());

    }
    } catch (NumberFormatException ex) {
      return editedParam;
    }
    return editedParam;
  }
}
