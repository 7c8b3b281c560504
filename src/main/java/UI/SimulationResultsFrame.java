/*
 * Shows simulation results per nuclide in a dialog with five tabs: general text, coincidence text,
 * an angular distribution tab, emitter positions with a depth histogram, and a 3D view of electron
 * tracks. Callers store data under the key that setText returns, using setText, setPositions and
 * setTracking. The combo box picks the current key, and jComboBox1ActionPerformed enables each tab
 * only when that key has data and rebuilds the selected view. The loading flag mutes that handler
 * while items are being added or cleared. A static counter offsets each new dialog from the last
 * one and gives the slot back when a dialog is moved or disposed.
 */
package UI;

import core.Main;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;

import org.lorvorio.visualization.graphs.Axis;
import org.lorvorio.visualization.graphs.GraphCanvas;
import org.lorvorio.visualization.graphs.MiniControlWidgets;
import org.lorvorio.visualization.graphs.Points;
import org.lorvorio.visualization.graphs.XYGraph;
import org.lorvorio.visualization.polygonal.RenderingPipeline;
import org.lorvorio.visualization.polygonal.Shader;
import org.lorvorio.visualization.polygonal.ZShader;
import org.lorvorio.visualization.polygonal.util.PolyUtils;
import org.lorvorio.visualization.polygonal.util.Utils3D;

public class SimulationResultsFrame extends JDialog
{
	/**
	 * Shared by every dialog: the offset slot of the next dialog, starting at 1. The constructor
	 * increments it, and moving or disposing a dialog gives one slot back, never below 1.
	 */
	static int ctr = 1;
	/**
	 * Location just after the offset is applied; windowLostFocus compares against it to tell
	 * whether the user moved the dialog.
	 */
	Point                             init;
	/**
	 * Set once this dialog has given back its offset slot, so dispose does not decrement ctr a
	 * second time.
	 */
	boolean                           handled = false;  
	
	/**
	 * Type codes for setText. INFO_GENERAL fills genInfos and INFO_COINCIDENCES fills coincInfos;
	 * any other code stores nothing.
	 */
	public static final int INFO_GENERAL             = 1;
	public static final int INFO_COINCIDENCES        = 2;
	public static final int INFO_ANGULAR_DISTRIBUTION= 3;
	
	MiniControlWidgets                ctrl = new MiniControlWidgets();
	/**
	 * Projection used to draw tracks; every track redraw on the tracking tab rebuilds it with the
	 * panel's current size and the rotated view point.
	 */
	RenderingPipeline                 rp;
	/**
	 * Holds one line list per electron path, in the form renderAnnotations takes: a Color, the
	 * origin point, the first point, then pairs of segment end points.
	 */
	List                              renderingBin;

	double[] light  = new double[]{1,0,0,};
	/**
	 * View reference point. Track drawing overwrites x and y with sin(rot)*100 and cos(rot)*100,
	 * which puts the viewer on a circle of radius 100 around the z axis; rot 0.1 gives about
	 * (9.98, 99.5).
	 */
	double[] vrp    = new double[]{100,0,0,};
	double[] lp     = new double[]{1,0,0,};
	double[] fp     = new double[]{0,0,0.01};

