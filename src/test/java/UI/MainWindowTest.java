/*
 * Runs each main-window scenario in a JVM of its own: every JUnit test calls job, which hands this
 * class and a job name to core.BackendJobsTest.job and passes only if the returned output contains
 * "job done: " and that name. In the job's JVM, main starts a daemon thread that answers any
 * showing modal dialog every 200 ms, starts the program through Main.main, and runs the named case
 * of run against Main.mainFrame. Cases steer the window through static helpers that find
 * components by type, text or tooltip and run actions on the event thread; chosen and messages
 * carry file answers and dialog texts between the cases and the answerer. FitPanelTest and
 * LibraryManagerBinTest call several of these helpers too.
 */
package UI;

import static org.junit.Assert.*;

import core.Help;
import core.Main;
import core.Parameter;
import java.awt.*;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import javax.swing.*;
import javax.swing.tree.*;
import org.junit.Test;
import org.lorvorio.visualization.graphs.Axis;
import org.lorvorio.visualization.graphs.GraphCanvas;
import org.lorvorio.visualization.graphs.XYGraph;

/**
 * The simulation program's main window, through the window core.Main builds. The
 * program works relative to its run directory, so each job runs in a JVM of its own in a temporary
 * copy of bin/ (examples/ and stubs/ beside it); main() is that JVM's side.
 */
public class MainWindowTest {

	/**
	 * The job's output comes back as a string and serves as the assertion message, so a failed job
	 * shows the stack trace and dialog messages that main prints.
	 */
	static void job(String name) throws Exception {
		String out = core.BackendJobsTest.job(MainWindowTest.class, name);
		assertTrue(out, out.contains("job done: " + name));
	}

	/**
	 * Each test runs one case of run, named by the string it passes; a name with no case in run
	 * runs nothing and still prints the done line.
	 */
	@Test public void start() throws Exception { job("start"); }
	@Test public void welcomePage() throws Exception { job("welcome"); }
	@Test public void openFiles() throws Exception { job("open"); }
	@Test public void save() throws Exception { job("save"); }
	@Test public void saveFailure() throws Exception { job("savefail"); }
	@Test public void editPages() throws Exception { job("edit"); }
	@Test public void nuclide() throws Exception { job("nuclide"); }
	@Test public void material() throws Exception { job("material"); }
	@Test public void proportionTypo() throws Exception { job("proportion"); }
	@Test public void layers() throws Exception { job("layers"); }
	@Test public void plot() throws Exception { job("plot"); }
	@Test public void shapes() throws Exception { job("shapes"); }
	@Test public void logAndNotes() throws Exception { job("log"); }
	@Test public void settings() throws Exception { job("settings"); }
	@Test public void about() throws Exception { job("about"); }
	@Test public void help() throws Exception { job("help"); }

	// ---- the job's JVM, working directory = the copy of bin/ ----
	static final List<String> messages = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Written by the job's main thread and read on the event thread in answer, hence volatile; it
	 * must be set before a chooser appears, as new File(null) throws.
	 */
	static volatile String chosen;          // the file that file choosers answer
	/**
	 * Stays -1 until a modal material editor has been answered.
	 */
	static volatile int materialRows = -1;  // elements the material editor showed
	/**
	 * Main.mainFrame, set in main before run.
	 */
	static MainFrame f;

