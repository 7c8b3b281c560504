/*
 * Lets a table cell that holds a Parameter with a Float fraction be edited by dragging across a
 * ProportionPanel or by typing a percentage. A drag updates the Parameter as it moves, and the
 * release then stops editing. A release without a drag opens a borderless text field over the cell
 * instead. getTableCellEditorComponent must run first: it stores the table, row and Parameter that
 * the mouse handlers write to, and it sums the other rows' values so the panel can mark the share
 * that is left.
 */
package UI;

import core.Parameter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class ProportionEditor extends AbstractCellEditor implements TableCellEditor
{
   ProportionPanel btn;
   ParameterEditor edit = new ParameterEditor();
   /**
    * val is the fraction being edited. sval is passed to the panel as the bar's start, so the bar
    * spans sval to val.
    */
   float val = 0,sval = 0;
   /**
    * Holds the value at the start of the edit and then follows the last dragged value. Typed text
    * that does not parse falls back to it.
    */
   float oldVal = 0;
   Parameter p;
   int row = 0;
   JTable tab;
   float dval = 0;
   public ProportionEditor()
   {
      btn = new ProportionPanel();
      btn.addMouseListener(new MouseAdapter(){
            public void mouseReleased(MouseEvent e)
            {
               handle_mouseReleased(e);
            }
         });
      btn.addMouseMotionListener(new MouseMotionListener(){
            public void mouseDragged(MouseEvent e)
            {
               handle_mouseDragged(e);
            }
            public void mouseMoved(MouseEvent e)
            {
            }
         });
   }
   /**
    * drag is reset each time editing starts, so a release counts as a drag only if mouseDragged
    * fired since then.
    */
   public void handle_mouseReleased(MouseEvent e)
   {
      if (drag)
         fireEditingStopped();
      else
      {         
         // open an undecorated text field over the cell to type the percentage
         p.setValue(new Float((int)(p.getFloatValue().floatValue()*100f)));
         final JTextField comp = (JTextField)edit.getTableCellEditorComponent(tab,p,false,row,4);
         final JDialog d = new JDialog();
         Point pt = e.getPoint();
         int col = tab.columnAtPoint(pt);
         int row = tab.rowAtPoint(pt);
         // The dialog sits at the panel's top-left screen point and takes column 3's width and the
         // row's height, so it covers the cell.
         int w = tab.getColumnModel().getColumn(3).getWidth();
         int h = tab.getRowHeight(row);
         pt.setLocation(0,0);
         SwingUtilities.convertPointToScreen(pt,btn);
         d.setLocation(pt);
         d.getContentPane().add(comp);
         d.setUndecorated(true);
         d.pack();
         d.setSize(w,h);
         d.setVisible(true);
         comp.grabFocus();
         // Enter and focus loss both parse the text and stop editing; non-numeric text restores
         // the value the edit started with.
         comp.addActionListener(new ActionListener(){
               public void actionPerformed(ActionEvent e)
               {
                  d.dispose();
                  try { val = Float.parseFloat(comp.getText())/100f; }
                  catch (NumberFormatException ex) { val = oldVal; }
                  p.setValue(new Float(val));
                  fireEditingStopped();
               }
            });
         comp.addFocusListener(new FocusAdapter()
            {
               public void focusLost(FocusEvent e)
               {
                  d.dispose();
                  try { val = Float.parseFloat(comp.getText())/100f; }
                  catch (NumberFormatException ex) { val = oldVal; }
                  p.setValue(new Float(val));
                  fireEditingStopped();
               }
            });
      }
   }
   boolean drag = false;
   public void handle_mouseDragged(MouseEvent e)
   {
      drag = true;
      int x = e.getX();
      // check bounds
      if (x < 1) x = 1;
      if (x > btn.getWidth()) x = btn.getWidth();
      val = (float)x/(float)btn.getWidth();
      btn.setMinMax(sval,val);
      btn.setAmount(val);
      btn.repaint();
      tab.repaint();
      p.setValue(new Float(val));
      oldVal = val;
   }
   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex)
   {
      row = rowIndex;
      tab = table;
      drag = false;
      // sum of the values of all other rows
      float kval = 0;
      for (int i = 0; i < tab.getRowCount(); i++)
         if (i != row)
         {
            // Reads column 3 of every other row, so each of those cells must hold a Parameter with
            // a Float value.
            Parameter p2 = (Parameter)tab.getValueAt(i,3);
            kval += ((Float)p2.getValue()).floatValue();
         }
      btn.setFullAmount(kval);
      if (isSelected)
         btn.setBackground(table.getSelectionBackground());
      else
         btn.setBackground(Color.white);      
      System.out.println("START VALUE:"+sval);
      p = (Parameter)value;
      oldVal = ((Float)(p.getValue())).floatValue();
      val = oldVal;
      btn.setMinMax(sval,val);
      btn.setAmount(val);
      return btn;
   }
   /**
    * Writes the current fraction back into the same Parameter the editor was given and returns
    * that object.
    */
   public Object getCellEditorValue()
   {      
      p.setValue(new Float(val));
      tab.repaint();
      return p;
   }
}
