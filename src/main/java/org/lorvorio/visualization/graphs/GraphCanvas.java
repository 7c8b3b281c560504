/*
 * Draws a coordinate axis, a list of graphs and two lists of annotations onto a Swing panel,
 * either by way of a cached ARGB image or straight onto the paint graphics, and prints the same
 * content as one page through Printable. Nothing is drawn by paint or refresh until start has been
 * called. Each render pass recomputes the insets, sizes and places the axis, and sets up
 * translated and mirrored graphics so that plot coordinates start at the axis origin with y
 * pointing up. It then draws the below-annotations, grid, graphs, axis, highlighted selection and
 * above-annotations, in that order. Annotation lists are read as an ordered command stream in
 * which Font and Color objects change drawing state and shapes, lines, strings and images are
 * drawn.
 */
package org.lorvorio.visualization.graphs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 <p>GraphCanvas container class for holding and rendering graphs.</p>
 <p>
 GraphCanvas is intented to be used through its only public constructor. A GraphCanvas holds a single axis and any number of
 Graphs. GraphCanvas is used simply by putting it in a GUI container and setting the GraphCanvas axis and adding the Graphs
 to draw.
 </p>
 */
public class GraphCanvas extends JPanel implements Printable {
    /**
     * Graphs drawn in list order; addGraph keeps nulls out and render also skips nulls, since
     * getGraphs hands the live list to callers.
     */
    List graphs;
    List shapes;
    /**
     * Annotations drawn last, over graphs and axis, without the plot-area clip that the graph
     * layer uses.
     */
    List annotations;
    /**
     * Maps data values to pixel offsets from its origin; render overwrites its size and location
     * on every pass.
     */
    Axis axis;
    /**
     * Flips y so that, after translating to the axis origin at the bottom-left of the plot area,
     * positive y goes up the screen.
     */
    AffineTransform mirror;
    /**
     * Applied a second time before drawing text and images at data points so they come out
     * upright; their y is then negated to compensate.
     */
    AffineTransform t;
    AffineTransform xt;
    AffineTransform yt;
    /**
     * Graph drawn last with a translucent red fill in render; it is left out of the normal graph
     * loop.
     */
    Graph selected;
    /**
     * Pixel margin between panel edge and plot area; unless setXInset was called, render replaces
     * it with width / 6.5, e.g. 800 wide gives 123.
     */
    int xInset = 30;
    int yInset = 30;
    /**
     * Offscreen buffer that refresh, setSize and paint render into; paint copies it to the screen.
     */
    BufferedImage im;
    /**
     * While true, paint only copies im without re-rendering, so adding graphs or annotations shows
     * only after refresh or a size change.
     */
    boolean isUpToDate = false;
    /**
     * When false, render fills with black and renderFHG with a fully transparent color instead of
     * the panel background.
     */
    boolean clearToBack = true;
    RenderingHints hints;
    public static Font FONT_SERIF12 = new Font("Serif", Font.PLAIN, 12);
    public static Font FONT_SERIF10 = new Font("Serif", Font.PLAIN, 10);
    public static Font FONT_SERIF8 = new Font("Serif", Font.PLAIN, 8);
    /**
     * Gate checked by paint and refresh; set only by start.
     */
    boolean started = false;

    /**
     * Markers are matched by identity (==), so only these exact objects act as commands; an XOR
     * marker must be followed in the list by the Color to XOR with.
     */
    public static Object ANNOTATION_XOR = new Integer(1);
    /**
     * Rectangles after this marker are filled instead of outlined, until ANNOTATION_STOP_FILL is
     * met.
     */
    public static Object ANNOTATION_FILL = new Integer(2);
    public static Object ANNOTATION_STOP_FILL = new Integer(3);

    /**
     * Annotations drawn before the grid and graphs, with the graph layer's clip and transform, so
     * they lie underneath everything else.
     */
    private Vector annotBelow;

