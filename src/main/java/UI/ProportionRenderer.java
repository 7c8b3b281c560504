/*
 * Renders a Parameter cell by reusing one ProportionLabel. It takes the bar end and the percentage
 * text from the Parameter's Float, and the enabled state from the table.
 */
package UI;

import core.Parameter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ProportionRenderer implements TableCellRenderer
{
   ProportionLabel label = new ProportionLabel();

   public ProportionRenderer()
   {
   }
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex)
   {
      if (isSelected)
         label.setBackground(table.getSelectionBackground());
      else
         label.setBackground(Color.white);      
      // A null cell draws an empty bar, since start and end are both 0. The label keeps its
      // previous amount and enabled state.
      if (value == null) { label.setMinMax(0,0); return label; }
      Parameter p = (Parameter)value;
      label.setMinMax(0f,((Float)p.getValue()).floatValue());
      label.setEnabled(table.isEnabled());
      label.setAmount(((Float)p.getValue()).floatValue());
      return label;
   }
}
