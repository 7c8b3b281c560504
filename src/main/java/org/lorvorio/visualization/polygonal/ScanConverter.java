package org.lorvorio.visualization.polygonal;

import java.util.List;

public class ScanConverter {
	
	Shader sh;
	
	/** Line buffer */
	int scanlinesStart[];
	int scanlinesEnd[];
	double interpStart[][]; 
	double interpEnd[][];
	int w=300; // frame buffer width
	int oy=0,ox=0; // offset y and x

	boolean line=false; // is it a line not a polygon down there

	
	
	/** Constructor 
	 * @param sizex 	frame buffer width
	 * @param sizey 	frame buffer height
	 * @param numDatas	Number of datas per vertex
		*/
	public ScanConverter(int sizex, int sizey, int numDatas){
		scanlinesStart = new int[sizey];
		scanlinesEnd = new int[sizey];
		interpStart = new double[sizey][numDatas];
		interpEnd = new double[sizey][numDatas];
		data = new double[numDatas];
		oy = sizey/2;
		ox = sizex/2;
		w = sizex;
	}
	
	
	public void setShader(Shader shader){
		sh = shader;
	}

	/** Walks one projected edge along y, recording the scanline x bounds
		and the interpolated per-vertex data on each scanline.
		 */
	private void DDA(int x1, int y1, int x2, int y2, double ip1[], double ip2[]){
    int dx = x2-x1;
    int dy = y2-y1;
    // Edges are walked one row per step; a horizontal edge (dy 0) gives zero steps, so the loop
    // never runs and the NaN/Infinity from dividing by zero is never used.
    int steps = Math.abs(dy);   /* length in y direction */

    double x_inc = (double)dx/steps;
    double y_inc = (double)dy/steps;

		int yi,xi;
		
		double x,y;
		double ip_inc;
		double ival;
		
    // The end point (i == steps) is skipped, so a shared vertex is recorded only once by the next
    // edge.
    for(int i=0; i<steps; i++){
       x = x1+i*x_inc;
       y = y1+i*y_inc;
				
			yi = (int)Math.round(y)+oy; xi = (int)Math.round(x)+ox;
			
			for(int j=0;j<interpStart[0].length;j++){
	       ip_inc = (ip2[j] - ip1[j])/steps;
	       ival = ip1[j]+i*ip_inc;				
				if(yi<scanlinesStart.length && yi>=0){
					// NaN marks an unvisited row: the first edge to cross a row fills the start
					// slot, a later one fills the end slot.
					if(Double.isNaN(interpStart[yi][j]))
						interpStart[yi][j]=ival;
					else
						interpEnd[yi][j]=ival;
				}
			}			
      if(yi<scanlinesStart.length && yi>=0){
				// Clamps x to 0..w; w itself is let through, one past the last column.
				if(xi>w)
					xi=w;
				if(xi<0)
					xi=0;
				// Only the first two crossings per row are kept, so this suits convex polygons
				// only.
				if(scanlinesStart[yi]==-Integer.MAX_VALUE)
					scanlinesStart[yi]=xi;
				else
					if(scanlinesEnd[yi]==-Integer.MAX_VALUE)
						scanlinesEnd[yi]=xi;
			}
			
    }
	}

	/** Interpolates data between vertices */
	private void interpolate(double v1[], double v2[],double d1[], double d2[]){
		// Edges are always walked with y increasing, so both edges of a row step the same way
		// regardless of winding.
		if(v2[1]<v1[1]){
			double[] tmp_v = v1;
			v1=v2; v2 = tmp_v;
			double[] tmp_d = d1;
			d1=d2; d2 = tmp_d;
		}
		DDA((int)Math.ceil(v1[0]),(int)Math.ceil(v1[1]),(int)Math.ceil(v2[0]),(int)Math.ceil(v2[1]),d1,d2);
	}
	
	private double[] data;
	