	public static void main(String[] a) {
		// Polls every 200 ms and answers each showing dialog on the event thread; its
		// invokeAndWait calls still run while a modal dialog is up, because a modal dialog keeps
		// dispatching events. A dialog still showing on the next pass is answered again.
		Thread answerer = new Thread(() -> { // answers modal dialogs
			while (true) {
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof JDialog) edt(() -> answer((JDialog) w));
				sleep(200);
			}
		});
		// Daemon, so this endless loop alone does not keep the JVM running.
		answerer.setDaemon(true);
		answerer.start();
		try {
			// Starts the program as its own launch would, with no arguments; the window it builds
			// is Main.mainFrame.
			Main.main(new String[0]);
			f = Main.mainFrame;
			run(a[0]);
			System.out.println("job done: " + a[0]);
			// System.exit ends the event thread and the answerer and gives the job's result as
			// exit status, after the done line the caller checks.
			System.exit(0);
		} catch (Throwable t) {
			// Stack trace and collected messages go to standard output, where job's caller reads
			// them.
			t.printStackTrace(System.out);
			System.out.println("messages: " + messages);
			System.exit(1);
		}
	}

	static void answer(JDialog w) {
		// Dialogs are told apart by what they hold: an option pane's message is recorded and the
		// dialog disposed; a file chooser gets chosen and is approved; a modal dialog with an
		// ElementEditorPanel has its element count stored in materialRows and "Create mixture"
		// clicked. Any other dialog is left showing.
		if (!find(w, JOptionPane.class).isEmpty()) {
			messages.add(String.valueOf(((JOptionPane) find(w, JOptionPane.class).get(0)).getMessage()));
			w.dispose();
		} else if (!find(w, JFileChooser.class).isEmpty()) {
			JFileChooser c = (JFileChooser) find(w, JFileChooser.class).get(0);
			c.setSelectedFile(new File(chosen));
			c.approveSelection();
		} else if (!find(w, ElementEditorPanel.class).isEmpty() && w.isModal()) {
			materialRows = ((ElementEditorPanel) find(w, ElementEditorPanel.class).get(0)).getNumElements();
			for (AbstractButton b : find(w, AbstractButton.class)) // its Ok: "ok" for a compound
				if (b.getText().equals("Create mixture")) b.doClick();
		}
	}

	static void run(String job) throws Exception {
		// tabs is the window's tabbed pane; cases switch pages through it.
		JTabbedPane tabs = f.tabs;
		switch (job) {
		case "start": // the window holds the pages, filled from Input.inp
			assertTrue(f.isShowing());
			assertTrue(tabs.getComponentAt(0) instanceof WelcomePanel);
			assertEquals("Plot & fit", tabs.getTitleAt(6));
			// Nine tabs while the welcome page is there; the welcome case finds one fewer in a
			// window built after the page is closed for good.
			assertEquals(9, tabs.getTabCount());
			// cell finds the row by the parameter object Main holds for the key, so the table must
			// show that very object.
			assertEquals(5.0f, cell(f.tables[0], "1001").getValue());
			assertEquals(1, f.layersPanel.getComponentCount());
			assertEquals("Am-241", f.nuclideBox.getSelectedItem());
			break;
		case "welcome": // open an example with its figure, then close the page for good
			WelcomePanel w = (WelcomePanel) tabs.getComponentAt(0);
			edt(() -> button(w, "Open").doClick());
			// The welcome page's Open loads Example1.inp and selects the plot page, whose target
			// is the example's figure.
			assertTrue(Main.inputPath.endsWith("Example1.inp"));
			assertSame(f.plotPanel, tabs.getSelectedComponent());
			assertEquals("Fitting target", f.plotPanel.target.getTitle());
			edt(() -> button(w, "Do not display this page again").doClick());
			edt(() -> button(w, "Close this page").doClick());
			assertEquals("General", tabs.getTitleAt(0));
			// A new MainFrame, built on the event thread after "Do not display this page again",
			// starts with 8 tabs, so the choice carries over to later windows.
			edt(() -> assertEquals(8, new MainFrame().tabs.getTabCount()));
			break;
		case "open": // an input with its detector, nuclide and notes; then a detector, named by the input saved
			// Relative paths resolve against the working directory, the copy of bin/, with
			// examples/ beside it.
			chosen = "../examples/Example2.inp";
			menu("File", "Open input...");
			assertEquals(2, Main.getParameter("1008").getValue());
			assertEquals(2, f.layersPanel.getComponentCount());
			assertEquals("Pu-239", f.nuclideBox.getSelectedItem());
			assertTrue(MainFrame.notesPanel.getText().contains("Mylar"));
			// det2.det is Detector.det with "23.9 " replaced by "30.5 ", so 30.5 in the table
			// shows that the new detector was read.
			Files.writeString(Paths.get("det2.det"), Files.readString(Paths.get("Detector.det")).replace("23.9 ", "30.5 "));
			chosen = "det2.det";
			menu("File", "Open detector...");
			assertEquals(30.5f, cell(f.tables[4], "12").getValue());
			chosen = new File("s3.inp").getAbsolutePath();
			menu("File", "Save as...");
			// Opening Example1 and then s3.inp again brings back 30.5, so the saved input leads
			// back to det2.det's values.
			edt(() -> f.open("../examples/Example1.inp"));
			edt(() -> f.open("s3.inp"));
			assertEquals(30.5f, Main.getParameter("12").getValue());
			break;
		case "save": // the detector, then the input with its notes naming it, read back
			// An input value, the notes and a detector value are changed, and all three must
			// survive the two saves below.
			edit(f.tables[0], "1001", "7.5");
			edt(() -> MainFrame.notesPanel.setText("my notes\n"));
			edit(f.tables[4], "12", "31.0");
			chosen = new File("saved.det").getAbsolutePath();
			menu("File", "Save detector as...");
			chosen = new File("saved.inp").getAbsolutePath();
			menu("File", "Save as...");
			// Loading Example1 first makes the checks below depend on reading saved.inp;
			// assertNotEquals shows the 7.5 was replaced.
			edt(() -> f.open("../examples/Example1.inp"));
			assertNotEquals(7.5f, Main.getParameter("1001").getValue());
			// chosen still names saved.inp, so this Open reads it back.
			menu("File", "Open input...");
			assertEquals(7.5f, Main.getParameter("1001").getValue());
			assertEquals("my notes\n", MainFrame.notesPanel.getText());
			// The saved input names its detector by quoted file name, and 31.0 comes from that
			// detector.
			assertEquals("'saved.det'", Main.getParameter("1026").getValue());
			assertEquals(31.0f, Main.getParameter("12").getValue());
			break;
		case "savefail": // a save that cannot be written is told
			// nodir is not a folder in the working directory, so the save fails, and the message
			// the answerer catches must name the path.
			chosen = new File("nodir/s.inp").getAbsolutePath();
			menu("File", "Save as...");
			assertTrue(messages.toString(), messages.toString().contains("nodir"));
			break;
		case "edit": // range checks, a text value saved, F1 help, the sketch follows the page
			edit(f.tables[1], "1", "12");
			assertEquals(12.0f, Main.getParameter("1").getValue());
			// 500 is refused for this parameter: the value stays 12 and an "Illegal value" message
			// appears; the sleep gives the answerer time to record it.
			edit(f.tables[1], "1", "500");
			sleep(1000);
			assertEquals(12.0f, Main.getParameter("1").getValue());
			assertTrue(messages.toString(), messages.toString().contains("Illegal value"));
			edit(f.tables[0], "1009", "n");
			chosen = new File("s5.inp").getAbsolutePath();
			menu("File", "Save as...");
			// The text value "n" begins the sixth line of the saved input.
			assertTrue(Files.readAllLines(Paths.get("s5.inp")).get(5).startsWith("n "));
			edt(() -> f.tables[1].editCellAt(0, 1));
			// Editing the first row's value gives an editor component whose help id is "source".
			assertEquals("source", Help.getId(f.tables[1].getEditorComponent()));
			edt(() -> tabs.setSelectedIndex(2));
			// Selecting page 2 switches the sketch to VIEW_SOURCE, and page 7, the log page, to
			// VIEW_NONE.
			assertEquals(SketchPanel.VIEW_SOURCE, f.sketch.currentView);
			edt(() -> tabs.setSelectedIndex(7));
			assertEquals(SketchPanel.VIEW_NONE, f.sketch.currentView);
			break;
		case "nuclide":
			// The nuclide box holds one item more than Main's nuclide list.
			assertEquals(Main.getNuclides().size() + 1, f.nuclideBox.getItemCount());
			edt(() -> f.nuclideBox.setSelectedItem("Pu-239"));
			assertEquals("'Pu-239'", Main.getParameter("1029").getValue());
			// A name outside the list, set in the box, is stored the same way, quoted.
			edt(() -> f.nuclideBox.setSelectedItem("dummy"));
			assertEquals("'dummy'", Main.getParameter("1029").getValue());
			break;
		case "material": // the layer's material table opens the material editor
			edt(() -> f.open("../examples/Example2.inp"));
			edt(() -> tabs.setSelectedIndex(4));
			// The second table inside the first layer's panel is its material table.
			JTable m = (JTable) find((Container) f.layersPanel.getComponent(0), JTable.class).get(1);
			Rectangle r = m.getCellRect(0, 0, true);
			// A press inside cell (0, 0) opens the modal material editor; dispatchEvent returns
			// only after the answerer records its 3 elements and clicks "Create mixture".
			edt(() -> m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1)));
			assertEquals(3, materialRows);
			// Once the editor closes, the layer panel holds a new table object.
			assertNotSame(m, find((Container) f.layersPanel.getComponent(0), JTable.class).get(1));
			assertEquals(6, MainFrame.getLayerElementParam("1802", 0, 0).getValue());
			// a mixture saved as a preset loads back with the proportions it had
			java.lang.reflect.Method toPresets = ElementEditorPanel.class.getDeclaredMethod("toPresets", String.class);
			toPresets.setAccessible(true);
			ElementEditorPanel[] ep = new ElementEditorPanel[2];
			edt(() -> {
				ep[0] = new ElementEditorPanel(new JDialog());
				// Two elements are set between beginSetting and endSetting: Z 7, A 14 at 0.5 and Z
				// 8, A 16 at 0.3.
				ep[0].beginSetting();
				ep[0].setNumElements(2);
				ep[0].setZ(0, 7); ep[0].setA(0, 14); ep[0].setFraction(0, 0.5f);
				ep[0].setZ(1, 8); ep[0].setA(1, 16); ep[0].setFraction(1, 0.3f);
				ep[0].endSetting();
			});
			toPresets.invoke(ep[0], "N and O");
			edt(() -> {
				ep[1] = new ElementEditorPanel(new JDialog());
				ep[1].setPreset(4); // after the four that lib/mixtures.prs holds
				// beginGetting is called on both panels before their fractions are read.
				ep[0].beginGetting();
				ep[1].beginGetting();
			});
			// Fractions of the new and the loaded mixture match to 1e-4.
			for (int i = 0; i < 2; i++) assertEquals(ep[0].getFraction(i), ep[1].getFraction(i), 1e-4f);
			break;
		case "proportion": // a mass fraction typed as no number keeps the value it had
			Parameter frac = new Parameter("f", 0.25f, "");
			// The fraction sits in column 3, the column passed to the editor below.
			JTable pt = new JTable(new Object[][] {{null, null, null, frac, null}}, new Object[] {"", "", "", "", ""});
			ProportionEditor pe = new ProportionEditor();
			edt(() -> {
				Component b = pe.getTableCellEditorComponent(pt, frac, false, 0, 3);
				// A mouse release on the editor component opens its text editor; "25%" is typed
				// and committed as Enter would.
				pe.handle_mouseReleased(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
				pe.edit.textField.setText("25%");
				pe.edit.textField.postActionEvent();
			});
			// The fraction is 0.25 after the entry, the value it had before.
			assertEquals(0.25f, frac.getValue());
			break;
		case "layers": // the layer count makes the layer keys, the pages and the sketch follow
			edt(() -> tabs.setSelectedIndex(4));
			// After the layer count is set to 3 there are three layer panels, the key 1802+2+0
			// exists and getLayerElementParams(2) gives three parameters.
			edit(f.tables[3], "1008", "3");
			assertEquals(3, f.layersPanel.getComponentCount());
			assertNotNull(Main.getParameter("1802+2+0"));
			assertEquals(3, MainFrame.getLayerElementParams(2).size());
			// The sleep lets the sketch update before its annotations are read.
			sleep(1000);
			assertTrue(f.sketch.annotations.toString(), f.sketch.annotations.toString().contains("(3) "));
			break;
		case "plot": // a run's results become a shape beside the spectrum; the y axis linear or logarithmic
			// The exception is rethrown as AssertionError so edt reports it with this case.
			edt(() -> { try { f.plotPanel.handleOpenFile(new File("../examples/Example1.dat")); } catch (Exception e) { throw new AssertionError(e); } });
			// plot is called from this thread with X and Y arrays and a title; it must select the
			// plot page and add a graph titled "run".
			f.plot(Arrays.asList(new float[] {5.2f, 5.4f, 5.6f}, new float[] {10, 100, 10}), "run", true);
			assertSame(f.plotPanel, tabs.getSelectedComponent());
			GraphCanvas c = (GraphCanvas) find(f.plotPanel, GraphCanvas.class).get(0);
			// The newest graph on the first canvas is the run.
			assertEquals("run", ((org.lorvorio.visualization.graphs.Graph) c.getGraphs().get(c.getGraphs().size() - 1)).getTitle());
			c = (GraphCanvas) find(f.plotPanel, GraphCanvas.class).get(1); // the target's canvas
			// The log and linear buttons are found by tooltip and checked through the target
			// canvas's Y axis.
			edt(() -> ((AbstractButton) tip(f.plotPanel, "Use logarithmic y-axis")).doClick());
			assertTrue(c.getAxis().isLogarithmic(Axis.AXIS_Y));
			edt(() -> ((AbstractButton) tip(f.plotPanel, "Use linear y-axis")).doClick());
			assertFalse(c.getAxis().isLogarithmic(Axis.AXIS_Y));
			break;
		case "shapes": // a shape of ../shapes, a region, a recalibrated target: a .fit set saved and loaded back
			FitPanel p = f.plotPanel;
			edt(() -> { try { p.handleOpenFile(new File("../examples/Example1.dat")); } catch (Exception e) { throw new AssertionError(e); } });
			// Opening the target fills the files tree; its first child is a shape file from
			// ../shapes.
			DefaultMutableTreeNode shape = (DefaultMutableTreeNode) p.files.getChildAt(0);
			assertEquals(new File("../shapes/Am-241_air.graph"), shape.getUserObject());
			edt(() -> find(p, JTree.class).get(0).setSelectionPath(new TreePath(shape.getPath())));
			// Selecting the shape node and clicking the button adds it to the fit.
			edt(() -> button(p, "Add current shape to fitting -->").doClick());
			// Range and calibration fields are the text fields in the containers of the "->" and
			// "Recalibrate" buttons, first and second in find's order.
			List<JTextField> range = find(button(p, "->").getParent(), JTextField.class), cal = find(button(p, "Recalibrate").getParent(), JTextField.class);
			edt(() -> {
				range.get(0).setText("5.3");
				range.get(1).setText("5.6");
				button(p, "->").doClick();
				cal.get(0).setText("0.01"); // MeV a channel: channel i (from 1) at 0.01 i + 5.0 - 0.005
				cal.get(1).setText("5.0");
				button(p, "Recalibrate").doClick();
			});
			// Channel 1 gives 0.01 + 5.0 - 0.005 = 5.005 MeV; the last X, 5.495, is channel 50.
			assertEquals(5.005, p.target.getX()[0], 1e-9);
			assertEquals(5.495, p.target.getXmax(), 1e-9);
			// Copies, so the comparison after reloading is against the values before the save.
			double[] x = p.target.getX().clone(), y = p.target.getY().clone();
			chosen = new File("set.fit").getAbsolutePath();
			// The save and open controls are found by tooltip and get a MOUSE_CLICKED event; both
			// choosers are answered with set.fit.
			click(tip(p, "Save the fit set"));
			click(tip(p, "Open a fit set"));
			assertArrayEquals(x, p.target.getX(), 1e-5);
			assertArrayEquals(y, p.target.getY(), 0);
			JTable shapes = find(p, JTable.class).stream().filter(t -> t.getColumnName(0).equals("Shape")).findFirst().get();
			// Loading the set adds to what was there: the shape and the region now appear twice,
			// each pair equal.
			assertEquals(2, shapes.getRowCount());
			assertArrayEquals(((XYGraph) p.graphs.get(shapes.getValueAt(0, 0))).getY(), ((XYGraph) p.graphs.get(shapes.getValueAt(1, 0))).getY(), 0);
			JTable regions = find(button(p, "->").getParent(), JTable.class).get(0);
			assertEquals(Arrays.asList(5.3, 5.6, 5.3, 5.6), Arrays.asList(regions.getValueAt(0, 0), regions.getValueAt(0, 1), regions.getValueAt(1, 0), regions.getValueAt(1, 1)));
			// Restore brings back the loaded set's calibration, so X is as before.
			edt(() -> button(p, "Restore").doClick()); // the loaded set's calibration
			assertArrayEquals(x, p.target.getX(), 1e-5);
			// The current shape is saved into ../shapes; after a refresh the files tree has two
			// entries and the session node one child.
			chosen = new File("../shapes/saved.graph").getAbsolutePath(); // the current shape into the folder
			click(tip(p, "Save the current shape"));
			click(tip(p, "Refresh the tree view"));
			assertEquals(2, p.files.getChildCount());
			assertEquals(1, p.session.getChildCount());
			break;
		case "log": // the log page after a run, cleared from its menu
			// Run output is appended to Main.log directly; postRun then updates the log page,
			// given 500 ms.
			Main.log += "run output\n";
			f.postRun();
			sleep(500);
			LogPanel log = (LogPanel) tabs.getComponentAt(7);
			assertTrue(log.getText().endsWith("run output\n"));
			// clearMenuItem is private; its click must empty Main's log.
			java.lang.reflect.Field clear = LogPanel.class.getDeclaredField("clearMenuItem");
			clear.setAccessible(true);
			edt(((JMenuItem) clear.get(log))::doClick);
			assertEquals("", Main.getLog());
			break;
		case "settings": // closing the settings window leaves the program running
			menu("Tools", "Settings...");
			Window s = window(SettingsDialog.class);
			// A window-closing event must dispose the settings window; the job then still reaches
			// its done line, so the program did not exit.
			edt(() -> s.dispatchEvent(new WindowEvent(s, WindowEvent.WINDOW_CLOSING)));
			assertFalse(s.isDisplayable());
			break;
		case "about": // versions; a click in the corner adds the debug menu
			menu("Help", "About");
			AboutDialog d = (AboutDialog) window(AboutDialog.class);
			Component g = find(d, GraphCanvas.class).get(0);
			// A press at (5, 5), the top-left corner of the About dialog's canvas, adds a menu
			// whose text is "Debug" as the last in the bar.
			edt(() -> g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
			assertEquals("Debug", f.getJMenuBar().getMenu(f.getJMenuBar().getMenuCount() - 1).getText());
			break;
		case "help":
			// Help Contents must display the help broker's window.
			menu("Help", "Contents");
			assertTrue(Help.getHelpBroker().isDisplayed());
			break;
		}
	}

	/** The row whose value column shows the parameter of key. */
	static int row(JTable t, String key) {
		// Compares by identity with the parameter Main holds for key, in column 1; a row showing
		// an equal but different object is not matched.
		for (int i = 0; i < t.getRowCount(); i++)
			if (t.getValueAt(i, 1) == Main.getParameter(key)) return i;
		throw new AssertionError(key + " not in the table");
	}

	static Parameter cell(JTable t, String key) {
		// The found value is cast back to Parameter.
		return (Parameter) t.getValueAt(row(t, key), 1);
	}

	/** Types text into the value cell of key through the table's editor. */
	static void edit(JTable t, String key, String text) {
		// On the event thread the cell is opened with its editor, the text set and the edit
		// committed, as typing and Enter would; a dialog the commit opens is left to the answerer.
		edt(() -> {
			t.editCellAt(row(t, key), 1);
			((JTextField) t.getEditorComponent()).setText(text);
			t.getCellEditor().stopCellEditing();
		});
	}

	static void menu(String menu, String item) {
		// Every item of that text in a menu of that name is clicked on the event thread; a missing
		// name clicks nothing. The empty task and the 1.5 s sleep leave time for the click's work
		// and for the answerer to close any dialog it opened.
		JMenuBar b = f.getJMenuBar();
		for (int i = 0; i < b.getMenuCount(); i++)
			if (b.getMenu(i).getText().equals(menu))
				for (Component c : b.getMenu(i).getMenuComponents())
					if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(item)) edt(((JMenuItem) c)::doClick);
		edt(() -> {});
		sleep(1500);
	}

	static void click(Component c) {
		// The MOUSE_CLICKED event goes straight to the component's mouse listeners at (5, 5); it
		// does not fire a button's action listeners, as doClick would.
		edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
	}

	static Window window(Class<?> c) {
		// The first showing window of that class among all windows Window.getWindows lists.
		for (Window w : Window.getWindows())
			if (c.isInstance(w) && w.isShowing()) return w;
		throw new AssertionError("no " + c.getSimpleName());
	}

	static AbstractButton button(Container c, String text) {
		// Search is depth-first, so of several buttons with the same text the first found wins.
		for (AbstractButton b : find(c, AbstractButton.class))
			if (text.equals(b.getText())) return b;
		throw new AssertionError("no button " + text);
	}

	static JComponent tip(Container c, String tip) {
		// Any JComponent with exactly this tooltip text, the first in find's order.
		for (JComponent b : find(c, JComponent.class))
			if (tip.equals(b.getToolTipText())) return b;
		throw new AssertionError("no " + tip);
	}

	/** The first T in a showing dialog, waited for up to ten seconds. */
	public static <T> T showing(Class<T> type) throws InterruptedException {
		// 200 checks 50 ms apart make the ten seconds; the first dialog holding a T gives its
		// first T.
		for (int i = 0; i < 200; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && !find((JDialog) w, type).isEmpty())
					return find((JDialog) w, type).get(0);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	static <T> List<T> find(Container c, Class<T> type) {
		// Preorder: each component is listed before its descendants, so index 0 is the outermost
		// match; only descendants are searched, not c itself or other windows.
		List<T> l = new ArrayList<>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) l.add(type.cast(k));
			if (k instanceof Container) l.addAll(find((Container) k, type));
		}
		return l;
	}

	static void edt(Runnable r) {
		try {
			// Already on the event thread the task runs directly, as invokeAndWait throws when
			// called from that thread.
			if (EventQueue.isDispatchThread()) r.run();
			else EventQueue.invokeAndWait(r);
		} catch (java.lang.reflect.InvocationTargetException e) {
			// The task's own failure is unwrapped so it surfaces as the reported cause.
			throw new AssertionError(e.getCause());
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static void sleep(int ms) {
		// An interrupted sleep ends early without a trace.
		try { Thread.sleep(ms); } catch (InterruptedException e) { }
	}
}
