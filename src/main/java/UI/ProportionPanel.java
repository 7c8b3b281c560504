/*
 * Paints the editor's bar: a green bar as long as the distance between start and end, an orange
 * vertical line, and the amount as a percentage. Start and end are swapped if they are reversed.
 * If they round to the same pixel, only the background is drawn.
 */
package UI;

import java.awt.Color;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.JPanel;

class ProportionPanel extends JPanel
{
   float start = 0, end = 0.5f;
   float amnt = 0, fullamnt = 0;
   DecimalFormat dec = new DecimalFormat();
   public ProportionPanel()
   {
      dec.setMaximumFractionDigits(1);
      DecimalFormatSymbols s = dec.getDecimalFormatSymbols();
      s.setDecimalSeparator('.');
      dec.setDecimalFormatSymbols(s);      
   }
   public void setMinMax(float min, float max)
   {
      start = min;
      end = max;
   }
   public void setAmount(float amount)
   {
      amnt = amount;
   }
   public void setFullAmount(float amount)
   {
      fullamnt = amount;
   }
   public void paint(Graphics g)
   {
      
      g.setColor(getBackground());
      g.fillRect(0,0,getWidth(),getHeight());
      g.setColor(Color.green);
      int sx = Math.round(start*getWidth());
      int ex = Math.round(end*getWidth());
      System.out.println("Paint "+sx+" -> "+ex);
      if (sx > ex)
      {
         int t = ex;
         ex = sx;
         sx = t;
      }
      if (sx == ex) return;
      int w = getWidth();
      int h = getHeight();
      // With the other rows summing to 0.6 on a 200-pixel panel, fx is 80. A sum over 1 puts the
      // line left of the panel.
      int fx = (int)(1*getWidth() - (fullamnt*getWidth()));
      g.fillRect(0,0,ex-sx,getHeight());               
      // orange line marks the share left over by the other rows
      g.setColor(Color.orange);
      g.drawLine(fx,0,fx,getHeight());
      g.setColor(Color.black);
      g.drawString(""+dec.format(amnt*100f)+"%",w/2,h-2);
   }
}
