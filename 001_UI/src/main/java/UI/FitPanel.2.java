package UI;
import core.Fitter;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import org.lorvorio.visualization.graphs.Axis;
import org.lorvorio.visualization.graphs.Graph;
import org.lorvorio.visualization.graphs.GraphCanvas;
import org.lorvorio.visualization.graphs.XYGraph;

import say.swing.JFontChooser;

public class FitPanel extends JPanel 
{	
	private DecimalFormat format;

	Color[] colors = {Color.black, Color.blue, Color.red.darker(), Color.green.darker(), Color.orange.darker(), Color.yellow.darker()};  
	int curColor = 0;
	private int toolCoordinates = 2;
	private int tool = 0;
	boolean toolDisabled = false;
	Hashtable graphs = new Hashtable();
	DropTarget dropTarget;
	
	private double defaultWidth = 2.0;
	
	private boolean started = false;
	
	private Font lastUserFont = new Font("Arial", Font.PLAIN, 10);

	DefaultMutableTreeNode session = new DefaultMutableTreeNode("Session");
	
	boolean loading = false;
	boolean iterating = false;
	
	Point start;
	
	boolean isClick = true;
	
	double targetEcalOffs = 0.0;
	double targetEcalSlope = 0.0;
	double targetOrigOffs = 0.0;
	double targetOrigSlope = 0.0;
	
	JColorChooser jcc;
	JDialog dialog;
	Object selectedObj;
	
	int prevTool = 5;
	Point prev;
	private JToggleButton addLineButton;
	private JToggleButton addLineTagButton;
	private JToggleButton addTextButton;
	private JToggleButton addTextTagButton;
	private JPanel colorPanel;
	private JTextField curOffsField;
	private JTextField curSlopeField;
	private JToggleButton evalButton;
	private JCheckBox fitEnergyCalibrationOffsCheckbox;
	private JCheckBox fitEnergyCalibrationSlopeCheckbox;
	private JInternalFrame fittingPlotFrame;
	private JToggleButton grabFitRange;
	private GraphCanvas graphCanvas;
	private JComboBox graphsCombobox;
	private JComboBox graphsCombobox1;
	private JToggleButton infoToolButton;
	private JTextField origOffsField;
	private JTextField origSlopeField;
	private JToggleButton panButton;
	private GraphCanvas residualCanvas;
	private JToggleButton selectButton;
	private JToggleButton selectButton1;
	private JToggleButton selectToolButton;
	private JTree shapeSourceTree;
	private JTextField widthField;
	private JTextField xAxisTitleField;
	private JTextField xMaxField;
	private JTextField xMinField;
	private JRadioButton xRangeAutoButton;
	private JTextField yAxisTitleField;
	private JTextField yMaxField;
	private JTextField yMinField;
	private JRadioButton yRangeAutoButton;
	private JToggleButton zoomButton;

	private void initDnd() 
	{
		dropTarget = new DropTarget() 
		{
			public void drop(DropTargetDropEvent dtde) 
			{
				dtde.acceptDrop(java.awt.dnd.DnDConstants.ACTION_COPY);
				Transferable tr = dtde.getTransferable();
				handlePaste(tr);
				dtde.dropComplete(true);
			}
		};
		
		graphCanvas.setDropTarget(dropTarget);
	}
	
    public void start()
    {
        graphCanvas.start();
        residualCanvas.start();
        loadSettings();
        started = true;
    }
    
	public void setAxisTitles(String titleX, String titleY)
	{
		xAxisTitleField.setText(titleX);
		yAxisTitleField.setText(titleY);
		xAxisTitleFieldActionPerformed(null);
		yAxisTitleFieldActionPerformed(null);
	}
	
	private void activateTool(int atool)
	{
		// Only tools 5, 6 and 3 are handled; other values leave the tool and buttons unchanged.
		if (atool == 5)
		{
			selectButton.setSelected(true);
			tool = atool;
		}
		else if (atool == 3)
		{
			addTextButton.setSelected(true);
			tool = atool;
		}
		else if (atool == 6)
		{
			addLineButton.setSelected(true);
			tool = atool;
		}
	}
	
	
	boolean first = true;
	
	XYGraph cur = null;
	Hashtable graphsToNodes = new Hashtable();
	
