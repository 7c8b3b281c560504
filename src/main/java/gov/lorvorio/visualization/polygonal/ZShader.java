/*
 * Greys each pixel by depth and data[1], then writes black at the far depth 1000 just above and
 * below it.
 */
package gov.lorvorio.visualization.polygonal;

public class ZShader extends Shader {

	double[] darray = new double[]{0,0,0,255};
	double[] ldarray = null;
	boolean first;
	
	int lastY = 0;
	int lastX = 0;
	double lastZ = 0;
	
	public void shade(int x, int y, double[] data, boolean isEdge) {
		double z = data[0];
		
		// E.g. z 200, data[1] 0.4: (1-0.2+0.4)/2 = 0.6, grey 153.
		double i = (1.0 - Math.abs(data[0])/1000.0 + data[1]) / 2.0 ;
		if (i < 0) i = 0;
		if (i > 1) i = 1;
		
		
		darray[0] = i * 255.0;
		darray[1] = i * 255.0;
		darray[2] = i * 255.0;
		
		fb.set(x, y, z, darray);
		
	    darray[0] = 0;
		darray[1] = 0;
		darray[2] = 0;

		// black pixels above and below, at the far depth
		fb.set(x, y-1, 1000, darray);
		fb.set(x, y+1, 1000, darray);	
		
		lastY = y;
		lastX = x;
		lastZ = z;
		
	}

	
}
