/*
 * Shades each scanline pixel gray from its depth and second data value, then writes black pixels
 * at the far depth directly above and below it.
 */
package org.lorvorio.visualization.polygonal;

public class ZShader extends Shader {

	double[] darray = new double[]{0,0,0,255};
	double[] ldarray =null;
	
	boolean first;
	
	int lastY=0;
	int lastX=0;
	double lastZ=0;
		
	public void shade(int x, int y, double datas[], boolean edge){
		double z = datas[0];
		// Brightness falls as |z| nears 1000 and rises with datas[1]; e.g. z=500, datas[1]=0 gives
		// (1-0.5+0)/2=0.25, so 63.75 in each colour channel, with results clamped to 0..1 first.
		double i = (1.0-Math.abs(datas[0])/1000.0+datas[1])/2.0;
		if(i<0)
			i=0;
		if(i>1)
		  i=1;
		darray[0]=i*255.0;
		darray[1]=i*255.0;
		darray[2]=i*255.0;
		fb.set(x,y,z,darray);
		// black pixels above and below, pushed to the far plane
		darray[0]=0L;
		darray[1]=0L;
		darray[2]=0L;
		fb.set(x,y-1,1000.0,darray);
		fb.set(x,y+1,1000.0,darray);
		lastY=y;
		lastX=x;
		lastZ=z;
	}
}
