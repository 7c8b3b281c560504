/*
 * Exercises LibraryManagerFrame against two resource files loaded once for the whole class: an XML
 * library and an ENSDF file, each imported through Main as the File menu does, so they become the
 * first and second children of the frame's library root. Tests pick nodes in the frame's trees,
 * click menu items read from private fields by reflection, and check nuclide and line statuses,
 * the Code and Raw data tabs, the selection's maps and a saved selection file. All tests share one
 * frame and its selection, so what one test moves into the selection is still there for the next;
 * the chain tests allow for that by reading a list entry or clearing the selection first.
 */
package UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.Line;
import core.Main;
import core.Nuclide;
import core.NuclideReader;

import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The library manager, run in its window: open XML, import ENSDF, Code tab, decay chain to selection and
 * remove, rescan yields and ignore missing uncertainties, save selection.
 */
public class LibraryManagerBinTest {
	/**
	 * One frame for all tests, with its selection tree and maps; JUnit does not promise the order
	 * in which the tests run.
	 */
	static LibraryManagerFrame frame;
	/**
	 * The Nuclide objects of each library, as found in its tree.
	 */
	static List<Nuclide> xml, ensdf;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void open() throws Exception {
		// The frame is built on the event thread before the imports, which add their libraries to
		// its tree.
		EventQueue.invokeAndWait(() -> frame = new LibraryManagerFrame());
		// Resource URLs go through URI and File so the imports get plain file system paths.
		String xmlPath = new File(LibraryManagerBinTest.class.getResource("/libmgr/library.xml").toURI()).getPath();
		String ensPath = new File(LibraryManagerBinTest.class.getResource("/libmgr/decay.ens").toURI()).getPath();
		// as the File menu calls them, on the event thread; they hand the nuclides on with invokeLater
		EventQueue.invokeAndWait(() -> Main.importXML(xmlPath));
		EventQueue.invokeAndWait(() -> Main.importEnsdf(ensPath));
		// An empty task queued after both imports runs behind the invokeLater tasks they queued,
		// so both libraries are in the tree when the next lines read it.
		EventQueue.invokeAndWait(() -> {});
		// Child 0 is the XML library and child 1 the ENSDF one, in import order.
		xml = nuclides((DefaultMutableTreeNode) frame.libRoot.getChildAt(0));
		ensdf = nuclides((DefaultMutableTreeNode) frame.libRoot.getChildAt(1));
	}

	static List<Nuclide> nuclides(DefaultMutableTreeNode library) {
		List<Nuclide> list = new ArrayList<>();
		// depthFirstEnumeration visits children before their parent; only nodes holding a Nuclide
		// are kept, so element and library nodes are skipped and nuclides keep their order in the
		// tree.
		for (Enumeration e = library.depthFirstEnumeration(); e.hasMoreElements();) {
			Object o = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
			if (o instanceof Nuclide) list.add((Nuclide) o);
		}
		return list;
	}

	static Object field(String name) throws Exception {
		// Controls are private fields of the frame, so reflection reads them off the shared frame.
		java.lang.reflect.Field f = LibraryManagerFrame.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(frame);
	}

	@Test
	public void xmlLibraryLoadsWithStatuses() {
		// Two nuclides: U-238 first and Th-230 second, as the other tests use them.
		assertEquals(2, xml.size());
		Nuclide u = xml.get(0);
		assertEquals("U-238", u.getName());
		assertEquals(0.79f, ((Line) u.getLines().get(0)).getLineYield(), 1e-6);
		// A line's raw data is its XML child elements joined by single spaces, without the
		// enclosing line element.
		assertEquals("<lineType>a</lineType> <lineEnergy>4.151</lineEnergy> <lineYield>0.21</lineYield>",
				((Line) u.getLines().get(1)).getRawData());
		// A path that does not exist gives an empty list rather than an exception.
		assertTrue(new NuclideReader().getNuclides(new File(tmp.getRoot(), "none.xml").getPath()).isEmpty());
	}

