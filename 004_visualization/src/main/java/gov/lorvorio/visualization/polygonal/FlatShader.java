package gov.lorvorio.visualization.polygonal;

import java.awt.Color;

public class FlatShader extends Shader {

	Color c;
	float[] cArray = new float[]{.5f,.5f,.5f};
	
	public FlatShader(Color c) {
		this.c = c;
	}

	@Override
	public void shade(int x, int y, double[] data, boolean isEdge) {
		// Only the depth in data[0] is read; the pixel is always written with cArray, so the
		// constructor colour does not reach the frame buffer.
		double z = data[0]; 
		fb.set(x, y, z, cArray);
	}

	
}
