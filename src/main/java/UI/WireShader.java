/*
 * Colours each point grey from its elevation and second data value; on each row change it rewrites
 * the previous point and both neighbours with a lower fourth component.
 */
package UI;

import org.lorvorio.visualization.polygonal.Shader;

public class WireShader extends Shader {

	public WireShader()
	{}
	double darray[] = {0, 0, 0, 105};
	boolean first;
	int lastY = 0;
	int lastX = 0;
	double lastZ = 0;
	public void shade(int x, int y, double[] data, boolean isEdge)
	{
		double z = data[0];
		// Shade in greyscale depending on elevation.
		double i = 1-Math.abs(data[0])/1000d;
		// For example, data[0]=500 and data[1]=0.7 give i=0.5, then (0.5+0.7/1.4)/2=0.5, a grey of
		// 127.5.
		i = (i+data[1]/1.4d)/2d;
		darray[0] = i*255d;
		darray[1] = i*255d;
		darray[2] = i*255d;
		fb.set(x, y, z, darray);
		if (lastY != y)
		{
			double t = darray[3];
			darray[3] = 75;
			fb.set(lastX, lastY, lastZ, darray);
			darray[3] = 25;
			fb.set(lastX+1, lastY, lastZ, darray);
			fb.set(lastX-1, lastY, lastZ, darray);
			darray[3] = t;
		}
		lastY = y;
		lastX = x;
		lastZ = z;
	}
}