	/** Loops trough scanlines and draws */
	private void renderScanlines(){
		for(int i=0;i<scanlinesStart.length;i++){
			
			// A two-vertex line gives one crossing or a zero-length span per row; widening it to
			// one pixel makes it visible.
			if(line && 
				scanlinesStart[i]!=-Integer.MAX_VALUE &&
				(scanlinesEnd[i]==-Integer.MAX_VALUE ||
				scanlinesEnd[i]==scanlinesStart[i]))
				scanlinesEnd[i]=scanlinesStart[i]+1;

			if(scanlinesStart[i]!=-Integer.MAX_VALUE &&
				scanlinesEnd[i]!=-Integer.MAX_VALUE){
				
				// There should be a faster way...
				boolean swap = false;
				int y = i;
				int len = scanlinesEnd[i]-scanlinesStart[i];
				// Spans may arrive right-to-left; the swap flag makes the data run from the
				// matching end.
				if(len<0){ // swap start and end
					swap = true;
					int tmp = scanlinesStart[i]; scanlinesStart[i]=scanlinesEnd[i];
					scanlinesEnd[i]=tmp;
					len=-len;
					}
	
				for(int j=0;j<len;j++){

					// There should be a faster way... (interpStart[y] is fixed for most part?)
					int x = scanlinesStart[y]+j;

					for(int n = 0; n < interpStart[y].length;n++){
						if(!swap)
							data[n] = interpStart[y][n] + (interpEnd[y][n]-interpStart[y][n])/len*j;
						else
							data[n] = interpEnd[y][n]+(interpStart[y][n]-interpEnd[y][n])/len*j;
					}

					// A pixel counts as edge when the row above is empty or does not cover its x,
					// e.g. the top row or a wider row below.
					boolean edge = i==0 || scanlinesStart[i-1]==-Integer.MAX_VALUE || scanlinesStart[i-1]>x || scanlinesEnd[i-1]<x ;

					sh.shade(x,y,data,edge);
				} //for x	
			}
		} // for y	
	}
	
	/** Frame reset */
	private void resetScanlines(){
		for(int i=0;i<scanlinesStart.length;i++){
			scanlinesStart[i]=-Integer.MAX_VALUE;
			scanlinesEnd[i]=-Integer.MAX_VALUE;
			for(int n = 0; n < interpStart[i].length;n++){
				interpStart[i][n]=Double.NaN;
				interpEnd[i][n]=Double.NaN;
			}
		}
	}
	
	/** Gets screen projected vertices and the per-vertex data at those vertices and
	  * converts them to scanlines. The first data value of each vertex is replaced
	  * by the vertex w coordinate.
		 vertices = {{x1,y1,z1,w1},{x2,y2,z2,w2},...}
		 */
	public void scanConvert(List vertices, List vertexData){
		
		int i=0;
		
		double[] firstv=null, lastv=null, firstd=null, lastd=null;
		
		// Must run before the edge walk; the NaN and -MAX_VALUE markers are what tell empty slots
		// apart.
		resetScanlines();
		
		// With fewer than three vertices the shape is drawn as a line.
		line=vertices.size()<3;
		
		for(i=0;i<vertices.size()-1;i++){
			final double v1[] = (double[])vertices.get(i);
			final double v2[] = (double[])vertices.get(i+1);			
			final double d1[] = (double[])vertexData.get(i);
			final double d2[] = (double[])vertexData.get(i+1);
			
			// Overwrites the caller's data arrays in place: slot 0 becomes w.
			d1[0] = v1[3];
			d2[0] = v2[3];
			
			interpolate(v1,v2,d1,d2);			
			
			if(i==0){
				firstv = v1; firstd = d1;
			}
			lastv = v2; lastd = d2;
		}
		// Closing edge from last back to first; with one vertex lastv stays null.
		interpolate(lastv,firstv,lastd,firstd);
		renderScanlines();
	}
}
