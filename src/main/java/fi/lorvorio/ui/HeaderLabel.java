/*
 * Paints a label with a vertical gradient background and its own text drawing while enabled, and
 * falls back to normal JLabel painting when disabled. The colors and two gradients come from a
 * plain JLabel's background and are kept in static fields shared by every instance. When the look
 * and feel changes, updateUI calls doBackgrnd, which rebuilds those shared values and then
 * reapplies this label's own background and text color. Each label picks the dark gradient p or
 * the light gradient p2, unless setBack has given it a custom gradient.
 */
package fi.lorvorio.ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Prettified HeaderLabel.
 */
public class HeaderLabel extends JLabel
  {
	static GradientPaint   p;
	static GradientPaint   p2;
	static JLabel          tlabel;
	static Color           back;
	Color                  setback;
	static Color           backLight;
	static Color           disabledback;
	static int             f = 15;
	static JTextField      field;
	Color                  textColor;
	boolean                dark = true;
	GradientPaint          custom;
	int h = 0;
	/**
	 * Construct a table label. Assumes default JLabel look and feel.
	 */
	public HeaderLabel()
	  {
		// The shared colors are built only when no instance has created tlabel yet; later labels
		// reuse them.
		if (tlabel == null)
		  {
		   tlabel = new JLabel();
		   field = new JTextField();
		   Color c = tlabel.getBackground();
		   // Each channel is lowered by f, so a background of 238,238,238 becomes 223,223,223; a
		   // channel below 15 would make the Color constructor throw.
		   disabledback = new Color( c.getRed()-f, c.getGreen()-f, c.getBlue()-f );
		   back = tlabel.getBackground().darker().darker();
		   backLight = tlabel.getBackground().brighter();
		   // p fades from back at y=0 to the base background at y=40, and p2 fades from backLight
		   // over 16 pixels. Both are acyclic, so rows below the end keep the end color.
		   p = new GradientPaint(0, 0, back, 0, 40, tlabel.getBackground());
		   p2 = new GradientPaint(0, 0, backLight, 0, 16, tlabel.getBackground());
		  }
	    this.setFont( field.getFont() );
	    this.setBackground( back );
		this.setForeground( Color.white );
		this.setOpaque( true );
	  }

	public HeaderLabel(String s)
	  {
		super( s );
		if (tlabel == null)
		  {
		   tlabel = new JLabel();
		   field = new JTextField();
		   this.setFont( field.getFont() );
		   Color c = tlabel.getBackground();
		   disabledback = new Color( c.getRed()-f, c.getGreen()-f, c.getBlue()-f );
		   back = tlabel.getBackground().darker().darker();
		   backLight = tlabel.getBackground().brighter();
		   p = new GradientPaint(0, 0, back, 0, 40, tlabel.getBackground());
		   p2 = new GradientPaint(0, 0, backLight, 0, 16, tlabel.getBackground());
		  }

	    this.setFont( field.getFont() );
		this.setBackground( back );
		this.setForeground( Color.white );
		this.setOpaque( true );
	  }

	private void doBackgrnd()
	  {
		tlabel = new JLabel();
		field = new JTextField();
		Color c = tlabel.getBackground();
		disabledback = new Color( c.getRed()-f, c.getGreen()-f, c.getBlue()-f );
		back = tlabel.getBackground().darker().darker();
		backLight = tlabel.getBackground().brighter();
		p = new GradientPaint(0, 0, back, 0, 40, tlabel.getBackground());
		p2 = new GradientPaint(0, 0, backLight, 0, 16, tlabel.getBackground());
		if (this.setback != null)
		  {
		   this.setBack( setback );
		  }
		if (this.textColor != null)
		  {
		   this.setFore( this.textColor );
		  }
		this.setDark( this.dark );
	  }

	public HeaderLabel(String s, boolean dark)
	  {
		this(s);
		if (dark)
		  this.setDark( true );
		else
		  {
		   // The light variant uses the brighter background and black text, and paint picks p2
		   // because dark is false.
		   this.setBackground( backLight );
		   this.textColor = Color.black;
		   this.setDark( false );
		  }
	  }

	public void setDark( boolean d )
	  {
		this.dark = d;
	  }

	public void setEnabled( boolean enabled )
	  {
		if (!enabled)
		  this.setBackground( disabledback );
		else
		  this.setBackground( back );
		super.setEnabled( enabled );
	  }

	public void setFore( Color c )
	  {
		this.textColor = c;
	  }

	public void updateUI()
	  {
		// Enabling first puts the label back on its normal background. Disabling again after the
		// rebuild applies the newly computed disabledback.
		boolean en = isEnabled();
		if (!en)
          this.setEnabled(true);
		super.updateUI();
		this.doBackgrnd();
		if (!en)
          this.setEnabled(en);
	  }

	public void setBack( Color c )
	  {
		this.setback = c;
		// The gradient runs from the shared base background to c over 16 pixels. doBackgrnd
		// rebuilds it because tlabel changes when the look and feel changes.
		this.custom = new GradientPaint(0, 0, tlabel.getBackground(), 0, 16, c );
	  }

	public void paint( Graphics g )
	  {
		if (!this.isEnabled())
		  super.paint( g );
		else
		  {
		   // This replaces JLabel rendering: the whole bounds are filled and the text is drawn at
		   // the fixed point (1,12), ignoring alignment, icon and border.
		   Graphics2D  gd = (Graphics2D) g;
		   if (this.custom == null)
			 gd.setPaint( this.dark ? p : p2  );
		   else
			 gd.setPaint( custom );
		   gd.fillRect(0, 0, this.getWidth(), this.getHeight() );
		   // An explicit textColor wins; otherwise the text is white on the dark gradient and
		   // black on the light one.
		   if (this.textColor == null)
			 gd.setColor( this.dark ? Color.white : Color.black );
		   else
			 gd.setColor( this.textColor );
		   gd.setFont( this.getFont() );
		   gd.drawString( this.getText(), 1, 12 );
		  }
	  }
  }
