package UI;
import core.Fitter;
import core.Main;
import core.Parameter;
import core.PhdReader;
import core.PhdWriter;
import core.ResultsReader;
import core.ResultsWriter;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import org.lorvorio.visualization.graphs.Graph;
import org.lorvorio.visualization.graphs.GraphCanvas;
import org.lorvorio.visualization.graphs.XYGraph;

public class FitPanel extends JPanel {

	// tool codes: 0 idle, 1 zoom selection, 2 pan, 8 fit range drag, 9 grab range
	private int tool = 0;
	private int tool2 = 0;
	boolean toolDisabled = false;

	Point current = null;

	Hashtable graphs = new Hashtable(); // graph name to XYGraph
	DefaultMutableTreeNode files = new DefaultMutableTreeNode("Aasi/shapes/"); // file list
																						  // browser

	Point start;
	Point end;

	// shape saving and opening
	String chooserOpenHome = Main.workingDir;
	String chooserSaveHome = Main.workingDir;

	// panning
	boolean isDragging = false;
	Point p;
	Point prev;

	private JToggleButton acquireFitRange;
	private JTextField binDepthField;
	private JLabel depthLabel;
	private Drawer drawer4;
	private JButton fitManualButton;
	private JTable fitShapesTable;
	private JPopupMenu fitShapesTablePopup;
	private GraphCanvas graphCanvas;
	private JComboBox graphsCombobox;
	private JTextField linStepsField;
	private widgets.HeaderLabel openROIPropertiesLabel;
	private MiniControlWidgets plotControlWidgets;
	private JTable regionsOfInterestTable;
	private JLabel removeShapeBtn;
	private JLabel saveFitSetBtn;
	private JLabel saveShapeBtn;
	private JTextField sfitMaxField;
	private JTextField sfitMinField;
	private GraphCanvas shapeCanvas;
	private Shelf shelf5;
	private JLabel stepsLabel;

