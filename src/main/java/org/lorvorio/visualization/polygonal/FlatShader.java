/*
 * Paints every covered pixel one fixed grey, passing data[0] as depth to the frame buffer's
 * depth-tested set.
 */
package org.lorvorio.visualization.polygonal;

import java.awt.Color;

public class FlatShader extends Shader {

	Color c;

	/**
	 * Red, green and blue at half of 255, alpha opaque.
	 */
	float[] cArray = { 0.5f * 255, 0.5f * 255, 0.5f * 255, 255 };

	public FlatShader(Color color) {
		c = color;
	}
	
	public void shade(int x, int y, double[] data, boolean isEdge) {
		
		double z = data[0];
		
		fb.set(x, y, z, cArray);
	}
	
}
