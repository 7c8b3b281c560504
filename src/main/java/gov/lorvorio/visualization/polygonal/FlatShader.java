package gov.lorvorio.visualization.polygonal;

import java.awt.Color;

public class FlatShader extends Shader {

	Color c;
	float[] cArray = new float[]{.5f,.5f,.5f};
	
	public FlatShader(Color c) {
		this.c = c;
		cArray = new float[]{c.getRed(), c.getGreen(), c.getBlue(), 255};
	}

	@Override
	public void shade(int x, int y, double[] data, boolean isEdge) {
		// Only the depth in data[0] is read; the pixel is always written with cArray, which
		// holds the constructor colour.
		double z = data[0]; 
		fb.set(x, y, z, cArray);
	}

	
}