	public void addGraph(Graph graph, boolean genColor, boolean isTarget)
	{
	
		// Starting the canvases here lets a graph be added before start() has been called from
		// outside.
		if (!started) start();
		if (!graphCanvas.isStarted()) graphCanvas.start();
		if (!residualCanvas.isStarted()) residualCanvas.start();
		
		cur = (XYGraph) graph;
	
		// While iterating only the fit target is shown; the current graph is still recorded in cur
		// before this return.
		if (iterating && !isTarget) return;
		
		// Titles, ranges and the log y axis are set only for the first graph; later graphs keep
		// what the user changed.
		if (first)
		{
			Axis a = graphCanvas.getAxis();
			a.setTitle((String) "Energy (MeV)", Axis.X_AXIS);
			xAxisTitleField.setText("Energy (MeV)");
			a.setTitle((String) "Counts", Axis.Y_AXIS);
			yAxisTitleField.setText("Counts");
			graphCanvas.getAxis().setMinMax(graph.getXmin(), graph.getYmin(), graph.getXmax(), graph.getYmax());
			xMinField.setText(format.format(graph.getXmin()));
			xMaxField.setText(format.format(graph.getXmax()));
			yMinField.setText(format.format(graph.getYmin()));
			yMaxField.setText(format.format(graph.getYmax()));
			a.setLogarithmic(true, Axis.Y_AXIS);
		}
		
		Axis a = graphCanvas.getAxis();
		a.setLogarithmic(true, Axis.Y_AXIS);
		
		// Colors are handed out round robin; with six colors the seventh generated graph reuses
		// black.
		if (genColor) graph.setColor(colors[curColor++ % colors.length]);
		graph.setStrokeWidth((float) defaultWidth);

		if (isTarget) graphCanvas.addGraph(graph);
		HeaderLabel l = new HeaderLabel();
		l.setFore(graph.getColor());
		l.setBack(java.awt.Color.white);
		l.setBackground(Color.white);
		l.setOpaque(true);
		l.setText(graph.toString());
		graphs.put(l, graph);
		if (!isTarget) 
		{
			// A graph titled "sum" is drawn but gets no tree node or combobox entry, so it cannot
			// be picked as a shape source.
			if (!graph.getTitle().equals("sum"))
			{
				DefaultMutableTreeNode n = new DefaultMutableTreeNode(l);
				graphsToNodes.put(graph, n);
				session.add(n);
				int[] indices = {session.getIndex(n)};
				((DefaultTreeModel) shapeSourceTree.getModel()).nodesWereInserted(session, indices);
				graphsCombobox.addItem(l);
			}
		}
		else
		{
			// Assumes this panel sits directly in a JTabbedPane with at least eight tabs; tab 7 is
			// enabled once a target exists.
			JTabbedPane pane = (JTabbedPane) getParent();
			pane.setEnabledAt(7, true);
			graphsCombobox1.addItem(l);
			fittingPlotFrame.reshape(20, 20, fittingPlotFrame.getParent().getWidth() - 20,
											 fittingPlotFrame.getParent().getHeight() - 20);
			enablePlotToolbar(true);
		}
		// Selecting the new entry makes getSelectedGraph() return the graph just added.
		if (!isTarget) graphsCombobox.setSelectedItem(l);
		widthField.setText(graph.getStrokeWidth() + "");
		if (first) graphCanvas.getAxis().setTics(10);
		if (first) residualCanvas.getAxis().setDrawTicks(false, Axis.X_AXIS);
		if (xRangeAutoButton.isSelected()) xRangeAutoButtonActionPerformed(null);
		if (yRangeAutoButton.isSelected()) yRangeAutoButtonActionPerformed(null);
		residualCanvas.refresh();
		graphCanvas.refresh();
		first = false;
	}
	
	private double getMax()
	{
		// Starting at 1 keeps the result at least 1, which suits the logarithmic y axis even when
		// every graph is empty or negative.
		double max = 1d;
		Iterator iter = graphCanvas.getGraphs().iterator();
		while (iter.hasNext())
		{
			Graph g = (Graph) iter.next();
			double ymax = g.getYmax();
			if (ymax > max) max = ymax;
		}
		return max;
	}
	
	public void addTarget(Graph graph)
	{
		addTarget(graph, false);
	}
	