	private void saveShapeBtnMouseClicked(MouseEvent evt) {
		if (!saveShapeBtn.isEnabled())
			return;
		try {
			toolDisabled = true;
			JFileChooser chooser = new JFileChooser();
			FileFilter f0 = new FileFilter() {
				public boolean accept(File f) {
					if (f.isDirectory())
						return true;
					if (getExtension(f).equals("phd"))
						return true;
					return false;
				}

				public String getDescription() {
					return "(.phd) IMS2.0 format (text).";
				}
			};
			FileFilter f2 = new FileFilter() {
				public boolean accept(File f) {
					if (f.isDirectory())
						return true;
					if (getExtension(f).equals("graph"))
						return true;
					return false;
				}

				public String getDescription() {
					return "(.graph) shape file (text).";
				}
			};
			chooser.addChoosableFileFilter(f0);
			chooser.addChoosableFileFilter(f2);
			chooser.setCurrentDirectory(new File(chooserSaveHome));
			int returnVal = chooser.showSaveDialog(this);
			if (returnVal == chooser.APPROVE_OPTION) {
				// The next save dialog opens at the chosen file's path.
				chooserSaveHome = chooser.getSelectedFile().getPath();
				// The format is chosen by the name containing ".graph" or ".phd", not by the
				// selected filter; a name with neither is not written.
				if (chooser.getSelectedFile().getName().indexOf(".graph") != -1) {
					ResultsWriter writer = new ResultsWriter();
					XYGraph g = (XYGraph) graphs.get(graphsCombobox.getSelectedItem());
					List l = new ArrayList();
					l.add(g.getX());
					l.add(g.getY());
					writer.writeResults(chooser.getSelectedFile().getCanonicalPath(), l);
				} else if (chooser.getSelectedFile().getName().indexOf(".phd") != -1) {
					PhdWriter writer = new PhdWriter();
					XYGraph g = (XYGraph) graphs.get(graphsCombobox.getSelectedItem());
					List l = new ArrayList();
					l.add(g.getX());
					l.add(g.getY());
					writer.writeResults(chooser.getSelectedFile().getCanonicalPath(), l);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void openShapeBtnMouseClicked(MouseEvent evt) {
		try {
			toolDisabled = true;
			JFileChooser chooser = new JFileChooser();
			FileFilter f1 = new FileFilter() {
				public boolean accept(File f) {
					if (f.isDirectory())
						return true;
					if (getExtension(f).equals("fig"))
						return true;
					return false;
				}

				public String getDescription() {
					return "(.fig) Complete figure with graphs and annotations (binary).";
				}
			};
			FileFilter f2 = new FileFilter() {
				public boolean accept(File f) {
					if (f.isDirectory())
						return true;
					if (getExtension(f).equals("graph"))
						return true;
					return false;
				}

				public String getDescription() {
					return "(.graph) Graph only (text)";
				}
			};
			FileFilter f3 = new FileFilter() {
				public boolean accept(File f) {
					if (f.isDirectory())
						return true;
					if (getExtension(f).equals("phd"))
						return true;
					return false;
				}

				public String getDescription() {
					return "(.phd) IMS2.0 format";
				}
			};
			chooser.addChoosableFileFilter(f3);
			chooser.addChoosableFileFilter(f2);

			chooser.setCurrentDirectory(new File(chooserOpenHome));
			chooser.setMultiSelectionEnabled(true);
			int returnVal = chooser.showOpenDialog(this);
			if (returnVal == chooser.APPROVE_OPTION) {
				// Only the first selected file's path is remembered for the next open dialog.
				chooserOpenHome = chooser.getSelectedFile().getPath();
				File[] files = chooser.getSelectedFiles();
				for (int i = 0; i < files.length; i++) {
					if (files[i].getName().indexOf(".phd") != -1) {
						PhdReader reader = new PhdReader();

						File file = files[i];
						List l = reader.read(file.getCanonicalPath());
						XYGraph g = new XYGraph(true);
						g.setX((float[]) l.get(0));
						g.setY((float[]) l.get(1));
						g.setOffset(0);
						g.setTitle(file.getName());
						// Only PHD files carry a channel width; results files keep the graph's
						// default.
						setWidth(g, reader.getChannelWidth());
						addGraph(g, true);
					} else { // load fit file
						ResultsReader reader = new ResultsReader();

						File file = files[i];
						List l = reader.loadResults(file.getCanonicalPath());
						XYGraph g = new XYGraph(true);
						g.setX((float[]) l.get(0));
						g.setY((float[]) l.get(1));
						g.setOffset(0);
						g.setTitle(file.getName());
						addGraph(g, true);
					}

				}
			}
		} catch (Exception ex) {
			Main.warnUser("Can't load file. Possibly wrong format.");
			ex.printStackTrace();
		}
	}

	private void sfitMaxFieldActionPerformed(ActionEvent evt) {
		List graphs = shapeCanvas.getGraphs();
		if (graphs.size() == 0)
			return;
		Graph g = (Graph) graphs.get(0);
		String text = sfitMaxField.getText();
		double x2 = g.getXmax();
		// The word "max" (any case) means the graph's largest x; unparsable text is logged and
		// also falls back to that maximum.
		if (!text.equalsIgnoreCase("max")) {
			try {
				x2 = Double.parseDouble(text);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		double[] range = (double[]) graphsToRanges.get(g);
		// With no stored range yet the lower bound starts at 0.
		if (range == null) {
			range = new double[2];
			range[0] = 0;
		}
		range[1] = x2;
		graphsToRanges.put(g, range);
		graphsComboboxActionPerformed(null);
	}

	private void sfitMinFieldActionPerformed(ActionEvent evt) {
		List graphs = shapeCanvas.getGraphs();
		if (graphs.size() == 0)
			return;
		Graph g = (Graph) graphs.get(0);
		String text = sfitMinField.getText();
		double x1 = 0;
		// The word "min" (any case) means 0; unparsable text also falls back to 0.
		if (!text.equalsIgnoreCase("min")) {
			try {
				x1 = Double.parseDouble(text);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		double[] range = (double[]) graphsToRanges.get(g);
		// With no stored range yet the upper bound starts at the graph's largest x.
		if (range == null) {
			range = new double[2];
			range[1] = g.getXmax();
		}
		range[0] = x1;
		graphsToRanges.put(g, range);
		graphsComboboxActionPerformed(null);
	}

	private void shapeCanvasMouseMoved(MouseEvent evt) {
		current = evt.getPoint();
		// toolDisabled is set while a file dialog is open; the first move after it is swallowed so
		// dialog-related motion does not drive a tool.
		if (toolDisabled) {
			toolDisabled = false;
			return;
		}
		if (tool2 == 8 || tool2 == 9) {
			p = evt.getPoint();
			eval(p.x, p.y, shapeCanvas);
		}
		prev = p;
		pprev = p;
	}

	private void grabFitRangeActionPerformed(ActionEvent evt) {
		plotControlWidgets.setSelectedTool(0);
		tool = 9;
		graphCanvas.refresh();
		graphCanvas.repaint();
	}

	private boolean between(double v, double x1, double x2, double eps) {
		double b1 = Math.min(x1, x2);
		double b2 = Math.max(x1, x2);
		return (v > b1 - eps && v < b2 + eps);
	}

	// Merges overlapping regions of interest into single rows of the table
	private void rangeUnion() {
		ArrayList list = new ArrayList();
		int n = regionsOfInterestTable.getRowCount();
		boolean[] hit = new boolean[n];
		for (int i = 0; i < n; i++) {
			if (hit[i])
				continue;
			Double X1 = (Double) regionsOfInterestTable.getValueAt(i, 0);
			Double X2 = (Double) regionsOfInterestTable.getValueAt(i, 1);
			double x1 = X1.doubleValue();
			double x2 = X2.doubleValue();
			// Interval endpoints are scaled by 1000 into integer rectangles so Rectangle.union can
			// merge them; this keeps three decimals, e.g. 1.2345 becomes 1234 and 1.234 after the
			// merge.
			Rectangle ire = new Rectangle((int) (x1 * 1000), 0, (int) ((x2 - x1) * 1000), 10);
			for (int j = i + 1; j < n; j++) {
				Double X3 = (Double) regionsOfInterestTable.getValueAt(j, 0);
				Double X4 = (Double) regionsOfInterestTable.getValueAt(j, 1);
				double x3 = X3.doubleValue();
				double x4 = X4.doubleValue();
				// The 0.0001 tolerance lets ranges that only touch at an end, like [1,2] and
				// [2,3], count as overlapping and merge into [1,3].
				boolean b1 = between(x1, x3, x4, 0.0001);
				boolean b2 = between(x2, x3, x4, 0.0001);
				// Row i lies inside row j, so row j is absorbed; ire keeps row i's bounds and row
				// j's wider span is not added.
				if (b1 && b2)
					hit[j] = true;
				else if (!b1 && !b2 && !between(x3, x1, x2, 0.0001) && !between(x4, x1, x2, 0.0001))
					continue;
				else {
					Rectangle jre =
						new Rectangle((int) (x3 * 1000), 0, (int) ((x4 - x3) * 1000), 10);
					ire = ire.union(jre);
					hit[j] = true;
				}
			}
			list.add(ire);
		}
		// Clear out the table
		DefaultTableModel dtm = (DefaultTableModel) regionsOfInterestTable.getModel();
		// Removing row 0 n times empties the model because each removal shifts the remaining rows
		// up.
		for (int i = 0; i < n; i++)
			dtm.removeRow(0);
		// Annotations are cleared here and not redrawn for the merged rows, so the canvas shows no
		// ranges until something else adds them.
		graphCanvas.getAnnotations().clear();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			Rectangle r = (Rectangle) iter.next();
			double x1 = r.getX();
			double x2 = x1 + r.getWidth();
			x1 /= 1000;
			x2 /= 1000;
			Object[] row = new Object[] { new Double(x1), new Double(x2)};
			dtm.addRow(row);
		}
	}

	private void openROIPropertiesLabelMouseClicked(MouseEvent evt) {
		if (drawer4.isMinimized()) {
			shelf5.maximize(drawer4);
			openROIPropertiesLabel.setText(" -");
		} else {
			shelf5.minimize(drawer4);
			openROIPropertiesLabel.setText(" +");
		}
	}

	private void replaceWithCurrentItemActionPerformed(ActionEvent evt) {
		int ind = fitShapesTable.getSelectedRow();
		if (ind != -1) {
			DefaultTableModel m = (DefaultTableModel) fitShapesTable.getModel();
			HeaderLabel key = (HeaderLabel) graphsCombobox.getSelectedItem();
			DefaultTableModel dtm = (DefaultTableModel) fitShapesTable.getModel();
			// This row array is not used; the selected row is updated cell by cell instead.
			Object row[] = new Object[] { key, new Boolean(false), new Integer(1)};
			System.out.println("Adding row:" + key.toString());
			fitShapesTable.setValueAt(key, ind, 0);
			fitShapesTable.setValueAt(new Boolean(false), ind, 1);
			fitShapesTable.setValueAt(new Integer(1), ind, 2);
		}
		fitShapesTablePopup.setVisible(false);
	}

	private void removeAllShapesItemActionPerformed(ActionEvent evt) {
		DefaultTableModel mod = (DefaultTableModel) fitShapesTable.getModel();
		int n = fitShapesTable.getRowCount();
		// Rows are removed from the top n times so every index stays valid while the model
		// shrinks.
		for (int i = 0; i < n; i++)
			mod.removeRow(0);
		fitShapesTablePopup.setVisible(false);
		saveFitSetBtn.setEnabled(false);
		removeShapeBtn.setEnabled(false);
		fitManualButton.setEnabled(false);
	}

	private void removeShapeItemActionPerformed(ActionEvent evt) {
		int ind = fitShapesTable.getSelectedRow();
		if (ind >= 0) {
			DefaultTableModel mod = (DefaultTableModel) fitShapesTable.getModel();
			mod.removeRow(ind);

		}
		// With no shapes left, save, remove and manual fit are disabled since they need at least
		// one row.
		if (fitShapesTable.getRowCount() == 0) {
			saveFitSetBtn.setEnabled(false);
			removeShapeBtn.setEnabled(false);
			fitManualButton.setEnabled(false);
		}
		fitShapesTablePopup.setVisible(false);
	}

	private void fitShapesTableMouseClicked(MouseEvent evt) {
		if (evt.getButton() == evt.BUTTON3) {
			fitShapesTablePopup.show(fitShapesTable, evt.getX(), evt.getY());
		} else {
			int row = fitShapesTable.getSelectedRow();
			if (row != -1)
				graphsCombobox.setSelectedItem(fitShapesTable.getValueAt(row, 0));
		}
	}

	private void binRadioButtonActionPerformed(ActionEvent evt) {
		linStepsField.setEnabled(false);
		binDepthField.setEnabled(true);
		stepsLabel.setEnabled(false);
		depthLabel.setEnabled(true);
	}

	private void linRadioButtonActionPerformed(ActionEvent evt) {
		linStepsField.setEnabled(true);
		binDepthField.setEnabled(false);
		stepsLabel.setEnabled(true);
		depthLabel.setEnabled(false);
	}

	private void removeShapeBtnMouseClicked(MouseEvent evt) {
		removeShapeItemActionPerformed(null);
	}

	private void drawer5MouseClicked(MouseEvent evt) {
	}
	boolean userRange = false;

	private void shapeCanvasMouseReleased(MouseEvent evt) {
		p = evt.getPoint();
		if (tool2 == 1) {
			end = evt.getPoint();
			int xi = shapeCanvas.getXInset();
			int yi = shapeCanvas.getYInset();
			int wi = xi + shapeCanvas.getAxis().getSize(0);
			int hi = yi + shapeCanvas.getAxis().getSize(1);
			int x = evt.getX();
			int y = evt.getY();
			if (evt.getButton() != evt.BUTTON3 && isDragging) {
				if (start.equals(end))
					return;
				// Near-vertical drags inside the plot (under 10 pixels wide) are ignored rather
				// than zooming to a sliver.
				if ((y < hi) && (Math.abs(start.x - end.x) < 10))
					return;
				zoom(shapeCanvas);
				userRange = true;
				shapeCanvas.repaint();
			} else {
				// A right click, or a click left of or below the axes, zooms by point instead;
				// button 1 maps to factor 1, anything else to 3.
				if (evt.getButton() == evt.BUTTON3 || x < xi || y > hi) {
					p = evt.getPoint();
					zoom(evt.getPoint(), evt.getButton() == evt.BUTTON1 ? 1 : 3, shapeCanvas);
					userRange = true;
				}
			}
		}
		if (tool2 == 8 || tool2 == 9) {

			double x1 = getDomain(start.x, shapeCanvas);
			double x2 = getDomain(end.x, shapeCanvas);
			// Truncates the data-space endpoints to three decimals, e.g. 12.34567 becomes 12.345,
			// so the fields and stored range match.
			double sx = ((int) (1000 * x1)) / 1000.0;
			double ex = ((int) (1000 * x2)) / 1000.0;
			// Dragging right to left gives start after end; swapping keeps sx <= ex for the fields
			// and the stored range.
			if (sx > ex) {
				double t = sx;
				sx = ex;
				ex = t;
			}
			Rectangle2D rect = new Rectangle2D.Double();
			sfitMinField.setText(sx + "");
			sfitMaxField.setText(ex + "");
			// The 1000000 height makes the fill span the plot vertically whatever the y scale.
			rect.setRect(sx, 0, ex - sx, 1000000);
			// Only one fit range is shown at a time: old range annotations go before the new
			// colour, fill, rectangle and stop-fill are added in that order.
			shapeCanvas.getAnnotations(true).clear();
			shapeCanvas.addAnnotation(Color.orange, true);
			shapeCanvas.addAnnotation(GraphCanvas.ANNOTATION_FILL, true);
			shapeCanvas.addAnnotation(rect, true);
			shapeCanvas.addAnnotation(GraphCanvas.ANNOTATION_STOP_FILL, true);
			shapeCanvas.refresh();
			shapeCanvas.repaint();
			acquireFitRange.setSelected(false);
			List l = shapeCanvas.getGraphs();
			if (l.size() != 0) {
				XYGraph g = (XYGraph) l.get(0);
				double[] range = new double[] { sx, ex};
				// The range is keyed by the graph object, so it follows the first graph on the
				// shape canvas, not the combobox name.
				graphsToRanges.put(g, range);
			}

			// A range pick is one-shot; the tool returns to idle after a single release.
			tool2 = 0;

		}
	}
	Hashtable graphsToRanges = new Hashtable();

	private void shapeCanvasMousePressed(MouseEvent evt) {
		isDragging = false;
		if (tool2 == 1 || tool2 == 8 || tool2 == 9) {
			start = evt.getPoint();
			if (tool2 == 8 || tool2 == 9)
				start.y = shapeCanvas.getHeight() - 2;
			end = null;
		}
		prev = evt.getPoint();
		pprev = evt.getPoint();
	}
	Point pprev = null;

	private void shapeCanvasMouseDragged(MouseEvent evt) {
		isDragging = true;
		if (tool2 == 2) {
			Point p = evt.getPoint();
			if (pprev != null) {
				pan(p, pprev, shapeCanvas);
			}
		}
		if (tool2 == 1) {
			// XOR drawing is self-inverse: redrawing the previous rectangle erases it before the
			// new one is drawn.
			if (end != null) { // undraw
				fillRectXor(shapeCanvas);
			}
			end = evt.getPoint();
			fillRectXor(shapeCanvas);
		}
		if (tool2 == 8) {
			if (end != null) { // undraw
				fillRectXor(shapeCanvas);
			}
			end = evt.getPoint();
			// Same bottom-edge pinning as in the press handler, so start and end share a y.
			end.y = shapeCanvas.getHeight() - 2;
			fillRectXor(shapeCanvas);
		}
		prev = evt.getPoint();
		pprev = evt.getPoint();
	}
	boolean loading = false;
	boolean iterating = false;
	/**
	 * Starting value is a large sentinel so the first chi value found is smaller and becomes the
	 * minimum.
	 */
	double minChi = 100000;
	int minInd = -1;
	float minVal = -1;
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
	float res = -1;
	int linSteps = 5;
	int binDepth = 5;
	ArrayList searchResults = new ArrayList();
	Fitter cfitter;
}
