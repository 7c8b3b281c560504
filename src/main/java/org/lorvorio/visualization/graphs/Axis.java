package org.lorvorio.visualization.graphs;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;

import javax.swing.SwingUtilities;

/**
 * Holds range, tics, number formats and drawing options for a two-axis graph. Index 0 (AXIS_X) is
 * x and index 1 (AXIS_Y) is y in every per-axis array, so any other axis index throws
 * ArrayIndexOutOfBoundsException.
 */
public class Axis { 
	
	private Font font;
	private FontMetrics fontMetrics;
	private Point location;
	protected double min[] = {0.0d,0.0d};
	protected double max[] = {0.0d,0.0d};
	protected double lmin[] = {0.0d,0.0d};
	protected double lmax[] = {0.0d,0.0d};
	protected boolean drawGrid[] = {false,false};
	private double aspectRatio;
	protected int size[] = {0,0};
	public static final int AXIS_X = 0;
	public static final int AXIS_Y = 1;
	protected double xTics[];
	protected double yTics[];
	boolean logarithmic[];
	int xpts[] = {0,0,0};
	int ypts[] = {0,0,0};
	
	DecimalFormat xformat;
	DecimalFormat yformat;
	
	int xpts2[] = {0,0,0};
	int ypts2[] = {0,0,0};
	Color color;
	
	//titles and fonts
	String titles[] = {"X-Axis","Y-Axis"};
	Font titleFonts[] = {null,null};
	Font ticFonts[] = {null,null};
	
	//if true then the number of tic decimals is computed from the tic step; otherwise use the defined number of decimals
	boolean autoDecimals[] = {true,true};
	boolean drawTicks[] = {true,true};
	boolean drawOriginTic = true;
	boolean drawTitle[] = {true,true};
	boolean drawAxis[] = {true,true};
	
	double base10;
	
	Color gridColor = Color.lightGray;
	
	public Axis() {
		
		logarithmic = new boolean[2];
		// Natural log of 10, used to turn Math.log results into base-10 logs for the logarithmic
		// mapping.
		base10 = Math.log(10);
		
		//create number formats for axis ticks label text
		xformat = new DecimalFormat();
		yformat = new DecimalFormat();
		//default is one decimal for x and none for y
		xformat.setMaximumFractionDigits(1);
		yformat.setMaximumFractionDigits(0);
		//default is no separators
		xformat.setGroupingSize(0);
		yformat.setGroupingSize(0);
		//used is decimal point as format "." not ","
		DecimalFormatSymbols sx = xformat.getDecimalFormatSymbols();
		DecimalFormatSymbols sy = yformat.getDecimalFormatSymbols();
		// Forces '.' as the decimal separator for tic label text instead of a locale comma.
		sx.setDecimalSeparator('.');
		sy.setDecimalSeparator('.');
		xformat.setDecimalFormatSymbols(sx);
		yformat.setDecimalFormatSymbols(sy);
		
		//General properties
		color = Color.black;
		font = Font.getFont("Arial");
		titleFonts[AXIS_X] = new Font("Arial", Font.BOLD, 18);
		titleFonts[AXIS_Y] = new Font("Arial", Font.BOLD, 18);
		ticFonts[AXIS_X] = new Font("Arial", Font.PLAIN, 10);
		ticFonts[AXIS_Y] = new Font("Arial", Font.PLAIN, 10);
		
	}
	
	public void setColor(Color c) {
		color = c;
	}
	
	public Color getColor() {
		return color;
	}
	
	public void setGridColor(Color c) {
		gridColor = c;
	}
	
	public Color getGridColor() {
		return gridColor;
	}
	
	public Point getLocation() {
		return location;
	}
	
	public void setDrawGrid(boolean enabled,int axis) {
		drawGrid[axis] = enabled;
	}
	
	public void setLogarithmic(boolean log,int axis) {
		logarithmic[axis] = log;
	}
	
	public boolean isLogarithmic(int axis) {
		return logarithmic[axis];
	}
	
