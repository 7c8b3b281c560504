/*
 * Draws a small 3D sketch of a cylindrical source, detector and backing plate, or of a single
 * particle, from values fetched through Main and MainFrame, and overlays labels, guide lines and
 * distribution plots. Each view is built by a setUp...View method that fills bin with shaders and
 * polygon pairs and sets the camera points vrp and fp. A setUp...Annotations method then appends
 * to annotations; it must run second because the view method clears both lists. render pushes bin
 * through the RenderingPipeline into the frame buffer and draws the annotations onto the same
 * image, projecting 3D points with the same Tv and Tp matrices. setView rebuilds on a new thread,
 * reshape re-renders synchronously at the new size, and paint only copies the finished image.
 */
package UI;

import core.Element;
import core.Main;
import core.Parameter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.lorvorio.visualization.graphs.Axis;
import org.lorvorio.visualization.graphs.Graph;
import org.lorvorio.visualization.graphs.GraphCanvas;
import org.lorvorio.visualization.graphs.XYGraph;
import org.lorvorio.visualization.polygonal.FrameBuffer;
import org.lorvorio.visualization.polygonal.RenderingPipeline;
import org.lorvorio.visualization.polygonal.ScanConverter;
import org.lorvorio.visualization.polygonal.Shader;
import org.lorvorio.visualization.polygonal.util.PolyUtils;

public class SketchPanel extends JPanel
{
 /**
  * View codes for setView; setViewInThread compares currentView against each in turn, and any
  * other value leaves bin and annotations untouched before re-rendering.
  */
 public static final int VIEW_GENERAL=0;
 public static final int VIEW_SOURCE=1;
 public static final int VIEW_GEOMETRY=2;
 public static final int VIEW_PARTICLES=3;
 public static final int VIEW_BACKINGPLATE=4;
 public static final int VIEW_DETECTOR=5;
 public static final int VIEW_LAYERS=6;
 /**
  * Clears both lists, so render leaves only the cleared frame buffer.
  */
 public static final int VIEW_NONE=7;

    RenderingPipeline p;
 RenderingHints hints;
    FrameBuffer fb;
    Shader toon;
 /**
  * Number of values in each vertex data array; every data array built here has five entries, laid
  * out as {0, intensity, nx, ny, nz}, and the ScanConverter is sized with this count.
  */
 int numdatas;

 /**
  * Render list: Shader entries switch the shader for everything after them, and every other entry
  * is a vertex list that must be followed by its matching vertex data list.
  */
 List bin=new ArrayList();
 /**
  * Overlay records read by renderAnnotations: a String then a double[] world point or an int[]
  * pixel; an Image then an int[] pixel; a lone Color; or two double[] points forming a line.
  */
 List annotations=new ArrayList();

 /**
  * Font for every annotation label.
  */
 Font font=new Font("Dialog", Font.PLAIN, 9);

 /**
  * Field initializers (w = h = 300, vrp, fp) run before this body, so setUpRenderer builds a 300
  * by 300 frame buffer, and setUpGeneralView fills bin so the first render has geometry. hints is
  * created last, but renderAnnotations needs it on every render.
  */
 public SketchPanel()
 {
  initComponents();
  setUpRenderer();
  setUpGeneralView();

  // Builds, in field t, a thread whose body renders and repaints.
  t=new Thread(new Runnable()
  {
   public void run()
   {
    render();
    repaint();
   }
  });
        
        hints=new RenderingHints(null);
        hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
 }

    boolean first=true;
    /**
     * Returns the frame buffer image that render draws into, annotations included.
     */
    public Image getImage()
    {
        return fb.getImage();
    }

    /**
     * AWT routes setBounds through reshape, so every size change lands here. The frame buffer and
     * scan converter are replaced at the new size, and the projection origin ox, oy moves to the
     * centre (a 400 by 300 panel gives 200, 150). The scene is then re-rendered at once on the
     * calling thread.
     */
    public void reshape(int x, int y, int w, int h)
    {
        super.reshape(x, y, w, h);
        this.w=w;
        this.h=h;
        ox=w/2;
        oy=h/2;
        fb=new FrameBuffer(w, h);
        fb.setBackground(getBackground());
        ScanConverter sc=new ScanConverter(w, h, numdatas);
        p.setFrameBuffer(fb);
        p.setScanConverter(sc);
        fb.clear();
        render();
        repaint();
        first=false;
    }

 /**
  * Creates the pipeline, both shaders and the single light, and loads the metal shader's image
  * from images/EnvMap.png relative to this class. Tp is kept in a field because renderAnnotations
  * needs the same projection to place labels.
  */
 private void setUpRenderer()
 {
            numdatas=5;
        p=new RenderingPipeline();
        fb=new FrameBuffer(w, h);
        ScanConverter sc=new ScanConverter(w, h, numdatas);
  toon=new ToonShader();
  BufferedImage img=ImageUtil.getBufferedImage(getClass().getResource("images/EnvMap.png"), new JLabel());
  metal=new MetalShader(img, p);

        ArrayList lightList=new ArrayList();
        // The light is the static vector also used by eData, so pipeline lighting and ellipsoid
        // shading share one direction.
        lightList.add(light);
        p.setLights(lightList);
        p.setFrameBuffer(fb);
        p.setShader(toon);
        p.setScanConverter(sc);

        Tp=PolyUtils.getProjectionTransform(4.0, 1000.0, Math.toRadians(90.0), 1);
        p.setProjectionTransform(Tp);
       // Fills Tv in place from vrp, fp and up; render repeats this because the view setups only
       // change vrp and fp.
       PolyUtils.getViewingTransform(vrp, fp, up, Tv);
        p.setViewingTransform(Tv);
 }

