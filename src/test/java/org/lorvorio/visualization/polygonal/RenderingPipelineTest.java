package org.lorvorio.visualization.polygonal;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.lorvorio.visualization.polygonal.util.Utils3D;

public class RenderingPipelineTest {

	static List quad(double[]... v) {
		return new ArrayList(Arrays.asList(v));
	}

	static List data(int n) {
		List d = new ArrayList();
		for (int i=0; i<n; i++) d.add(new double[] { 0, 1 });
		return d;
	}

	static int grey(BufferedImage im, int x, int y) {
		return im.getRGB(x, y) & 0xff;
	}

	/** Eye at (100, 0, 20) looking along -x, z up: world -y is screen right, one unit a pixel at w' = 100. */
	@Test public void polygonLandsOnExpectedPixels() {
		// 100 × 100 image centred on the eye's line. The front quad covers pixels x 60..90, y
		// 10..40; the behind one would cover x 10..40, y 10..40.
		RenderingPipeline p = Utils3D.getRenderingPipeline(2, 100, 100, new ZShader(), new double[] { 100, 0, 20 }, new double[] { 0, 0, 20 }, null);
		double[] corner = { 0, -40, 30, 1 };
		List front = quad(corner, new double[] { 0, -10, 30, 1 }, new double[] { 0, -10, 60, 1 }, new double[] { 0, -40, 60, 1 });
		// three corners in the upper left, the fourth behind the eye: skipped
		List behind = quad(new double[] { 0, 40, 60, 1 }, new double[] { 0, 10, 60, 1 }, new double[] { 0, 10, 30, 1 }, new double[] { 150, 40, 30, 1 });
		// Each polygon is followed by a list with one entry per corner.
		BufferedImage im = Utils3D.renderRetained(p, Arrays.asList(front, data(4), behind, data(4)));
		assertTrue(grey(im, 75, 25) > 200);
		assertTrue(grey(im, 61, 39) > 200);
		assertEquals(0, grey(im, 25, 25));
		assertEquals(0, grey(im, 75, 75));
		// Inside the behind quad's area, which must stay empty because that quad is skipped.
		assertEquals(0, grey(im, 35, 20));
		assertEquals(0, grey(im, 55, 25));
		// Rendering must not transform the caller's vertices in place.
		assertArrayEquals(new double[] { 0, -40, 30, 1 }, corner, 0);
	}

	/** An oblique camera: a world point annotated by Utils3D lies on the polygon rendered around it. */
	@Test public void annotationsAgreeWithRenderedPixels() {
		RenderingPipeline p = Utils3D.getRenderingPipeline(2, 400, 300, new ZShader(), new double[] { 200, 60, 120 }, new double[] { 0, 0, 20 }, null);
		double[] at = { 10, -20, 30, 1 };
		List sq = quad(new double[] { 10, -24, 26, 1 }, new double[] { 10, -16, 26, 1 }, new double[] { 10, -16, 34, 1 }, new double[] { 10, -24, 34, 1 });
		BufferedImage im = Utils3D.renderRetained(p, Arrays.asList(sq, data(4)));
		BufferedImage ann = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Utils3D.renderAnnotations(Arrays.asList(at, at), ann.getGraphics(), p);
		int found = 0;
		for (int x=0; x<400; x++)
			for (int y=0; y<300; y++)
				if (ann.getRGB(x, y) != 0xff000000) {
					found++;
					assertTrue(grey(im, x, y) > 100);
					// Pixels 8 away up, left and right are already background, so the mark lies
					// inside the small 8-unit square.
					assertTrue(grey(im, x, y-8) + grey(im, x+8, y) + grey(im, x-8, y) == 0);
				}
		assertEquals(1, found);
	}

	/** Eye and light straight above a point: a surface seen edge-on or turned away gets no highlight, one facing them does. */
	@Test public void blinnHighlightFollowsSurfaceNormal() {
		RenderingPipeline p = new RenderingPipeline();
		p.setLights(new ArrayList(Arrays.asList(new double[][] { { 0, 0, 100 } })));
		p.getGlobalData().add(new double[] { 0, 0, 100 });
		BlinnShader s = new BlinnShader(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), p);
		// Edge-on gives 0.01, facing gives 0.91, turned away gives 0.
		assertEquals(0.01, s.phong(0, 0, new double[] { 0, 0, 0, 0, 1, 0, 0 }), 1e-9);
		assertEquals(0.91, s.phong(0, 0, new double[] { 0, 0, 0, 0, 0, 0, 1 }), 1e-9);
		assertEquals(0, s.phong(0, 0, new double[] { 0, 0, 0, 0, 0, 0, -1 }), 1e-9);
	}
}