	/**
	 * Stores the pixel size of the plot area. The arrow point arrays are also rebuilt from it, so
	 * call this again whenever the plot area is resized.
	 */
	public void setSize(int x,int y) {
		size[AXIS_X] = x;
		size[AXIS_Y] = y;
	
		//arrows for plotting
		//XAxis
		xpts[0] = -5;
		ypts[0] = y;
		xpts[1] = 5;
		ypts[1] = y;
		xpts[2] = 0;
		ypts[2] = y+10;
		
		//YAxis
		xpts2[0] = x;
		ypts2[0] = -5;
		xpts2[1] = x;
		ypts2[1] = 5;
		xpts2[2] = x+10;
		ypts2[2] = 0;
	}
	
	/**
	 * @param value value of the minimum
	 * @param axis axis index
	 */
	public void setMin(double value,int axis) {
		min[axis] = value;
	}
	
	public void setMax(double value,int axis) {
		max[axis] = value;
	}
	
	public void setMinMax(double min,double max,int axis) {
		setMin(min,axis);
		setMax(max,axis);
	}
	
	public void setMinMax(double xMin,double yMin,double xMax,double yMax) {
		min[AXIS_X] = xMin;
		max[AXIS_X] = xMax;
		min[AXIS_Y] = yMin;
		max[AXIS_Y] = yMax;
	}
	
	public void setDrawTicks(boolean draw,int axis) {
		drawTicks[axis] = draw;
	}
	
	public void setDrawOriginTick(boolean draw) {
		drawOriginTic = draw;
	}
	
	public void setDrawTitle(boolean draw,int axis) {
		drawTitle[axis] = draw;
	}
	
	public void setDrawAxis(boolean draw,int axis) {
		drawAxis[axis] = draw;
	}
	
	public double getMin(int axis) {
		return min[axis];
	}
	
	public double getMax(int axis) {
		return max[axis];
	}
	
	/**
	 * Recomputes both axes from the current min/max using the interval count of the existing x
	 * tics. Nothing happens if there are no x tics yet, or if there is only a single x tic.
	 */
	public void setTics() {
		int num = 0;
		if (xTics != null)
			num = xTics.length-1;
		
		if (num == 0)
			return;
		
		setTics(min[AXIS_X], max[AXIS_X], num, AXIS_X);
		setTics(min[AXIS_Y], max[AXIS_Y], num, AXIS_Y);
	}
	
	public void setTics(int num) {
		setTics(min[AXIS_X], max[AXIS_X], num, Axis.AXIS_X);
		setTics(min[AXIS_Y], max[AXIS_Y], num, Axis.AXIS_Y);
	}
	
	public void setTics(int num,int axis) {
		setTics(min[axis], max[axis], num, axis);
	}
	
	
	/**
	 * Splits start..end into num equal intervals, giving num+1 tics. With num of 0 the step is
	 * infinite or NaN.
	 */
	public void setTics(double start,double end,int num,int axis) {
		
		//num is the number of intervals, not number of tics
		
		//Calculate the step
		double step = (end-start)/num;
		// ln(e/step) = 1 - ln(step) gives the decimal count, capped at 5. For example, a step of
		// 0.1 gives ln(27.18), about 3.3, so 3 decimals; a step of 10 gives a negative value,
		// which is clamped up to 0.01 and truncates to 0 decimals.
		double log = Math.log(Math.E/step);
		//keep the number of decimals from going negative
		if (log < 0.01d)
			log = 0.01d;
		if (axis == Axis.AXIS_X) {
		
			//Calculated number of decimals
			if (autoDecimals[AXIS_X])
				xformat.setMaximumFractionDigits(Math.min((int)log,5));
			xTics = new double[num+1];
			for (int i=0;i<xTics.length;i++) {
				double tic = start+step*i; //location of tic
				// Each tic is rounded to the shown number of decimals, so stored tic values match
				// their labels exactly.
				xTics[i] = xformat.parse(xformat.format(tic), new ParsePosition(0)).doubleValue();
	
			}
		}
		else {
			//Calculated number of decimals
			if (autoDecimals[AXIS_Y])
				yformat.setMaximumFractionDigits(Math.min((int)log,5));
			yTics = new double[num+1];
			double val = 0d;
			for (int i=0;i<yTics.length;i++) {
				
				double tic = start+step*i; //location of tic
				yTics[i] = yformat.parse(yformat.format(tic), new ParsePosition(0)).doubleValue();
				
			}
		}
	}
	
