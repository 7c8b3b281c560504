/*
 * Draws a header strip: a JLabel that fills itself with a vertical gradient and draws its text at
 * a fixed spot in white or black. Colors and paints derived from a plain JLabel's default
 * background are shared by all instances, and doBackgrnd rebuilds them whenever updateUI runs, so
 * a look-and-feel change refreshes them. setBack gives one instance its own gradient in place of
 * the shared one, and setFore overrides the text color. When disabled, drawing falls back to
 * normal JLabel painting over the darkened disabledback color.
 */
package UI;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class HeaderLabel
    extends JLabel {
  /**
   * Fades from back at y=0 to the default label background at y=40. Below y=40 the fill stays that
   * default color.
   */
  static GradientPaint darkPaint;
  static GradientPaint lightPaint;
  /**
   * Reference label whose default background and font feed every shared color and the text font
   * used in paint; the constructors rebuild the statics only while it is null.
   */
  static JLabel tlabel;
  static Color back;
  Color setback;
  static Color backLight;
  static Color disabledback;
  /**
   * Subtracted from each RGB channel: a default background of (238,238,238) gives a disabledback
   * of (223,223,223).
   */
  static int darkenAmount = 15;
  static JTextField field;
  Color textColor;
  boolean dark = true;
  GradientPaint custom;
  int h = 0;

  public HeaderLabel() {
    // Only a construction that finds tlabel null computes the shared values; later instances reuse
    // them.
    if (tlabel == null) {

      tlabel = new JLabel();
      field = new JTextField();

      Color c = tlabel.getBackground();
      disabledback = new Color(c.getRed() - darkenAmount,
                               c.getGreen() - darkenAmount,
                               c.getBlue() - darkenAmount);
      back = tlabel.getBackground().darker().darker();
      backLight = tlabel.getBackground().brighter();
      darkPaint = new GradientPaint(0, 0, back,
                                    0, 40, tlabel.getBackground());

      lightPaint = new GradientPaint(0, 0, backLight,
                                     0, 16, tlabel.getBackground());

    }
    // The component font comes from a JTextField and is used when super.paint draws a disabled
    // label; the enabled path in paint draws with tlabel's font instead.
    setFont(field.getFont());
    setBackground(back);
    setForeground(Color.white);
    setOpaque(true);
  }

  public HeaderLabel(String s) {
    super(s);
    if (tlabel == null) {

      tlabel = new JLabel();
      field = new JTextField();

      setFont(field.getFont());
      Color c = tlabel.getBackground();
      disabledback = new Color(c.getRed() - darkenAmount,
                               c.getGreen() - darkenAmount,
                               c.getBlue() - darkenAmount);
      back = tlabel.getBackground().darker().darker();
      backLight = tlabel.getBackground().brighter();
      darkPaint = new GradientPaint(0, 0, back,
                                    0, 40, tlabel.getBackground());

      lightPaint = new GradientPaint(0, 0, backLight,
                                     0, 16, tlabel.getBackground());
    }
    setFont(field.getFont());
    setBackground(back);
    setForeground(Color.white);
    setOpaque(true);
  }

  /**
   * Rebuilds the statics from fresh components, then reapplies this instance's own gradient and
   * flag. setBack runs again so that custom starts from the new tlabel background.
   */
  private void doBackgrnd() {
    tlabel = new JLabel();
    field = new JTextField();

    Color c = tlabel.getBackground();
    disabledback = new Color(c.getRed() - darkenAmount,
                             c.getGreen() - darkenAmount,
                             c.getBlue() - darkenAmount);
    back = tlabel.getBackground().darker().darker();
    backLight = tlabel.getBackground().brighter();
    darkPaint = new GradientPaint(0, 0, back,
                                  0, 40, tlabel.getBackground());

    lightPaint = new GradientPaint(0, 0, backLight,
                                   0, 16, tlabel.getBackground());

    if (setback != null) {
      setBack(setback);
    }
    if (textColor != null) {
      setFore(textColor);
    }
    setDark(dark);
  }

  public HeaderLabel(String s, boolean dark) {
    this(s);
    if (dark) {
      setDark(true);
    } else {
      // A light label paints with the shared light paint and black text.
      setBackground(backLight);
      setDark(false);
      textColor = Color.black;
    }
  }

  public void setDark(boolean d) {
    dark = d;
  }

  /**
   * A disabled label gets disabledback, which super.paint fills because the label is opaque;
   * enabling it restores back.
   */
  public void setEnabled(boolean enabled) {
    if (enabled == false) {
      setBackground(disabledback);
    } else {

      setBackground(back);
    }
    super.setEnabled(enabled);
  }

  public void setFore(Color c) {
    textColor = c;
  }

  /**
   * It is entered by look-and-feel changes and also by JLabel's own constructor.
   */
  public void updateUI() {
    boolean en = isEnabled();
    // A disabled label is enabled first, and setEnabled(false) runs again after doBackgrnd so it
    // picks up the freshly rebuilt disabledback.
    if (!en) {

      setEnabled(true);
    }
    super.updateUI();
    doBackgrnd();

    if (!en) {
      setEnabled(false);
    }

  }

  /**
   * The gradient runs from tlabel's background at y=0 to c at y=16. Once set, it is used whatever
   * dark says.
   */
  public void setBack(Color c) {
    setback = c;
    custom = new GradientPaint(0, 0, tlabel.getBackground(),
                               0, 16, c);
  }

  /**
   * The enabled path paints everything itself: no icon, border or alignment, with text at x=1 and
   * baseline y=12.
   */
  public void paint(Graphics g) {
    if (isEnabled() == false) {
      super.paint(g);
    } else {
      Graphics2D gd = (Graphics2D) g;
      if (custom == null) {
        gd.setPaint(dark ? darkPaint : lightPaint);
      } else {
        gd.setPaint(custom);
      }
      gd.fillRect(0, 0, getWidth(), getHeight());
      if (textColor == null) {
        gd.setColor(dark ? Color.white : Color.black);
      } else {
        gd.setColor(textColor);
      }
      gd.setFont(tlabel.getFont());
      gd.drawString(getText(), 1, 12);
    }
  }

}
