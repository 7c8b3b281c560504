package org.lorvorio.visualization.polygonal;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

/**
 * ARGB image with a z-buffer. Callers use y up from the bottom, so every set flips y.
 */
public class FrameBuffer {

	int w, h;

	BufferedImage im;

	double[] zBuffer;

	int tx;

	int ty;

	Color background;
	
	/**
	 * Ordered red, green, blue, alpha as the raster bands expect, each 0..255.
	 */
	double[] backSampl = new double[] { 0, 0, 0, 0 };

	boolean alpha = false;
	
	public FrameBuffer(int w, int h) {

		im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

		zBuffer = new double[w*h];

		background = Color.black;
		
		this.w = w;
		this.h = h;

		tx = w / 2;
		ty = h / 2;

	}

	public void setBackground(Color c) {
		background = c;
		backSampl[0] = c.getRed();
		backSampl[1] = c.getGreen();
		backSampl[2] = c.getBlue();
		backSampl[3] = c.getAlpha();
	}

	public void setAlphaEnabled(boolean enabled) {
		alpha = enabled;
	}
	
	public void set(int x, int y, float[] fArray) {

		WritableRaster r = im.getRaster();

		y = h-y;

		if (x>w-1 || x<0) return;
		if (y>h-1 || y<0) return;
		
		r.setPixel(x, y, fArray);

	}

	public void set(int x, int y, double[] dArray) {

		WritableRaster r = im.getRaster();

		y = h-y;
		
		if (x>w-1 || x<0) return;
		if (y>h-1 || y<0) return;

		r.setPixel(x, y, dArray);
				
	}
	
	// A smaller z is nearer and replaces a larger stored z; a larger z is ignored.
	public void set(int x, int y, double z, double[] dArray) {

		WritableRaster r = im.getRaster();

		y = h-y;
		
		// The index is computed before the bounds check, but it is only used after that check
		// passes.
		int ind = y*w+x;

		if (x>w-1 || x<0) return;
		if (y>h-1 || y<0) return;
		
		// Negative depths are never drawn.
		if (z<0) return;
		
		if (zBuffer[ind]<z) return;  // z is further away than the stored value, just ignore
		
		zBuffer[ind] = z;
		r.setPixel(x, y, dArray);
	}
	
	public void set(int x, int y, double z, float[] fArray) {

		WritableRaster r = im.getRaster();

		// visualization coordinate scheme has origin at bottom left.  so
		// subtract y coordinate from h to get correct position
		y = h-y;
		
		int ind = y*w+x;

		if (x>w-1 || x<0) return;
		if (y>h-1 || y<0) return;
		
		if (z<0) return;
		
		if (zBuffer[ind]<z) return;  // z is further away than the stored value, just ignore
		
		zBuffer[ind] = z;
		r.setPixel(x, y, fArray);
	}
	
	public BufferedImage getImage() {
		return im;
	}

	public int getWidth() {
		return w;
	}
	
	public int getHeight() {
		return h;
	}
	
	/**
	 * Must be called before each frame. It resets every depth to Double.MAX_VALUE, so until then
	 * the z-buffer holds zeros and only z = 0 passes.
	 */
	public void clear() {

		if (!alpha) {
			Graphics g = im.getGraphics();

			g.setColor(background);
			g.fillRect(0, 0, w, h);
		} else {
			WritableRaster r = im.getRaster();
			
			for (int i=0; i<w; i++) {
			for (int j=0; j<h; j++) {
			    r.setPixel(i, j, backSampl);
			}
			}
		}
		
		for (int i=0; i<zBuffer.length; i++) {
			zBuffer[i] = Double.MAX_VALUE;
		}
	}

}
