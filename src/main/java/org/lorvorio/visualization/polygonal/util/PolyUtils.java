package org.lorvorio.visualization.polygonal.util;

/** Vector and matrix helpers for row vectors and 4x4 transforms (p' = p * M). */
public class PolyUtils {

	/** Perspective transform: x and y scaled by cot(fov/2), w' = eye-space z. */
	public static double[][] getProjectionTransform(double near, double far, double fov, double aspect) {
		// f is cot(fov/2); a 90 degree fov gives f = 1, so x and y pass unscaled before the divide
		// by w.
		double f = 1.0/Math.tan(fov/2.0);
		// After the divide by w' = z, z = near maps to 0 and z = far to 1: near 4, far 1000, z = 4
		// gives (1000*4 - 4*1000)/996 = 0.
		return new double[][] {
			{ f/aspect, 0, 0, 0 },
			{ 0, f, 0, 0 },
			{ 0, 0, far/(far-near), 1 },
			{ 0, 0, -near*far/(far-near), 0 } };
	}

	/** Fills Tv with the view of an eye at vrp looking at fp: columns u, v, n, last row the translation. */
	public static void getViewingTransform(double[] vrp, double[] fp, double[] up, double[][] Tv) {
		double[] n = new double[3], u = new double[3], v = new double[3];
		minus(fp, vrp, n);
		normalize(n);
		// If up is parallel to the view direction, u comes out zero and normalize leaves it zero.
		cross(up, n, u);
		normalize(u);
		// n and u are unit and perpendicular, so v needs no normalizing.
		cross(n, u, v);
		for (int i=0; i<3; i++) {
			Tv[i][0] = u[i];
			Tv[i][1] = v[i];
			Tv[i][2] = n[i];
			Tv[i][3] = 0;
		}
		// This row moves vrp to the origin of the u, v, n frame.
		Tv[3][0] = -dot(vrp, u);
		Tv[3][1] = -dot(vrp, v);
		Tv[3][2] = -dot(vrp, n);
		Tv[3][3] = 1;
	}

	private static void cross(double[] a, double[] b, double[] out) {
		out[0] = a[1]*b[2] - a[2]*b[1];
		out[1] = a[2]*b[0] - a[0]*b[2];
		out[2] = a[0]*b[1] - a[1]*b[0];
	}

	/** out = v * M */
	public static void matMult4(double[] v, double[][] M, double[] out) {
		// Results go to a scratch row first so out may be the same array as v.
		double[] r = new double[4];
		for (int j=0; j<4; j++)
			r[j] = v[0]*M[0][j] + v[1]*M[1][j] + v[2]*M[2][j] + v[3]*M[3][j];
		set(out, r);
	}

	public static void normalize(double[] v) {
		double l = Math.sqrt(dot(v, v));
		if (l != 0)
			mul(1.0/l, v, v);
	}

	public static double dot(double[] a, double[] b) {
		return a[0]*b[0] + a[1]*b[1] + a[2]*b[2];
	}

	public static void minus(double[] a, double[] b, double[] out) {
		for (int i=0; i<3; i++)
			out[i] = a[i] - b[i];
	}

	public static void plus(double[] a, double[] b, double[] out) {
		for (int i=0; i<3; i++)
			out[i] = a[i] + b[i];
	}

	public static void mul(double s, double[] v, double[] out) {
		for (int i=0; i<3; i++)
			out[i] = s*v[i];
	}

	/** Copies min(dst.length, src.length) components. */
	public static void set(double[] dst, double[] src) {
		System.arraycopy(src, 0, dst, 0, Math.min(dst.length, src.length));
	}

	/** Comma-separated components, e.g. "0.0,0.0,0.01". */
	public static String vectorToString(double[] v) {
		StringBuilder s = new StringBuilder();
		for (int i=0; i<v.length; i++)
			s.append(i==0 ? "" : ",").append(v[i]);
		return s.toString();
	}
}