	/**
	 * Factor applied to every track coordinate before projection; the zoom labels change it by 0.5
	 * and the reset label restores 4.
	 */
	double scale=4;
	/**
	 * Rotation of the view point in radians; the rotate labels change it by 0.1 per press.
	 */
	double rot = 0;
	public SimulationResultsFrame()
	{
		// Main.mainFrame owns the dialog.
		super(Main.mainFrame);
		Shader fs = new ZShader();
		renderingBin  = new ArrayList<ArrayList>();
		// Initial 300 by 300 pipeline with z shading. The first track redraw on the tracking tab
		// replaces it with an unshaded one sized to trackPanel.
		rp = Utils3D.getRenderingPipeline(2, 300, 300, fs, vrp, fp, lp);	

		initComponents();
		// Links the graph control widgets to the emitter scatter plot, then places them in the
		// strip above it.
		ctrl.setCanvas(graphCanvas1);
		jPanel3.add(ctrl);
		
		// cascade each new frame slightly from the previous one
		setLocation(getX()+ctr*10,getY()+ctr*10);
		// Taken after the offset so that only a later move by the user counts as a change.
		init = new Point(getLocation());
		addWindowFocusListener(new WindowFocusListener(){
			public void windowGainedFocus(WindowEvent e)
			{
			}
			// The check runs when focus is lost, not while the dialog moves, so the slot is
			// released the first time the dialog loses focus after being moved.
			public void windowLostFocus(WindowEvent e)
			{
				// once the user has moved the frame, it no longer takes a cascade slot
				if(!handled
					&&( getLocation().x!=init.x || getLocation().y!=init.y))
				{
					// Keeps ctr at 1 or more, so a release never leaves the base position
					// unoccupied in the count.
					if(ctr>1) 
					{
						handled = true;
						--ctr;
					}
				}
				
			}
		});
		// Incremented after the offset is applied, so with no releases the first dialog is offset
		// by 10 pixels, the second by 20 and the third by 30.
		++ctr;
	}
	/**
	 * Per-nuclide stores, all keyed by the string setText returns: genInfos and coincInfos hold
	 * text, positions holds the x-y Points, ds the r array, zs the z array, and trackings the list
	 * of {x,y,z,E} rows.
	 */
	Hashtable genInfos   = new Hashtable();
	Hashtable coincInfos = new Hashtable();	
	Hashtable positions  = new Hashtable();	
	Hashtable trackings  = new Hashtable();	
	Hashtable ds  = new Hashtable();	
	Hashtable zs  = new Hashtable();	
	/**
	 * Counts values into nBins bins of width (max-min)/nBins and leaves that width in the field
	 * bin. A value's index is the value divided by the width, truncated, and anything past the
	 * last bin is counted in it. For example, {0,1,2,3,4} with 2 bins gives width 2 and counts
	 * {2,3}, because 4/2 = 2 is clamped to index 1.
	 */
	private float[] hist(float[] arr, int nBins)
	{
		float[] bins = new float[nBins];
		float max = -1E07F;
		float min = 1E07F;
		for(int i=0;i<arr.length;++i)
		{
			if(arr[i]>max) max=arr[i];
			if(arr[i]<min) min=arr[i];
		}
		float range = max-min;
		// Side effect: both emitter renderers read bin right after hist returns, to place the
		// bars.
		bin = range/nBins;
		for(int i=0;i<arr.length;++i)
		{
			float fbin = arr[i]/bin;
			int index = (int)fbin;
			if(index>bins.length-1) index = bins.length-1;
			++bins[index];
		}
		return bins;
	}
	/**
	 * Bin width from the most recent hist call.
	 */
	float bin;
	float[] val;
	float[] cts;
	/**
	 * Stores text for a nuclide and, if asked, adds the nuclide to the combo. Returns the key
	 * actually used, which the caller must pass to setPositions and setTracking. Items are scanned
	 * in order and a star is appended at each match, so adding "A" to ["A","A*"] gives "A**".
	 */
	public String setText(String s, int type, String nuclide,boolean addItem)
	{
		// Mutes jComboBox1ActionPerformed, which addItem and setSelectedIndex can fire while the
		// stores are only partly filled.
		loading=true;
		if(addItem)
		{
			for(int i=0;i<jComboBox1.getItemCount();++i)
			{
				if(jComboBox1.getItemAt(i).equals(nuclide))
				{
					nuclide = new StringBuffer().append(nuclide).append("*").toString();
				}
			}
			jComboBox1.addItem(nuclide);
			// Always reselects the first entry, not the one just added.
			jComboBox1.setSelectedIndex(0);
		}
		if(type==INFO_GENERAL)
		{
			genInfos.put(nuclide,s);
		}
		else
			if(type==INFO_COINCIDENCES)
			{
				coincInfos.put(nuclide,s);
			}
		loading=false;
		return nuclide;
	}
	/**
	 * Keeps x and y as a Points graph, with r and z beside it under the same key. The emitter view
	 * reads z[i] and r[i] for every index of x, so those arrays need at least x.length entries.
	 */
	public void setPositions(String nuclide, float[] x, float[] y, float[] z, float[] r)
	{
		Points xy = new Points();
		xy.setX(x);
		xy.setY(y);
		for(int i=0;i<x.length;++i)
		{
		}
		ds.put(nuclide,r);
		zs.put(nuclide,z);
		// Sets the emitter plot's axis range from this nuclide's x and y extremes; the emitter
		// view does not set the range again when it draws.
		graphCanvas1.getAxis().setMinMax(xy.getXmin(),xy.getYmin(),xy.getXmax(),xy.getYmax());
		positions.put(nuclide,xy);
	}
	/**
	 * Stores each step as {x, y, z, E} in a list under the nuclide key. E goes last because the
	 * track view reads it to split paths and then overwrites that slot with the homogeneous
	 * coordinate 1.
	 */
	public void setTracking(String nuclide, float[] E, float[] x, float[] y, float[] z)
	{
		List paths = new ArrayList();
		for(int i=0;i<x.length;++i)
		{
			double[] pt = new double[]{x[i],y[i],z[i],E[i]};
			// Every row is kept, so row i of the stored list matches step i of the input arrays.
			if(!isDegenerate(pt))paths.add(pt);
		}
		trackings.put(nuclide,paths);
	}
	// replaces NaN coordinates by zero; no point is rejected
	private boolean isDegenerate(double[] p)
	{
		for(int i=0;i<p.length;++i)
			if(Double.isNaN(p[i])) 
				p[i]=0;
		
		return false;
	}
	public void setAngularDistributions()
	{
		
	}
	float min = 1E07F;
	float max = -1E07F;
	/**
	 * Returns max minus min of x and leaves both values in the fields min and max. For an empty
	 * array it returns the sentinel difference -2E07.
	 */
	private float span(float[] x)
	{
		min=1E07F;
		max=-1E07F;
		for(int i=0;i<x.length;++i)
		{
			if(x[i]<min) min = x[i];
			if(x[i]>max) max = x[i];
		}
		return max-min;
	}
	/**
	 * Only sets the title; the combo selection is left unchanged.
	 */
	public void setNuclide(String nuclide)
	{	
		setTitle(new StringBuffer().append("Simulation info : ").append(nuclide).toString());
	}
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		// Builds five tabs in a fixed order: General 0, Coincidences 1, Angular distribution 2,
		// Emitters 3, e- tracking 4. The handlers address tabs by these indexes, so changing the
		// addTab order means updating every index.
		jTabbedPane1 = new javax.swing.JTabbedPane();
		jScrollPane1 = new javax.swing.JScrollPane();
		generalInfo = new javax.swing.JTextArea();
		jScrollPane2 = new javax.swing.JScrollPane();
		coincidenceInfo = new javax.swing.JTextArea();
		jScrollPane3 = new javax.swing.JScrollPane();
		jTextArea3 = new javax.swing.JTextArea();
		jPanel2 = new javax.swing.JPanel();
		jSplitPane1 = new javax.swing.JSplitPane();
		graphCanvas1 = new org.lorvorio.visualization.graphs.GraphCanvas();
		jSplitPane4 = new javax.swing.JSplitPane();
		jScrollPane4 = new javax.swing.JScrollPane();
		jTextArea1 = new javax.swing.JTextArea();
		graphCanvas4 = new org.lorvorio.visualization.graphs.GraphCanvas();
		jPanel3 = new javax.swing.JPanel();
		jPanel5 = new javax.swing.JPanel();
		jSplitPane2 = new javax.swing.JSplitPane();
		trackPanel = new javax.swing.JPanel();
		jScrollPane5 = new javax.swing.JScrollPane();
		jTextArea2 = new javax.swing.JTextArea();
		jPanel6 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		jLabel4 = new javax.swing.JLabel();
		jLabel5 = new javax.swing.JLabel();
		jLabel3 = new javax.swing.JLabel();
		jPanel4 = new javax.swing.JPanel();
		okButton = new javax.swing.JButton();
		clearCheckbox = new javax.swing.JCheckBox();
		jPanel1 = new javax.swing.JPanel();
		layersHeader = new HeaderLabel();
		jComboBox1 = new javax.swing.JComboBox<String>();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		jTabbedPane1.setPreferredSize(new java.awt.Dimension(300, 345));
		// A tab switch rebuilds the content for the newly selected tab.
		jTabbedPane1.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				jTabbedPane1StateChanged(evt);
			}
		});

		jScrollPane1.setPreferredSize(new java.awt.Dimension(302, 200));
		generalInfo.setLineWrap(true);
		jScrollPane1.setViewportView(generalInfo);

		jTabbedPane1.addTab("General", jScrollPane1);

		jScrollPane2.setPreferredSize(new java.awt.Dimension(302, 200));
		coincidenceInfo.setLineWrap(true);
		jScrollPane2.setViewportView(coincidenceInfo);

		jTabbedPane1.addTab("Coincidences", jScrollPane2);

		jScrollPane3.setPreferredSize(new java.awt.Dimension(302, 200));
		jTextArea3.setLineWrap(true);
		jScrollPane3.setViewportView(jTextArea3);

		jTabbedPane1.addTab("Angular distribution", jScrollPane3);

		jPanel2.setLayout(new java.awt.BorderLayout());

		jSplitPane1.setDividerLocation(300);
		graphCanvas1.setBackground(new java.awt.Color(255, 255, 255));
		graphCanvas1.setPreferredSize(new java.awt.Dimension(300, 300));
		jSplitPane1.setLeftComponent(graphCanvas1);

		jSplitPane4.setDividerLocation(200);
		jSplitPane4.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
		jScrollPane4.setViewportView(jTextArea1);

		jSplitPane4.setRightComponent(jScrollPane4);

		graphCanvas4.setBackground(new java.awt.Color(255, 255, 255));
		jSplitPane4.setLeftComponent(graphCanvas4);

		jSplitPane1.setRightComponent(jSplitPane4);

		jPanel2.add(jSplitPane1, java.awt.BorderLayout.CENTER);

		jPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));
		jPanel3.setPreferredSize(new java.awt.Dimension(0, 20));
		jPanel2.add(jPanel3, java.awt.BorderLayout.NORTH);

		jTabbedPane1.addTab("Emitters", jPanel2);

		jPanel5.setLayout(new java.awt.BorderLayout());
		

		jSplitPane2.setBackground(new java.awt.Color(51, 51, 255));
		jSplitPane2.setDividerLocation(300);
		trackPanel.setBackground(new java.awt.Color(153, 153, 153));
		trackPanel.setPreferredSize(new java.awt.Dimension(310, 310));
		jSplitPane2.setLeftComponent(trackPanel);

		jTextArea2.setText(null);
		jScrollPane5.setViewportView(jTextArea2);

		jSplitPane2.setRightComponent(jScrollPane5);

		jPanel5.add(jSplitPane2, java.awt.BorderLayout.CENTER);

		jPanel6.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 3, 0));
		jPanel6.setPreferredSize(new java.awt.Dimension(0, 20));
		jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/ZoomSmall.png")));
		jLabel1.setText("+");
		jLabel1.setToolTipText("Zoom in");
		jLabel1.setIconTextGap(1);
		jLabel1.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent evt) {
				jLabel1MousePressed(evt);
			}
		});

		jPanel6.add(jLabel1);

		jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/ZoomSmall.png")));
		jLabel2.setText("-");
		jLabel2.setToolTipText("Zoom out");
		jLabel2.setIconTextGap(1);
		jLabel2.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent evt) {
				jLabel2MousePressed(evt);
			}
		});

		jPanel6.add(jLabel2);

		jLabel4.setText("Rot cw");
		jLabel4.setToolTipText("Rotate clockwise");
		jLabel4.setIconTextGap(1);
		jLabel4.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent evt) {
				jLabel4MousePressed(evt);
			}
		});

		jPanel6.add(jLabel4);

		jLabel5.setText("Rot ccw");
		jLabel5.setToolTipText("Rotate counter clockwise");
		jLabel5.setIconTextGap(1);
		jLabel5.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent evt) {
				jLabel5MousePressed(evt);
			}
		});

		jPanel6.add(jLabel5);

		jLabel3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/ShowAllSmall.png")));
		jLabel3.setToolTipText("Back to initial view");
		jLabel3.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent evt) {
				jLabel3MousePressed(evt);
			}
		});

		jPanel6.add(jLabel3);

		jPanel5.add(jPanel6, java.awt.BorderLayout.NORTH);

		jTabbedPane1.addTab("e- tracking", jPanel5);

		getContentPane().add(jTabbedPane1, java.awt.BorderLayout.CENTER);

		jPanel4.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 1, 1));
		okButton.setText("Ok");
		okButton.setPreferredSize(new java.awt.Dimension(205, 23));
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		jPanel4.add(okButton);

		// Ticked by default, so clear() empties everything before a new run unless the user
		// unticks it.
		clearCheckbox.setSelected(true);
		clearCheckbox.setText("Clear infos prior to a new run");
		clearCheckbox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				clearCheckboxActionPerformed(evt);
			}
		});

		jPanel4.add(clearCheckbox);

		getContentPane().add(jPanel4, java.awt.BorderLayout.SOUTH);

		jPanel1.setLayout(new java.awt.BorderLayout());
		layersHeader.setText(" Show simulation info for");
		layersHeader.setPreferredSize(new java.awt.Dimension(217, 15));
		jPanel1.add(layersHeader, java.awt.BorderLayout.CENTER);

		jComboBox1.setPreferredSize(new java.awt.Dimension(200, 19));
		jComboBox1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboBox1ActionPerformed(evt);
			}
		});

		jPanel1.add(jComboBox1, java.awt.BorderLayout.SOUTH);

		getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		// Centres a 589 by 428 dialog on the screen; the constructor then adds its offset to this
		// position.
		setBounds((screenSize.width-589)/2, (screenSize.height-428)/2, 589, 428);
	}

	/**
	 * The emitter tab is built here directly; any other tab goes through the combo handler, which
	 * also rebuilds the tracking view.
	 */
	private void jTabbedPane1StateChanged(javax.swing.event.ChangeEvent evt) {
		if(jTabbedPane1.getSelectedIndex()==3)
		{
			String key = (String)jComboBox1.getSelectedItem();
			Points pts = (Points)positions.get(key);
			StringBuffer buf = new StringBuffer();
			buf.append("!Positions of the alpha emitters\n");
			buf.append("!The rows represent:\n");
			buf.append("!x,y,r,z \n");
			buf.append("!One row per emitter\n");
			buf.append("!-------------------\n");
			
			jTabbedPane1.setEnabledAt(3,true);
			graphCanvas1.getGraphs().clear();
			graphCanvas1.addGraph(pts);
			double[] x = pts.getX();
			double[] y = pts.getY();
			float[] z = (float[])zs.get(key);
			float[] r = (float[])ds.get(key);
			for(int i=0;i<x.length;++i)
			{
				buf.append(x[i]);
				buf.append(',');
				buf.append(' ');
				buf.append(y[i]);
				buf.append(',');
				buf.append(' ');
				buf.append(z[i]);
				buf.append(',');
				buf.append(' ');
				buf.append(r[i]);
				buf.append('\n');
			}

			// Histograms the r values, labelled Depth, into 20 bins. Each bar sits at the upper
			// edge of its bin, (i+1)*bin, so with bin 2 the bars are at 2, 4, up to 40.
			float[] yr = hist(r,20);
			XYGraph rd = new XYGraph(true);
			float[] xr = new float[yr.length];
			for(int i=0;i<xr.length;++i)
				xr[i]=(0+i+1)*bin;
			rd.setX(xr);
			rd.setY(yr);
			graphCanvas4.getGraphs().clear();
			graphCanvas4.addGraph(rd);

			graphCanvas4.getAxis().setTitle("Depth",Axis.AXIS_X);
			graphCanvas4.getAxis().setTitle("Frequency",Axis.AXIS_Y);
			graphCanvas4.setXInset(55);
			graphCanvas4.setYInset(55);
			graphCanvas4.getAxis().setTitleFont(GraphCanvas.FONT_SERIF12,Axis.AXIS_Y);
			graphCanvas4.getAxis().setTitleFont(GraphCanvas.FONT_SERIF12,Axis.AXIS_X);
			rd.setColor(Color.red);
			rd.setFilled(true);

			// Both axes start at 0, so the bars rise from zero to the tallest count.
			graphCanvas4.getAxis().setMinMax(0, 0,rd.getXmax(),rd.getYmax());
			graphCanvas4.getAxis().setTics(10);
			graphCanvas4.start();
			graphCanvas4.refresh();
			graphCanvas4.repaint();

			
			
			jTextArea1.setText(buf.toString());
			jTextArea1.setCaretPosition(0);
			pts.setColor(Color.gray);
			graphCanvas1.getAxis().setTics(10);
			graphCanvas1.start();
			graphCanvas1.refresh();
			graphCanvas1.repaint();
		}
		else
		{
			jComboBox1ActionPerformed(null);
		}
	}
	/**
	 * Redraws the selected nuclide's tracks on trackPanel. When the tracking tab is selected it
	 * rebuilds renderingBin from the stored steps using the current rot and scale. Otherwise it
	 * only repaints what renderingBin already holds, using the existing pipeline.
	 */
	private void drawElectrons()
	{
		String key = (String)jComboBox1.getSelectedItem();
		Points pts = (Points)positions.get(key);
		List paths = (List)trackings.get(key);
		
		renderingBin.clear();
		// Origin in homogeneous form; every line list starts with it.
		double[] zero = new double[]{0,0,0,1};
		double[] lastPt=null;			
		if(jTabbedPane1.getSelectedIndex()==4)
		{
				vrp[0]=Math.sin(rot)*100;
				vrp[1]=Math.cos(rot)*100;
			rp = Utils3D.getRenderingPipeline(2, trackPanel.getWidth(), trackPanel.getHeight(), null, vrp, fp, lp);
			System.out.println("Found "+paths.size()+" electron paths");
			Color[] colors = new Color[]{Color.red,Color.green,Color.yellow,Color.orange};
			
			Iterator iter = paths.iterator();
			double lastE = -1;
			ArrayList poly = new ArrayList();
			poly.add(zero);
			// At most 19225 steps are drawn, however many are stored.
			int limit = 19225;
			for(int ind=0;iter.hasNext()&&ind<limit;++ind)
			{
				double[] pt = (double[])iter.next();
				
				double[] pt2 = new double[]{0,0,0,0};
				// Works on a copy, so scaling and adding never change the stored rows, which the
				// text listing and later redraws read again.
				PolyUtils.set(pt2,pt);
				pt=pt2;
				double E = pt[3];
				// a rise in energy marks the start of a new electron
				if(E>lastE)
				{
					System.out.println("New path begins at line "+ind);
					lastPt = null;
					// At step 0 there is no earlier path to close, so the placeholder list made
					// before the loop is dropped.
					if(ind!=0)
					{
						renderingBin.add(poly);
					}
					poly = new ArrayList();
					// The colour depends on the step index where the path begins, not on how many
					// paths came before; a path starting at step 5 gets colors[1], green.
					poly.add(colors[ind%colors.length]);
					poly.add(zero);
					// The first step of a path is scaled but not offset, so the path is drawn
					// starting from the origin.
					PolyUtils.mul(scale,pt,pt);
					pt[3]=1;
					poly.add(pt);
					lastPt = pt;
					lastE = E;
				}
				else
				{
					PolyUtils.mul(scale,pt,pt);
					// Later steps are displacements: each is scaled and added to the previous end
					// point, giving a segment from lastPt to the sum. With scale 4, a previous end
					// of (4,0,0) and a step of (1,2,0), the new end is (8,8,0).
					PolyUtils.plus(pt,lastPt,pt);
					pt[3]=1;
					poly.add(lastPt);
					poly.add(pt);
					lastPt = pt;
					lastE = E;
				}
			}
			// Adds the last path, which no later rise in energy would close.
			renderingBin.add(poly);
		}
	// getGraphics returns null while the panel cannot be displayed, and then nothing is drawn.
	Graphics2D g = (Graphics2D)trackPanel.getGraphics();	
	if(g!=null)
	{
		Iterator iter = renderingBin.iterator();
		while(iter.hasNext())
			Utils3D.renderAnnotations((ArrayList)iter.next(),g,rp);
		}	
		
	}
	/**
	 * Each view label clears the panel to its background colour, changes rot or scale, and
	 * redraws; drawing goes straight to the panel's graphics rather than through paint.
	 */
	private void jLabel5MousePressed(java.awt.event.MouseEvent evt) {
		Color c = trackPanel.getBackground();
		Graphics2D g = (Graphics2D)trackPanel.getGraphics();
		g.setColor(c);
		g.fillRect(0,0,trackPanel.getWidth(),trackPanel.getHeight());
		rot-=.1;
		drawElectrons();
	}

	private void jLabel4MousePressed(java.awt.event.MouseEvent evt) {
		Color c = trackPanel.getBackground();
		Graphics2D g = (Graphics2D)trackPanel.getGraphics();
		g.setColor(c);
		g.fillRect(0,0,trackPanel.getWidth(),trackPanel.getHeight());
		rot+=.1;
		drawElectrons();
	}

	private void jLabel3MousePressed(java.awt.event.MouseEvent evt) {
		Color c = trackPanel.getBackground();
		Graphics2D g = (Graphics2D)trackPanel.getGraphics();
		g.setColor(c);
		g.fillRect(0,0,trackPanel.getWidth(),trackPanel.getHeight());
		// Returns to the initial zoom of 4 and angle 0.
		scale=4;
		rot=0;
		drawElectrons();
	}
	private void jLabel2MousePressed(java.awt.event.MouseEvent evt) {
		Color c = trackPanel.getBackground();
		Graphics2D g = (Graphics2D)trackPanel.getGraphics();
		g.setColor(c);
		g.fillRect(0,0,trackPanel.getWidth(),trackPanel.getHeight());
		// There is no lower bound: eight presses from 4 bring the scale to 0, which puts every
		// point at the origin.
		scale-=.5;
		drawElectrons();
	}

	private void jLabel1MousePressed(java.awt.event.MouseEvent evt) {
		Color c = trackPanel.getBackground();
		Graphics2D g = (Graphics2D)trackPanel.getGraphics();
		g.setColor(c);
		g.fillRect(0,0,trackPanel.getWidth(),trackPanel.getHeight());
		scale+=.5;
		drawElectrons();
	}
	/**
	 * True while setText or clear is changing the combo, which makes jComboBox1ActionPerformed
	 * return at once.
	 */
	boolean loading = false;
	// Variables declaration
	private javax.swing.JCheckBox clearCheckbox;
	private javax.swing.JTextArea coincidenceInfo;
	private javax.swing.JTextArea generalInfo;
	private org.lorvorio.visualization.graphs.GraphCanvas graphCanvas1;
	private org.lorvorio.visualization.graphs.GraphCanvas graphCanvas4;
	private javax.swing.JComboBox<String> jComboBox1;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JPanel jPanel5;
	private javax.swing.JPanel jPanel6;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JScrollPane jScrollPane2;
	private javax.swing.JScrollPane jScrollPane3;
	private javax.swing.JScrollPane jScrollPane4;
	private javax.swing.JScrollPane jScrollPane5;
	private javax.swing.JSplitPane jSplitPane1;
	private javax.swing.JSplitPane jSplitPane2;
	private javax.swing.JSplitPane jSplitPane4;
	private javax.swing.JTabbedPane jTabbedPane1;
	private javax.swing.JTextArea jTextArea1;
	private javax.swing.JTextArea jTextArea2;
	private javax.swing.JTextArea jTextArea3;
	private HeaderLabel layersHeader;
	private javax.swing.JButton okButton;
	private javax.swing.JPanel trackPanel;
	// End of variables declaration
	public void clear()
	{
		// Clears only when the checkbox is ticked. When it is unticked, a new run's results are
		// added beside the earlier ones, and repeated names get stars from setText.
		if(clearCheckbox.isSelected())
		{
			loading=true;
			coincInfos.clear();
			// removeAllItems can fire combo events, so loading keeps the handler from reading
			// stores that are only partly cleared.
			jComboBox1.removeAllItems();
			coincInfos.clear();
			genInfos.clear();
			generalInfo.setText("");
			coincidenceInfo.setText("");
			trackings.clear();
			positions.clear();
			positions.clear();
			loading=false;
		jTextArea2.setText(null);
		}
	}
	private void clearCheckboxActionPerformed(ActionEvent evt) {
	}
	/**
	 * Main refresh for the selected key. It enables each tab only when its store has data,
	 * rebuilds the emitter or tracking view if that tab is selected, and finally falls back to tab
	 * 0 if the selected tab ended up disabled.
	 */
	private void jComboBox1ActionPerformed(java.awt.event.ActionEvent evt) {
		if(loading) return;
		String key = (String)jComboBox1.getSelectedItem();
		// Null when the combo is empty, for example right after clear.
		if(key==null) return;
		String text = (String)genInfos.get(key);
		if(text==null) jTabbedPane1.setEnabledAt(0,false);
		else 		
		{
			jTabbedPane1.setEnabledAt(0,true);
			generalInfo.setText(text);
		}
		text = (String)coincInfos.get(key);
			if(text==null) jTabbedPane1.setEnabledAt(1,false);
			else 
			{
				jTabbedPane1.setEnabledAt(1,true);
				coincidenceInfo.setText(text);
			}
			// The angular distribution tab is always disabled here, whatever data was passed for
			// it.
			jTabbedPane1.setEnabledAt(2,false);
			Points pts = (Points)positions.get(key);
			if(pts==null) jTabbedPane1.setEnabledAt(3,false);
			else jTabbedPane1.setEnabledAt(3,true);
			
		if(jTabbedPane1.getSelectedIndex()==3 && pts!=null)
		{
			StringBuffer buf = new StringBuffer();
			buf.append("!Positions of the alpha emitters\n");
			buf.append("!The rows represent:\n");
			buf.append("!x,y,r,z \n");
			buf.append("!One row per emitter\n");
			buf.append("!-------------------\n");
			
			jTabbedPane1.setEnabledAt(3,true);
			graphCanvas1.getGraphs().clear();
			graphCanvas1.addGraph(pts);
			double[] x = pts.getX();
			double[] y = pts.getY();
			float[] z = (float[])zs.get(key);
			float[] r = (float[])ds.get(key);
			for(int i=0;i<x.length;++i)
			{
				buf.append(x[i]);
				buf.append(',');
				buf.append(' ');
				buf.append(y[i]);
				buf.append(',');
				buf.append(' ');
				buf.append(z[i]);
				buf.append(',');
				buf.append(' ');
				buf.append(r[i]);
				buf.append('\n');
			}

			float[] yr = hist(r,20);
			XYGraph rd = new XYGraph(true);
			float[] xr = new float[yr.length];
			for(int i=0;i<xr.length;++i)
				xr[i]=(0+i+1)*bin;
			rd.setX(xr);
			rd.setY(yr);
			graphCanvas4.getGraphs().clear();
			graphCanvas4.addGraph(rd);

			graphCanvas4.getAxis().setTitle("Depth",Axis.AXIS_X);
			graphCanvas4.getAxis().setTitle("Frequency",Axis.AXIS_Y);
			graphCanvas4.setXInset(55);
			graphCanvas4.setYInset(55);
			graphCanvas4.getAxis().setTitleFont(GraphCanvas.FONT_SERIF12,Axis.AXIS_Y);
			graphCanvas4.getAxis().setTitleFont(GraphCanvas.FONT_SERIF12,Axis.AXIS_X);
			rd.setColor(Color.red);
			rd.setFilled(true);

			graphCanvas4.getAxis().setMinMax(0, 0,rd.getXmax(),rd.getYmax());
			graphCanvas4.getAxis().setTics(10);
			graphCanvas4.start();
			graphCanvas4.refresh();
			graphCanvas4.repaint();

			
			
			jTextArea1.setText(buf.toString());
			jTextArea1.setCaretPosition(0);
			pts.setColor(Color.gray);
			graphCanvas1.getAxis().setTics(10);
			graphCanvas1.start();
			graphCanvas1.refresh();
			graphCanvas1.repaint();
		}
		
		
			List paths = (List)trackings.get(key);
			
		renderingBin.clear();
		double[] zero = new double[]{0,0,0,1};
		double[] lastPt=null;			
			// The tracking tab is enabled only when this nuclide has tracking data; the drawing
			// below runs only when paths is present.
			if(paths==null) jTabbedPane1.setEnabledAt(4,false);
			else jTabbedPane1.setEnabledAt(4,true);
		if(jTabbedPane1.getSelectedIndex()==4 && paths!=null)
		{
				vrp[0]=Math.sin(rot)*100;
				vrp[1]=Math.cos(rot)*100;
			rp = Utils3D.getRenderingPipeline(2, trackPanel.getWidth(), trackPanel.getHeight(), null, vrp, fp, lp);
			System.out.println("Found "+paths.size()+" electron paths");
			// ind counts steps across the whole drawing loop and drives both the step limit and
			// the colour choice.
			int ind = 0;
			Color[] colors = new Color[]{Color.red,Color.green,Color.yellow,Color.orange};
			
			Iterator iter = paths.iterator();
			double lastE = -1;
			ArrayList poly = new ArrayList();
			poly.add(zero);
			int limit = 19225;
			// The listing shows every stored row as E, x, y, z in stored, unscaled values,
			// including rows beyond the drawing limit.
			StringBuffer buf = new StringBuffer();
			buf.append("!Electron paths in the detector for first few electrons\n");
			buf.append("!The rows represent:\n");
			buf.append("!Energy (keV),dx,dy,dz \n");
			buf.append("!New electron begins when energy increases.\n");
			buf.append("!-------------------\n");
			for(int i=0;i< paths.size();++i)
			{
				
				double[] pnts = (double[])paths.get(i);
				{
					buf.append(pnts[3]);
					buf.append(',');
					buf.append(' ');
					buf.append(pnts[0]);
					buf.append(',');
					buf.append(' ');
					buf.append(pnts[1]);
					buf.append(',');
					buf.append(' ');
					buf.append(pnts[2]);
					buf.append('\n');
				}
			}
			jTextArea2.setText(buf.toString());
			jTextArea2.setCaretPosition(0);
			
			for(;iter.hasNext()&&ind<limit;++ind)
			{
				double[] pt = (double[])iter.next();
				
				double[] pt2 = new double[]{0,0,0,0};
				PolyUtils.set(pt2,pt);
				pt=pt2;
				double E = pt[3];
				if(E>lastE)
				{
					System.out.println("New path begins at line "+ind);
					lastPt = null;
					if(ind!=0)
					{
						renderingBin.add(poly);
					}
					poly = new ArrayList();
					poly.add(colors[ind%colors.length]);
					poly.add(zero);
					PolyUtils.mul(scale,pt,pt);
					pt[3]=1;
					poly.add(pt);
					lastPt = pt;
					lastE = E;
				}
				else
				{
					PolyUtils.mul(scale,pt,pt);
					PolyUtils.plus(pt,lastPt,pt);
					pt[3]=1;
					poly.add(lastPt);
					poly.add(pt);
					lastPt = pt;
					lastE = E;
				}
			}
			renderingBin.add(poly);
		}
	Graphics2D g = (Graphics2D)trackPanel.getGraphics();	
	if(g!=null)
	{
		Iterator iter = renderingBin.iterator();
		while(iter.hasNext())
			Utils3D.renderAnnotations((ArrayList)iter.next(),g,rp);
	
		}	
		
		// Handles a selected tab that the previous key enabled but this key has no data for.
		if(!jTabbedPane1.isEnabledAt(jTabbedPane1.getSelectedIndex()))
			jTabbedPane1.setSelectedIndex(0);
	
				
	}
	
	/**
	 * Reselects the first nuclide before showing the dialog.
	 */
	public void setVisible(boolean b)
	{
		if(b)
			jComboBox1.setSelectedIndex(0);
		super.setVisible(b);
	}
	/**
	 * The Ok button simply disposes the dialog, which also releases its offset slot.
	 */
	private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
		dispose();
	}
	/**
	 * Gives back this dialog's offset slot unless windowLostFocus already did, keeping ctr at 1 or
	 * more.
	 */
	public void dispose()
	{
		super.dispose();
		if(!handled && ctr>1) --ctr;
	}
	
}
