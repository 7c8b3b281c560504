package org.lorvorio.visualization.graphs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.io.Serializable;

/**
 * Stores x values in the inherited range array and y values in domain; getX returns range and getY
 * returns domain, so the two arrays are paired by index and must have equal length.
 */
public class XYGraph extends Graph implements Serializable {

    double[] domain;

    boolean discrete = false;
    
    int histThresh = 10;
    
    public XYGraph() {
    }

    /**
     * Plots this XYGraph in the style of a histogram
     */
    public XYGraph(boolean discrete) {
        this.discrete = discrete;
    }

    public double[] getX() {
        return range;
    }

    public double[] getY() {
        return domain;
    }

    public void setHistogramThreshold(int threshold) {
        histThresh = threshold;
    }

	int lastInd = -1;
	int lastIndMinusOne = -1;
	int lastIndMinusTwo = -1;
	
	/**
	 * Looks up the y value whose x equals x exactly, starting at the position after the last hit
	 * so that ascending sequential calls usually match on the first compare. If no x matches,
	 * returns the first y value.
	 */
	public double eval(double x) {
				
		// Advancing first means a call with the next x in order is found at once; wraps to 0 past
		// the end.
		lastInd++;
		if (lastInd >= range.length) {
			lastInd=0;  // starting looking from the beginning
		}
		
		// found it
		if (range[lastInd]==x) {
			return domain[lastInd];
		}
		
		lastIndMinusOne = lastInd-1;
		if (lastIndMinusOne > -1) {
			
			// found it
			if (range[lastIndMinusOne]==x) {
				lastInd = lastIndMinusOne;
				return domain[lastIndMinusOne];
			}
			
		}
		
		// start going backwards 9 steps
		for(int i=lastInd; i>lastInd-9 && i > -1; i--) { 

			// found it
			if (range[i]==x) {
				lastInd = i;
				return domain[i];
			}
		}
		
		// exhaustively search rest
		for(int i=0; i < range.length; i++) { 
			// found it
			if (range[i]==x) {
				lastInd = i;
				// Resetting to -1 makes the next call's increment start again at index 0.
				if (lastInd==domain.length-1) {
					lastInd = -1;   // if not found next time, will have to do exhausitive search
				}
				return domain[i];
			}
		}
		
		return domain[0];
	}

    double max;
    double min;

    /**
     * Leaves max at -Double.MAX_VALUE and min at Double.MAX_VALUE when data is empty, so an empty
     * array gives an inverted axis range.
     */
    private void bounds(double[] data) {
        max = -Double.MAX_VALUE;
        min = Double.MAX_VALUE;
        for (int i = 0; i < data.length; i++) {
            if (data[i] > max) {
                max = data[i];
            }
            if (data[i] < min) {
                min = data[i];
            }
        }
    }

    public void setX(double[] values) {
        bounds(values);

        xAxisMax = max;
        xAxisMin = min;

        range = values;
    }

    public void setY(double[] values) {
        bounds(values);

        yAxisMax = max;
        yAxisMin = min;

        domain = values;
    }

    /**
     * Copies into a new double array, so later edits to the float array do not reach the graph.
     */
    public void setX(float[] values) {
        range = new double[values.length];

        for (int i = 0; i < range.length; i++) {
            range[i] = (double)values[i];
        }

        bounds(range);
        xAxisMax = max;
        xAxisMin = min;
    }

    public void setY(float[] values) {
        domain = new double[values.length];

        for (int i = 0; i < domain.length; i++) {
            domain[i] = (double)values[i];
        }

        bounds(domain);
        yAxisMax = max;
        yAxisMin = min;
    }

	GeneralPath p;
	
