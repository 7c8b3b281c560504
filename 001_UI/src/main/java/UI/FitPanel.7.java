package UI;

import core.Fitter;
import core.Main;
import core.Parameter;
import core.ResultsReader;
import core.SikaOutputReader;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import org.lorvorio.visualization.graphs.GraphCanvas;
import org.lorvorio.visualization.graphs.XYGraph;

/**
 * Swing panel that varies one selected parameter over an interval, reruns the simulation at each
 * value, fits the results to the target graph and keeps the lowest chi-squared fit. The searches
 * run on a worker thread and share state through these fields.
 */
public class FitPanel extends JPanel {
    int variationRow = -1;
    String perc = "%";
    XYGraph target = null;
    ArrayList simGraphs = new ArrayList();
    boolean search = false;
    boolean iterating = false;
    /**
     * Start value for the chi-squared minimum; it is reset to this before each search, so any real
     * fit below it replaces it.
     */
    double minChi = 100000.0D;
    int minInd = -1;
    float minVal = -1.0F;
    Parameter newVal;
    Parameter par;
    float low;
    float high;
    int cInd = 0;
    ArrayList cgraphs = new ArrayList();
    ArrayList cresiduals = new ArrayList();
    ArrayList cabsorbed = null;
    XYGraph fresult;
    XYGraph residual;
    float res = -1.0F;
    int linSteps = 5;
    int binDepth = 5;
    ArrayList searchResults = new ArrayList();
    Fitter cfitter;
    FittingResultsFrame fr = null;
    Point start;
    double targetEcalOffs = 0.0D;
    double targetEcalSlope = 0.0D;
    