    /**
     Constructor
     */
    public GraphCanvas() {
        // Vector gives synchronized add and get, but the render loops iterate without locking the
        // list.
        graphs = new Vector<>();
        annotations = new Vector<>();
        annotBelow = new Vector<>();
        mirror = AffineTransform.getScaleInstance(1, -1);
        t = AffineTransform.getScaleInstance(1, -1);
        xt = AffineTransform.getRotateInstance(-Math.PI / 2);
        axis = new Axis();
        // Default data range 0 to 1 on both axes until a caller sets its own.
        axis.setMinMax(0, 0, 1, 1);
        // Starts empty; the two hints below are applied to every graphics object at the start of
        // each render.
        hints = new RenderingHints(null);
        hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    /**
     * Takes effect at the next render, since hints are copied onto the graphics only then.
     */
    public void setAntialiasingEnabled(boolean enabled) {
        if (!enabled) {
            hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        } else {
            hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
    }

    /**
     * This adds a graph to the canvas
     *
     * @param g a graph to add
     */

    public void addGraph(Graph g) {
        // A null graph is ignored silently.
        if (g == null) {
            return;
        }
        graphs.add(g);
    }

    public List getGraphs() {
        return graphs;
    }

    public void addAnnotation(Object o) {
        annotations.add(o);
    }

    /**
     * below selects the list drawn under the graphs; otherwise the annotation goes to the list
     * drawn on top.
     */
    public void addAnnotation(Object o, boolean below) {
        if (!below) {
            annotations.add(o);
        } else {
            annotBelow.add(o);
        }
    }

    /**
     * Controls both the grid and the axis drawing; setPaintAxis and setDrawAxis both write this
     * field.
     */
    boolean paintAxis = true;

    public void setPaintAxis(boolean paint) {
        paintAxis = paint;
    }

    public List getAnnotations() {
        return annotations;
    }

    /**
     * Returns the live list, so callers may add commands directly.
     */
    public List getAnnotations(boolean below) {
        if (!below) {
            return annotations;
        }
        return annotBelow;
    }

    /**
     * This sets the canvas axis
     *
     * @param axis an Axis to use
     */
    public void setAxis(Axis axis) {
        this.axis = axis;
    }

    /**
     * This returns the canvas axis
     *
     * @return the canvas axis
     */
    public Axis getAxis() {
        return axis;
    }

    public int getXInset() {
        return xInset;
    }

    public int getYInset() {
        return yInset;
    }

    public void setDrawAxis(boolean paint) {
        paintAxis = paint;
    }

    /**
     * This starts the canvas. This also completes the <b>constructor</b> call. After start() has been called the canvas is
     * ready to be used.
     */
    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public void setSelected(Graph g) {
        selected = g;
    }

    public Graph getSelected() {
        return selected;
    }

    /**
     * Clamps to at least 1x1 because BufferedImage rejects zero or negative sizes, which getWidth
     * and getHeight return before layout.
     */
    private void newImage(int x, int y) {
        if (x <= 0) {
            x = 1;
        }
        if (y <= 0) {
            y = 1;
        }
        im = new BufferedImage(x, y, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * This redraws the GraphCanvas
     */
    public void refresh() {
        // Returns silently before start; reuses the buffer when its size still matches the panel,
        // and only updates im, leaving display to a later paint.
        if (!started) {
            return;
        }
        if ((im == null) || (im.getHeight() != getHeight()) || (im.getWidth() != getWidth())) {
            newImage(getWidth(), getHeight());
        }
        render(im.getGraphics());
        isUpToDate = true;
    }

    public BufferedImage getImage() {
        return im;
    }

    /**
     * Fixes the margin and marks it so render no longer recomputes it from the panel width.
     */
    public void setXInset(int xInset) {
        this.xInset = xInset;
        xInsetSet = true;
    }

    public void setYInset(int yInset) {
        this.yInset = yInset;
        yInsetSet = true;
    }

    /**
     * When true, paint renders straight onto its graphics and never touches im or isUpToDate.
     */
    boolean forceRender = false;

    public void setClearToBackground(boolean enabled) {
        clearToBack = enabled;
    }

    /**
     * Same effect as assigning forceRender directly.
     */
    public void setRenderOnPaint(boolean enabled) {
        forceRender = enabled;
    }


    /**
     * Draws the whole canvas onto g; the axis is resized here, so any code reading axis size sees
     * the values of the latest pass.
     */
    public void render(Graphics g) {

        Graphics2D g2d = (Graphics2D) g;
        // Separate copies let the graph layer and the annotation layer take their own clip and
        // transform without changing g2d, which keeps drawing grid and axis.
        Graphics2D gGraphs = (Graphics2D) g.create();
        Graphics2D gAnnotations = (Graphics2D) g.create();

        g2d.setRenderingHints(hints);
        gGraphs.setRenderingHints(hints);
        gAnnotations.setRenderingHints(hints);

        int w = getWidth();
        int h = getHeight();

        // The full panel is filled first, so each pass fully overwrites a reused buffer.
        if (clearToBack) {
            g2d.setColor(getBackground());
            g2d.fillRect(0, 0, w, h);
        } else {
            g2d.setColor(Color.black);
            g2d.fillRect(0, 0, w, h);
        }

        Rectangle clip = new Rectangle(xInset - 1, yInset - 1, axis.getSize(Axis.AXIS_X) + 3, axis.getSize(Axis.AXIS_Y) + 3);

        // Insets are recomputed before sizing the axis: a panel 800 by 600 gives xInset 123 and
        // yInset 92.
        if (!xInsetSet) {
            xInset = (int) (w / 6.5);
        }
        if (!yInsetSet) {
            yInset = (int) (h / 6.5);
        }

        if (axis == null) {
            return;
        }

        // Plot area is the panel minus both margins, e.g. 800 - 246 = 554 wide and 600 - 184 = 416
        // high.
        axis.setSize(w - 2 * xInset, h - 2 * yInset);
        // Axis origin sits at the bottom-left of the plot area, here (123, 508) in panel pixels.
        axis.setLocation(new Point(0 + xInset, h - yInset));

        Iterator iter = graphs.iterator();

        // Clip runs one pixel outside the plot area and is 3 pixels larger, so lines lying on the
        // border are not cut.
        gGraphs.setClip(xInset - 1, yInset - 1, axis.getSize(Axis.AXIS_X) + 3, axis.getSize(Axis.AXIS_Y) + 3);
        // Translate then flip: plot point (x, y) lands at panel pixel (123 + x, 508 - y) in the
        // example.
        gGraphs.translate(axis.getLocation().getX(), axis.getLocation().getY());
        gGraphs.transform(mirror);

        gAnnotations.translate(axis.getLocation().getX(), axis.getLocation().getY());
        gAnnotations.transform(mirror);

        // Below-annotations use the graph layer, so they share its clip and mirrored space.
        renderAnnotations(gGraphs, annotBelow);


        g2d.setColor(Color.black);
        g2d.getClip();
        g2d.getTransform();
        g2d.translate(axis.getLocation().getX(), axis.getLocation().getY());
        g2d.transform(mirror);
        if (paintAxis) {
            // Grid goes down before the graphs so they cover it, while the axis itself is drawn
            // after them.
            axis.renderGrid(this, g2d);
        }

        while (iter.hasNext()) {
            Graph gr = (Graph) iter.next();
            // The selected graph is skipped here so it can be drawn once, last and on top.
            if ((gr != null) && (gr != selected)) {
                gr.render(this, gGraphs, axis);
            }
        }
        if (paintAxis) {
            axis.render(this, g2d);
        }

        if (selected != null) {
            // Fill and color are forced only for this draw and then restored, so the selected
            // graph keeps its own settings for later passes.
            boolean old = selected.isFilled();
            selected.setFilled(true);
            Color oldC = selected.getColor();
            selected.setColor(new Color(1f, 0f, 0f, 0.5f));
            selected.render(this, gGraphs, axis);
            selected.setColor(oldC);
            selected.setFilled(old);
        }
        gGraphs.dispose();
        // Above-annotations are drawn with gAnnotations, which has the axis transform but no plot
        // clip.
        renderAnnotations(gAnnotations, annotations);
    }

    /**
     * Reused rectangle for Rectangle2D annotations, avoiding an allocation per item.
     */
    private Rectangle2D temp = new Rectangle2D.Double();

    /**
     * Reads annot as commands in order; Font and Color apply in both passes, and drawing state
     * such as color, font and XOR mode carries over from item to item.
     */
    public void renderAnnotations(Graphics g, List annot) {
        boolean fill = false;
        Graphics2D g2d = (Graphics2D) g;
        int w = getWidth();
        int h = getHeight();

        // Entry clip, saved so pixel-coordinate items can restore it after axis-coordinate items
        // narrow it to the plot area.
        Shape clip = g2d.getClip();

        boolean screencs = false;

        // first pass draws screen-coordinate annotations, second pass axis-coordinate ones
        for (int s = 0; s < 2; s++) {
            Iterator iter = annot.iterator();
            // First pass draws pixel-coordinate items, second pass data-value items, so data-value
            // items are painted over pixel ones.
            screencs = !screencs;
            while (iter.hasNext()) {
                Object ann = iter.next();

                // Consumes the next element as the XOR color; a non-Color there throws
                // ClassCastException, and a marker at the end of the list throws
                // NoSuchElementException.
                if (ann == ANNOTATION_XOR) {
                    g2d.setXORMode((Color) iter.next());
                }

                if (ann == ANNOTATION_FILL) {
                    fill = true;
                }
                if (ann == ANNOTATION_STOP_FILL) {
                    fill = false;
                }

                // Only java.awt.Rectangle is taken as pixel coordinates. Rectangle is itself a
                // Rectangle2D, so it is excluded from the axis-value branch below.
                if ((ann instanceof Rectangle) && screencs) {
                    // Coordinates are read in the graphics' current transform, which render leaves
                    // at the axis origin with y pointing up.
                    Rectangle r = (Rectangle) ann;
                    Dimension d = r.getSize();
                    if (fill) {
                        g2d.fillRect(r.x, r.y, d.width, d.height);
                    } else {
                        g2d.drawRect(r.x, r.y, d.width, d.height);
                    }
                }

                if ((ann instanceof Rectangle2D) && !(ann instanceof Rectangle) && !screencs) {
                    Rectangle2D r = (Rectangle2D) ann;

                    // Both corners are converted from data values to pixel offsets, and min and
                    // abs below keep the rectangle's width and height positive when the ends come
                    // out reversed.
                    int x1 = (int) axis.getAxisCoordinateForValue(r.getX(), Axis.AXIS_X);
                    int x2 = (int) axis.getAxisCoordinateForValue(r.getX() + r.getWidth(), Axis.AXIS_X);

                    int y1 = (int) axis.getAxisCoordinateForValue(r.getY(), Axis.AXIS_Y);
                    int y2 = (int) axis.getAxisCoordinateForValue(r.getY() + r.getHeight(), Axis.AXIS_Y);
                    // Width is capped at the distance from x1 to the panel width: x1 = 500, x2 =
                    // 900, w = 800 gives min(400, 300) = 300.
                    temp.setRect(Math.min(x1, x2), Math.min(y1, y2), Math.min(Math.abs(x2 - x1), Math.abs(w - x1)),
                            Math.min(Math.abs(y2 - y1), Math.abs(h - y1)));

                    if (fill) {
                        g2d.fill(temp);
                    } else {
                        g2d.draw(temp);
                    }
                }

                // From here one else-if chain handles state, lines, images and strings; the shape
                // tests above run separately for each item.
                if (ann instanceof Font) {
                    Font font = (Font) ann;
                    g2d.setFont(font);
                } else if ((ann instanceof double[]) && !screencs) {
                    double[] l = (double[]) ann;
                    g2d.setClip(0, 0, axis.getSize(Axis.AXIS_X), axis.getSize(Axis.AXIS_Y));
                    int x1 = (int) axis.getAxisCoordinateForValue(l[0], Axis.AXIS_X);
                    int y1 = (int) axis.getAxisCoordinateForValue(l[1], Axis.AXIS_Y);
                    int x2 = (int) axis.getAxisCoordinateForValue(l[2], Axis.AXIS_X);
                    int y2 = (int) axis.getAxisCoordinateForValue(l[3], Axis.AXIS_Y);

                    g2d.drawLine(x1, y1, x2, y2);
                } else if (ann instanceof Image) {
                    // The location element is consumed in both passes, so in the pass that does
                    // not draw the image its location is still skipped and not read as a separate
                    // item.
                    Object location = iter.next();
                    if ((location instanceof double[]) && !screencs) {
                        g2d.setClip(0, 0, axis.getSize(Axis.AXIS_X), axis.getSize(Axis.AXIS_Y));

                        AffineTransform temp = g2d.getTransform();

                        // The second flip cancels the mirror, so y runs downward again and the
                        // image's top-left is placed at the data point by negating y1.
                        g2d.transform(t);

                        double[] loc = (double[]) location;
                        int x1 = (int) axis.getAxisCoordinateForValue(loc[0], Axis.AXIS_X);
                        int y1 = (int) axis.getAxisCoordinateForValue(loc[1], Axis.AXIS_Y);

                        Image img = (Image) ann;

                        g2d.drawImage(img, x1, -y1, null);
                        g2d.setTransform(temp);
                    } else if ((location instanceof int[]) && screencs) {
                        // setTransform replaces the whole transform with identity, so loc is
                        // measured from the top-left of the target surface, ignoring the axis
                        // translation.
                        g2d.setClip(clip);
                        int[] loc = (int[]) location;
                        AffineTransform temp = g2d.getTransform();
                        g2d.setTransform(AffineTransform.getScaleInstance(1, 1));
                        Image img = (Image) ann;
                        g2d.drawImage(img, loc[0], loc[1], null);
                        g2d.setTransform(temp);
                    }
                } else if (ann instanceof Color) {
                    g2d.setColor((Color) ann);
                } else if (ann instanceof String) {
                    // Like images, a string takes its location from the next element;
                    // newline-separated lines are stacked one font height apart.
                    Object location = iter.next();
                    if ((location instanceof double[]) && !screencs) {
                        g2d.setClip(0, 0, axis.getSize(Axis.AXIS_X), axis.getSize(Axis.AXIS_Y));

                        AffineTransform temp = g2d.getTransform();

                        g2d.transform(t);

                        String str = (String) ann;

                        double[] loc = (double[]) location;
                        int x = (int) axis.getAxisCoordinateForValue(loc[0], Axis.AXIS_X);
                        int y = (int) axis.getAxisCoordinateForValue(loc[1], Axis.AXIS_Y);
                        String[] lines = str.split("\\n");

                        int fh = g2d.getFontMetrics().getHeight();
                        for (int i = 0; i < lines.length; i++) {
                            // First line's baseline sits at the data point, and each further line
                            // is fh pixels lower.
                            g2d.drawString(lines[i], x, -y + i * fh);
                        }
                        g2d.setTransform(temp);
                    } else if ((location instanceof int[]) && screencs) {
                        int[] loc = (int[]) location;
                        AffineTransform temp = (AffineTransform) g2d.getTransform().clone();
                        // This flip cancels render's mirror, so text is upright and y grows
                        // downward from the axis origin.
                        g2d.transform(AffineTransform.getScaleInstance(1, -1));
                        String str = (String) ann;

                        int y = (loc[1] - yInset) - axis.getSize(Axis.AXIS_Y);
                        int fh = g2d.getFontMetrics().getHeight();
                        String[] lines = str.split("\\n");
                        for (int i = 0; i < lines.length; i++) {
                            g2d.drawString(lines[i], loc[0] - xInset, y + i * fh);
                        }
                        g2d.setTransform(temp);
                    }
                } else if ((ann instanceof double[]) && !screencs) {
                    g2d.setClip(0, 0, axis.getSize(Axis.AXIS_X), axis.getSize(Axis.AXIS_Y));

                    double[] loc = (double[]) ann;
                    int x1 = (int) axis.getAxisCoordinateForValue(loc[0], Axis.AXIS_X);
                    int y1 = (int) axis.getAxisCoordinateForValue(loc[1], Axis.AXIS_Y);
                    int x2 = (int) axis.getAxisCoordinateForValue(loc[2], Axis.AXIS_X);
                    int y2 = (int) axis.getAxisCoordinateForValue(loc[3], Axis.AXIS_Y);

                    g2d.drawLine(x1, y1, x2, y2);

                } else if ((ann instanceof int[]) && (screencs)) {
                    // Pixel line under the entry clip and an identity transform, so its ends are
                    // target-surface pixels.
                    g2d.setClip(clip);
                    int[] loc = (int[]) ann;

                    AffineTransform temp = g2d.getTransform();

                    g2d.setTransform(AffineTransform.getScaleInstance(1, 1));

                    g2d.drawLine(loc[0], loc[1], loc[2], loc[3]);
                    g2d.setTransform(temp);
                }
            }
        }

    }

    /**
     * Resizes and renders into a new buffer at once, even before start, since render does not
     * check started; isUpToDate is left unchanged.
     */
    public void setSize(int x, int y) {
        super.setSize(x, y);
        newImage(x, y);
        render(im.getGraphics());
    }

    public void setSize(Dimension d) {
        setSize(d.width, d.height);
    }

    /**
     * Same field as setClearToBackground.
     */
    public void setPaintBackground(boolean enabled) {
        clearToBack = enabled;
    }

    /**
     * Last size passed to setBounds; starting at -1 makes the first call mark the cache stale.
     */
    int oldW = -1;
    int oldH = -1;

    /**
     * Only a size change invalidates the cached image; a move alone keeps it.
     */
    public void setBounds(int x, int y, int w, int h) {
        if ((w != oldW) || (h != oldH)) {
            isUpToDate = false;
        }
        super.setBounds(x, y, w, h);
        oldW = w;
        oldH = h;

    }

    boolean xInsetSet = false;
    boolean yInsetSet = false;

    public void setBounds(Rectangle r) {
        setBounds(r.x, r.y, r.width, r.height);
    }

    /**
     * Unless forceRender is set, the cache is rebuilt when stale, always in a new image, and then
     * copied; otherwise the cached image is copied unchanged.
     */
    public void paint(Graphics g) {
        if (!started) {
            super.paint(g);
            return;
        }
        if (forceRender) {
            render(g);
            return;
        }
        if (!isUpToDate) {
            newImage(getWidth(), getHeight());
            render(im.getGraphics());
            isUpToDate = true;
            Graphics2D g2d = (Graphics2D) g;
            g2d.drawImage(im, null, 0, 0);
        } else {
            Graphics2D g2d = (Graphics2D) g;
            g2d.drawImage(im, null, 0, 0);
        }
    }

    /**
     * Print offset and scale set by setPrintOffsetScale and applied in print before drawing.
     */
    int offsx = 0;
    int offsy = 0;
    double scalex = 1.0;
    double scaley = 1.0;

    public void setPrintOffsetScale(int x, int y, double sx, double sy) {
        offsx = x;
        offsy = y;
        scalex = sx;
        scaley = sy;
    }

    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {

        // Everything fits on one page, so any later page index ends the job.
        if (pageIndex > 0) {
            return NO_SUCH_PAGE;
        }

        Graphics2D g2d = (Graphics2D) g;

        // Scale comes before translate, so the offsets are scaled too: scale 0.5 with offset 100
        // moves the drawing 50 units.
        g2d.scale((float) scalex, (float) scaley);

        g2d.translate(offsx, offsy);

        // Each axis title is measured in its own font; the X title font stays set on g2d
        // afterwards.
        g2d.setFont(axis.getTitleFont(Axis.AXIS_Y));
        int xoffs = SwingUtilities.computeStringWidth(g2d.getFontMetrics(), axis.getTitle(Axis.AXIS_Y));
        g2d.setFont(axis.getTitleFont(Axis.AXIS_X));
        int yoffs = SwingUtilities.computeStringWidth(g2d.getFontMetrics(), axis.getTitle(Axis.AXIS_X));

        double sx = pageFormat.getImageableWidth() / (getWidth() + xoffs);
        double sy = pageFormat.getImageableHeight() / (getHeight() + yoffs);

        // Draws vector content straight onto the printer graphics, without the offscreen buffer.
        renderFHG(g2d);

        return PAGE_EXISTS;
    }

    /**
     * Filling with fully transparent black leaves whatever is underneath unchanged when
     * clearToBack is false.
     */
    Color alphaColor = new Color(0, 0, 0, 0);

    /**
     * Follows render's layout but draws no below-annotations, no grid and no selection highlight,
     * and draws every graph, including the selected one, in its own colors.
     */
    public void renderFHG(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        Graphics2D gGraphs = (Graphics2D) g.create();

        g2d.setRenderingHints(hints);
        gGraphs.setRenderingHints(hints);

        int w = getWidth();
        int h = getHeight();

        if (clearToBack) {
            g2d.setColor(getBackground());
        } else {
            g2d.setColor(alphaColor);
        }
        g2d.fillRect(0, 0, w, h);

        Rectangle clip = new Rectangle(xInset - 1, yInset - 1, axis.getSize(Axis.AXIS_X) + 3, axis.getSize(Axis.AXIS_Y) + 3);

        if (!xInsetSet) {
            xInset = (int) (w / 6.5);
        }
        if (!yInsetSet) {
            yInset = (int) (h / 6.5);
        }

        if (axis == null) {
            return;
        }

        axis.setSize(w - 2 * xInset, h - 2 * yInset);
        axis.setLocation(new Point(0 + xInset, h - yInset));

        Iterator iter = graphs.iterator();

        gGraphs.setClip(xInset - 1, yInset - 1, axis.getSize(Axis.AXIS_X) + 3, axis.getSize(Axis.AXIS_Y) + 3);
        gGraphs.translate(axis.getLocation().getX(), axis.getLocation().getY());
        gGraphs.transform(mirror);

        // Unlike render, entries are used without a null check and the selected graph is drawn
        // here like any other.
        while (iter.hasNext()) {
            Graph gr = (Graph) iter.next();

            gr.render(this, gGraphs, axis);

        }
        gGraphs.dispose();

        g2d.setColor(Color.black);
        g2d.getClip();
        g2d.getTransform();
        g2d.translate(axis.getLocation().getX(), axis.getLocation().getY());
        g2d.transform(mirror);
        if (paintAxis) {
            axis.render(this, g2d);
        }
        // g is the same object as g2d, so annotations start in the axis-origin, y-up space set
        // just above and with black as the color.
        renderAnnotationsFHG(g);
    }

    /**
     * Draws only the above-annotations; markers and Rectangle shapes match no branch and are
     * passed over, so a Color after an XOR marker is simply set as the drawing color.
     */
    public void renderAnnotationsFHG(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        int w = getWidth();
        int h = getHeight();

        Shape clip = g2d.getClip();

        boolean screencs = false;

        for (int s = 0; s < 2; s++) {
            Iterator iter = annotations.iterator();
            screencs = !screencs;
            while (iter.hasNext()) {
                Object ann = iter.next();

                if (ann instanceof Font) {
                    Font font = (Font) ann;
                    g2d.setFont(font);
                } else if ((ann instanceof double[]) && !screencs) {
                    double[] l = (double[]) ann;
                    g2d.setClip(0, 0, axis.getSize(Axis.AXIS_X), axis.getSize(Axis.AXIS_Y));
                    int x1 = (int) axis.getAxisCoordinateForValue(l[0], Axis.AXIS_X);
                    int y1 = (int) axis.getAxisCoordinateForValue(l[1], Axis.AXIS_Y);
                    int x2 = (int) axis.getAxisCoordinateForValue(l[2], Axis.AXIS_X);
                    int y2 = (int) axis.getAxisCoordinateForValue(l[3], Axis.AXIS_Y);

                    g2d.drawLine(x1, y1, x2, y2);
                } else if (ann instanceof Image) {
                    Object location = iter.next();
                    if ((location instanceof double[]) && !screencs) {
                        g2d.setClip(0, 0, axis.getSize(Axis.AXIS_X), axis.getSize(Axis.AXIS_Y));

                        AffineTransform temp = g2d.getTransform();

                        g2d.transform(t);

                        double[] loc = (double[]) location;
                        int x1 = (int) axis.getAxisCoordinateForValue(loc[0], Axis.AXIS_X);
                        int y1 = (int) axis.getAxisCoordinateForValue(loc[1], Axis.AXIS_Y);

                        Image img = (Image) ann;

                        g2d.drawImage(img, x1, -y1, null);
                        g2d.setTransform(temp);
                    } else if ((location instanceof int[]) && screencs) {
                        g2d.setClip(clip);
                        int[] loc = (int[]) location;
                        AffineTransform temp = g2d.getTransform();
                        // Undoing the mirror and the axis translation, without replacing the
                        // transform, keeps print's scale and offset, so loc is panel pixels inside
                        // the printed page.
                        g2d.transform(mirror);
                        g2d.translate(-axis.getLocation().getX(), -axis.getLocation().getY());
                        Image img = (Image) ann;
                        g2d.drawImage(img, loc[0], loc[1], null);
                        g2d.setTransform(temp);
                    }
                } else if (ann instanceof Color) {
                    g2d.setColor((Color) ann);
                } else if (ann instanceof String) {
                    Object location = iter.next();
                    if ((location instanceof double[]) && !screencs) {
                        g2d.setClip(0, 0, axis.getSize(Axis.AXIS_X), axis.getSize(Axis.AXIS_Y));

                        AffineTransform temp = g2d.getTransform();

                        g2d.transform(t);

                        String str = (String) ann;

                        double[] loc = (double[]) location;
                        int x = (int) axis.getAxisCoordinateForValue(loc[0], Axis.AXIS_X);
                        int y = (int) axis.getAxisCoordinateForValue(loc[1], Axis.AXIS_Y);
                        String[] lines = str.split("\\n");

                        int fh = g2d.getFontMetrics().getHeight();
                        for (int i = 0; i < lines.length; i++) {
                            g2d.drawString(lines[i], x, -y + i * fh);
                        }
                        g2d.setTransform(temp);
                    } else if ((location instanceof int[]) && screencs) {
                        int[] loc = (int[]) location;
                        AffineTransform temp = (AffineTransform) g2d.getTransform().clone();
                        g2d.transform(AffineTransform.getScaleInstance(1, -1));
                        String str = (String) ann;

                        int y = (loc[1] - yInset) - axis.getSize(Axis.AXIS_Y);
                        int fh = g2d.getFontMetrics().getHeight();
                        String[] lines = str.split("\\n");
                        for (int i = 0; i < lines.length; i++) {
                            g2d.drawString(lines[i], loc[0] - xInset, y + i * fh);
                        }
                        g2d.setTransform(temp);
                    }
                } else if ((ann instanceof double[]) && !screencs) {
                    g2d.setClip(0, 0, axis.getSize(Axis.AXIS_X), axis.getSize(Axis.AXIS_Y));

                    double[] loc = (double[]) ann;
                    int x1 = (int) axis.getAxisCoordinateForValue(loc[0], Axis.AXIS_X);
                    int y1 = (int) axis.getAxisCoordinateForValue(loc[1], Axis.AXIS_Y);
                    int x2 = (int) axis.getAxisCoordinateForValue(loc[2], Axis.AXIS_X);
                    int y2 = (int) axis.getAxisCoordinateForValue(loc[3], Axis.AXIS_Y);

                    g2d.drawLine(x1, y1, x2, y2);

                } else if ((ann instanceof int[]) && (screencs)) {
                    g2d.setClip(clip);
                    int[] loc = (int[]) ann;

                    AffineTransform temp = g2d.getTransform();

                    // Same undo as for images: the line is drawn in panel pixels within the print
                    // scale and offset.
                    g2d.transform(mirror);
                    g2d.translate(-axis.getLocation().getX(), -axis.getLocation().getY());

                    g2d.drawLine(loc[0], loc[1], loc[2], loc[3]);
                    g2d.setTransform(temp);
                }
            }
        }

    }


}
