package UI;
import core.Main;
import core.PhdWriter;
import core.ResultsWriter;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.emf.EMFGraphics2D;
import org.freehep.graphicsio.pdf.PDFGraphics2D;
import org.freehep.graphicsio.ps.PSGraphics2D;
import org.freehep.graphicsio.svg.SVGGraphics2D;
import org.lorvorio.visualization.graphs.Axis;
import org.lorvorio.visualization.graphs.Graph;
import org.lorvorio.visualization.graphs.GraphCanvas;
import org.lorvorio.visualization.graphs.XYGraph;

public class FitPanel extends JPanel {
	boolean toolDisabled = false;
	Hashtable graphs = new Hashtable();
	DefaultMutableTreeNode files = new DefaultMutableTreeNode("Aasi/shapes/");
	Hashtable graphsToNodes = new Hashtable();
	XYGraph target = null;

	boolean loading = false;

	PageFormat currentFormat = null;
	int offsx = 0;
	int offsy = 0;
	double scalex = 1;
	double scaley = 1;
	private JPanel colorPanel;
	private javax.swing.JToggleButton evalButton;
	private GraphCanvas graphCanvas;
	private JTextField graphTitleField;
	private JComboBox graphsCombobox;
	private javax.swing.JComboBox graphsCombobox1;
	private JToggleButton panButton;
	private javax.swing.JPanel plotColorPanel;
	private JButton redoTicsY;
	private javax.swing.JLabel saveShapeBtn;
	private javax.swing.JTree shapeSourceTree;
	private javax.swing.JRadioButton xAxisLog;
	private javax.swing.JRadioButton yAxisLog;
	private javax.swing.JCheckBox yTicsCheckbox;
	private javax.swing.JToggleButton zoomButton;

	private void saveBtnActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			toolDisabled = true;
			// Create a file chooser
			final JFileChooser chooser = new JFileChooser();

			FileFilter phdFilter = new FileFilter() {
				public boolean accept(File f) {
					if (f.isDirectory())
						return true;

					if (getExtension(f).equals("phd"))
						return true;
					else
						return false;
				}

				public String getDescription() {
					return "(.phd) IMS2.0 format (text).";
				}
			};
			FileFilter pdfFilter = new FileFilter() {
				public boolean accept(File f) {
					if (f.isDirectory())
						return true;

					if (getExtension(f).equals("pdf"))
						return true;
					else
						return false;
				}

				public String getDescription() {
					return "(.pdf) Portable document format (vector).";
				}
			};
			FileFilter pngFilter = new FileFilter() {
				public boolean accept(File f) {
					if (f.isDirectory())
						return true;

					if (getExtension(f).equals("png"))
						return true;
					else
						return false;
				}

				public String getDescription() {
					return "(.png) Portable network graphics (bitmap).";
				}
			};
			FileFilter emfFilter = new FileFilter() {
				public boolean accept(File f) {
					if (f.isDirectory())
						return true;

					if (getExtension(f).equals("emf"))
						return true;
					else
						return false;
				}

				public String getDescription() {
					return "(.emf) Enhanced metafile (vector).";
				}
			};

			FileFilter figFilter = new FileFilter() {
				public boolean accept(File f) {
					if (f.isDirectory())
						return true;

					if (getExtension(f).equals("fig"))
						return true;
					else
						return false;
				}

				public String getDescription() {
					return "(.fig) Complete figure with graphs and annotations (binary).";
				}
			};

			FileFilter graphFilter = new FileFilter() {
				public boolean accept(File f) {
					if (f.isDirectory())
						return true;

					if (getExtension(f).equals("graph"))
						return true;
					else
						return false;
				}

				public String getDescription() {
					return "(.graph) Currently selected graph only (text).";
				}
			};
			FileFilter epsFilter = new FileFilter() {
				public boolean accept(File f) {
					if (f.isDirectory())
						return true;

					if (getExtension(f).equals("eps"))
						return true;
					else
						return false;
				}

				public String getDescription() {
					return "(.eps) Encapsulated postscript. (vector)";
				}
			};

			chooser.addChoosableFileFilter(pngFilter);
			chooser.addChoosableFileFilter(pdfFilter);
			chooser.addChoosableFileFilter(emfFilter);
			chooser.addChoosableFileFilter(epsFilter);
			chooser.addChoosableFileFilter(figFilter);

