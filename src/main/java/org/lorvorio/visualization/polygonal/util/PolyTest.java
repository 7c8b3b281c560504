/*
 * A Swing test window that builds a scene of polygons and renders it through a RenderingPipeline
 * into a 300x300 frame buffer, then paints the result onto a panel. The constructor lays out the
 * components, configures the pipeline (frame buffer, scan converter, Blinn shader, one light,
 * projection and view transforms), then fills the shared scene list bin through a setup method.
 * Each render recomputes the view from the eye point vrp and focal point fp, and walks bin in
 * order, feeding every vertex list and its data list to the pipeline. The axis buttons start a
 * background thread that moves vrp and fp together one step per frame. That thread, render and the
 * text-field handler all synchronize on the frame, so the camera never changes halfway through a
 * frame.
 */
package org.lorvorio.visualization.polygonal.util;

import UI.BasicEditor;
import UI.ImageUtil;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;

import org.lorvorio.visualization.polygonal.BlinnShader;
import org.lorvorio.visualization.polygonal.FrameBuffer;
import org.lorvorio.visualization.polygonal.RenderingPipeline;
import org.lorvorio.visualization.polygonal.ScanConverter;
import org.lorvorio.visualization.polygonal.Shader;

public class PolyTest extends javax.swing.JFrame {

    /** Creates new form PolyTest */
    public PolyTest() {
        // Components come first because render draws into jPanel1 and writes to jTextField1, and
        // it needs the pipeline from setUpRenderer. testView runs last and replaces vrp and fp
        // with new arrays, so the view transform set in setUpRenderer is stale until the next
        // render recomputes it.
        initComponents();
        setUpRenderer();
        testView();
    }
    double[][] id = new double[][]{
        {1, 0, 0},
        {0, 1, 0},
        {0, 0, 1}
    };
    /**
     * The animation loop runs only while this is false; each axis button toggles it.
     */
    volatile boolean stop = true;
    /**
     * The animation thread that is currently allowed to run. start replaces it, so an older loop
     * ends at its next check.
     */
    volatile Thread animator;
    /**
     * Frame buffer and scan converter size; it matches the 300x300 drawing panel.
     */
    int w = 300, h = 300;
    RenderingPipeline p;
    FrameBuffer fb;
    double[] vrp;
    double[] fp;
    double[] up;
    /**
     * A 4x4 view matrix that getViewingTransform fills in place and the pipeline receives on every
     * render.
     */
    double[][] Tv;
    double dir = -1.0;
    /**
     * Per-axis factors for the camera step. The animation adds -2.5 times each factor per frame,
     * so 0.1 gives a step of -0.25 units on that axis.
     */
    double xdir = -1.0;
    double ydir = -1.0;
    double zdir = -1.0;
    /**
     * These keep the sign of the last run on each axis. Each button press negates the value before
     * using it, so successive runs on one axis alternate direction.
     */
    double xdirc = -0.1;
    double ydirc = -0.1;
    double zdirc = -0.1;
    /**
     * Scene content, read in order by render. The setup methods append to it, and indexify
     * rewrites it.
     */
    List bin = new ArrayList();
    double[] light;

    {
        // The instance initializer runs before the constructor body, so vrp, fp, up and Tv exist
        // when setUpRenderer builds the first view transform. Tv starts at zeros only as storage.
        vrp = new double[]{40, 0, 20};
        fp = new double[]{0, 0, 20};
        up = new double[]{0, 0, 1};
        Tv = new double[][]{
            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {0, 0, 0, 0},
            {0, 0, 0, 0}
        };
        light = new double[]{1, 0, 0};
    }

