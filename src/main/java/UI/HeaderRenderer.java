/*
 * Renders every table header cell with one shared HeaderLabel, which has black text and a custom
 * gradient ending in a color slightly darker than the default label background. Each call copies
 * the table's enabled state and the cell value's text and tooltip into that label and returns it.
 */
package UI;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class HeaderRenderer extends CustomCellRenderer implements TableCellRenderer{

HeaderLabel headerLabel;

	public HeaderRenderer(){
		headerLabel=new HeaderLabel();
		JLabel label=new JLabel();
		float[] components=label.getBackground().getColorComponents(null);
		double offset=0.1;
		// Each float channel drops by 0.1 with a floor of 0, so 0.93 becomes 0.83 and 0.05 becomes
		// 0.
		headerLabel.setBack(new Color((float)Math.max(components[0]-offset,0),(float)Math.max(components[1]-offset,0),(float)Math.max(components[2]-offset,0)));
		headerLabel.setFore(Color.black);
	}


public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int rowIndex,int vColIndex){
		// The shared label is reused for every cell, so each call must reset the state that can
		// differ between them.
		headerLabel.setEnabled(table.isEnabled());
		headerLabel.setText(value.toString());
		headerLabel.setToolTipText((String)value);
		return headerLabel;
	}

	public void updateUI(){
		// called from the superclass constructor before the label exists
		if (headerLabel==null) return;
		JLabel label=new JLabel();
		float[] components=label.getBackground().getColorComponents(null);
		double offset=0.1;
		headerLabel.setBack(new Color((float)Math.max(components[0]-offset,0),(float)Math.max(components[1]-offset,0),(float)Math.max(components[2]-offset,0)));
		headerLabel.setFore(Color.black);
	}
}
