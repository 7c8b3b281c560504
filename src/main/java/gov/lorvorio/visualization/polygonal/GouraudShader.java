package gov.lorvorio.visualization.polygonal;

/**
 * Expects data[1..3] as colour components in 0..255 raster units, which are written unclamped.
 */
public class GouraudShader extends Shader {

	double[] darray = new double[]{0,0,0,255};
	
	/**
	 * Writes the interpolated color to the frame buffer.
	 * data[0] = z
	 * data[1-3] = color components
	 */
	public void shade(int x, int y, double[] data, boolean isEdge) {
		double z = data[0];
		darray[0] = data[1];
		darray[1] = data[2];
		darray[2] = data[3];
		fb.set(x, y, z, darray);
	}

}