    private void setUpRenderer() {
        // Seven interpolated values per vertex, matching the per-vertex data arrays built below: a
        // leading 0, then the position xyz, then the normal xyz.
        int numdatas = 7;

        p = new RenderingPipeline();
        fb = new FrameBuffer(w, h);
        ScanConverter sc = new ScanConverter(w, h, numdatas);

        // The pipeline gets a list holding a single light at (450, 0, 0). The local Vector shadows
        // the light field of the same name.
        double[] pl = new double[]{450, 0, 0.0};
        Vector light = new Vector<double[]>();
        light.add(pl);
        p.setLights(light);

        BasicEditor dum = new BasicEditor();
        // The environment map is loaded as a class resource relative to BasicEditor, and the image
        // is handed to the Blinn shader.
        BufferedImage img = ImageUtil.getBufferedImage(dum.getClass().getResource("images/EnvMap.png"), new JLabel());

        Shader s = new BlinnShader(img, p);


        p.setFrameBuffer(fb);
        p.setShader(s);

        p.setScanConverter(sc);
        double ff=4.0;
        double clipping=1000.0;
        // Passes a factor of 4, a clipping value of 1000, a 90 degree angle in radians and 1 to
        // the projection builder. The 1 matches the square w by h buffer.
        double[][] prj = PolyUtils.getProjectionTransform(ff, clipping, Math.toRadians(90), 1);        
        p.setProjectionTransform(prj);

        // Tv is filled from the current vrp, fp and up vectors and then given to the pipeline.
        PolyUtils.getViewingTransform(vrp, fp, up, Tv);
        p.setViewingTransform(Tv);
    }

    /**
     * Places a 100-unit sphere at the origin, built from 20 by 20 = 400 quads, and puts the eye
     * 800 units out on x at height 0.
     */
    private void setUpParticleView() {
        double scale = 1000;
        double rx = 0.1*scale;
        double ry = 0.2*scale;
        double rz = 0.1194*scale;

        fp[2] = 0;
        vrp[2] = 0;
        vrp[0] = 800;
        // The camera edits above write into the existing vrp and fp arrays, so they only last if
        // no later step replaces those arrays.
        createEllipsoid(0, 0, 0, 100, 100, 100, 20, bin);

    }

    /**
     * Sets up a close-up view of a single small primitive. The eye is at (0.75, 0, 0) and looks
     * toward a point just above the origin.
     */
    private void testView() {
        double[] vrp2 = new double[]{0.75, 0, 0};
        double[] lp = new double[]{1, 0, 0};
        double[] fp2 = new double[]{0, 0, 0.01};
        vrp = vrp2;
        fp = fp2;

        double[] v1 = new double[]{0.0, 0.0, 0.0, 1.0};
        double[] v2 = new double[]{0.0, 0.05, 0.5, 1.0};
        double[] v3 = new double[]{0.0, 0.05, 0.5, 1.0};

        // The primitive has two vertices: the origin and (0, 0.05, 0.5), both homogeneous with w =
        // 1.
        ArrayList poly = new ArrayList();
        poly.add(v1);
        poly.add(v2);

        // Each data entry uses the seven-value layout. Here the position slots and the normal
        // slots both take v1's coordinates.
        ArrayList data = new ArrayList();
        double[] d1 = new double[]{0.0, v1[0], v1[1], v1[2], v1[0], v1[1], v1[2]};
        double[] d2 = new double[]{0.0, v1[0], v1[1], v1[2], v1[0], v1[1], v1[2]};
        double[] d3 = new double[]{0.0, v1[0], v1[1], v1[2], v1[0], v1[1], v1[2]};

        data.add(d1);
        data.add(d2);

        // The vertex list must come directly before its data list, because render reads bin in
        // pairs.
        bin.add(poly);
        bin.add(data);
    }

