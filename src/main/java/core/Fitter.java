package core;

import UI.FittingProgressMonitor;
import UI.SimulationProgressMonitor;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lorvorio.visualization.graphs.XYGraph;

/**
 * A class that interracts with the Sika program.
 * <p>
 * It writes the fit target and the fit shapes together with the
 * Sika FitInput.xml file, runs Sika, and reads the resultant files
 * back in and stores them in this object.
 * @see
SimulationProgressMonitor
 * @see ResultsReader
 */
public class Fitter extends AbstractWriter {
	XYGraph    target; // The target to fit to
	XYGraph    shape; // The current shape
	double     tStart = 0.001, tEnd = 10; 
	double     sStart = -1, sEnd = -1;
	List       shapes = new ArrayList();
	List       regions = new ArrayList();
	List       targetRegions = new ArrayList();
	XYGraph    resultGraph;
	XYGraph    residualGraph;
	XYGraph    specGraph;
	double     chiSquared = -1;
	SimulationProgressMonitor monitor = null;
	List       groups = new ArrayList();
	List       fixed = new ArrayList();
	List       retMultipliers = new ArrayList();
	List       retMultiplierUncs = new ArrayList();
	List       multipliers = new ArrayList();
	double     ecalSlope = 0;
	double     ecalOffs = 0;
	SikaOutputReader resReader;

	boolean fslope = false;
	boolean foffs = false;

	/**
	 * Sets the progress monitor to use when calling Sika.
	 * See SimulationProgressMonitor for more details.
	*/
	public void setProgressMonitor(SimulationProgressMonitor mon) {
		monitor = mon;
	}

	/**
	 * Sets the target of the fit, to an XYGraph.
	 * @param g the graph.
	 */
	public void setFitTarget(XYGraph g) {
		target = g;
		// Replaces the default start of 0.001 with 0.2 and ends the region at the graph's last x.
		tStart = 0.2;
		tEnd = g.getXmax();
	}

	/**
	 * Adds another shape to the fit.
	 * @param g an XYGraph describing the shape.
	 * @param group the priority of the shape in the fit.
	 * @param isFixed whether the multiplier of the shape is fixed.
	 * @param multiplier the multiplier used when the shape is fixed.
	 */
	public void addFitShape(XYGraph g, int group, boolean isFixed, double multiplier) {
		shapes.add(g);
		// regions holds two entries per shape, min then max. A value of -1 means the default range
		// of 0.001 to 10.0 is written.
		regions.add(new Double(-1));
		regions.add(new Double(-1));
		if (isFixed)
			multipliers.add(new Double(multiplier));
		else
			multipliers.add(new Double(-1));
		groups.add(new Integer(group));
		fixed.add(new Boolean(isFixed));
	}

	public void addFitShape(XYGraph g, double min, double max, 
			int group, boolean isFixed, double multiplier) {
		shapes.add(g);
		regions.add(new Double(min));
		regions.add(new Double(max));
		groups.add(new Integer(group));
		fixed.add(new Boolean(isFixed));
		if (isFixed)
			multipliers.add(new Double(multiplier));
		else
			multipliers.add(new Double(-1));
	}

	/**
	 * Sets the energy calibration coefficients for the fitting
	 * operation.
	 * @param slope the slope of the first order calibration.
	 * @param offs the constant offset of the calibration, in the same units as slope.
	 * @param fitSlope whether to allow the program to fit for the slope.
	 * @param fitOffset whether to allow the program to fit for the offset.
	 */
	public void setEnergyCalibration(double slope, double offs,
			boolean fitSlope, boolean fitOffset) {
		ecalSlope = slope;
		ecalOffs = offs;
		foffs = fitOffset;
		fslope = fitSlope;
	}

	public void addTargetFitRegion(double start, double end) {
		targetRegions.add(new Double(start));
		targetRegions.add(new Double(end));

		// Each added region also overwrites tStart and tEnd, so the fitTarget tag uses the most
		// recently added interval.
		tStart = start;
		tEnd = end;
	}

