package gov.lorvorio.visualization.polygonal;

import gov.lorvorio.visualization.polygonal.util.PolyUtils;

import java.util.List;

public class PhongShader extends Shader {

	double[] dArray = new double[]{0,0,0,255};

	
	double Li = 1;
	double Kd = .4;       //Kd is the diffuse coefficient.
	double Ka = 0.1;      //Ka is the ambient coefficient.
	double Ks = 0.6;      //Ks is the specular coefficient.
	double Rx, Ry, Rz;
	double[] R = new double[]{0,0,1};  //R is the reflection vector.
	double Vx, Vy, Vz;                     //V is the viewer

	double[] V = new double[]{0,0,1};      // vector from the fragment to the viewpoint. 
	double[] N = new double[]{0,0,0};      // N looks to be the supposed normal of the surface
	double[] L = new double[]{0,0,0};      // light position
	double[] P = new double[]{0,0,0};      // a point on the plane.

	double[] pl = new double[]{0,0,0};
	double[] pl2 = new double[]{0,0,0};
	
	double[] eyeToPos = new double[]{0,0,0};

	// specular coeff.
	double shininess = 186.0;
	
	double diffuse,specular,ambient;
	
	RenderingPipeline rp;
	
	public PhongShader(RenderingPipeline rp) {
		this.rp = rp;
	}
	
	/**
	 * Implementation of the Phong shading algorithm.
	 * data[0] = z
	 * data[1-3] = point on plane
	 * data[4-6] = normal vector
	 */
	@SuppressWarnings("unchecked")
	public void shade(int x, int y, double[] data, boolean isEdge) {
		// Element 0 of the pipeline's global data must be the view reference point as a double[3].
		double[] vrp = (double[])rp.getGlobalData().get(0);
		
		double z = data[0];
		P[0] = data[1]; P[1] = data[2]; P[2] = data[3];
		N[0] = data[4]; N[1] = data[5]; N[2] = data[6];
		
		List lights = rp.getLights();
		// Only the first light is read, so the pipeline must hold at least one light or get(0)
		// throws.
		L = (double[])lights.get(0);
		
		// Get light direction vector (only the first light is used.)
		PolyUtils.minus(L, P, pl); 
		PolyUtils.normalize(pl);
		
		// Ambient
		ambient = Li*Ka;
		
		// Diffuse
		diffuse = PolyUtils.dot(pl,N) * Li * Kd;
		
		// Specular		
		PolyUtils.minus(vrp, P, V); // direction from the point to the view reference point
		PolyUtils.normalize(V);
		
		PolyUtils.plus(V, pl, R); // R = V+L
		// R is normalized into the half vector between V and L, and the surface normal from data
		// is used for both the diffuse and specular terms.
		PolyUtils.normalize(R); // R = normalized (V+L)
		
		// With shininess 186 the highlight is very narrow: a dot of 0.99 gives about 0.15 before
		// Ks.
		specular = Math.pow(Math.max(0, PolyUtils.dot(N, R)), shininess) * Ks;
		
		double I = ambient + diffuse + specular;
		// Diffuse is negative for faces turned away from the light, so the sum is clamped to 0..1
		// before scaling to 0..255.
		if (I < 0) I = 0;
		if (I > 1) I = 1;
		
		I = I * 255;
		
		dArray[0] = I; dArray[1] = I;
		dArray[2] = I;
		
		fb.set(x, y, z, dArray);
	}

	
}
