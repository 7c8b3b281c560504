package gov.lorvorio.visualization.graphs;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.Serializable;

/**
 * The XYGraph class is a class that maps two double or float arrays to x data and y data respectively.  This
 * class can be used to render a graph on a canvas, but can also be used directly as a source of
 * data.  A float array can be mapped to x, and a double array can be mapped to y, or vice versa.
 *
 */
public class XYGraph extends Graph implements Serializable {

	double[] domain;

	public double[] getX(){
		// getX returns range and getY returns domain; the setters store x into range and y into
		// domain.
		return range;
	}

	public double[] getY(){
		return domain;
	}

	int lastInd = -1;
	int lastIndMinusOne = -1;
	int lastIndMinusTwo = -1;
	double max;
	double min;
	GeneralPath p;

	/**
	 * Lookup is by exact equality on x, starting from the index after the previous hit. This keeps
	 * sequential queries cheap. If nothing matches, domain[0] is returned.
	 */
	public double eval(double x){
		lastInd++;
		if(lastInd>=range.length)
			lastInd = 0;
		if(range[lastInd]==x)
			return domain[lastInd];

		lastIndMinusOne = lastInd-1;
		if(lastIndMinusOne>-1 && range[lastIndMinusOne]==x){
			lastInd = lastIndMinusOne;
			return domain[lastIndMinusOne];
		}

		// The backward scan covers at most nine entries before a full search is made from the
		// start.
		for(int i = lastInd;i>lastInd-9 && i>-1;i--){
			if(range[i]==x){
				lastInd = i;
				return domain[i];
			}
		}

		for(int i = 0;i < range.length;i++){
			if(range[i]==x){
				lastInd = i;
				// A hit on the last element resets the cursor, so the next call starts from index
				// 0.
				if(lastInd==domain.length-1)
					lastInd = -1;
				return domain[i];
			}
		}
		return domain[0];
	}

	private void bounds(double[] data){
		// For an empty array, max stays at -MAX_VALUE and min at MAX_VALUE.
		max = -Double.MAX_VALUE;
		min = Double.MAX_VALUE;
		for(int i = 0;i < data.length;i++){
			if(data[i] >  max)
				max = data[i];

			if(data[i] <  min)
				min = data[i];
		}
	}

	/**
	 * Sets the array into the XYGraph object to be used as the X location info
	 *
	 */
	public void setX(double[] d){
		//setx and sety recalculate the axis limits
		bounds(d);
		xAxisMax = max;
		xAxisMin = min;
		range = d;
	}

	/**
	 * Sets the array into the XYGraph object to be used as the Y location info
	 *
	 */
	public void setY(double[] d){
		bounds(d);
		yAxisMax = max;
		yAxisMin = min;
		domain = d;
	}

	public void setX(float[] d){
		range = new double[d.length];

		for(int i = 0;i < range.length;i++)
			range[i] = d[i];

		bounds(range);
		xAxisMax = max;
		xAxisMin = min;
	}

	public void setY(float[] d){
		domain = new double[d.length];

		for(int i = 0;i < domain.length;i++)
			domain[i] = d[i];

		bounds(domain);
		yAxisMax = max;
		yAxisMin = min;
	}

