/*
 * Shows a non-modal about window whose canvas draws a background image, version and credit text,
 * and a continuously rotating wireframe ellipsoid rendered off-screen. The constructor builds the
 * form and waits for the image so its size is known. It then sets up the rendering pipeline,
 * tessellates the ellipsoid into the shared list bin, renders once, and registers the canvas
 * annotations before showing the dialog. A background thread then orbits the camera and re-renders
 * until the shared stop flag is set, either by closing the window or by a click outside the
 * top-left 30×30 corner. A click inside that corner turns on debug mode instead.
 */
package UI;

import core.Main;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.lorvorio.visualization.graphs.GraphCanvas;
import org.lorvorio.visualization.polygonal.FrameBuffer;
import org.lorvorio.visualization.polygonal.RenderingPipeline;
import org.lorvorio.visualization.polygonal.ScanConverter;
import org.lorvorio.visualization.polygonal.Shader;
import org.lorvorio.visualization.polygonal.util.PolyUtils;

public class AboutDialog extends JDialog {
    
    /** Creates new form AboutDialog */
    public AboutDialog(JFrame owner) {
        super(owner);
        initComponents();
        Image img = 
                Toolkit.getDefaultToolkit().getImage(getClass().getResource("/UI/images/AboutImage.png"));
        // Toolkit.getImage loads asynchronously, so without this wait getHeight and getWidth below
        // could still return -1 and the canvas would be sized wrongly.
        waitForImage(img, graphCanvas);
        int[] loc = { 0, 0 };
        int h = img.getHeight(null);
        int w = img.getWidth(null);
        String vers = "Frontend version: " + Main.getVersionString();
        String bvers = "Backend version: " + Main.getBackendVersionString();
        // Positions are {x, y} pixel offsets on the canvas; x = 220 keeps the text to the right of
        // the 200×200 frame buffer image drawn at {0, 0}.
        int[] locVers = { 220, 105 };
        int[] locBvers = { 220, 155 };
        String auth = "Programming:  A.Developer";
        int[] locAuth = { 220, 125 };
        String auth2 = "Design:             A.Developer, B.Designer";
        int[] locAuth2 = { 220, 135 };
        String auth3 = "Authors:            C.Writer, B.Designer";
        int[] locAuth3 = { 220, 175 };
        String jvm = Main.getJVMVersion();
        // render() needs both the pipeline and frame buffer from setUpRenderer and the polygons
        // setUpView puts into bin, and fb must exist before fb.getImage() is annotated below.
        setUpRenderer();
        setUpView();
        render();
        int[] locIm = { 0, 0 };
        graphCanvas.setPaintAxis(false);
        graphCanvas.setPaintBackground(false);
        graphCanvas.setDoubleBuffered(false);
        graphCanvas.setAntialiasingEnabled(true);
        // Annotations are added as a flat sequence: each image or string is followed by its int[]
        // position, and a Color or Font entry is placed before the items it precedes.
        graphCanvas.addAnnotation(img);
        graphCanvas.addAnnotation(loc);
        graphCanvas.addAnnotation(Color.white);
        graphCanvas.addAnnotation(new Font("Arial", Font.BOLD, 10));
        graphCanvas.addAnnotation(vers);
        graphCanvas.addAnnotation(locVers);
        graphCanvas.addAnnotation(bvers);
        graphCanvas.addAnnotation(locBvers);
        graphCanvas.addAnnotation(auth3);
        graphCanvas.addAnnotation(locAuth3);
        graphCanvas.addAnnotation(auth);
        graphCanvas.addAnnotation(locAuth);
        graphCanvas.addAnnotation(auth2);
        graphCanvas.addAnnotation(locAuth2);
        graphCanvas.addAnnotation(fb.getImage());
        graphCanvas.addAnnotation(locIm);
        graphCanvas.addAnnotation(Color.darkGray);
        graphCanvas.addAnnotation(jvm);
        int[] locV = { 350, 197 };
        graphCanvas.addAnnotation(locV);
        // The canvas takes the background image's size, so pack() fits the dialog to it and
        // replaces the bounds set in initComponents.
        graphCanvas.setPreferredSize(new Dimension(w, h));
        graphCanvas.setSize(w, h);        
        graphCanvas.start();
        pack();
        graphCanvas.refresh();
        // Setting stop makes the render loop in start() exit before the dialog is disposed.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                stop = true;
                dispose();
            }
        });
        setVisible(true);
        graphCanvas.repaint();
        // The animation starts only once the dialog is visible and the first frame has been
        // painted.
        start();
    }
    
    Thread t;
    Thread cons;
    
    /**
     * Pixel size of the frame buffer and scan converter.
     */
    int w = 200;
    int h = 200;
    int ox = 150;
    int oy = 150;
    RenderingPipeline p;
    FrameBuffer fb;
    /**
     * Flat render list: each entry is either a Shader or a List of polygon vertices, and each
     * vertex List is followed directly by its List of per-vertex data; render() depends on this
     * pairing.
     */
    List bin = new ArrayList();
    List annotations = new ArrayList();
    Font font = new Font("Dialog", Font.PLAIN, 9);
    int currentView = 0;
    /**
     * vrp is the camera position, fp the look-at point and up the up vector; start() rewrites
     * vrp[0] and vrp[1] on every frame.
     */
    double[] vrp = { 40.0, 0.0, 20.0 };
    double[] fp = { 0.0, 0.0, 20.0 };
    double[] up = { 0.0, 0.0, 1.0 };
    /**
     * 4×4 viewing matrix that PolyUtils.getViewingTransform fills in place.
     */
    double[][] Tv = { { 0.0, 0.0, 0.0, 0.0 },
                      { 0.0, 0.0, 0.0, 0.0 },
                      { 0.0, 0.0, 0.0, 0.0 },
                      { 0.0, 0.0, 0.0, 0.0 } };
    double[][] Tp = { { 0.0, 0.0, 0.0, 0.0 },
                      { 0.0, 0.0, 0.0, 0.0 },
                      { 0.0, 0.0, 0.0, 0.0 },
                      { 0.0, 0.0, 0.0, 0.0 } };
    /**
     * Light direction along +x used by eData for the per-vertex shading value; it is separate from
     * the point light given to the pipeline in setUpRenderer.
     */
    static double[] light = { 1.0, 0.0, 0.0 };    
    double angle = 0.0;
    /**
     * Set by closing the window or by a click outside the debug corner; ends the loop in start().
     */
    boolean stop = false;

    public void start() {
        Thread t = new Thread(new Runnable() {

            public void run() {
                while (!stop) {
                    // The camera circles the z axis at radius 300 in the xy plane (vrp[2] is 0
                    // after setUpView). Angle grows by 0.01 rad per frame, so one full turn takes
                    // about 2π / 0.01 ≈ 628 frames.
                    vrp[0] = Math.sin(angle) * 300;
                    vrp[1] = Math.cos(angle) * 300;
                    angle += 0.01;
                    render();
                    graphCanvas.refresh();
                    graphCanvas.repaint();
                    // There is no sleep, so frames are produced as fast as rendering allows; yield
                    // only gives other threads a turn.
                    Thread.yield();
                }
            }
            
        });
        t.start();
    }
    
    /**
     * Blocks until the MediaTracker has finished the image and returns false if loading failed; an
     * interrupt ends the wait early, and the result then reflects only the errors seen so far.
     */
    public static boolean waitForImage(Image image, Component c) {
        MediaTracker tracker = new MediaTracker(c);
        tracker.addImage(image, 0);
        try {
            tracker.waitForAll();
        } catch (InterruptedException ie) {
        }
        return !tracker.isErrorAny();
    }

    private void setUpRenderer() {
        // Two data values per vertex, matching the two-element arrays eData returns.
        int numdatas = 2;
        p = new RenderingPipeline();
        fb = new FrameBuffer(w, h);
        fb.setAlphaEnabled(true);
        ScanConverter sc = new ScanConverter(w, h, numdatas);
        // A single point light at (50, 50, -100), handed to the pipeline inside a Vector.
        double[] pl = {50.0, 50.0, -100.0};
        Vector light = new Vector();
        light.add(pl);
        p.setLights(light);
        // This remains the shader throughout, because render() only switches shaders when bin
        // holds a Shader, and setUpView adds none.
        Shader s = new WireShader();
        p.setFrameBuffer(fb);
        p.setShader(s);
        p.setScanConverter(sc);
        double[][] prj = PolyUtils.getProjectionTransform(4, 1000, Math.toRadians(90), 1);
        p.setProjectionTransform(prj);
        // Tv is built here from the initial vrp {40, 0, 20}, but render() recomputes it from the
        // current vrp on every frame.
        PolyUtils.getViewingTransform(vrp, fp, up, Tv);
        p.setViewingTransform(Tv);
    }
    
    private void setUpView() {
        double scale = 1000.0;
        double rx = 0.1 * scale;
        double ry = 0.2 * scale;
        double rz = 0.1194 * scale;
        // Puts the look-at point and the camera in the xy plane, with the camera at (300, 0, 0),
        // the same distance as the orbit in start().
        fp[2] = 0.0;
        vrp[2] = 0.0;
        vrp[0] = 300;
        // A sphere of radius 100 at the origin with 30 segments gives 30 × 30 = 900 quads, and
        // each quad adds two entries to bin (1800 in all).
        createEllipsoid(0, 0, 0, 100, 100, 100, 30, bin);
    }
    
    /**
     * Rebuilds the viewing matrix from the current vrp and clears the frame buffer. It then walks
     * bin, either switching the shader or consuming a vertex list and the data list after it, and
     * renders that polygon.
     */
    public void render() {
        PolyUtils.getViewingTransform(vrp, fp, up, Tv);
        p.setViewingTransform(Tv);
        fb.clear();
        int i = 0;
        while (i < bin.size()) {
            Object o = bin.get(i++);
            if (o instanceof Shader) {
                p.setShader((Shader)o);
            } else {
                List v = (List)o;
                // i advances a second time here, so a polygon pair takes up two bin entries.
                List d = (List)bin.get(i++);
                p.setVertices(v);
                p.setVertexData(d);
                p.render();
            }
        }
    }
    
    /**
     * Splits the surface into N×N quads: u steps through [0, 2π) in 2π/N steps and v steps down
     * from π/2 in π/N steps. With N = 30 the first quad has u = 0 and 2π/30 ≈ 0.209, and v = π/2
     * and π/2 − π/30 ≈ 1.466. (i + 1) % N wraps the last column back to u = 0, which closes the
     * ring. Each quad appends its four vertices to target and then its four data arrays.
     */
    private void createEllipsoid(double x, double y, double z, double rX, double rY, double rZ, int numSeg, 
            List target) {
        
        double full = 2.0 * Math.PI;
        double half = Math.PI;
        double quart = Math.PI / 2.0;
        int N = numSeg;
        
        double[] u = new double[4]; 
        double[] v = new double[4]; 
        for (int i = 0; i < N; i++) {
            for (int j = 0; j < N; j++) {
                u[0] = i * full / N;
                v[0] = quart - j * half / N;
                u[1] = ((i + 1) % N) * full / N;
                v[1] = quart - j * half / N;
                u[2] = ((i + 1) % N) * full / N;
                v[2] = quart - ((j + 1) % N) * half / N;
                u[3] = i * full / N;
                v[3] = quart - ((j + 1) % N) * half / N;
                ArrayList poly = new ArrayList();
                poly.add(eVertex(u[0], v[0], rX, rY, rZ));
                poly.add(eVertex(u[1], v[1], rX, rY, rZ));
                poly.add(eVertex(u[2], v[2], rX, rY, rZ));
                poly.add(eVertex(u[3], v[3], rX, rY, rZ));
                target.add(poly);
                ArrayList data = new ArrayList();
                data.add(eData(u[0], v[0], rX, rY, rZ));
                data.add(eData(u[1], v[1], rX, rY, rZ));
                data.add(eData(u[2], v[2], rX, rY, rZ));
                data.add(eData(u[3], v[3], rX, rY, rZ));
                target.add(data);
            }
        }
    }
    
    /**
     * Homogeneous point with w = 1 and each coordinate rounded to a whole unit. For example, u =
     * 0, v = π/2 and radii of 100 give (0, 100, 0, 1), because round(100·cos(π/2)) is 0.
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
     * Recomputes the eVertex point and normalizes it (for a sphere centred at the origin this is
     * the surface normal). The result is {0, n·light}, and the second value is the cosine to the
     * +x light, which lies in [-1, 1]. For example, (0, 100, 0) becomes (0, 1, 0), giving {0.0,
     * 0.0}.
     */
    private double[] eData(double u, double v, double rx, double ry, double rz) {
        double[] v1 = new double[3];
        v1[0] = Math.round(rx * Math.cos(u) * Math.cos(v));
        v1[1] = Math.round(ry * Math.cos(u) * Math.sin(v));
        v1[2] = Math.round(rz * Math.sin(u));
        PolyUtils.normalize(v1);        
        double[] d = { 0.0, PolyUtils.dot(v1, light) };
        return d;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        graphCanvas = new GraphCanvas();
        versionLabel = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("About AASI Frontend");
        setResizable(false);
        // Absolute layout lets versionLabel sit at a fixed pixel position on the canvas.
        graphCanvas.setLayout(new AbsoluteLayout());

        graphCanvas.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                graphCanvasMousePressed(evt);
            }
        });

        versionLabel.setForeground(new java.awt.Color(255, 255, 255));
        versionLabel.setText("jLabel1");
        graphCanvas.add(versionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 90, 190, -1));

        getContentPane().add(graphCanvas, java.awt.BorderLayout.CENTER);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 445×187 window on the screen; a 1920-pixel-wide screen gives x = (1920 − 445)
        // / 2 = 737. The constructor's pack() later resizes the window to the image.
        setBounds((screenSize.width-445)/2, (screenSize.height-187)/2, 445, 187);
    }

    /**
     * A press inside the top-left 30×30 pixels enables debug mode once, and later presses there do
     * nothing while Main.debug is true. Any other press stops the animation and closes the dialog.
     */
    private void graphCanvasMousePressed(MouseEvent evt) {
        if (evt.getX() < 30 && evt.getY() < 30) {
            if (!Main.debug) {
                // The notice is appended after the existing annotations, so it is drawn in white
                // 26-point Serif at {3, 24}, over the top-left corner.
                graphCanvas.addAnnotation(Color.white);
                graphCanvas.addAnnotation(new Font("Serif", Font.BOLD, 26));
                graphCanvas.addAnnotation("Debug mode enabled!");
                int[] pos = { 3, 24 };
                graphCanvas.addAnnotation(pos);
                Main.debug = true;
                Main.retainFiles = true;
                Main.mainFrame.addDebugMenu();
            }
        } else {
            stop = true;
            dispose();
        }
    }

    /**
     * Shows a hand cursor over the same 30×30 corner that graphCanvasMousePressed treats as the
     * debug trigger.
     */
    private void graphCanvasMouseMoved(MouseEvent evt) {
        if (evt.getX() < 30 && evt.getY() < 30) {
            graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else {
            graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    
    private GraphCanvas graphCanvas;
    private JLabel versionLabel;
    
}
