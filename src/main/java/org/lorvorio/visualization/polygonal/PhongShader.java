package org.lorvorio.visualization.polygonal;

import org.lorvorio.visualization.polygonal.util.PolyUtils;

import java.util.List;

/**
 * Per-pixel Blinn-Phong grey shading from the first light and the eye position in the pipeline's
 * global data. Both lists must be non-empty.
 */
public class PhongShader extends Shader {

	double[] dArray = { 0, 0, 0, 255 };

	double ambient;

	double diffuse;

	double specular;

	double Li = 1.0;

	double Kd = 0.4;

	double Ka = 0.1;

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

	RenderingPipeline rp;
	
	public PhongShader(RenderingPipeline rp) {
		this.rp = rp;
	}
	
	public void shade(int x, int y, double[] data, boolean isEdge) {
		
		// eye from origin, in scene coordinate system
		double[] vrp = (double[]) rp.getGlobalData().get(0); 
		
		double z = data[0];
		
		P[0] = data[1];
		P[1] = data[2];
		P[2] = data[3];

		N[0] = data[4];
		N[1] = data[5];
		N[2] = data[6];

		List lights = rp.getLights();
		L = (double[])lights.get(0); 
		
		// pl = L - P
		PolyUtils.minus(L, P, pl);
		PolyUtils.normalize(pl);
		
		ambient = Li * Ka;
		// The dot product is negative for surfaces facing away from the light; this is only
		// clamped in the total.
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
		
		// R = normalize(R), the half vector
		PolyUtils.normalize(R);
		specular = Ks * Math.pow(Math.max(0, PolyUtils.dot(N, R)), shininess);
		
		double I = ambient + diffuse + specular;
		if (I < 0) {
			I = 0;
		}
		if (I > 1) {
			I = 1;
		}
		I = I * 255;
		
		dArray[0] = I;
		dArray[1] = I;
		dArray[2] = I;
		
		fb.set(x, y, z, dArray);
	}
	
}