	public void setTics(double tics[],int axis) {
		if (axis == Axis.AXIS_X)
			xTics = tics;
		if (axis == Axis.AXIS_Y)
			yTics = tics;
	}
	
	/**
	 * Returns a value in graph's units for a provided axis location. If axis is logarithmic
	 * then the power applied on 10 is computed and returned
	 */
	public double getValueForAxisCoordinate(double p,int axis) {
		double val = 0.0d;
		if (logarithmic[axis]) {
			double maxV = Math.log(max[axis]);
			maxV /= base10;
			double s = (p*maxV/size[axis]);
			s = Math.pow(10, s);
			return s;
		}
			
		val = min[axis]+(p/(double)size[axis])*(max[axis]-min[axis]);
		return val;
		
	}
	
public double getValueForAxisCoordinate(int p,int axis) {
	return getValueForAxisCoordinate((double)p, axis);
}
	
	/**
	 * Reverse mapping to pixels. On a log axis it uses log10(value+1)/log10(max), so it is not the
	 * exact inverse of getValueForAxisCoordinate. Values of 0.01 or below go to pixel 0. When max
	 * is 1 or less, the ratio is negative or infinite, and this can return NEGATIVE_INFINITY.
	 */
	public double getAxisCoordinateForValue(double value,int axis) {
		
		if (logarithmic[axis]) {
			if (value <= 1.0d/100d)
				return 0;
			double v = Math.log(value+1);
			v /= base10;
			double maxV = Math.log(max[axis]);
			maxV /= base10;
			double f = v/maxV;
			if (f < 0d)
				return Double.NEGATIVE_INFINITY;
			return f*(double)size[axis];
		}
		// Equal min and max on a linear axis give an infinite scale, and the value at min then
		// gives NaN.
		return (size[axis]/(max[axis]-min[axis]))*(value-min[axis]);
	}
	
	public double getAxisCoordinateForValue(int value,int axis) {
		return getAxisCoordinateForValue((double)value, axis);
	}
	
	public void setTitle(String title,int axis) {
		titles[axis] = title;
	}
	
	public void setTitleFont(Font font,int axis) {
		titleFonts[axis] = font;
	}
	
	public void setTicFont(Font font,int axis) {
		ticFonts[axis] = font;
	}
	
	public double[] getTics(int axis) {
		if (axis == AXIS_X)
			return xTics;
		return yTics;
	}
	
	public Font getTicFont(int axis) {
		return ticFonts[axis];
	}
	
	public Font getTitleFont(int axis) {
		return titleFonts[axis];
	}
	
	public String getTitle(int axis) {
		return titles[axis];
	}
	
	public void setLocation(Point location) {
		this.location = location;
	}
	
	public int getSize(int axis) {
		return size[axis];
	}
	
	public AffineTransform getAxisScale() {
		return AffineTransform.getScaleInstance(size[AXIS_X],size[AXIS_Y]);
	}