    /**
     * Each pass evaluates the parameter, then narrows [low, high] to the half between the interval
     * midpoint and the best value so far. The first pass tries low and high; later passes try only
     * the midpoint. With low=0, high=10 and the best at 10, the next interval is [5,10].
     */
    private void binarySearch()
    {
	// Copied into a final local so the inner thread reads one fixed depth even if binDepth changes
	// while it runs.
	final int depth = binDepth;
	try
	{
	    Thread t = new Thread(new Runnable()
		{
		    public void run()
		    {
			// Popup plots stay off while the search runs many simulations; every exit path below
			// turns them back on.
			Main.setPopupPlot(false);
			int num = 2;
			float ohigh = high;
			float olow = low;
			float mid = -1;
			float lastMin = -1;
			boolean convergence = false;
			boolean outside = false;
			FittingProgressMonitor mon = new FittingProgressMonitor(Main.mainFrame,"Parameter search: "+
										par.getName() +" (binary stepping) progress");
			Main.setProgressMonitor(mon);
			// One phase per pass plus the extra evaluation made on the first pass.
			mon.setNumProcessPhases(depth+1);
			int total = 1;
			for(int k=0;k<depth&&(!convergence);k++)
			{
			    float cval = low;
			    if(mid!=-1)
			    {
				cval = mid;
				num = 1;
			    }
			    
			    cInd=0;
			    while(cInd<num)
			    {
				long stime = System.currentTimeMillis();
				mon.setUnbounded(false);
				// With num=2, the second value tried is cval+step, which is exactly high.
				float step = (high-low);
				//Set the parameter value
				newVal.setValue(new Float(cval));
				float pval = newVal.getFloatValue();
				System.out.println("\tbsrch:"+"Param: "+newVal.getName()+" current val:"+newVal.getValue()+" interval: ["+low+","+high+"]");
				mon.setProcessPhase(total);
				Main.setProgressMonitor(mon);

				// Blocks this worker thread until the simulation finishes. The returned count
				// limits how many simulated graphs are passed to the fitter.
				int nnuclides = Main.mainFrame.runAndWait();
				System.out.println("\tbsrch:"+"Simulated: "+nnuclides +" nuclides");
				
				if(mon.isCancelled())
				    break;
				Fitter f = new Fitter();
				f.setFitTarget(target);
				f.setEnergyCalibration(targetEcalSlope,targetEcalOffs,fitEnergyCalibrationSlopeCheckbox.isSelected(),fitEnergyCalibrationOffsCheckbox.isSelected());
				addRegionsOfInterest(f);
				if(includeManualCheckbox.isSelected())
				    addManualShapes(f);
				f.setProgressMonitor(mon);
				mon.setUnbounded(true);
				
				Iterator iter = simGraphs.iterator();
				int i = 0;
				ArrayList absorbed = new ArrayList();
				// Simulated graphs are matched to absorbed values by position, so simGraphs must
				// be in the same order as the nuclide indices given to getAbsorbed.
				while(iter.hasNext()&&i<nnuclides)
				{
				    
				    XYGraph g = (XYGraph) iter.next();
				    f.addFitShape(g,5,false,0.0D);
				    absorbed.add(new Integer(Main.mainFrame.getAbsorbed(i)));
				    i++;
				    System.out.println("\t\tbsrch:"+g.getTitle()+"-> to fitting");

				}
				f.fit();

				// Cleared after every fit so the next simulation does not add its graphs on top of
				// this run's.
				simGraphs.clear();
				if(mon.isCancelled()||mon.isStopped())
				    break;
				
				System.out.println("ChiSq:"+f.getChiSquared());

				XYGraph result = f.getResultsGraph();
				XYGraph resi = f.getResidualGraph();
				total++;
				mon.setETA((System.currentTimeMillis() -stime) *(depth+1));
				double chi = f.getChiSquared();
				mon.addResult(result,"Param:"+(long)((pval*100))/100.0D+" ChiSq:"+((long)(chi*100))/100.0D);
				// Only a strictly lower chi-squared replaces the best fit. Just one best graph is
				// kept, so minInd is always 0 here.
				if(chi<minChi)
				{
				    minChi = chi;
				    minInd = 0;
				    minVal=pval;
				    cgraphs.clear();
				    cgraphs.add(result);
				    cresiduals.clear();
				    cresiduals.add(resi);
				    searchResults.clear();
				    cabsorbed = absorbed;
				    cfitter = f;
				    addResultGraphs(f.getResultReader(), searchResults);
				    if(f.getResultReader().hasEnergyCalibration())
				    {
					System.out.println("Recalibrating the fit target graph!!!");
					double slope = f.getResultReader().getSlope();
					double offset = f.getResultReader().getOffset();
					// The reader's slope and offset are scaled by 1000 before storing. The text
					// fields show the stored value divided by 1000 again, truncated to three
					// decimals. For example, offset 0.0123456 is stored as 12.3456 and shown as
					// 0.012.
					targetEcalOffs = offset*1000.0D;
					targetEcalSlope = slope*1000.0D;
					recalibrate(target,slope,offset);
    					curOffsField.setText(((long)(targetEcalOffs*1000.0D))/1000000.0D+"");
					curSlopeField.setText(((long)(targetEcalSlope*1000.0D))/1000000.0D+"");
				    }

				}
				cval+=step ;
				System.out.println("bsrch: Step done =================================");
				cInd++;
				
			    }
			    if(mon.isCancelled())
			    {
				break;
			    }
			    
			    if(convergence&&k==1)
			    {
				outside= true;
			    }
			    // The interval shrinks toward minVal. A best value sitting on an edge keeps that
			    // edge in the next interval.
			    lastMin = minVal;
			    // halve the interval towards the best value found so far
			    mid = low+(high-low)/2;
			    high=Math.max(minVal,mid);
			    low=Math.min(minVal,mid);
			    res = minVal;
			}
			String msg = "";
			// On cancel, nothing is shown and the search flags are reset so another search can
			// start.
			if(mon.isCancelled())
			{
			    mon.stop();
			    mon.dispose();
			    Main.setProgressMonitor(null);
			    iterating = false;
			    search = false;
			    Main.setPopupPlot(true);
			    return;
			}
			// Exact float comparison against the starting bounds only detects a minimum found at
			// low or high itself.
			if((minVal==ohigh)||(minVal==olow))
			{
			    msg = "( search ended at the boundary)";
			}
			int[] loc = new int[2];
			loc[0]=10;
			loc[1]=20;
			mon.stop();
			mon.dispose();
			Main.setProgressMonitor(null);
			// Throws if no fit ever beat minChi, because cgraphs would then be empty.
			fresult = (XYGraph) cgraphs.get(minInd);
			showResults(cfitter,cabsorbed);
			fresult.setColor(Color.black);
			fresult.setTitle("Fitted total");
			addGraph(fresult,false, true);
			for(int i=0;i<searchResults.size();i++)
			{
			    XYGraph gr = (XYGraph) searchResults.get(i);
			    addGraph(gr,false, true);
			    int[] loc2  = new int[2];
			    loc2[0]=10;
			    loc2[1]=35+i*15;
			}
			residual = (XYGraph)cresiduals.get(minInd);
			
			fresult.setColor(Color.black);
			fr.setParameterValue(newVal.getName(),((long)(minVal*100))/100.0D);
			
			residual.getYmax();
			residualCanvas.getGraphs().clear();
			residual.setColor(Color.red);
			residualCanvas.addGraph(residual);
			graphCanvas.refresh();
			graphCanvas.repaint();
			residualCanvas.refresh();
			residualCanvas.repaint();

			// Stores par again under its hash key. The trial values were written into the clone
			// newVal.
			Main.putParameter(par.hashKey(),par);
			iterating = false;
			Main.setPopupPlot(true);
			iterating = false;
			search = false;
			Main.setProgressMonitor(null);
		        Main.mainFrame.setPage(8);

		    }
		});
	    t.start();


	}
	catch(Exception ex)
	{
	    ex.printStackTrace();
	}
    }
    /**
     * Tries linSteps evenly spaced values from low to high inclusive, fits each one, and keeps the
     * lowest chi-squared.
     */
    private void linearSearch()
    {
	try
	{
	    searchResults.clear();
	    Thread t = new Thread(new Runnable()
		{
		    public void run()
		    {
			Main.setPopupPlot(false);
			int num = linSteps;
			float ohigh = high;
			float olow = low;
			float mid = -1;
			float lastMin = -1;
			boolean convergence = false;
			boolean outside = false;
			float cval = low;
			FittingProgressMonitor mon = new FittingProgressMonitor(Main.mainFrame,"Parameter search: "+par.getName() +" (linear stepping) progress");
			Main.setProgressMonitor(mon);
			mon.setNumProcessPhases(num);
			cInd=0;
			while(cInd<num)
			{
			    long stime = System.currentTimeMillis();
			    mon.setUnbounded(false);
			    // linSteps of 1 divides by zero, which gives a non-finite float step. For low=0,
			    // high=10 and 5 steps, the values tried are 0, 2.5, 5, 7.5 and 10.
			    float step = (high-low)/(num-1);
			    //Set the parameter value
			    newVal.setValue(new Float(cval));
			    float pval = newVal.getFloatValue();
			    System.out.println("\tlsrch: Param: "+newVal.getName()+" current val:"+newVal.getValue()+
					       " interval: ["+low+","+high+"]");
			    mon.setProcessPhase(cInd+1);
			    int nnuclides = Main.mainFrame.runAndWait();
			    System.out.println("\tlsrch: Simulated "+nnuclides+" nuclides");
			    if(mon.isCancelled()||mon.isStopped())
				break;
			    Fitter f = new Fitter();
			    f.setProgressMonitor(mon);
			    f.setFitTarget(target);
			    f.setEnergyCalibration(targetEcalSlope,targetEcalOffs, fitEnergyCalibrationSlopeCheckbox.isSelected(),fitEnergyCalibrationOffsCheckbox.isSelected());

			    addRegionsOfInterest(f);
			    if(includeManualCheckbox.isSelected())
				addManualShapes(f);
			    Iterator iter = simGraphs.iterator();
			    ArrayList absorbed = new ArrayList();
			    // The nuclide count caps the graphs taken; any extra entries in simGraphs are
			    // dropped by the clear below.
			    for(int i=0;i<nnuclides && iter.hasNext();i++)
			    {
				XYGraph g = (XYGraph) iter.next();
				System.out.println("\t\tlsrch: "+g.getTitle()+" -> to fitting");
				f.addFitShape(g,5,false,0.0D);
				absorbed.add(new Integer(Main.mainFrame.getAbsorbed(i)));
			    }

			    f.fit();
			    simGraphs.clear();
			    if(mon.isCancelled()||mon.isStopped())
				break;
			    
			    System.out.println("ChiSq:"+f.getChiSquared());
			    XYGraph result = f.getResultsGraph();
			    XYGraph residual = f.getResidualGraph();
			    double chi = f.getChiSquared();
			    mon.addResult(result,"Param:"+(long)((pval*100))/100.0D+" ChiSq:"+((long)(chi*100))/100.0D);
			    if(chi<minChi)
			    {
				minChi = chi;
				minInd = cInd;
				minVal=pval;
				searchResults.clear();
				addResultGraphs(f.getResultReader(),searchResults);
				cgraphs.clear();
				cresiduals.clear();
				
				// Only the best graph is kept, so it always sits at index 0. This overrides the
				// cInd assigned just above.
				minInd=0;
				cgraphs.add(result);
				cresiduals.add(residual);
				cabsorbed = absorbed;
				cfitter = f;
				if(f.getResultReader().hasEnergyCalibration())
				{
				    System.out.println("Recalibrating the fit target graph!!!");
				    double slope = f.getResultReader().getSlope();
				    double offset = f.getResultReader().getOffset();
				    targetEcalOffs = offset*1000.0D;
				    targetEcalSlope = slope*1000.0D;
				    recalibrate(target,slope,offset);
				    curOffsField.setText(((long)(targetEcalOffs*1000.0D))/1000000.0D+"");
				    curSlopeField.setText(((long)(targetEcalSlope*1000.0D))/1000000.0D+"");
				}
				    
			    }
			    cval+=step;
			    // The estimated time is the last step's duration multiplied by the total number of
			    // steps.
			    long eta = (System.currentTimeMillis() - stime)*num;
			    mon.setETA(eta);
			    System.out.println("lsrch: Step done ============================");
			    cInd++;
			}
			if(mon.isCancelled())
			{
			    mon.stop();
			    mon.dispose();
			    Main.setProgressMonitor(null);
			    iterating = false;
			    search = false;
			    Main.setPopupPlot(true);
			    return;    
			}
			lastMin = minVal;
			mid = low+(high-low)/2;
			high=Math.max(minVal,mid);
			low=Math.min(minVal,mid);
			res = minVal;
			mon.stop();
			mon.dispose();
			Main.setProgressMonitor(null);

			String msg = "";
			int[] loc = new int[2];
			loc[0]=10;
			loc[1]=20;
			fresult = (XYGraph) cgraphs.get(minInd);
			showResults(cfitter,cabsorbed);
			fr.setParameterValue(newVal.getName(),((long)(minVal*100))/100.0D);
			fresult.setColor(Color.black);
			fresult.setTitle("Fitted total");
			addGraph(fresult,false, true);
			for(int i=0;i<searchResults.size();i++)
			{
			    XYGraph gr = (XYGraph) searchResults.get(i);
			    addGraph(gr,false, true);
			}
			residual = (XYGraph)cresiduals.get(minInd);
			
			fresult.setColor(Color.black);
			double max = residual.getYmax();
			double min = residual.getYmin();
			residualCanvas.getGraphs().clear();
			residual.setColor(Color.red);
			residualCanvas.addGraph(residual);
			// align the residual x-axis with the main graph
			max = graphCanvas.getAxis().getMax(0);
			min = graphCanvas.getAxis().getMin(0);
			residualCanvas.getAxis().setMinMax(min,max,0);
			graphCanvas.refresh();
			residualCanvas.refresh();
			residualCanvas.repaint();
			graphCanvas.repaint();
			Main.putParameter(par.hashKey(),par);
			iterating = false;
			Main.setPopupPlot(true);
			search = false;
		        Main.mainFrame.setPage(8);
		    }
		});
	    t.start();

	}
	catch(Exception ex)
	{
	    ex.printStackTrace();
	}
    }
    /**
     * Removes the previous fit results file so stale output cannot be read by the new search.
     */
    private void deleteFiles()
    {
	try
	{
	    File f = new File("./sika_data/FitResults.xml");
	    if (f.exists())
		{
		    f.delete();

		}
	}
	catch(Exception ex)
	{
	    Main.warnUser(ex.getMessage(),true);
	}
    }