    /**
     * Runs the view and annotation setup for currentView on a new thread, then render and repaint;
     * currentView is read when the thread runs, not when it is created. The geometry, layers and
     * general views share setUpGeneralView and differ only in their annotations.
     */
    private void setViewInThread()
    {
            Thread t=new Thread(new Runnable()
            {
                    public void run()
                    {
                            int view=currentView;
                            if(view==VIEW_GENERAL)
                            {
                                    setUpGeneralView();
                                    setUpGeneralAnnotations();
                            }else if(view==VIEW_SOURCE)
                            {
                                    setUpSourceView();
                                    setUpSourceAnnotations();
                            }else if(view==VIEW_PARTICLES)
                            {
                                    setUpParticlesView();
                                    setUpParticlesAnnotations();
                            }else if(view==VIEW_GEOMETRY)
                            {
                                    setUpGeneralView();
                                    setUpGeometryAnnotations();
                            }else if(view==VIEW_BACKINGPLATE)
                            {
                                    setUpBackingplateView();
                                    setUpBackingplateAnnotations();
                            }else if(view==VIEW_DETECTOR)
                            {
                                    setUpDetectorView();
                                    setUpDetectorAnnotations();
                            }else if(view==VIEW_LAYERS)
                            {
                                    setUpGeneralView();
                                    setUpLayerAnnotations();
                            }else if(view==VIEW_NONE)
                            {
                                    bin.clear();
                                    annotations.clear();
                            }

                            render();
                            repaint();
                            // Cleared only after repaint has been requested.
                            rendering=false;
                    }
            });
            t.start();
    }

    boolean rendering=false;
    Object lock=new Object();

 /**
  * Stores the view code and starts the rebuild; the call returns before the rebuild finishes.
  */
 public void setView(int view)
 {
         
    currentView=view;
    setViewInThread();
    rendering=true;

 }

    /**
     * Used only by setUpLayerAnnotations to name a layer's mixture.
     */
    ElementEditor ed=new ElementEditor(null, null, "", 1, "");

    /**
     * Joins the abbreviation of parameter 1802 for each of the layer's elements with '+', taking
     * the element count from parameter 1510. Two elements abbreviated A and B give "A+B", and a
     * count of zero gives an empty string.
     */
    public String getName(int layer)
    {
            String name="";
            MainFrame.getLayerParam("1805", layer);
            Parameter elems=MainFrame.getLayerParam("1510", layer);
            int numElems=(Integer)elems.getValue();
            for(int j=0;j<numElems;j++)
            {
                    if(j!=0)
                            name+="+";
                    Element e=new Element();
                    Parameter z=MainFrame.getLayerElementParam("1802", layer, j);
                    Parameter w=MainFrame.getLayerElementParam("1803", layer, j);
                    Parameter wp=MainFrame.getLayerElementParam("1804", layer, j);
                    name+=e.determineAbbreviation((Integer)z.getValue());
            }

            return name;
    }

    /**
     * For each layer counted by parameter 1008, adds a label and a line across the detector width
     * (-rdet to rdet), placed at even height steps between 0 and the scaled parameter 1001. With
     * 44 and three layers, dist is 440 and ystep 110, so the lines sit at z = 110, 220 and 330.
     * Labels alternate sides, 10 units below their line: even indices at y = -rdet-10, odd ones at
     * y = rdet+120.
     */
    private synchronized void setUpLayerAnnotations()
    {
            double scale=10.0;
                        double rdet=11.96*scale;

                Parameter numlayers=Main.getParameter("1008");
                Parameter sd=Main.getParameter("1001");
                int num=numlayers.getIntegerValue();

                double dist=sd.getFloatValue()*scale;
                double ystep=dist/(double)(num+1);


                //annotate layers + also look up parameter info
                for(int i=0;i<num;i++)
                {
                            List l=MainFrame.getLayerElementParams(i);
                            Parameter dens=MainFrame.getLayerParam("1801", i);
                            Parameter elems=MainFrame.getLayerParam("1510", i);

                            // dens is inserted last, so the list handed to getMixtureName starts
                            // with dens, then elems, then the element parameters.
                            l.add(0, elems);
                            l.add(0, dens);

                            String s=ed.getMixtureName(l);
                            // Falls back to the element abbreviations when getMixtureName returns
                            // null.
                            if(s==null)
                                    s=getName(i);

                        if(s!=null)
                        {
                                // Labels are numbered from 1.
                                annotations.add("("+(i+1)+") "+s);
                                double[] loc={0, -rdet-10, ((double)(i+1))*ystep-10, 1};

                                if(i%2==1)
                                {
                                        double[] loc2={0, rdet+120, ((double)(i+1))*ystep-10, 1};
                                        loc=loc2;
                                }
                                annotations.add(loc);
                                double[] b={0, -rdet, ((double)(i+1))*ystep, 1};
                                double[] e={0, rdet, ((double)(i+1))*ystep, 1};

                                annotations.add(b);
                                annotations.add(e);
                        }

                }
    }

 /**
  * creates annotations for the system as a whole
  */
 private synchronized void setUpGeneralAnnotations()
 {
  // Places three labels and two leader lines using the same scaled parameter 1001 as
  // setUpGeneralView, so they line up with its geometry; the initial 440 is overwritten. One line
  // runs from the detector face at z = sdd-3 out to the Detector label, the other from the origin
  // to the Source label at a quarter of sdd.
  double scale=10.0;

  double sdd=44*scale;
  

        Parameter p=Main.getParameter("1001");
        sdd=p.getFloatValue()*scale;

  double rsrc=6.96*scale;
  double rdet=11.96*scale;

  double[] loc={0, -rdet*1.5, sdd+30, 1};
  annotations.add("Detector");
  annotations.add(loc);

  double[] loc2={0, -rdet, sdd/4.0, 1};
  annotations.add("Source");
  annotations.add(loc2);

  double[] loc3={0, -rdet, -50, 1};
  annotations.add("Backingplate");
  annotations.add(loc3);

  double[] b={0, 0, sdd-3.0, 1};
  double[] e={0, -rdet*1.5, sdd+30, 1};

  annotations.add(b);
  annotations.add(e);

  double[] b2={0, 0, 0, 1};
  double[] e2={0, -rsrc*1.5, sdd/4.0, 1};

  annotations.add(b2);
  annotations.add(e2);
 }