	AffineTransform t;
	AffineTransform xt;
	AffineTransform yt;
	//tics
	int fontH[] = {-1,-1};
	int fontW[] = {-1,-1};
	/**
	 * Draws axis lines, tic marks with labels, and titles. The y-up flip transform t is applied
	 * only around text drawing, so tics and lines use graph pixel coordinates with y pointing up.
	 */
	public void render(GraphCanvas c,Graphics2D g) {
		
		
	if (t == null) 
		t = AffineTransform.getScaleInstance(1,-1);
	if (xt == null)
		xt = AffineTransform.getRotateInstance(-Math.PI/2.0d);
	
	//axis lines
		g.setColor(color);
		
		//Locate the x-y axis, return value outside size[] if axis is outside visible axis
		double xy = getAxisCoordinateForValue(0, AXIS_Y);
		double xx = getAxisCoordinateForValue(0, AXIS_X);
		double oxx = xx;
		xx = Math.max(0, xx);
		xx = Math.min(xx,size[AXIS_X]);
		boolean xVisible = true;
		if (xx != oxx)
			xVisible = false;
		if (drawAxis[AXIS_Y])		
			g.drawLine((int)xx,0,(int)xx,size[AXIS_Y]);
		if (xy == Double.NEGATIVE_INFINITY) 
			xy = (logarithmic[AXIS_Y])?0.01:0.0d;
		else if (xy == Double.POSITIVE_INFINITY) {
			xy = size[AXIS_Y];
		}
		
		double oxy = xy;
		xy = Math.max(0, xy);
		xy = Math.min(xy,size[AXIS_Y]);
		boolean yVisible = true;
		if (xy != oxy)
			yVisible = false;
		// On a log y axis the x axis sits at 0.01, which getAxisCoordinateForValue maps to pixel
		// 0.
		if (logarithmic[AXIS_Y]) {
			xy = getAxisCoordinateForValue(0.01,AXIS_Y);
		}
		if (drawAxis[AXIS_X])
			g.drawLine(0,(int)xy,size[AXIS_X],(int)xy);
		
		
		
	//axis tics
		double x = 0d;
		double y = 0d;

		g.setFont(ticFonts[AXIS_X]);
		// fontH is never assigned in this class, so this is -1 unless some code sets it.
		int ticHX = fontH[AXIS_X];
		
		if (xTics != null && drawTicks[AXIS_X]) {
			
			//Calculate string height and width (of zero label)
			int w = SwingUtilities.computeStringWidth(g.getFontMetrics(), "0")/2;
			int h = g.getFontMetrics().getHeight()/2;
			double ww = w;
			
			
			//Draw title for origin at position of origin if origin is visible
			if (xVisible && drawOriginTic) {
				g.drawString("0", (int)xx+3, (int)xy-h);
	
			}
			else {
				
				//If origin is not visible then draw the x value at the axis start next to the x-axis
						
				String strx = xformat.format(getValueForAxisCoordinate(xx, AXIS_X));
				
				w = -(SwingUtilities.computeStringWidth(g.getFontMetrics(), strx)/2);
				ww = Math.abs(w);
				h = g.getFontMetrics().getHeight();
				AffineTransform temp = g.getTransform();
				g.transform(t);
				if (drawOriginTic)
					g.drawString(strx, (int)xx-w-5 , -(int)xy+h);
				g.setTransform(temp);
			}
			
	//x-axis
			for (int i=0;i<xTics.length;i++) {
					
				x = getAxisCoordinateForValue(xTics[i], AXIS_X);
	
				if (xTics[i] >= min[AXIS_X] && xTics[i] <= max[AXIS_X] && !isNaN(x)) {
					
					//Draw number for x tic
					String fstr = xformat.format(xTics[i]);
					
					//Show only tics that are far enough from the origin tic sign, at least 5 pixels from its end
					w = SwingUtilities.computeStringWidth(g.getFontMetrics(), fstr)/2;
					
					// Skips tic labels that would overlap the origin label. The test uses both
					// half-widths plus a 5 pixel gap.
					if (Math.abs(x-xx) > 2*ww+2*w+5) {
						
						g.drawLine((int)x,(int)xy, (int)x, (int)xy-5);
						
						AffineTransform temp = g.getTransform();
						g.transform(t);
						
						w = SwingUtilities.computeStringWidth(g.getFontMetrics(), fstr)/2;
						// A label that would run past the right edge is shifted further left by
						// one extra half-width.
						if (((int)(x+w)) > size[AXIS_X])
							w = 2*w; //Move the sign to left so that it does not cross the borders of the graph
						h = g.getFontMetrics().getHeight();
						g.drawString(fstr, (int)x-w , -(int)xy+h);
						
						g.setTransform(temp);					
					}
				}
				
				
					
			
			}
		
		}
	
	
	//y-axis
		g.setFont(ticFonts[AXIS_Y]);
		int ticHY = g.getFontMetrics().getHeight();
		if (yTics != null && drawTicks[AXIS_Y]) {
			
			//Draw numbers
			
			//For y tic zero draw zero if y-axis is visible
			//For x-axis draw zero only if y-axis is visible
			//Draw zero at the left side of the zero axis mark if x-axis is visible and graph is not logarithmic
			//Draw 0.01 at left side of zero mark for x-axis
			int w = SwingUtilities.computeStringWidth(g.getFontMetrics(), "0")+5;
			int h = g.getFontMetrics().getHeight()/2;
			if (yVisible && !logarithmic[AXIS_Y] && drawOriginTic) {
				g.drawString("0", (int)xx-w, (int)xy+h+5);
			}
			else if (logarithmic[AXIS_Y]) {
				AffineTransform temp = g.getTransform();
				g.transform(t);
				g.drawString("0.01", (int)xx-w, (int)xy+h-5);
				g.setTransform(temp);
			}
			else {
				
				//If y-axis is not visible then draw the y value at the axis start next to the y-axis
				//Draw the sign at the left side (west) of the axis
				
				String stry = yformat.format(getValueForAxisCoordinate(xy, AXIS_Y));
				
				//Draw zero
				w = SwingUtilities.computeStringWidth(g.getFontMetrics(), stry)+5;
				h = g.getFontMetrics().getHeight()/4;
				AffineTransform temp = g.getTransform();
				g.transform(t);
				if (drawOriginTic)
					g.drawString(stry, (int)xx-w, -(int)xy-h );
				g.setTransform(temp);
			}
			
			for (int i=0;i<yTics.length;i++) {
									
				y = getAxisCoordinateForValue(yTics[i], AXIS_Y);
				
				// When the origin tic is drawn, y tics within 25 pixels of the x axis are hidden
				// so they do not collide with it.
				if (yTics[i] >=  min[AXIS_Y] && yTics[i] <= max[AXIS_Y] && !isNaN(y) && Math.abs(y-xy)>25*(drawOriginTic ? 1 : 0)) { //if the origin tic is drawn, distance from x-axis needed
					g.drawLine((int)xx, (int)y, (int)xx-5, (int)y);
		
					AffineTransform temp = g.getTransform();
					g.transform(t);
					
					String fstr = yformat.format(yTics[i]);
					
					//Get length of drawn string
					w = SwingUtilities.computeStringWidth(g.getFontMetrics(), fstr)+5;
					h = g.getFontMetrics().getHeight()/4;
					g.drawString(fstr, (int)xx-w, -((int)y-h) );
					g.setTransform(temp);
					
				}
				
				
					
			}
		}
	
	//axis titles
		
		if (drawTitle[AXIS_X] || drawTitle[AXIS_Y]) {
			
			// Measured with the current font, which is the y tic font at this point, not the title
			// font.
			int w = SwingUtilities.computeStringWidth(g.getFontMetrics(), titles[AXIS_X])/2;
			int h = g.getFontMetrics().getHeight();
			AffineTransform temp = g.getTransform();
		
			if (drawTitle[AXIS_X]) {
				g.setFont(titleFonts[AXIS_X]);
				g.transform(t);
				//x-axis
				if (w <= getSize(AXIS_X))
				g.drawString(titles[AXIS_X], size[AXIS_X]/2-w, 2*h+ticHX+3);
				
				g.setTransform(temp);
				
			}
			
			if (drawTitle[AXIS_Y]) {
				g.setFont(titleFonts[AXIS_Y]);
				temp = g.getTransform();
				g.transform(t);	
				g.transform(xt);
				//y-axis
				w = SwingUtilities.computeStringWidth(g.getFontMetrics(), titles[AXIS_Y])/2;
				h = g.getFontMetrics().getHeight();
				if (w <= getSize(AXIS_Y)/1.5)
					g.drawString(titles[AXIS_Y], size[AXIS_Y]/2-w, -2*h-ticHY);
				
				g.setTransform(temp);					
			}
		}
		
	}
	