	public synchronized void render(GraphCanvas c, Graphics2D g, Axis a){
		Stroke old = g.getStroke();
		g.setColor(color);

		g.setStroke(new BasicStroke(strokeWidth,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL));
		GeneralPath p = new GeneralPath(GeneralPath.WIND_NON_ZERO);
		p.reset();

		double trans = 0;
		double offs = getOffset();
		if(!Double.isNaN(offs))
			trans = offs;

		double minx = 0;
		double miny = 0;
		double zeroY = a.getAxisCoordinateForValue(0,1);
		double zeroX = a.getAxisCoordinateForValue(0,0);

		double maxx = a.getSize(0);
		double maxy = a.getSize(1);
		double x1 = 0;
		double y1 = 0;
		double x2 = 0;
		double y2 = 0;

		int ixc = 0;
		int ixlast = 0;
		int iyc = 0;
		int iyc2 = 0;
		int carryNum = 0;
		boolean begin = true;
		boolean carry = false;

		//filled graphs start from the origin of the axis
		if(fill){
			p.moveTo((float)zeroX,(float)zeroY);
			begin = false;
		}

		// This needs at least two points and range no longer than domain. A single-point graph
		// draws nothing.
		for(int i = 1;i < range.length;i++){

			if(!carry){
				x1 = a.getAxisCoordinateForValue(range[i-1]+trans,0);
				y1 = a.getAxisCoordinateForValue(domain[i-1],1);
			}else{
				//points collapsing onto the same pixel column keep track of the vertical extent
				x1 = a.getAxisCoordinateForValue(range[i-1]+trans,0);
				double yval = domain[i-1];
				// While points fall in one pixel column, iyc2 tracks the largest y and iyc the
				// smallest finite y, so the column is drawn as one vertical span.
				y1 = Math.max(y1,a.getAxisCoordinateForValue(yval,1));
				iyc2 = Math.max((int)y1,iyc2);
				y1 = a.getAxisCoordinateForValue(yval,1);
				if(!Double.isInfinite(y1))
					iyc = Math.min((int)y1,iyc);
			}

			x2 = a.getAxisCoordinateForValue(range[i]+trans,0);
			y2 = a.getAxisCoordinateForValue(domain[i],1);

			//if only one end is infinite, clamp it to the edge of the axis
			if(x1 == Double.POSITIVE_INFINITY && x2!=Double.POSITIVE_INFINITY)
				x1 = maxx;
			else if (x2 == Double.POSITIVE_INFINITY && x1!=Double.POSITIVE_INFINITY)
				x2 = maxx;

			if(y1 == Double.POSITIVE_INFINITY && y2!=Double.POSITIVE_INFINITY)
				y1 = maxy;
			else if (y2 == Double.POSITIVE_INFINITY && y1!=Double.POSITIVE_INFINITY)
				y2 = maxy;

			if(x1 == Double.NEGATIVE_INFINITY && x2!=Double.NEGATIVE_INFINITY)
				x1 = minx;
			else if (x2 == Double.NEGATIVE_INFINITY && x1!=Double.NEGATIVE_INFINITY)
				x2 = minx;

			if(y1 == Double.NEGATIVE_INFINITY && y2!=Double.NEGATIVE_INFINITY)
				y1 = miny;
			else if (y2 == Double.NEGATIVE_INFINITY && y1!=Double.NEGATIVE_INFINITY)
				y2 = miny;

			int ix1 = (int)x1;
			int ix2 = (int)x2;
			int iy1 = (int)y1;
			int iy2 = (int)y2;

			if(!Double.isInfinite(x1) && !Double.isInfinite(y1)){

				if(ix1!=ix2){
					// Leaving a collapsed column, the path first draws through its lowest and
					// highest y before moving on.
					if(carry){
						p.lineTo(ixc,iyc);
						p.lineTo(ixc,iyc2);
					}
					carry = false;

					if(begin)
						p.moveTo(ix1,iy1);
					p.lineTo(ix2,iy2);

					begin = false;
					ixlast = ix2;
				}else{
					//both points map to the same pixel column
					if(!carry){
						ixc = ix1;
						iyc = iy1;
						iyc2 = iy1;
						if(begin)
							p.moveTo(ix1,iy1);
						else
							p.lineTo(ix1,iy1);
						begin = false;
					}
					carry = true;
				}
			}
		}

		// A run still merged at the end is flushed, ending at the last point.
		if(carry){
			p.lineTo(ixc,iyc);
			p.lineTo(ixc,iyc2);
			if(!Double.isInfinite(x2) && !Double.isInfinite(y2)){
				p.lineTo((int)x2,(int)y2);
				ixlast = (int)x2;
			}
		}

		if(fill){
			// The fill closes back down to the zero line under the last plotted x.
			p.lineTo(ixlast,(float)zeroY);
			if(fillColor!=null)
				g.setColor(fillColor);
			g.fill(p);

			g.setColor(color);
		}

		g.draw(p);

		if(drawDataPoints){
			PathIterator iter = p.getPathIterator(null);
			int ctr=0;
			while(!iter.isDone()){
				iter.currentSegment(coord);
				iter.next();
				// The first vertex and the final segment's end point get no marker.
				if(!iter.isDone() && ctr++!=0)
					g.fillRect((int)coord[0]-2,(int)coord[1]-2,4,4);
			}
		}

		g.setStroke(old);
	}
	double[] coord = new double[]{0,0};
}
