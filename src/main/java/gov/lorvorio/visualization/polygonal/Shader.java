package gov.lorvorio.visualization.polygonal;

/**
 * Polygonal model shading.
 * 
 * The interpolated values per pixel are passed 
 * as a double array data[], with the depth in data[0]. 
 * 
 */
public abstract class Shader {

	/**
	 * Must be set before shade is called; shaders write through it without a null check.
	 */
	protected FrameBuffer fb;
	
	public abstract void shade(int x, int y, double[] data, boolean isEdgePixel);

	public void setFrameBuffer(FrameBuffer fb) {
		this.fb = fb;
	}
	
}
