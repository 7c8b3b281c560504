/*
 * Renders a proportion as a green bar drawn from the left edge, (end - start) of the width long,
 * with the amount printed as a percentage in the middle. When disabled, it keeps the label's own
 * painting and lays a darker bar over it without text.
 */
package UI;

import java.awt.Color;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.JLabel;

class ProportionLabel extends JLabel
{
   float start = 0, end = 0.5f;
   float amnt = 0;
   boolean last = false;
   DecimalFormat dec = new DecimalFormat();
   static JLabel tlabel;
   static Color backDis;
   public ProportionLabel()
   {
      // The shared disabled JLabel is built only on the first construction. Its background,
      // darkened by 15 per channel, gives the colour of the disabled bar.
      if (tlabel == null)
      {
         tlabel = new JLabel();
         tlabel.setEnabled(false);
         Color c = tlabel.getBackground();
         int f = 15;
         backDis = new Color(c.getRed()-f,c.getGreen()-f,c.getBlue()-f);
      }

      // Uses one fraction digit and a '.' separator whatever the locale: 0.257 prints as 25.7%.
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
   public void setFinal(boolean v) { last = v; }
   public void setAmount(float v)
   {
      amnt = v;
   }
   public void paint(Graphics g)
   {
      if (!isEnabled())
      {
         super.paint(g);
         g.setColor(backDis);         
         int sx = Math.round(start*getWidth());
         int ex = Math.round(end*getWidth());
         if (sx == ex) return;
         int w = getWidth();
         int h = getHeight();
         if (!last)
            g.fillRect(0,0,ex-sx,getHeight());   
         return;
      }      
      g.setColor(getBackground());
      g.fillRect(0,0,getWidth(),getHeight());
      g.setColor(Color.green);
      int sx = Math.round(start*getWidth());
      int ex = Math.round(end*getWidth());
      if (sx == ex) return;
      int w = getWidth();
      int h = getHeight();
      // When last is set, the bar runs to the width minus the start offset instead. If start and
      // end round to the same pixel, nothing after the background is drawn, not even the text.
      if (!last)
         g.fillRect(0,0,ex-sx,getHeight());   
      else
         g.fillRect(0,0,w-sx,getHeight());
      g.setColor(Color.black);
      g.drawString(""+dec.format(amnt*100f)+"%",w/2,h-2);
   }
}