 /**
  * Adds an "Sdd" label at mid-height and a line along the z axis from 0 to parameter 1001 times
  * 10.
  */
 private synchronized void setUpGeometryAnnotations()
 {
  double scale=10.0;
  double sdd=44*scale;
  
        Parameter p=Main.getParameter("1001");
        sdd=p.getFloatValue()*scale;
  
  double[] loc={0, -10, sdd/2.0, 1};
  annotations.add("Sdd");
  annotations.add(loc);

  double[] b={0, 0, 0, 1};
  double[] e={0, 0, sdd, 1};

  annotations.add(b);
  annotations.add(e);
 }

 /**
  * creates elements for the system as a whole
  */
 private synchronized void setUpGeneralView()
 {
  // Builds a metal detector body of radius rdet from z = sdd to sdd+140, and a toon disc of radius
  // rdet2/2 from sdd-3 to sdd. It adds a source cylinder from z = -8 to 2 and a metal plate from
  // -10 to 0. The last createCylinder argument is the base intensity, with amb added.
  List l2=new ArrayList();
  List d2=new ArrayList();

  List l3=new ArrayList();
  List d3=new ArrayList();


  bin.clear();

  annotations.clear();
         double amb=0.3;
  double scale=10.0;

  double sdd=44*scale;
  double tsrc=1*scale;
  double tdet=14*scale;
  double rsrc=6.96*scale;
  double rdet=11.96*scale;

  //get the detector parameters
        Parameter detR=Main.getParameter("12");
        // Parameter 12 halved and scaled by 10, then halved again where it is used as the disc
        // radius.
        double rdet2=detR.getFloatValue()/2f*scale;

        Parameter p=Main.getParameter("1001");
        sdd=p.getFloatValue()*scale;

        bin.add(metal);
  createCylinder(0.0, 0.0, rdet, sdd, tdet, 18, bin, 0.4+amb);
        // toon stays selected for the source cylinder too, until the next metal entry.
        bin.add(toon);
  createCylinder(0.0, 0.0, rdet2/2.0, sdd-3.0, 3.0, 18, bin, 0.0);

  tsrc=1.0*scale;
 
  Parameter r=Main.getParameter("1");
  // rsrc ends up as parameter 1 times 2.5: times 10, then halved twice.
  rsrc=r.getFloatValue()*scale/2.0;
        rsrc=rsrc/2.0;
        createCylinder(0.0, 0.0, rsrc, -tsrc+2, 10.0, 18, bin, 1.0+amb);
        bin.add(metal);
        createCylinder(0.0, 0.0, rdet, -tsrc, tsrc, 18, bin, 0.8+amb);





  double near=0;
  double far=0;

  // far moves the camera out only when sdd is over 400, and near moves it in only when sdd is
  // under 100. For sdd = 440, far is 40 * 400/440 * 2 = 72.73, so vrp[0] = 670.5 + 72.73 = 743.23.
  // For sdd = 50, near is 50 * 100/50/1.2 = 83.33, giving vrp[0] = 587.17.
  near=-(Math.min(100, sdd)-100.0)*(100.0/sdd/1.2);
  far= (Math.max(400, sdd)-400.0)*(400/sdd)*2.0;


  vrp[0]=(580.0+90.5)+far-near;
  vrp[1]=-5;
  // Eye and focus share y = -5 and z = sdd/2, so the view looks along -x at the middle of the
  // assembly with z vertical.
  vrp[2]=sdd/2.0;


  fp[0]=-830;
  fp[1]=-5;
  fp[2]=sdd/2.0;
 }

 /**
  * Dimension marks for the source view: thickness is parameter 1606 / 100 + 0.5 (50 gives 1.0) and
  * radius is parameter 1 times 2.5, the same formulas setUpSourceView uses. The thickness line
  * stands at x = rsrc-4 from z = 0 to tsrc; the diameter line spans y from rsrc to -rsrc on the
  * top face.
  */
 private synchronized void setUpSourceAnnotations()
 {
  double scale=10.0;

  Parameter p=Main.getParameter("1606");

  double sdd=44*scale;
  double tsrc=1*scale;
  double tdet=14*scale;
  double rsrc=6.96*scale;
  double rdet=11.96*scale;

  tsrc=p.getFloatValue()/100f;

  Parameter r=Main.getParameter("1");
 
  rsrc=r.getFloatValue()*scale/2.0;
        rsrc=rsrc/2.0;

  tsrc+=0.5;

  double[] loc={rsrc-20, 40, -tsrc+2, 1};
  annotations.add("Thickness");
  annotations.add(loc);

  double[] b={rsrc-4, 0, 0, 1};
  double[] e={rsrc-4, 0, tsrc, 1};

  annotations.add(b);
  annotations.add(e);

  double[] loc2={0, -rsrc+30, tsrc+5, 1};
  annotations.add("Diameter");
  annotations.add(loc2);

  double[] b2={0, rsrc, tsrc, 1};
  double[] e2={0, -rsrc, tsrc, 1};

  annotations.add(b2);
  annotations.add(e2);
 }

 /**
  * Source close-up: the source cylinder sits on z = 1 with height tsrc, drawn with toon because
  * render resets the shader. Below it is a metal cylinder of radius rdet from z = -40 to 0.
  */
 private synchronized void setUpSourceView()
 {
  List l2=new ArrayList();
  List d2=new ArrayList();

  List l3=new ArrayList();
  List d3=new ArrayList();
  

  bin.clear();
  annotations.clear();

  double scale=10.0;

  double tdet=14*scale;
  double rdet=11.96*scale;
  double sdd=44*scale;
  double tsrc=1*scale;
  double rsrc=6.96*scale;

  Parameter p=Main.getParameter("1606");
  tsrc=p.getFloatValue()/100f;
  
  Parameter r=Main.getParameter("1");
  rsrc=r.getFloatValue()*scale/2.0;
        rsrc=rsrc/2.0;
  tsrc+=0.5;
  
  createCylinder(0.0, 0.0, rsrc, 1.0, tsrc, 18, bin, 1.0);

  //create a detector
        bin.add(metal);
  createCylinder(0.0, 0.0, rdet, -40.0, 40.0, 18, bin, 0.8);
  

  vrp[0]=205.5;
  vrp[1]=-5;
  vrp[2]=55;

  fp[0]=-1395;
  fp[1]=-5;
  fp[2]=55;
 }

