package org.lorvorio.visualization.polygonal;

import org.lorvorio.visualization.polygonal.util.PolyUtils;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;

/**
 * Shades each pixel with the brighter of an environment-map lookup and a Phong term, as a grey
 * level.
 */
public class BlinnShader extends Shader {

	double[] darray = {0, 0, 0, 255};

	BufferedImage envMap;
	
	double[] n = { 1, 0, 0 };
	
	double[] r = { 0, 0, 0 };

	double[] e = { 0, 0, 0};
	
	double[] p = { 0, 0, 0};

	RenderingPipeline rp;
	
	public BlinnShader(BufferedImage bi, RenderingPipeline rp) {
		envMap = bi;
		this.rp = rp;
		// Width and height are kept minus one so scaled lookups stay inside the image. A
		// one-pixel-wide or one-pixel-high map makes the modulo below divide by zero.
		w = envMap.getWidth()-1;
		h = envMap.getHeight()-1;
	}

	int w, h;
	
	double[] sin, cos;
	
	public void shade(int x, int y, double[] data, boolean isEdge) {
		double z = data[0];
		
		e[0] = x;
		e[1] = y;
		e[2] = z;
		PolyUtils.normalize(e);
		
		n[0] = data[4];
		n[1] = data[5];
		n[2] = data[6];

		double envIntensity = readEnvMap();
		double phongIntensity = phong(x, y, data);
		
		if (phongIntensity > envIntensity) {
			envIntensity = phongIntensity;
		}
		
		if (envIntensity<0) envIntensity = 0;
		if (envIntensity>1) envIntensity = 1;
		
		darray[0] = envIntensity*255.0;
		darray[1] = envIntensity*255.0;
		darray[2] = envIntensity*255.0;
		
		fb.set(x, y, z, darray);
	}

	int ctr = 0;
	double ang = 0;
	
	private double readEnvMap() {
		
		ang += 0.001;
		ctr++;
		
		reflect(e, n);
		
		// values of r are -1 < r < 1
		double theta = Math.atan(r[1]/r[0]);
		double rho = Math.acos(r[2]);
		
		double cx = Math.cos(rho)*Math.sin(theta);
		double cy = Math.sin(rho)*Math.sin(theta);
		
		// abs, the modulo and the clamps keep x and y inside the map.
		int x = ((int)(Math.abs(cx)*w))%w;
		int y = ((int)(Math.abs(cy)*h))%h;

		if (x<0) x=0;
		if (y<0) y=0;
		
		Raster r = envMap.getRaster();
		
		double ret = r.getSampleDouble(x, y, 0);
		ret += r.getSampleDouble(x, y, 1);
		ret += r.getSampleDouble(x, y, 2);
		
		ret = ret/3.0;
		ret = ret/255.0;
		
		return ret;
	}
	
	/**
	 * Writes the cross product v × n into the field r, not a mirror reflection.
	 */
	private void reflect(double[] v, double[] n) {
		
		r[0] = v[1]*n[2] - n[1]*v[2];
		r[1] = v[2]*n[0] - n[2]*v[0];
		r[2] = v[0]*n[1] - n[0]*v[1];
		
	}
	
	double[] dArray = { 0, 0, 0, 255 };

	double ambient;

	double diffuse;

	double specular;

	double Li = 1.0;

	double Kd = 0.3;

	double Ka = 0.01;

	double Ks = 0.6;

	double Rx;

	double Ry;

	double Rz;

	double[] R = { 0, 0, 1 };

	double Vx;

	double Vy;

	double Vz;

	double[] V = { 0, 0, 1 };

	double[] N = { 0, 0, 0 };
	
	double[] L = { 0, 0, 0 };

	double[] P = { 0, 0, 0 };
	
	// point to light, and point to light reflected from viewer to point
	double[] pl = { 0, 0, 0 };
	
	double[] pl2 = { 0, 0, 0 };
	
	double[] eyeToPos = { 0, 0, 0 };
	
	double shininess = 186;

	/**
	 * Same lighting as PhongShader.shade, but returns an intensity in [0, 1] instead of writing
	 * the pixel. Stores the half vector in R and keeps the data-derived N.
	 */
	public double phong(int x, int y, double[] data) {

		// eye from origin, in scene coordinate system
		double[] vrp = (double[]) rp.getGlobalData().get(0); 

		double z = data[0];
		
		L = (double[])rp.getLights().get(0); 
		
		P[0] = data[1];
		P[1] = data[2];
		P[2] = data[3];

		N[0] = data[4];
		N[1] = data[5];
		N[2] = data[6];

		// pl = L - P
		PolyUtils.minus(L, P, pl);
		PolyUtils.normalize(pl);
		
		ambient = Li * Ka;
		diffuse = PolyUtils.dot(pl, N) * Li * Kd;

		// V = vrp - P
		PolyUtils.minus(vrp, P, V);
		PolyUtils.normalize(V);

		// R = N*(V.L) - V ...
		//     Blinn-Phong: special case where V = R (looking along normal)
		// is  N*(N.L) - L
		// but we use that  R + V = N*(N.L)
		// and we calc  N(L+V) instead

		// R = L + V
		PolyUtils.plus(V, pl, R);
		
		// R = normalized half vector
		PolyUtils.normalize(R);
		specular = Ks * Math.pow(Math.max(0, PolyUtils.dot(N, R)), shininess);
		
		double I = ambient + diffuse + specular;
		if (I < 0) {
			I = 0;
		}
		if (I > 1) {
			I = 1;
		}
		return I;
	}

}