	/**
	 * Draws grid
	 */
	public void renderGrid(GraphCanvas c,Graphics2D g) {
	        
	        
	    if (t == null) 
	            t = AffineTransform.getScaleInstance(1,-1);
	    if (xt == null)
	            xt = AffineTransform.getRotateInstance(-Math.PI/2.0d);
	    
	    //axis lines
	            g.setColor(color);
	            
	            //Locate the x-y axis, return value outside size[] if axis is outside visible axis
	            double xy = getAxisCoordinateForValue(0, AXIS_Y);
	            double xx = getAxisCoordinateForValue(0, AXIS_X);
	            double oxx = xx;
	            xx = Math.max(0, xx);
	            xx = Math.min(xx,size[AXIS_X]);
	            boolean xVisible = true;
	            if (xx != oxx)
	                    xVisible = false;
	            if (drawAxis[AXIS_Y])                
	                    g.drawLine((int)xx,0,(int)xx,size[AXIS_Y]);
	            if (xy == Double.NEGATIVE_INFINITY) 
	                    xy = (logarithmic[AXIS_Y])?0.01:0.0d;
	            else if (xy == Double.POSITIVE_INFINITY) {
	                    xy = size[AXIS_Y];
	            }
	            
	            double oxy = xy;
	            xy = Math.max(0, xy);
	            xy = Math.min(xy,size[AXIS_Y]);
	            boolean yVisible = true;
	            if (xy != oxy)
	                    yVisible = false;
	            if (logarithmic[AXIS_Y]) {
	                    xy = getAxisCoordinateForValue(0.01,AXIS_Y);
	            }
	            
	            
	            
	    //axis tics
	            double x = 0d;
	            double y = 0d;
	
	            g.setFont(ticFonts[AXIS_X]);
	            int ticHX = fontH[AXIS_X];
	            
	            //draw grid
	            g.setColor(gridColor);
	            
	            //x-axis grid
	            if (drawGrid[AXIS_X]) {
	        
	                    for (int i=0;i<xTics.length;i++) {
	                            
	                            x = getAxisCoordinateForValue(xTics[i], AXIS_X);
	
	                            if (xTics[i] >= min[AXIS_X] && xTics[i] <= max[AXIS_X] && !isNaN(x)) {
	                                    g.drawLine((int)x,0, (int)x, size[AXIS_Y]);
	                                    
	                            }
	                    }
	            }
	            
	            //y-axis grid
	            if (drawGrid[AXIS_Y]) {
	                    
	                    for (int i=0;i<yTics.length;i++) {
	                            y = getAxisCoordinateForValue(yTics[i], AXIS_Y);
	                            
	                            // A tolerance of 0.001 pixels keeps a grid line from overdrawing
	                            // the x axis.
	                            if (yTics[i] >=  min[AXIS_Y] && yTics[i] <= max[AXIS_Y] && !isNaN(y) && Math.abs(y-xy) > 0.001) { //skip the line lying on the x-axis
	                                    g.drawLine(0, (int)y, size[AXIS_X], (int)y);
	                                    
	                            }
	                    }
	            }
	        
	}
	