    /**
     * With scale 10 the sizes are tdet 140, rdet 110 and sdd 440. The first cylinder spans z 440
     * to 580 at radius 110. The second has radius 160 and spans z 640 to 740.
     */
    private void setUpGeneralView() {

        List c1 = new ArrayList();
        List d1 = new ArrayList();
        List c2 = new ArrayList();
        List d2 = new ArrayList();

        double scale = 10;
        double tdet = 14*scale;
        double rdet = 11*scale;
        double sdd = 44*scale;

        createCylinder(0, 0, rdet, sdd, tdet, 8, bin,0.4);
        createCylinder(0, 0, rdet + 50, sdd + tdet + 60, 100, 8, bin,0.6);

     
        // These two circles sit at z 580 (radius 110) and z 640 (radius 160). Joining them with
        // the list overload makes the sloped band that links the two cylinders.
        createCircle(0, 0, rdet, sdd + tdet, 8, c1, d1,0.2);
        createCircle(0, 0, rdet + 50, sdd + tdet + 60, 8, c2, d2,0.2);

        createCylinder(c1, d1, c2, d2, bin);      
        
        double tsrc = 1*scale;
        double rsrc = 6.96*scale;        
        // The source disc has radius 69.6 and spans z -8 to 2 with 18 segments. The next cylinder
        // has radius 110 and spans z -10 to 0.
        createCylinder(0, 0, rsrc, -tsrc+2, 10, 18, bin,1.0);
        
        createCylinder(0, 0, rdet, -tsrc, tsrc, 18, bin,0.8);

        // The eye and the focus both sit at half of sdd (z 220), and the eye is 1600 units out on
        // x, so the view looks level at the middle of the stack.
        fp[2] = sdd / 2;
        vrp[2] = sdd/2;
        vrp[0] = 1600;

    }
  
    
    /**
     * Builds a single 18-segment cylinder of radius 110 from z 0 to 140, with a fixed eye and
     * focus.
     */
    private void setUpDetectorView() {
        List c1 = new ArrayList();
        List d1 = new ArrayList();
        List c2 = new ArrayList();
        List d2 = new ArrayList();

        double scale = 10;
        double tdet = 14*scale;
        double rdet = 11*scale;
        double sdd = 44*scale;

        createCylinder(0, 0, rdet, 0, tdet, 18, bin,0.4);
        
        vrp[0] = 517.5;
        vrp[1] =  0;
        vrp[2] = 222.5;
        fp[0] = -0.5;
        fp[1] = 0;
        fp[2] = 0.5;
                
    }
    
    /**
     * With scale 20, the source cylinder has radius 139.2 and spans z -18 to -8. A separate
     * 8-vertex circle of radius 239.2 at z -20 is added as one flat polygon with its data list.
     */
    private void setUpSourceView() {
        List c1 = new ArrayList();
        List d1 = new ArrayList();
        List c2 = new ArrayList();
        List d2 = new ArrayList();

        double scale = 20;

        double tsrc = 1*scale;
        double rsrc = 6.96*scale;        
        double rdet = 11.96*scale;
        createCylinder(0, 0, rsrc, -tsrc+2, 10, 18, bin,1.0);
                        
        createCircle(0, 0, rdet, -tsrc, 8, c1, d1,0.7);
        bin.add(c1);
        bin.add(d1);
           
        double sdd = 44*scale;
        // Both z values become sdd / 2 = 440.
        fp[2] = sdd / 2;
        vrp[2] = sdd/2;
    }
    
    /**
     * With scale 20, builds a cylinder of radius 139.2 from z -18 to 2 and one of radius 239.2
     * from z -20 to 0. The eye and focus share y and z, so the view runs along x only.
     */
    private void setUpBackingplateView() {
        List c1 = new ArrayList();
        List d1 = new ArrayList();
        List c2 = new ArrayList();
        List d2 = new ArrayList();

        double scale = 20;      
        double tsrc = 1*scale;
        double rsrc = 6.96*scale;        
        double rdet = 11.96*scale;
        createCylinder(0, 0, rsrc, -tsrc+2, scale, 18, bin,1.0);
        createCylinder(0, 0, rdet, -tsrc, tsrc, 18, bin,0.8);
                
        double sdd = 44*scale;

        vrp[0] = 362.5;
        vrp[1] =  -185;
        vrp[2] = 45.5;
        fp[0] = -1237.5;
        fp[1] = -185;
        fp[2] = 45.5;
                
        
    }
    /**
     * Starts a new animation thread and makes it the current animator before it runs. The loop
     * therefore passes its identity check at once, and any earlier thread stops at its next check.
     */
    public void start() {
        Thread t = new Thread(new Runnable() {

            public void run() {
                while (!stop && animator == Thread.currentThread()) {
                    // This locks the same monitor as render and the text-field handler, so fp
                    // cannot be overwritten by typed input partway through a step.
                    synchronized (PolyTest.this) {
                    // The eye and the focus move by the same offset, so the viewing direction
                    // stays fixed while the camera translates.
                    vrp[0] += (-2.5) * xdir;
                    vrp[1] += (-2.5) * ydir;
                    vrp[2] += (-2.5) * zdir;
                    fp[0] += (-2.5) * xdir;
                    fp[1] += (-2.5) * ydir;
                    fp[2] += (-2.5) * zdir;
                    render();
                    }
                }
            }
        });
        animator = t;
        t.start();
    }