			chooser.setCurrentDirectory(new File(chooserSaveHome));

			// Open the file chooser
			int returnVal = chooser.showSaveDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				chooserSaveHome = chooser.getSelectedFile().getPath();
				// The format is chosen by searching the file name for the extension anywhere in
				// it, not by the active filter. A name such as "a.eps.pdf" is therefore written as
				// EPS because that branch is tested first. A name that matches no branch writes
				// nothing.
				if (chooser.getSelectedFile().getName().indexOf(".eps") != -1) {
					Properties p = new Properties();
					p.setProperty("PageSize", "A4");
					p.setProperty("Orientation", "Portrait");
					// currentFormat must be set before an EPS, PDF or SVG export. Otherwise
					// reading its orientation throws, and the exception is only printed.
					if ((currentFormat.getOrientation() == PageFormat.PORTRAIT)) {
						p.setProperty("Orientation", "Portrait");
					} else {
						p.setProperty("Orientation", "Landscape");
					}
					// The canvas is switched to render straight into the vector graphics with no
					// background fill, at the current print offset and scale. The settings below
					// restore on-screen drawing afterwards. If print or export throws, that
					// restore is skipped.
					graphCanvas.setRenderOnPaint(true);
					graphCanvas.setClearToBackground(false);
					graphCanvas.setPrintOffsetScale(offsx, offsy, scalex, scaley);
					VectorGraphics g = new PSGraphics2D(chooser.getSelectedFile(),
							new Dimension(graphCanvas.getSize()));
					g.setProperties(p);
					g.startExport();
					graphCanvas.print(g);
					g.endExport();
					graphCanvas.setClearToBackground(true);
					graphCanvas.setRenderOnPaint(false);
					graphCanvas.setAntialiasingEnabled(true);
					graphCanvas.refresh();
					graphCanvas.repaint();
				} else if (chooser.getSelectedFile().getName().indexOf(".fig") != -1) {
					// The .fig layout is the annotation list as one object, then the graph count
					// as an int, then each graph object in turn. A reader must consume the data in
					// this same order. The stream is not closed if a write fails.
					List l = graphCanvas.getAnnotations();
					FileOutputStream fos = new FileOutputStream(chooser.getSelectedFile());
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(l);
					List l2 = graphCanvas.getGraphs();
					oos.writeInt(l2.size());
					for (Iterator iter = l2.iterator(); iter.hasNext();) {
						Object o = iter.next();
						oos.writeObject(o);
					}
					oos.close();
				} else if (chooser.getSelectedFile().getName().indexOf(".pdf") != -1) {
					Properties p = new Properties();
					p.setProperty("PageSize", "A4");
					p.setProperty("Orientation", "Portrait");
					if ((currentFormat.getOrientation() == PageFormat.PORTRAIT)) {
						p.setProperty("Orientation", "Portrait");
					} else {
						p.setProperty("Orientation", "Landscape");
					}
					graphCanvas.setRenderOnPaint(true);
					graphCanvas.setClearToBackground(false);
					graphCanvas.setPrintOffsetScale(offsx, offsy, scalex, scaley);
					VectorGraphics g = new PDFGraphics2D(chooser.getSelectedFile(),
							new Dimension(graphCanvas.getSize()));
					g.setProperties(p);
					g.startExport();
					graphCanvas.print(g);
					g.endExport();
					graphCanvas.setClearToBackground(true);
					graphCanvas.setRenderOnPaint(false);
					graphCanvas.setAntialiasingEnabled(true);
					graphCanvas.refresh();
					graphCanvas.repaint();
				} else if (chooser.getSelectedFile().getName().indexOf(".svg") != -1) {
					Properties p = new Properties();
					p.setProperty("PageSize", "A4");
					p.setProperty("Orientation", "Portrait");
					if ((currentFormat.getOrientation() == PageFormat.PORTRAIT)) {
						p.setProperty("Orientation", "Portrait");
					} else {
						p.setProperty("Orientation", "Landscape");
					}
					graphCanvas.setRenderOnPaint(true);
					graphCanvas.setClearToBackground(false);
					graphCanvas.setPrintOffsetScale(offsx, offsy, scalex, scaley);
					VectorGraphics g = new SVGGraphics2D(chooser.getSelectedFile(),
							new Dimension(graphCanvas.getSize()));
					g.setProperties(p);
					g.startExport();
					graphCanvas.print(g);
					g.endExport();
					graphCanvas.setClearToBackground(true);
					graphCanvas.setRenderOnPaint(false);
					graphCanvas.setAntialiasingEnabled(true);
					graphCanvas.refresh();
					graphCanvas.repaint();
				} else if (chooser.getSelectedFile().getName().indexOf(".png") != -1) {
					// The canvas is refreshed first so that the bitmap written reflects the
					// current state.
					graphCanvas.refresh();
					ImageIO.write(graphCanvas.getImage(), "png", chooser.getSelectedFile());
				} else if (chooser.getSelectedFile().getName().indexOf(".emf") != -1) {
					Properties p = new Properties();
					p.setProperty("PageSize", "A4");
					graphCanvas.setRenderOnPaint(true);
					graphCanvas.setClearToBackground(false);
					graphCanvas.setPrintOffsetScale(offsx, offsy, scalex, scaley);
					VectorGraphics g = new EMFGraphics2D(chooser.getSelectedFile(),
							new Dimension(graphCanvas.getSize()));
					g.setProperties(p);
					g.startExport();
					graphCanvas.print(g);
					g.endExport();
					graphCanvas.setClearToBackground(true);
					graphCanvas.setRenderOnPaint(false);
					graphCanvas.setAntialiasingEnabled(true);
					graphCanvas.refresh();
					graphCanvas.repaint();
				} else if (chooser.getSelectedFile().getName().indexOf(".graph") != -1) {
					ResultsWriter writer = new ResultsWriter();
					// Exports the graph selected in the combobox as two lists, X then Y. If
					// nothing is selected the lookup returns null and the export fails.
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

	public String getExtension(File f) {
		String ext = "";
		String s = f.getName();
		int i = s.lastIndexOf('.');

		// Returns an empty string for names with no dot, a leading dot (".phd") or a trailing dot
		// ("a."). Only the part after the last dot is lower-cased, so "x.tar.PHD" gives "phd".
		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}

	String chooserOpenHome = Main.workingDir;
	String chooserSaveHome = Main.workingDir;

	private void openBtnActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			toolDisabled = true;
			// Create a file chooser
			final JFileChooser chooser = new JFileChooser();

			FileFilter phdFilter = new FileFilter() {
				public boolean accept(File f) {
					if (f.isDirectory())
						return true;
					if (getExtension(f).equalsIgnoreCase("phd"))
						return true;
					return false;
				}

				public String getDescription() {
					return "(.phd) IMS2.0 format";
				}
			};

			chooser.addChoosableFileFilter(phdFilter);

			chooser.setCurrentDirectory(new File(chooserOpenHome));
			chooser.setMultiSelectionEnabled(true);

			// Open the file chooser
			int returnVal = chooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// The open directory is remembered from the first selected file's path, so later
				// dialogs start there.
				chooserOpenHome = chooser.getSelectedFile().getPath();
				File[] files = chooser.getSelectedFiles();
				// Files are loaded one by one. If one file throws, the remaining files are skipped
				// and a single warning is shown.
				for (int i = 0; i < files.length; i++) {
					handleOpenFile(files[i]);
				}
			}
		} catch (Exception ex) {
			Main.warnUser("Can't load file. Possibly wrong format.");
			ex.printStackTrace();
		}
	}

	private void toFrontBtnActionPerformed(java.awt.event.ActionEvent evt) {
		List l = graphCanvas.getGraphs();
		Object key = graphsCombobox.getSelectedItem();
		Graph g = (Graph) graphs.get(key);
		// Moving the graph to the end of the canvas list draws it last, on top of the others. The
		// combobox entry is moved to the end as well so both orders stay the same.
		l.remove(g);
		l.add(g);
		graphsCombobox.removeItem(key);
		graphsCombobox.addItem(key);
		graphsCombobox.setSelectedItem(key);
		graphCanvas.refresh();
		graphCanvas.repaint();
	}

	private void yAxisLinearActionPerformed(java.awt.event.ActionEvent evt) {
		graphCanvas.getAxis().setLogarithmic(false, 1);
		// Moving from a log axis back to linear, a minimum left at 1 by the log setup is reset to
		// 0.
		if (graphCanvas.getAxis().getMin(1) == 1)
			graphCanvas.getAxis().setMin(0, 1);
		graphCanvas.getAxis().setTics(10);
		// Zoom, pan and evaluate are re-enabled only when neither axis is logarithmic.
		if (!xAxisLog.isSelected() && !yAxisLog.isSelected())
			zoomButton.setEnabled(true);
		if (!xAxisLog.isSelected() && !yAxisLog.isSelected())
			panButton.setEnabled(true);
		if (!xAxisLog.isSelected() && !yAxisLog.isSelected())
			evalButton.setEnabled(true);
		graphCanvas.refresh();
		graphCanvas.repaint();
	}

	private void refreshCanvas() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				graphCanvas.refresh();
				graphCanvas.repaint();
			}
		});
	}

	private void xAxisLinearActionPerformed(java.awt.event.ActionEvent evt) {
		graphCanvas.getAxis().setLogarithmic(false, 0);
		if (!xAxisLog.isSelected() && !yAxisLog.isSelected())
			zoomButton.setEnabled(true);
		if (!xAxisLog.isSelected() && !yAxisLog.isSelected())
			panButton.setEnabled(true);
		if (!xAxisLog.isSelected() && !yAxisLog.isSelected())
			evalButton.setEnabled(true);
		graphCanvas.refresh();
		graphCanvas.repaint();
	}

	double logMax = -1;

	private void setLogTics(GraphCanvas canvas) {
		Axis axis = canvas.getAxis();
		double[] tics = new double[55];
		double tic = 10;
		double incr = 10;
		// Builds 55 tics: tics[0] is 1, then nine values per decade (10..90, 100..900, ...), so 54
		// entries span 10 up to 9e6 in six decades. The outer counter i is never read; the loop
		// stops on ind alone.
		for (int ind = 0, i = 0; ind < tics.length - 1; i++) {
			for (int j = 1; j < 10; j++) {
				tics[ind + 1] = j * incr;
				ind++;
			}
			incr *= 10;
		}
		tics[0] = 1;
		int d = 100000000; // find smallest distance
		// Finds the smallest screen gap between neighbouring tics. The densest spacing is normally
		// near the top of each decade, for example between 80 and 90.
		for (int idx = 0; idx < tics.length - 1; idx++) {
			int y1 = getScreenY(tics[idx], canvas);
			int y2 = getScreenY(tics[idx + 1], canvas);
			int fixedStep = Math.abs(y1 - y2);
			if (Math.abs(y1 - y2) < d) {
				d = Math.abs(y1 - y2);
			}
		}
		// too dense for the tic font: fall back to one tic per decade
		if (d <= axis.getTicFont(1).getSize() - 3) {
			// Decade tics: 1, 10, 100 and so on up to 1e9, ten values in all.
			tics = new double[10];
			tic = 10;
			for (int idx = 1; idx < tics.length; idx++) {
				tics[idx] = tic;
				tic *= 10;
			}
			tics[0] = 1;
		}
		// A log axis cannot start at zero, so the minimum is pinned to 1 to match tics[0].
		axis.setMin(1, 1);
		axis.setTics(tics, 1);
	}

	private void yAxisLogActionPerformed(java.awt.event.ActionEvent evt) {
		final Axis a = graphCanvas.getAxis();
		double min = a.getMin(1);
		double max = getMax();

		yAxisLog.setSelected(true);
		// The minimum is set to 1 before logarithmic mode is enabled, so the log scale never sees
		// a zero or negative lower bound. The tic layout depends on the screen mapping that
		// results.
		a.setMin(1, 1);
		a.setLogarithmic(true, 1);
		setLogTics(graphCanvas);
		graphCanvas.refresh();
		graphCanvas.repaint();

	}

	private void xAxisLogActionPerformed(java.awt.event.ActionEvent evt) {
		Axis a = graphCanvas.getAxis();
		double min = a.getMin(0);
		// Values below 1 are raised to 1, because a logarithmic x axis needs a positive minimum.
		a.setMin(Math.max(min, 1), 0);
		a.setLogarithmic(true, 0);
		graphCanvas.refresh();
		graphCanvas.repaint();
	}

	private void graphTitleFieldActionPerformed(java.awt.event.ActionEvent evt) {
		HeaderLabel key = (HeaderLabel) graphsCombobox.getSelectedItem();
		// The combobox label is stored with a leading space, while the graph title is stored
		// without one.
		key.setText(" " + graphTitleField.getText());
		Graph g = (Graph) graphs.get(graphsCombobox.getSelectedItem());
		g.setTitle(graphTitleField.getText());
		graphsCombobox.repaint();
	}

	Hashtable widths = new Hashtable();

	private void setWidth(Graph g, double d) {
		// A graph with no stored width reads back as NaN.
		widths.put(g, new Double(d));
	}

	private double getWidth(Graph g) {
		Double d = (Double) widths.get(g);
		if (d != null)
			return d.doubleValue();
		else
			return Double.NaN;
	}

	double xmaxx = 7;
	double xminx = 7;
	double ymaxx = 0;
	JColorChooser jcc;
	JDialog dialog;

	private void graphsComboboxActionPerformed(java.awt.event.ActionEvent evt) {
		// The loading flag stops re-entry, because selecting the tree path and calling setShape
		// can fire this action again. Every return path must clear the flag.
		if (loading)
			return;
		loading = true;

		if (graphsCombobox.getItemCount() > 0)
			saveShapeBtn.setEnabled(true);
		else
			saveShapeBtn.setEnabled(false);

		Object o = graphsCombobox.getSelectedItem();
		if (o == null) {
			loading = false;
			return;
		}
		XYGraph g = (XYGraph) graphs.get(o);
		// Every graph in the combobox is expected to have a tree node. If one is missing, building
		// the path fails and loading stays true, which blocks all later selections.
		DefaultMutableTreeNode n = (DefaultMutableTreeNode) graphsToNodes.get(g);
		TreePath path = new TreePath(n.getPath());
		shapeSourceTree.setSelectionPath(path);
		setShape(g);
		loading = false;
	}

	private void deleteGraphButtonActionPerformed(java.awt.event.ActionEvent evt) {
		Graph g = getSelectedGraph(true);
		// The target graph is never deleted. The row removed is graphsCombobox1's own selection,
		// which is assumed to be the same graph that getSelectedGraph returns.
		if (g == null || g == target) {
			return;
		}
		graphCanvas.getGraphs().remove(g);
		graphsCombobox1.removeItem(graphsCombobox1.getSelectedItem());
		graphCanvas.refresh();
		graphCanvas.repaint();
		System.gc();
	}

	private void yTicsCheckboxActionPerformed(java.awt.event.ActionEvent evt) {
		graphCanvas.getAxis().setDrawTicks(yTicsCheckbox.isSelected(), 1);
		redoTicsY.setEnabled(yTicsCheckbox.isSelected());
		graphCanvas.refresh();
		graphCanvas.repaint();
	}

	private void handleColorChooser_actionOK(ActionEvent e) {
		dialog.dispose();
		Color c = jcc.getColor();
		colorPanel.setBackground(c);
		plotColorPanel.setBackground(c);
		colorPanel.repaint();
		Graph g = getSelectedGraph(true);
		// getSelectedGraph may return null, as the delete handler checks, and then setting the
		// color fails.
		g.setColor(c);
		HeaderLabel h = (HeaderLabel) graphsCombobox1.getSelectedItem();
		h.setFore(c);
		graphCanvas.refresh();
	}

	private void handleColorChooser_actionCancel(ActionEvent e) {
		dialog.dispose();
	}

	private void colorPanelMouseClicked(MouseEvent evt) {
		toolDisabled = true;
		if (jcc == null) {
			jcc = new JColorChooser();
		}
		// The dialog is modal, so show blocks until OK or Cancel is pressed. The chooser instance
		// is reused, so it keeps the color picked last time.
		dialog = JColorChooser.createDialog(colorPanel, "Graph color", true, jcc, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleColorChooser_actionOK(e);
				return;
			}
		}, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleColorChooser_actionCancel(e);
				return;
			}
		});
		dialog.show();

		graphCanvas.repaint();
	}

	boolean isDragging = false;
	String prevCs;
	String cs;
	Point p;
}
