/*
 * Copies the colour in data[1..3] to the pixel, with data[0] as the depth the frame buffer tests.
 */
package org.lorvorio.visualization.polygonal;

public class GouraudShader extends Shader {

	double[] darray = { 0, 0, 0, 255 };
	
	public GouraudShader() {
	}
	

	public void shade(int x, int y, double[] data, boolean isEdge) {
		
		double z = data[0];
		
		darray[0] = data[1];
		darray[1] = data[2];
		darray[2] = data[3];
		
		fb.set(x, y, z, darray);
	}
	
}