	/**
	 * Writes the relevant data and the fit input file, runs Sika
	 * and reads the results back in.
	 * This is the entry point, so to speak.
	 */
	public void fit() {
		writeInputFiles("FitTarget.phd", "FitShape", "FitInput.xml");
		runFit();
	}

	/**
	 * Runs the fitting routine.
	 * Calls the sika.exe program with the argument "sika_data"
	 * and "FitInput.xml".
	 */
	private void runFit() {
		try {
			File dir = new File(".");
			String args[] = { "sika_data", "FitInput.xml" };
			// Stdout and stderr are both passed to the monitor.
			Process fitp = Runtime.getRuntime().exec("./sika.exe sika_data FitInput.xml", null, dir);
			monitor.setInStream(fitp.getInputStream());
			monitor.setErrorStream(fitp.getErrorStream());
			monitor.setUnbounded(true);
			monitor.start();
			monitor.setVisible(true);
			((FittingProgressMonitor)monitor).setProcess(fitp);
			fitp.waitFor();
			monitor.stop();
			monitor.dispose();
			if (((FittingProgressMonitor)monitor).isCancelled())
				return;
			readResults();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void removeShape(XYGraph shape) {
		int ind = shapes.indexOf(shape);
		if (ind == -1)
			return;

		shapes.remove(ind);
		// Removing at ind*2 twice deletes the min and the max, since the second one shifts down
		// into the same place. For example, with ind 1 both removals are at index 2.
		regions.remove(ind*2);
		regions.remove(ind*2);
		groups.remove(ind);
		fixed.remove(ind);
		multipliers.remove(ind);
	}

	public List getMultipliers() {
		return retMultipliers;
	}

	public List getMultiplierUncertainty() {
		return retMultiplierUncs;
	}

	public void writeInputFiles
	(String targetName, String shapeName, String xmlName) {
		// Write the XY graphs
		PhdWriter pwrt = new PhdWriter();
		ResultsWriter rwrt = new ResultsWriter();
		List l = new ArrayList();

		l.add(target.getX());
		l.add(target.getY());

		String out =
			"<?xml version=\"1.0\" " +
		"encoding=\"ISO-8859-1\" standalone=\"no\"?>\n" +
		"<fitDefinition>\n";

		// With an output stream set, only the XML goes to that stream and no graph files are
		// written.
		if (getOutputStream() == null)
		pwrt.writeResults("./sika_data/" + targetName, l);

		out += "\t<fitTarget file=\"" + targetName +
		"\" regionStart=\"" + tStart +
		"\" regionEnd=\"" + tEnd + "\" />\n";

		if (targetRegions.size() > 0) 
			out += "\t<fitRegion>\n";
		Iterator tr_iter = targetRegions.iterator();
		while (tr_iter.hasNext()) {
			Double start = (Double)tr_iter.next();
			Double end = (Double)tr_iter.next();
			out += "\t\t<fitInterval start=\"" + start.doubleValue() +
			"\" end=\"" +
			end.doubleValue() + "\" />\n";
		}
		if (targetRegions.size() > 0)
			out += "\t</fitRegion>\n";
		// Calibration is written only for a nonzero slope, and both values are divided by 1000, so
		// a slope of 2.5 becomes 0.0025.
		if (ecalSlope != 0) {
			out += "\t<energyCalibration>\n";
			out += "\t\t<offset value=\"" + (ecalOffs/1000d) +
			"\" uncertainty=\"0\"" +
			" isFixed=\"" + !foffs + "\" />\n";
			out += "\t\t<slope value=\"" + (ecalSlope/1000d) +
			"\" uncertainty=\"0\"" +
			" isFixed=\"" + !fslope + "\" />\n";
			out += "\t</energyCalibration>\n";
		}

		// The five lists are walked in step, so they must stay the same length per shape, with
		// regions twice as long.
		Iterator iter = shapes.iterator();
		Iterator r_iter = regions.iterator();
		Iterator g_iter = groups.iterator();
		Iterator f_iter = fixed.iterator();
		Iterator m_iter = multipliers.iterator();
		int ind = 0;
		while (iter.hasNext()) {
			shape = (XYGraph)iter.next();
			Double min = (Double)r_iter.next();
			Double max = (Double)r_iter.next();
			l.clear();
			l.add(shape.getX());
			l.add(shape.getY());
			String fname = shapeName + "-" + ind + ".graph";
			String oname = "sika_data/" + shapeName + "-" + ind + ".graph";

			if (getOutputStream() == null)
			rwrt.writeResults
			(oname, l);

			Integer group = (Integer)g_iter.next();
			Boolean fixed = (Boolean)f_iter.next();
			Double multiplier = (Double)m_iter.next();
			if (min.doubleValue() != -1) {
				out += "\t<fitShape name=\"" + shape.getTitle() +
				"\" file=\"" + fname +
				"\" priority=\"" + group.intValue() +
				"\" regionStart=\"" + min.doubleValue() +
				"\" regionEnd=\"" + max.doubleValue() +
				"\"" + (fixed .booleanValue() ? " isFixed=\"" + fixed.booleanValue() + "\" multiplier=\"" + multiplier.doubleValue() + "\"" : "")+ " />\n";
			} else {
				out += "\t<fitShape name=\"" + shape.getTitle() +
				"\" file=\"" + fname +
				"\" priority=\"" + group.intValue() +
				"\" regionStart=\"" + 0.001 +
				"\" regionEnd=\"" + 10.0 +
				"\"" + (fixed .booleanValue() ? " isFixed=\"" + fixed.booleanValue() + "\" multiplier=\"" + multiplier.doubleValue() + "\"" : "")+ " />\n";
			}
			ind++;
		}

		out += "</fitDefinition>";

		if (getOutputStream() != null) {
			try {
				OutputStream os = getOutputStream();
				os.write(out.getBytes());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			TextWriter wrt = new TextWriter();
			wrt.writeText("./sika_data/" + xmlName, out, false);
		}
	}

	public double getChiSquared() {
		return chiSquared;
	}

	public SikaOutputReader getResultReader() {
		return resReader;
	}

	public XYGraph getResultsGraph() {
		return resultGraph;
	}

	public XYGraph getResidualGraph() {
		return residualGraph;
	}

	public XYGraph getSpectrumGraph() {
		return specGraph;
	}

	private void readResults() {

		try {
			ResultsReader r = new ResultsReader();
			List l = r.loadResults("./sika_data/FittedTotal.graph");
			resultGraph = new XYGraph(true);
			resultGraph.setX((float[])l.get(0));
			resultGraph.setY((float[])l.get(1));
			l = r.loadResults("./sika_data/FittedScaledResid.graph");
			residualGraph = new XYGraph(true);
			residualGraph.setX((float[])l.get(0));
			residualGraph.setY((float[])l.get(1));
			l = r.loadResults("./sika_data/FittedSpectrum.graph");
			specGraph = new XYGraph(true);
			specGraph.setX((float[])l.get(0));
			specGraph.setY((float[])l.get(1));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			SikaOutputReader reader = new SikaOutputReader();
			reader.loadResults("./sika_data/FitResults.xml");
			chiSquared = reader.getChiSquared();
			// Results are added to the earlier ones, so repeated fits build up multipliers across
			// runs.
			retMultipliers.addAll(reader.getMultipliers());
			retMultiplierUncs.addAll
			(reader.getMultiplierUncertainties());
			resReader = reader;
		} catch (Exception ex) {
			Main.warnUser("There were errors. The results could not be read.\n" +
					"Error message:\n" + ex.getMessage());
		}
	}
}