    /**
     * Redraws the whole scene from scratch. It recomputes the view from vrp and fp, shows fp in
     * the text field, clears the frame buffer, and runs the pipeline once per vertex/data pair in
     * bin.
     */
    public synchronized void render() {

        System.out.println("Ref Point:"+PolyUtils.vectorToString(vrp)+" Focal point:"+PolyUtils.vectorToString(fp));
        PolyUtils.getViewingTransform(vrp, fp, up, Tv);
        p.setViewingTransform(Tv);
        jTextField1.setText(PolyUtils.vectorToString(fp));

        fb.clear();
        p.getGlobalData().clear();
        // The pipeline's global data is reset each frame to hold only the current eye point, so
        // the shader sees the camera position for this frame.
        p.getGlobalData().add(vrp);

        // bin holds shaders or pairs of (vertex list, vertex data list)
        int i = 0;
        // A Shader entry changes the shader used for all geometry after it. A list entry always
        // takes the next entry as its data, so a bin that ends on an unpaired list throws
        // IndexOutOfBoundsException.
        while (i < bin.size()) {

            Object o = bin.get(i++);

            if (o instanceof Shader) {
                p.setShader((Shader) o);
            } else {

                List v = (List) o;

                List d = (List) bin.get(i++);

                p.setVertices(v);
                p.setVertexData(d);
                p.render();
            }
        }
        // Paints the finished buffer at the panel origin using the panel's current Graphics.
        Graphics2D g = (Graphics2D) this.jPanel1.getGraphics();
        g.drawImage(fb.getImage(), null, 0, 0);
    }

    /**
     * Appends numSegs vertices evenly spaced on a circle at height z, with one matching data entry
     * each. For example, with numSegs 8 the step is pi/4, so vertex 2 lands at (x, y + r, z).
     * Every data entry gets the normal (0, 0, 1). The in argument is not read.
     */
    private void createCircle(double x, double y, double r, double z, int numSegs, List vertices, List datas, double in) {
        double ang = 0;
        double angIncr = Math.PI * 2 / numSegs;
        for (int i = 0; i < numSegs; i++) {

            double v[] = new double[]{0, 0, 0, 1};
            v[0] = x + Math.cos(ang) * r;
            v[1] = y + Math.sin(ang) * r;
            v[2] = z;

            double d[] = new double[]{0, v[0], v[1], v[2], 0, 0, 1};

            ang += angIncr;
            vertices.add(v);
            datas.add(d);

        }
    }

    /**
     * The two cap lists are added to target as they are, not copied, and the side quads reuse the
     * same vertex arrays. Any later change to a cap vertex therefore also moves the sides.
     */
    private void createCylinder(List cap1, List cap1d, List cap2, List cap2d, List target) {
        target.add(cap1);
        target.add(cap1d);

        target.add(cap2);
        target.add(cap2d);

        createSides(cap1, cap1d, cap2, cap2d, target);

    }