 private GraphCanvas graphCanvas=new GraphCanvas();

 /**
  * Turns a plain mean and deviation into the lognormal's log-space location, ln(mean² / sqrt(mean²
  * + dev²)); mean 1 and dev 1 give ln(1/√2) = -0.3466.
  */
 private double M(double mean, double dev)
 {
        double mean2=mean*mean;
        double dev2=dev*dev;
        return Math.log((mean2)/Math.sqrt(mean2+dev2));
 }

 /**
  * Log-space spread sqrt(ln((dev/mean)² + 1)); mean 1 and dev 1 give sqrt(ln 2) = 0.8326, and a
  * mean of 0 makes the ratio infinite.
  */
 private double S(double mean, double dev)
 {
        double devpermean=(dev/mean);
        return Math.sqrt(Math.log(devpermean*devpermean+1));
 }

 /**
  * Inverse of M and S, e^(m + s²/2), also printed to standard output; m = -0.3466 and s = 0.8326
  * give back 1.
  */
 private double mean(double m, double s)
 {
        double mean=Math.pow(Math.E, 0.5*(s*s+2*m));
        System.out.println("mean:"+mean);
        return mean;
 }

 /**
  * Inverse for the deviation, sqrt(e^(s²+2m) (e^(s²) - 1)); the same m and s give sqrt(1 * (2 -
  * 1)) = 1, printed to standard output.
  */
 private double stdev(double m, double s)
 {
        double es2m=Math.pow(Math.E, (s*s+2*m));
        double es2 =Math.pow(Math.E, (s*s));
        double stdev=Math.sqrt(es2m*(es2-1));
        System.out.println("stdev:"+stdev);
        return stdev;
 }

 /**
  * Samples the exponential density lambda·e^(-lambda·x), with lambda = 1/mean, at 80 points across
  * 0 to ceil. With mean 2 and ceil 8 the step is 0.1 and the first x is 0.001, where the density
  * is about 0.49975.
  */
 private Graph exponential(double mean, double ceil)
 {
        double[] x=new double[80];
        double[] y=new double[80];

        double incr=(ceil)/x.length;
        double lambda=1.0/mean;

        for(int i=0;i<x.length;i++)
        {
                x[i]=x[i]=(i+0.01)*incr;
                y[i]=(lambda*Math.exp((-lambda)*x[i]));
        }

        XYGraph g=new XYGraph();
        g.setX(x);
        g.setY(y);

        return g;
 }

 /**
  * Samples the lognormal density with log-space location m and spread s at 80 points x = incr,
  * 2·incr, … , ceil. Starting one step above zero keeps ln x finite. The running sum is only
  * printed.
  */
 private Graph lognormal(double m, double s, double ceil)
 {
        double sqrt2pi=Math.sqrt(2.0*Math.PI);

        double[] x=new double[80];
        double[] y=new double[80];

        double incr=(ceil)/x.length;

        double prefix, lnx, ep, postfix, sum=0;
        for(int i=0;i<x.length;i++)
        {
                x[i]=(i+1.0)*incr;
                prefix=1.0/(s*sqrt2pi*x[i]);
                lnx=Math.log(x[i]);
                ep=-((lnx-m)*((lnx-m))/(s*s))*0.5;
                postfix=Math.pow(Math.E, ep);
                y[i]=prefix*postfix;
                sum+=y[i];


        }

        System.out.println("SUM:"+sum);

        XYGraph g=new XYGraph();
        g.setX(x);
        g.setY(y);

        return g;
 }