	/**
	 * Returns true for infinities as well as NaN, so callers treat any non-finite value as
	 * unplottable.
	 */
	public boolean isNaN(double d) {
		return (Double.isInfinite(d) || Double.isNaN(d)) ? true : false;
	}
	
	public void setDecimalFormat(DecimalFormat format,int axis) {
		if (axis == AXIS_X)
			xformat = format;
		else
			yformat = format;
	}
	
	/**
	 * Sets axis tics value number of decimals to num for both axes. This resets a previous change made to
	 * number of tic decimals by the tic setting method.
	 * @param num Number of decimals to be used
	 */
	public void setNumberOfTicDecimals(int num) {
		setNumberOfTicDecimals(num, AXIS_X);
		setNumberOfTicDecimals(num, AXIS_Y);
	}
	
	/**
	 * Sets axis tics value number of decimals to num for a selected axis. This resets a previous change made to
	 * number of tic decimals by the tic setting method.
	 * @param num Number of decimals to be used
	 * @param axis Axis (0 or 1 for x or y) for which the change valid
	 */
	public void setNumberOfTicDecimals(int num,int axis) {
		
		if (axis == AXIS_X)
			xformat.setMaximumFractionDigits(num);
		else
			yformat.setMaximumFractionDigits(num);
		
		// Disables automatic decimals, so later setTics calls keep this count.
		autoDecimals[axis] = false;
	}
	
	public Shape getShape() {
		GeneralPath  path = new GeneralPath();
		path.moveTo(0,0);
		path.lineTo(size[AXIS_X],0);
		path.moveTo(0,0);
		path.lineTo(0,size[AXIS_Y]);
		return path;
	}
}