    /**
     * Merges vertices that have equal coordinates by keying each one on its string form. Every
     * polygon ends up pointing at a single shared array per key, and when keys repeat, the last
     * array stored wins. This assumes bin holds only list pairs, since every entry is cast to
     * List. Each vertex's data is replaced with {0, 0.5}.
     */
    private void indexify() {
        Hashtable vset = new Hashtable();
        Hashtable dset = new Hashtable();
        ArrayList keybin = new ArrayList();
        List polygon;
        List data;

        int numProcessed = 0;
        int i = 0;
        while (i < bin.size()) {
            polygon = (List) bin.get(i++);
            data = (List) bin.get(i++);
            ArrayList polykeys = new ArrayList();
            for (int j = 0; j < polygon.size(); j++) {
                double[] v = (double[]) polygon.get(j);
                String key = PolyUtils.vectorToString(v);

                vset.put(key, v);
                polykeys.add(key);
                numProcessed++;
            }
            keybin.add(polykeys);
        }
        System.out.println("Simplified " + numProcessed + " vertices to " + vset.size());
        // bin is cleared only after all keys are collected, so the rebuild below reads only keybin
        // and vset.
        bin.clear();
        for (int i2 = 0; i2 < keybin.size(); i2++) {
            List polykeys2 = (List) keybin.get(i2);
            List poly = new ArrayList();
            List data2 = new ArrayList();
            for (int j = 0; j < polykeys2.size(); j++) {
                String key = (String) polykeys2.get(j);
                poly.add(vset.get(key));
                double[] dat = new double[]{0, 0.5};
                data2.add(dat);
            }
            bin.add(poly);
            bin.add(data2);
        }

    }

    /**
     * Covers the surface with an N by N grid of quads. u steps by 2pi/N and v starts at pi/2,
     * falling by pi/N per row. For N = 20 the steps are about 0.314 and 0.157. The modulo wraps
     * the last index back to 0: for u this closes the seam, and for v at j = N-1 it puts the
     * second pair back at pi/2.
     */
    private void createEllipsoid(double x, double y, double z, double rX, double rY, double rZ, int numSeg, List target) {
        double full = Math.PI * 2.0;
        double half = Math.PI;
        double quart = Math.PI / 2.0;
        int N = numSeg;

        double[] u = new double[4];
        double[] v = new double[4];

        for (int i = 0; i < N; i++) {
            for (int j = 0; j < N; j++) {
                u[0] = i * full / N;
                v[0] = quart - (j * half / N);

                u[1] = ((i + 1) % N) * full / N;
                v[1] = quart - (j * half / N);

                u[2] = ((i + 1) % N) * full / N;
                v[2] = quart - (((j + 1) % N) * half / N);

                u[3] = i * full / N;
                v[3] = quart - (((j + 1) % N) * half / N);

                List poly = new ArrayList();
                poly.add(eVertex(u[0], v[0], rX, rY, rZ));
                poly.add(eVertex(u[1], v[1], rX, rY, rZ));
                poly.add(eVertex(u[2], v[2], rX, rY, rZ));
                poly.add(eVertex(u[3], v[3], rX, rY, rZ));
                target.add(poly);

                List data = new ArrayList();
                data.add(eData(u[0], v[0], rX, rY, rZ));
                data.add(eData(u[1], v[1], rX, rY, rZ));
                data.add(eData(u[2], v[2], rX, rY, rZ));
                data.add(eData(u[3], v[3], rX, rY, rZ));

                target.add(data);



            }


        }

    }

    /**
     * Returns a homogeneous point with coordinates rounded to whole units. For example, rx = 100
     * with u = 0 and v = 0 gives (100, 0, 0, 1).
     */
    private double[] eVertex(double u, double v, double rx, double ry, double rz) {
        double[] v1 = new double[4];
        v1[0] = Math.round(rx * Math.cos(u) * Math.cos(v));
        v1[1] = Math.round(ry * Math.cos(u) * Math.sin(v));
        v1[2] = Math.round(rz * Math.sin(u));
        v1[3] = 1.0;
        return v1;
    }

    /**
     * Builds the seven-value data entry. v2 keeps a copy of the rounded position taken before v1
     * is normalized in place, so v2 becomes the position and the unit-length v1 becomes the
     * normal. For a shape centred at the origin, this normal points outward along the position.
     */
    private double[] eData(double u, double v, double rx, double ry, double rz) {
        double[] v1 = new double[3];
        double[] v2 = new double[3];

        v1[0] = Math.round(rx * Math.cos(u) * Math.cos(v));
        v1[1] = Math.round(ry * Math.cos(u) * Math.sin(v));
        v1[2] = Math.round(rz * Math.sin(u));
        PolyUtils.set(v2, v1);
        PolyUtils.normalize(v1);
        return new double[]{0, v2[0], v2[1], v2[2], v1[0], v1[1], v1[2]};

    }

