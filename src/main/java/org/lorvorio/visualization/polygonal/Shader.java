package org.lorvorio.visualization.polygonal;

public abstract class Shader {
	
	protected FrameBuffer fb;
	/** Sets data on the given position
		@param x target x pos on frame
		@param y target y pos on frame
		@param data array of the linearly interpolated datas
		@param edge whether the point is on polygon edge or inside it.		
	 */
	public abstract void shade(int x, int y, double[] data, boolean edge);

	public void setFrameBuffer(FrameBuffer fb){
		this.fb = fb;
	}
}