 /**
  * Adds particle shape marks, then up to two distribution plots, each drawn by the shared
  * graphCanvas into an image at a fixed pixel position. If parameter 1003 is "e", it adds three
  * axis lines around a box with half-sizes 100, 200 and 119.4. Any other value gives one diameter
  * line scaled so the radius is 150.
  */
 private synchronized void setUpParticlesAnnotations()
 {

   double scale=1000;



   double rx=0.1*scale;
   double ry=0.2*scale;
   double rz=0.1194*scale; //real Z

   Parameter p=Main.getParameter("1003");


   if(p.getStringValue().equals("e"))
   {

   annotations.add("x-axis");
   double[] loc={-rx, -ry+60, -rz, 1};
   annotations.add(loc);
   double[] b={-rx, -ry, -rz, 1};
   double[] e={rx, -ry-20, -rz, 1};
   annotations.add(b);
   annotations.add(e);

   annotations.add("y-axis");
   double[] loc2={+rx, ry, -rz, 1};
   annotations.add(loc2);
   double[] b2={rx, -ry, -rz, 1};
   double[] e2={rx, ry, -rz, 1};
   annotations.add(b2);
   annotations.add(e2);

   annotations.add("z-axis");
   double[] loc3={+rx, -ry+60, rz, 1};
   annotations.add(loc3);
   double[] b3={rx, -ry, -rz, 1};
   double[] e3={rx, -ry, rz, 1};
   annotations.add(b3);
   annotations.add(e3);

   }else
   {
           Parameter r=Main.getParameter("7");
           double rad=r.getFloatValue();
           // The scale makes any radius 150: parameter 7 = 3 gives scale 50 and rad 150.
           scale=150.0/rad;
           rad*=scale;

           annotations.add("Diameter");
           double[] loc={0, 0, -rad-95, 1};
           annotations.add(loc);
           double[] b={0, 0, rad, 1};
           double[] e={0, 0, -rad-35, 1};
           annotations.add(b);
           annotations.add(e);

   }

   //make distribution graphs
   p=Main.getParameter("1010");

   //lognormal
   if(p.getStringValue().equals("y"))
   {

           // Parameter 24 is used as its natural log for the deviation.
           p=Main.getParameter("23");
           double mean=p.getFloatValue();
           p=Main.getParameter("24");
           double dev=Math.log(p.getFloatValue());

           p=Main.getParameter("25");
           double ceil=p.getFloatValue();

           double M=M(mean, dev);
           double S=S(mean, dev);
           Graph g=lognormal(M, S, ceil);

           Axis axis=new Axis();
           double ymax=g.getYmax();
           // The x range runs to 1.2 times ceil, leaving room past the last sample.
           axis.setMinMax(0, 0, ceil*1.2, ymax);
           double[] tics={mean, ceil};
           axis.setTics(tics, Axis.AXIS_X);
           axis.setNumberOfTicDecimals(3, Axis.AXIS_X);
           axis.setTitle("frequency", Axis.AXIS_Y);
           axis.setTitle("diameter", Axis.AXIS_X);
           axis.setSize(150, 150);

           graphCanvas.setSize(150, 100);
           // graphCanvas is shared with the exponential plot, so its graphs and annotations are
           // cleared before reuse.
           graphCanvas.getAnnotations().clear();
           graphCanvas.getGraphs().clear();

           Color b=new Color(255, 255, 255, 255);
           graphCanvas.setBackground(b);
           graphCanvas.setAxis(axis);
           g.setColor(Color.blue);
           g.setFillColor(Color.green);
           g.setFilled(true);
           graphCanvas.addGraph(g);
           graphCanvas.start();
           graphCanvas.refresh();

           // The image and its title both go at pixel (10, 180), unprojected.
           annotations.add(graphCanvas.getImage());
           int[] locI={10, 180};
           annotations.add(locI);

           annotations.add("Particle size distribution");
           int[] locI2={10, 180};
           annotations.add(locI2);

   }

   //exponential
   p=Main.getParameter("1007");
   // Exponential depth plot, with parameter 20 as the mean, sampled from 0 to four means.
   if(p.getStringValue().equals("y"))
   {
           p=Main.getParameter("20");
           double mean=p.getFloatValue();


           graphCanvas.getAnnotations().clear();
           graphCanvas.getGraphs().clear();

           Graph g=exponential(mean, 4*mean);

           Axis axis=new Axis();
           double ymax=g.getYmax();

           p=Main.getParameter("1606");
           double thickn=p.getFloatValue();
           double ty=((1.0/mean)*Math.exp((-1.0/mean)*thickn));

           // Red vertical marker at the depth from parameter 1606, full plot height; the Color
           // entry is added before the line in graphCanvas's annotations.
           double[] line={thickn, 0, thickn, ymax};
           graphCanvas.addAnnotation(Color.red);
           graphCanvas.addAnnotation(line);

           axis.setMinMax(0, 0, 4*mean, ymax);
           double[] tics={mean};
           axis.setTics(tics, Axis.AXIS_X);
           axis.setNumberOfTicDecimals(3, Axis.AXIS_X);
           axis.setTitle("frequency", Axis.AXIS_Y);
           axis.setTitle("depth", Axis.AXIS_X);
           axis.setSize(150, 150);

           graphCanvas.setSize(150, 100);

           Color b=new Color(255, 255, 255, 255);
           graphCanvas.setBackground(b);
           graphCanvas.setAxis(axis);
           g.setColor(Color.green.darker());
           g.setFillColor(Color.orange);
           g.setFilled(true);
           graphCanvas.addGraph(g);
           graphCanvas.start();
           graphCanvas.refresh();

           annotations.add(graphCanvas.getImage());
           // 140 pixels to the right of the lognormal plot's position.
           int[] locI={150, 180};
           annotations.add(locI);

           // This Color record turns every following label and line dark green for the rest of the
           // pass.
           annotations.add(Color.green.darker());
           annotations.add("Penetration depth distribution");
           int[] locI2={150, 180};
           annotations.add(locI2);
   }


 }

 /**
  * Builds one ellipsoid whose largest half-axis is 150. If parameter 1003 is "b", all three
  * half-axes are parameter 7 scaled to 150. Otherwise parameters 9, 10 and 11 are scaled together,
  * so 2, 4 and 1 give scale 37.5 and half-axes 75, 150 and 37.5. No shader entry is added; eData
  * gives each vertex its own lit intensity.
  */
 private synchronized void setUpParticlesView()
 {
  List l2=new ArrayList();
  List d2=new ArrayList();

  List l3=new ArrayList();
  List d3=new ArrayList();
  

  bin.clear();

  annotations.clear();
  double scale=10.0;

  Parameter p=Main.getParameter("1003");
  scale=100000.0;
  double rx=0.1*scale;
 
  double ry=0.2*scale;
  double rz=0.1194*scale;

  //if spherical...
  if(p.getStringValue().equals("b"))
  {

    Parameter r=Main.getParameter("7");
    double rad=r.getFloatValue();
    scale=150.0/rad;

    rad*=scale;
    rx=rad;
    ry=rad;
    rz=rad;

  }else //ellipsoidal
  {

    Parameter x=Main.getParameter("9");
    Parameter y=Main.getParameter("10");
    Parameter z=Main.getParameter("11");

    rx=x.getFloatValue();
    ry=y.getFloatValue();
    rz=z.getFloatValue();

    double max=Math.max(rx, ry);
    max=Math.max(max, rz);

    scale=150.0/max;
    rx*=scale;
    ry*=scale;
    rz*=scale;

  }

  createEllipsoid(0, 0, 0, rx, ry, rz, 30, bin);
  	// The camera looks toward -x and +y and downward past the origin.
  	vrp[0]=452.5;
	vrp[1]=-435;
	vrp[2]=295;
	
	fp[0]=-22.5;
	fp[1]=40;
	fp[2]=-250;
 }