	@Test
	public void ensdfFileLoadsAlphaDatasets() {
		assertEquals(2, ensdf.size());
		Nuclide u = ensdf.get(0);
		// ENSDF gives the half-life unit as "Y", while the XML library writes "y".
		assertEquals("U-238 Th-234 Y", u.getName() + " " + u.getDaughter() + " " + u.getHalflifeUnit());
		// The 1e3 tolerance covers float rounding: floats near 4.468e9 are 512 apart.
		assertEquals(4.468e9f, u.getHalflife(), 1e3);
		assertEquals(1f, u.getAlphaBranching(), 0);
		Line line = (Line) u.getLines().get(0);
		assertEquals(4.198f, line.getLineEnergy(), 1e-6);
		assertEquals(0.003f, line.getEnergyUncertainty(), 1e-6);
		assertEquals(0.79f, line.getLineYield(), 1e-6);
		assertEquals(0.02f, line.getYieldUncertainty(), 1e-6);
		// Two alpha lines for U-238, both complete, and status 1.
		assertEquals(2, u.getLines().size());
		assertEquals(1, u.getStatus());
		Nuclide ra = ensdf.get(1); // its second alpha record has no energy
		// The Ra-226 dataset's second alpha record has no energy: that line gets status 3 and the
		// nuclide reports 3 too, while its first line stays at 1.
		assertEquals(3, ra.getStatus());
		assertEquals(1, ((Line) ra.getLines().get(0)).getStatus());
		assertEquals(3, ((Line) ra.getLines().get(1)).getStatus());
	}

