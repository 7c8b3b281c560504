/*
 * Fills one polygon per scanConvert call: each edge is walked row by row, recording per row the x
 * ends and the per-vertex values interpolated there. Each row with both ends is then filled,
 * handing the shader linearly interpolated values and an edge flag. Vertex x and y are shifted by
 * half the screen size.
 */
package gov.lorvorio.visualization.polygonal;

import java.util.List;

/**
 * Performs scanline conversion.
 * Uses a digital differential analyzer (DDA) for the polygon edges.
 */
public class ScanConverter {

	Shader sh;
	
	/**
	 * Per-row x ends and their values; Integer.MIN_VALUE+1 and NaN mark empty slots.
	 */
	int[]  scanlinesStart;
	int[]  scanlinesEnd;
	double[][] interpStart;
	double[][] interpEnd;

	int w = 300; // screen size

	int oy = 0;
	int ox = 0;
	
	public ScanConverter(int sizex, int sizey, int numDatas) {
		scanlinesStart = new int[sizey];
		scanlinesEnd = new int[sizey];
		interpStart = new double[sizey][numDatas];
		interpEnd = new double[sizey][numDatas];
		data = new double[numDatas];
		oy = sizey/2;
		ox = sizex/2;
		w = sizex;
	}

	public void setShader(Shader sh) {
		this.sh = sh;
	}
	
	private double[] data;

	private void DDA(int x1, int y1, int x2, int y2, double[] ip1, double[] ip2) {

		int dx = x2 - x1;
		int dy = y2 - y1;
		// One step per row, so a horizontal edge adds nothing and the row at y2 is left to the
		// next edge.
		int steps = Math.abs(dy);
		double x_inc = (double)dx / (double)steps;
		double y_inc = (double)dy / (double)steps; 
		for ( int i = 0; i < steps; i++) {
			final double x = x1 + i*x_inc;
			final double y = y1 + i*y_inc;

			int yi = ((int)Math.round(y))+oy;			
			int xi = ((int)Math.round(x))+ox;
			

			// interpolate interp data
			for ( int j = 0; j < interpStart[0].length; j++) {
				double ip_inc = (ip2[j]-ip1[j])/steps;
				double ival = ip1[j] + (i*ip_inc);
				if (yi < scanlinesStart.length && yi >= 0) {
					if (Double.isNaN(interpStart[yi][j])) 
						interpStart[yi][j] = ival;
					else
						interpEnd[yi][j] = ival;
				}
			}

			if (yi < scanlinesStart.length && yi >= 0) {
				
				// x is clamped to 0..w; only the first two edges reaching a row set its x ends.
				if (xi > w) {
					xi = w;
				}
				if (xi < 0) {
					xi = 0;
				}
				if (scanlinesStart[yi] == Integer.MIN_VALUE+1) 
					scanlinesStart[yi] = (int)xi;
				else {
					if (scanlinesEnd[yi] == Integer.MIN_VALUE+1) 
						scanlinesEnd[yi] = (int)xi;
				}
					
			}    

		}
	}

	private void interpolate(double[] v1, double[] v2, double[] d1, double[] d2) {
		// Puts the lower-y endpoint first, moving its data array with it.
		if (v2[1] < v1[1]) {
			double[] temp = v1;
			v1 = v2;
			v2 = temp;
			temp = d1;
			d1 = d2;
			d2 = temp;
		}		    				
		DDA((int)Math.ceil(v1[0]), (int)Math.ceil(v1[1]), (int)Math.ceil(v2[0]), (int)Math.ceil(v2[1]), d1, d2);			
	}

	private void renderScanlines() {
		for ( int i = 0; i < scanlinesStart.length; i++) {
			if (scanlinesStart[i] == Integer.MIN_VALUE+1) continue;
			if (scanlinesEnd[i] == Integer.MIN_VALUE+1) continue;
			
			boolean swap = false;
			int y = i;
			int len = scanlinesEnd[i] - scanlinesStart[i];
				// A reversed row is swapped in place and its values are interpolated from
				// interpEnd instead.
				if (len < 0) {
					swap = true;
					int tmp = scanlinesStart[i];
					scanlinesStart[i] = scanlinesEnd[i];
					scanlinesEnd[i] = tmp;
					len = -len;
				}
			// Start 10, end 14 draws x 10..13; at x 12 each value is halfway from start to end.
			for ( int j = 0; j < len; j++) {				  
				int x = scanlinesStart[y]+j;
				
				// interpolate x
				for ( int n = 0; n < interpStart[y].length; n++) {					
					if (!swap) 
					data[n] = interpStart[y][n] + ((interpEnd[y][n] - interpStart[y][n])/len)*j;				
					else
						data[n] = interpEnd[y][n] + ((interpStart[y][n] - interpEnd[y][n])/len)*j;				
				}							
				
				// Edge if last in its row, or if row i-1 is empty or does not span x; the table
				// row itself is passed as y.
				boolean edge = j == len-1 ? true : false || (i != 0 ? (scanlinesStart[i-1] == Integer.MIN_VALUE+1 || scanlinesStart[i-1] > x || scanlinesEnd[i-1] < x) : false);
				sh.shade(x,y,data, edge);
			}				  
		}	
	}

	private void resetScanlines() {
		for ( int i = 0; i < scanlinesStart.length; i++) {
			scanlinesStart[i] = Integer.MIN_VALUE+1;
			scanlinesEnd[i] = Integer.MIN_VALUE+1;		
			for ( int n = 0; n < interpStart[i].length; n++) {					
				interpStart[i][n] = Double.NaN;				
				interpEnd[i][n] = Double.NaN;				
			}	
		}
	}

	@SuppressWarnings("unchecked")
	public void scanConvert(List vertices, List perVertexData) { // polygon vertices, per-vertex interp data

		// Expects at least two vertices with one data array each.
		double[] firstv = null, lastv = null, firstd = null, lastd = null;
		int i = 0;
		
		/*
		 * 1. reset scanline tables
		 */
		resetScanlines();

		/*
		 * 2. run DDA
		 */
		for (i = 0; i < vertices.size()-1; i++) {

			final double[] v1 = (double[])vertices.get(i);
			final double[] v2 = (double[])vertices.get(i+1);

			final double[] d1 = (double[])perVertexData.get(i);
			final double[] d2 = (double[])perVertexData.get(i+1);

			// Overwrites d[0] in the caller's arrays with the vertex depth v[3].
			d1[0] = v1[3];
			d2[0] = v2[3];
			
			interpolate(v1,v2,d1,d2);
			if (i == 0) { firstv = v1; firstd = d1; }
			lastv = v2;
			lastd = d2;
		}

		// complete the polygon. 
		interpolate(lastv, firstv, lastd, firstd);

		/*
		 * 3. render pixels
		 */
		renderScanlines();
	}

}