 /**
  * Backing-plate close-up at scale 20: a toon source cylinder of radius 139.2 from z = -18 up to
  * 2, on a metal plate of radius 239.2 from z = -20 to 0.
  */
 private synchronized void setUpBackingplateView()
 {
  List l2=new ArrayList();
  List d2=new ArrayList();

  List l3=new ArrayList();
  List d3=new ArrayList();

  bin.clear();

  annotations.clear();
  double scale=20.0;

  double tsrc=1*scale;
  double rsrc=6.96*scale;
  double rdet=11.96*scale;


  createCylinder(0.0, 0.0, rsrc, -tsrc+2, scale, 15, bin, 1.0);

  //create a detector
         bin.add(metal);
  createCylinder(0.0, 0.0, rdet, -tsrc, tsrc, 20, bin, 0.8);
  
  double sdd=44*scale;

  vrp[0]=362.5;
  vrp[1]=-185;
  vrp[2]=45.5;


  fp[0]=-1237.5;
  fp[1]=-185;
  fp[2]=45.5;
 }

 /**
  * Adds one Thickness label and a line at y = -rdet+10 from z = -15 to -40, using the same
  * scale-20 values as setUpBackingplateView.
  */
 private synchronized void setUpBackingplateAnnotations()
 {
  double scale=20.0;

  double tsrc=1*scale;
  double rsrc=6.96*scale;
  double rdet=11.96*scale;

  annotations.add("Thickness");
  double[] loc={0, -rdet, -25, 1};
  annotations.add(loc);

  double[] b={0, -rdet+10, -15, 1};
  double[] e={0, -rdet+10, -40, 1};

  annotations.add(b);
  annotations.add(e);
 }


 /**
  * Uses the detector radius as parameter 12 times 5. The diameter line spans x from -rdet/2 to
  * rdet/2 on the z = sdd face. The thickness line runs 3 units from z = sdd to sdd-3, matching the
  * toon disc built in setUpDetectorView.
  */
 private synchronized void setUpDetectorAnnotations()
 {

  double scale=10.0;

  double sdd=44*scale;
  double tdet=14*scale;
  double rdet2=11*scale;
 
  //get the detector parameters
        Parameter detR=Main.getParameter("12");
        double rdet=detR.getFloatValue()*scale/2f;



  annotations.add("Diameter");

  double[] loc={0, 0, sdd-60, 1};
  annotations.add(loc);

  annotations.add("Thickness");
  double[] loc2={0, 2*rdet2-30, sdd-20, 1};
  annotations.add(loc2);

  double[] b={-rdet/2.0, 0, sdd, 1};
  double[] e={rdet/2.0, 0, sdd, 1};

  annotations.add(b);
  annotations.add(e);

  double[] b2={0, rdet/2.0, sdd, 1};
  double[] e2={0, rdet/2.0, sdd-3, 1};

  annotations.add(b2);
  annotations.add(e2);

 }

 /**
  * Detector close-up: a metal body of radius 110 from z = 440 to 580 and a toon disc of radius
  * parameter 12 times 2.5 from 437 to 440. The camera looks along -x and up +z toward the disc
  * face.
  */
 private synchronized void setUpDetectorView()
 {
  List l2=new ArrayList();
  List d2=new ArrayList();

  List l3=new ArrayList();
  List d3=new ArrayList();

  bin.clear();
  annotations.clear();


  bin.add(metal);

  double scale=10.0;

  double sdd=44*scale;
  double tdet=14*scale;

  //get the detector parameters
        Parameter detR=Main.getParameter("12");
        double rdet=detR.getFloatValue()*scale/2f;

  double rdet2=11*scale;
  createCylinder(0.0, 0.0, rdet2, sdd, tdet, 18, bin, 0.4);
        bin.add(toon);
  createCylinder(0.0, 0.0, rdet/2.0, sdd-3.0, 3.0, 18, bin, 0.0);
 
  vrp[0]=517.5;
  vrp[1]=0;
  vrp[2]=222.5;

  fp[0]=-1082.5;
  fp[1]=0;
  fp[2]=822.5;
 }

 /**
  * White background, copied into each new frame buffer by reshape.
  */
 private void initComponents()
 {
  setLayout(new BorderLayout());
  setBackground(new Color(255, 255, 255));
 }

 /**
  * Panel size, used for the frame buffer and, in renderAnnotations, to scale projected points and
  * flip y; ox and oy are half of these and are updated by reshape.
  */
 int w=300, h=300;
 int ox=150, oy=150;
 Thread t, cons;
 int currentView=VIEW_GENERAL;

 /**
  * Draws bin, then annotations, into the frame buffer image. It is synchronized with the setUp
  * methods, so they cannot rebuild bin or annotations while a draw is under way. The shader is
  * reset to toon each time, so geometry before the first Shader entry in bin uses toon.
  */
 public synchronized void render()
 {
                PolyUtils.getViewingTransform(vrp, fp, up, Tv);
                p.setViewingTransform(Tv);


                p.setShader(toon);
                fb.clear();
                // bin holds shaders followed by pairs of vertex and vertex data lists
                int i=0;
                while(i<bin.size())
                {
                    Object o=bin.get(i++);
                    if(o instanceof Shader)
                    {
                        p.setShader((Shader)o);
                        continue;
                    }
                    List v=(List)o;
                    List d=(List)bin.get(i++);

           // Each vertex/data pair is drawn with whichever shader was set last.
           p.setVertices(v);
           p.setVertexData(d);
           p.render();
          }

                renderAnnotations(fb.getImage().getGraphics());

 }

 /**
  * Scratch vectors overwritten by each annotation projection; they carry nothing between calls.
  */
 double[] loct=new double[4];
 double[] loct2=new double[4];
 double[] loct3=new double[4];

