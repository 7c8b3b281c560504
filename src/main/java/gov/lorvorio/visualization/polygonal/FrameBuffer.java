/*
 * Keeps an ARGB image and a per-pixel depth array, writing colour samples with y counted upward
 * from the bottom; depth-tested writes keep the nearest value, and clear should run before them.
 */
package gov.lorvorio.visualization.polygonal;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public class FrameBuffer {

	int w, h;
		
	BufferedImage im;
	double[] zBuffer;
	int tx,ty;
	Color background;
	double[] backSampl = new double[]{0,0,0,0}; // default: transparent black

	boolean alpha = false;
	
	public FrameBuffer(int w, int h) {
		im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		
		zBuffer = new double[w*h];
		background = Color.white;
		
		this.w = w;
		this.h = h;
		
		this.tx = w/2;
		this.ty = h/2;
	}
	
	public void setBackground(Color c) {
		this.background = c;		
	}
	
	public void setAlphaEnabled(boolean b) {
		alpha = b;
	}
	
	public void set(int x, int y, float[] f) {
		
		WritableRaster r = im.getRaster();
		// Flips y: input h becomes image row 0 and input 1 becomes row h-1; input 0 and values
		// above h are dropped by the checks below.
		y = h - y;
		
		if (x > w-1 || x < 0) return;
		if (y > h-1 || y < 0) return;
		
		r.setPixel(x, y, f);
		
	}
	
	public void set(int x, int y, double[] f) {
	
		WritableRaster r = im.getRaster();
		y = h - y;
		
		if (x > w-1 || x < 0) return;
		if (y > h-1 || y < 0) return;
		
		r.setPixel(x, y, f);
	}
	
	public void set(int x, int y, double z, double[] f) {
	
		WritableRaster r = im.getRaster();
		y = h - y;
		
		final int ind = y*w + x;
				
		if (x > w-1 || x < 0) return;
		if (y > h-1 || y < 0) return;
		
		// Negative depths are discarded; a stored depth smaller than z wins, while an equal depth
		// is overwritten. Freshly allocated entries are 0.
		if (z < 0) return;
				
		if (zBuffer[ind] < z) return;
		
		zBuffer[ind] = z;
		r.setPixel(x, y, f);
		
	}
	
	public void set(int x, int y, double z, float[] f) {
	
		WritableRaster r = im.getRaster();
		y = h - y;
		
		final int ind = y*w + x;
				
		if (x > w-1 || x < 0) return;
		if (y > h-1 || y < 0) return;
		
		if (z < 0) return;
				
		if (zBuffer[ind] < z) return;
		
		zBuffer[ind] = z;
		r.setPixel(x, y, f);
		
	}
	
	public BufferedImage getImage() {
		return im;
	}
	
	public void clear() {
		// Without alpha the image is filled with the background colour; with alpha every pixel
		// becomes transparent black from backSampl.
		if (!alpha) {
			Graphics g = im.getGraphics();
			g.setColor(background);
			g.fillRect(0, 0, w, h);
		} else {
			WritableRaster r = im.getRaster();
			for (int i = 0; i < w; i++) {
				for (int j = 0; j < h; j++) {
					r.setPixel(i, j, backSampl);
				}
			}
		}
		// Depth resets to the largest double so any non-negative z passes the next test.
		for (int i = 0; i < zBuffer.length; i++) {
			zBuffer[i] = Double.MAX_VALUE;
		}
	}
	
}
