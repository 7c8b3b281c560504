/*
 * Plots a series of (x, y) samples on an Axis. By default it joins them into a polyline held in a
 * GeneralPath; when the discrete flag is set it draws step bars straight onto the Graphics2D
 * instead. The setX and setY overloads store the samples in the inherited range and domain fields,
 * x in range and y in domain, and copy each array's min and max into the inherited axis bounds.
 * Both arrays must be set before render or eval is used. Both renderers map every sample through
 * Axis.getAxisCoordinateForValue and pin infinite coordinates to the plot edge. They also merge
 * runs of points that share a pixel column into a single vertical stroke.
 */
package org.lorvorio.visualization.graphs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

public class XYGraph extends Graph implements java.io.Serializable {

  /**
   * Y samples, index-aligned with the x samples held in the inherited range array.
   */
  double[] domain;
  /**
   * When true, render hands off to renderHist and draws step bars instead of a polyline.
   */
  boolean discrete = false;

  public XYGraph() {
  }

  public XYGraph(boolean discrete) {
    this.discrete = discrete;
  }

  public double[] getX() {
    return range;
  }

  public double[] getY() {
    return domain;
  }
  /**
   * Index of the last eval hit; -1 means the next call's increment makes it probe index 0 first.
   */
  int lastInd = -1;
  int lastIndMinusOne = -1;
  int lastIndMinusTwo = -1;
  /**
   * Scratch results written by bounds and read right after by each setX or setY.
   */
  double max;
  double min;
  GeneralPath p;

  /**
   * Returns the y whose x equals x exactly. It tries the slot after the last hit, then the slot
   * before it, then up to nine slots walking backwards, and finally does a full scan from 0. For x
   * = {0, 1, 2} queried with 0, 1, 2 in that order, every call hits on the first probe. With no
   * exact match it returns domain[0], so range must be non-empty.
   */
  public double eval(double x) {
    lastInd++;
    // Wraps to the front so a sweep that ran past the end restarts at index 0.
    if (lastInd >= range.length) {
      lastInd = 0;
    }

    if (range[lastInd] == x) {
      return domain[lastInd];
    } else {
      lastIndMinusOne = lastInd - 1;
      if (lastIndMinusOne > -1) {
        if (range[lastIndMinusOne] == x) {
          lastInd = lastIndMinusOne;
          return domain[lastIndMinusOne];
        }
      }
      for (int i = lastInd; i > lastInd - 9 && i > -1; i--) {
        if (range[i] == x) {
          lastInd = i;
          return domain[i];
        }
      }
    }
    for (int i = 0; i < range.length; i++) {
      if (range[i] == x) {
        lastInd = i;
        // A hit on the last sample resets lastInd to -1, so the next call's increment probes index
        // 0.
        if (lastInd == domain.length - 1) {
          lastInd = -1;
        }
        return domain[i];
      }
    }
    return domain[0];
  }

  /**
   * Scans data for its extremes into max and min; {3, -1, 2} gives max 3 and min -1. NaN entries
   * fail both comparisons and are ignored. An empty array leaves max at -Double.MAX_VALUE and min
   * at Double.MAX_VALUE.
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

  /**
   * Keeps the given array itself as the x samples and sets the x axis limits from its extremes.
   */
  public void setX(double[] d) {
    bounds(d);
    xAxisMax = max;
    xAxisMin = min;
    range = d;
  }

  public void setY(double[] d) {
    bounds(d);
    yAxisMax = max;
    yAxisMin = min;
    domain = d;
  }

  /**
   * Widens the floats into a new double array before taking bounds, so later edits to d do not
   * reach the graph.
   */
  public void setX(float[] d) {
    range = new double[d.length];
    for (int i = 0; i < range.length; i++) {
      range[i] = d[i];
    }
    bounds(range);
    xAxisMax = max;
    xAxisMin = min;
  }

  public void setY(float[] d) {
    domain = new double[d.length];
    for (int i = 0; i < domain.length; i++) {
      domain[i] = d[i];
    }
    bounds(domain);
    yAxisMax = max;
    yAxisMin = min;
  }

