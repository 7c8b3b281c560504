/*
 * Draws an abstract curve y = eval(x) through an Axis, which maps each sample of range to pixel
 * coordinates. The points are built into one GeneralPath, which is stroked and, when fill is set,
 * also filled. setRange must be called before render. Samples that fall in the same pixel column
 * are merged into a vertical run from the lowest to the highest y, so dense ranges add few path
 * points.
 */
package org.lorvorio.visualization.graphs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.io.Serializable;

public abstract class Graph 
implements Serializable{

	
	private String title;
	private Font titleFont;
	private String xAxisTitle;
	private Font xAxisTitleFont;
	private String yAxisTitle;
	private Font yAxisTitleFont;
	
	
	private int type;
	
	protected Color color = Color.black;
	protected Color fillColor = null;
	/**
	 * Shared counter that gives the default titles "Graph 0", "Graph 1" and so on, in the order
	 * instances are created.
	 */
	private static int num = 0;
	
	/**
	 * Static, so every constructor call and setStrokeWidth call replaces it for all graphs; render
	 * builds its own stroke from strokeWidth instead.
	 */
	protected static Stroke stroke;
	protected float strokeWidth  = 1;
	
	private boolean autoScaleXAxis = false;
	private boolean autoScaleYaxis = false;
	
	protected boolean fill = false;
	
	double aspectRatio;
	
	/**
	 * Both start as NaN until their setters are called.
	 */
	private double offset = Double.NaN,scale = Double.NaN;
	
	//x range
	protected double range[];
	
	public Graph() {
		title = "Graph "+(num++);
		stroke = new BasicStroke(1.0f,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_BEVEL);
	}

	
	public void setStrokeWidth(float w) {
		stroke = new BasicStroke(w);
		this.strokeWidth = w;
	}
	
	public float getStrokeWidth() {
		return this.strokeWidth;
	}
	
	public void setStrokeStyle() {
		
	}
	
	public void setFilled(boolean enabled) {
		fill = enabled;
	}
	
	public boolean isFilled() {
		return fill;
	}
	
	/**
	 * Sets the main title of the plot.
	 * @param title The title of the plot
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setXAxisTitle(String string) {
		this.xAxisTitle = string;
	}
	
	public double getXmax() {
		
		return xAxisMax;
	}
	
	public double getXmin() {
		return xAxisMin;
	}

	public double getYmax() {
		return yAxisMax;
	}
	
	public double getYmin() {
		return yAxisMin;
	}
	
	protected double xAxisMax;
	protected double xAxisMin;
	protected double yAxisMax;
	protected double yAxisMin;
	
	public void setRange(double range[]) {
		this.range = range;
	}
	
	double max = 0.0d;
	double min = 0.0d;
	
	/**
	 * Scans once and stores the extremes in the max and min fields; for an empty array max stays
	 * at -Double.MAX_VALUE and min at Double.MAX_VALUE.
	 */
	private void bounds(double[] data) {
		max = -Double.MAX_VALUE;
		min = Double.MAX_VALUE;
		
			for (int i=0;i<data.length;i++) {
				if (data[i] > max)
					max = data[i];
				if (data[i] < min) 
					min = data[i];
			}
		
	}
	
	public abstract double eval(double x);
	
	public void setYAxisTitle(String string) {
		this.yAxisTitle = string;
	}
	
	public void setXAxisTitleFont(Font font) {
		this.xAxisTitleFont = font;
	}
	
	public void setYAxisTitleFont(Font font) {
		this.yAxisTitleFont = font;
	}
	
	public Color getColor() {
		return color;
	}
	
	public void setColor(Color c) {
		color = c;
	}
	
	public Color getFillColor() {
		return fillColor;
	}
	
	public void setFillColor(Color c) {
		fillColor = c;
	}
	
	
	public void render(GraphCanvas c,Graphics2D g,Axis a) {
		GeneralPath p = new GeneralPath(GeneralPath.WIND_NON_ZERO);
		p.reset();
		
		// A filled path starts at the pixel origin, and gap starts false, so the first sample is
		// joined to the origin rather than starting a new subpath.
		if (fill)
			p.moveTo(0f,0f);
		boolean gap = !fill;
		double minx = 0,miny = 0, maxx = a.getSize(Axis.AXIS_X),maxy = a.getSize(Axis.AXIS_Y);
		double x1 = 0d;
		double y1 = 0d;
		double x2 = 0d;
		double y2 = 0d;
		int ixc = 0;
		int ixlast = 0;
		int iyc = 0;
		int iyc2 = 0;
		int carryNum = 0;
		boolean carry = false;
		
		// A range shorter than 2 produces only the initial point at 0,0 when filled.
		for (int i=1;i<range.length;i++) {
			if (!carry) {
				x1 = a.getAxisCoordinateForValue(range[i-1],Axis.AXIS_X);
				y1 = a.getAxisCoordinateForValue(eval(range[i-1]),Axis.AXIS_Y);
			}
			else {
				// In carry mode the column's lowest pixel y goes to iyc and its highest to iyc2;
				// y1 is then reset to the sample's own coordinate.
				x1 = a.getAxisCoordinateForValue(range[i-1],Axis.AXIS_X);
				double yval = eval(range[i-1]);
				y1 = Math.max(y1, a.getAxisCoordinateForValue(yval,Axis.AXIS_Y));
				iyc2 = Math.max((int)y1,iyc2);
				y1 = a.getAxisCoordinateForValue(yval,Axis.AXIS_Y);
				if (!Double.isInfinite(y1))
					iyc = Math.min((int)y1, iyc);
			}
			
			x2 = a.getAxisCoordinateForValue(range[i],Axis.AXIS_X);
			y2 = a.getAxisCoordinateForValue(eval(range[i]),Axis.AXIS_Y);
		
			// When only one endpoint maps to an infinity, it is pinned to the matching plot edge
			// so the segment can still be drawn.
			if (x1 == Double.POSITIVE_INFINITY && x2 != Double.POSITIVE_INFINITY) {
				x1 = maxx;
			}
			else if (x2 == Double.POSITIVE_INFINITY && x1 != Double.POSITIVE_INFINITY) {
				x2 = maxx;
			}
			
			if (y1 == Double.POSITIVE_INFINITY && y2 != Double.POSITIVE_INFINITY) {
				y1 = maxy;
			}
			else if (y2 == Double.POSITIVE_INFINITY && y1 != Double.POSITIVE_INFINITY) {
				y2 = maxy;
			}
			
			if (x1 == Double.NEGATIVE_INFINITY && x2 != Double.NEGATIVE_INFINITY) {
				x1 = minx;
			}
			else if (x2 == Double.NEGATIVE_INFINITY && x1 != Double.NEGATIVE_INFINITY) {
				x2 = minx;
			}
			
			if (y1 == Double.NEGATIVE_INFINITY && y2 != Double.NEGATIVE_INFINITY) {
				y1 = miny;
			}
			else if (y2 == Double.NEGATIVE_INFINITY && y1 != Double.NEGATIVE_INFINITY) {
				y2 = miny;
			}
			
			
			int ix1 = (int)x1;
			int ix2 = (int)x2;
			int iy1= (int)y1;
			int iy2 = (int)y2;

			// Both endpoints infinite on an axis: skip the segment without touching the path.
			if (Double.isInfinite(x1) || Double.isInfinite(y1)) {
				continue;
			}

			// Undefined samples leave a gap in the curve.
			if (Double.isNaN(x1) || Double.isNaN(y1)) {
				if (carry)
					p.lineTo(ixc,iyc2);
				carry = false;
				gap = true;
				continue;
			}

			// A new pixel column ends any carry run by drawing its highest y, then adds the
			// segment start. For example, y pixels 5, 9, 7 in column 10 add (10,5), then (10,9),
			// then (10,7) once column 11 begins.
			if (ix1 != ix2) {
				if (carry)
					p.lineTo(ixc,iyc2); //draw max y-value at carry mode initiation x-coordinate
				
				carry = false;
					// Only the start point of each segment is added; the last sample is added
					// after the loop.
					if (gap)
						p.moveTo(ix1,iy1);
					else
						p.lineTo(ix1,iy1);
					gap = false;
					ixlast = ix1;
			}
			else { //for the same x-coordinate
				// The first repeat in a column records the column and its first y, and draws that
				// y.
				if (!carry) {
					ixc = ix1; //x-coordinate for max and min y-value
					iyc = iy1; //x-value min y-coordinate
					iyc2 = iy1; //x-value max y-coordinate
					if (gap)
						p.moveTo(ix1,iy1); //draw min y-value at carry mode initiation x-coordinate
					else
						p.lineTo(ix1,iy1); //draw min y-value at carry mode initiation x-coordinate
					gap = false;
				}
				carry = true;
			}
			
		}
		
		if (carry)
			p.lineTo(ixc,iyc2);
		// The final sample is added here, because the loop adds only segment start points; the
		// length check is there because x2 is assigned only inside the loop.
		if (range.length > 1 && !a.isNaN(x2) && !a.isNaN(y2)) {
			if (gap)
				p.moveTo((int)x2,(int)y2);
			else
				p.lineTo((int)x2,(int)y2);
			ixlast = (int)x2;
		}
		
		Stroke old = g.getStroke();
		
		// Drops to the x-axis baseline at the last drawn x so the filled area closes.
		if (fill) 
			p.lineTo(ixlast, 0f);
		
		g.setColor(color);
		// The caller's stroke is saved above and restored after drawing, so this width does not
		// affect later rendering.
		g.setStroke(new BasicStroke(strokeWidth,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL));
		
		if (fill)
			g.fill(p);
		g.draw(p);
		
		g.setStroke(old);
		
	}
	
	
	public String toString() {
		return title;
	}


	public double getOffset() {
		return offset;
	}


	public void setOffset(double offset) {
		this.offset = offset;
	}


	public double getScale() {
		return scale;
	}


	public void setScale(double scale) {
		this.scale = scale;
	}
	
}