	@Test
	public void codeTabShowsTheNuclideAsSaved() throws Exception {
		// Selecting the U-238 node fills the Code tab with the nuclide written back as XML from
		// its values: 4.0E9 is the float half-life as Java prints it, and the second line, having
		// no uncertainties, gets no uncertainty elements.
		JTree tree = (JTree) field("libraryNuclidesTree");
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) frame.nuclidesNodes.get(xml.get(0));
		EventQueue.invokeAndWait(() -> tree.setSelectionPath(new TreePath(node.getPath())));
		assertEquals("\t<nuclide>\n\t\t<name>U-238</name>\n\t\t<z>92</z>\n\t\t<a>238</a>\n"
				+ "\t\t<halflife>4.0E9</halflife>\n\t\t<halflifeUnit>y</halflifeUnit>\n\t\t<daughter>Th-234</daughter>\n"
				+ "\t\t<numberOfLines>2</numberOfLines>\n\t\t<alphaBranching>1.0</alphaBranching>\n"
				+ "\t\t<line>\n\t\t\t<lineType>a</lineType>\n\t\t\t<lineEnergy>4.198</lineEnergy>\n"
				+ "\t\t\t<uncLineEnergy>0.003</uncLineEnergy>\n\t\t\t<lineYield>0.79</lineYield>\n"
				+ "\t\t\t<uncLineYield>0.02</uncLineYield>\n\t\t</line>\n"
				+ "\t\t<line>\n\t\t\t<lineType>a</lineType>\n\t\t\t<lineEnergy>4.151</lineEnergy>\n"
				+ "\t\t\t<lineYield>0.21</lineYield>\n\t\t</line>\n\t</nuclide>\n",
				((JTextArea) field("codeArea")).getText());
		JTree lines = (JTree) field("lineTree");
		JTextArea raw = (JTextArea) field("rawData");
		JTabbedPane tabs = (JTabbedPane) field("jTabbedPane1");
		EventQueue.invokeAndWait(() -> {
			// alpha's second child is the node of U-238's second line, whose raw data is checked
			// below.
			lines.setSelectionPath(new TreePath(((DefaultMutableTreeNode) frame.alpha.getChildAt(1)).getPath()));
			// Index 2 is the Raw data tab; the selected line's text, with its line break, becomes
			// the text area's selection.
			tabs.setSelectedIndex(2); // Raw data: the selected line's row is highlighted
		});
		assertEquals("<lineType>a</lineType> <lineEnergy>4.151</lineEnergy> <lineYield>0.21</lineYield>\n", raw.getSelectedText());
		// The ENSDF U-238 has status 1, and selecting it makes the status field show "Ok".
		EventQueue.invokeAndWait(() -> tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) frame.nuclidesNodes.get(ensdf.get(0))).getPath())));
		assertEquals("Ok", ((JTextArea) field("statusField")).getText());
	}

	@Test
	public void savedSelectionReadsBackEqual() throws Exception {
		JTree tree = (JTree) field("libraryNuclidesTree");
		DefaultMutableTreeNode library = (DefaultMutableTreeNode) frame.libRoot.getChildAt(0);
		JMenuItem move = (JMenuItem) field("libToSelection");
		// Selecting the XML library's node and clicking libToSelection moves its nuclides into the
		// selection.
		EventQueue.invokeAndWait(() -> {
			tree.setSelectionPath(new TreePath(library.getPath()));
			move.doClick();
		});
		File out = new File(tmp.getRoot(), "selection.xml");
		// The item is taken by its position in the File menu, and its text is checked so a
		// reordered menu fails here.
		JMenuItem save = frame.getJMenuBar().getMenu(0).getItem(3);
		assertEquals("Save selection as", save.getText());
		// invokeLater, because the save opens a modal chooser that this thread must answer.
		EventQueue.invokeLater(save::doClick);
		JFileChooser c = MainWindowTest.showing(JFileChooser.class);
		EventQueue.invokeAndWait(() -> { c.setSelectedFile(out); c.approveSelection(); });
		while (out.length() == 0) Thread.sleep(50);
		List<Nuclide> back = new NuclideReader().getNuclides(out.getPath());
		List<Nuclide> sel = new ArrayList<>(xml);
		Collections.reverse(sel); // the file is sorted by name: Th-230, U-238
		assertEquals(2, back.size());
		for (int i = 0; i < 2; i++)
			assertEquals(frame.nuclideMapping.apply(sel.get(i)), frame.nuclideMapping.apply(back.get(i)));
	}

	@Test
	public void decayChainMovesToSelectionAndIsRemoved() throws Exception {
		JTree tree = (JTree) field("libraryNuclidesTree");
		JTree selection = (JTree) field("selectionTree");
		JMenuItem show = (JMenuItem) field("showChainLib");
		JMenuItem move = (JMenuItem) field("chainToSelection");
		JMenuItem remove = (JMenuItem) field("deleteSubtreeSel");
		Nuclide th = xml.get(1), ra = ensdf.get(1); // Th-230's daughter Ra-226 is in the ENSDF library
		EventQueue.invokeAndWait(() -> {
			tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) frame.nuclidesNodes.get(th)).getPath()));
			// Showing the chain of Th-230 fills chainTree, rooted at the chosen nuclide with its
			// daughter as a child.
			show.doClick();
		});
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) frame.chainTree.getModel().getRoot();
		DefaultMutableTreeNode daughter = (DefaultMutableTreeNode) root.getChildAt(0);
		assertEquals(th, root.getUserObject());
		assertEquals(ra, daughter.getUserObject());
		// A daughter found in neither library appears as a string marked "(not found)", not as a
		// Nuclide.
		assertEquals("Rn-222 (not found)", ((DefaultMutableTreeNode) daughter.getChildAt(0)).getUserObject());
		// chainToSelection copies the shown chain's nuclides into the selection; selectednuclides
		// maps each name to its copy.
		EventQueue.invokeAndWait(move::doClick);
		Nuclide copy = (Nuclide) frame.selectednuclides.get("Ra-226");
		Object th2 = frame.selectednuclides.get("Th-230"); // a list when the selection held it already
		// When an earlier test left Th-230 in the selection, the name maps to a list, and the copy
		// made here is its last entry.
		Nuclide thCopy = (Nuclide) (th2 instanceof List ? ((List) th2).get(((List) th2).size() - 1) : th2);
		assertEquals(frame.nuclideMapping.apply(ra), frame.nuclideMapping.apply(copy));
		// A nuclide's node sits under its element's node, which sits directly under the selection
		// root.
		DefaultMutableTreeNode raElement = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) frame.nuclidesNodesSel.get(copy)).getParent();
		assertEquals(frame.selRoot, raElement.getParent());
		EventQueue.invokeAndWait(() -> {
			selection.setSelectionPath(new TreePath(raElement.getPath())); // an element goes with its nuclides
			remove.doClick();
			selection.setSelectionPath(new TreePath(((DefaultMutableTreeNode) frame.nuclidesNodesSel.get(thCopy)).getPath()));
			remove.doClick();
			// The chain dialog is disposed so later tests start without it.
			frame.chainDialog.dispose();
		});
		// Removing the element node dropped Ra-226 from the name map and detached the node;
		// removing the Th-230 copy dropped it from nuclidesNodesSel.
		assertEquals(null, frame.selectednuclides.get("Ra-226"));
		assertEquals(null, raElement.getParent());
		assertEquals(null, frame.nuclidesNodesSel.get(thCopy));
	}

	@Test
	public void chainNuclideMovesAloneAndRootRemovesAll() throws Exception {
		JTree tree = (JTree) field("libraryNuclidesTree");
		JTree selection = (JTree) field("selectionTree");
		JMenuItem show = (JMenuItem) field("showChainLib");
		JMenuItem move = (JMenuItem) field("toSelection");
		JMenuItem remove = (JMenuItem) field("deleteSubtreeSel");
		// Selecting the selection root and removing its subtree empties the whole selection; the
		// test clears before and after, so leftovers from other tests do not count.
		Runnable clear = () -> { // the selection's root removes all it holds
			selection.setSelectionPath(new TreePath(frame.selRoot.getPath()));
			remove.doClick();
		};
		EventQueue.invokeAndWait(() -> {
			clear.run();
			tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) frame.nuclidesNodes.get(xml.get(1))).getPath()));
			show.doClick();
			DefaultMutableTreeNode daughter = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) frame.chainTree.getModel().getRoot()).getChildAt(0);
			frame.chainTree.setSelectionPath(new TreePath(daughter.getPath()));
			move.doClick(); // only the chosen Ra-226, not Th-230 above it
		});
		// Exactly one name, Ra-226, is in the selection after the move.
		assertEquals(Collections.singleton("Ra-226"), frame.selectednuclides.keySet());
		EventQueue.invokeAndWait(() -> {
			clear.run();
			frame.chainDialog.dispose();
		});
		// After the second clear the root has no children and the name map is empty.
		assertEquals(0, frame.selRoot.getChildCount());
		assertEquals(0, frame.selectednuclides.size());
	}

	@Test
	public void rescanAndIgnoreUncertaintiesRecheckStatuses() throws Exception {
		JMenuItem rescan = (JMenuItem) field("rescanSubtreeForYieldLib");
		JCheckBoxMenuItem ignore = (JCheckBoxMenuItem) field("ignoreUncertainties");
		Nuclide u = ensdf.get(0), uXml = xml.get(0); // the ENSDF yields add up to 0.995, the XML ones to 1
		// on loading, the box unticked: U-238's second XML line has no uncertainties, nor have Th-230's
		assertEquals("Line energy uncertainty missing Line Yield uncertainty missing", uXml.getStatusComment());
		assertEquals(3, uXml.getStatus());
		assertEquals(3, xml.get(1).getStatus());
		// The rescan asks for a tolerance in a modal dialog, so it is clicked with invokeLater and
		// the field is looked up from this thread.
		EventQueue.invokeLater(rescan::doClick);
		JTextField tolerance = MainWindowTest.showing(JTextField.class);
		EventQueue.invokeAndWait(() -> {
			tolerance.setText("0.001");
			// The Ok button is searched in the container two levels above the field.
			MainWindowTest.button(tolerance.getParent().getParent(), "Ok").doClick();
		});
		// With tolerance 0.001 the ENSDF U-238, whose yields total 0.995, is 0.005 off and gets
		// status 2; the XML U-238 stays at 3.
		assertEquals(2, u.getStatus());
		assertEquals(3, uXml.getStatus());
		EventQueue.invokeAndWait(ignore::doClick); // ignoring them: the lines are complete, the yields within 0.01
		// Ticking the box brings the ENSDF U-238 to 1.
		assertEquals(1, u.getStatus());
		EventQueue.invokeAndWait(ignore::doClick); // not ignoring: U-238's second line has no uncertainties
		// Unticking puts the XML U-238 and its second line back to 3, while the ENSDF U-238 stays
		// at 1.
		assertEquals(3, uXml.getStatus());
		assertEquals(3, ((Line) uXml.getLines().get(1)).getStatus());
		assertEquals(1, u.getStatus());
		EventQueue.invokeAndWait(ignore::doClick);
		// Ticked again, the XML U-238 reaches 1 and Th-230 2.
		assertEquals(1, uXml.getStatus());
		assertEquals(2, xml.get(1).getStatus());
	}
}