    /**
     * Loads the per-shape result file named by the reader for each fitted shape, and assigns
     * colours from a cycle of five. Shapes without a file name are skipped.
     */
    private void addResultGraphs(SikaOutputReader r, List l)
    {
	int n = r.getNumShapes();
	Color[] cycle = {Color.blue,Color.red,Color.green,Color.MAGENTA,Color.PINK};
	for(int i=0;i<n;i++)
	    {
		String name = r.getShapeName(i);
		String fName = r.getShapeFileName(name);
		if(fName!=null)
		    {
			ResultsReader rr = new ResultsReader();
			List li = rr.loadResults("./sika_data/"+fName);
			XYGraph g = new XYGraph(true);
			g.setTitle(name);
			g.setX((float[])li.get(0));
			g.setY((float[])li.get(1));
			g.setColor(cycle[i%cycle.length]);
			l.add(g);
		    }
	    }
    }





    /**
     * Validates the input, sets the search interval from the selected table row, and starts the
     * binary or linear search.
     */
    private void fitButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fitButton1ActionPerformed
	int steps = 1;
	deleteFiles();
	//clean up before starting the search
	if(target==null)
	{
	    Main.warnUser("Must have a target for parameter search!");
	    iterating = false;
	    return;
	}
	List g = graphCanvas.getGraphs();
	// Keeps only the first graph on the canvas. Throws if the canvas has no graphs.
	Object o = g.get(0);
	g.clear();
	g.add(o);
	graphCanvas.getAnnotations().clear();
	cgraphs.clear();
	iterating = true;
	par = variationRow != -1 ? (Parameter)variableParamsTable.getValueAt(variationRow,0) : null;
	if(variationRow != -1&&par!=null)
	{
	    newVal = (Parameter)par.clone();
	    Object dbl = variableParamsTable.getValueAt(variationRow,4);
	    // Column 4 must hold a Float, otherwise the cast throws.
	    float amnt =(float) ((Float) dbl).doubleValue();
	    float val = newVal.getFloatValue();
	    float coeff = 1;
	    if(newVal.getCoeff()!=null)
		coeff = newVal.getCoeff();
	    float perc = (coeff*newVal.getFloatValue())/100*amnt;
	    low = val-perc;
	    high = val+perc;
	    String varType = (String) variableParamsTable.getValueAt(variationRow, 5);
		// These assignments replace the percentage-based bounds computed above, so the interval is
		// the value plus or minus the column-4 amount.
		low = val-amnt;
		high = val+amnt;
	    //check bounds
	    Float fmin = (Float)par.getMinValue();
	    minInd=100000;
	    minVal=100000.0F;
	    if(fmin!=null &&low<fmin.floatValue())
	    {

		// The bound is pulled just inside the parameter minimum. An exclusive minimum moves it a
		// further 0.001 inward.
		low = fmin.floatValue()+0.001F;
		if(par.getMinBoundInclusive()==false)
		{
		    low =(float)( low+0.001D);
		}
	    }
	    Float fmax = (Float)par.getMaxValue();
	    if(fmax!=null&&high>fmax.floatValue())
	    {
		high = fmax.floatValue()-0.0001F;
		if(par.getMaxBoundInclusive()==false)
		{
		    high = (float)(high-0.0001D);
		}
	    }
	    newVal.setValue(new Float(low));
	    Main.putParameter(newVal.hashKey(), newVal);

	    XYGraph target = this.target;
	    target.setFilled(true);
	    target.setColor(Color.gray);
	    // Resets the best-fit state, including values assigned a few lines earlier.
	    minChi = 100000.0D;
	    minInd = -1;
	    minVal = -1;
	    try
	    {
		// Invalid input stops before any search thread starts, and the iterating flag is cleared.
		binDepth = Integer.parseInt(binDepthField.getText());
	    }
	    catch(Exception ex)
	    {
		Main.warnUser("Depth must be an integer!");
		ex.printStackTrace();
		iterating = false;
		return;
	    }
	    try
	    {
		linSteps = Integer.parseInt(linStepsField.getText());
	    }
	    catch(Exception ex)
	    {
		Main.warnUser("Number of steps must be an integer!");
		ex.printStackTrace();
		iterating = false;
		return;

	    }
	    cgraphs.clear();
	    cresiduals.clear();
	    simGraphs.clear();
	    search = true;
	    System.out.println("Parameter search: Begin =================================");
	    if(binRadioButton.isSelected()){
		binarySearch();
	    }
	    else {
		linearSearch();
	    }
	} else {
	    Main.warnUser("Must select one parameter to search for!!");
	    iterating = false;
	}
    }//GEN-LAST:event_fitButton1ActionPerformed

    
    Component echoPaneComp = null;
    boolean iterateFloating = false;
    Dimension floaterSize = null;
    Point  floaterLoc = null;
    
    JDialog vardiag;
    private JTextField binDepthField;
    private JRadioButton binRadioButton;
    private JTextField curOffsField;
    private JTextField curSlopeField;
    private JCheckBox fitEnergyCalibrationOffsCheckbox;
    private JCheckBox fitEnergyCalibrationSlopeCheckbox;
    private GraphCanvas graphCanvas;
    private JCheckBox includeManualCheckbox;
    private JTextField linStepsField;
    private GraphCanvas residualCanvas;
    private JTable variableParamsTable;
    
}