    /**
     * Draws the data as steps: a top line from each x to the next at the earlier y, then a
     * vertical edge to the next y. Runs of points narrower than one pixel are merged and drawn as
     * a single vertical span.
     */
    public void renderHist(GraphCanvas c, Graphics2D g2D, Axis axis) {
        	       	
        int axisW = axis.getSize(Axis.AXIS_X);
        boolean carry = false;
        
        double trans = 0;
        double offs = getOffset();
        if (!Double.isNaN(offs)) {
        	trans = offs;
        }

        g2D.setColor(color);
        if (c.getSelected() == this) {
        }

        java.awt.Stroke old = g2D.getStroke();
        g2D.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));

        axis.getSize(Axis.AXIS_X);
		double dh;
		int h1 = 0;
        
		double x1=0, y1 = 0;
		int px=0, py=0;  // previous points, for repeat
		
		double minx = 0, miny = 0;
		double maxx = axis.getSize(Axis.AXIS_X);
		double maxy = axis.getSize(Axis.AXIS_Y);

		double cumY=0, cumHp=0, cumHm=0;

		double yAxisY = axis.getAxisCoordinateForValue(0, Axis.AXIS_Y);
		// Pixel position of y = 0, used as the base of filled bars; an infinite position is
		// clamped to the axis.
		yAxisY=fixCoord(yAxisY, miny, maxy);
		
		int cumNum=0;
		double cumW=0;
		
        for (int i = 1; i < range.length; i++) {

            if (!carry) {
        		x1 = axis.getAxisCoordinateForValue(range[i-1]+trans, Axis.AXIS_X);
        		y1 = axis.getAxisCoordinateForValue(domain[i-1], Axis.AXIS_Y);
        		x1=fixCoord(x1, minx, maxx);
        		y1=fixCoord(y1, miny, maxy);
            }
            
    		double x2 = axis.getAxisCoordinateForValue(range[i]+trans, Axis.AXIS_X);
    		double y2 = axis.getAxisCoordinateForValue(domain[i], Axis.AXIS_Y);
    		x2=fixCoord(x2, minx, maxx);
    		y2=fixCoord(y2, miny, maxy);
            
    		int w1 = (int)(x2 - x1);

            // Merging only happens without fill; filled bars are always drawn one by one.
            if (!carry && !fill ) {  // might be followed by at least one more entry that is less than a pixel wide
	            if (Math.abs(w1) < 1) {
	            	// go into cumulative mode
		            cumHp = Math.max(y1, y2);
		            cumHm = Math.min(y1, y2);
	            	cumY = y1;
	                carry=true;
	                cumNum=1;
	                px = (int)x1;
	                py = (int)y1;
	                cumW = (x2 - x1);
	            } else {
	            	carry=false;
	            }
            } else {
            	// in carry mode
            	if (carry) {
            		// this row might not be the last one with a width < 1. add its width
                	cumW = cumW + (x2 - x1);
                	
	            	// if cummulative width is now over 1, quit carry mode and output whole row
	        		if (Math.abs(cumW)>=1) {
	            		carry=false;
	
	            		// if top right corner not on same pixel as px,py
	            		if ((int)x2!=px) {
	            			// print line to previous pixel position (unless at one already)
	            			g2D.drawLine(px, py, (int)x2, (int)y2);
	            		}
            			// print line from minY (from this position) to maxY from this position
	            		g2D.drawLine((int)x1, (int)cumHm, (int)x1, (int)cumHp);
	            	}
            	}
        	}
            
            if (carry) {
            	// this will always be < 1, so use height in bar graph
            	
            	// record Hmax Hmin
            	cumHp = Math.max(y2, cumHp);
            	cumHm = Math.min(y2, cumHm);
        		cumNum++;
                
            	h1 = Math.max(h1, (int)(y2-y1));
            } else {
            	h1 = (int)(y2 - y1);
            }

            // only paint when x2 lies within the axis
            if (!carry && x2>=0 && x2 <= axisW) {

                if (fill) {

	                	double dLower = yAxisY;
	                	double dUpper = y1;
	
	                	if (dUpper < dLower){
	                		double t = dLower;
	                		dLower = dUpper;
	                		dUpper = t;
	                	}
	
	                	dh = dUpper - dLower;
	
	                	if (fillColor!=null) {
	                		g2D.setColor(fillColor);
	                	}
	                	
	                	// Wide bars are shrunk by one pixel to leave a gap between neighbours;
	                	// narrow ones are grown by one so they do not vanish.
	                	if (w1>histThresh) {
	                		g2D.fillRect((int)(x2-w1), (int)dLower, w1-1, (int)dh);
	                	} else {
	                		g2D.fillRect((int)(x2-w1), (int)dLower, w1+1, (int)dh);
	                	}
	
	                	g2D.setColor(color);
	                	g2D.drawLine((int)(x1), (int)(y1), (int)(x1+w1), (int)(y1));  // top line 
	                  if (Math.abs(h1)>0) {
	                 	  g2D.drawLine((int)(x1+w1), (int)(y1), (int)(x1+w1), (int)(y1+h1));  // right or left edge
	                  }
                } else {

                	// top line
                	g2D.drawLine((int)(x1), (int)(y1), (int)(x1+w1), (int)(y1));

                	if (Math.abs(h1)>0) {
                		// right or left edge
                		g2D.drawLine((int)(x1+w1), (int)(y1), (int)(x1+w1), (int)(y1+h1)); 
                	}
                }
            }
        }

        g2D.setStroke(old);
        
    }

    /**
     * Draws the data as a path. Points that land in the same pixel column as the point before are
     * merged, and the path goes through the bottom and top of the run before it continues.
     */
    public synchronized void render(GraphCanvas c, Graphics2D g2D, Axis axis) {
        double maxi = axis.getMax(Axis.AXIS_X);
        double mini = axis.getMin(Axis.AXIS_X);
        if(range == null) return;
        if(domain == null) return;

        // Reads indices 1 and 2 when at least three points exist. Equal x values there make ri
        // infinite or NaN.
        double r1 = range.length > 2 ? range[1] : 0;
        double r2 = range.length > 2 ? range[2] : 0;
        // estimate width of graph
        double ri = (maxi - mini) / (r2 - r1);

        boolean wide = ri <= axis.getSize(Axis.AXIS_X);

        // if discrete is specified we render a histogram
        if (discrete) {
            renderHist(c, g2D, axis);
            return;
        }

        GeneralPath p = new GeneralPath(GeneralPath.WIND_EVEN_ODD); // x,y path

        p.reset();
        
        double trans = 0;
        double offs = getOffset();
        if (!Double.isNaN(offs)) {
        	trans = offs;
        }
        
		double minx = 0, miny = 0;
		double maxx = axis.getSize(Axis.AXIS_X);
		double maxy = axis.getSize(Axis.AXIS_Y);

		axis.getAxisCoordinateForValue(0, Axis.AXIS_Y);
		axis.getAxisCoordinateForValue(0, Axis.AXIS_X);
		
		double x1=0, y1 = 0, x2=0, y2 = 0;
		int ix1, ix2, iy1, iy2;
		int ixc=0, ixlast=0, iyc=0, iyc2=0;		
		
		int carryNum=0, num=0;
		
		boolean begin = true;
		boolean carry = false;
		
        for (int i = 1; i < range.length; i++) {

            if (!carry) {
	    		// Outside carry mode each segment starts at the previous point.
	    		x1 = axis.getAxisCoordinateForValue(range[i-1]+trans, Axis.AXIS_X);
	    		y1 = axis.getAxisCoordinateForValue(domain[i-1], Axis.AXIS_Y);
		        num = 0;
            } else {
	    		x1 = axis.getAxisCoordinateForValue(range[i-1]+trans, Axis.AXIS_X);
	    		double yval = domain[i-1];
	        	y1 = Math.max(y1,axis.getAxisCoordinateForValue(yval, Axis.AXIS_Y));
	        	// In carry mode iyc2 tracks the largest pixel y and iyc the smallest over the
	        	// merged run.
	        	iyc2 = Math.max((int)y1,iyc2);

	        	y1 = axis.getAxisCoordinateForValue(yval, Axis.AXIS_Y);
	        	if (!Double.isInfinite(y1)) {
	        		iyc = Math.min((int)y1,iyc);
	        	}
            }
            
    		x2 = axis.getAxisCoordinateForValue(range[i]+trans, Axis.AXIS_X);
    		y2 = axis.getAxisCoordinateForValue(domain[i], Axis.AXIS_Y);
    		
    		// When only one end is infinite, it is pinned to the axis edge so the segment stays
    		// drawable. Segments with both ends infinite keep them and are skipped below.
    		if ( x1 == Double.POSITIVE_INFINITY && x2 != Double.POSITIVE_INFINITY ) {
    			x1 = maxx;
    		} else if ( x2 == Double.POSITIVE_INFINITY && x1 != Double.POSITIVE_INFINITY ) {
    			x2 = maxx;
    		}

    		if ( y1 == Double.POSITIVE_INFINITY && y2 != Double.POSITIVE_INFINITY ) {
    			y1 = maxy;
    		} else if ( y2 == Double.POSITIVE_INFINITY && y1 != Double.POSITIVE_INFINITY ) {
    			y2 = maxy;
    		}

    		if ( x1 == Double.NEGATIVE_INFINITY && x2 != Double.NEGATIVE_INFINITY ) {
    			x1 = minx;
    		} else if ( x2 == Double.NEGATIVE_INFINITY && x1 != Double.NEGATIVE_INFINITY ) {
    			x2 = minx;
    		}

    		if ( y1 == Double.NEGATIVE_INFINITY && y2 != Double.NEGATIVE_INFINITY ) {
    			y1 = miny;
    		} else if ( y2 == Double.NEGATIVE_INFINITY && y1 != Double.NEGATIVE_INFINITY ) {
    			y2 = miny;
    		}

    		ix1 = (int)x1;
    		ix2 = (int)x2;
    		iy1 = (int)y1;
    		iy2 = (int)y2;
    		
    		if (!Double.isInfinite(x1) && !Double.isInfinite(y1) ) {
    			
        		// Clamped to 10 pixels beyond the axis on each side, so huge coordinates do not
        		// overflow the path while the line still leaves the plot.
        		ix1 = Math.max(ix1, -10);
        		ix1 = Math.min(ix1, axis.getSize(Axis.AXIS_X)+10);

            	// A new pixel column ends any carry run and adds a normal vertex.
            	if (ix1 != ix2) {
            		if (carry) {
            			// end carry, print a line to previous position
	            		p.lineTo(ixc, iyc);
	            		p.lineTo(ixc, iyc2);
            		}
            		carry=false;

	                if(begin) {
	                    p.moveTo(ix1, iy1);
	                } else {
	                    p.lineTo(ix1, iy1);
	                }
	                begin=false;
	                ixlast = ix1;

            	} else {

	            		if (!carry) {
	            			ixc = ix1;
	            			iyc = iy1;  iyc2 = iy1; 
	            			
	            			// plot last point of previous line
	    	                if(begin) {
	    	                    p.moveTo(ix1, iy1);
	    	                } else {
	    	                    p.lineTo(ix1, iy1);
	    	                }
	    	                begin=false;
	            		}

	            		carry=true;
	                }
    		}  // not infinite
        }

        if (range.length > 1 && !Double.isInfinite(x2) && !Double.isInfinite(y2)) {
        	if (carry) {
        		p.lineTo(ixc, iyc);
        		p.lineTo(ixc, iyc2);
        	}
        	ix2 = Math.min(Math.max((int)x2, -10), axis.getSize(Axis.AXIS_X)+10);
        	if (begin) {
        		p.moveTo(ix2, (int)y2);
        	} else {
        		p.lineTo(ix2, (int)y2);
        	}
        }

        Stroke old = g2D.getStroke();
        g2D.setColor(color);

        if (c.getSelected() == this) {
        }

        g2D.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
        
        if (fill) {
        	if (fillColor!=null) {
        		g2D.setColor(fillColor);
        	}
	        g2D.fill(p);

	        g2D.setColor(color);
	        
	        if (c.getSelected() == this) {
			    // A selected filled graph has its outline drawn in XOR mode with red; the mode is
			    // not reset afterwards.
			    g2D.setXORMode(Color.red);
			}
        }
        g2D.draw(p);
        g2D.setStroke(old); 
    }

	/**
	 * Replaces infinite coordinates with the given bounds, otherwise leaves coordinate unchanged
	 */
    private double fixCoord(double coord, double low, double high) {
    	int flag = finite(coord);
        double ret = coord;
    	if (flag>0) {
    		ret = high;
    	} else if (flag<0) {
    		ret = low;
    	}
    	return ret;
    }

    /**
     * Returns 1 for positive infinity, -1 for negative infinity, -2 for NaN and 0 for finite
     * values.
     */
    private int finite(double d) {
    	if (Double.isNaN(d)) {
    		return -2; 
    	} else if (d==Double.NEGATIVE_INFINITY) {
    		return -1;
    	} else if (d==Double.POSITIVE_INFINITY) {
    		return 1;
    	} 
    	return 0;
    }
    
}
