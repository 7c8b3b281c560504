package UI;

import core.Element;
import core.Parameter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Class that assigns a suitable renderer for elements in an element table.
 * It shows also isotopes correctly.
 * 
 * @see TableCellRenderer
 */
public class ElementRenderer extends CustomCellRenderer {
	
	SimpleAttributeSet sub = new SimpleAttributeSet();
	SimpleAttributeSet sup = new SimpleAttributeSet();
	SimpleAttributeSet nor = new SimpleAttributeSet();
	SimpleAttributeSet nor2 = new SimpleAttributeSet();
	JTextPane pane;
	JLabel lab = new JLabel();
	Color background;
	Color disabledColor;

	// <editor-fold defaultstate="collapsed" desc="Constructor">
	public ElementRenderer() {
		// One disabled label is shared by all renderers; it serves as the source of the disabled
		// background colour.
		if(disabled == null){
			disabled = new JLabel();
			disabled.setEnabled(false);
		}
		background = new Color(246,246,235);
		disabledColor = lab.getBackground();
		lab.setBackground(background);
		lab.setText("< add element >");
		pane = new JTextPane();
		pane.setBackground(Color.white);
		pane.setOpaque(true);
		pane.setMargin(new Insets(0,3,1,3));
		StyleConstants.setSuperscript(sup, true);
		StyleConstants.setSubscript(sub, true);
	}

	static JLabel disabled;
	public void updateUI() {
		// updateUI can be called during construction of the superclass, before these fields are
		// set, so it returns early then.
		if(disabled== null || lab == null) return;
		disabled.updateUI();
		background = new Color(246,246,235);
		disabledColor = lab.getBackground();
		pane.updateUI();
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="getTableCellRendererComponent">
    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int rowIndex,
        int vColIndex)
    {
		lab.setEnabled(table.isEnabled());
		lab.setOpaque(!table.isEnabled());
		Vector par = null;
		try {
			// Show a "null" label if value is null or a string. A string can be entered
			// from Excel during import.
			if(value == null || (value instanceof String)){
				lab.setText("null");
				lab.setBackground(Color.white);
				return lab;
			}
			par = (Vector)value;
			Element elem = (Element)par.get(0);
			Parameter frac = (Parameter)par.get(1);
			StyledDocument doc = pane.getStyledDocument();
			// The shared pane is reused for every cell, so its old text must be cleared before new
			// text is inserted.
			doc.remove(0,doc.getLength());
			float f = ((Float)frac.getValue()).floatValue();
			Integer Z = elem.getZ();
			// A Z of zero or less means the user has not picked an element yet, so a plain label
			// replaces the styled pane.
			if(Z.intValue() <= 0){
				// not set; clear doc (with Z==0 the parameter has not been set by user)
				lab.setText(Element.determineAbbreviation(elem.getZ())+" ("+((int)(f*100))+"%)");
				lab.setBackground(Color.white);
				lab.setOpaque(true);
				return lab;
			}
			// A whole-number fraction is read as an atom count in a compound, anything else as a
			// mass fraction; for example 2.0 prints as subscript 2, 0.25 as a percentage.
			boolean compound = f-(int)(f) == 0;		// is there a difference in cuting the float to to an int value
			if (elem.isIsotope())
				doc.insertString(doc.getLength(), ""+(int)elem.getA(), sup);
			doc.insertString(doc.getLength(), Element.determineAbbreviation(Z), nor);
			if(!compound){
				float proc = f;
				float total = 0;
				// Sums fraction times mass number over every row in column 0, so each row there
				// must hold a Vector of Element and Parameter. proc is rewritten on each pass and
				// only keeps the value from the last row, once total covers the whole table.
				for(int i=0; i < table.getRowCount(); i++){
					Vector v = (Vector)table.getValueAt(i, 0);
					Element e = (Element)v.get(0);
					Parameter fr = (Parameter)v.get(1);
					total += fr.getFloatValue()*e.getA();
					proc = f * elem.getA() / total;
				}
				doc.insertString(doc.getLength(), " ("+((int)(proc*100))+"%)", nor2);
			} else{
				if (f != 1) // write the number of atoms before the element name
					doc.insertString(doc.getLength(), ""+(int)f, sub);
				doc.insertString(doc.getLength(), "   ("+elem.getName()+")", nor);
			}
			pane.setEnabled(table.isEnabled());
			if (!table.isEnabled()) {
				pane.setBackground(disabled.getBackground());
				pane.setForeground(disabled.getBackground().darker());
				// The table background is changed here too, so rendering one cell recolours the
				// whole table.
				table.setBackground( disabled.getBackground() );
					pane.setOpaque(true);
			} else {
				table.setBackground(Color.white);
				pane.setBackground( Color.white);
				pane.setForeground( Color.black );
					pane.setOpaque(false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// par stays null only if the value was not reached as a Vector; on any exception after the
		// cast the pane is returned with whatever text it holds.
		if(par != null)
			return pane;
		else
			return lab;
	}
	// </editor-fold>
}