 /**
  * Walks the annotation records from the start, beginning each pass in blue; a Color record stays
  * in effect for every later record. World points are multiplied by Tv, then Tp, scaled by the
  * panel size, divided by the fourth component, shifted by ox, oy and flipped with h - y. For w =
  * h = 300, a projected x of 0.1 with fourth component 2 lands at 0.1 * 300 / 2 + 150 = 165.
  */
 private void renderAnnotations(Graphics g)
 {
   Graphics2D g2d=(Graphics2D)g;
   g2d.setRenderingHints(hints);

  g.setColor(Color.blue);

  int i=0;
  while(i<annotations.size())
  {
   Object o=annotations.get(i++);
   //String hit
   if(o instanceof String)
   {
    String s=(String)o;
    Object oloc=annotations.get(i++);
    if(oloc instanceof double[])
    {
     double[] loc=(double[])oloc;

     PolyUtils.matMult4(loc, Tv, loct2);
     PolyUtils.matMult4(loct2, Tp, loct);

     loct[0]=loct[0]*w;
     loct[1]=loct[1]*h;


     loct[0]/=loct[3];
     loct[1]/=loct[3];

     loct[0]+=ox;
     loct[1]+=oy;

     g.setFont(font);
     g.drawString(s, (int)loct[0], h-(int)loct[1]);
    }else
    {
     // int[] locations are pixel coordinates, drawn as given with no projection or flip.
     int[] iloc=(int[])oloc;
     g.setFont(font);
     g.drawString(s, iloc[0], iloc[1]);
    }
   }else if(o instanceof java.awt.Image)
   {
    // Images take an unprojected pixel position for their top-left corner.
    BufferedImage img=(BufferedImage)o;
    int[] loc=(int[])annotations.get(i++);
    g2d.drawImage(img, null, loc[0], loc[1]);

   }else if(o instanceof Color)
   {
    g2d.setColor((Color)o);
   }else //if original object was a line
   {
    // Any other record is the first endpoint of a line; both ends pass through the same projection
    // as labels.
    double[] begin=(double[])o;
    double[] end=(double[])annotations.get(i++);

    PolyUtils.matMult4(begin, Tv, loct3);
    PolyUtils.matMult4(loct3, Tp, loct);

    PolyUtils.matMult4(end, Tv, loct3);
    PolyUtils.matMult4(loct3, Tp, loct2);

    loct[0]=loct[0]*w;
    loct[1]=loct[1]*h;

    loct[0]/=loct[3];
    loct[1]/=loct[3];

    loct[0]+=ox;
    loct[1]+=oy;

    loct2[0]=loct2[0]*w;
    loct2[1]=loct2[1]*h;

    loct2[0]/=loct2[3];
    loct2[1]/=loct2[3];

    loct2[0]+=ox;
    loct2[1]+=oy;

    g.drawLine((int)loct[0], h-(int)loct[1],  (int)loct2[0], h-(int)loct2[1]);
   }



  }

 }
 /**
  * Rebuilds and redraws the current view in the background.
  */
 public void refresh()
 {
  setView(currentView);
 }

 /**
  * Only copies the image render produced, so changes show after the next render.
  */
 public void paint(Graphics g)
 {
  Graphics2D gr=(Graphics2D)g;
  gr.drawImage(fb.getImage(), null, 0, 0);
 }

 /**
  * Adds numSegs points spaced 2π/numSegs apart around (x, y) at height z; 18 segments give 20°
  * steps. Each point gets data {0, in, 0, 0, 1}, a +z normal with intensity in.
  */
 private void createCircle(double x, double y, double r, double z, int numSegs, List vertices, List datas, double in)
 {
  double ang=0;
  double angIncr=(2.0*Math.PI)/(double)(numSegs);

  for(int i=0;i<numSegs;i++)
  {
   //lets make a circle
   double[] v={0, 0, 0, 1};
   double[] d={0, in, 0, 0, 1};

   v[0]=x+Math.cos(ang)*r;
   v[1]=y+Math.sin(ang)*r;
   v[2]=z;

   ang+=angIncr;

   vertices.add(v);
   datas.add(d);
  }

 }

 /**
  * Adds both caps as polygons, each followed by its data list as render expects, then the side
  * quads.
  */
 private void createCylinder(List cap1, List cap1d, List cap2, List cap2d, List target)
 {
  target.add(cap1);
  target.add(cap1d);
  target.add(cap2);
  target.add(cap2d);

  createSides(cap1, cap1d, cap2, cap2d, target);
 }


 /**
  * Cylinder of radius r from z to z+h, built from two circles with the same segment count so
  * createSides can pair their points by index.
  */
 private void createCylinder(double x, double y, double r, double z, double h, int numSegs, List target, double i)
 {
  List vertices=new ArrayList();
  List datas=new ArrayList();
  List vertices2=new ArrayList();
  List datas2=new ArrayList();

  createCircle(x, y, r, z, numSegs, vertices, datas, i);
  createCircle(x, y, r, z+h, numSegs, vertices2, datas2, i);



  createCylinder(vertices, datas, vertices2, datas2, target);

 }

