/*
 * Paints a header strip. While enabled, paint draws the label itself: a vertical gradient (dark,
 * light, or the custom one from setBack), then the text in the chosen color. While disabled, it
 * falls back to normal label painting on a flat disabled background. The gradients and colors are
 * static, derived from the default JLabel background and shared by every instance. updateUI
 * rebuilds them through doBackgrnd and then reapplies each label's own custom background and text
 * color.
 */
package UI;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class HeaderLabel extends JLabel{
	/**
	 * Only the no-arg constructor takes a number from this counter, so labels built from text keep
	 * instanceNum 0 and share hash code 0.
	 */
	static int instanceCount=0;
	static GradientPaint darkPaint;
	static GradientPaint lightPaint;
	static JLabel templateLabel;
	static Color back;
	Color setback;
	static Color backLight;
	static Color disabledback;
	static int delta=15;
	static JTextField templateField;
	Color textColor;
	boolean dark=true;
	GradientPaint custom;
	int h=0;
	int instanceNum=0;
	public HeaderLabel(){
		super();
		instanceNum=instanceCount++;
		
		if (templateLabel==null){
			templateLabel=new JLabel();
			templateField=new JTextField();
			Color c=templateLabel.getBackground();
			// Subtracts delta from each channel, for example 238 becomes 223; Color rejects
			// channels below 0, so this needs each template channel to be at least delta.
			disabledback=new Color(c.getRed()-delta,c.getGreen()-delta,c.getBlue()-delta);
			back=templateLabel.getBackground().darker().darker();
			backLight=templateLabel.getBackground().brighter();
			// Goes from back at y=0 to the plain label background at y=40; a non-cyclic
			// GradientPaint keeps the end color below that.
			darkPaint=new GradientPaint(0,0,back,0,40,templateLabel.getBackground());
			lightPaint=new GradientPaint(0,0,backLight,0,16,templateLabel.getBackground());
		}
		setFont(templateField.getFont());
		setBackground(back);
		setForeground(Color.white);
		setOpaque(true);
	}
	public Color getTextColor(){
		if (textColor==null){
			return (dark) ? Color.white : Color.black;
		}
		return textColor;
	}

	public HeaderLabel(String s){
		super(s);
		if (templateLabel==null){
			templateLabel=new JLabel();
			templateField=new JTextField();
			setFont(templateField.getFont());
			Color c=templateLabel.getBackground();
			
			disabledback=new Color(c.getRed()-delta,c.getGreen()-delta,c.getBlue()-delta);
			back=templateLabel.getBackground().darker().darker();
			backLight=templateLabel.getBackground().brighter();
			darkPaint=new GradientPaint(0,0,back,0,40,templateLabel.getBackground());
			lightPaint=new GradientPaint(0,0,backLight,0,16,templateLabel.getBackground());
		}
		setFont(templateField.getFont());
		setBackground(back);
		setForeground(Color.white);
		setOpaque(true);
	}
	/**
	 * JLabel's constructor calls updateUI, so this also runs during super(), before this class's
	 * field initializers, with setback and textColor still null.
	 */
	private void doBackgrnd(){
		templateLabel=new JLabel();
		templateField=new JTextField();
		Color c=templateLabel.getBackground();
		disabledback=new Color(c.getRed()-delta,c.getGreen()-delta,c.getBlue()-delta);
		back=templateLabel.getBackground().darker().darker();
		backLight=templateLabel.getBackground().brighter();
		darkPaint=new GradientPaint(0,0,back,0,40,templateLabel.getBackground());	
		lightPaint=new GradientPaint(0,0,backLight,0,16,templateLabel.getBackground());	
		// setBack builds its gradient from templateLabel, which was just replaced, so the custom
		// gradient must be rebuilt here.
		if (setback!=null){
			setBack(setback);
		}
		if (textColor!=null){
			setFore(textColor);
		}
		setDark(dark);
	}
	public HeaderLabel(String s,boolean dark){
		// The this(s) call sets the shared colors first; the branch below then sets this label's
		// own look.
		this(s);
		if (dark){
			
			setDark(true);
		}else{
			// A light label takes the lighter background for this instance only.
			setBackground(backLight);
			textColor=Color.black;
			
			setDark(false);
		}
	}
	public void setDark(boolean d){
		dark=d;
	}
	/**
	 * Both branches swap the background between disabledback and back; a light label also stops
	 * being opaque while disabled.
	 */
	public void setEnabled(boolean enabled){
		if (dark){
			if (!enabled){
				setBackground(disabledback);
			}else{
				setBackground(back);
			}
			super.setEnabled(enabled);
		}else{
			if (!enabled){
				setBackground(disabledback);
			}else{
				setBackground(back);
			}
			if (!enabled){
				setOpaque(false);
			}else{
				setOpaque(true);
			}
			super.setEnabled(enabled);
		}
	}
	public void setFore(Color c){
		textColor=c;
	}
	/**
	 * Re-disabling after doBackgrnd makes setEnabled apply the disabledback just rebuilt for the
	 * new look and feel.
	 */
	public void updateUI(){
		boolean en=isEnabled();
		if (!en){
			setEnabled(true);
		}
		super.updateUI();
		doBackgrnd();
		if (!en){
			setEnabled(false);
		}
	}
	public void setBack(Color c){
		setback=c;
		// The gradient fades from the template background at the top to c at y=16, and paint then
		// prefers it over darkPaint and lightPaint.
		custom=new GradientPaint(0,0,templateLabel.getBackground(),0,16,c);
	}
	/**
	 * The enabled path ignores alignment, icon and border and draws the text at (1,12) in
	 * templateLabel's font.
	 */
	public void paint(Graphics g){
		if (!isEnabled()) super.paint(g);
		else{
		Graphics2D gd=(Graphics2D)g;
		if (custom==null)
		gd.setPaint((dark) ? darkPaint : lightPaint);
		else gd.setPaint(custom);
		gd.fillRect(0,0,getWidth(),getHeight());
		if (textColor==null)
		gd.setColor((dark) ? Color.white : Color.black);
		else gd.setColor(textColor);
		
		gd.setFont(templateLabel.getFont());
		gd.drawString(getText(),1,12);
		
		}
	}
	public int hashCode(){
		return instanceNum;
	}
}
