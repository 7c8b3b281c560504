/*
 * Draws an XY data set as unconnected filled dots, one per point, in the graph's color and stroke
 * width.
 */
package org.lorvorio.visualization.graphs;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class Points extends XYGraph
{

    public Points() {
        super(true);

    }

    /**
     * Each point's x value comes from range plus the offset (unless the offset is NaN) and its y
     * from domain; both become axis coordinates used directly as pixel positions.
     */
    public void render(GraphCanvas canvas, Graphics2D graphics, Axis axis) {

        double trans = 0.;
        double offs = this.getOffset();
        if (!Double.isNaN(offs)) trans = offs;

        graphics.setColor(this.color);
        // The caller's stroke is saved here and restored after the loop.
        Stroke old = graphics.getStroke();
        graphics.setStroke( new BasicStroke(strokeWidth,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL));
        double x1, y1;
        double w = axis.getSize(Axis.AXIS_X);
        // Starts at 1 and reads index i - 1, so every point from the first to the last is
        // drawn.
        for (int i = 1; i <= range.length; i++) {
            x1 = axis.getAxisCoordinateForValue(range[i - 1]+trans, Axis.AXIS_X);
            y1 = axis.getAxisCoordinateForValue(domain[i - 1], Axis.AXIS_Y);
            
                           



            // Widths above 1 draw a filled circle of that diameter centred on the point; otherwise
            // a one-pixel dot sits at the point.
            if (strokeWidth > 1) {
                
                graphics.fillOval((int) (x1 - strokeWidth / 2.), (int) (y1 - strokeWidth / 2.), (int) (strokeWidth), (int) (strokeWidth));
            } else {

                graphics.fillOval((int) x1, (int) y1, 1, 1);
                
            }



        }
        graphics.setStroke(old);

    }
}
