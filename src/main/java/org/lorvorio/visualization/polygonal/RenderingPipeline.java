package org.lorvorio.visualization.polygonal;

import org.lorvorio.visualization.polygonal.util.PolyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Projects the current polygon (world vertices {x,y,z,1} as row vectors, p * Tv * Tp) to the screen
 * (x'*W/w', y'*H/w', w' the eye distance) and scan-converts it with the current shader.
 */
public class RenderingPipeline {

	Shader shader;
	List lights;
	FrameBuffer fb;
	ScanConverter sc;
	double[][] Tp, Tv;
	List globalData = new ArrayList();
	List vertices, vertexData;

	public void setShader(Shader shader) { this.shader = shader; }
	public void setLights(List lights) { this.lights = lights; }
	public List getLights() { return lights; }
	public void setFrameBuffer(FrameBuffer fb) { this.fb = fb; }
	public FrameBuffer getFrameBuffer() { return fb; }
	public void setScanConverter(ScanConverter sc) { this.sc = sc; }
	public void setProjectionTransform(double[][] Tp) { this.Tp = Tp; }
	public double[][] getProjectionTransform() { return Tp; }
	public void setViewingTransform(double[][] Tv) { this.Tv = Tv; }
	public double[][] getViewingTransform() { return Tv; }
	/** Shared data for the shaders; index 0 holds the eye position. */
	public List getGlobalData() { return globalData; }
	public void setVertices(List vertices) { this.vertices = vertices; }
	public void setVertexData(List vertexData) { this.vertexData = vertexData; }

	/** Draws the current polygon; a polygon with a vertex behind the eye is skipped. */
	public void render() {
		List projected = new ArrayList();
		// eye is overwritten for each vertex. p must be new each time because it is kept in
		// projected.
		double[] eye = new double[4];
		for (int i=0; i<vertices.size(); i++) {
			double[] p = new double[4];
			PolyUtils.matMult4((double[])vertices.get(i), Tv, eye);
			PolyUtils.matMult4(eye, Tp, p);
			// A w' of zero or less means the vertex is at or behind the eye. Dividing by it would
			// blow up or mirror the point, so the whole polygon is dropped.
			if (p[3] <= 0) return;
			// For example, x' = 0.5 and w' = 2 on a 300-wide buffer give 75. The scan converter
			// then adds half the width.
			p[0] = p[0]*fb.getWidth()/p[3];
			p[1] = p[1]*fb.getHeight()/p[3];
			projected.add(p);
		}
		// The frame buffer is set again on each render, so a shader swapped in between polygons
		// still writes to this buffer.
		shader.setFrameBuffer(fb);
		sc.setShader(shader);
		// scanConvert overwrites slot 0 of each vertexData array with that vertex's w.
		sc.scanConvert(projected, vertexData);
	}
}
