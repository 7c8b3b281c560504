/*
 * Renders graph components into an offscreen image and counts the pixels that are exactly
 * Color.blue to check that a curve was drawn. It also checks the tic values of an axis under a
 * locale with a comma decimal separator.
 */
package org.lorvorio.visualization.graphs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The graph demo draws its two curves (the blue one over the other) on its GraphCanvas. */
public class GraphDemoTest {
	@Test public void demoDrawsItsCurves() throws Exception {
		final BufferedImage img = new BufferedImage(500, 450, BufferedImage.TYPE_INT_RGB);
		// The frame is built, painted and disposed on the event dispatch thread, and invokeAndWait
		// returns only after that, so the image is complete before counting.
		SwingUtilities.invokeAndWait(() -> {
			org.lorvorio.visualization.graphs.Test demo = new org.lorvorio.visualization.graphs.Test();
			demo.setSize(500, 450);
			demo.setVisible(true);
			Container c = demo.getContentPane();
			c.paint(img.createGraphics());
			demo.dispose();
		});
		int blue = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) == Color.blue.getRGB()) blue++;
		assertTrue("blue curve pixels: " + blue, blue > 100);
	}

	@Test public void drawsATwoPointCurve() throws Exception {
		final BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			GraphCanvas c = new GraphCanvas();
			c.setSize(300, 300);
			// Turns antialiasing off so the line is less likely to be drawn in blended shades that
			// the exact RGB comparison would not count.
			c.setAntialiasingEnabled(false);
			XYGraph g = new XYGraph();
			g.setX(new double[] {0, 1});
			g.setY(new double[] {0, 1});
			g.setColor(Color.blue);
			c.addGraph(g);
			c.render(img.createGraphics());
		});
		int blue = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) == Color.blue.getRGB()) blue++;
		assertTrue("blue line pixels: " + blue, blue > 100);
	}

	@Test public void ticsOfANegativeRangeInAFinnishLocale() {
		Locale old = Locale.getDefault();
		Locale.setDefault(Locale.forLanguageTag("fi-FI"));
		try {
			Axis a = new Axis();
			a.setTics(-1, 1, 4, Axis.AXIS_Y);
			// The range -1 to 1 in 4 steps gives five tics, 0.5 apart.
			assertArrayEquals(new double[] {-1, -0.5, 0, 0.5, 1}, a.getTics(Axis.AXIS_Y), 0);
		} finally {
			// Restores the default locale, which is global to the JVM, so later tests are not
			// affected.
			Locale.setDefault(old);
		}
	}
}
