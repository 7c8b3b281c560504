/*
 * Runs each backend job in a separate JVM and checks what that JVM did or showed. job() copies the
 * bin, stubs, examples and shapes trees into a temporary directory, starts this class's main()
 * there with bin/ as the working directory, and fails on a timeout or a non-zero exit. In that
 * JVM, main() starts a thread that closes message dialogs and records their text in messages, and
 * run() does the named job. The helpers plotted(), peak(), epsilon() and find() locate graphs,
 * build synthetic peaks, read an efficiency result and search component trees. One test runs on
 * the event thread of this JVM instead.
 */
package core;

import static org.junit.Assert.*;

import UI.FittingProgressMonitor;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.*;
import java.util.*;
import javax.swing.*;
import org.junit.Test;
import org.lorvorio.visualization.graphs.GraphCanvas;
import org.lorvorio.visualization.graphs.XYGraph;

/**
 * Runs, geometric efficiency, fits and the backend version through core.Main and core.Fitter with
 * the stand-ins of stubs/. The program works relative to its run directory, so each job runs in a
 * JVM of its own in a temporary copy of bin/ (with stubs/ beside it); main() is that JVM's side.
 */
public class BackendJobsTest {

	/** Runs main(name) of the test class in a JVM of its own in a temporary copy of bin/ (stubs/
	 * and examples/ beside it); returns what it printed, and fails unless it ended well. */
	public static String job(Class test, String name) throws Exception {
		// The directory is removed in the finally block, whether or not the job passes.
		Path tmp = Files.createTempDirectory("run");
		try {
			// The four trees are found relative to the current directory, so tests must start
			// where bin/ and its siblings exist. Files.walk yields each directory before its
			// contents, so copying a directory creates it before its files arrive.
			for (String d : new String[] {"bin", "stubs", "examples", "shapes"})
				try (var s = Files.walk(Paths.get(d))) {
					for (Path p : (Iterable<Path>) s::iterator)
						Files.copy(p, tmp.resolve(p.toString()), StandardCopyOption.COPY_ATTRIBUTES);
				}
			// The child uses this JVM's java binary and classpath, and runs this class with the
			// job name as its only argument.
			ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("java.class.path"), test.getName(), name);
			// Standard error is merged into the same file, so a stack trace printed by the child
			// ends up in the text returned here.
			pb.directory(tmp.resolve("bin").toFile()).redirectErrorStream(true).redirectOutput(tmp.resolve("out").toFile());
			// The child starts without options passed through this variable; a picked-up notice
			// from it would otherwise appear in the merged output.
			pb.environment().remove("JAVA_TOOL_OPTIONS");
			Process p = pb.start();
			// The job gets at most 300 s; destroyForcibly then kills a child that is still
			// running.
			boolean ended = p.waitFor(300, java.util.concurrent.TimeUnit.SECONDS);
			p.destroyForcibly();
			String out = Files.readString(tmp.resolve("out"));
			// Because of the short-circuit, exitValue() is called only on a process that ended. On
			// failure, the child's whole output is the assertion message.
			assertTrue(out, ended && p.exitValue() == 0);
			return out;
		} finally {
			// Reverse order puts deeper paths before their parents, so each directory is already
			// empty when File.delete reaches it.
			try (var s = Files.walk(tmp)) {
				s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}

	static String job(String name) throws Exception {
		return job(BackendJobsTest.class, name);
	}

	@Test public void runPlotsPeakNearLineEnergy() throws Exception { job("run"); }
	@Test public void refusedInputIsReportedAndNotPlotted() throws Exception { job("refused"); }
	@Test public void stoppedRunIsLoggedAndNotPlotted() throws Exception { job("stopped"); }
	@Test public void missingBackendIsReported() throws Exception { job("nobackend"); }
	@Test public void infoBrowserShowsTheRunLog() throws Exception { job("info"); }
	/**
	 * Runs on the event thread of this JVM without a child process. Entry A gets positions and
	 * tracking data, and B gets neither.
	 */
	@Test public void infoBrowserFallsBackForANuclideWithoutEmittersOrTracks() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			UI.SimulationResultsFrame f = new UI.SimulationResultsFrame();
			float[] v = {1, 2};
			f.setText("a", UI.SimulationResultsFrame.INFO_GENERAL, "A", true);
			f.setText("b", UI.SimulationResultsFrame.INFO_GENERAL, "B", true);
			f.setPositions("A", v, v, v, v);
			f.setTracking("A", v, v, v, v);
			f.setVisible(true);
			JComboBox box = (JComboBox) find(f, JComboBox.class).get(0);
			JTabbedPane tabs = (JTabbedPane) find(f, JTabbedPane.class).get(0);
			// For each of tabs 3 and 4, A is reselected so the tab can be chosen, and switching to
			// B must leave the pane on tab 0.
			for (int tab : new int[] {3, 4}) {
				box.setSelectedItem("A");
				tabs.setSelectedIndex(tab);
				box.setSelectedItem("B");
				assertEquals(0, tabs.getSelectedIndex());
			}
			f.dispose();
		});
	}
	@Test public void efficiencyFallsWithDistance() throws Exception { job("gec"); }
	@Test public void stoppedEfficiencyShowsNoResult() throws Exception { job("gecstop"); }
	@Test public void efficiencyResultSplitAcrossReads() throws Exception { job("gecsplit"); }
	@Test public void efficiencyWindowTakesAPointSource() throws Exception { job("gecpoint"); }
	@Test public void fitReturnsTheShapesMultipliers() throws Exception { job("fit"); }
	@Test public void searchFindsTheSourceThickness() throws Exception { job("search"); }
	@Test public void backendVersion() throws Exception { job("version"); }

	// ---- the job's JVM, working directory = the copy of bin/ ----
	static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

	public static void main(String[] a) {
		// A dialog left open could block the job, so this thread polls every 200 ms and records
		// each dialog's JOptionPane message before disposing of it.
		Thread closer = new Thread(() -> { // answers message dialogs, keeping their text
			while (true) {
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof JDialog && !find(w, JOptionPane.class).isEmpty()) {
						messages.add(String.valueOf(((JOptionPane) find(w, JOptionPane.class).get(0)).getMessage()));
						w.dispose();
					}
				try { Thread.sleep(200); } catch (InterruptedException e) { return; }
			}
		});
		// As a daemon, the thread does not keep the JVM alive.
		closer.setDaemon(true);
		closer.start();
		// The exit code is what job() checks: 0 after run() returns, 1 after any Throwable.
		// Printing to System.out puts the trace and the recorded messages into the output file.
		try {
			run(a[0]);
			System.exit(0);
		} catch (Throwable t) {
			t.printStackTrace(System.out);
			System.out.println("messages: " + messages);
			System.exit(1);
		}
	}

	/**
	 * "version" and "fit" return before Main.main(), so they run without the main window.
	 */
	static void run(String job) throws Exception {
		if (job.equals("version")) {
			// The string must be dot-separated groups of digits, with surrounding whitespace
			// trimmed.
			assertTrue(Main.getBackendVersionString().trim().matches("\\d+(\\.\\d+)*"));
			return;
		}
		if (job.equals("fit")) {
			// The target is a peak at 5.0 with twice the height of A, plus three times B (peak at
			// 5.5), so a good fit gives multipliers 2 and 3.
			XYGraph s1 = peak("A", 5.0, 1), s2 = peak("B", 5.5, 1), t = peak("target", 5.0, 2);
			double[] y = t.getY(), y2 = s2.getY();
			for (int i = 0; i < y.length; i++) y[i] += 3 * y2[i];
			Fitter f = new Fitter();
			f.setFitTarget(t);
			f.addFitShape(s1, 5, false, 0);
			f.addFitShape(s2, 5, false, 0);
			f.setProgressMonitor(new FittingProgressMonitor(null, "fit", true));
			f.fit();
			assertEquals(2, (Double) f.getMultipliers().get(0), 0.05);
			assertEquals(3, (Double) f.getMultipliers().get(1), 0.05);
			return;
		}
		Main.main(new String[0]);
		// The calculation is stopped after 1.5 s, its thread gets up to 10 s to end, and no
		// EpsilonFrame may exist afterwards.
		if (job.equals("gecstop")) {
			Main.mainFrame.gecFrame = new UI.GeometricEfficiencyFrame();
			Main.getParameter("5014").setValue(0.001f);
			Main.writeGec();
			Main.runGECalculation();
			Thread.sleep(1500);
			Main.stopGECalculation();
			Main.gecProc.join(10000);
			assertFalse(Main.gecProc.isAlive());
			for (Window w : Window.getWindows()) assertFalse(w instanceof UI.EpsilonFrame);
			return;
		}
		if (job.equals("gecsplit")) { // the output read in pieces, the result line split among them
			Main.mainFrame.gecFrame = new UI.GeometricEfficiencyFrame();
			// Each ending is split at '|'. The first breaks the result line into three reads; the
			// second puts a further line before the result and breaks it into two.
			for (String end : new String[] {" \nfraction hitting| the detector:| 0.012345\n", "    10.0000 \nfraction hitting the detector:| 0.012345\n"}) {
				java.io.PipedOutputStream out = new java.io.PipedOutputStream();
				UI.GecProgressMonitor m = new UI.GecProgressMonitor(null);
				m.setInStream(new java.io.PipedInputStream(out));
				m.setErrorStream(new java.io.ByteArrayInputStream(new byte[0]));
				m.start();
				// Pieces are written 400 ms apart so the monitor reads them separately. The result
				// must be the fraction 0.012345, not the 0.012000 on the earlier line.
				for (String s : (" header\n".repeat(7) + "| \n       5000     0.012000|" + end).split("\\|")) {
					Thread.sleep(400);
					out.write(s.getBytes());
				}
				Thread.sleep(400);
				m.stop();
				assertEquals(0.012345f, m.getResult(), 1e-7f);
			}
			return;
		}
		// Parameters are compared by identity, so only the table whose first cell holds that
		// Parameter object is edited. stopCellEditing commits the typed "0".
		if (job.equals("gecpoint")) { // the window's copy of the source diameter keeps its inclusive bound 0
			Main.mainFrame.gecFrame = new UI.GeometricEfficiencyFrame();
			for (Component c : find(Main.mainFrame.gecFrame, JTable.class))
				if (((JTable) c).getValueAt(0, 0) == Main.getParameter("5010")) SwingUtilities.invokeAndWait(() -> {
					((JTable) c).editCellAt(0, 0);
					((JTextField) ((JTable) c).getEditorComponent()).setText("0");
					((JTable) c).getCellEditor().stopCellEditing();
				});
			// A dialog that refused the 0 would show up in the failure text through messages.
			assertEquals(messages.toString(), 0f, Main.getParameter("5010").getFloatValue(), 0);
			// a point source chosen is shown chosen when the window opens again
			for (Component c : find(Main.mainFrame.gecFrame, JRadioButton.class))
				if (((JRadioButton) c).getText().equals("Point source")) SwingUtilities.invokeAndWait(((JRadioButton) c)::doClick);
			// A new frame replaces the old one, and each radio button must be selected exactly
			// when its text is "Point source".
			for (Component c : find(Main.mainFrame.gecFrame = new UI.GeometricEfficiencyFrame(), JRadioButton.class))
				assertEquals(((JRadioButton) c).getText(), ((JRadioButton) c).getText().equals("Point source"), ((JRadioButton) c).isSelected());
			return;
		}
		if (job.equals("gec")) {
			// The "5012" parameter is set from the distance passed in, so the nearer source must
			// give the larger positive result.
			float near = epsilon(3f), far = epsilon(10f);
			assertTrue(near + " > " + far, near > far && far > 0);
			return;
		}
		Main.getParameter("1029").setValue("'dummy'");
		Main.getParameter("1031").setValue(5.0f);
		// The value depends on the job: 0 for "refused", which must bring an error message
		// mentioning the number of decays; a large value for "stopped"; 20000 otherwise.
		Main.getParameter("1000").setValue(job.equals("refused") ? 0 : job.equals("stopped") ? 10000000 : 20000);
		Main.getParameter("1008").setValue(0);
		Main.setPopupInfoWindow(job.equals("info"));
		Main.getParameter("1606").setValue(job.equals("search") ? 2f : 0f);
		// The run is stopped from another thread 1.5 s after it starts, and the log must then end
		// with the abort text.
		if (job.equals("stopped")) new Thread(() -> {
			try { Thread.sleep(1500); } catch (InterruptedException e) {}
			Main.stopSimulation();
		}).start();
		// The relative path resolves inside the temporary copy of bin/, so only that copy loses
		// the file.
		if (job.equals("nobackend")) new File("alpha4_1.exe").delete();
		int plotted = Main.mainFrame.runAndWait();
		if (job.equals("search")) { // target: the run with a 2 um source; search from 1.5 um, +-1 um
			// The plotted result of the first run becomes the fit target, and ticking column 3 in
			// the row for parameter "1606" marks it for the search.
			Main.mainFrame.plotPanel.addTarget(plotted());
			Main.mainFrame.setPage(6);
			Main.getParameter("1606").setValue(1.5f);
			SwingUtilities.invokeAndWait(() -> {
				for (Component c : find(Main.mainFrame.plotPanel, JTable.class))
					for (int r = 0; r < ((JTable) c).getRowCount(); r++)
						if (((JTable) c).getValueAt(r, 0) == Main.getParameter("1606")) ((JTable) c).setValueAt(true, r, 3);
				for (Component c : find(Main.mainFrame.plotPanel, JButton.class))
					if (((JButton) c).getText().startsWith("Search ")) ((JButton) c).doClick();
			});
			// parField is private, so it is read by reflection. The loop waits until it holds a
			// plain number.
			java.lang.reflect.Field best = UI.FittingResultsFrame.class.getDeclaredField("parField");
			best.setAccessible(true);
			// The loop polls up to 1200 times at 100 ms, about 120 s.
			for (int t = 0; t < 1200; t++, Thread.sleep(100))
				for (Window w : Window.getWindows())
					if (w instanceof UI.FittingResultsFrame && ((JTextField) best.get(w)).getText().matches("[0-9.]+")) {
						assertEquals(2.0, Float.parseFloat(((JTextField) best.get(w)).getText()), 0.01);
						// The -1 limit keeps a trailing empty piece, so length - 1 counts every
						// occurrence, even one at the very end of the log.
						assertEquals(Main.getLog(), 6, Main.getLog().split("Totally absorbed:", -1).length - 1); // each run's own output
						return;
					}
			fail("no search result; messages: " + messages);
		} else if (job.equals("stopped")) {
			assertTrue(Main.getSimulationStoppedByUser());
			assertEquals(0, plotted);
			assertTrue(Main.getLog().endsWith("Aborted by user!"));
		} else if (job.equals("nobackend")) {
			assertEquals(0, plotted);
			assertTrue(messages.toString(), messages.toString().contains("could not be run"));
		} else if (job.equals("refused")) {
			assertTrue(Main.getSimulationHadErrors());
			assertEquals(0, plotted);
			assertTrue(messages.toString(), messages.toString().contains("number of decays"));
		} else if (job.equals("run")) {
			assertEquals(messages.toString(), 1, plotted);
			XYGraph g = plotted();
			int m = 0;
			// Strict > keeps the first index on ties, so m is the first maximum of the plotted
			// spectrum.
			for (int i = 0; i < g.getY().length; i++) if (g.getY()[i] > g.getY()[m]) m = i;
			assertEquals(5.0, g.getX()[m], 0.05);
		} else {
			// An empty invokeAndWait waits until events already queued on the event thread have
			// run, so the info window is up to date before it is inspected.
			SwingUtilities.invokeAndWait(() -> {});
			boolean shown = false;
			for (Window w : Window.getWindows())
				for (Component c : find(w, JTextArea.class))
					shown |= w.isShowing() && ((JTextArea) c).getText().contains("Fraction of decays hitting the detector");
			assertTrue(shown);
		}
	}

	/**
	 * Returns the first XYGraph titled exactly "Line energy (5.0 MeV)" on any GraphCanvas in the
	 * main frame, or null if there is none.
	 */
	static XYGraph plotted() {
		for (Component c : find(Main.mainFrame, GraphCanvas.class))
			for (Object o : ((GraphCanvas) c).getGraphs())
				if (o instanceof XYGraph && "Line energy (5.0 MeV)".equals(((XYGraph) o).getTitle())) return (XYGraph) o;
		return null;
	}

	/**
	 * Builds 700 points with x from 0 to 6.99 in steps of 0.01 and a Gaussian of width 0.03. For
	 * example, at = 5.0 and times = 2 give y[500] = 2000.
	 */
	static XYGraph peak(String title, double at, double times) {
		double[] x = new double[700], y = new double[700];
		for (int i = 0; i < x.length; i++) {
			x[i] = i * 0.01;
			y[i] = times * 1000 * Math.exp(-Math.pow((x[i] - at) / 0.03, 2) / 2);
		}
		XYGraph g = new XYGraph(true);
		g.setX(x);
		g.setY(y);
		g.setTitle(title);
		return g;
	}

	static float epsilon(float distance) throws Exception {
		if (Main.mainFrame.gecFrame == null) Main.mainFrame.gecFrame = new UI.GeometricEfficiencyFrame();
		// A snapshot of the existing windows lets the loop accept only an EpsilonFrame opened by
		// this call.
		List<Window> before = Arrays.asList(Window.getWindows());
		Main.getParameter("5012").setValue(distance);
		Main.getParameter("5014").setValue(2f);
		Main.writeGec();
		Main.runGECalculation();
		// The loop polls up to 600 times at 100 ms. The text after the two-character "ε=" prefix
		// is parsed as the result.
		for (int t = 0; t < 600; t++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof UI.EpsilonFrame && !before.contains(w))
					for (Component c : find(w, JTextField.class))
						if (((JTextField) c).getText().startsWith("\u03b5=")) {
							w.dispose();
							return Float.parseFloat(((JTextField) c).getText().substring(2));
						}
		throw new AssertionError("no result shown; messages: " + messages);
	}

	/**
	 * Depth-first and in pre-order, so the results follow the component tree order; c itself is
	 * never included.
	 */
	static List<Component> find(Container c, Class<?> type) {
		List<Component> l = new ArrayList<>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) l.add(k);
			if (k instanceof Container) l.addAll(find((Container) k, type));
		}
		return l;
	}
}
