/*
 * Shows an animated two-hand clock in place of the label's text. start() launches a thread that
 * advances both hand angles every 50 ms and repaints until stop() sets the shared flag. paint
 * turns each angle into an end point on a circle whose radius comes from the width. Angles are
 * radians from the positive x axis and grow clockwise on screen because y points down, so both
 * hands begin at 3 o'clock. The big hand gains 0.1 per tick, so it turns once about every 63
 * ticks, roughly 3.1 seconds.
 */
package UI;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.JLabel;

public class ClockPanel
    extends JLabel implements Runnable {
  private Color faceColor;
  private float thickn = 3f;
  private Stroke stroke;
  private double bigHandDeg = 0;
  private double smallHandDeg = 0;
  private Thread t;
  /**
   * Set by stop(); the loop checks it once per tick, so the thread ends within about one 50 ms
   * sleep.
   */
  boolean stop = false;

  
  public void start()
  {
      // Each call makes a new thread; every running loop shares the stop flag.
      t = new Thread(this);
      stop = false;
      t.start();
  }
  
  public void stop()
  {
      stop = true;
  }
  
  public void run()
  {
      while(!stop)
      {
          try
          {
             Thread.sleep(50);
             bigHandDeg+=0.1;
             // small hand: 1/(20*PI) radians per tick
             smallHandDeg+=0.015915494309189534;
            repaint();
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
          
      }
  }
  
  
  public ClockPanel() {
    initComponents();

    // The stroke width starts equal to thickn; setThickn keeps the two in step.
    stroke = new BasicStroke(getThickn());
  }

  private void initComponents() {
    setLayout(new BorderLayout());
  }

  public void paint(Graphics g) {
    int ins = (int) thickn;
    int w = getWidth();
    int h = getHeight();

    // The radius uses only the width, and hand tips are placed around (w/2, w/2), so the clock
    // assumes a square area. With w=40 and thickn 3: ins=3, r=17, and the big hand at angle 0 ends
    // at (37,20).
    int r = (w / 2) - ins;
    int ex = w - ins;
    int ey = w - ins;

    int ex2 = w - ins;
    int ey2 = w - ins;

    ex = w / 2 + (int) (Math.cos(bigHandDeg) * r);
    ey = (w / 2) + (int) (Math.sin(bigHandDeg) * (r));

    // The small hand is 70% as long: 17*0.7=11.9, which is truncated to 11, so at angle 0 its tip
    // is at (31,20).
    ex2 = w / 2 + (int) (Math.cos(smallHandDeg) * (r * 0.7));
    ey2 = (w / 2) + (int) (Math.sin(smallHandDeg) * (r * 0.7));

    Graphics2D g2d = (Graphics2D) g;

    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_ON);

    g2d.setColor(getBackground());
    g2d.fillRect(0 + ins, 0 + ins, w - ins, h - ins);

    g2d.setColor(getFaceColor());
    g2d.fillOval(0 + ins, 0 + ins, w - 2 * ins, h - 2 * ins);

    g2d.setStroke(getStroke());
    g2d.setColor(getForeground());
    g2d.drawOval(0 + ins, 0 + ins, w - 2 * ins, h - 2 * ins);
    g2d.drawLine(w / 2, h / 2, ex, ey);
    g2d.drawLine(w / 2, h / 2, ex2, ey2);
  }

  public Color getFaceColor() {
    return this.faceColor;
  }

  public void setFaceColor(Color faceColor) {
    this.faceColor = faceColor;
  }

  public float getThickn() {
    return thickn;
  }

  public void setThickn(float thickn) {
    this.thickn = thickn;
    stroke = new BasicStroke(thickn);
  }

  public Stroke getStroke() {
    return stroke;
  }

  public void setStroke(Stroke stroke) {
    this.stroke = stroke;
  }
}
