/*
 * Axis whose dimension 1 maps values through the arctangent, so unbounded values fit a finite span
 * and values near zero get the most room; the other dimensions keep the superclass mapping.
 */
package UI;

import org.lorvorio.visualization.graphs.Axis;

public class AtanAxis extends Axis {
    
    
    /**
     * Only axis 1 is non-linear: its coordinate is scaled back to an angle between atan(min) and
     * atan(max), and the value is tan of it.
     */
    public double getValueForAxisCoordinate(double p, int axis) {
        if (axis == 1) {
            double val = Math.tan(p * (Math.atan(max[axis]) - Math.atan(min[axis])) / size[axis]
                    + Math.atan(min[axis]));
            return val;
        } else {
            return super.getValueForAxisCoordinate(p, axis);
        }
    }
    
    public double getValueForAxisCoordinate(int p, int axis) {
        return getValueForAxisCoordinate((double)p, axis);
    }    

    /**
     * On axis 1, coordinate = size·(atan(value) − atan(min)) / (atan(max) − atan(min)), the
     * inverse of the method above. With min −1, max 1 and size 100, value 0 maps to 50.
     */
    public double getAxisCoordinateForValue(double value, int axis) {
        if (axis == 1) {
            double v = Math.atan(value);
            double interp = (size[axis] / (Math.atan(max[axis]) - Math.atan(min[axis])) * 
                    (v - Math.atan(min[axis])));
            return interp;
        } else {
            return super.getAxisCoordinateForValue(value, axis);
        }
    }
    
    public double getAxisCoordinateForValue(int value, int axis) {
        return getAxisCoordinateForValue((double)value, axis);
    }    
    
    

}