  /**
   * Draws the samples as steps. Each segment gets a horizontal run at the earlier y and a riser to
   * the next y; with fill it gets a rectangle from the plot top down to y1. All coordinates pass
   * through fixCoord, so infinite values sit on the plot edge and NaN sits on the low edge.
   */
  public void renderHist(final GraphCanvas c, Graphics2D g, final Axis a) {

    int axisW = a.getSize(0);
    boolean carry = false;
    double trans = 0;
    // A NaN offset means no shift; any other offset is added to every x before mapping.
    double offs = getOffset();
    if (!Double.isNaN(offs)) {
      trans = offs;
    }

    g.setColor(color);
    if (c.getSelected() == this) {
    }

    Stroke old = g.getStroke();
    g.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));

    int axisH = a.getSize(0);
    int h1 = 0;
    double x1 = 0;
    double y1 = 0;
    int px = 0;
    int py = 0;
    double minx = 0;
    double miny = 0;
    double maxx = a.getSize(0);
    double maxy = a.getSize(1);
    //In outline mode, runs of bars that are sub-pixel wide are "carried"
    //forward and drawn once their accumulated width reaches a pixel.
    double cumY = 0;
    double cumHp = 0;
    double cumHm = 0;
    int cumNum = 0;
    double cumW = 0;
    for (int i = 1; i < range.length; i++) {
      //get a line segment
      if (!carry) {
        // While carrying, x1 and y1 stay at the run's start instead of advancing with each sample.
        x1 = fixCoord(a.getAxisCoordinateForValue(range[i - 1] + trans, 0), minx, maxx);
        y1 = fixCoord(a.getAxisCoordinateForValue(domain[i - 1], 1), miny, maxy);
      }
      double x2 = a.getAxisCoordinateForValue(range[i] + trans, 0);
      double y2 = a.getAxisCoordinateForValue(domain[i], 1);

      x2 = fixCoord(x2, minx, maxx);
      y2 = fixCoord(y2, miny, maxy);

      // Truncated pixel width of this bar; for x1 = 10.2 and x2 = 10.7 it is 0, which starts a
      // carry.
      int w1 = (int) (x2 - x1);
      // Carrying only starts in outline mode; with fill every bar gets its own rectangle.
      if (!carry && !fill) {
        if (Math.abs(w1) < 1) {
          //begin carrying
          cumHp = Math.max(y1, y2);
          cumHm = Math.min(y1, y2);
          cumY = y1;
          cumNum = 1;
          carry = true;
          px = (int) x1;
          py = (int) y1;
          cumW = (x2 - x1);

        } else {
          carry = false;
        }
      } else {
        if (carry) {
          cumW += (x2 - x1);
          // Once the run spans a pixel or more, it is closed with a line from its start to the
          // current point. A vertical stroke at the start column is also drawn from the lowest to
          // the highest y seen.
          if (Math.abs(cumW) >= 1) {
            carry = false;
            if ((int) x2 != px) {
              g.drawLine(px, py, (int) x2, (int) y2);
            }
            g.drawLine((int) x1, (int) cumHm, (int) x1, (int) cumHp);
          }
        }
      }
      // While carrying, the y span and the tallest riser widen to include each new point.
      if (carry) {
        cumHp = Math.max(y2, cumHp);
        cumHm = Math.min(y2, cumHm);
        cumNum++;
        h1 = Math.max(h1, (int) (y2 - y1));
      } else {
        h1 = (int) (y2 - y1);
      }
      if (!carry) {
        //only draw it if we are not carrying
        if (x2 >= 0 && x2 <= axisW) {
          if (fill) {

            // Bars wider than 10 pixels are drawn one pixel narrower, leaving a gap between
            // neighbours. Narrower bars are drawn one pixel wider so they touch.
            if (w1 > 10) {
              g.fillRect((int) (x2 - w1), 0, w1 - 1, ((int) y1));
            } else {
              g.fillRect((int) (x2 - w1), 0, w1 + 1, ((int) y1));
            }
          } else {

            g.drawLine((int) x1, (int) y1, (int) (x1 + w1), (int) y1);
            if (Math.abs(h1) > 0) {
              g.drawLine((int) (x1 + w1), (int) y1, (int) (x1 + w1), (int) (y1 + h1));
            }
          }
        }
      }

    }
    g.setStroke(old);
  }

  /**
   * draw it
   * @param g
   */
  public synchronized void render(final GraphCanvas c, Graphics2D g, final Axis a) {
    double maxi = a.getMax(0);
    double mini = a.getMin(0);

    // Nothing is drawn until both x and y samples are set.
    if (range == null) {
      return;
    }
    if (domain == null) {
      return;
    }
    double r1 = range.length > 2 ? range[1] : 0;
    double r2 = range.length > 2 ? range[2] : 0;
    boolean wide = (maxi - mini) / (r2 - r1) <= a.getSize(0);
    // Discrete graphs are drawn as steps and skip the path building below.
    if (discrete) {
      renderHist(c, g, a);
      return;
    }
    // The path is built in axis pixel coordinates, then filled and/or stroked once at the end.
    GeneralPath p = new GeneralPath(GeneralPath.WIND_NON_ZERO);
    p.reset();
    double trans = 0;
    double offs = getOffset();
    if (!Double.isNaN(offs)) {
      trans = offs;
    }
    double minx = 0;
    double miny = 0;
    double maxx = a.getSize(0);
    double maxy = a.getSize(1);

    double zeroY = a.getAxisCoordinateForValue(0, 1);
    double zeroX = a.getAxisCoordinateForValue(0, 0);
    double x1 = 0;
    double y1 = 0;
    double x2 = 0;
    double y2 = 0;
    int ixc = 0;
    int ixlast = 0;
    int iyc = 0;
    int iyc2 = 0;
    int carryNum = 0;
    int num = 0;
    boolean begin = true;
    boolean carry = false;
    // With fill, the path starts at the point mapped from (0, 0), so the filled shape closes
    // against that baseline.
    if (fill) {
      p.moveTo((float) zeroX, (float) zeroY);
      begin = false;
    }
    for (int i = 1; i < range.length; i++) {
      //get a line segment
      if (!carry) {
        // A fresh segment starts at the previous sample, and the run counter is cleared.
        x1 = a.getAxisCoordinateForValue(range[i - 1] + trans, 0);
        y1 = a.getAxisCoordinateForValue(domain[i - 1], 1);
        num = 0;
      } else {
        //carry forward
        x1 = a.getAxisCoordinateForValue(range[i - 1] + trans, 0);
        // Inside a run, the previous sample's pixel y extends iyc2 (highest) and iyc (lowest);
        // infinite values are kept out of the low bound.
        double yval = domain[i - 1];
        y1 = Math.max(y1, a.getAxisCoordinateForValue(yval, 1));
        iyc2 = Math.max((int) y1, iyc2);

        y1 = a.getAxisCoordinateForValue(yval, 1);
        if (!Double.isInfinite(y1)) {
          iyc = Math.min((int) y1, iyc);
        }
      }
      x2 = a.getAxisCoordinateForValue(range[i] + trans, 0);
      y2 = a.getAxisCoordinateForValue(domain[i], 1);

      // When just one end of a segment is infinite, it is pinned to the plot edge. When both ends
      // are infinite, the segment stays infinite and is left out of the path.
      if (x1 == Double.POSITIVE_INFINITY && x2 != Double.POSITIVE_INFINITY) {
        x1 = maxx;
      } else if (x2 == Double.POSITIVE_INFINITY && x1 != Double.POSITIVE_INFINITY) {
        x2 = maxx;
      }

      if (y1 == Double.POSITIVE_INFINITY && y2 != Double.POSITIVE_INFINITY) {
        y1 = maxy;
      } else if (y2 == Double.POSITIVE_INFINITY && y1 != Double.POSITIVE_INFINITY) {
        y2 = maxy;
      }

      if (x1 == Double.NEGATIVE_INFINITY && x2 != Double.NEGATIVE_INFINITY) {
        x1 = minx;
      } else if (x2 == Double.NEGATIVE_INFINITY && x1 != Double.NEGATIVE_INFINITY) {
        x2 = minx;
      }

      if (y1 == Double.NEGATIVE_INFINITY && y2 != Double.NEGATIVE_INFINITY) {
        y1 = miny;
      } else if (y2 == Double.NEGATIVE_INFINITY && y1 != Double.NEGATIVE_INFINITY) {
        y2 = miny;
      }

      int ix1 = (int) x1;
      int ix2 = (int) x2;
      int iy1 = (int) y1;
      int iy2 = (int) y2;

      //translate := taking buffer into account.
      if (!Double.isInfinite(x1) && !Double.isInfinite(y1)) {
        // Clamps the start column to at most 10 pixels past either edge of the axis.
        ix1 = Math.max(ix1, -10);
        ix1 = Math.min(ix1, a.getSize(0) + 10);
        // Points that fall in the same pixel column as the next one are merged into a carry. Only
        // the first point is added to the path. When the column changes, lines to the lowest (iyc)
        // and highest y (iyc2) in the run are added first.
        if (ix1 != ix2) {
          if (carry) {
            p.lineTo(ixc, iyc);
            p.lineTo(ixc, iyc2);
          }
          carry = false;
          if (begin) {
            p.moveTo(ix1, iy1);
          } else {
            p.lineTo(ix1, iy1);
          }
          begin = false;
          ixlast = ix1;
        } else {
          // Take a run whose pixel ys are 40, 35 and 52 in column 12, followed by a point in
          // column 13. The path gets (12, 40) here, then lines to (12, 35) and (12, 52) when the
          // column changes.
          if (!carry) {
            ixc = ix1;
            iyc = iy1;
            iyc2 = iy1;

            if (begin) {
              p.moveTo(ix1, iy1);
            } else {
              p.lineTo(ix1, iy1);
            }
            begin = false;
          }
          carry = true;
        }
      }
    }
    // The last sample is added after the loop, closing any open run first. It is skipped for a
    // single sample or an infinite end point.
    if (range.length > 1 && !Double.isInfinite(x2) && !Double.isInfinite(y2)) {
      if (carry) {
        p.lineTo(ixc, iyc);
        p.lineTo(ixc, iyc2);
      }
      int ix2 = Math.min(Math.max((int) x2, -10), a.getSize(0) + 10);
      if (begin) {
        p.moveTo(ix2, (int) y2);
      } else {
        p.lineTo(ix2, (int) y2);
      }
      ixlast = ix2;
    }
    Stroke old = g.getStroke();
    if (fill) {
      // Drops to the zero baseline at the last column, so the filled region lies between that line
      // and the curve.
      p.lineTo(ixlast, (float) zeroY);
    }
    g.setColor(color);
    if (c.getSelected() == this) {
    }
    g.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
    // The path is filled first, in fillColor when one is set, then its outline is stroked in
    // color. A selected graph's outline is drawn in XOR mode against red.
    if (fill) {
      if (fillColor != null) {
        g.setColor(fillColor);
      }
      g.fill(p);
      g.setColor(color);
      if (c.getSelected() == this) {
        g.setXORMode(Color.red);
      }
    }
    g.draw(p);
    g.setStroke(old);
  }

  /**
   * Replaces +infinity with high, and -infinity or NaN with low, because finite returns -2 for
   * NaN.
   */
  private double fixCoord(double coord, double low, double high) {
    int f = finite(coord);
    double ret = coord;
    if (f > 0) {
      ret = high;
    } else if (f < 0) {
      ret = low;
    }
    return ret;
  }

  /**
   * Classifies d as 0 for finite, 1 for +infinity, -1 for -infinity and -2 for NaN.
   */
  private int finite(double d) {
    if (Double.isNaN(d)) {
      return -2;
    }
    if (d == Double.NEGATIVE_INFINITY) {
      return -1;
    }
    if (d == Double.POSITIVE_INFINITY) {
      return 1;
    }
    return 0;
  }
}