    /**
     * Builds both caps at heights z and z + h with the same radius and segment count, so
     * createSides can pair their vertices index by index.
     */
    private void createCylinder(double x, double y, double r, double z, double h, int numSegs, List target, double in) {
        ArrayList cap1 = new ArrayList();
        ArrayList cap1d = new ArrayList();

        ArrayList cap2 = new ArrayList();
        ArrayList cap2d = new ArrayList();

        createCircle(x, y, r, z, numSegs, cap1, cap1d, in);
        createCircle(x, y, r, z + h, numSegs, cap2, cap2d, in);

        createCylinder(cap1, cap1d, cap2, cap2d, target);

    }

    /**
     * Joins two caps of equal, non-empty size with quads. Quad i uses cap1[i], cap1[i+1],
     * cap2[i+1] and cap2[i]. The loop makes size - 1 quads and the closing quad after it wraps
     * around, so 8 segments give 8 sides. Each vertex normal comes from a normalized copy of its
     * position, which keeps the cap vertices themselves unchanged.
     */
    private void createSides(List cap1, List cap1d, List cap2, List cap2d, List target) {
        double[] v1, v2, v3, v4;
        double[] d1, d2, d3, d4;
        double[] n1, n2, n3, n4;
        double[] dt1, dt2, dt3, dt4;


        for (int i = 0; i < cap1.size() - 1; i++) {
            v1 = (double[]) cap1.get(i);
            v2 = (double[]) cap1.get(i + 1);
            v3 = (double[]) cap2.get(i + 1);
            v4 = (double[]) cap2.get(i);

            d1 = (double[]) cap1d.get(i);
            d2 = (double[]) cap1d.get(i + 1);
            d3 = (double[]) cap2d.get(i + 1);
            d4 = (double[]) cap2d.get(i);


            // The clones matter because normalize works in place, and v1 to v4 are the shared cap
            // vertices.
            n1 = v1.clone();
            n2 = v2.clone();
            n3 = v3.clone();
            n4 = v4.clone();



            ArrayList sidePoly = new ArrayList();
            ArrayList sideData = new ArrayList();
            sidePoly.add(v1);
            sidePoly.add(v2);
            sidePoly.add(v3);
            sidePoly.add(v4);

            PolyUtils.normalize(n1);
            PolyUtils.normalize(n2);
            PolyUtils.normalize(n3);
            PolyUtils.normalize(n4);


            dt1 = new double[]{0, v1[0], v1[1], v1[2], n1[0], n1[1], n1[2]};
            dt2 = new double[]{0, v2[0], v2[1], v2[2], n2[0], n2[1], n2[2]};
            dt3 = new double[]{0, v3[0], v3[1], v3[2], n3[0], n3[1],n3[2]};
            dt4 = new double[]{0, v4[0], v4[1], v4[2], n4[0], n4[1], n4[2]};

            sideData.add(dt1);
            sideData.add(dt2);
            sideData.add(dt3);
            sideData.add(dt4);

            target.add(sidePoly);
            target.add(sideData);


        }
        // closing side between the last and the first segment
        v1 = (double[]) cap1.get(cap1.size() - 1);
        // This pairs the last index with index 0, with the same winding as the quads in the loop.
        v2 = (double[]) cap1.get(0);
        v3 = (double[]) cap2.get(0);
        v4 = (double[]) cap2.get(cap2.size() - 1);

        d1 = (double[]) cap1d.get(cap1d.size() - 1);
        d2 = (double[]) cap1d.get(0);
        d3 = (double[]) cap2d.get(0);
        d4 = (double[]) cap2d.get(cap2d.size() - 1);

        n1 = v1.clone();
        n2 = v2.clone();
        n3 = v3.clone();
        n4 = v4.clone();

        ArrayList sidePoly = new ArrayList();
        ArrayList sideData = new ArrayList();
        sidePoly.add(v1);
        sidePoly.add(v2);
        sidePoly.add(v3);
        sidePoly.add(v4);

        PolyUtils.normalize(n1);
        PolyUtils.normalize(n2);
        PolyUtils.normalize(n3);
        PolyUtils.normalize(n4);


        dt1 = new double[]{0, v1[0], v1[1], v1[2], n1[0], n1[1], n1[2]};
        dt2 = new double[]{0, v2[0], v2[1], v2[2], n2[0], n2[1], n2[2]};
        dt3 = new double[]{0, v3[0], v3[1], v3[2], n3[0], n3[1],n3[2]};
        dt4 = new double[]{0, v4[0], v4[1], v4[2], n4[0], n4[1], n4[2]};

        sideData.add(dt1);
        sideData.add(dt2);
        sideData.add(dt3);
        sideData.add(dt4);

        target.add(sidePoly);
        target.add(sideData);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Builds the frame: the 300x300 drawing panel jPanel1 in the centre, and a bottom bar with
        // the xdir, ydir, zdir and refresh buttons plus the focal-point text field.
        jPanel2 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jButton4 = new javax.swing.JButton();
        jTextField1 = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // Every resize triggers a full render.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                windowResized(evt);
            }
        });

        jPanel2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(300, 300));
        jPanel2.add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 300, 310));

        getContentPane().add(jPanel2, java.awt.BorderLayout.CENTER);

        jPanel3.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        jButton1.setText("xdir");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel3.add(jButton1);

        jButton2.setText("ydir");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jPanel3.add(jButton2);

        jButton3.setText("zdir");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jPanel3.add(jButton3);

        jButton4.setText("refresh");
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        jPanel3.add(jButton4);

        jTextField1.setText("1.232");
        jTextField1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextField1ActionPerformed(evt);
            }
        });

        jPanel3.add(jTextField1);

        getContentPane().add(jPanel3, java.awt.BorderLayout.SOUTH);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 300 by 358 window on the screen. For example, a 1920x1080 screen puts it at
        // (810, 361).
        setBounds((screenSize.width-300)/2, (screenSize.height-358)/2, 300, 358);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Expects three comma-separated numbers and writes them into fp. Fewer than three tokens throw
     * ArrayIndexOutOfBoundsException, and a non-numeric token throws NumberFormatException. The
     * change takes effect at the next render, and the lock keeps it from landing partway through a
     * frame or an animation step.
     */
    private synchronized void jTextField1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextField1ActionPerformed

        String s = this.jTextField1.getText();
        String[] tokens = s.split(",");

        fp[0] = Double.parseDouble(tokens[0]);
        fp[1] = Double.parseDouble(tokens[1]);
        fp[2] = Double.parseDouble(tokens[2]);

    }//GEN-LAST:event_jTextField1ActionPerformed

    private void windowResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_windowResized
        render();
    }//GEN-LAST:event_windowResized

    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
        render();
    }//GEN-LAST:event_jButton4ActionPerformed

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        // Each button toggles the same flag. Pressing a different axis while a run is active
        // therefore stops the animation instead of switching axes. Starting a run reverses this
        // axis's last sign and zeroes the other two axes.
        stop = !stop;
        if (!stop) {
            zdirc = -zdirc;
            zdir = zdirc;
            xdir = 0;
            ydir = 0;
            start();
        }
    }//GEN-LAST:event_jButton3ActionPerformed

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        stop = !stop;
        if (!stop) {
            ydirc = -ydirc;
            ydir = ydirc;
            xdir = 0;
            zdir = 0;
            start();
        }
    }//GEN-LAST:event_jButton2ActionPerformed

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        stop = !stop;
        if (!stop) {
            xdirc = -xdirc;
            xdir = xdirc;
            ydir = 0;
            zdir = 0;
            start();
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // The window is constructed and shown on the event dispatch thread, where its
                // construction, first render and button handlers all run.
                new PolyTest().setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JTextField jTextField1;
    // End of variables declaration//GEN-END:variables
}