 /**
  * Adds one quad per pair of neighbouring cap points; the loop gives size-1 quads and the closing
  * quad links the last point back to the first, for numSegs in all. Both caps need the same number
  * of points. Each corner's data has intensity 0.6 and, as its normal, the normalized copy of that
  * corner's coordinates.
  */
 private void createSides(List cap1, List cap1d, List cap2, List cap2d, List target)
 {
  //now create the sides
  for(int i=0;i<cap1.size()-1;i++)
  {
   double[] v1=(double[])cap1.get(i);
   double[] v2=(double[])cap1.get(i+1);
   double[] v3=(double[])cap2.get(i+1);
   double[] v4=(double[])cap2.get(i);

   double[] d1=(double[])cap1d.get(i);
   double[] d2=(double[])cap1d.get(i+1);
   double[] d3=(double[])cap2d.get(i+1);
   double[] d4=(double[])cap2d.get(i);

   List sidePoly=new ArrayList();
   List sideData=new ArrayList();

   sidePoly.add(v1);
   sidePoly.add(v2);
   sidePoly.add(v3);
   sidePoly.add(v4);

   // A copy is normalized so the vertex shared with the cap polygon is left unchanged.
   double[] n=v1.clone();
   PolyUtils.normalize(n);
   double[] dt1={0, 0.6, n[0], n[1], n[2]};

   n=v2.clone();
   PolyUtils.normalize(n);
   double[] dt2={0, 0.6, n[0], n[1], n[2]};

   n=v3.clone();
   PolyUtils.normalize(n);
   double[] dt3={0, 0.6, n[0], n[1], n[2]};

   n=v4.clone();
   PolyUtils.normalize(n);
   double[] dt4={0, 0.6, n[0], n[1], n[2]};

   sideData.add(dt1);
   sideData.add(dt2);
   sideData.add(dt3);
   sideData.add(dt4);

   target.add(sidePoly);
   target.add(sideData);

  }

  //finally add the last side
  double[] v1=(double[])cap1.get(cap1.size()-1);
  double[] v2=(double[])cap1.get(0);
  double[] v3=(double[])cap2.get(0);
  double[] v4=(double[])cap2.get(cap2.size()-1);

  List sidePoly=new ArrayList();
  List sideData=new ArrayList();

  sidePoly.add(v1);
  sidePoly.add(v2);
  sidePoly.add(v3);
  sidePoly.add(v4);

  double[] n=v1.clone();
  PolyUtils.normalize(n);
  double[] dt1={0, 0.6, n[0], n[1], n[2]};

  n=v2.clone();
  PolyUtils.normalize(n);
  double[] dt2={0, 0.6, n[0], n[1], n[2]};

  n=v3.clone();
  PolyUtils.normalize(n);
  double[] dt3={0, 0.6, n[0], n[1], n[2]};

  n=v4.clone();
  PolyUtils.normalize(n);
  double[] dt4={0, 0.6, n[0], n[1], n[2]};

  sideData.add(dt1);
  sideData.add(dt2);
  sideData.add(dt3);
  sideData.add(dt4);

  target.add(sidePoly);
  target.add(sideData);
 }

 /**
  * Adds N² quads, each followed by its data list, to target. Angles step by full/n and half/n with
  * n = N-2, so 30 segments give steps of 2π/28 and π/28; the (i+1)%n and (j+1)%n terms wrap the
  * far edge back to angle 0. Vertices follow x = rX cos u cos v, y = rY cos u sin v and z = rZ sin
  * u, so u sets height and v turns around the z axis.
  */
 public static void createEllipsoid(double x, double y, double z, double rX, double rY, double rZ, int numSeg, List target)
 {
         double full=2.0*Math.PI;
         double half=Math.PI;
         double quart=Math.PI/2.0;

         int N=numSeg;

         double u[]=new double[4];
        double v[]=new double[4];

        int n=N-2;


        for(int i=0;i<N;i++)
        {
            for(int j=0;j<N;j++)
            {

                u[0]=(double)(i)*full/(double)(n);
                v[0]=quart-(double)(j)*half/(double)(n);

                u[1]=(double)((i+1)%n)*full/(double)(n);
                v[1]=quart-(double)(j)*half/(double)(n);

                u[2]=(double)((i+1)%n)*full/(double)(n);
                v[2]=quart-(double)((j+1)%n)*half/(double)(n);

                u[3]=(double)(i)*full/(double)(n);
                v[3]=quart-(double)((j+1)%n)*half/(double)(n);

                List poly=new ArrayList();
                poly.add(eVertex(u[0], v[0], rX, rY, rZ));
                poly.add(eVertex(u[1], v[1], rX, rY, rZ));
                poly.add(eVertex(u[2], v[2], rX, rY, rZ));
                poly.add(eVertex(u[3], v[3], rX, rY, rZ));
                target.add(poly);

                List data=new ArrayList();
                data.add(eData(u[0], v[0], rX, rY, rZ));
                data.add(eData(u[1], v[1], rX, rY, rZ));
                data.add(eData(u[2], v[2], rX, rY, rZ));
                data.add(eData(u[3], v[3], rX, rY, rZ));
                target.add(data);
            }
        }
 }

 /**
  * Homogeneous vertex on the ellipsoid, with each coordinate rounded to a whole number.
  */
 private static double[] eVertex(double u, double v, double rx, double ry, double rz)
 {
        double[] v1=new double[4];
        v1[0]=Math.round(rx*Math.cos(u)*Math.cos(v));
        v1[1]=Math.round(ry*Math.cos(u)*Math.sin(v));
        v1[2]=Math.round((rz*Math.sin(u)));
        v1[3]=1.0;

        return v1;
 }

 /**
  * The rounded position, normalized, serves as the normal, and the intensity is (normal · light)³
  * + 0.3. With light (1, 0, 0), a normal along +x gives 1.3 and one along y gives 0.3.
  */
 private static double[] eData(double u, double v, double rx, double ry, double rz)
 {
        double[] v1=new double[3];
        v1[0]=Math.round(rx*Math.cos(u)*Math.cos(v));
        v1[1]=Math.round(ry*Math.cos(u)*Math.sin(v));
        v1[2]=Math.round((rz*Math.sin(u)));

        PolyUtils.normalize(v1);
        double[] d={0, Math.pow(PolyUtils.dot(v1, light), 3.0)+0.3, v1[0], v1[1], v1[2]};
        return d;
 }

        /**
         * Camera eye and focus points; each view setup overwrites both, and render turns them into
         * Tv together with up.
         */
        double[] vrp={40,0,20};
    double[] fp = {0,0,20};
    /**
     * z is up in every view.
     */
    double[] up = {0, 0, 1};

 /**
  * Viewing and projection matrices filled in by PolyUtils and shared by the pipeline and the
  * annotation projection.
  */
 double[][] Tv = new double[][] {{0,0,0,0},{0,0,0,0},{0,0,0,0},{0,0,0,0}};
    double[][] Tp = new double[][] {{0,0,0,0},{0,0,0,0},{0,0,0,0},{0,0,0,0}};

    /**
     * Shader built from the EnvMap.png image; bin entries switch to it, while toon is the default.
     */
    Shader metal;

    /**
     * Static, so every SketchPanel shares it; it lights the pipeline and sets ellipsoid
     * intensities in eData.
     */
    static double[] light={1, 0, 0};

}