	public void addTarget(Graph graph, boolean ecal)
	{
		// loading stays true for the whole call, including the nested addGraph.
		loading = true;
		if (!ecal)
		{
			targetEcalOffs = 0;
			targetEcalSlope = 0;
			getEnergyCalibration((XYGraph) graph);
			targetOrigOffs = targetEcalOffs;
			targetOrigSlope = targetEcalSlope;
		}
		// A new target replaces everything on both canvases, including annotations.
		graphCanvas.getGraphs().clear();
		residualCanvas.getGraphs().clear();
		graphCanvas.getAnnotations().clear();
		graphsCombobox1.removeAllItems();
		target = (XYGraph) graph;
		target.setColor(Color.gray);
		target.setFilled(true);
		
		
		// The value is truncated toward zero and shown divided by 1000; for example 12.3456
		// becomes 12345 / 1e6 = 0.012345.
		curOffsField.setText((((long)(targetEcalOffs * 1000)) / 1e6) + "");
		curSlopeField.setText((((long)(targetEcalSlope * 1000)) / 1e6) + "");
		
		origOffsField.setText((((long)(targetEcalOffs * 1000)) / 1e6) + "");
		origSlopeField.setText((((long)(targetEcalSlope * 1000)) / 1e6) + "");
		
		fittingPlotFrame.setTitle("Fitting plot for " + targetFileName);
		// The target is added last so the canvases and combobox are already cleared and it is
		// drawn without a generated color.
		addGraph(graph, false, true);
	
		loading = false;
	}
	
	String targetFileName = "";
	
	XYGraph target = null;
	
	ArrayList simGraphs = new ArrayList();
	
	boolean search = false;
	
	public void addGraph(Graph graph, boolean genColor)
	{
		// During a search, graphs are gathered in simGraphs instead of being drawn.
		if (search) simGraphs.add(graph);
		else addGraph(graph, genColor, false);
	}
	
	JDialog tdialog = new JDialog();
	Font anfont;
	
	private void addTextDialog(int x, int y)
	{
		addTextDialog(x, y, null, null, null);
	}
	
	boolean isEditing = false;
	boolean isCreating = false;
	
	JTextArea field = new JTextArea();
	int ox;
	int oy;
	double ax;
	double ay;
	private void addTextAnnotation()
	{
		// Empty text adds nothing, but the dialog is still closed and the canvas redrawn so no
		// half-made edit stays on screen.
		if (!field.getText().equals(""))
		{
			// Annotations are appended as a group in a fixed order of color, font, text and then
			// location; deleteSelectedObject relies on this order to remove all four entries.
			graphCanvas.addAnnotation(field.getForeground());
			graphCanvas.addAnnotation(field.getFont());
			lastUserFont = field.getFont();
			String text = field.getText();
			graphCanvas.addAnnotation(text);
			// Mode 2 stores the anchor in axis values (ax, ay) so the text follows zoom and pan;
			// any other mode stores the pixel position (ox, oy) it was clicked at.
			if (toolCoordinates == 2)
			{
				double[] loc = new double[2];
				loc[0] = ax;
				loc[1] = ay;
				graphCanvas.addAnnotation(loc);
				System.out.println("Added String to MODEL_CS.");
			}
			else
			{
				System.out.println("Added String to VIEW_CS.");
				int[] loc = new int[2];
				loc[0] = ox;
				loc[1] = oy;
				graphCanvas.addAnnotation(loc);
			}
			isEditing = false;
			tdialog.dispose();
			graphCanvas.refresh();
			graphCanvas.repaint();
		}
		else
		{
			isEditing = false;
			tdialog.dispose();
			graphCanvas.refresh();
			graphCanvas.repaint();
		}
	}
	
	private void addTextDialog(int x, int y, String msg, Font f, Color c)
	{
		toolDisabled = true;
		disableAllTools();
		// A second click while the editor is open only disables the tools; the open dialog and its
		// state are kept.
		if (tdialog != null && tdialog.isShowing()) return;
		
		anfont = null;
		
		ox = x;
		oy = y;
		
		String orig = msg;
		
		tdialog = new JDialog(JOptionPane.getFrameForComponent(this));
		
		field = new JTextArea();
		field.setLineWrap(false);
		if (f != null) field.setFont(f);
		else
		{
			if (lastUserFont != null) field.setFont(lastUserFont);
		}
		try
		{
			if (msg != null) field.getDocument().insertString(0, msg, null);
			else field.setText("");
		}
		catch (Exception e)
		{
		}
		if (c != null) field.setForeground(c);
		field.setBackground(Color.lightGray);
		// Convert the click to axis values now, while the axis still matches the click; the y axis
		// grows upward, so the pixel y is measured from the axis origin downward.
		ax = graphCanvas.getAxis().getValueForAxisCoordinate(((x - graphCanvas.getXInset())), Axis.X_AXIS);
		int al = graphCanvas.getAxis().getLocation().y;
		ay = graphCanvas.getAxis().getValueForAxisCoordinate(((al - y)), Axis.Y_AXIS);
		tdialog.getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		tdialog.getContentPane().setBackground(Color.white);
		JButton font = new JButton();
		JButton color = new JButton();
		
		font.setIcon(new ImageIcon(getClass().getResource("/UI/images/FontIcon.png")));
		color.setIcon(new ImageIcon(getClass().getResource("/UI/images/FontColorIcon.png")));
		int offs = 0;
		int maxlen = 1;
		try
		{
			// Takes the gap between consecutive line start offsets, so the last line is not
			// counted; maxlen starts at 1 so the field is never zero columns wide.
			for (int i = 0; i < field.getLineCount(); i++)
			{
				int coffs = field.getLineStartOffset(i);
				int len = coffs - offs;
				if (len > maxlen) maxlen = len;
				offs = coffs;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		field.setColumns(maxlen + 1);
		field.setMaximumSize(new Dimension(100000, 100000));
		field.setSize(field.getWidth(), font.getHeight());
		field.addKeyListener(
		new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				tdialog.invalidate();
				// Resize the text area to fit its longest line
				int offs = 0;
				// Starts at -1 so an empty field leaves the column count as it was rather than
				// setting zero.
				int maxlen = -1;
				try
				{
					for (int i = 0; i < field.getLineCount(); i++)
					{
						int coffs = field.getLineStartOffset(i);
						int len = field.getLineEndOffset(i) - field.getLineStartOffset(i);
						if (len > maxlen) maxlen = len;
						offs = coffs;
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				if (maxlen > 0)	field.setColumns(maxlen);
				
				System.out.println("Maxlen:" + maxlen);
				tdialog.pack();
				tdialog.validate();
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					// Escape on a dialog that is not editing just closes it without adding
					// anything.
					if(!isEditing)
					{
						tdialog.dispose();
						isEditing = false;
					}
					else
					{
						// Escape on an empty edit restores the previous tool and returns without
						// calling addTextAnnotation.
						if (field.getText().equals(""))
						{
							graphCanvas.refresh();
							graphCanvas.repaint();
							toolDisabled = true;
							prev = null;
							activateTool(prevTool);
							isEditing = false;
							return;
						}
						addTextAnnotation();
						
						toolDisabled = true;
						prev = null;
						isEditing = false;
						activateTool(prevTool);
						tdialog.dispose();
					}
					graphCanvas.refresh();
					graphCanvas.repaint();
				}
		    }
		});
		font.addActionListener(
		new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				toolDisabled = true;
				JFontChooser chooser = new JFontChooser();
				chooser.setSelectedFont(field.getFont());
				int retval = chooser.showDialog(graphCanvas);
				if (retval == JFontChooser.OK_OPTION)
				{
					anfont = chooser.getSelectedFont();
					field.setFont(anfont);
					lastUserFont = chooser.getSelectedFont();
				}
				field.grabFocus();
			}
		});
		color.addActionListener(
		new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				toolDisabled = true;
				if (jcc == null)
				{
					jcc = new JColorChooser();
				}
				dialog = JColorChooser.createDialog(colorPanel, "Graph color", true, jcc, new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						field.setForeground(jcc.getColor());
						field.grabFocus();
					}
				}, new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						field.grabFocus();
					}
				});
				dialog.show();
			}
		});
		field.addFocusListener(
		new FocusListener()
		{

			public void focusGained(FocusEvent e)
			{
			}

			public void focusLost(FocusEvent evnt)
			{
				// Focus moving to the font or color button keeps the dialog open
				Component c = evnt.getOppositeComponent();
				if (c == font || c == color) return;
				enableAllTools();
				isClick = false;
				addTextAnnotation();
				activateTool(prevTool);
				toolDisabled = true;
				prev = null;
				isEditing = false;
			}
		});
		tdialog.setTitle("Add text");
		tdialog.getContentPane().add(field, BorderLayout.WEST);
		tdialog.getContentPane().add(font, BorderLayout.CENTER);
		tdialog.getContentPane().add(color, BorderLayout.EAST);
		Point pt = new Point(x, y);
		SwingUtilities.convertPointToScreen(pt, graphCanvas);
		field.setOpaque(true);
		tdialog.setUndecorated(true);
		tdialog.pack();
		// The dialog is centered vertically on the click point, converted to screen coordinates.
		tdialog.setLocation(pt.x, pt.y - tdialog.getHeight() / 2);
		tdialog.show();
	}
	
	public Fitter buildFitter()
	{
		Fitter fitter = new Fitter();
		fitter.setFitTarget(target);
		addRegionsOfInterest(fitter);
		addManualShapes(fitter);
		if (fitEnergyCalibrationSlopeCheckbox.isSelected() || 
		fitEnergyCalibrationOffsCheckbox.isSelected())
		{
			// A slope of zero means no calibration has been read yet, so it is fetched before the
			// fitter receives it.
			if (targetEcalSlope == 0) getEnergyCalibration(target);
			fitter.setEnergyCalibration(targetEcalSlope, targetEcalOffs, fitEnergyCalibrationSlopeCheckbox.isSelected(),
			fitEnergyCalibrationOffsCheckbox.isSelected());
		}
		return fitter;
	}
	
	private void disableAllTools()
	{
		selectButton.setEnabled(false);
        		selectButton1.setEnabled(false);
        		addLineButton.setEnabled(false);
        		addTextButton.setEnabled(false);
        		addLineTagButton.setEnabled(false);
        		addTextTagButton.setEnabled(false);
        		zoomButton.setEnabled(false);
        		panButton.setEnabled(false);
        		evalButton.setEnabled(false);
	}
	
	private void enableAllTools()
	{
		selectButton.setEnabled(true);
        		selectButton1.setEnabled(true);
        		addLineButton.setEnabled(true);
        		addTextButton.setEnabled(true);
        		addLineTagButton.setEnabled(true);
        		addTextTagButton.setEnabled(true);
        		zoomButton.setEnabled(true);
        		panButton.setEnabled(true);
        		evalButton.setEnabled(true);
	}
	
	private void unselectAllTools()
	{
		infoToolButton.setSelected(false);
		selectToolButton.setSelected(false);
		infoToolButton.setBackground(grabFitRange.getBackground());
		selectToolButton.setBackground(grabFitRange.getBackground());
		tool = 0;
	}
	
	private void deleteSelectedObject()
	{
		// Nothing is selected, so the list and the tool state are left untouched.
		if (selectedObj == null) return;
		List l = graphCanvas.getAnnotations();
		int index = l.indexOf(selectedObj);
		if (selectedObj instanceof String)
		{
			// A text annotation is stored as color, font, text and location
			l.remove(index - 2);
			l.remove(index - 2);
			l.remove(index - 2);
			l.remove(index - 2);
		}
		else if (selectedObj instanceof Image)
		{
			// An image annotation occupies two consecutive entries starting at the image itself,
			// so removing at the same index twice drops both.
			l.remove(index);
			l.remove(index);
		}
		else if (selectedObj instanceof double[] || selectedObj instanceof int[])
		{
			// A bare location array is a single entry and is removed alone.
			l.remove(index);
		}
		toolDisabled = true;
		prev = null;
		graphCanvas.refresh();
		graphCanvas.repaint();
		selectedObj = null;
	}
	
	private int getScreenX(double dx, GraphCanvas canvas)
	{
		int xi = canvas.getXInset();
		int x = xi + (int) canvas.getAxis().getAxisCoordinateForValue(dx, Axis.X_AXIS);
		return x;
	}
	
	private int getScreenY(double vy, GraphCanvas canvas)
	{
		int yi = canvas.getYInset();
		int h = canvas.getHeight();
		// Screen y grows downward, so the axis coordinate is measured up from the bottom inset.
		int y = h - yi - (int) canvas.getAxis().getAxisCoordinateForValue(vy, Axis.Y_AXIS);
		return y;
	}
	
	private double getValue(int y, GraphCanvas canvas)
	{
		Axis a = canvas.getAxis();
		// Inverse of getScreenY: turns a screen y back into a y axis value.
		int ay = canvas.getHeight() - canvas.getYInset() - y;
		return a.getValueForAxisCoordinate(ay, Axis.Y_AXIS);
	}
	
	public Graph getSelectedGraph(boolean fromPlot)
	{
		// Graphs are keyed by their HeaderLabel, which is the item shown in the combobox; null is
		// returned when nothing is selected.
		if (fromPlot) return (Graph) graphs.get(graphsCombobox1.getSelectedItem());
		return (Graph) graphs.get(graphsCombobox.getSelectedItem());
	}
	
	public Graph getSelectedGraph()
	{
		return getSelectedGraph(false);
	}
	
	private double getDomain(int x, GraphCanvas canvas)
	{
		Axis a = canvas.getAxis();
		return a.getValueForAxisCoordinate((x - canvas.getXInset()), Axis.X_AXIS);
	}
	
	private DefaultMutableTreeNode getSelectedNode()
	{
		TreePath p = shapeSourceTree.getSelectionPath();
		// Throws NullPointerException when no tree node is selected.
		return (DefaultMutableTreeNode) p.getLastPathComponent();
	}
    
}
