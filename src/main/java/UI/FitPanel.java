package UI;

import core.FitInputReader;
import core.Fitter;
import core.Main;
import core.Parameter;
import core.PhdReader;
import core.PhdWriter;
import core.ResultsReader;
import core.ResultsWriter;
import core.SPEReader;
import core.SikaOutputReader;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.emf.EMFGraphics2D;
import org.freehep.graphicsio.pdf.PDFGraphics2D;
import org.freehep.graphicsio.ps.EPSGraphics2D;
import org.freehep.graphicsio.svg.SVGGraphics2D;
import org.lorvorio.visualization.graphs.Axis;
import org.lorvorio.visualization.graphs.Graph;
import org.lorvorio.visualization.graphs.GraphCanvas;
import org.lorvorio.visualization.graphs.MiniControlWidgets;
import org.lorvorio.visualization.graphs.XYGraph;
import org.lorvorio.visualization.polygonal.util.PolyUtils;
import say.swing.JFontChooser;

/**
 * UI panel for shape fitting
 *
 * Swing panel that hosts three internal frames on one desktop pane: parameter searching,
 * predefined shape fitting, and the fitting plot with its properties sidebar. All widgets are
 * fields so the event handlers can reach them after initComponents returns.
 *
 * Swing panel that varies one selected parameter over an interval, reruns the simulation at each
 * value, fits the results to the target graph and keeps the lowest chi-squared fit. The searches
 * run on a worker thread and share state through these fields.
 */
public class FitPanel extends javax.swing.JPanel
{

    /** Keeps the energy ranges of shapes loaded from file, so that
     * they can be shown when plotted.
     */
    Hashtable graphsToRanges = new Hashtable();
    boolean loading = false;
    private Hashtable graphsToMultipliers = new Hashtable();

    PageFormat currentFormat = null;
    Point start;
    Point end;
    // current point from event
    Point p;
    private JCheckBox antialiasingCheckbox;
    private Drawer drawer1;
    private Drawer drawer2;
    private Drawer drawer3;
    private Drawer drawer4;
    private Drawer drawer6;
    private Drawer ecalDrawer;
    private JButton searchButton;
    private JTextField fitMaxField;
    private JTextField fitMinField;
    private JTable fitShapesTable;
    private JInternalFrame fittingPlotFrame;
    private GraphCanvas graphCanvas;
    private JComboBox graphsCombobox1;
    private JToggleButton infoToolButton;
    private JSplitPane jSplitPane1;
    private JLabel navigationLabel;
    private JPanel northPanel;
    private MiniControlWidgets plotControlWidgets;
    private JPanel plotFillPanel;
    private JMenu plotGraphsMenu;
    private JLabel plotWidthMinusBtn;
    private JLabel plotWidthPlusBtn;
    private JMenu plotZoomMenu;
    private JLabel removeObjectBtn;
    private GraphCanvas residualCanvas;
    private JToggleButton selectToolButton;
    private JLabel selectedObjectLabel;
    private JLabel selectionLabel;
    private JTree shapeSourceTree;
    private HeaderLabel varHeaderLabel;
    private JLabel varInfoLabel;
    private JTable variableParamsTable;
    private HeaderLabel xRangeLabel;
    private HeaderLabel yRangeLabel;
    private DecimalFormat format;

    public static final int TOOL_NONE = 0;

    public static final int TOOL_ZOOM = 1;

    public static final int TOOL_PAN = 2;

    public static final int TOOL_TEXT = 3;

    public static final int TOOL_EVAL = 4;

    public static final int TOOL_SELECT = 5;

    public static final int TOOL_LINE = 6;

    public static final int TOOL_ERASER = 7;

    public static final int TOOL_FIT_RANGE = 8;

    public static final int TOOL_GRAB_RANGE = 9;

    public static final int MODE_XY = 1;

    public static final int MODE_X = 2;

    public static final int MODE_Y = 3;

    public static final int CS_VIEW = 1;

    public static final int CS_MODEL = 2;
    //target or shape
    String rangeTarget = "shape";

    public static final int PT_START = 1;

    public static final int PT_END = 2;
    Color[] colors = new Color[]{Color.black, Color.blue, Color.red.darker(), Color.green.darker(), Color.orange.darker(), Color.yellow.darker()};
    int curColor = 0;
    private int toolCoordinates = CS_MODEL;
    private int tool = TOOL_NONE;
    // primary tool for the 2nd panel
    private int tool2 = TOOL_NONE;
    private int selectedPt = 0;
    private int panMode = 0;
    private double zoomf = 1.15;
    private int prevZoomType = 0;
    private RenderingHints hints;
    /** Disable both panels tool when a shape panel menu is popped up */
    boolean toolDisabled = false;
    Point current = null;
    /** Hashtable mapping Objects (Files) to Graphs
     */
    // graph name to XYGraph
    Hashtable graphs = new Hashtable();
    DropTarget dropTarget;
    private double defaultWidth = 2;
    private boolean started = false;
    private Font lastUserFont = new Font("Arial", Font.PLAIN, 10);
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("Shape sources");
    DefaultMutableTreeNode session = new DefaultMutableTreeNode("Session");
    /** Root file node. Holds all the necessary files. */
    // file list
    // browser
    DefaultMutableTreeNode files = new DefaultMutableTreeNode("Aasi/shapes/");
    DefaultMutableTreeNode dbs = new DefaultMutableTreeNode("Database");

    /**
     * Builds the panel. initComponents must run first because loadSettings and setupComponents use
     * the canvas, drawers and split pane it creates.
     */
    public FitPanel()
    {
        initComponents();

        // Settings load before the components are set up, so a stored logarithmic y axis and
        // stored axis fonts are applied to the canvas before its first refresh.
        loadSettings();
        setupComponents();
        antialiasingCheckbox.setSelected(true);
        graphCanvas.setAntialiasingEnabled(true);
        // Antialiasing is switched on in code and the checkbox is then taken out of the north
        // panel, so the user cannot turn it off.
        northPanel.remove(antialiasingCheckbox);
        currentFormat = PrinterJob.getPrinterJob().defaultPage();
        currentFormat.setOrientation(PageFormat.LANDSCAPE);
        format = new DecimalFormat();

        initDnd();
        // The decimal separator is forced to '.' and grouping is off so numbers look the same in
        // every locale and read back through Double.parseDouble. With at most two fraction digits,
        // 3.14159 is shown as "3.14".
        DecimalFormatSymbols fs = format.getDecimalFormatSymbols();
        fs.setDecimalSeparator('.');
        format.setDecimalFormatSymbols(fs);
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(2);
        xRangeLabel.setText(" " + graphCanvas.getAxis().getTitle(Axis.AXIS_X) + " plot range");
        yRangeLabel.setText(" " + graphCanvas.getAxis().getTitle(Axis.AXIS_Y) + " plot range");
        graphCanvas.refresh();
    }

    public JInternalFrame getPlotFrame()
    {
        return fittingPlotFrame;
    }

    public void enablePlotToolbar(boolean b)
    {
        plotControlWidgets.setEnabled(b);
        selectToolButton.setEnabled(b);
        infoToolButton.setEnabled(b);
        graphsCombobox1.setEnabled(b);
        navigationLabel.setEnabled(b);
        selectionLabel.setEnabled(b);
        selectedObjectLabel.setEnabled(b);
        plotWidthPlusBtn.setEnabled(b);
        plotWidthMinusBtn.setEnabled(b);
        removeObjectBtn.setEnabled(b);
        plotZoomMenu.setEnabled(b);
        plotGraphsMenu.setEnabled(b);
        plotFillPanel.setEnabled(b);

        drawer1.setEnabledAll(b);
        drawer2.setEnabledAll(b);
        drawer3.setEnabledAll(b);
        drawer4.setEnabledAll(b);
        drawer6.setEnabledAll(b);
        ecalDrawer.setEnabledAll(b);
    }

    /**
     * Adds each file under dir to the tree as a File node. Each non-empty subdirectory becomes a
     * named node and is filled recursively. Empty subdirectories are left out. Any exception, such
     * as listFiles returning null for an unreadable or missing directory, ends the walk quietly,
     * leaving the tree only partly filled.
     */
    private void addDir(File dir, DefaultMutableTreeNode under)
    {
        try
        {
            File[] child = dir.listFiles();
            for (int i = 0; i < child.length; i++)
            {
                if (child[i].isDirectory())
                {
                    if (child[i].listFiles().length > 0)
                    {
                        DefaultMutableTreeNode n = new DefaultMutableTreeNode(child[i].getName());
                        under.add(n);
                        addDir(child[i], n);
                    }
                }
                else
                {
                    DefaultMutableTreeNode n = new DefaultMutableTreeNode(child[i]);
                    under.add(n);
                }
            }
        } catch (Exception ex)
        {
        }
    }
    boolean paramsValid = false;

    public void invalidateVariableParams()
    {
        paramsValid = false;
    }

    /**
     * Puts the Session node (kept with its graphs on a refresh) and fresh file and Database nodes
     * under root, and fills the file node from ../shapes, relative to the working directory.
     */
    private void initTree()
    {
        files = new DefaultMutableTreeNode("Aasi/shapes/");
        dbs = new DefaultMutableTreeNode("Database");
        root.add(session);
        root.add(files);
        root.add(dbs);
        DefaultTreeModel treeModel = new DefaultTreeModel(root);
        shapeSourceTree.setModel(treeModel);
        File f = new File("../shapes");
        addDir(f, files);
    }
    int variationRow = -1;

    /**
     * Applies the stored attributes to each row of the shapes table. Every value in column 0 must
     * be a key of graphs, or g is null and the loop throws. An empty or missing attribute leaves
     * the current cell value unchanged.
     */
    private void setupShapesAndTarget(FitInputReader reader)
    {
        int n = fitShapesTable.getRowCount();
        for (int i = 0; i < n; i++)
        {
            Double start = null;
            Double end = null;
            Object key = fitShapesTable.getValueAt(i, 0);
            Graph g = (Graph) graphs.get(key);
            String val = reader.getAttributeFor(g.getTitle(), "isFixed");
            if (val != null && val.length() > 0)
            {
                fitShapesTable.setValueAt(new Boolean(val), i, 1);
            }
            val = reader.getAttributeFor(g.getTitle(), "priority");
            if (val != null && val.length() > 0)
            {
                fitShapesTable.setValueAt(new Integer(val), i, 2);
            }
            val = reader.getAttributeFor(g.getTitle(), "regionStart");
            if (val != null && val.length() > 0)
            {
                start = new Double(val);
            }
            val = reader.getAttributeFor(g.getTitle(), "regionEnd");
            if (val != null && val.length() > 0)
            {
                end = new Double(val);
            }
            // A region is stored only when both regionStart and regionEnd are present. A lone
            // start or end is dropped.
            if (start != null && end != null)
            {
                double[] range = new double[]
                {
                    start, end
                };
                graphsToRanges.put(g, range);
            }
            val = reader.getAttributeFor(g.getTitle(), "multiplier");
            if (val != null && val.length() > 0)
            {
                graphsToMultipliers.put(g, new Double(val));
            }
        }
        String val2 = null;
        String val = null;
        // Each interval is pushed through the min and max fields and the add-range action, so it
        // is handled exactly like one the user typed. The loop stops at the first index without a
        // start. An interval that has a start must also have an end, or parseFloat receives null
        // and throws.
        int i = 0;
        // read fit intervals fitInterval0, fitInterval1, ... until one is missing
        do
        {
            val = reader.getAttributeFor("fitInterval" + i, "start");
            val2 = reader.getAttributeFor("fitInterval" + i, "end");
            if (val != null)
            {
                fitMinField.setText(Float.parseFloat(val) + "");
                fitMaxField.setText(Float.parseFloat(val2) + "");
                addRangeButtonActionPerformed(null);
                i++;
            }
        } while (val != null);
    }

    /**
     * Sets renderers and editors for the variable-parameter table. Column 0 holds a Parameter and
     * column 3 a Boolean. Renderers for columns 0, 2, 4 and 5 cast column 3 to Boolean, so every
     * row must keep a Boolean there.
     */
    private void initTable(JTable table)
    {
        table.getColumnModel().getColumn(0).setPreferredWidth(195);
        table.getColumnModel().getColumn(1).setPreferredWidth(52);
        table.getColumnModel().getColumn(2).setPreferredWidth(38);
        table.getColumnModel().getColumn(0).setCellRenderer(
                new ParameterNameRenderer()
        {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex)
            {
                // false is passed as isSelected, so selected rows are not highlighted. Whether the
                // cell is greyed out depends only on the column-3 flag.
                Component c = super.getTableCellRendererComponent(table,
                        value, false, hasFocus, rowIndex, vColIndex);
                if (((Boolean) table.getValueAt(rowIndex, 3)).booleanValue() == false)
                {
                    c.setEnabled(false);
                }
                else
                {
                    c.setEnabled(true);
                }
                return c;
            }
        });
        table.getColumnModel().getColumn(1).setCellRenderer(new ParameterRenderer());
        table.getColumnModel().getColumn(2).setCellRenderer(new UnitRenderer()
        {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex)
            {
                Component c = super.getTableCellRendererComponent(table,
                        value, false, hasFocus, rowIndex, vColIndex);
                if (((Boolean) table.getValueAt(rowIndex, 3)).booleanValue() == false)
                {
                    c.setEnabled(false);
                }
                else
                {
                    c.setEnabled(true);
                }
                return c;
            }
        });


        table.getColumnModel().getColumn(1).setCellEditor(new ParameterEditor());
        final JCheckBox cb = new JCheckBox();

        final JLabel unitLabel = new JLabel();
        table.getModel().addTableModelListener(
                new TableModelListener()
        {
            // The editing flag stops re-entry. The setValueAt calls below fire tableChanged again,
            // and without the flag each of them would rerun this handler.
            boolean editing = false;

            @Override
            public void tableChanged(TableModelEvent e)
            {
                if (editing)
                {
                    return;
                }
                editing = true;
                int c = e.getColumn();
                int r = e.getFirstRow();
                // Any change in column 3 makes row r the search row and names it on the fit
                // button, even when the change cleared the box.
                if (c == 3)
                {
                    variationRow = r;
                    searchButton.setEnabled(true);
                    paramsValid = true;
                    Parameter p = (Parameter) table.getValueAt(r, 0);

                    searchButton.setText("Search " + p.getName());
                    unitLabel.setText(p.getUnit());

                    // only one parameter can be varied at a time
                    for (int i = 0; i
                            < table.getRowCount(); i++)
                    {
                        if (i != r)
                        {
                            table.setValueAt(
                                    new Boolean(false), i, c);
                        }

                    }

                }
                editing = false;
                table.repaint();
            }
        });


        table.getColumnModel().getColumn(
                3).setCellEditor(new DefaultCellEditor(cb));
        table.getColumnModel().getColumn(
                3).setCellRenderer(new DefaultTableCellRenderer()
        {
            // One radio button is shared by every cell in the column, so a value that is not
            // Boolean gets an empty label instead.
            JRadioButton box = new JRadioButton();
            JLabel lab = new JLabel();

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex)
            {
                if (value instanceof Boolean)
                {
                    box.setSelected(((Boolean) value).booleanValue());

                    return box;
                }
                return lab;
            }
        });

        table.getColumnModel().getColumn(
                4).setCellRenderer(new DefaultTableCellRenderer()
        {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex)
            {
                Component c = super.getTableCellRendererComponent(table,
                        value, false, hasFocus, rowIndex, vColIndex);
                if (((Boolean) table.getValueAt(rowIndex, 3)).booleanValue() == false)
                {
                    ((JLabel) c).setOpaque(false);
                    c.setEnabled(false);
                }
                else
                {
                    ((JLabel) c).setOpaque(true);
                    c.setEnabled(true);
                }
                return c;
            }
        });

        table.getColumnModel().getColumn(
                5).setCellRenderer(new DefaultTableCellRenderer()
        {
            JLabel box = new JLabel();

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex)
            {

                // The default component is thrown away. The cell always shows the unit of the
                // row's Parameter, whatever the stored value.
                Component c = super.getTableCellRendererComponent(table, value, false, hasFocus, rowIndex, vColIndex);
                Parameter p = (Parameter) table.getValueAt(rowIndex, 0);
                box.setText(p.getUnit());

                c = box;

                if (((Boolean) table.getValueAt(rowIndex, 3)).booleanValue() == false)
                {
                    c.setEnabled(false);
                }
                else
                {
                    c.setEnabled(true);
                }
                return c;
            }
        });
        table.getColumnModel().getColumn(4).setCellEditor(new BasicEditor());
        // Rows are made two pixels taller than the default.
        table.setRowHeight(table.getRowHeight() + 2);
    }
    Hashtable newParams = new Hashtable();

    /**
     * Installs the renderers and editors for the shapes table and the plot-widget listener. All
     * drawers start disabled until enablePlotToolbar turns them on.
     */
    private void setupComponents()
    {
        boolean old = loading;
        loading = true;
        ecalDrawer.setEnabledAll(false);
        drawer1.setEnabledAll(false);
        drawer2.setEnabledAll(false);
        drawer3.setEnabledAll(false);
        drawer4.setEnabledAll(false);
        drawer6.setEnabledAll(false);
        final JCheckBox di = new JCheckBox();
        di.setOpaque(false);
        fitShapesTable.getColumnModel().getColumn(0).setCellRenderer(
                new TableCellRenderer()
        {

            // Column 0 holds either a HeaderLabel or a File. Any other non-null value throws
            // ClassCastException. A null value gives an empty transparent label.
            JLabel label = new JLabel();

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex)
            {
                if (value != null)
                {
                    if (value instanceof HeaderLabel)
                    {
                        label.setText(((HeaderLabel) value).getText());
                    }
                    else
                    {
                        label.setText(((File) value).getName());
                    }
                    if (isSelected)
                    {
                        label.setOpaque(true);
                        label.setBackground(Color.black);
                        label.setForeground(Color.white);

                    }
                    else
                    {
                        label.setOpaque(false);
                        if (value instanceof HeaderLabel)
                        {
                            label.setForeground(((HeaderLabel) value).getTextColor());
                        }
                        else
                        {
                            label.setForeground(Color.black);
                        }
                    }
                    return label;
                }
                label.setText("");
                label.setOpaque(false);
                return label;
            }

            // These no-op overrides keep the reused label from triggering layout and property
            // events each time a cell is painted.
            public void validate()
            {
            }

            public void revalidate()
            {
            }

            protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
            {
            }

            public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
            {
            }
        });
        fitShapesTable.getColumnModel().getColumn(1).setCellRenderer(
                new TableCellRenderer()
        {

            JLabel label = new JLabel();

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex)
            {
                if (value != null)
                {
                    Boolean val = (Boolean) value;
                    // The checkbox di is shared by every row and is only stamped with each row's
                    // value before being drawn.
                    di.setSelected(val.booleanValue());

                    return di;
                }
                return label;
            }

            public void validate()
            {
            }

            public void revalidate()
            {
            }

            protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
            {
            }

            public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
            {
            }
        });

        // Priority values offered in column 2 range from 0 to 9.
        JComboBox box = new JComboBox();
        for (int i = 0; i
                < 10; i++)
        {
            box.addItem(new Integer(i));
        }
        JCheckBox editor = new JCheckBox();
        editor.setOpaque(false);
        fitShapesTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(editor));
        fitShapesTable.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(box));
        fitShapesTable.getColumnModel().getColumn(1).setMaxWidth(50);
        fitShapesTable.getColumnModel().getColumn(2).setMaxWidth(50);

        plotControlWidgets.addSecondaryCanvas(residualCanvas);
        plotControlWidgets.addActionListener(
                new ActionListener()
        {
            // Clicks coming from a JLabel are ignored. Any other control action drops the active
            // tool and clears the selected plot object.
            public void actionPerformed(ActionEvent e)
            {
                if (e.getSource() instanceof JLabel)
                {
                    return;
                }
                unselectAllTools();
                if (graphCanvas.getSelected() != null)
                {
                    graphCanvas.setSelected(null);
                    graphCanvas.refresh();
                    graphCanvas.repaint();
                }
            }
        });
        loading = false;
    }

    /**
     * Produces family-STYLE-size, the form Font.decode reads back in loadSettings. For example,
     * Arial bold at 18 becomes "Arial-BOLD-18".
     */
    private String encodeFont(Font f)
    {
        String str = f.getFamily();
        int style = f.getStyle();
        if (style == Font.BOLD)
        {
            str = str + "-BOLD";
        }
        if (style == Font.PLAIN)
        {
            str = str + "-PLAIN";
        }
        if (style == Font.ITALIC)
        {
            str = str + "-ITALIC";
        }
        if (style == (Font.BOLD | Font.ITALIC))
        {
            str = str + "-BOLDITALIC";
        }
        str = str + "-" + f.getSize();
        return str;
    }
    boolean vardiagFloating = false;
    String perc = "%";
    Object abs = "mm";

    /**
     * Copies the first three columns of params into the variable-parameter table, unchecked, with
     * a value of 1.0 and a % unit. While paramsValid is true the call does nothing, so a chosen
     * search parameter is kept until invalidateVariableParams is called.
     */
    public void setVariableParameters(JTable params, String sourceType)
    {
        if (paramsValid)
        {
            return;
        }
        searchButton.setEnabled(false);
        searchButton.setText("Search");
        varInfoLabel.setText(sourceType + " is selected in the 'Source' page.");
        varHeaderLabel.setText(" Variable parameters for " + sourceType);
        int n = variableParamsTable.getRowCount();
        // Removing row 0 n times empties the table whatever its size.
        for (int i = 0; i < n; i++)
        {
            ((DefaultTableModel) variableParamsTable.getModel()).removeRow(0);
        }
        n = params.getRowCount();
        for (int i = 0; i < n; i++)
        {
            Object[] data = new Object[]
            {
                params.getValueAt(i, 0), params.getValueAt(i, 1), params.getValueAt(i, 2),
                new Boolean(false), new Float(1.0), perc
            };
            ((DefaultTableModel) variableParamsTable.getModel()).addRow(data);
        }
    }

    /**
     * Writes the drawer states, axis scales, fonts, default width and divider position to
     * ./lib/fit.prs, relative to the working directory. Nothing is written unless started is true.
     */
    public void saveSettings()
    {
        if (!started)
        {
            System.out.println("Can't save settings!!");
            return;
        }
        try
        {
            File f = new File("./lib/fit.prs");
            // Keys store the opposite of the queried state. A minimized drawer is saved as
            // open=false, and a logarithmic axis as linear=false.
            settings.setProperty("x_axis_properties_open", drawer1.isMinimized() ? "false" : "true");
            settings.setProperty("y_axis_properties_open", drawer2.isMinimized() ? "false" : "true");
            settings.setProperty("graph_properties_open", drawer3.isMinimized() ? "false" : "true");
            settings.setProperty("x_axis_linear", graphCanvas.getAxis().isLogarithmic(Axis.AXIS_X) ? "false" : "true");
            settings.setProperty("y_axis_linear", graphCanvas.getAxis().isLogarithmic(Axis.AXIS_Y) ? "false" : "true");
            settings.setProperty("default_graph_width", defaultWidth + "");
            Axis a = graphCanvas.getAxis();
            settings.setProperty("x_tic_font", encodeFont(a.getTicFont(Axis.AXIS_X)));
            settings.setProperty("y_tic_font", encodeFont(a.getTicFont(Axis.AXIS_Y)));
            settings.setProperty("x_title_font", encodeFont(a.getTitleFont(Axis.AXIS_X)));
            settings.setProperty("y_title_font", encodeFont(a.getTitleFont(Axis.AXIS_Y)));
            settings.setProperty("last_user_font", encodeFont(lastUserFont));
            settings.setProperty("vertical_divider_loc", jSplitPane1.getDividerLocation() + "");
            FileOutputStream fos = new FileOutputStream(f);
            settings.store(fos, "Fit settings");
            fos.close();
            System.out.println("Settings saved!");
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    Properties settings = new Properties();

    /**
     * A missing or unreadable settings file is only printed. Every lookup below then falls back to
     * its default.
     */
    private void loadSettings()
    {
        try
        {
            File f = new File("./lib/fit.prs");
            FileInputStream fis = new FileInputStream(f);
            settings.load(fis);
            fis.close();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }


        String s = settings.getProperty("x_axis_linear", "true");
        s = settings.getProperty("y_axis_linear", "true");
        // Only the literal "false" switches the y axis to logarithmic. Any other value leaves it
        // linear.
        if (s.equals("false"))
        {
            yAxisLogActionPerformed(null);
        }
        Axis a = graphCanvas.getAxis();
        s = settings.getProperty("x_tic_font", "Arial-PLAIN-10");
        Font xTicFont = Font.decode(s);
        a.setTicFont(xTicFont, Axis.AXIS_X);
        s = settings.getProperty("y_tic_font", "Arial-PLAIN-10");
        Font yTicFont = Font.decode(s);
        a.setTicFont(yTicFont, Axis.AXIS_Y);
        s = settings.getProperty("x_title_font", "Arial-BOLD-18");
        Font xTitleFont = Font.decode(s);
        a.setTitleFont(xTitleFont, Axis.AXIS_X);
        s = settings.getProperty("y_title_font", "Arial-BOLD-18");
        Font yTitleFont = Font.decode(s);
        a.setTitleFont(yTitleFont, Axis.AXIS_Y);

        s = settings.getProperty("last_user_font", "Arial-PLAIN-10");
        lastUserFont = Font.decode(s);

        s = settings.getProperty("default_graph_width", "2.0");
        try
        {
            // A value that cannot be parsed keeps the current default width of 2.
            double d = Double.parseDouble(s);
            defaultWidth = d;
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        s = settings.getProperty("vertical_divider_loc");
        // The divider is moved only when a position was stored. A stored value that is not an
        // integer throws NumberFormatException out of this method.
        if (s != null)
        {
            jSplitPane1.setDividerLocation(Integer.parseInt(s));
        }
    }

	boolean iterating = false;
	
	boolean isClick = true;
	
	/** Keeps track of target's current offset value. */
	double targetEcalOffs = 0.0;
	/** Keeps track of target's current slope value. */
	double targetEcalSlope = 0.0;
	/** Keeps track of target's original offset value. */
	double targetOrigOffs = 0.0;
	/** Keeps track of target's original slope value. */
	double targetOrigSlope = 0.0;
	
	JColorChooser jcc;
	JDialog dialog;
	Object selectedObj;
	
	int prevTool = TOOL_SELECT;
	//For dealing with the xor stuff:
	// previous point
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
	private JToggleButton grabFitRange;
	private JComboBox graphsCombobox;
	private JTextField origOffsField;
	private JTextField origSlopeField;
	private JToggleButton panButton;
	private JToggleButton selectButton;
	private JToggleButton eraseButton;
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
		if (atool == TOOL_SELECT)
		{
			selectButton.setSelected(true);
			tool = atool;
		}
		else if (atool == TOOL_TEXT)
		{
			addTextButton.setSelected(true);
			tool = atool;
		}
		else if (atool == TOOL_LINE)
		{
			addLineButton.setSelected(true);
			tool = atool;
		}
	}
	
	
	boolean first = true;
	
	XYGraph cur = null;
	/** Graphs to nodes mapping. */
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
			a.setTitle("Energy (MeV)", Axis.AXIS_X);
			xAxisTitleField.setText("Energy (MeV)");
			a.setTitle("Counts", Axis.AXIS_Y);
			yAxisTitleField.setText("Counts");
			graphCanvas.getAxis().setMinMax(graph.getXmin(), graph.getYmin(), graph.getXmax(), graph.getYmax());
			xMinField.setText(format.format(graph.getXmin()));
			xMaxField.setText(format.format(graph.getXmax()));
			yMinField.setText(format.format(graph.getYmin()));
			yMaxField.setText(format.format(graph.getYmax()));
			a.setLogarithmic(true, Axis.AXIS_Y);
		}
		
		Axis a = graphCanvas.getAxis();
		a.setLogarithmic(true, Axis.AXIS_Y);
		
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
		if (first) residualCanvas.getAxis().setDrawTicks(false, Axis.AXIS_X);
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
	
	/** The target spectrum of the fit.
	 */
	XYGraph target = null;
	
	ArrayList simGraphs = new ArrayList();
	
	boolean search = false;
	
	public void addGraph(Graph graph, boolean genColor)
	{
		// During a search, graphs are gathered in simGraphs instead of being drawn.
		if (search) simGraphs.add(graph);
		else addGraph(graph, genColor, false);
	}
	
	//tool dialog params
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
	// These are for preserving state between methods:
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
			if (toolCoordinates == CS_MODEL)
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
		ax = graphCanvas.getAxis().getValueForAxisCoordinate(((x - graphCanvas.getXInset())), Axis.AXIS_X);
		int al = graphCanvas.getAxis().getLocation().y;
		ay = graphCanvas.getAxis().getValueForAxisCoordinate(((al - y)), Axis.AXIS_Y);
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
        		eraseButton.setEnabled(false);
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
        		eraseButton.setEnabled(true);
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
		tool = TOOL_NONE;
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
		return xi + (int) canvas.getAxis().getAxisCoordinateForValue(dx, Axis.AXIS_X);
	}
	
	private int getScreenY(double vy, GraphCanvas canvas)
	{
		int yi = canvas.getYInset();
		int h = canvas.getHeight();
		// Screen y grows downward, so the axis coordinate is measured up from the bottom inset.
		return h - yi - (int) canvas.getAxis().getAxisCoordinateForValue(vy, Axis.AXIS_Y);
	}
	
	private double getValue(int y, GraphCanvas canvas)
	{
		Axis a = canvas.getAxis();
		// Inverse of getScreenY: turns a screen y back into a y axis value.
		int ay = canvas.getHeight() - canvas.getYInset() - y;
		return a.getValueForAxisCoordinate(ay, Axis.AXIS_Y);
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
		return a.getValueForAxisCoordinate((x - canvas.getXInset()), Axis.AXIS_X);
	}
	
	private DefaultMutableTreeNode getSelectedNode()
	{
		TreePath p = shapeSourceTree.getSelectionPath();
		// Throws NullPointerException when no tree node is selected.
		return (DefaultMutableTreeNode) p.getLastPathComponent();
	}
    

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JToggleButton acquireFitRange;
    private JToggleButton acquireFitRange1;
    private JToggleButton addRangeButton;
    private JToggleButton addShapeButton;
    private JMenuItem addSourceItem;
    private JLabel areaLabel;
    private JTextField binDepthField;
    private JRadioButton binRadioButton;
    private JLabel clearMemBtn;
    private JMenuItem clearSessionItem;
    private JLabel correction;
    private JLabel correction2;
    private JTextField correctionField;
    private ButtonGroup csButtonGroup;
    private JMenuItem deleteFolderItem;
    private JButton deleteGraphButton;
    private JMenuItem deleteShapeItem;
    private JLabel depthLabel;
    private Drawer drawer5;
    private JPanel ecalPanel;
    private Shelf ecalShelf;
    private JButton fitManualButton;
    private JPopupMenu fitShapesTablePopup;
    private JTextField graphTitleField;
    private HeaderLabel headerLabel1;
    private HeaderLabel headerLabel10;
    private HeaderLabel headerLabel11;
    private HeaderLabel headerLabel12;
    private HeaderLabel headerLabel13;
    private HeaderLabel headerLabel14;
    private HeaderLabel headerLabel15;
    private HeaderLabel headerLabel2;
    private HeaderLabel headerLabel3;
    private HeaderLabel headerLabel4;
    private HeaderLabel headerLabel5;
    private HeaderLabel headerLabel6;
    private HeaderLabel headerLabel8;
    private JCheckBox includeManualCheckbox;
    private JCheckBox jCheckBox1;
    private JDesktopPane jDesktopPane1;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JMenuBar jMenuBar1;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel12;
    private JPanel jPanel13;
    private JPanel jPanel14;
    private JPanel jPanel15;
    private JPanel jPanel16;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator10;
    private JSeparator jSeparator11;
    private JSeparator jSeparator12;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JSeparator jSeparator7;
    private JSeparator jSeparator8;
    private JSeparator jSeparator9;
    private JToolBar jToolBar1;
    private JToolBar jToolBar2;
    private JToolBar jToolBar3;
    private JRadioButton linRadioButton;
    private JTextField linStepsField;
    private JButton openBtn;
    // End of variables declaration//GEN-END:variables
    

    /**
     * Builds the whole component tree. Every component is constructed first and configured
     * afterwards, because several setup calls refer to components configured later (for example
     * setMaximizeComponent and setCanvas). Moving a constructor below its first use leaves a null
     * there.
     */
    private void initComponents() {

        // Button groups come first because radio and toggle buttons are added to them further
        // down. A button added to a group is exclusive with the other buttons in that group.
        rangeGroup = new javax.swing.ButtonGroup();
        typeGroup = new javax.swing.ButtonGroup();
        rangeGroup1 = new javax.swing.ButtonGroup();
        typeGroup1 = new javax.swing.ButtonGroup();
        toolsGroup = new javax.swing.ButtonGroup();
        csButtonGroup = new javax.swing.ButtonGroup();
        stepStyleGroup = new javax.swing.ButtonGroup();
        fitShapesTablePopup = new javax.swing.JPopupMenu();
        removeShapeItem = new javax.swing.JMenuItem();
        removeAllShapesItem = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JSeparator();
        replaceWithCurrentItem = new javax.swing.JMenuItem();
        simulationResultsFrame1 = new SimulationResultsFrame();
        shapeTreePopup = new javax.swing.JPopupMenu();
        clearSessionItem = new javax.swing.JMenuItem();
        openShapeItem = new javax.swing.JMenuItem();
        saveShapeItem = new javax.swing.JMenuItem();
        addSourceItem = new javax.swing.JMenuItem();
        refreshTreeItem = new javax.swing.JMenuItem();
        newFolderItem = new javax.swing.JMenuItem();
        deleteShapeItem = new javax.swing.JMenuItem();
        renameShapeItem = new javax.swing.JMenuItem();
        deleteFolderItem = new javax.swing.JMenuItem();
        renameFolderItem = new javax.swing.JMenuItem();

        jDesktopPane1 = new javax.swing.JDesktopPane();
        shapeFittingFrame = new javax.swing.JInternalFrame();
        jPanel7 = new javax.swing.JPanel();
        varInfoLabel = new javax.swing.JLabel();
        varHeaderLabel = new HeaderLabel();
        jPanel10 = new javax.swing.JPanel();
        jLabel26 = new javax.swing.JLabel();
        headerLabel10 = new HeaderLabel();
        linRadioButton = new javax.swing.JRadioButton();
        linStepsField = new javax.swing.JTextField();
        stepsLabel = new javax.swing.JLabel();
        jLabel21 = new javax.swing.JLabel();
        binRadioButton = new javax.swing.JRadioButton();
        binDepthField = new javax.swing.JTextField();
        depthLabel = new javax.swing.JLabel();
        jLabel27 = new javax.swing.JLabel();
        includeManualCheckbox = new javax.swing.JCheckBox();
        jLabel28 = new javax.swing.JLabel();
        searchButton = new javax.swing.JButton();
        jScrollPane4 = new javax.swing.JScrollPane();
        variableParamsTable = new javax.swing.JTable();
        parameterSearchFrame = new javax.swing.JInternalFrame();
        shelf1 = new Shelf();
        drawer5 = new Drawer();
        manualPanel = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        headerLabel5 = new HeaderLabel();
        openShapeBtn = new javax.swing.JLabel();
        saveShapeBtn = new javax.swing.JLabel();
        graphsCombobox = new javax.swing.JComboBox();
        clearMemBtn = new javax.swing.JLabel();
        jPanel8 = new javax.swing.JPanel();
        shapeCanvas = new org.lorvorio.visualization.graphs.GraphCanvas();
        miniControlWidgets1 = new MiniControlWidgets();
        jLabel15 = new javax.swing.JLabel();
        sfitMinField = new javax.swing.JTextField();
        jLabel16 = new javax.swing.JLabel();
        sfitMaxField = new javax.swing.JTextField();
        jLabel17 = new javax.swing.JLabel();
        acquireFitRange = new javax.swing.JToggleButton();
        jPanel15 = new javax.swing.JPanel();
        jScrollPane3 = new javax.swing.JScrollPane();
        fitShapesTable = new javax.swing.JTable();
        fitManualButton = new javax.swing.JButton();
        addShapeButton = new javax.swing.JToggleButton();
        jPanel16 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        shapeSourceTree = new javax.swing.JTree();
        headerLabel8 = new HeaderLabel();
        openFitSetBtn = new javax.swing.JLabel();
        saveFitSetBtn = new javax.swing.JLabel();
        headerLabel15 = new HeaderLabel();
        refreshBtn = new javax.swing.JLabel();
        removeShapeBtn = new javax.swing.JLabel();
        fittingPlotFrame = new javax.swing.JInternalFrame();
        jMenuBar1 = new javax.swing.JMenuBar();
        plotFileMenu = new javax.swing.JMenu();
        openTargetMenuItem = new javax.swing.JMenuItem();
        jSeparator8 = new javax.swing.JSeparator();
        saveFigMenuItem = new javax.swing.JMenuItem();
        plotViewMenu = new javax.swing.JMenu();
        propertiesPaneItem = new javax.swing.JCheckBoxMenuItem();
        viewToolbarItem = new javax.swing.JCheckBoxMenuItem();
        plotZoomMenu = new javax.swing.JMenu();
        zoomAllMenuItem = new javax.swing.JMenuItem();
        zoomRoiMenuItem = new javax.swing.JMenuItem();
        jSeparator9 = new javax.swing.JSeparator();
        zoomInMenuItem = new javax.swing.JMenuItem();
        zoomOutMenuItem = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        panRightItem = new javax.swing.JMenuItem();
        panLeftItem = new javax.swing.JMenuItem();
        plotGraphsMenu = new javax.swing.JMenu();
        plotAnnotationsMenu = new javax.swing.JMenu();
        jPanel14 = new javax.swing.JPanel();
        northPanel = new javax.swing.JPanel();
        jToolBar3 = new javax.swing.JToolBar();
        openBtn = new javax.swing.JButton();
        saveBtn = new javax.swing.JButton();
        printBtn = new javax.swing.JButton();
        pageSetupBtn = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        jToolBar2 = new javax.swing.JToolBar();
        zoomButton = new javax.swing.JToggleButton();
        panButton = new javax.swing.JToggleButton();
        evalButton = new javax.swing.JToggleButton();
        jSeparator5 = new javax.swing.JSeparator();
        jToolBar1 = new javax.swing.JToolBar();
        addTextButton = new javax.swing.JToggleButton();
        addLineButton = new javax.swing.JToggleButton();
        addTextTagButton = new javax.swing.JToggleButton();
        addLineTagButton = new javax.swing.JToggleButton();
        jSeparator7 = new javax.swing.JSeparator();
        selectButton = new javax.swing.JToggleButton();
        eraseButton = new javax.swing.JToggleButton();
        jSeparator6 = new javax.swing.JSeparator();
        antialiasingCheckbox = new javax.swing.JCheckBox();
        jPanel2 = new javax.swing.JPanel();
        jSplitPane1 = new javax.swing.JSplitPane();
        graphCanvas = new org.lorvorio.visualization.graphs.GraphCanvas();
        residualCanvas = new org.lorvorio.visualization.graphs.GraphCanvas();
        jScrollPane1 = new javax.swing.JScrollPane();
        rightPanel = new javax.swing.JPanel();
        drawer6 = new Drawer();
        jPanel3 = new javax.swing.JPanel();
        xRangeButton = new javax.swing.JRadioButton();
        xRangeAutoButton = new javax.swing.JRadioButton();
        xMinField = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        xMaxField = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        xRangeLabel = new HeaderLabel();
        yRangeButton = new javax.swing.JRadioButton();
        yRangeAutoButton = new javax.swing.JRadioButton();
        jLabel9 = new javax.swing.JLabel();
        yMinField = new javax.swing.JTextField();
        jLabel8 = new javax.swing.JLabel();
        yMaxField = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        yRangeLabel = new HeaderLabel();
        ecalShelf = new Shelf();
        ecalDrawer = new Drawer();
        jPanel13 = new javax.swing.JPanel();
        headerLabel12 = new HeaderLabel();
        headerLabel13 = new HeaderLabel();
        recalibrateButton = new javax.swing.JToggleButton();
        restoreEcalButton = new javax.swing.JToggleButton();
        jLabel22 = new javax.swing.JLabel();
        jLabel23 = new javax.swing.JLabel();
        jLabel24 = new javax.swing.JLabel();
        jLabel25 = new javax.swing.JLabel();
        curSlopeField = new javax.swing.JTextField();
        curOffsField = new javax.swing.JTextField();
        origSlopeField = new javax.swing.JTextField();
        origOffsField = new javax.swing.JTextField();
        ecalPanel = new javax.swing.JPanel();
        openEcalPropertiesLabel = new HeaderLabel();
        headerLabel14 = new HeaderLabel();
        restoreEcal = new javax.swing.JToggleButton();
        fitEnergyCalibrationOffsCheckbox = new javax.swing.JCheckBox();
        fitEnergyCalibrationSlopeCheckbox = new javax.swing.JCheckBox();
        shelf5 = new Shelf();
        drawer4 = new Drawer();
        jPanel12 = new javax.swing.JPanel();
        headerLabel3 = new HeaderLabel();
        jLabel18 = new javax.swing.JLabel();
        fitMinField = new javax.swing.JTextField();
        jLabel19 = new javax.swing.JLabel();
        fitMaxField = new javax.swing.JTextField();
        jLabel20 = new javax.swing.JLabel();
        acquireFitRange1 = new javax.swing.JToggleButton();
        regionsOfInterestPane = new javax.swing.JScrollPane();
        regionsOfInterestTable = new javax.swing.JTable();
        headerLabel11 = new HeaderLabel();
        addRangeButton = new javax.swing.JToggleButton();
        removeRegionButton = new javax.swing.JToggleButton();
        regionsPanel = new javax.swing.JPanel();
        openROIPropertiesLabel = new HeaderLabel();
        headerLabel2 = new HeaderLabel();
        grabFitRange = new javax.swing.JToggleButton();

        shelf4 = new Shelf();
        drawer1 = new Drawer();
        jPanel1 = new javax.swing.JPanel();
        xAxisTitleField = new javax.swing.JTextField();
        xTicsCheckbox = new javax.swing.JCheckBox();
        jLabel6 = new javax.swing.JLabel();
        xAxisLinear = new javax.swing.JRadioButton();
        xAxisLog = new javax.swing.JRadioButton();
        redoTicsX = new javax.swing.JButton();
        xTitleFontBtn = new javax.swing.JButton();
        redoTicsX1 = new javax.swing.JButton();
        jLabel10 = new javax.swing.JLabel();
        xAxisPanel = new javax.swing.JPanel();
        headerLabel1 = new HeaderLabel();
        openXPropertiesLabel = new HeaderLabel();
        shelf7 = new Shelf();
        drawer2 = new Drawer();
        jPanel5 = new javax.swing.JPanel();
        yAxisTitleField = new javax.swing.JTextField();
        yTicsCheckbox = new javax.swing.JCheckBox();
        jLabel11 = new javax.swing.JLabel();
        yAxisLinear = new javax.swing.JRadioButton();
        yAxisLog = new javax.swing.JRadioButton();
        redoTicsY = new javax.swing.JButton();
        yTitleFontBtn = new javax.swing.JButton();
        redoTicsY1 = new javax.swing.JButton();
        jLabel5 = new javax.swing.JLabel();
        yAxisPanel = new javax.swing.JPanel();
        openYPropertiesLabel = new HeaderLabel();
        headerLabel4 = new HeaderLabel();
        shelf8 = new Shelf();
        drawer3 = new Drawer();
        jPanel6 = new javax.swing.JPanel();
        colorPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        deleteGraphButton = new javax.swing.JButton();
        graphTitleField = new javax.swing.JTextField();
        jLabel12 = new javax.swing.JLabel();
        toFrontBtn = new javax.swing.JButton();
        widthField = new javax.swing.JTextField();
        jLabel13 = new javax.swing.JLabel();
        jLabel14 = new javax.swing.JLabel();
        jCheckBox1 = new javax.swing.JCheckBox();
        correction = new javax.swing.JLabel();
        correctionField = new javax.swing.JTextField();
        width = new javax.swing.JLabel();
        width2 = new javax.swing.JLabel();
        correction2 = new javax.swing.JLabel();
        toBackBtn = new javax.swing.JButton();
        graphPanel = new javax.swing.JPanel();
        headerLabel6 = new HeaderLabel();
        openGraphPropertiesLabel = new HeaderLabel();
        jPanel4 = new javax.swing.JPanel();
        selectionLabel = new javax.swing.JLabel();
        selectToolButton = new javax.swing.JToggleButton();
        infoToolButton = new javax.swing.JToggleButton();
        jSeparator10 = new javax.swing.JSeparator();
        navigationLabel = new javax.swing.JLabel();
        plotControlWidgets = new MiniControlWidgets();
        jSeparator11 = new javax.swing.JSeparator();
        selectedObjectLabel = new javax.swing.JLabel();
        graphsCombobox1 = new javax.swing.JComboBox();
        areaLabel = new javax.swing.JLabel();
        plotColorPanel = new javax.swing.JPanel();
        plotFillPanel = new javax.swing.JPanel();
        plotWidthPlusBtn = new javax.swing.JLabel();
        plotWidthMinusBtn = new javax.swing.JLabel();
        removeObjectBtn = new javax.swing.JLabel();
        jSeparator12 = new javax.swing.JSeparator();

        removeShapeItem.setText("Remove shape from fitting");
        removeShapeItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeShapeItemActionPerformed(evt);
            }
        });
        fitShapesTablePopup.add(removeShapeItem);

        removeAllShapesItem.setText("Remove all shapes");
        removeAllShapesItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeAllShapesItemActionPerformed(evt);
            }
        });
        fitShapesTablePopup.add(removeAllShapesItem);
        fitShapesTablePopup.add(jSeparator4);

        replaceWithCurrentItem.setText("Replace with current shape");
        replaceWithCurrentItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                replaceWithCurrentItemActionPerformed(evt);
            }
        });
        fitShapesTablePopup.add(replaceWithCurrentItem);

        // getResource returns null when the image is not on the classpath, and ImageIcon then
        // throws a NullPointerException. So every icon path in this method must exist under
        // /UI/images or construction fails.
        clearSessionItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/ClearSmall.png"))); // NOI18N
        clearSessionItem.setText("Clear session");
        clearSessionItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearSessionItemActionPerformed(evt);
            }
        });
        shapeTreePopup.add(clearSessionItem);

        openShapeItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/OpenSmall.png"))); // NOI18N
        openShapeItem.setText("Import a shape...");
        openShapeItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openShapeItemActionPerformed(evt);
            }
        });
        shapeTreePopup.add(openShapeItem);

        saveShapeItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/SaveSmall.png"))); // NOI18N
        saveShapeItem.setText("Save shape as...");
        // This item has no action listener, so choosing it does nothing.
        shapeTreePopup.add(saveShapeItem);

        addSourceItem.setText("Add a shape source");
        // This item has no action listener, so choosing it does nothing.
        shapeTreePopup.add(addSourceItem);

        refreshTreeItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/RefreshSmall.png"))); // NOI18N
        refreshTreeItem.setText("Refresh tree");
        refreshTreeItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshTreeItemActionPerformed(evt);
            }
        });
        shapeTreePopup.add(refreshTreeItem);

        newFolderItem.setText("New folder...");
        newFolderItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newFolderItemActionPerformed(evt);
            }
        });
        shapeTreePopup.add(newFolderItem);

        deleteShapeItem.setText("Delete shape file");
        deleteShapeItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteShapeItemActionPerformed(evt);
            }
        });
        shapeTreePopup.add(deleteShapeItem);

        renameShapeItem.setText("Rename shape file");
        renameShapeItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                renameShapeItemActionPerformed(evt);
            }
        });
        shapeTreePopup.add(renameShapeItem);

        deleteFolderItem.setText("Delete folder");
        deleteFolderItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteFolderItemActionPerformed(evt);
            }
        });
        shapeTreePopup.add(deleteFolderItem);

        renameFolderItem.setText("Rename folder");
        renameFolderItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                renameFolderItemActionPerformed(evt);
            }
        });
        shapeTreePopup.add(renameFolderItem);

        // BorderLayout so the desktop pane added at the end fills the whole panel.
        setLayout(new java.awt.BorderLayout());

        // shapeSourceTree is already constructed above, so initTree can use it. Its renderer and
        // listeners are attached only later, when it is configured further down.
        this.initTree();

        shapeFittingFrame.setIconifiable(true);
        shapeFittingFrame.setResizable(true);
        shapeFittingFrame.setTitle("Parameter searching");
        shapeFittingFrame.setFrameIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/SpectrumIcon.png"))); // NOI18N
        shapeFittingFrame.setVisible(true);

        rightPanel.setLayout(new TileLayout());

        // The FlowLayout wraps because the header label below is wider than this panel. The label
        // therefore sits on its own row under the info text.
        jPanel7.setPreferredSize(new java.awt.Dimension(527, 45));
        jPanel7.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        varInfoLabel.setText("Homogeneous source type is selected in the 'Source' page.");
        jPanel7.add(varInfoLabel);

        varHeaderLabel.setText(" Variable parameters for homogeneous source");
        varHeaderLabel.setPreferredSize(new java.awt.Dimension(1226, 15));
        jPanel7.add(varHeaderLabel);

        shapeFittingFrame.getContentPane().add(jPanel7, java.awt.BorderLayout.NORTH);

        jPanel10.setPreferredSize(new java.awt.Dimension(177, 129));
        jPanel10.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 1));

        // Labels 1000 pixels wide act as line breaks in this left-aligned FlowLayout. Each one
        // forces the following controls onto a new row. Their heights (3 or 1) set the vertical
        // gap.
        jLabel26.setPreferredSize(new java.awt.Dimension(1000, 3));
        jPanel10.add(jLabel26);

        headerLabel10.setText(" Stepping style");
        headerLabel10.setPreferredSize(new java.awt.Dimension(1071, 15));
        jPanel10.add(headerLabel10);

        // Linear stepping starts selected, so the binary depth field and its label start disabled.
        // Those two initial states must stay in step.
        stepStyleGroup.add(linRadioButton);
        linRadioButton.setSelected(true);
        linRadioButton.setText("Linear");
        linRadioButton.setOpaque(false);
        linRadioButton.setPreferredSize(new java.awt.Dimension(81, 21));
        linRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                linRadioButtonActionPerformed(evt);
            }
        });
        jPanel10.add(linRadioButton);

        // Three columns size the field for a short step count. It starts at 5.
        linStepsField.setColumns(3);
        linStepsField.setText("5");
        jPanel10.add(linStepsField);

        stepsLabel.setText("steps");
        jPanel10.add(stepsLabel);

        jLabel21.setPreferredSize(new java.awt.Dimension(1000, 1));
        jPanel10.add(jLabel21);

        stepStyleGroup.add(binRadioButton);
        binRadioButton.setText("Binary");
        binRadioButton.setPreferredSize(new java.awt.Dimension(82, 18));
        binRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                binRadioButtonActionPerformed(evt);
            }
        });
        jPanel10.add(binRadioButton);

        binDepthField.setColumns(3);
        binDepthField.setText("5");
        // Disabled to match the initial Linear selection above.
        binDepthField.setEnabled(false);
        jPanel10.add(binDepthField);

        depthLabel.setText("levels");
        depthLabel.setEnabled(false);
        jPanel10.add(depthLabel);

        jLabel27.setPreferredSize(new java.awt.Dimension(1000, 1));
        jPanel10.add(jLabel27);

        includeManualCheckbox.setText("Include shapes in predefined shape fitting");
        jPanel10.add(includeManualCheckbox);

        jLabel28.setPreferredSize(new java.awt.Dimension(1000, 1));
        jPanel10.add(jLabel28);

        searchButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/GoSmall.png"))); // NOI18N
        searchButton.setText("Search");
        searchButton.setAlignmentY(0.0F);
        // Search starts disabled. Some other code must enable it before a parameter search can
        // run.
        searchButton.setEnabled(false);
        searchButton.setPreferredSize(new java.awt.Dimension(280, 34));
        searchButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                searchButtonActionPerformed(evt);
            }
        });
        jPanel10.add(searchButton);

        shapeFittingFrame.getContentPane().add(jPanel10, java.awt.BorderLayout.SOUTH);

        jScrollPane4.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        jScrollPane4.setPreferredSize(new java.awt.Dimension(456, 206));

        // Fixed 7x6 grid of empty cells. Only columns 1, 3 and 4 accept edits. The header titles
        // are set for columns 3 and 4 only.
        variableParamsTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null}
            },
            new String [] {
                "", "", "", "Select", "Variate +-", ""
            }
        ) {
            // Indexed by column, so its length must equal the number of column titles. A column
            // added without an entry here makes isCellEditable throw
            // ArrayIndexOutOfBoundsException.
            boolean[] canEdit = new boolean [] {
                false, true, false, true, true, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        variableParamsTable.setGridColor(new java.awt.Color(204, 204, 204));
        variableParamsTable.setOpaque(false);
        variableParamsTable.setRowSelectionAllowed(false);
        // Called after setModel so it works on the final model and columns, not on the default
        // empty model.
        initTable(variableParamsTable);
        // Column reordering is off so view column indices stay equal to model indices, which the
        // canEdit lookup relies on.
        variableParamsTable.getTableHeader().setReorderingAllowed(false);
        jScrollPane4.setViewportView(variableParamsTable);

        shapeFittingFrame.getContentPane().add(jScrollPane4, java.awt.BorderLayout.CENTER);

        // A JDesktopPane has no layout manager, so each internal frame needs explicit bounds.
        // Without them a frame has zero size and is invisible even though setVisible(true) was
        // called.
        shapeFittingFrame.setBounds(540, 50, 470, 340);
        jDesktopPane1.add(shapeFittingFrame, javax.swing.JLayeredPane.DEFAULT_LAYER);

        parameterSearchFrame.setIconifiable(true);
        parameterSearchFrame.setResizable(true);
        parameterSearchFrame.setTitle("Predefined shape fitting");
        parameterSearchFrame.setFrameIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/SpectrumIcon.png"))); // NOI18N
        parameterSearchFrame.setVisible(true);

        shelf1.setMaximumSize(new java.awt.Dimension(305, 440));
        shelf1.setMinimumSize(new java.awt.Dimension(305, 40));
        shelf1.setPreferredSize(new java.awt.Dimension(305, 440));
        // Non-exclusive shelf: several drawers on it can be open at once.
        shelf1.setExclusive(false);
        shelf1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        drawer5.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // manualPanel is constructed but not yet configured at this point. It is set up right
        // below and then added to the drawer.
        drawer5.setMaximizeComponent(manualPanel);
        drawer5.setMaximumSize(new java.awt.Dimension(290, 420));
        drawer5.setMinimumSize(new java.awt.Dimension(290, 24));
        drawer5.setPreferredSize(new java.awt.Dimension(290, 420));
        // This layout is replaced a few lines below. The FlowLayout is the one in effect.
        drawer5.setLayout(new TileLayout(1, 1));
        drawer5.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                drawer5MouseClicked(evt);
            }
        });
        drawer5.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

        manualPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        drawer5.add(manualPanel);

        jPanel9.setMinimumSize(new java.awt.Dimension(290, 20));
        jPanel9.setOpaque(false);
        jPanel9.setPreferredSize(new java.awt.Dimension(290, 270));
        // Also replaced by the FlowLayout on the next line.
        jPanel9.setLayout(new TileLayout());
        jPanel9.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

        headerLabel5.setText(" Current shape");
        headerLabel5.setPreferredSize(new java.awt.Dimension(280, 16));
        jPanel9.add(headerLabel5);

        openShapeBtn.setBackground(new java.awt.Color(102, 102, 102));
        openShapeBtn.setForeground(new java.awt.Color(255, 255, 255));
        openShapeBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/OpenSmall.png"))); // NOI18N
        openShapeBtn.setToolTipText("Import a shape file and add it to the session");
        openShapeBtn.setPreferredSize(new java.awt.Dimension(18, 22));
        openShapeBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openShapeBtnMouseClicked(evt);
            }
        });
        jPanel9.add(openShapeBtn);

        saveShapeBtn.setBackground(new java.awt.Color(102, 102, 102));
        saveShapeBtn.setForeground(new java.awt.Color(255, 255, 255));
        saveShapeBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/SaveSmall.png"))); // NOI18N
        saveShapeBtn.setToolTipText("Save the current shape");
        // Saving is disabled until there is a current shape to save.
        saveShapeBtn.setEnabled(false);
        saveShapeBtn.setPreferredSize(new java.awt.Dimension(18, 22));
        saveShapeBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                saveShapeBtnMouseClicked(evt);
            }
        });
        jPanel9.add(saveShapeBtn);

        graphsCombobox.setToolTipText("Select a spectrum to edit");
        // Disabled until graphs are loaded.
        graphsCombobox.setEnabled(false);
        graphsCombobox.setPreferredSize(new java.awt.Dimension(220, 22));
        graphsCombobox.setRenderer(new ColorComboboxRenderer());
        graphsCombobox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                graphsComboboxActionPerformed(evt);
            }
        });
        jPanel9.add(graphsCombobox);

        clearMemBtn.setBackground(new java.awt.Color(102, 102, 102));
        clearMemBtn.setForeground(new java.awt.Color(255, 255, 255));
        clearMemBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/ClearSmall.png"))); // NOI18N
        clearMemBtn.setToolTipText("Clear the graphs from memory");
        // Disabled until graphs are loaded.
        clearMemBtn.setEnabled(false);
        clearMemBtn.setPreferredSize(new java.awt.Dimension(18, 22));
        clearMemBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                clearMemBtnMouseClicked(evt);
            }
        });
        jPanel9.add(clearMemBtn);

        jPanel8.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        jPanel8.setMaximumSize(new java.awt.Dimension(250, 158));
        jPanel8.setPreferredSize(new java.awt.Dimension(280, 130));
        jPanel8.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

        shapeCanvas.setBackground(new java.awt.Color(255, 255, 255));
        // The preferred size fits inside jPanel8: 280x130 minus the bevel border and the 1-pixel
        // flow gaps.
        shapeCanvas.setPreferredSize(new java.awt.Dimension(272, 120));
        org.lorvorio.visualization.graphs.Axis shapeCanvasAxis = new org.lorvorio.visualization.graphs.Axis();
        // The canvas has not been laid out yet, so getWidth and getHeight are 0 here. The axis
        // starts at 0x0 and takes its real size only after the canvas is sized.
        shapeCanvasAxis.setSize(shapeCanvas.getWidth(), shapeCanvas.getHeight());
        shapeCanvas.setAxis(shapeCanvasAxis);
        shapeCanvas.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                shapeCanvasMouseDragged(evt);
            }
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                shapeCanvasMouseMoved(evt);
            }
        });
        shapeCanvas.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseExited(java.awt.event.MouseEvent evt) {
                shapeCanvasMouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                shapeCanvasMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                shapeCanvasMouseReleased(evt);
            }
        });

        jPanel8.add(shapeCanvas);

        jPanel9.add(jPanel8);

        miniControlWidgets1.setCanvas(shapeCanvas);
        // Panning and zooming of the shape preview are limited to positive values on both axes.
        miniControlWidgets1.constrainToPositive(true, true);
        jPanel9.add(miniControlWidgets1);

        jLabel15.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel15.setText("[");
        jPanel9.add(jLabel15);

        sfitMinField.setBackground(new java.awt.Color(255, 255, 254));
        // The placeholder texts "min" and "max" are not numbers. Any code that reads these fields
        // must handle that text before the user enters a value.
        sfitMinField.setText("min");
        sfitMinField.setToolTipText("The lower bound of the region of interest");
        sfitMinField.setPreferredSize(new java.awt.Dimension(40, 16));
        sfitMinField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sfitMinFieldActionPerformed(evt);
            }
        });
        jPanel9.add(sfitMinField);

        jLabel16.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel16.setText(",");
        jPanel9.add(jLabel16);

        sfitMaxField.setBackground(new java.awt.Color(255, 255, 254));
        sfitMaxField.setText("max");
        sfitMaxField.setToolTipText("The upper bound of the region of interest");
        sfitMaxField.setPreferredSize(new java.awt.Dimension(40, 16));
        sfitMaxField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sfitMaxFieldActionPerformed(evt);
            }
        });
        jPanel9.add(sfitMaxField);

        jLabel17.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel17.setText("]");
        jPanel9.add(jLabel17);

        acquireFitRange.setFont(new java.awt.Font("Dialog", 0, 10));
        acquireFitRange.setText("Set range");
        acquireFitRange.setToolTipText("Define the region of interest for this shape");
        acquireFitRange.setPreferredSize(new java.awt.Dimension(80, 16));
        acquireFitRange.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                acquireFitRangeActionPerformed(evt);
            }
        });
        jPanel9.add(acquireFitRange);

        drawer5.add(jPanel9);

        // In AbsoluteConstraints, -1 means use the component's preferred width. The height is
        // fixed at 200.
        shelf1.add(drawer5, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 10, -1, 200));

        jPanel15.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        jPanel15.setPreferredSize(new java.awt.Dimension(100, 200));
        jPanel15.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jScrollPane3.setBackground(new java.awt.Color(255, 255, 255));
        jScrollPane3.setPreferredSize(new java.awt.Dimension(280, 110));

        // Starts with no rows. Rows are added when shapes are put into the fitting. The shape name
        // column is read-only, while Fixed and Group can be edited.
        fitShapesTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Shape", "Fixed", "Group"
            }
        ) {
            // Indexed by column, so its length must match the three column titles.
            boolean[] canEdit = new boolean [] {
                false, true, true
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        fitShapesTable.setGridColor(new java.awt.Color(204, 204, 204));
        fitShapesTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                fitShapesTableMouseClicked(evt);
            }
        });
        jScrollPane3.setViewportView(fitShapesTable);

        jPanel15.add(jScrollPane3, new org.netbeans.lib.awtextra.AbsoluteConstraints(4, 10, 260, 180));

        fitManualButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/GoSmall.png"))); // NOI18N
        fitManualButton.setText("Fit");
        fitManualButton.setToolTipText("Run the fitting with the selected shapes");
        // Fit starts disabled while the shape table is empty.
        fitManualButton.setEnabled(false);
        fitManualButton.setPreferredSize(new java.awt.Dimension(280, 36));
        fitManualButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fitManualButtonActionPerformed(evt);
            }
        });
        jPanel15.add(fitManualButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(4, 200, 260, -1));

        // All children of shelf1 use absolute coordinates. The frame is 900 wide, so the x
        // positions 10, 310 and 610 lay out three columns: tree, current shape and selected
        // shapes.
        shelf1.add(jPanel15, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 30, 270, 240));

        addShapeButton.setText("Add current shape to fitting -->");
        addShapeButton.setToolTipText("Add the current shape into the fitting");
        addShapeButton.setPreferredSize(new java.awt.Dimension(280, 18));
        addShapeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addShapeButtonActionPerformed(evt);
            }
        });
        shelf1.add(addShapeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 230, 290, 35));

        jPanel16.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        jPanel16.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        shapeSourceTree.setCellRenderer(new TreeRenderer());
        shapeSourceTree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                shapeSourceTreeValueChanged(evt);
            }
        });
        shapeSourceTree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                shapeSourceTreeMouseClicked(evt);
            }
        });
        jScrollPane2.setViewportView(shapeSourceTree);

        jPanel16.add(jScrollPane2, new org.netbeans.lib.awtextra.AbsoluteConstraints(3, 3, 280, 230));

        shelf1.add(jPanel16, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 290, 240));

        headerLabel8.setText(" Shapes selected for fitting");
        headerLabel8.setPreferredSize(new java.awt.Dimension(280, 16));
        shelf1.add(headerLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(660, 10, 200, -1));

        openFitSetBtn.setBackground(new java.awt.Color(102, 102, 102));
        openFitSetBtn.setForeground(new java.awt.Color(255, 255, 255));
        openFitSetBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/OpenSmall.png"))); // NOI18N
        openFitSetBtn.setToolTipText("Open a fit set");
        openFitSetBtn.setMinimumSize(new java.awt.Dimension(18, 16));
        openFitSetBtn.setPreferredSize(new java.awt.Dimension(18, 18));
        openFitSetBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openFitSetBtnMouseClicked(evt);
            }
        });
        shelf1.add(openFitSetBtn, new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 10, -1, -1));

        saveFitSetBtn.setBackground(new java.awt.Color(102, 102, 102));
        saveFitSetBtn.setForeground(new java.awt.Color(255, 255, 255));
        saveFitSetBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/SaveSmall.png"))); // NOI18N
        saveFitSetBtn.setToolTipText("Save the fit set");
        // Disabled until there is a fit set to save.
        saveFitSetBtn.setEnabled(false);
        saveFitSetBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                saveFitSetBtnMouseClicked(evt);
            }
        });
        shelf1.add(saveFitSetBtn, new org.netbeans.lib.awtextra.AbsoluteConstraints(640, 10, -1, -1));

        headerLabel15.setText(" Shape file browser");
        headerLabel15.setPreferredSize(new java.awt.Dimension(280, 16));
        shelf1.add(headerLabel15, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 270, -1));

        refreshBtn.setBackground(new java.awt.Color(102, 102, 102));
        refreshBtn.setForeground(new java.awt.Color(255, 255, 255));
        refreshBtn.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        refreshBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/RefreshSmall.png"))); // NOI18N
        refreshBtn.setToolTipText("Refresh the tree view");
        refreshBtn.setPreferredSize(new java.awt.Dimension(18, 16));
        refreshBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                refreshBtnMouseClicked(evt);
            }
        });
        shelf1.add(refreshBtn, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 10, -1, 16));

        removeShapeBtn.setBackground(new java.awt.Color(102, 102, 102));
        removeShapeBtn.setForeground(new java.awt.Color(255, 255, 255));
        removeShapeBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/DeleteSmall2.png"))); // NOI18N
        removeShapeBtn.setToolTipText("Remove the selected shape from the fitting");
        // Disabled until a row in the fit shapes table is selected.
        removeShapeBtn.setEnabled(false);
        removeShapeBtn.setPreferredSize(new java.awt.Dimension(18, 16));
        removeShapeBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                removeShapeBtnMouseClicked(evt);
            }
        });
        shelf1.add(removeShapeBtn, new org.netbeans.lib.awtextra.AbsoluteConstraints(860, 10, -1, -1));

        parameterSearchFrame.getContentPane().add(shelf1, java.awt.BorderLayout.CENTER);

        // Placed below the plot frame (y 20..320) and the parameter search frame (y 50..390), from
        // y 370 down.
        parameterSearchFrame.setBounds(100, 370, 900, 310);
        jDesktopPane1.add(parameterSearchFrame, javax.swing.JLayeredPane.DEFAULT_LAYER);

        fittingPlotFrame.setMaximizable(true);
        fittingPlotFrame.setResizable(true);
        fittingPlotFrame.setTitle("Fitting plot");
        fittingPlotFrame.setFrameIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/SpectrumIcon.png"))); // NOI18N
        fittingPlotFrame.setVisible(true);

        plotFileMenu.setText("File");
        // An ActionListener on a JMenu fires only in unusual cases. Opening a menu does not fire
        // it, so the items carry the real actions.
        plotFileMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                plotFileMenuActionPerformed(evt);
            }
        });

        openTargetMenuItem.setText("Open a fit target");
        openTargetMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openTargetMenuItemActionPerformed(evt);
            }
        });
        plotFileMenu.add(openTargetMenuItem);
        plotFileMenu.add(jSeparator8);

        saveFigMenuItem.setText("Save plot as figure");
        saveFigMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveFigMenuItemActionPerformed(evt);
            }
        });
        plotFileMenu.add(saveFigMenuItem);

        jMenuBar1.add(plotFileMenu);

        plotViewMenu.setText("View");

        propertiesPaneItem.setSelected(true);
        propertiesPaneItem.setText("Show properties pane");
        propertiesPaneItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                propertiesPaneItemActionPerformed(evt);
            }
        });
        plotViewMenu.add(propertiesPaneItem);

        viewToolbarItem.setSelected(true);
        viewToolbarItem.setText("Show toolbar");
        viewToolbarItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                viewToolbarItemActionPerformed(evt);
            }
        });
        plotViewMenu.add(viewToolbarItem);

        jMenuBar1.add(plotViewMenu);

        plotZoomMenu.setText("Zoom");
        // The whole Zoom menu starts disabled. Its items, including the comma accelerator, do
        // nothing until the menu is enabled.
        plotZoomMenu.setEnabled(false);

        zoomAllMenuItem.setText("Zoom all");
        zoomAllMenuItem.setToolTipText("Ensures that everything is visible");
        zoomAllMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                zoomAllMenuItemActionPerformed(evt);
            }
        });
        plotZoomMenu.add(zoomAllMenuItem);

        zoomRoiMenuItem.setText("Zoom to ROI");
        zoomRoiMenuItem.setToolTipText("Ensures that all regions of interest are visible");
        // Plain comma with no modifier key. It is active only while the menu is enabled.
        zoomRoiMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_COMMA, 0));
        zoomRoiMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                zoomRoiMenuItemActionPerformed(evt);
            }
        });
        plotZoomMenu.add(zoomRoiMenuItem);
        plotZoomMenu.add(jSeparator9);

        zoomInMenuItem.setText("Zoom in");
        zoomInMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                zoomInMenuItemActionPerformed(evt);
            }
        });
        plotZoomMenu.add(zoomInMenuItem);

        zoomOutMenuItem.setText("Zoom out");
        zoomOutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                zoomOutMenuItemActionPerformed(evt);
            }
        });
        plotZoomMenu.add(zoomOutMenuItem);
        plotZoomMenu.add(jSeparator1);

        panRightItem.setText("Pan right");
        panRightItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                panRightItemActionPerformed(evt);
            }
        });
        plotZoomMenu.add(panRightItem);

        panLeftItem.setText("Pan left");
        panLeftItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                panLeftItemActionPerformed(evt);
            }
        });
        plotZoomMenu.add(panLeftItem);

        jMenuBar1.add(plotZoomMenu);

        plotGraphsMenu.setText("Graphs");
        plotGraphsMenu.setEnabled(false);
        jMenuBar1.add(plotGraphsMenu);

        plotAnnotationsMenu.setEnabled(false);
        // This menu has no text set, so it takes no visible width until text is given.
        jMenuBar1.add(plotAnnotationsMenu);

        // The menu bar is added as an ordinary NORTH component instead of through setJMenuBar. It
        // therefore lays out like any other child of the content pane.
        fittingPlotFrame.getContentPane().add(jMenuBar1, java.awt.BorderLayout.NORTH);

        jPanel14.setLayout(new java.awt.BorderLayout());

        // A height of 1 is only the preferred size. The toolbars inside still decide the row
        // height that is actually visible.
        northPanel.setPreferredSize(new java.awt.Dimension(1301, 1));
        northPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        // Non-floatable so the toolbars cannot be dragged out of this internal frame.
        jToolBar3.setFloatable(false);

        openBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/OpenIcon.png"))); // NOI18N
        openBtn.setText("Open a new target");
        openBtn.setToolTipText("Open a graph file and add the graph to the spectrums list.");
        openBtn.setBorderPainted(false);
        openBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openBtnActionPerformed(evt);
            }
        });
        jToolBar3.add(openBtn);

        saveBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/SaveIcon.png"))); // NOI18N
        saveBtn.setText("Save");
        saveBtn.setToolTipText("Save the selected graph into a file.");
        saveBtn.setBorderPainted(false);
        saveBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveBtnActionPerformed(evt);
            }
        });
        jToolBar3.add(saveBtn);

        printBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/PrintIcon.png"))); // NOI18N
        printBtn.setText("Print");
        printBtn.setToolTipText("Save the selected graph into a file.");
        printBtn.setBorderPainted(false);
        printBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printBtnActionPerformed(evt);
            }
        });
        jToolBar3.add(printBtn);

        pageSetupBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/PageSetupIcon.png"))); // NOI18N
        pageSetupBtn.setText("Page setup");
        pageSetupBtn.setBorderPainted(false);
        pageSetupBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pageSetupBtnActionPerformed(evt);
            }
        });
        jToolBar3.add(pageSetupBtn);

        northPanel.add(jToolBar3);

        jSeparator3.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator3.setPreferredSize(new java.awt.Dimension(6, 20));
        northPanel.add(jSeparator3);

        jToolBar2.setFloatable(false);

        // All nine tool toggles (zoom, pan, cursor, four annotation tools, edit, erase) share
        // toolsGroup. Only one plot tool can be active at a time.
        toolsGroup.add(zoomButton);
        zoomButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/ZoomIcon.png"))); // NOI18N
        zoomButton.setText("Zoom");
        zoomButton.setToolTipText("Zoom tool. Zooms the view of the graph in and out. (left / right mouse button)");
        zoomButton.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        zoomButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                zoomButtonActionPerformed(evt);
            }
        });
        jToolBar2.add(zoomButton);

        toolsGroup.add(panButton);
        panButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/HandIcon.png"))); // NOI18N
        panButton.setText("Pan");
        panButton.setToolTipText("Pan tool. Pans the view of the graph.");
        panButton.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        panButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                panButtonActionPerformed(evt);
            }
        });
        jToolBar2.add(panButton);

        toolsGroup.add(evalButton);
        evalButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/CursorIcon.png"))); // NOI18N
        evalButton.setText("Cursor");
        evalButton.setToolTipText("Cursor tool. Displays values in the graph.");
        evalButton.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        evalButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                evalButtonActionPerformed(evt);
            }
        });
        jToolBar2.add(evalButton);

        northPanel.add(jToolBar2);

        jSeparator5.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator5.setPreferredSize(new java.awt.Dimension(6, 20));
        northPanel.add(jSeparator5);

        jToolBar1.setFloatable(false);

        toolsGroup.add(addTextButton);
        addTextButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/TextIcon.png"))); // NOI18N
        addTextButton.setText("Add text object");
        addTextButton.setToolTipText("Text tool. Adds text.");
        addTextButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        addTextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addTextButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(addTextButton);

        toolsGroup.add(addLineButton);
        addLineButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/LineIcon.png"))); // NOI18N
        addLineButton.setText("Add line object ");
        addLineButton.setToolTipText("Line tool. Adds lines.");
        addLineButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        addLineButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addLineButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(addLineButton);

        toolsGroup.add(addTextTagButton);
        addTextTagButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/TextTagIcon.png"))); // NOI18N
        addTextTagButton.setText("Add text tag object ");
        addTextTagButton.setToolTipText("Adds a text tag into the plot range.");
        addTextTagButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        addTextTagButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addTextTagButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(addTextTagButton);

        toolsGroup.add(addLineTagButton);
        addLineTagButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/LineTagIcon.png"))); // NOI18N
        addLineTagButton.setText("Add line tag object ");
        addLineTagButton.setToolTipText("Adds a line tag into the plot range.");
        addLineTagButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        addLineTagButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addLineTagButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(addLineTagButton);

        jSeparator7.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator7.setPreferredSize(new java.awt.Dimension(6, 20));
        jToolBar1.add(jSeparator7);

        toolsGroup.add(selectButton);
        selectButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/SelectIcon.png"))); // NOI18N
        selectButton.setText("Edit object");
        selectButton.setToolTipText("Select and edit objects such as lines, text and tags.");
        selectButton.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        selectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(selectButton);

        toolsGroup.add(eraseButton);
        eraseButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/EraseIcon.png"))); // NOI18N
        eraseButton.setText("Erase object");
        eraseButton.setToolTipText("Erase objects, such as lines, text and tags.");
        eraseButton.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        eraseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                eraseButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(eraseButton);

        northPanel.add(jToolBar1);

        jSeparator6.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator6.setPreferredSize(new java.awt.Dimension(6, 20));
        northPanel.add(jSeparator6);

        antialiasingCheckbox.setText("Antialiasing");
        antialiasingCheckbox.setToolTipText("Toggles antialiasing.");
        antialiasingCheckbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                antialiasingCheckboxActionPerformed(evt);
            }
        });
        northPanel.add(antialiasingCheckbox);

        jPanel14.add(northPanel, java.awt.BorderLayout.NORTH);

        jPanel2.setLayout(new java.awt.BorderLayout());

        // Vertical split: the residual canvas is the top component and the main graph is the
        // bottom one. The divider sits 80 pixels from the top and is 3 pixels thick.
        jSplitPane1.setDividerLocation(80);
        jSplitPane1.setDividerSize(3);
        jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

        graphCanvas.setBackground(new java.awt.Color(255, 255, 255));
        org.lorvorio.visualization.graphs.Axis graphCanvasAxis = new org.lorvorio.visualization.graphs.Axis();
        graphCanvasAxis.setSize(graphCanvas.getWidth(), graphCanvas.getHeight());
        graphCanvas.setAxis(graphCanvasAxis);
        // Starts off to match the unchecked Antialiasing box.
        graphCanvas.setAntialiasingEnabled(false);
        graphCanvas.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                graphCanvas_handleMouseDragged(evt);
            }
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                graphCanvasMouseMoved(evt);
            }
        });
        graphCanvas.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                graphCanvasKeyPressed(evt);
            }
        });
        graphCanvas.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                graphCanvas_handleMouseClicked(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                graphCanvasMouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                graphCanvas_handleMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                graphCanvas_handleMouseReleased(evt);
            }
        });

        // In a vertical split, the right component is the bottom pane.
        jSplitPane1.setRightComponent(graphCanvas);

        residualCanvas.setBackground(new java.awt.Color(255, 255, 255));
        // AtanAxis replaces the default Axis for the residual plot, unlike the two other canvases.
        org.lorvorio.visualization.graphs.Axis residualAxis = new AtanAxis();
        residualAxis.setSize(residualCanvas.getWidth(), residualCanvas.getHeight());
        residualCanvas.setAxis(residualAxis);
        residualAxis.setMinMax(0.0, -1000.0, 10.0, 1000.0);
        // Fixed tic positions on axis index 1: two below zero and two above it. No tic is drawn at
        // the origin.
        double[] atanTics = {-5, -1, 1, 5};
        residualAxis.setTics(atanTics, Axis.AXIS_Y);
        residualAxis.setDrawOriginTick(false);
        // Axis index 1 gets the "Residual" title. The title of axis index 0 is hidden.
        residualAxis.setTitle("Residual", Axis.AXIS_Y);
        residualAxis.setTitleFont(new java.awt.Font("Arial", 1, 12), Axis.AXIS_Y);
        residualAxis.setDrawTitle(false, Axis.AXIS_X);

        jSplitPane1.setTopComponent(residualCanvas);

        jPanel2.add(jSplitPane1, java.awt.BorderLayout.CENTER);

        // A maximum height of 32767 (Short.MAX_VALUE) lets the sidebar grow to any height. The
        // width stays capped at 280.
        jScrollPane1.setMaximumSize(new java.awt.Dimension(280, 32767));
        jScrollPane1.setMinimumSize(new java.awt.Dimension(80, 23));
        jScrollPane1.setPreferredSize(new java.awt.Dimension(280, 752));

        rightPanel.setAutoscrolls(true);
        rightPanel.setMinimumSize(new java.awt.Dimension(220, 640));
        rightPanel.setPreferredSize(new java.awt.Dimension(220, 400));
        // Replaced on the next line. The left-aligned FlowLayout stacks the shelves.
        rightPanel.setLayout(new TileLayout());
        rightPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanel3.setMaximumSize(new java.awt.Dimension(254, 390));
        jPanel3.setMinimumSize(new java.awt.Dimension(254, 390));
        jPanel3.setPreferredSize(new java.awt.Dimension(240, 120));
        // Null layout: every child below needs its own setBounds call, or it stays 0x0 and
        // invisible.
        jPanel3.setLayout(null);

        // The X range buttons and the Y range buttons use separate groups, so each axis keeps its
        // own Range/Auto choice.
        rangeGroup.add(xRangeButton);
        xRangeButton.setText("Range");
        xRangeButton.setToolTipText("Specify the range of x-axis to display");
        xRangeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xRangeButtonActionPerformed(evt);
            }
        });
        jPanel3.add(xRangeButton);
        xRangeButton.setBounds(20, 20, 70, 20);

        rangeGroup.add(xRangeAutoButton);
        // Auto starts selected, so the min and max fields below start disabled. Both states must
        // stay in step.
        xRangeAutoButton.setSelected(true);
        xRangeAutoButton.setText("Auto");
        xRangeAutoButton.setToolTipText("Automatically determine the range to display.");
        xRangeAutoButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xRangeAutoButtonActionPerformed(evt);
            }
        });
        jPanel3.add(xRangeAutoButton);
        xRangeAutoButton.setBounds(20, 40, 110, 20);

        xMinField.setBackground(new java.awt.Color(255, 255, 254));
        xMinField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        xMinField.setText("min");
        xMinField.setToolTipText("The lower bound of the display range");
        xMinField.setEnabled(false);
        xMinField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xMinFieldActionPerformed(evt);
            }
        });
        jPanel3.add(xMinField);
        xMinField.setBounds(100, 20, 50, 20);

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel2.setText("[");
        jPanel3.add(jLabel2);
        jLabel2.setBounds(90, 20, 10, 20);

        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel4.setText(",");
        jPanel3.add(jLabel4);
        jLabel4.setBounds(150, 20, 10, 20);

        xMaxField.setBackground(new java.awt.Color(255, 255, 254));
        xMaxField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        xMaxField.setText("max");
        xMaxField.setToolTipText("The upper bound of the display range");
        xMaxField.setEnabled(false);
        xMaxField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xMaxFieldActionPerformed(evt);
            }
        });
        jPanel3.add(xMaxField);
        xMaxField.setBounds(160, 20, 50, 20);

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel3.setText("]");
        jPanel3.add(jLabel3);
        jLabel3.setBounds(210, 20, 10, 20);

        xRangeLabel.setText(" X-Axis plot range");
        jPanel3.add(xRangeLabel);
        xRangeLabel.setBounds(10, 3, 300, 14);

        rangeGroup1.add(yRangeButton);
        yRangeButton.setText("Range");
        yRangeButton.setToolTipText("Specify the range of y-axis to display");
        yRangeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yRangeButtonActionPerformed(evt);
            }
        });
        jPanel3.add(yRangeButton);
        yRangeButton.setBounds(20, 80, 70, 20);

        rangeGroup1.add(yRangeAutoButton);
        yRangeAutoButton.setSelected(true);
        yRangeAutoButton.setText("Auto");
        yRangeAutoButton.setToolTipText("Automatically determine the range to display.");
        yRangeAutoButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yRangeAutoButtonActionPerformed(evt);
            }
        });
        jPanel3.add(yRangeAutoButton);
        yRangeAutoButton.setBounds(20, 100, 100, 20);

        jLabel9.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel9.setText("[");
        jPanel3.add(jLabel9);
        jLabel9.setBounds(90, 80, 10, 20);

        yMinField.setBackground(new java.awt.Color(255, 255, 254));
        yMinField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        yMinField.setText("min");
        yMinField.setToolTipText("The lower bound of the display range");
        yMinField.setEnabled(false);
        yMinField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yMinFieldActionPerformed(evt);
            }
        });
        jPanel3.add(yMinField);
        yMinField.setBounds(100, 80, 50, 20);

        jLabel8.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel8.setText(",");
        jPanel3.add(jLabel8);
        jLabel8.setBounds(150, 80, 10, 20);

        yMaxField.setBackground(new java.awt.Color(255, 255, 254));
        yMaxField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        yMaxField.setText("max");
        yMaxField.setToolTipText("The upper bound of the display range");
        yMaxField.setEnabled(false);
        yMaxField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yMaxFieldActionPerformed(evt);
            }
        });
        jPanel3.add(yMaxField);
        yMaxField.setBounds(160, 80, 50, 20);

        jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel7.setText("]");
        jPanel3.add(jLabel7);
        jLabel7.setBounds(210, 80, 10, 20);

        yRangeLabel.setText(" Y-Axis plot range");
        jPanel3.add(yRangeLabel);
        yRangeLabel.setBounds(10, 63, 300, 14);

        drawer6.add(jPanel3);

        rightPanel.add(drawer6);

        ecalShelf.setMaximumSize(new java.awt.Dimension(305, 140));
        ecalShelf.setMinimumSize(new java.awt.Dimension(305, 140));
        ecalShelf.setPreferredSize(new java.awt.Dimension(244, 70));
        ecalShelf.setExclusive(false);
        // Null layout, so ecalDrawer gets explicit bounds right after it is added.
        ecalShelf.setLayout(null);

        ecalDrawer.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // Shows only ecalPanel while the drawer is minimized. Its 67-pixel height fits the header
        // and the two checkboxes.
        ecalDrawer.setMaximizeComponent(ecalPanel);
        ecalDrawer.setMaximumSize(new java.awt.Dimension(290, 250));
        ecalDrawer.setMinimumSize(new java.awt.Dimension(290, 67));
        ecalDrawer.setOpaque(false);
        ecalDrawer.setPreferredSize(new java.awt.Dimension(240, 67));
        ecalDrawer.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel13.setOpaque(false);
        jPanel13.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        headerLabel12.setText(" Current energy calibration");
        jPanel13.add(headerLabel12, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 10, 300, -1));

        headerLabel13.setText(" Original energy calibration");
        jPanel13.add(headerLabel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 100, 300, -1));

        recalibrateButton.setText("Recalibrate");
        recalibrateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                recalibrateButtonActionPerformed(evt);
            }
        });
        jPanel13.add(recalibrateButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 90, -1));

        restoreEcalButton.setText("Restore");
        restoreEcalButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                restoreEcalButtonActionPerformed(evt);
            }
        });
        jPanel13.add(restoreEcalButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 160, 90, -1));

        jLabel22.setText("Slope:");
        jPanel13.add(jLabel22, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 60, 20));

        jLabel23.setText("Offset:");
        jPanel13.add(jLabel23, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 60, 20));

        jLabel24.setText("Slope:");
        jPanel13.add(jLabel24, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, 60, 20));

        jLabel25.setText("Offset:");
        jPanel13.add(jLabel25, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 140, 60, 20));

        // The slope and offset fields all start at the same placeholder 0.01 until a target
        // calibration fills them in.
        curSlopeField.setText("0.01");
        jPanel13.add(curSlopeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 30, 60, -1));

        curOffsField.setText("0.01");
        jPanel13.add(curOffsField, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 50, 60, -1));

        // The original calibration is read-only. Only the current values can be edited.
        origSlopeField.setEditable(false);
        origSlopeField.setText("0.01");
        jPanel13.add(origSlopeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 120, 60, -1));

        origOffsField.setEditable(false);
        origOffsField.setText("0.01");
        jPanel13.add(origOffsField, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 140, 60, -1));

        // jPanel13 starts at y 60, below the 67-pixel minimized drawer's header area. So it shows
        // only when the drawer is expanded.
        ecalDrawer.add(jPanel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 220, 200));

        ecalPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        openEcalPropertiesLabel.setText(" +");
        openEcalPropertiesLabel.setFore(new java.awt.Color(153, 255, 153));
        openEcalPropertiesLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openEcalPropertiesLabelMouseClicked(evt);
            }
        });
        ecalPanel.add(openEcalPropertiesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 20, -1));

        headerLabel14.setText("Target energy calibration");
        headerLabel14.setDark(false);
        ecalPanel.add(headerLabel14, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 0, 130, -1));

        restoreEcal.setFont(new java.awt.Font("Dialog", 0, 10));
        restoreEcal.setText("Restore");
        restoreEcal.setToolTipText("Restore the original energy calibration");
        restoreEcal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                restoreEcalActionPerformed(evt);
            }
        });
        ecalPanel.add(restoreEcal, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 0, 70, 16));

        fitEnergyCalibrationOffsCheckbox.setText("Include energy calibration offset in fitting");
        fitEnergyCalibrationOffsCheckbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fitEnergyCalibrationOffsCheckboxActionPerformed(evt);
            }
        });
        ecalPanel.add(fitEnergyCalibrationOffsCheckbox, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 15, 270, -1));

        fitEnergyCalibrationSlopeCheckbox.setText("Include energy calibration slope in fitting");
        // This checkbox has no action listener, unlike the offset checkbox. Its state can only be
        // read when it is needed.
        ecalPanel.add(fitEnergyCalibrationSlopeCheckbox, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 35, 270, -1));

        ecalDrawer.add(ecalPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 5, 230, 60));

        ecalShelf.add(ecalDrawer);
        // Must come after add because the shelf has a null layout. 240x67 matches the drawer's
        // preferred size.
        ecalDrawer.setBounds(2, 2, 240, 67);

        rightPanel.add(ecalShelf);

        shelf5.setMaximumSize(new java.awt.Dimension(305, 140));
        shelf5.setMinimumSize(new java.awt.Dimension(305, 30));
        shelf5.setPreferredSize(new java.awt.Dimension(246, 30));
        shelf5.setExclusive(false);
        shelf5.setLayout(null);

        drawer4.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        drawer4.setMaximizeComponent(regionsPanel);
        drawer4.setMaximumSize(new java.awt.Dimension(250, 180));
        drawer4.setMinimumSize(new java.awt.Dimension(250, 24));
        drawer4.setOpaque(false);
        drawer4.setPreferredSize(new java.awt.Dimension(250, 24));
        drawer4.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel12.setOpaque(false);
        jPanel12.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        headerLabel3.setText(" Current Region");
        jPanel12.add(headerLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 10, 220, -1));

        jLabel18.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel18.setText("[");
        jPanel12.add(jLabel18, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 30, 10, 20));

        fitMinField.setBackground(new java.awt.Color(255, 255, 254));
        fitMinField.setText("min");
        fitMinField.setToolTipText("The lower bound of the display range");
        jPanel12.add(fitMinField, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 40, -1));

        jLabel19.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel19.setText(",");
        jPanel12.add(jLabel19, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 30, 10, 20));

        fitMaxField.setBackground(new java.awt.Color(255, 255, 254));
        fitMaxField.setText("max");
        fitMaxField.setToolTipText("The upper bound of the display range");
        jPanel12.add(fitMaxField, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 30, 40, -1));

        jLabel20.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel20.setText("]");
        jPanel12.add(jLabel20, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 30, 10, 20));

        acquireFitRange1.setText("Get");
        acquireFitRange1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                acquireFitRange1ActionPerformed(evt);
            }
        });
        jPanel12.add(acquireFitRange1, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 30, 50, -1));

        regionsOfInterestPane.setPreferredSize(new java.awt.Dimension(200, 200));

        // Both columns are read-only. Regions enter the table only through code, such as the
        // add-range and Set actions.
        regionsOfInterestTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Region start", "Region end"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        regionsOfInterestTable.setGridColor(new java.awt.Color(204, 204, 204));
        regionsOfInterestPane.setViewportView(regionsOfInterestTable);

        jPanel12.add(regionsOfInterestPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 80, 220, 70));

        headerLabel11.setText(" Currently selected regions");
        jPanel12.add(headerLabel11, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 60, 220, -1));

        addRangeButton.setText("->");
        addRangeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addRangeButtonActionPerformed(evt);
            }
        });
        jPanel12.add(addRangeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 30, 50, -1));

        removeRegionButton.setText("Remove");
        removeRegionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeRegionButtonActionPerformed(evt);
            }
        });
        // Shares its AbsoluteConstraints origin (0, 80) with the regions scroll pane, so the two
        // overlap.
        jPanel12.add(removeRegionButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 80, 60, -1));

        drawer4.add(jPanel12, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 270, 160));

        regionsPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        openROIPropertiesLabel.setText(" +");
        openROIPropertiesLabel.setFore(new java.awt.Color(153, 255, 153));
        openROIPropertiesLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openROIPropertiesLabelMouseClicked(evt);
            }
        });
        regionsPanel.add(openROIPropertiesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 20, -1));

        headerLabel2.setText(" Target regions of interest");
        headerLabel2.setDark(false);
        regionsPanel.add(headerLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 0, 150, -1));

        grabFitRange.setFont(new java.awt.Font("Dialog", 0, 10));
        grabFitRange.setText("Set");
        grabFitRange.setToolTipText("Acquire and add a region.");
        grabFitRange.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                grabFitRangeActionPerformed(evt);
            }
        });
        regionsPanel.add(grabFitRange, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 0, 50, 16));

        drawer4.add(regionsPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 5, 230, -1));

        shelf5.add(drawer4);
        // 24 pixels high: only the drawer header row shows until it is expanded.
        drawer4.setBounds(2, 2, 240, 24);

        rightPanel.add(shelf5);

        shelf4.setMaximumSize(new java.awt.Dimension(305, 100));
        shelf4.setMinimumSize(new java.awt.Dimension(305, 30));
        shelf4.setPreferredSize(new java.awt.Dimension(246, 30));
        shelf4.setExclusive(false);
        shelf4.setLayout(null);

        drawer1.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // xAxisPanel holds the X-axis header. It is what this drawer shows while
        // minimized.
        drawer1.setMaximizeComponent(xAxisPanel);
        drawer1.setMaximumSize(new java.awt.Dimension(290, 170));
        drawer1.setMinimumSize(new java.awt.Dimension(290, 24));
        drawer1.setPreferredSize(new java.awt.Dimension(290, 24));
        drawer1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel1.setOpaque(false);
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        xAxisTitleField.setBackground(new java.awt.Color(255, 255, 254));
        xAxisTitleField.setText("X-Axis");
        xAxisTitleField.setToolTipText("The title of the x-axis");
        xAxisTitleField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xAxisTitleFieldActionPerformed(evt);
            }
        });
        jPanel1.add(xAxisTitleField, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 10, 80, 20));

        xTicsCheckbox.setSelected(true);
        xTicsCheckbox.setText("Tics");
        xTicsCheckbox.setToolTipText("Display tics on the x-axis.");
        xTicsCheckbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xTicsCheckboxActionPerformed(evt);
            }
        });
        jPanel1.add(xTicsCheckbox, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 90, -1, -1));

        jLabel6.setText("Title");
        jPanel1.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, 20));

        typeGroup.add(xAxisLinear);
        xAxisLinear.setSelected(true);
        xAxisLinear.setText("Linear");
        xAxisLinear.setToolTipText("Use linear x-axis");
        xAxisLinear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xAxisLinearActionPerformed(evt);
            }
        });
        jPanel1.add(xAxisLinear, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, -1, 20));

        typeGroup.add(xAxisLog);
        xAxisLog.setText("Logarithmic");
        xAxisLog.setToolTipText("Use logarithmic x-axis");
        xAxisLog.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xAxisLogActionPerformed(evt);
            }
        });
        jPanel1.add(xAxisLog, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, -1, 20));

        redoTicsX.setText("+");
        redoTicsX.setToolTipText("Redraw the axis tics");
        redoTicsX.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                redoTicsXActionPerformed(evt);
            }
        });
        jPanel1.add(redoTicsX, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 110, -1, -1));

        xTitleFontBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/FontIcon.png"))); // NOI18N
        xTitleFontBtn.setToolTipText("Choose the font of the x-axis title.");
        xTitleFontBtn.setAlignmentX(1.0F);
        xTitleFontBtn.setAlignmentY(1.0F);
        xTitleFontBtn.setIconTextGap(0);
        xTitleFontBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xTitleFontBtnActionPerformed(evt);
            }
        });
        jPanel1.add(xTitleFontBtn, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 10, 24, 22));

        redoTicsX1.setText("-");
        redoTicsX1.setToolTipText("Redraw the axis tics");
        redoTicsX1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                redoTicsX1ActionPerformed(evt);
            }
        });
        jPanel1.add(redoTicsX1, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 110, -1, -1));

        jLabel10.setText("Tic size:");
        jPanel1.add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 113, -1, -1));

        drawer1.add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 150, 150));

        xAxisPanel.setPreferredSize(new java.awt.Dimension(227, 15));
        xAxisPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        headerLabel1.setText(" X-Axis properties");
        headerLabel1.setDark(false);
        xAxisPanel.add(headerLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 0, 210, -1));

        openXPropertiesLabel.setText(" +");
        openXPropertiesLabel.setFore(new java.awt.Color(153, 255, 153));
        openXPropertiesLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openXPropertiesLabelMouseClicked(evt);
            }
        });
        xAxisPanel.add(openXPropertiesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 20, -1));

        drawer1.add(xAxisPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 5, 230, -1));

        shelf4.add(drawer1);
        // Only the 24-pixel header row shows until the drawer is expanded.
        drawer1.setBounds(2, 2, 240, 24);

        rightPanel.add(shelf4);

        shelf7.setMaximumSize(new java.awt.Dimension(305, 100));
        shelf7.setMinimumSize(new java.awt.Dimension(305, 30));
        shelf7.setPreferredSize(new java.awt.Dimension(244, 30));
        shelf7.setExclusive(false);
        shelf7.setLayout(null);

        drawer2.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        drawer2.setMaximizeComponent(yAxisPanel);
        drawer2.setMaximumSize(new java.awt.Dimension(290, 170));
        drawer2.setMinimumSize(new java.awt.Dimension(290, 24));
        drawer2.setPreferredSize(new java.awt.Dimension(250, 24));
        drawer2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel5.setOpaque(false);
        jPanel5.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        yAxisTitleField.setBackground(new java.awt.Color(255, 255, 254));
        yAxisTitleField.setText("Y-Axis");
        yAxisTitleField.setToolTipText("The title of the y-axis");
        yAxisTitleField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yAxisTitleFieldActionPerformed(evt);
            }
        });
        jPanel5.add(yAxisTitleField, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 10, 80, 20));

        yTicsCheckbox.setSelected(true);
        yTicsCheckbox.setText("Tics");
        yTicsCheckbox.setToolTipText("toolTipText\tDisplay tics on the y-axis.");
        yTicsCheckbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yTicsCheckboxActionPerformed(evt);
            }
        });
        jPanel5.add(yTicsCheckbox, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 90, -1, -1));

        jLabel11.setText("Title");
        jPanel5.add(jLabel11, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, 20));

        typeGroup1.add(yAxisLinear);
        yAxisLinear.setSelected(true);
        yAxisLinear.setText("Linear");
        yAxisLinear.setToolTipText("Use linear y-axis");
        yAxisLinear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yAxisLinearActionPerformed(evt);
            }
        });
        jPanel5.add(yAxisLinear, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, -1, 20));

        typeGroup1.add(yAxisLog);
        yAxisLog.setText("Logarithmic");
        yAxisLog.setToolTipText("Use logarithmic y-axis");
        yAxisLog.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yAxisLogActionPerformed(evt);
            }
        });
        jPanel5.add(yAxisLog, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, -1, 20));

        redoTicsY.setText("+");
        redoTicsY.setToolTipText("Redraw the axis tics");
        redoTicsY.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                redoTicsYActionPerformed(evt);
            }
        });
        jPanel5.add(redoTicsY, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 120, -1, -1));

        yTitleFontBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/FontIcon.png"))); // NOI18N
        yTitleFontBtn.setToolTipText("Choose the font of the y-axis title.");
        yTitleFontBtn.setAlignmentX(1.0F);
        yTitleFontBtn.setAlignmentY(1.0F);
        yTitleFontBtn.setIconTextGap(0);
        yTitleFontBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yTitleFontBtnActionPerformed(evt);
            }
        });
        jPanel5.add(yTitleFontBtn, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 10, 24, 22));

        redoTicsY1.setText("-");
        redoTicsY1.setToolTipText("Redraw the axis tics");
        redoTicsY1.setPreferredSize(new java.awt.Dimension(31, 36));
        redoTicsY1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                redoTicsY1ActionPerformed(evt);
            }
        });
        jPanel5.add(redoTicsY1, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 120, -1, -1));

        jLabel5.setText("Tic size:");
        jPanel5.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, -1, -1));

        drawer2.add(jPanel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 20, 160, 150));

        yAxisPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        openYPropertiesLabel.setText(" +");
        openYPropertiesLabel.setFore(new java.awt.Color(153, 255, 153));
        openYPropertiesLabel.setPreferredSize(new java.awt.Dimension(20, 16));
        openYPropertiesLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openYPropertiesLabelMouseClicked(evt);
            }
        });
        yAxisPanel.add(openYPropertiesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 20, -1));

        headerLabel4.setText(" Y-Axis properties");
        headerLabel4.setDark(false);
        headerLabel4.setPreferredSize(new java.awt.Dimension(195, 16));
        yAxisPanel.add(headerLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 0, 210, -1));

        drawer2.add(yAxisPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 5, 230, 16));

        shelf7.add(drawer2);
        // Only the 24-pixel header row shows until the drawer is expanded.
        drawer2.setBounds(2, 2, 240, 24);

        rightPanel.add(shelf7);

        shelf8.setMaximumSize(new java.awt.Dimension(305, 100));
        shelf8.setMinimumSize(new java.awt.Dimension(305, 40));
        shelf8.setPreferredSize(new java.awt.Dimension(244, 30));
        shelf8.setExclusive(false);
        shelf8.setLayout(null);

        drawer3.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // graphPanel holds the graph-properties header. It is what this drawer shows while
        // minimized.
        drawer3.setMaximizeComponent(graphPanel);
        drawer3.setMaximumSize(new java.awt.Dimension(290, 280));
        drawer3.setMinimumSize(new java.awt.Dimension(290, 24));
        drawer3.setPreferredSize(new java.awt.Dimension(290, 24));
        drawer3.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel6.setOpaque(false);
        jPanel6.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        colorPanel.setBackground(new java.awt.Color(0, 0, 0));
        colorPanel.setToolTipText("Choose the color of the selected spectrum");
        colorPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                colorPanelMouseClicked(evt);
            }
        });
        jPanel6.add(colorPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 40, 20, 20));

        jLabel1.setText("Color");
        jPanel6.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, -1, 20));

        deleteGraphButton.setText("Delete");
        deleteGraphButton.setToolTipText("Delete the selected spectrum");
        deleteGraphButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteGraphButtonActionPerformed(evt);
            }
        });
        jPanel6.add(deleteGraphButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 170, 90, -1));

        graphTitleField.setBackground(new java.awt.Color(255, 255, 254));
        graphTitleField.setToolTipText("The title of the selected spectrum");
        graphTitleField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                graphTitleFieldActionPerformed(evt);
            }
        });
        jPanel6.add(graphTitleField, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 10, 100, -1));

        jLabel12.setText("Title");
        jPanel6.add(jLabel12, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, 20));

        toFrontBtn.setText("To front");
        toFrontBtn.setToolTipText("Bring the selected spectrum to front. Superimposing it on all the other spectrums.");
        toFrontBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toFrontBtnActionPerformed(evt);
            }
        });
        jPanel6.add(toFrontBtn, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 200, 90, -1));

        widthField.setToolTipText("Set the stroke width of the selected spectrum");
        widthField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                widthFieldActionPerformed(evt);
            }
        });
        jPanel6.add(widthField, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 70, 40, -1));

        jLabel13.setText("Width");
        jPanel6.add(jLabel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, -1, 20));

        jLabel14.setText("Fill");
        jPanel6.add(jLabel14, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, -1, 20));

        jCheckBox1.setToolTipText("Display the spectrum as filled or outline");
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });
        jPanel6.add(jCheckBox1, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 100, 20, -1));

        correction.setText("Energy shift:");
        jPanel6.add(correction, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 140, -1, 20));

        correctionField.setBackground(new java.awt.Color(255, 255, 254));
        correctionField.setToolTipText("The title of the selected spectrum");
        correctionField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                correctionFieldActionPerformed(evt);
            }
        });
        jPanel6.add(correctionField, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 140, 40, -1));

        width.setText("Channel width:");
        jPanel6.add(width, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, -1, 20));

        width2.setText("10.667 keV");
        jPanel6.add(width2, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 120, 60, 20));

        correction2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        correction2.setText("MeV");
        jPanel6.add(correction2, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 140, 30, 20));

        toBackBtn.setText("To back");
        toBackBtn.setToolTipText("Bring the selected spectrum to front. Superimposing it on all the other spectrums.");
        toBackBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toBackBtnActionPerformed(evt);
            }
        });
        jPanel6.add(toBackBtn, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 230, 90, -1));

        // A height of 260 fits the last button at y 230. A width of -1 uses the panel's preferred
        // width.
        drawer3.add(jPanel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, -1, 260));

        graphPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        headerLabel6.setText(" Graph properties");
        headerLabel6.setDark(false);
        graphPanel.add(headerLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 0, 210, -1));

        openGraphPropertiesLabel.setText(" +");
        openGraphPropertiesLabel.setFore(new java.awt.Color(153, 255, 153));
        openGraphPropertiesLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openGraphPropertiesLabelMouseClicked(evt);
            }
        });
        graphPanel.add(openGraphPropertiesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 20, -1));

        drawer3.add(graphPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 5, 230, -1));

        shelf8.add(drawer3);
        // Only the 24-pixel header row shows until the drawer is expanded.
        drawer3.setBounds(2, 2, 240, 24);

        rightPanel.add(shelf8);

        jScrollPane1.setViewportView(rightPanel);

        // EAST keeps the properties sidebar at its preferred width of 280. The split pane in
        // CENTER takes the rest.
        jPanel2.add(jScrollPane1, java.awt.BorderLayout.EAST);

        jPanel14.add(jPanel2, java.awt.BorderLayout.CENTER);

        jPanel4.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel4.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 0));

        selectionLabel.setText("Selection:");
        // The status bar starts disabled. These labels and controls are enabled elsewhere once a
        // plot is present.
        selectionLabel.setEnabled(false);
        jPanel4.add(selectionLabel);

        selectToolButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/SelectSmall.png"))); // NOI18N
        selectToolButton.setBorderPainted(false);
        selectToolButton.setContentAreaFilled(false);
        selectToolButton.setEnabled(false);
        selectToolButton.setFocusPainted(false);
        selectToolButton.setPreferredSize(new java.awt.Dimension(20, 16));
        selectToolButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectToolButtonActionPerformed(evt);
            }
        });
        jPanel4.add(selectToolButton);

        infoToolButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/CursorSmall.png"))); // NOI18N
        infoToolButton.setBorderPainted(false);
        infoToolButton.setContentAreaFilled(false);
        infoToolButton.setEnabled(false);
        infoToolButton.setFocusPainted(false);
        infoToolButton.setPreferredSize(new java.awt.Dimension(20, 16));
        infoToolButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                infoToolButtonActionPerformed(evt);
            }
        });
        jPanel4.add(infoToolButton);

        jSeparator10.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator10.setPreferredSize(new java.awt.Dimension(4, 16));
        jPanel4.add(jSeparator10);

        navigationLabel.setText("Navigation:");
        navigationLabel.setEnabled(false);
        jPanel4.add(navigationLabel);

        plotControlWidgets.setEnabled(false);
        // Navigation buttons act on the main graph canvas and, like the shape preview, stay within
        // positive values.
        plotControlWidgets.setCanvas(graphCanvas);
        plotControlWidgets.constrainToPositive(true, true);
        jPanel4.add(plotControlWidgets);

        jSeparator11.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator11.setPreferredSize(new java.awt.Dimension(4, 16));
        jPanel4.add(jSeparator11);

        selectedObjectLabel.setText("Selected spectrum:");
        selectedObjectLabel.setEnabled(false);
        jPanel4.add(selectedObjectLabel);

        graphsCombobox1.setToolTipText("Select a spectrum to edit");
        graphsCombobox1.setEnabled(false);
        graphsCombobox1.setPreferredSize(new java.awt.Dimension(125, 19));
        graphsCombobox1.setRenderer(new ColorComboboxRenderer());
        graphsCombobox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                graphsCombobox1ActionPerformed(evt);
            }
        });
        jPanel4.add(graphsCombobox1);

        areaLabel.setEnabled(false);
        jPanel4.add(areaLabel);

        plotColorPanel.setBackground(new java.awt.Color(0, 0, 0));
        plotColorPanel.setToolTipText("Choose the color of the selected spectrum");
        plotColorPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                plotColorPanelMouseClicked(evt);
            }
        });
        jPanel4.add(plotColorPanel);

        plotFillPanel.setBackground(new java.awt.Color(102, 102, 102));
        plotFillPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        plotFillPanel.setToolTipText("Fill the spectrum");
        plotFillPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                plotFillPanelMouseClicked(evt);
            }
        });
        jPanel4.add(plotFillPanel);

        plotWidthPlusBtn.setBackground(new java.awt.Color(102, 102, 102));
        plotWidthPlusBtn.setForeground(new java.awt.Color(255, 255, 255));
        plotWidthPlusBtn.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        plotWidthPlusBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/PlusSmall.png"))); // NOI18N
        plotWidthPlusBtn.setToolTipText("Increase line width");
        // These width buttons have no mouse listener, unlike the other label buttons.
        plotWidthPlusBtn.setEnabled(false);
        plotWidthPlusBtn.setPreferredSize(new java.awt.Dimension(12, 16));
        jPanel4.add(plotWidthPlusBtn);

        plotWidthMinusBtn.setBackground(new java.awt.Color(102, 102, 102));
        plotWidthMinusBtn.setForeground(new java.awt.Color(255, 255, 255));
        plotWidthMinusBtn.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        plotWidthMinusBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/MinusSmall.png"))); // NOI18N
        plotWidthMinusBtn.setToolTipText("Decrease line width");
        plotWidthMinusBtn.setEnabled(false);
        plotWidthMinusBtn.setPreferredSize(new java.awt.Dimension(12, 16));
        jPanel4.add(plotWidthMinusBtn);

        removeObjectBtn.setBackground(new java.awt.Color(102, 102, 102));
        removeObjectBtn.setForeground(new java.awt.Color(255, 255, 255));
        removeObjectBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/DeleteSmall2.png"))); // NOI18N
        removeObjectBtn.setToolTipText("Remove the currently selected graph");
        removeObjectBtn.setEnabled(false);
        removeObjectBtn.setPreferredSize(new java.awt.Dimension(18, 16));
        removeObjectBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                removeObjectBtnMouseClicked(evt);
            }
        });
        jPanel4.add(removeObjectBtn);

        jSeparator12.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator12.setPreferredSize(new java.awt.Dimension(4, 16));
        jPanel4.add(jSeparator12);

        jPanel14.add(jPanel4, java.awt.BorderLayout.SOUTH);

        fittingPlotFrame.getContentPane().add(jPanel14, java.awt.BorderLayout.CENTER);

        // The plot frame sits at the upper left. The frames are placed by hand at fixed positions.
        fittingPlotFrame.setBounds(30, 20, 570, 300);
        jDesktopPane1.add(fittingPlotFrame, javax.swing.JLayeredPane.DEFAULT_LAYER);

        // The desktop pane fills this panel. All three internal frames live inside it.
        add(jDesktopPane1, java.awt.BorderLayout.CENTER);

    }

    private void viewToolbarItemActionPerformed(java.awt.event.ActionEvent evt) {
        if (viewToolbarItem.isSelected()) {
            jPanel4.setPreferredSize(new Dimension(jPanel4.getWidth(),20));
            jPanel14.doLayout();
            jPanel14.repaint();
            fittingPlotFrame.doLayout();
            fittingPlotFrame.repaint();
            fittingPlotFrame.setLocation(fittingPlotFrame.getX(),fittingPlotFrame.getY());
        }
        else {
            jPanel4.setPreferredSize(new Dimension(jPanel4.getWidth(),1));
            jPanel14.doLayout();
            jPanel14.repaint();
            fittingPlotFrame.doLayout();
            fittingPlotFrame.repaint();
            fittingPlotFrame.setLocation(fittingPlotFrame.getX(),fittingPlotFrame.getY());
        }
    }

    private void propertiesPaneItemActionPerformed(java.awt.event.ActionEvent evt) {
        if (propertiesPaneItem.isSelected()) {
            jScrollPane1.setPreferredSize(new Dimension(280,rightPanel.getHeight()));
            jPanel2.doLayout();
            rightPanel.doLayout();
            rightPanel.repaint();
            fittingPlotFrame.doLayout();
            fittingPlotFrame.repaint();
            fittingPlotFrame.setLocation(fittingPlotFrame.getX(),fittingPlotFrame.getY());
        }
        else {
            jScrollPane1.setPreferredSize(new Dimension(1,rightPanel.getHeight()));
            jPanel2.doLayout();
            rightPanel.doLayout();
            rightPanel.repaint();
            fittingPlotFrame.doLayout();
            fittingPlotFrame.repaint();
            fittingPlotFrame.setLocation(fittingPlotFrame.getX(),fittingPlotFrame.getY());
        }
    }

    private void panLeftItemActionPerformed(java.awt.event.ActionEvent evt) {
        Axis a = graphCanvas .getAxis();
        double m = a.getMin(Axis.AXIS_X);
        double M = a.getMax(Axis.AXIS_X);

        // Panning left stops once the lower x bound is below 0.4, so the view is not shifted far
        // below zero.
        if (m<0.4) return;

        // Each pan moves the view by one eighth of its width. Example: range 0 to 800 pans by 100.
        double panAmnt = (M-m)/8;
        a.setMinMax(m-panAmnt,M-panAmnt,Axis.AXIS_X);
        a.setTics();
        plotControlWidgets.setLogTics(Axis.AXIS_Y);
        graphCanvas .refresh();
        graphCanvas .repaint();
    }

    private void panRightItemActionPerformed(java.awt.event.ActionEvent evt) {
        Axis a = graphCanvas.getAxis();
        double m = a.getMin(Axis.AXIS_X);
        double M = a.getMax(Axis.AXIS_X);

        double panAmnt = (M-m)/8;
        a.setMinMax(m+panAmnt,M+panAmnt,Axis.AXIS_X);
        a.setTics();
        plotControlWidgets.setLogTics(Axis.AXIS_Y);
        graphCanvas.refresh();
        graphCanvas.repaint();
    }

    int zoomLevel = 1;
    double zoomAmnt = 0.5;

    private void zoomOutMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        Axis a = graphCanvas.getAxis();
        double xmin = a.getMin(Axis.AXIS_X);
        double xmax = a.getMax(Axis.AXIS_X);
        double ymin = a.getMin(Axis.AXIS_Y);
        double ymax = a.getMax(Axis.AXIS_Y);
        // Zoom step is one fifth of the current x width, applied to both x ends and the top of y;
        // y minimum is set to 0. Example: x 100 to 600 zooms out to 0 to 700.
        zoomAmnt = (xmax-xmin)/5;
        a.setMinMax(xmin-zoomAmnt,0.0,xmax+zoomAmnt,ymax+zoomAmnt);
        a.setTics();
        plotControlWidgets.setLogTics(Axis.AXIS_Y);
        zoomLevel--;
        graphCanvas.refresh();
        graphCanvas.repaint();
    }

    private void zoomInMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        Axis a = graphCanvas.getAxis();
        double xmin = a.getMin(Axis.AXIS_X);
        double xmax = a.getMax(Axis.AXIS_X);
        double ymin = a.getMin(Axis.AXIS_Y);
        double ymax = a.getMax(Axis.AXIS_Y);
        zoomAmnt = (xmax-xmin)/5;
        a.setMinMax(xmin+zoomAmnt,0.0,xmax-zoomAmnt,ymax-zoomAmnt);
        a.setTics();
        plotControlWidgets.setLogTics(Axis.AXIS_Y);
        graphCanvas.refresh();
        graphCanvas.repaint();
    }

    private void zoomRoiMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        // Reset y first so the ROI zoom starts from the automatic range; an empty ROI table leaves
        // only that reset.
        yRangeAutoButtonActionPerformed(null);
        if (regionsOfInterestTable.getRowCount() == 0) return;
        // Starting bounds for the search over the ROI rows: the smallest start in column 0 and the
        // largest end in column 1 give one span covering all regions.
        double min = 1000000;
        double max = -100;
        List l = graphCanvas.getGraphs();
        //определим границы ROI-промежутка
        for (int i=0; i<regionsOfInterestTable.getRowCount(); i++) {
            Double d = (Double)regionsOfInterestTable.getValueAt(i,0);
            double dd = d.doubleValue();
            if (dd<min) min=dd;
            d = (Double)regionsOfInterestTable.getValueAt(i,1);
            dd = d.doubleValue();
            if (dd>max) max=dd;
        }
        // With no data point inside the span, maxy stays -1 and the y axis is set to 0 to -1.
        double maxy = -1;
        for (int i=0; i<l.size(); i++) {
            XYGraph g = (XYGraph)l.get(i);
            double[] y = g.getY();
            double[] x = g.getX();
            //определим максимум Y в границах ROI
            for (int j=0; j<y.length; j++) {
                if (x[j]>=min && x[j] <=max && y[j] > maxy) maxy = y[j];
            }
        }
        //далее устанавливаем выбранные границы
        graphCanvas.getAxis().setMinMax(min,max,Axis.AXIS_X);
        graphCanvas.getAxis().setMinMax(0,maxy,Axis.AXIS_Y);
        plotControlWidgets.setLogTics(Axis.AXIS_Y);
        graphCanvas.getAxis().setTics();
        graphCanvas.refresh();
        graphCanvas.repaint();
    }

    private void zoomAllMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        xRangeAutoButtonActionPerformed(null);
        yRangeAutoButtonActionPerformed(null);
        graphCanvas.refresh();
        graphCanvas.repaint();
    }

    Point shapeTreeMouse;

    private void deleteShapeItemActionPerformed(java.awt.event.ActionEvent evt) {
        TreePath p = shapeSourceTree.getSelectionPath();
        String path = "../shapes";
        // Rebuilds the file-system folder from the tree path: components 0 and 1 (the root and the
        // "Aasi/shapes/" node) map to ../shapes, and the last component is the file itself, so
        // only the folders between them are appended. Example: root / Aasi/shapes/ / a / b / x.phd
        // gives ../shapes/a/b.
        for (int i=2; i < p.getPathCount()-1; i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode)p.getPathComponent(i);
            String str = (String)n.getUserObject();
            path+="/"+str;
        }
        String fName = ((File)getSelectedNode().getUserObject()).getName();
        File f = new File(path+"/"+fName);
        boolean status = f.delete();
        if (!status)
            Main.warnUser("Couldn't delete file "+path+"/"+fName);
        else {
            DefaultMutableTreeNode sel = getSelectedNode();
            // The index must be taken before remove, since after removal the parent no longer
            // reports the node's position.
            int[] indices = new int[]{sel.getParent().getIndex(sel)};

            DefaultMutableTreeNode selParent = (DefaultMutableTreeNode) sel.getParent();
            int index = selParent.getIndex(sel);
            selParent.remove(index);
            DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[]{sel};
            ((DefaultTreeModel)shapeSourceTree.getModel()).nodesWereRemoved(selParent, indices, nodes);
        }
    }

    private void removeDirRecursively(File dir) {
        File[] list = dir.listFiles();
        // listFiles gives null for a path that is not a readable directory; callers only pass a
        // folder that reported children. Contents are deleted depth first, because File.delete
        // fails on a non-empty directory.
        for (int i=0; i<list.length; i++) {
            if (list[i].isDirectory()) {
                removeDirRecursively(list[i]);
                list[i].delete();
            }
            else {
                // Deleted shape files are also dropped from the graph map and combobox so no
                // loaded graph refers to a removed file.
                graphs.remove(list[i]);
                graphsCombobox.removeItem(list[i]);
                list[i].delete();
            }
        }

    }

    private void deleteFolderItemActionPerformed(java.awt.event.ActionEvent evt) {
        TreePath p = shapeSourceTree.getSelectionPath();
        String path = "../shapes";
        for (int i=2; i < p.getPathCount()-1; i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode)p.getPathComponent(i);
            String str = (String)n.getUserObject();
            path+="/"+str;
        }
        DefaultMutableTreeNode sel = getSelectedNode();
        String fName = (String)sel.getUserObject();
        File f = new File(path+"/"+fName);
        // First try a plain delete, which succeeds only for an empty folder; a failure with
        // contents leads to asking before deleting the whole subtree.
        boolean status = f.delete();
        if (!status) {
            if (f.listFiles().length>0) {
                if (Main.askUser("Confirm folder deletion","Folder\n"+path+"/"+fName+"\nis not empty.\n Delete the whole subtree?")) {
                    removeDirRecursively(f);
                    f.delete();
                    int[] indices = new int[]{sel.getParent().getIndex(sel)};
                    DefaultMutableTreeNode selParent = (DefaultMutableTreeNode) sel.getParent();
                    int index = selParent.getIndex(sel);
                    selParent.remove(index);
                    DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[]{sel};
                    ((DefaultTreeModel)shapeSourceTree.getModel()).nodesWereRemoved(selParent, indices, nodes);                
                }
            }
        }
        else {
            int[] indices = new int[]{sel.getParent().getIndex(sel)};
            DefaultMutableTreeNode selParent = (DefaultMutableTreeNode) sel.getParent();
            int index = selParent.getIndex(sel);
            selParent.remove(index);
            DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[]{sel};
            ((DefaultTreeModel)shapeSourceTree.getModel()).nodesWereRemoved(selParent, indices, nodes);
        }
    }

    private void renameFolderItemActionPerformed(java.awt.event.ActionEvent evt) {
        TreePath p = shapeSourceTree.getSelectionPath();
        String path = "../shapes";
        for (int i=2; i < p.getPathCount()-1; i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode)p.getPathComponent(i);
            String str = (String)n.getUserObject();
            path+="/"+str;
        }
        String fName = (String)getSelectedNode().getUserObject();
        File f = new File(path+"/"+fName);
        final JDialog diag = new JDialog(Main.mainFrame,true);
        diag.getContentPane().add(new HeaderLabel(" New name for "+fName+" "),BorderLayout.NORTH);
        JTextField field = new JTextField(fName);
        field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                diag.dispose();
            }
        });
        diag.getContentPane().add(field,BorderLayout.CENTER);
        diag.setLocation(shapeTreeMouse);
        diag.setUndecorated(true);
        diag.pack();
        // The dialog is modal, so setVisible blocks until pressing Enter disposes it; the text is
        // read only after that.
        diag.setVisible(true);

        String newName = field.getText();
        File nf = new File(path+"/"+newName);
        // renameTo reports failure with false rather than an exception; the tree node is changed
        // only on success, so tree and disk stay in step.
        boolean status = f.renameTo(nf);
        if (!status)
            Main.warnUser("Can't rename the folder "+path+"/"+fName+" to "+path+"/"+newName);
        else
            getSelectedNode().setUserObject(newName);
        shapeSourceTree.repaint();
    }

    private void renameShapeItemActionPerformed(java.awt.event.ActionEvent evt) {
        TreePath p = shapeSourceTree.getSelectionPath();
        String path="../shapes";
        for (int i=2; i < p.getPathCount()-1; i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode)p.getPathComponent(i);
            String str = (String)n.getUserObject();
            path+="/"+str;
        }
        String fName = ((File)getSelectedNode().getUserObject()).getName();
        File f = new File(path+"/"+fName);
        final JDialog diag = new JDialog(Main.mainFrame,true);
        diag.getContentPane().add(new HeaderLabel(" New name for "+fName+" "),BorderLayout.NORTH);
        JTextField field = new JTextField(fName);
        field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                diag.dispose();
            }
        });
        diag.getContentPane().add(field,BorderLayout.CENTER);
        diag.setLocation(shapeTreeMouse);
        diag.setUndecorated(true);
        diag.pack();
        diag.setVisible(true);

        String newName = field.getText();
        File nf = new File(path+"/"+newName);
        boolean status = f.renameTo(nf);
        if (!status)
            Main.warnUser("Can't rename the shape "+f+" to "+nf);
        else
            getSelectedNode().setUserObject(nf);
        shapeSourceTree.repaint();
    }

    private void openShapeItemActionPerformed(java.awt.event.ActionEvent evt) {
        openShapeBtnMouseClicked(null);
    }

    private void newFolderItemActionPerformed(java.awt.event.ActionEvent evt) {
        DefaultMutableTreeNode n = getSelectedNode();
        {
            Object obj = n.getUserObject();
            if (obj instanceof String) {
                if (((String)obj).equals("Aasi/shapes/")) {
                    File newDir = new File("../shapes/New_folder");
                    newDir.mkdir();
                    DefaultMutableTreeNode newNode = new DefaultMutableTreeNode("New_folder");
                    files.add(newNode);
                    int[] indices = new int[]{files.getChildCount()-1};
                    ((DefaultTreeModel)shapeSourceTree.getModel()).nodesWereInserted(files, indices);
                }
                else {
                    String path = "../shapes";
                    TreePath p = shapeSourceTree.getSelectionPath();
                    // The new child's index equals the current child count, read before add, which
                    // is where add places it.
                    int[] indices = new int[]{n.getChildCount()};
                    // Unlike the delete and rename paths, the selected node is itself a folder
                    // here, so every component from index 2 to the end belongs in the path.
                    for (int i=2; i < p.getPathCount(); i++) {
                        DefaultMutableTreeNode nod = (DefaultMutableTreeNode)p.getPathComponent(i);
                        String str = (String)nod.getUserObject();
                        path+="/"+str;
                    }
                    path+="/New_folder";
                    File newDir = new File(path);
                    newDir.mkdir();
                    DefaultMutableTreeNode newNode = new DefaultMutableTreeNode("New_folder");
                    n.add(newNode);
                    ((DefaultTreeModel)shapeSourceTree.getModel()).nodesWereInserted(n, indices);
                }
            }
        }
    }

    private void refreshTreeItemActionPerformed(java.awt.event.ActionEvent evt) {
        refreshBtnMouseClicked(null);
    }

    private void clearSessionItemActionPerformed(java.awt.event.ActionEvent evt) {
        // loading stays true while items leave the combobox, and is cleared only after the tree
        // model has been notified.
        loading = true;
        int n = session.getChildCount();
        javax.swing.tree.TreeNode[] nodes = new javax.swing.tree.TreeNode[n];
        int[] indices = new int[n];
        int ind = 0;
        int cur = 0;
        for (int i=0; i<n; i++) {
            // Always reads child 0 because kept nodes are never removed ahead of it; cur counts
            // the kept nodes, and removal happens at index cur, so the loop walks the original
            // children in order while the list shrinks.
            DefaultMutableTreeNode nd = (DefaultMutableTreeNode)session.getChildAt(0);
            Object obj = nd.getUserObject();
            boolean found = false;
            for (int j=0; j<fitShapesTable.getRowCount(); j++) {
                // Comparison is by reference, so a session entry survives only if the very same
                // object sits in column 0 of the fit table; an equal but distinct object does not
                // count as in use.
                if (fitShapesTable.getValueAt(j,0) == obj) {
                    found = true;
                }
            }
            if (!found) {
                nodes[ind] = nd;
                // Indices recorded here are positions in the original child list, which is what
                // nodesWereRemoved expects, not positions after earlier removals.
                indices[ind] = i;
                ind++;
                Object o = graphs.get(obj);
                graphs.remove(obj);
                if (o != null)
                    graphsCombobox.removeItem(obj);
                session.remove(cur);
            }
            else
                cur++;
        }
        // Copy the first ind entries into exact-size arrays, because nodesWereRemoved takes one
        // index per removed node and the full-size arrays may have unused tail slots.
        int[] t = new int[ind];
        TreeNode[] nod = new TreeNode[ind];
        for (int i=0; i<t.length; i++) {
            t[i] = indices[i];
            nod[i] = nodes[i];
        }

        if (graphsCombobox.getItemCount()==0) {
            shapeCanvas.getGraphs().clear();
            shapeCanvas.getAnnotations(true).clear();
            shapeCanvas.refresh();
            shapeCanvas.repaint();
            graphsCombobox.setEnabled(false);
        }
        else {
            graphsComboboxActionPerformed(null);
        }
        
        ((DefaultTreeModel)shapeSourceTree.getModel()).nodesWereRemoved(session,t,nod);
        loading = false;
    }

    private void shapeSourceTreeMouseClicked(java.awt.event.MouseEvent evt) {
        // Only the right mouse button opens the context menu; the menu is rebuilt on each click
        // from the selected node's type.
        if (evt.getButton()!=MouseEvent.BUTTON3) return;
        shapeTreePopup.removeAll();
        TreePath p = shapeSourceTree.getSelectionPath();
        DefaultMutableTreeNode n = (DefaultMutableTreeNode)p.getLastPathComponent();
        {
            Object obj = n.getUserObject();
            if (obj instanceof String) {
                String str = (String)obj;
                if (str.equals("Session")) {
                    shapeTreePopup.add(clearSessionItem);
                    shapeTreePopup.add(openShapeItem);
                }
                else if (str.equals("Shape sources"))
                    shapeTreePopup.add(addSourceItem);
                else if (!str.equals("Database")) {
                    if (str.equals("Aasi/shapes/")) {
                        shapeTreePopup.add(newFolderItem);
                    }
                    else {
                        shapeTreePopup.add(newFolderItem);
                        shapeTreePopup.add(renameFolderItem);
                        shapeTreePopup.add(new JSeparator());
                        shapeTreePopup.add(deleteFolderItem);
                    }
                }
            }
        }
        {
            Object obj = n.getUserObject();
            if (obj instanceof File) {
                shapeTreePopup.add(renameShapeItem);
                shapeTreePopup.add(saveShapeItem);
                shapeTreePopup.add(new JSeparator());
                shapeTreePopup.add(deleteShapeItem);
            }
        }
        shapeTreePopup.add(new JSeparator());
        shapeTreePopup.add(refreshTreeItem);
        shapeTreePopup.show(shapeSourceTree,evt.getX(),evt.getY());
        // The popup's screen location is kept so the rename dialogs open where the menu was shown.
        shapeTreeMouse = shapeTreePopup.getLocationOnScreen();
    }

    private void clearMemBtnMouseClicked(java.awt.event.MouseEvent evt) {
        loading=true;
        int n = graphsCombobox.getItemCount();
        int ind = 0;
        for (int i=0; i<n; i++) {
            // ind only advances past kept items, so getItemAt(ind) always names the next unchecked
            // entry after earlier removals. HeaderLabel entries are always kept.
            Object o = graphsCombobox.getItemAt(ind);
            int c = fitShapesTable.getRowCount();
            boolean found = false;
            if (o instanceof HeaderLabel) {
                found = true;
            }
            for (int j=0; j< c && !found; j++) {
                // Reference comparison, as in clearing the session: only the exact object held by
                // the fit table keeps a graph in memory.
                if (fitShapesTable.getValueAt(j,0) == o) {
                    found = true;
                }
            }
            if (!found) {
                graphsCombobox.removeItem(o);
                graphs.remove(o);
            }
            else
                ind++;
        }

        graphsCombobox.repaint();
        if (graphsCombobox.getItemCount()==0) {
            graphsCombobox.setEnabled(false);
            shapeCanvas.getGraphs().clear();
            shapeCanvas.getAnnotations(true).clear();
            shapeCanvas.refresh();
            shapeCanvas.repaint();
            // loading is cleared before setSelectedIndex so the selection change is handled
            // normally, not ignored as part of the bulk removal.
            loading = false;
        }
        else {
            loading = false;
            graphsCombobox.setSelectedIndex(0);
        }
    }

    private void refreshBtnMouseClicked(java.awt.event.MouseEvent evt) {
        root.removeAllChildren();
        initTree();
    }

    private javax.swing.JMenuItem newFolderItem;

    private javax.swing.JMenuItem openShapeItem;

    private javax.swing.JCheckBoxMenuItem propertiesPaneItem;

    private javax.swing.JMenuItem refreshTreeItem;

    private javax.swing.JTable regionsOfInterestTable;

    private javax.swing.JMenuItem renameFolderItem;

    private javax.swing.JMenuItem renameShapeItem;

    private javax.swing.JPanel rightPanel;

    private javax.swing.JMenuItem saveShapeItem;

    private org.lorvorio.visualization.graphs.GraphCanvas shapeCanvas;

    private javax.swing.JPopupMenu shapeTreePopup;

    private javax.swing.JCheckBoxMenuItem viewToolbarItem;

    private XYGraph[] openShapes(File[] files, boolean addToGraphs) {
        XYGraph[] ret = new XYGraph[files.length];
        // One failing file stops the loop; entries after it stay null in the returned array, and
        // toolDisabled stays true.
        try {
            toolDisabled = true;
            for (int i=0; i<files.length; i++) {
                // Files with ".phd" anywhere in the name go through PhdReader and get a channel
                // width; all others are read as results files. Both readers must return x then y
                // as float arrays.
                if (files[i].getName().indexOf(".phd")!=-1) {
                    PhdReader reader = new PhdReader();
                    File file = files[i];
                    List l = reader.read(file.getCanonicalPath());
                    XYGraph g = new XYGraph(true);
                    g.setX((float[])l.get(0));
                    g.setY((float[])l.get(1));
                    g.setOffset(0.0);
                    g.setTitle(file.getName());
                    setWidth(g,reader.getChannelWidth());
                    ret[i] = g;
                    if (addToGraphs) addGraph(g,true);
                }
                else {
                    ResultsReader reader = new ResultsReader();
                    File file = files[i];
                    List l = reader.loadResults(file.getCanonicalPath());
                    XYGraph g = new XYGraph(true);
                    g.setX((float[])l.get(0));
                    g.setY((float[])l.get(1));
                    g.setOffset(0.0);
                    g.setTitle(file.getName());
                    ret[i] = g;
                    if (addToGraphs) addGraph(g,true);
                }
            }
        } catch (Exception ex) {
            Main.warnUser("Can't load file. Possibly wrong format.");
            ex.printStackTrace();
        }
        return ret;
    }


    
    /** Info panel for the fitted curves. */
    FittingResultsFrame fr = null;
    
    /** Last directories used by the open and save dialogs. */
    // shape saving and opening
    String chooserOpenHome = Main.workingDir;
    String chooserSaveHome = Main.workingDir;
    
    double xmaxx = 7.0;
    double xminx = 7.0;
    double ymaxx = 0;
            
    //---shape panel
    
    /** Old evaluated y. */
    /**
     * Positive infinity means no eval or text marker has been drawn yet; the first move therefore
     * skips the erase.
     */
    double ovy = Double.POSITIVE_INFINITY;
    double ovx = 0;
    private HeaderLabel openEcalPropertiesLabel;
    private JPanel plotColorPanel;
    private JToggleButton recalibrateButton;
    private JToggleButton removeRegionButton;
    private JLabel removeShapeBtn;
    private JToggleButton restoreEcal;
    private JToggleButton restoreEcalButton;
    private JLabel saveFitSetBtn;
    private JLabel saveShapeBtn;
    private JLabel width;
    private JLabel width2;

    private void shapeSourceTreeValueChanged(javax.swing.event.TreeSelectionEvent evt) {                                             
        // The loading flag stops combobox and tree events fired by the selection changes below
        // from re-entering this handler; every early return must clear it, or all later selections
        // are ignored.
        if(loading) return;
        loading=true;
        TreePath path = shapeSourceTree.getSelectionPath();
        if(path==null){
            loading=false;
            return;
        }
        DefaultMutableTreeNode n =
                (DefaultMutableTreeNode)
                path.getLastPathComponent();
        Object o=n.getUserObject();
        if(o==null) {
            loading=false;
            return;
        }
        // Nodes holding a HeaderLabel only show graphs that are already in the graphs table and
        // are never loaded from disk here.
        if(o instanceof HeaderLabel) {
           
            XYGraph g=(XYGraph)graphs.get(o);
            if(g==null) {
                loading=false;
                return;
            }
            graphsCombobox.setSelectedItem(o);
            setShape(g);
            
        } else if(o instanceof File) {
            // A File node is read from disk only the first time it is selected; after that its
            // graph comes from the graphs cache.
            if(graphs.get(o)==null){
                File f=(File)o;
                File[] files={f};
                XYGraph[] g = openShapes(files,false);
                // An unreadable file or one with no points is rejected before anything is cached,
                // so selecting it again tries the load again.
                if(g.length==0 || g[0].getX().length==0) {
                    loading=false;
                    Main.warnUser(f.getName()+" is not a valid shape file.");
                    return;
                }
                graphs.put(f,g[0]);
                graphsToNodes.put(g[0],n);
                setShape(g[0]);
                boolean found=false;
                // This loop never sets found, so the file is always added to the combobox on its
                // first load.
                for(int i = 0;i<graphsCombobox.getItemCount()&&!found;i++) {
                    graphsCombobox.getItemAt(i);
                }
                if(!found){
                    graphsCombobox.addItem(f);
                }
                graphsCombobox.setSelectedItem(f);
            } else {
                graphsCombobox.setSelectedItem(o);
                setShape((XYGraph)graphs.get(o));
            }
        }
        loading=false;
          
    }                                            
    

    private void setShape(XYGraph g) {
        saveShapeBtn.setEnabled(true);
        clearMemBtn.setEnabled(true);
        graphsCombobox.setEnabled(true);
        
        shapeCanvas.getGraphs().clear();
        shapeCanvas.getAnnotations(true).clear();
               
        if(g==null) {
            colorPanel.setBackground(java.awt.Color.black);
            graphTitleField.setText("");            
            return;
        }
        colorPanel.setBackground(g.getColor());
        graphTitleField.setText(g.getTitle());            
        widthField.setText(g.getStrokeWidth()+"");
        jCheckBox1.setSelected(g.isFilled());
        //set remaining offset value and display
        double of = g.getOffset();
        // A NaN offset marks a graph without an energy correction, so the correction and width
        // fields are hidden.
        if(!Double.isNaN(of)) {
            correctionField.setEnabled(true);
            correctionField.setText(of+"");
            correctionField.setVisible(true);
            correction.setVisible(true);
            correction2.setVisible(true);
            width.setVisible(true);
            width2.setVisible(true);
            double w = this.getWidth(g);
            // Truncates the width to three decimals, so 1.23456 keV is shown as 1.234 keV; a width
            // of 0 is shown as "n/a".
            w=((int)(w*1000))/1000.0;
            if(w!=0) {
                width2.setText(w+" keV");
            } else {
                width2.setText("n/a");
            }
        } else {
            correctionField.setVisible(false);
            correction.setVisible(false);
            correctionField.setText("");
            correction2.setVisible(false);
            width.setVisible(false);
            width2.setVisible(false);
            correction.setVisible(false);
        }        
              
        double[] y=g.getY();
        double[] x=g.getX();
        double ymax=g.getYmax();
        //find minx,maxx
        double level=5; //consider 5 to be not zeros
        int xmin=-1;
        int xmax=-1;
        for(int i = 0;i<y.length;i++) {
            if(y[i]>level&&xmin==-1) {
                xmin=i;
            } else if(y[i]>level) {
                xmax=i;
            }
        }
        if(xmin==-1) xmin=0;
        if(xmax==-1) xmax=y.length-1;
        this.xminx=x[xmin];
        // The canvas is started before the axis and graph are set on it, and is started only once.
        if(!shapeCanvas.isStarted()) {
            shapeCanvas.start();
        }
        this.xmaxx=x[xmax];
        this.ymaxx=g.getYmax();
                
        // The lower x limit is clamped at zero; the 0.1 margin is in the x units of the shape.
        shapeCanvas.getAxis().setMinMax(Math.max(0,this.xminx-0.1),0,this.xmaxx+0.1,ymax);                
        shapeCanvas.addGraph(g);                 
        shapeCanvas.getAxis().setTics(3);
        
        double[] range = (double[])graphsToRanges.get(g);
        if(range!=null) {
            double x1=range[0];
            double x2=range[1];
            // A stored range that begins at the graph's upper end or stops at its lower end gets
            // no highlight.
            if(x1==g.getXmax()||x2==g.getXmin()) {                
            } else {
                Rectangle2D rect=new Rectangle2D.Double();
                // The very large height makes the highlight cover the full y range whatever the
                // shape's ymax.
                rect.setRect(x1,0,x2-x1,10000000);
                
                shapeCanvas.addAnnotation(java.awt.Color.orange,true);
                shapeCanvas.addAnnotation(GraphCanvas.ANNOTATION_FILL,true);
                shapeCanvas.addAnnotation(rect,true);
                shapeCanvas.addAnnotation(GraphCanvas.ANNOTATION_STOP_FILL,true);
            }
        }  
        shapeCanvas.refresh();
        shapeCanvas.repaint();
    }

    private void removeObjectBtnMouseClicked(java.awt.event.MouseEvent evt) {                                             
          
        deleteGraphButtonActionPerformed(null);
        
        if(graphCanvas.getGraphs().size()==0){
            enablePlotToolbar(false);
        }
        
        
    }                                            

    private void infoToolButtonActionPerformed(java.awt.event.ActionEvent evt) {                                               
        // Selecting the tool that is already active does nothing, which keeps the button from
        // being darkened twice.
        if(tool==TOOL_EVAL) return;
        Color c = infoToolButton.getBackground();
        infoToolButton.setBackground(c.darker());
        selectToolButton.setBackground(c);
        tool=TOOL_EVAL;
        prev=null;
        plotControlWidgets.setSelectedTool(MiniControlWidgets.TOOL_NONE);
        graphCanvas.repaint();
        graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));                         
    }                                              

    private void graphsCombobox1ActionPerformed(java.awt.event.ActionEvent evt) {                                                
        if(loading) return;
        Graph g = getSelectedGraph(true);
        plotColorPanel.setBackground(g.getColor());
        plotFillPanel.setBackground(g.isFilled()?java.awt.Color.gray:selectionLabel.getBackground());
    }                                               

    private void plotColorPanelMouseClicked(java.awt.event.MouseEvent evt) {                                            
       colorPanelMouseClicked(evt);
       // fr starts as null, so this throws NullPointerException until a results frame has been
       // created.
       if(fr.isShowing())
            fr.repaint();
    }                                           

    private void plotFillPanelMouseClicked(java.awt.event.MouseEvent evt) {                                           

        Graph g = getSelectedGraph(true);
        g.setFilled(!g.isFilled());
        plotFillPanel.setBackground(g.isFilled()?java.awt.Color.gray:selectionLabel.getBackground());
        graphCanvas.refresh();
        graphCanvas.repaint();
    }                                          

    private void selectToolButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                 
        if(tool==TOOL_SELECT) return;
        Color c = selectToolButton.getBackground();
        selectToolButton.setBackground(c.darker());
        infoToolButton.setBackground(c);
        tool=TOOL_SELECT;
        prev=null;
        plotControlWidgets.setSelectedTool(MiniControlWidgets.TOOL_NONE);
        graphCanvas.repaint();
        graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));        
    }                                                

    private void saveFigMenuItemActionPerformed(java.awt.event.ActionEvent evt) {                                                
        saveBtnActionPerformed(null);
    }                                               

    private void openTargetMenuItemActionPerformed(java.awt.event.ActionEvent evt) {                                                   
        openBtnActionPerformed(null);
    }                                                  

    private void restoreEcalButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                  
                       
        restoreEcalButton.setSelected(false);        
        restoreEcalActionPerformed(null);
    }                                                 

    private void recalibrateButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                  
       recalibrateButton.setSelected(false);
       // The calibration fields hold keV values and are stored scaled by 1000; recalibrate gets
       // the field values back by dividing by 1000.
       this.targetEcalSlope=Double.parseDouble(curSlopeField.getText())*1000.0;
       this.targetEcalOffs=Double.parseDouble(curOffsField.getText())*1000.0;   
       recalibrate(target,targetEcalSlope/1000.0,targetEcalOffs/1000.0);
       graphCanvas.refresh();
       graphCanvas.repaint();
    }                                                 

    private void restoreEcalActionPerformed(java.awt.event.ActionEvent evt) {                                                  
       restoreEcal.setSelected(false);
        recalibrate(target,this.targetOrigSlope/1000.0,this.targetOrigOffs/1000.0);
       // The stored original is scaled by 1000 and truncated to whole units, then divided by 1e6,
       // giving the keV value to three decimals.
       curOffsField.setText((long)(targetOrigOffs*1000.0)/1000000.0+"");
       curSlopeField.setText((long)(targetOrigSlope*1000.0)/1000000.0+"");
        targetEcalOffs=targetOrigOffs;
        targetEcalSlope=targetOrigSlope;
        graphCanvas.refresh();
        residualCanvas.refresh();
        graphCanvas.repaint();
        residualCanvas.repaint();        
    }                                                 

    private void openEcalPropertiesLabelMouseClicked(java.awt.event.MouseEvent evt) {                                                     
        if(ecalDrawer.isMinimized()) {
            ecalShelf.maximize(ecalDrawer);
            openEcalPropertiesLabel.setText(" -");            
        } else {
            ecalShelf.minimize(ecalDrawer);
            openEcalPropertiesLabel.setText(" +");
        }
        
    }                                                    

    private void shapeCanvasMouseExited(java.awt.event.MouseEvent evt) {                                        
                                 
        // Only tools 8 and 9 draw an XOR marker; drawing it again at the last point erases it
        // before the pointer leaves the canvas.
        if(tool2==TOOL_FIT_RANGE||tool2==TOOL_GRAB_RANGE) {
            p=prev;
            drawEvalXor(p,ovx,ovy,shapeCanvas);        
            ovy=Double.NEGATIVE_INFINITY;
            prev=null;
        }         
        prev=null;
    }                                        



    private void fitEnergyCalibrationOffsCheckboxActionPerformed(java.awt.event.ActionEvent evt) {                                                                 
        
    }                                                                

    private void removeRegionButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                   
        removeRegionButton.setSelected(false);
        
        int ind = regionsOfInterestTable.getSelectedRow();
        if(ind==-1) return;
        
        DefaultTableModel d = (DefaultTableModel)regionsOfInterestTable.getModel();
        d.removeRow(ind);
        // All annotations are cleared and rebuilt from the remaining table rows, since the table
        // is the only record of the regions.
        graphCanvas.getAnnotations(true).clear();
        
        int n=regionsOfInterestTable.getRowCount();
        for(int i = 0;i<n;i++) {
            Rectangle2D.Double rect = new Rectangle2D.Double();
            double x1=((Double)regionsOfInterestTable.getValueAt(i,0)).doubleValue();
            double x2=((Double)regionsOfInterestTable.getValueAt(i,1)).doubleValue();
            rect.setRect(x1,0,x2-x1,10000);
            
            graphCanvas.addAnnotation(java.awt.Color.orange,true);
            graphCanvas.addAnnotation(GraphCanvas.ANNOTATION_FILL,true);
            graphCanvas.addAnnotation(rect,true);
            graphCanvas.addAnnotation(GraphCanvas.ANNOTATION_STOP_FILL,true);
        }
               
        coverResidual();
                        
        residualCanvas.refresh();
        residualCanvas.repaint();
        graphCanvas.refresh();
        graphCanvas.repaint();        
    }                                                  

    private void addRangeButtonActionPerformed(java.awt.event.ActionEvent evt) {                                               
         //handle first or last entries
        DefaultTableModel dtm=(DefaultTableModel)regionsOfInterestTable.getModel();
        String minStr=this.fitMinField.getText();
        String maxStr=this.fitMaxField.getText();
        // The "min" placeholder becomes 0 and "max" becomes the target's largest x; any other text
        // that is not a number throws NumberFormatException.
        if(fitMinField.getText().equals("min")) {
            minStr="0";
        }
        if(fitMaxField.getText().equals("max")) {
            maxStr=target.getXmax()+"";
        }
        Object[] row={new Double(minStr),
                      new Double(maxStr)};          
        dtm.addRow(row);
        //draw a rectangle in the annotations layer
        graphCanvas.getXInset();
        graphCanvas.getYInset();
        Rectangle2D.Double rect = new Rectangle2D.Double();
        //we need to fit rect's coordinates to this drawer's coordinate system
        int n=regionsOfInterestTable.getRowCount();
        // The region just added is the last table row, so only its rectangle is drawn; earlier
        // regions are already on the canvas.
        double x1=((Double)regionsOfInterestTable.getValueAt(n-1,0)).doubleValue();
        double x2=((Double)regionsOfInterestTable.getValueAt(n-1,1)).doubleValue();
        rect.setRect(x1,0,x2-x1,100000000);

        graphCanvas.addAnnotation(java.awt.Color.orange,true);
        graphCanvas.addAnnotation(GraphCanvas.ANNOTATION_FILL,true);
        graphCanvas.addAnnotation(rect,true);
        graphCanvas.addAnnotation(GraphCanvas.ANNOTATION_STOP_FILL,true);
        graphCanvas.refresh();
        graphCanvas.repaint();
        coverResidual();
                
        residualCanvas.refresh();        
        residualCanvas.repaint();
        tool=TOOL_NONE;
        prev=null;
        addRangeButton.setSelected(false);
    }                                              

    /** Adds the selected shape to the list of fit shapes.
     *
     */
    private void addShapeButtonActionPerformed(java.awt.event.ActionEvent evt) {                                               
                         
        Object key = graphsCombobox.getSelectedItem(); 
        
        DefaultTableModel dtm=(DefaultTableModel)fitShapesTable.getModel();
        // New rows default to false and 1 in the second and third columns, with the combobox item
        // as the key.
        Object[] row={key,new Boolean(false),new Integer(1)};
        dtm.addRow(row);
        saveFitSetBtn.setEnabled(true);
        this.addShapeButton.setSelected(false);
        removeShapeBtn.setEnabled(true);
        fitManualButton.setEnabled(true);
    }             
    
    /** Adds a file into a zip outstream.
     * @param name the name that the zip entry will have.
     * @param f the file to be read and filled in the zip.
     * @param zout the stream.
     * @param delete whether the file is deleted afterwards.
     */
    private void addFileToZip(String name, File f, ZipOutputStream zout, boolean delete) {
        try {
            ZipEntry entry = new ZipEntry(name);
            FileReader reader = new FileReader(f);
            BufferedReader buf = new BufferedReader(reader);
            zout.putNextEntry(entry);
            //--
            while(buf.ready()){
                char c = (char)buf.read();
                String s=c+"";
                zout.write(s.getBytes());        
            }
            zout.closeEntry();
            if(delete) {
                // With delete set, the source file is removed only after its entry has been
                // written and closed; if an exception is thrown, the file stays on disk.
                f.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void saveFitSetBtnMouseClicked(java.awt.event.MouseEvent evt) {                                           
        
        if(saveFitSetBtn.isEnabled()==false) return;
        try {
            toolDisabled = true;
            JFileChooser chooser = new JFileChooser();
            FileFilter fileFilter = new FileFilter() {
              public boolean accept(File f) {
                if (f.isDirectory()) return true;
                if (getExtension(f).equals("fit")) return true;
                return false;
              }

              public String getDescription() {
                  return "(.fit) AASI - SIKA Fit set.";
              }
            };
            chooser.addChoosableFileFilter(fileFilter);
            chooser.setCurrentDirectory(new File(chooserSaveHome));
            int returnVal = chooser.showSaveDialog(this);
            if(returnVal == JFileChooser.APPROVE_OPTION) {
                chooserSaveHome=chooser.getSelectedFile().getPath();
                Fitter fitter = new Fitter();
                FileOutputStream fos = new FileOutputStream(chooser.getSelectedFile());
                ZipOutputStream zout = new ZipOutputStream(fos);
                addManualShapes(fitter);
                addRegionsOfInterest(fitter);
                fitter.setFitTarget(target);
                // The fitter writes its inputs under sika_data with these prefixes; the zip
                // entries below read them back from those paths and drop the leading underscore in
                // the stored names.
                fitter.writeInputFiles("_FitTarget.phd","_FitShape","_FitInput.xml");
                addFileToZip("FitTarget.phd",new File("sika_data/_FitTarget.phd"),zout,true);
                addFileToZip("FitInput.xml",new File("sika_data/_FitInput.xml"),zout,true);
                for(int i = 0;i<fitShapesTable.getRowCount();i++) {
                    // Shape files are expected to be numbered by row of fitShapesTable, so the
                    // number of rows must match what writeInputFiles produced.
                    addFileToZip("FitShape-"+i+".graph",new File("sika_data/_FitShape-"+i+".graph"),zout,true);
                }
                zout.flush();
                zout.close();
            } else {
                return;                
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
    }                                          


  final int BUFFER = 2048;    
  /** Extracts the entries of the given zip file into files whose names
   * are prefixed with "_temp".
   * Returns the number of entries minus two, i.e. the number of shapes.
   */
  public int unzip(File f)  {
      int i = 0;
    try{
        
      BufferedOutputStream dest = null;
      FileInputStream fis = new FileInputStream(f);
      ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));      
      ZipEntry entry;      
      while((entry = zis.getNextEntry()) != null) {
         System.out.println("Extracting: " +entry);
         // entries must not escape the working directory
         if(entry.getName().contains("..")) continue;
         int count;
         byte data[] = new byte[BUFFER];
         // write the file to the disk
         FileOutputStream fos = new FileOutputStream("_temp"+entry.getName());
         dest = new BufferedOutputStream(fos, BUFFER);
         i++;
         // Reads the current entry in chunks of BUFFER bytes until read returns -1 at the end of
         // that entry, not at the end of the archive.
         while ((count = zis.read(data, 0, BUFFER)) != -1) {
            dest.write(data, 0, count);
         }
         dest.flush();
         dest.close();

      }
      zis.close();
    } catch(Exception e) {
        e.printStackTrace();
    }
    // Assumes the archive holds FitTarget.phd and FitInput.xml besides the shapes, so a set with 3
    // shapes has 5 entries and returns 3. Entries skipped for containing ".." are not counted, and
    // an unreadable archive gives -2, so the shape loop in openFitSetBtnMouseClicked then does
    // nothing.
    return i-2;
  }  
    
    
    private void openFitSetBtnMouseClicked(java.awt.event.MouseEvent evt) {                                           
        
         try {
            FitInputReader inReader = null;
            toolDisabled = true;
            JFileChooser chooser = new JFileChooser();
            FileFilter fileFilter = new FileFilter() {
              public boolean accept(File f) {
                if (f.isDirectory()) return true;
                if (getExtension(f).equals("fit")) return true;                
                return false;
              }

              public String getDescription() {
                  return "(.fit) AASI - SIKA Fit set";
              }
            };
            chooser.addChoosableFileFilter(fileFilter);
            chooser.setCurrentDirectory(new File(chooserOpenHome));

            int returnVal = chooser.showOpenDialog(this);
            if(returnVal == JFileChooser.APPROVE_OPTION) {
                chooserOpenHome=chooser.getSelectedFile().getPath();
                // The returned count sets how many _tempFitShape-i.graph files are read below,
                // numbered 0 to numShapes-1 in the order the save loop wrote them.
                int numShapes = unzip(chooser.getSelectedFile());
                inReader = new FitInputReader();
                inReader.read("_tempFitInput.xml");
                new File("_tempFitInput.xml").delete();
                PhdReader reader = new PhdReader();
                List l = reader.read("_tempFitTarget.phd");
                XYGraph g = new XYGraph(true);
                g.setX((float[])l.get(0));
                g.setY((float[])l.get(1));
                g.setOffset(0);
                g.setTitle("Target");
                targetEcalOffs=reader.getEnergyOffset();
                targetEcalSlope=reader.getEnergySlope();
                targetOrigOffs=targetEcalOffs;
                targetOrigSlope=targetEcalSlope;
                targetFileName=chooser.getSelectedFile().getName();
                setWidth(g,reader.getChannelWidth());
                addTarget(g, true);
                new File("_tempFitTarget.phd").delete();
                
                for(int i = 0;i<numShapes;i++) {
                    ResultsReader reader2 = new ResultsReader();
                    List l1 = reader2.loadResults("_tempFitShape-"+i+".graph");
                    XYGraph g1 = new XYGraph(true);
                    g1.setX((float[])l1.get(0));
                    g1.setY((float[])l1.get(1));
                    g1.setOffset(0);
                    g1.setTitle("_FitShape-"+i+".graph");
                    this.addGraph(g1,true);
                    // Each loaded shape is added to the fit table through the same handler as the
                    // button, which uses the combobox's selected item as the row key, so addGraph
                    // must leave the new shape selected first.
                    this.addShapeButtonActionPerformed(null);
                    new File("_tempFitShape-"+i+".graph").delete();
                }
                // Runs after all shapes are in the table, so settings read from FitInput.xml can
                // refer to table rows by position.
                setupShapesAndTarget(inReader);
                // Index 0 assumes the combobox is not empty; with no items this throws and falls
                // into the "wrong format" warning.
                graphsCombobox.setSelectedIndex(0);
            }            
        } catch(Exception ex) {
            Main.warnUser("Can't load file. Possibly wrong format.");
            ex.printStackTrace();
        }
    }       


	// panning
	boolean isDragging = false;
	private HeaderLabel openROIPropertiesLabel;
	private JTextField sfitMaxField;
	private JTextField sfitMinField;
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
		if (tool2 == TOOL_FIT_RANGE || tool2 == TOOL_GRAB_RANGE) {
			p = evt.getPoint();
			eval(p.x, p.y, shapeCanvas);
		}
		prev = p;
		pprev = p;
	}

	private void grabFitRangeActionPerformed(ActionEvent evt) {
		plotControlWidgets.setSelectedTool(MiniControlWidgets.TOOL_NONE);
		tool = TOOL_GRAB_RANGE;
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
		if (tool2 == TOOL_ZOOM) {
			end = evt.getPoint();
			int xi = shapeCanvas.getXInset();
			int yi = shapeCanvas.getYInset();
			int wi = xi + shapeCanvas.getAxis().getSize(Axis.AXIS_X);
			int hi = yi + shapeCanvas.getAxis().getSize(Axis.AXIS_Y);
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
				// button 1 zooms in, any other button zooms out.
				if (evt.getButton() == evt.BUTTON3 || x < xi || y > hi) {
					p = evt.getPoint();
					zoom(evt.getPoint(), evt.getButton() == evt.BUTTON1 ? MouseEvent.BUTTON1 : MouseEvent.BUTTON3, shapeCanvas);
					userRange = true;
				}
			}
		}
		if (tool2 == TOOL_FIT_RANGE || tool2 == TOOL_GRAB_RANGE) {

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
			tool2 = TOOL_NONE;

		}
	}

	private void shapeCanvasMousePressed(MouseEvent evt) {
		isDragging = false;
		if (tool2 == TOOL_ZOOM || tool2 == TOOL_FIT_RANGE || tool2 == TOOL_GRAB_RANGE) {
			start = evt.getPoint();
			if (tool2 == TOOL_FIT_RANGE || tool2 == TOOL_GRAB_RANGE)
				start.y = shapeCanvas.getHeight() - 2;
			end = null;
		}
		prev = evt.getPoint();
		pprev = evt.getPoint();
	}
	Point pprev = null;

	private void shapeCanvasMouseDragged(MouseEvent evt) {
		isDragging = true;
		if (tool2 == TOOL_PAN) {
			Point p = evt.getPoint();
			if (pprev != null) {
				pan(p, pprev, shapeCanvas);
			}
		}
		if (tool2 == TOOL_ZOOM) {
			// XOR drawing is self-inverse: redrawing the previous rectangle erases it before the
			// new one is drawn.
			if (end != null) { // undraw
				fillRectXor(shapeCanvas);
			}
			end = evt.getPoint();
			fillRectXor(shapeCanvas);
		}
		if (tool2 == TOOL_FIT_RANGE) {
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
	/**
	 * Starting value is a large sentinel so the first chi value found is smaller and becomes the
	 * minimum.
	 */
	/**
	 * Start value for the chi-squared minimum; it is reset to this before each search, so any real
	 * fit below it replaces it.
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
			max = graphCanvas.getAxis().getMax(Axis.AXIS_X);
			min = graphCanvas.getAxis().getMin(Axis.AXIS_X);
			residualCanvas.getAxis().setMinMax(min,max,Axis.AXIS_X);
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
    private void searchButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_searchButtonActionPerformed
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
	    Object amount = variableParamsTable.getValueAt(variationRow,4);
	    // Column 4 must hold a Float, otherwise the cast throws.
	    float amnt =(float) ((Float) amount).doubleValue();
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
    }//GEN-LAST:event_searchButtonActionPerformed

    
    Component echoPaneComp = null;
    boolean iterateFloating = false;
    Dimension floaterSize = null;
    Point  floaterLoc = null;
    
    JDialog vardiag;
    

    private HeaderLabel openGraphPropertiesLabel;
    private HeaderLabel openXPropertiesLabel;
    private HeaderLabel openYPropertiesLabel;
    private Shelf shelf4;
    private Shelf shelf7;
    private Shelf shelf8;
    ArrayList shapes = new ArrayList();
    
    private void acquireFitRange1ActionPerformed(java.awt.event.ActionEvent evt) {
        plotControlWidgets.setSelectedTool(MiniControlWidgets.TOOL_NONE);
        tool = TOOL_FIT_RANGE;
        prev = null;
        p = null;
        rangeTarget = "target";
        graphCanvas.refresh();
        graphCanvas.repaint();
    }
    
    
    /**
     * Each row in the shapes table becomes one fit shape. Column 0 is the key into graphs, column
     * 1 is the fixed flag and column 2 is the group. A shape with no stored range is added without
     * range bounds. A shape with no multiplier from an earlier fit is passed -1.
     */
    private void addManualShapes(Fitter fitter) {
        int n = fitShapesTable.getRowCount();
        for (int i=0; i < n; i++) {
            Object key = fitShapesTable.getValueAt(i, 0);
            XYGraph shape = (XYGraph) graphs.get(key);
            Integer group = (Integer) fitShapesTable.getValueAt(i, 2);
            Boolean fixed = (Boolean) fitShapesTable.getValueAt(i, 1);
            double [] range = (double []) graphsToRanges.get(shape);
            Double d = (Double) graphsToMultipliers.get(shape);
            double mul = -1;
            if (d != null) mul = d.doubleValue();
            if (range == null) {
                fitter.addFitShape(shape, group.intValue(), fixed.booleanValue(), mul);
            } else {
                fitter.addFitShape(shape, range[0], range[1], group.intValue(), fixed.booleanValue(), mul);
            }
        }
    }
    
    /**
     * Each row in the regions table becomes a target fit region. Column 0 is the start and column
     * 1 is the end, and both must be Doubles.
     */
    private void addRegionsOfInterest(Fitter fitter) {
        int n = regionsOfInterestTable.getRowCount();
        for (int i=0; i < n; i++) {
            Double start = (Double) regionsOfInterestTable.getValueAt(i, 0);
            Double end = (Double) regionsOfInterestTable.getValueAt(i, 1);
            fitter.addTargetFitRegion(start.doubleValue(), end.doubleValue());
        }
    }
    
    /**
     * The energy calibration is found by writing the graph's x and y to a temporary PHD file and
     * reading it back. Any failure is printed, and the earlier calibration values are kept.
     */
    private void getEnergyCalibration(XYGraph g) {
        try {
            PhdWriter writer = new PhdWriter();
            File f = java.io.File.createTempFile("phd", null);
            ArrayList al = new ArrayList();
            al.add(g.getX());
            al.add(g.getY());
            writer.writeResults(f.getPath(), al);
            PhdReader reader = new PhdReader();
            reader.read(f.getPath());
            f.delete();
            targetEcalOffs = reader.getEnergyOffset();
            targetEcalSlope = reader.getEnergySlope();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * The shapes from the result reader and searchResults are matched by index, so both must list
     * the shapes in the same order. Each shape's area is divided by its multiplier, and that area
     * times the multiplier uncertainty gives the reported uncertainty. When absorbed is given, its
     * count for each shape is scaled by the multiplier and cut to an int.
     */
    private void showResults(Fitter fitter, ArrayList absorbed) {
        if (fr == null) fr = new FittingResultsFrame();
        fr.clear();
        for (int i = 0; i < fitter.getResultReader().getNumShapes(); i++) {
            String name = fitter.getResultReader().getShapeName(i);
            XYGraph gr = (XYGraph) searchResults.get(i);
            Color c = gr.getColor();
            double mul = ((Double)fitter.getResultReader().getMultipliers().get(i)).doubleValue();
            double mulUnc = ((Double)fitter.getResultReader().getMultiplierUncertainties().get(i)).
                    doubleValue();
            double area = getArea(gr) / mul;
            HeaderLabel hl = new HeaderLabel(name);
            hl.setForeground(c);
            if (absorbed != null) {
                fr.addResult
                    (gr, getArea(gr), area * mulUnc,
                    (int) (((Integer)absorbed.get(i)).intValue() * mul));
            } else {
                fr.addResult(gr, getArea(gr), area * mulUnc, null);
            }
            fitter.getChiSquared();
            fr.setChiSquared(fitter.getChiSquared());
        }
        fr.show();
    }
    
    
    
    /**
     * The loading flag is set first and cleared on each early return. The fit itself runs on a new
     * thread, so the UI updates after it also run off the event thread.
     */
    private void fitManualButtonActionPerformed(java.awt.event.ActionEvent evt) {
        loading = true;
		deleteFiles();
        if (target == null) {
            loading = false;
            Main.warnUser("Must select a target for fitting!", false);
            return;
        }
        if (fitShapesTable.getRowCount() == 0) {
            Main.warnUser("Must select shapes for fitting!", false);
            loading = false;
            return;
        }
        Thread t = new Thread(new Runnable() {
                public void run() {
                    
                    Fitter fitter = buildFitter();
                    
                    FittingProgressMonitor progMon = new FittingProgressMonitor(Main.mainFrame, "Manual fitting", true);
                    
                    fitter.setProgressMonitor(progMon);
                    fitter.fit();
                    
                    // If the fit is cancelled, the canvases are left as they were, and the loading
                    // flag stays true on this path.
                    if (progMon.isCancelled()) return;
                    
                    residualCanvas.getGraphs().clear();
                    graphCanvas.getGraphs().clear();
                    graphsCombobox1.removeAllItems();
                    graphCanvas.getAnnotations().clear();
                    
                        addTarget(target);
                        
                        fresult = fitter.getResultsGraph();
                        if (fitter.getResultReader().hasEnergyCalibration()) {
                            System.out.println("Recalibrating the fit target graph!!!");
                            double slope = fitter.getResultReader().getSlope();
                            double offset = fitter.getResultReader().getOffset();
                            // The reader's slope and offset are multiplied by 1000 before they are
                            // stored, while recalibrate below gets the values unscaled.
                            targetEcalOffs = offset * 1000;
                            targetEcalSlope = slope * 1000;                            
                            recalibrate(target, slope, offset);
                            // The stored value is scaled by 1000, cut to a long and divided by
                            // 1e6, which leaves three decimals of the reader's value, e.g. offset
                            // 0.0123456 gives 12.3456 stored, 12345 as a long and 0.012345 shown.
                            curOffsField.setText(((long)(targetEcalOffs*1000)/1000000.)+"");
                            curSlopeField.setText(((long)(targetEcalSlope*1000)/1000000.)+"");
                        }
                        
                        loading = false;
                    fresult.setTitle("Fitted total");
                    addGraph(fresult, false, true);
                    SikaOutputReader r = fitter.getResultReader();
                    searchResults.clear();
                    addResultGraphs(r, searchResults);
                    Iterator itera = searchResults.iterator();
                    while (itera.hasNext()) {
                        XYGraph gr = (XYGraph) itera.next();
                        addGraph(gr, false, true);
                    }
                    
                    // The multipliers come back in the same order as the rows of the shapes table.
                    // Each one is stored against its shape so that the next manual fit can start
                    // from it.
                    java.util.List l = fitter.getMultipliers();
                    
                    Iterator iter = l.iterator();
                    int ind = 0;
                    while (iter.hasNext()) {
                        Double multiplier = (Double) iter.next();
                        Object key = fitShapesTable.getValueAt(ind++, 0);
                        XYGraph shape = (XYGraph) graphs.get(key);
                        graphsToMultipliers.put(shape, multiplier);
                    }
                    
                    fitter.getSpectrumGraph();
                    residual = fitter.getResidualGraph();
                    fitter.getChiSquared();

                    showResults(fitter, null);

                    for (int i=0; i < fitter.getResultReader().getNumShapes(); i++) {
                        String name = fitter.getResultReader().getShapeName(i);
                        XYGraph gr = (XYGraph) searchResults.get(i);
                        Color c = gr.getColor();
                        int [] loc = new int [] {10, 35+i*15};
                    }

                    
                    double max = residual.getYmax();
                    double min = residual.getYmin();
                    
                    residual.setColor(java.awt.Color.red);
                    coverResidual();
                    residualCanvas.addGraph(residual);
                    
                    // The residual's x axis is matched to the main canvas so the two plots line
                    // up.
                    max = graphCanvas.getAxis().getMax(Axis.AXIS_X);
                    min = graphCanvas.getAxis().getMin(Axis.AXIS_X);
                    residualCanvas.getAxis().setMinMax(min, max, Axis.AXIS_X);
                    
                    graphCanvas.refresh();
                    graphCanvas.repaint();
                    residualCanvas.refresh();
                    residualCanvas.repaint();

                    Main.mainFrame.setPage(8);
                }
            });
        t.start();
    }
    
    
    private void coverResidual() {
        residualCanvas.getAnnotations().clear();
        int n = regionsOfInterestTable.getRowCount();
        if (n == 0) return;
        double [] x1s = new double[n];
        double [] x2s = new double[n];
        ArrayList al = new ArrayList();
        Rectangle2D.Double [] r = new Rectangle2D.Double[n];
        for (int i=0; i < n; i++) {
            double x1 = ((Double)regionsOfInterestTable.getValueAt(i, 0)).doubleValue();
            double x2 = ((Double)regionsOfInterestTable.getValueAt(i, 1)).doubleValue();
            Rectangle2D.Double rect = new Rectangle2D.Double();
            // A band from x1 to x2 with a fixed bottom of -5 and a height of 1e8, tall enough to
            // cover the residual axis.
            rect.setRect(x1, -5, x2 - x1, 1e8);
            r[i] = rect;
        }
        // The regions are sorted by start so that the gaps between them can be built from left to
        // right. Equal starts count as equal.
        Arrays.sort(r, new Comparator() {
                public int compare(Object o1, Object o2) {
                    Rectangle2D.Double r1 = (Rectangle2D.Double) o1;
                    Rectangle2D.Double r2 = (Rectangle2D.Double) o2;
                    if (r1.getX() < r2.getX()) return -1;
                    if (r1.getX() == r2.getX()) return 0;
                    return 1;
                }
            });
        // The gaps are drawn as white fills. Everything outside the regions of interest is
        // covered, from x = 0 up to the first start, between each region's end and the next start,
        // and from the last end onward.
        double last = 0;
        residualCanvas.addAnnotation(Color.white);
        residualCanvas.addAnnotation(GraphCanvas.ANNOTATION_FILL);
        
        for (int i=0; i < n; i++) {
            Rectangle2D.Double r1 = r[i];
            // These table values are overwritten at once by the sorted rectangle, so the table's
            // row order has no effect on the gaps.
            double x1 = ((Double)regionsOfInterestTable.getValueAt(i, 0)).doubleValue();
            double x2 = ((Double)regionsOfInterestTable.getValueAt(i, 1)).doubleValue();
            x1 = r[i].getX();
            x2 = r[i].getWidth() + x1;
            Rectangle2D.Double rect = new Rectangle2D.Double();
            // If regions overlap, x1 - last can be negative and gives a rectangle of negative
            // width.
            rect.setRect(last, -5, x1 - last, 1e8);
            residualCanvas.addAnnotation(rect);
            last = x2;
        }
        Rectangle2D.Double rect = new Rectangle2D.Double();
        // The trailing cover runs for a fixed width of 100000 past the last region end.
        rect.setRect(last, -5, 100000, 1e8);
        residualCanvas.addAnnotation(rect);
        residualCanvas.addAnnotation(GraphCanvas.ANNOTATION_STOP_FILL);
    }

    private void recalibrate(XYGraph g, double slope, double offset) {
         // recompute the channel energies from the calibration
        double [] x = g.getX();
        System.out.println("Recalibrate with slope:"+
                           slope+
                           " and offset:"+
                           offset);
        // Width of one channel in energy units; the difference works out to the slope alone, e.g.
        // slope 0.5 and offset 10 give 21 - 20.5 = 0.5.
        double w = (2*slope+offset) - 
            (1*slope+offset);
        // The loop index runs from 1 so channel i maps to i*slope+offset, and x[i-1] holds that
        // value less half a channel width, e.g. slope 0.5 and offset 10 give x[0] = 10.25. The
        // array from g.getX() is written into directly; setX then renews the graph's x bounds, and
        // an automatic x range follows them.
        for (int i=1; i < x.length+1; i++) {
         // at center of the ch
            x[i-1] = (i)*slope+offset - w/2;
        }
        g.setX(x);
        if (xRangeAutoButton.isSelected()) xRangeAutoButtonActionPerformed(null);
    }
    
    private void acquireFitRangeActionPerformed(java.awt.event.ActionEvent evt) {
        rangeTarget = "shape";
        prev = null;
        p = null;
        tool2 = TOOL_FIT_RANGE;
        shapeCanvas.refresh();
        shapeCanvas.repaint();
    }
    
    
    private void redoTicsX1ActionPerformed(java.awt.event.ActionEvent evt) {
        Font f = graphCanvas.getAxis().getTicFont(Axis.AXIS_X);
        // The tick font is made one point smaller each time. The size is not bounded here.
        graphCanvas.getAxis().setTicFont(f.deriveFont(f.getSize() - 1.0f), Axis.AXIS_X);
        graphCanvas.refresh();
        graphCanvas.repaint();
    }
    
    private void redoTicsY1ActionPerformed(java.awt.event.ActionEvent evt) {
        Font f = graphCanvas.getAxis().getTicFont(Axis.AXIS_Y);
        graphCanvas.getAxis().setTicFont(f.deriveFont(f.getSize() - 1.0f), Axis.AXIS_Y);
        // Log tics depend on the font size, so they are laid out again after a change.
        if (graphCanvas.getAxis().isLogarithmic(Axis.AXIS_Y))
            setLogTics(graphCanvas);
        graphCanvas.refresh();
        graphCanvas.repaint();
    }
    
    private void redoTicsXActionPerformed(java.awt.event.ActionEvent evt) {
        Font f = graphCanvas.getAxis().getTicFont(Axis.AXIS_X);
        graphCanvas.getAxis().setTicFont(f.deriveFont(f.getSize() + 1.0f), Axis.AXIS_X);
        graphCanvas.refresh();
        graphCanvas.repaint();
    }
    
    /**
     * The selected graph is moved to index 0 of the canvas list. Its combo entry is moved to the
     * end of the list and stays selected.
     */
    private void toBackBtnActionPerformed(java.awt.event.ActionEvent evt) {
        java.util.List l = graphCanvas.getGraphs();
        Object key = graphsCombobox.getSelectedItem();
        Graph g = (Graph) graphs.get(key);
        l.remove(g);
        l.add(0, g);
        graphsCombobox.removeItem(key);
        graphsCombobox.addItem(key);
        graphsCombobox.setSelectedItem(key);
        graphCanvas.refresh();
        graphCanvas.repaint();
    }
    
    
    private void openGraphPropertiesLabelMouseClicked(java.awt.event.MouseEvent evt) {
        if (drawer3.isMinimized()) {
            shelf8.maximize(drawer3);
            openGraphPropertiesLabel.setText(" -");
        } else {
            shelf8.minimize(drawer3);
            openGraphPropertiesLabel.setText(" +");
        }
    }
    
    private void openYPropertiesLabelMouseClicked(java.awt.event.MouseEvent evt) {
        if (drawer2.isMinimized()) {
            shelf7.maximize(drawer2);
            openYPropertiesLabel.setText(" -");
        } else {
            shelf7.minimize(drawer2);
            openYPropertiesLabel.setText(" +");
        }
    }
    
    private void openXPropertiesLabelMouseClicked(java.awt.event.MouseEvent evt) {
        if (drawer1.isMinimized()) {
            shelf4.maximize(drawer1);
            openXPropertiesLabel.setText(" -");
        } else {
            shelf4.minimize(drawer1);
            openXPropertiesLabel.setText(" +");
        }
    }
    
    private void addLineTagButtonActionPerformed(java.awt.event.ActionEvent evt) {
        tool = TOOL_LINE;
        toolCoordinates = CS_MODEL;
        graphCanvas.repaint();
        prev = null;
        start = p = null;
        graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }
    
    private void addTextTagButtonActionPerformed(java.awt.event.ActionEvent evt) {
        tool = TOOL_TEXT;
        toolCoordinates = CS_MODEL;
        graphCanvas.repaint();
        try {
            graphCanvas.setCursor(Cursor.getSystemCustomCursor("Invalid.16x16"));
        } catch (Exception ex) {
            ex.printStackTrace();
            graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    
    private void correctionFieldActionPerformed(java.awt.event.ActionEvent evt) {
        // The text is parsed with no check, so text that is not a number throws
        // NumberFormatException.
        getSelectedGraph().setOffset(Double.parseDouble(correctionField.getText()));
        graphCanvas.refresh();
        graphCanvas.repaint();
    }
    
    private void eraseButtonActionPerformed(java.awt.event.ActionEvent evt) {
        tool = TOOL_ERASER;
        graphCanvas.repaint();
        // The anchors are drawn after the pending repaint, so the repaint does not wipe them.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    drawAnchors(graphCanvas);
                }
            });
        prev = null;
        graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    int offsx = 0;
    int offsy = 0;
    double scalex = 1;
    double scaley = 1;
    
    private void pageSetupBtnActionPerformed(java.awt.event.ActionEvent evt) {
        final JDialog diag = new JDialog(JOptionPane.getFrameForComponent(this));
        diag.setTitle("Print preview");
        PrinterJob printJob = PrinterJob.getPrinterJob();
        if (currentFormat == null) currentFormat = printJob.defaultPage();
        currentFormat = printJob.pageDialog(currentFormat);
        // The preview draws the paper in white and the imageable area in red, then prints the
        // canvas using the current scale and offset. Clearing to background is switched off while
        // printing so the paper stays visible, and it is switched back on afterwards.
        JPanel panel = new JPanel() {
                public void paint(Graphics g) {
                    Graphics2D g2d = (Graphics2D) g;
                    g.setColor(Color.gray);
                    g.fillRect(0, 0, this.getWidth(), this.getHeight());
                    g.setColor(Color.white);
                    g.fillRect(0, 0, (int) currentFormat.getWidth(),
                        (int) currentFormat.getHeight());
                    g.setColor(Color.red);
                    g.drawRect((int)currentFormat.getImageableX(),
                               (int)currentFormat.getImageableY(),
                               (int)currentFormat.getImageableWidth(),
                               (int)currentFormat.getImageableHeight());
                    graphCanvas.setClearToBackground(false);
                    g2d.scale(scalex, scaley);
                    g.translate(offsx, offsy);
                    graphCanvas.print(g, currentFormat, 0);
                    graphCanvas.setClearToBackground(true);
                }
            };
        diag.getContentPane().add(panel, BorderLayout.CENTER);
        JButton but = new JButton("Close");
        JButton left = new JButton("Left");
        JButton right = new JButton("Right");
        JButton up = new JButton("Up");
        JButton down = new JButton("Down");
        JButton widthPlus = new JButton("+");
        JButton widthMinus = new JButton("-");
        JButton heightPlus = new JButton("+");
        JButton heightMinus = new JButton("-");
        // Each press moves the page by 5 pixels or changes the scale by 0.05. These values are
        // kept in fields and used by printBtnActionPerformed.
        ActionListener ac = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Object src = e.getSource();
                    if (src == left) {
                        offsx -= 5;
                    } else if (src == right) {
                        offsx += 5;
                    } else if (src == up) {
                        offsy -= 5;
                    } else if (src == down) {
                        offsy += 5;
                    } else if (src == widthPlus) {
                        scalex += 0.05;
                    } else if (src == widthMinus) {
                        scalex -= 0.05;
                    } else if (src == heightPlus) {
                        scaley += 0.05;
                    } else if (src == heightMinus) {
                        scaley -= 0.05;
                    }
                    panel.repaint();
                }
            };
        left.addActionListener(ac);
        up.addActionListener(ac);
        down.addActionListener(ac);
        right.addActionListener(ac);
        widthPlus.addActionListener(ac);
        widthMinus.addActionListener(ac);
        heightPlus.addActionListener(ac);
        heightMinus.addActionListener(ac);
        
        but.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    diag.dispose();
                }
            });
        JPanel buttons = new JPanel();
        buttons.add(but);
        buttons.add(new JLabel("Position:"));
        buttons.add(left);
        buttons.add(right);
        buttons.add(up);
        buttons.add(down);
        buttons.add(new JLabel("Width:"));
        buttons.add(widthPlus);
        buttons.add(widthMinus);
        buttons.add(new JLabel("Height:"));
        buttons.add(heightPlus);
        buttons.add(heightMinus);
        diag.getContentPane().add(buttons, BorderLayout.SOUTH);
        panel.setSize((int)currentFormat.getWidth(), (int)currentFormat.getHeight());
        diag.setSize((int) currentFormat.getWidth()+50,
            (int) currentFormat.getHeight()+50);
        diag.setVisible(true);
    }
    
    private void printBtnActionPerformed(java.awt.event.ActionEvent evt) {
        PrinterJob printJob = PrinterJob.getPrinterJob();
        // Printing uses the offset and scale chosen in the preview. Without a page setup, the
        // printer job's default format is used.
        graphCanvas.setPrintOffsetScale(offsx, offsy, scalex, scaley);
        if (currentFormat != null)
            printJob.setPrintable(graphCanvas, currentFormat);
        else printJob.setPrintable(graphCanvas);
        if (printJob.printDialog())
            try {
                printJob.print();
            } catch (PrinterException pe) {
                pe.printStackTrace();
            }
    }
    
    private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt) {
        Graph g = getSelectedGraph();
        if (g == null) return;
        g.setFilled(jCheckBox1.isSelected());
        graphCanvas.refresh();
        graphCanvas.repaint();
    }
    
    private void widthFieldActionPerformed(java.awt.event.ActionEvent evt) {
        Graph g = getSelectedGraph();
        if (g == null) return;
        // The parsed width also becomes the default width for graphs added later.
        float w = Float.parseFloat(widthField.getText());
        defaultWidth = w;
        g.setStrokeWidth(w);
        graphCanvas.refresh();
        graphCanvas.repaint();
    }
    
    private void addLineButtonActionPerformed(java.awt.event.ActionEvent evt) {
        tool = TOOL_LINE;
        toolCoordinates = CS_VIEW;
        graphCanvas.repaint();
        prev = null;
        start = p = null;
        graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }
    
    /**
     * Returns the index of the first flavor that has a representation class, or -1 when there is
     * none.
     */
    private int isSupported(DataFlavor [] f) {
        for (int i=0; i < f.length; i++) {
            if (f[i].getDefaultRepresentationClass() != null) return i;
        }
        return -1;
    }

    String prevCs;
	    
    private void graphCanvasKeyPressed(KeyEvent evt) {

    	if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
    		deleteSelectedObject();
    	}
    	
    	if (evt.getKeyCode() == KeyEvent.VK_V) {
            try {

                Toolkit tk = Toolkit.getDefaultToolkit ();
                Transferable data = tk.getSystemClipboard ().getContents (this);
                
        	    handlePaste(data);
        		    
        	}catch (Exception ex) {
        		ex.printStackTrace();
        	}
            
    	}
    	
    	if (evt.getKeyCode() == KeyEvent.VK_C) {
          //Copy
    		graphCanvas.refresh();
    		final Image img = graphCanvas.getImage();
    		Toolkit tk = Toolkit.getDefaultToolkit();
    		
    		Transferable tr = new Transferable() {

				public Object getTransferData(DataFlavor flavor) {
					return img;
				}

				public DataFlavor[] getTransferDataFlavors() {
					DataFlavor[] f = { DataFlavor.imageFlavor };
					return f;
				}

				public boolean isDataFlavorSupported(DataFlavor f) {
					if (f == DataFlavor.imageFlavor) {
						return true;
					}
					return false;
				}
    			
    		};
		
    		tk.getSystemClipboard().setContents(tr, null);
    		
    	}
    }
    void handleOpenFile(File f) throws Exception {
        
        if (f.getName().indexOf(".fig") != -1) {
            
            FileInputStream fis = new FileInputStream(f);
            ObjectInputStream ois = new ObjectInputStream(fis);
            List annotations;
            
            annotations = (List) ois.readObject();
            
            int numGraphs = ois.readInt();
            
            List l = graphCanvas.getAnnotations();
            l.addAll(annotations);
            
            for (int j = 0; j < numGraphs; j++) {
                XYGraph g = (XYGraph) ois.readObject();
                g.setOffset(0);
            }
            
        } else if (f.getName().indexOf(".phd") != -1) {
            PhdReader reader = new PhdReader();
            File file = f;
            List l = reader.read(file.getCanonicalPath());
            
            XYGraph g = new XYGraph(true);
            g.setX( (float[]) l.get(0));
            g.setY( (float[]) l.get(1));
            
            g.setOffset(0);
            g.setTitle(file.getName());
            
            setWidth(g, reader.getChannelWidth());
            targetEcalOffs = reader.getEnergyOffset();
            targetEcalSlope = reader.getEnergySlope();
    		targetOrigOffs = reader.getEnergyOffset();
    		targetOrigSlope = reader.getEnergySlope();
    		
    		g.setTitle("Fitting target");
    		
    		targetFileName = f.getName();
            addTarget(g, true);
            
            graphCanvas.refresh();
            graphCanvas.repaint();
        } else if ((f.getName().indexOf(".png") != -1) 
                || (f.getName().indexOf(".jpg") != -1) 
                || (f.getName().indexOf(".gif") != -1)) {
            BufferedImage im = null;
            
            try {
                im = ImageIO.read(f);
                
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            
            if (im != null) {
                graphCanvas.addAnnotation(im);
                
                int[] loc = {10, 10};
                
                graphCanvas.addAnnotation(loc);
                
                graphCanvas.refresh();
                graphCanvas.repaint();
            }
        } else if (f.getName().indexOf(".spe") != -1) {
            List l = new SPEReader().read(f.getCanonicalPath());
            XYGraph g = new XYGraph(true);
            g.setX((float[]) l.get(0));
            g.setY((float[]) l.get(1));
            g.setOffset(0);
            g.setTitle("Fitting target");
            targetFileName = f.getName();
            addTarget(g);
            graphCanvas.refresh();
            graphCanvas.repaint();
        } else {
            ResultsReader reader = new ResultsReader();
            File file = f;
            List l = reader.loadResults(file.getCanonicalPath());
            
            XYGraph g = new XYGraph(true);
            g.setX((float[]) l.get(0));
            g.setY((float[]) l.get(1));
            g.setOffset(0);
            g.setTitle(file.getName());
            
    		targetEcalOffs = 0;
    		targetEcalSlope = 0;
            
    		getEnergyCalibration(g);

    		targetOrigOffs = targetEcalOffs;
    		targetOrigSlope = targetEcalSlope;
    		
            g.setTitle("Fitting target");
    		
    		targetFileName = f.getName();
            addTarget(g, true);
            
            graphCanvas.refresh();
            graphCanvas.repaint();
        }
    }

    public void handlePaste(Transferable data) {
    	try{
		    if (data.isDataFlavorSupported(DataFlavor.imageFlavor)) {
		        Image i = (Image) data.getTransferData(DataFlavor.imageFlavor);
		        if(current != null) {
		            graphCanvas.addAnnotation(i);
		            if(toolCoordinates == CS_MODEL) {
		                double ax = graphCanvas.getAxis().getValueForAxisCoordinate(current.x - graphCanvas.getXInset(), Axis.AXIS_X);
		                int al = graphCanvas.getAxis().getLocation().y;
		                double ay = graphCanvas.getAxis().getValueForAxisCoordinate(al - current.y, Axis.AXIS_Y);            
		                
		                final double[] loc = {ax, ay};
		                graphCanvas.addAnnotation(loc); 
		            } else {
		                final int[] loc = {current.x, current.y};
		                graphCanvas.addAnnotation(loc);
		                
		            }
		            graphCanvas.refresh();
		            graphCanvas.repaint();
		        }
		    } else if (data.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
		        List flist = (List) data.getTransferData(DataFlavor.javaFileListFlavor);
		        Iterator iter = flist.iterator();
		        
		        while (iter.hasNext()) {
		            File f = (File) iter.next();
		            
			        handleOpenFile(f);
		            
		        }
		    }
		}catch(Exception ex){
			ex.printStackTrace();
		}

	}

	private void graphCanvas_handleMouseReleased(MouseEvent evt) {
		
	    if (tool == TOOL_ZOOM) {
	        
	        int xi = graphCanvas.getXInset();
	        int yi = graphCanvas.getYInset();
	        int wi = xi + graphCanvas.getAxis().getSize(Axis.AXIS_X);
	        int hi = yi + graphCanvas.getAxis().getSize(Axis.AXIS_Y);
	        
	        int x = evt.getX();
	        int y = evt.getY();
	        
	        if ((evt.getButton() != MouseEvent.BUTTON3) && (isDragging)) { //Zoom to area
	            if (start.equals(end)) {
	                return;
	            }
	            
	            if (y < hi) {
	                if (Math.abs(start.x - end.x) < 10) {
	                    return;
	                }
	            }
	            
	            zoom(graphCanvas);
	            graphCanvas.repaint();
	        } else if ((evt.getButton() == MouseEvent.BUTTON3) || ((x < xi) || (y > hi))) {
	            p = evt.getPoint();
	            zoom(evt.getPoint(), evt.getButton() == MouseEvent.BUTTON1 ? MouseEvent.BUTTON1 : MouseEvent.BUTTON3, graphCanvas);
	        }
	    }
	    
	    if (tool == TOOL_SELECT) {
			if (selectedObj == null) {
			    return;
			}
			
			start = null;
			end = null;
			prev = null;
			p = null;
			
			//Now redraw anchors...
			if (selectedObj == null) {
			    return;
			}
			
			graphCanvas.refresh();
			graphCanvas.repaint();
	        
	        toolDisabled = true;
	        prev = null;
	        ovy = Double.NEGATIVE_INFINITY;
	        SwingUtilities.invokeLater(new Runnable() {
	            public void run() {
	                drawAnchors(graphCanvas);
	            }
	        });
	        
	    }
	    
	    if (tool == TOOL_LINE) {
	        if (start == null) {
	            return;
	        }
	        
	        p = evt.getPoint();
	        
	        if (toolCoordinates == CS_MODEL) {
	            double x1 = getDomain(start.x, graphCanvas);
	            double y1 = getValue(start.y, graphCanvas);
	            
	            double x2 = getDomain(p.x, graphCanvas);
	            double y2 = getValue(p.y, graphCanvas);
	            
	            final double[] loc = {x1, y1, x2, y2};
	            graphCanvas.addAnnotation(loc);
	        } else {
	            final int[] loc = {start.x, start.y, p.x, p.y};
	            graphCanvas.addAnnotation(loc);
	        }
	        
	        
	        prev = null;
	        start = null;
	        end = null;
	        p = null;
	        
	        graphCanvas.refresh();
	        graphCanvas.repaint();
	    }
	    
	    if (tool == TOOL_PAN) {
	        Axis a = graphCanvas.getAxis();
	        a.setTics(10);
	        prev = null;
	        if(a.isLogarithmic(Axis.AXIS_Y)) {
	            setLogTics(graphCanvas);
	        }        
	        graphCanvas.refresh();
	        graphCanvas.repaint();
	    } 
	    
	    if (tool == TOOL_FIT_RANGE) {
	        if (start == null || end == null) {
	            return;
	        }
	        
	        double sx = getDomain(start.x, graphCanvas);
	        double ex = getDomain(end.x, graphCanvas);
	        
	        //Make the numbers be a few decimal places...
	        sx = ((int) (1000 * sx)) / 1000.0;
	        ex = ((int) (1000 * ex)) / 1000.0;
	        
	        if (sx > ex) {
	            double t = sx;
	            sx = ex;
	            ex = t;
	        }
	        
	        if(rangeTarget.equals("target")) {
		        fitMinField.setText(sx + "");
		        fitMaxField.setText(ex + "");
	        } else {
		        sfitMinField.setText(sx + "");
		        sfitMaxField.setText(ex + "");
	        }
	        
	        grabFitRange.setSelected(false);
	        acquireFitRange1.setSelected(false);
	    }
	    
	    if (tool == TOOL_GRAB_RANGE) {
	        if (start == null || end == null) {
	            return;
	        }
	        
	        double sx = getDomain(start.x, graphCanvas);
	        double ex = getDomain(end.x, graphCanvas);
	        
	        //Make the numbers be a few decimal places...
	        sx = ((int) (1000 * sx)) / 1000.0;
	        ex = ((int) (1000 * ex)) / 1000.0;

            if (sx > ex) {
                double t = sx;
                sx = ex;
                ex = t;
            }
	        fitMinField.setText(sx + "");
	        fitMaxField.setText(ex + "");
	        
	        //remove all annotations and regions of interest
	        int n = regionsOfInterestTable.getRowCount();
	        final DefaultTableModel dtm = (DefaultTableModel)regionsOfInterestTable.getModel();
	        for (int i = 0; i < n; i++) {
	            dtm.removeRow(0);
	        }
	        graphCanvas.getAnnotations(true).clear();
	        
	        addRangeButtonActionPerformed(null);
	        
	        grabFitRange.setSelected(false);
	        acquireFitRange1.setSelected(false);
	    }
	    
	    
	}
	
	private void graphCanvas_handleMousePressed(MouseEvent evt) {
	    isDragging = false;
	    
	    if (tool == TOOL_SELECT) {
	        if (selectedObj == null) {
	            return;
	        }
	        
	        drawSelectXor(evt.getPoint(), ovx, ovy, ptype, graphCanvas);
	        prev = null;
	    }
	    
	    if (tool == TOOL_LINE) {
	        if ((toolCoordinates != CS_VIEW) && ((toolCoordinates != CS_MODEL) || !insideAxis(evt.getPoint(), graphCanvas))) {
	            return;
	        }
	        
	        drawLineXor(prev, prevCs, graphCanvas);
	        
	        start = evt.getPoint();
	        end = null;
	        prev = null;
	    }
	    
	    if ((tool == TOOL_TEXT) && ((tdialog != null) && tdialog.isVisible())) {
	    	enableAllTools();
	        isClick = false;
	        addTextAnnotation();
	        activateTool(prevTool);
	        toolDisabled = true;
	        prev = null;
	    }
	    
	    if (tool == TOOL_ZOOM) {
	        start = evt.getPoint();
	        end = null;
	    }
	    
	    if ((tool == TOOL_FIT_RANGE) || (tool == TOOL_GRAB_RANGE)) {
	        drawEvalXor(prev, ovx, ovy, graphCanvas);
	        start = evt.getPoint();
	        start.y = graphCanvas.getHeight() - 10;
	        end = null;
	    }
	   
	}
	
	private void selectButtonActionPerformed(ActionEvent evt) {
	    tool = TOOL_SELECT;
	    prev = null;
	    graphCanvas.repaint();
	    
	    SwingUtilities.invokeLater(new Runnable() {
	        public void run() {
	            drawAnchors(graphCanvas);
	        }
	    });
	    
	    graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	private void yTitleFontBtnActionPerformed(ActionEvent evt) {
	    toolDisabled = true;
	    JFontChooser chooser = new JFontChooser();
	    chooser.setSelectedFont(graphCanvas.getAxis().getTitleFont(Axis.AXIS_Y));
	    
	    int returnVal = chooser.showDialog(this);
	    
	    if (returnVal == JFontChooser.OK_OPTION) {
	        graphCanvas.getAxis().setTitleFont(chooser.getSelectedFont(), Axis.AXIS_Y);
	        lastUserFont = chooser.getSelectedFont();
	    }
	    
	    graphCanvas.refresh();
	    graphCanvas.repaint();
	}
	
	private void xTitleFontBtnActionPerformed(ActionEvent evt) {
	    toolDisabled = true;
	    JFontChooser chooser = new JFontChooser();
	    chooser.setSelectedFont(graphCanvas.getAxis().getTitleFont(Axis.AXIS_X));
	    
	    int returnVal = chooser.showDialog(this);
	    
	    if (returnVal == JFontChooser.OK_OPTION) {
	        graphCanvas.getAxis().setTitleFont(chooser.getSelectedFont(), Axis.AXIS_X);
	        lastUserFont = chooser.getSelectedFont();
	        
	    }
	    
	    graphCanvas.refresh();
	    graphCanvas.repaint();
	}

	private void addTextButtonActionPerformed(ActionEvent evt) {
	    tool = TOOL_TEXT;
	    toolCoordinates = CS_VIEW;
	    graphCanvas.repaint();
	    graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	private void evalButtonActionPerformed(ActionEvent evt) {
	    tool = TOOL_EVAL;
	    graphCanvas.repaint();
	    graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	private void antialiasingCheckboxActionPerformed(ActionEvent evt) {
	    if (antialiasingCheckbox.isSelected()) {
	        graphCanvas.setAntialiasingEnabled(true);
	    } else {
	        graphCanvas.setAntialiasingEnabled(false);
	    }
	    
	    graphCanvas.refresh();
	    graphCanvas.repaint();
	}


	private JButton redoTicsY;
	private javax.swing.JRadioButton xAxisLog;
	private javax.swing.JRadioButton yAxisLog;
	private javax.swing.JCheckBox yTicsCheckbox;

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
			chooser.addChoosableFileFilter(graphFilter);
			chooser.addChoosableFileFilter(phdFilter);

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
					// The canvas is switched to render straight into the vector graphics, at the
					// current print offset and scale. PostScript has no transparency, so the EPS
					// is filled with the canvas's background. The settings below restore on-screen
					// drawing afterwards. If print or export throws, that restore is skipped.
					graphCanvas.setRenderOnPaint(true);
					graphCanvas.setClearToBackground(true);
					graphCanvas.setPrintOffsetScale(offsx, offsy, scalex, scaley);
					VectorGraphics g = new EPSGraphics2D(chooser.getSelectedFile(),
							new Dimension(graphCanvas.getSize()));
					g.setProperties(p);
					g.startExport();
					graphCanvas.print(g, currentFormat, 0);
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
					// freehep's PDF writer concatenates setTransform(t) as t x old^-1, where PDF
					// needs old^-1 x t, so the restored axis and annotation matrices are made so.
					VectorGraphics g = new PDFGraphics2D(chooser.getSelectedFile(),
							new Dimension(graphCanvas.getSize())) {
						public void setTransform(AffineTransform t) {
							try {
								AffineTransform d = getTransform().createInverse();
								d.concatenate(t);
								transform(d);
							} catch (NoninvertibleTransformException e) {
								super.setTransform(t);
							}
						}
					};
					g.setProperties(p);
					g.startExport();
					graphCanvas.print(g, currentFormat, 0);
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
		graphCanvas.getAxis().setLogarithmic(false, Axis.AXIS_Y);
		// Moving from a log axis back to linear, a minimum left at 1 by the log setup is reset to
		// 0.
		if (graphCanvas.getAxis().getMin(Axis.AXIS_Y) == 1)
			graphCanvas.getAxis().setMin(0, Axis.AXIS_Y);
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
		graphCanvas.getAxis().setLogarithmic(false, Axis.AXIS_X);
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
		if (d <= axis.getTicFont(Axis.AXIS_Y).getSize() - 3) {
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
		axis.setMin(1, Axis.AXIS_Y);
		axis.setTics(tics, Axis.AXIS_Y);
	}

	private void yAxisLogActionPerformed(java.awt.event.ActionEvent evt) {
		final Axis a = graphCanvas.getAxis();
		double min = a.getMin(Axis.AXIS_Y);
		double max = getMax();

		yAxisLog.setSelected(true);
		// The minimum is set to 1 before logarithmic mode is enabled, so the log scale never sees
		// a zero or negative lower bound. The tic layout depends on the screen mapping that
		// results.
		a.setMin(1, Axis.AXIS_Y);
		a.setLogarithmic(true, Axis.AXIS_Y);
		setLogTics(graphCanvas);
		graphCanvas.refresh();
		graphCanvas.repaint();

	}

	private void xAxisLogActionPerformed(java.awt.event.ActionEvent evt) {
		Axis a = graphCanvas.getAxis();
		double min = a.getMin(Axis.AXIS_X);
		// Values below 1 are raised to 1, because a logarithmic x axis needs a positive minimum.
		a.setMin(Math.max(min, 1), Axis.AXIS_X);
		a.setLogarithmic(true, Axis.AXIS_X);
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
		graphCanvas.getAxis().setDrawTicks(yTicsCheckbox.isSelected(), Axis.AXIS_Y);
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
	String cs;

  /**
   * Handles drags for every tool. Most tools draw with XOR, so a shape drawn a second time in the
   * same spot is erased. That is why each branch redraws the previous shape before it draws the
   * new one.
   */
  private void graphCanvas_handleMouseDragged(MouseEvent evt){
    isDragging = true;
    if(tool == TOOL_PAN) {
      Point p = evt.getPoint();
      if (prev != null) {
        int dx = p.x - prev.x;
        int dy = p.y - prev.y;
        // panMode 2 pans horizontally only, 3 vertically only
        if(panMode == MODE_X) {
          dy = 0;
        }
        else if (panMode == MODE_Y) {
          dx = 0;
        }
        // The delta is measured from the last drag event, not from the press point, so each call
        // pans only by the movement since the previous event.
        pan(-dx, dy, graphCanvas);
      }
      prev = p;
    }

    if(tool==TOOL_ZOOM){
      // The old zoom band is erased first; end is null on the first drag event, when nothing has
      // been drawn yet.
      if(end!=null) fillRectXor(graphCanvas);
      end = evt.getPoint();
      fillRectXor(graphCanvas);
    }

    if(tool==TOOL_FIT_RANGE||tool==TOOL_GRAB_RANGE){
      if(end!=null) fillRectXor(graphCanvas);
      end = evt.getPoint();
      // For tools 8 and 9 the band's bottom edge is pinned 10 px above the canvas bottom, so only
      // horizontal movement changes its extent.
      end.y = graphCanvas.getHeight()-10;
      fillRectXor(graphCanvas);
    }

    if(tool==TOOL_SELECT){
      if(selectedObj==null) return;
      if(selectedObj instanceof String){
        // The annotation list stores each object followed by its location at the next index, so
        // indx+1 is always that object's location entry.
        List l=graphCanvas.getAnnotations();
        int indx=l.indexOf(selectedObj);
        Object location=l.get(indx+1);
        if(toolCoordinates==CS_MODEL){
          double [] loc;
          if(location instanceof double[]){
            loc=(double[])location;
          }
          else{
            int [] lo=(int [])location;
            loc=new double[2];
            loc[0]=getDomain(lo[0],graphCanvas);
            loc[1]=getValue(lo[0],graphCanvas);
            // The int[] screen location is swapped for a double[] in the same slot, so the list
            // keeps the object-then-location pairing.
            l.remove(indx+1);
            l.add(indx+1,loc);
          }

          loc[0] = getDomain(evt.getX(), graphCanvas);
          loc[1] = getValue(evt.getY(), graphCanvas);
          // The erase uses the old values and coordinate message (ovx, ovy, prevCs) so that it
          // exactly matches what was drawn last time.
          if(prev!=null) drawDragStringXor(prev,ovx,ovy,selectedFont,prevCs,graphCanvas);
          drawDragStringXor(evt.getPoint(),loc[0],loc[1],selectedFont,cs,graphCanvas);
          ovx=loc[0]; ovy=loc[1];
        }
        else{ //we are displaying position in absolute coordinates
          int [] loc;
          if(location instanceof int[]){
            loc=(int[])l.get(indx+1);
          }
          else{
            loc=new int[2];
            l.remove(indx+1);
            l.add(indx+1,loc);
          }
          // Absolute positions snap to a 10 px grid by integer division, for example 47 becomes 40
          // and 53 becomes 50.
          loc[0]=evt.getX()/10*10;
          loc[1]=evt.getY()/10*10;
          if(prev!=null) drawDragStringXor(prev,ovx,ovy,selectedFont,prevCs,graphCanvas);
          drawDragStringXor(new Point(loc[0],loc[1]),ovx,ovy,selectedFont,cs,graphCanvas);
        }
      }
      else if(selectedObj instanceof Image){
        List l=graphCanvas.getAnnotations();
        int indx=l.indexOf(selectedObj);
        if(toolCoordinates==CS_MODEL){
          Object loca=l.get(indx+1);
          double [] loc=null;
          if(loca instanceof double[]){
            loc=(double[])loca;
          }
          else{
            loc=new double[2];
            l.remove(indx+1);
            l.add(indx+1,loc);
          }

          loc[0]=getDomain(evt.getX(),graphCanvas);
          loc[1]=getValue(evt.getY(),graphCanvas);
          if(prev!=null) drawDragImageXor(prev,ovx,ovy,prevCs,graphCanvas);
          drawDragImageXor(evt.getPoint(),loc[0],loc[1],cs,graphCanvas);
          ovx=loc[0];ovy=loc[1];
        }
        else{
          Object loca=l.get(indx+1);
          int [] loc=null;
          if(loca instanceof int[]){
            loc=(int [])loca;
          }
          else{
            l.remove(indx+1);
            loc=new int[2];
            l.add(indx+1,loc);
          }

          loc[0]=evt.getX();
          loc[1]=evt.getY();
          if(prev!=null) drawDragImageXor(prev,ovx,ovy,prevCs,graphCanvas);
          drawDragImageXor(evt.getPoint(),ovx,ovy,cs,graphCanvas);
        }
        prevCs=cs;
      }
      else if(selectedObj instanceof double[]){
        List l=graphCanvas.getAnnotations();
        double [] loc=(double[])selectedObj;
        // Line annotations are four-element arrays holding x1, y1, x2, y2. selectedPt 1 moves the
        // first endpoint; any other value moves the second.
        if(selectedPt==PT_START){
          loc[0]=getDomain(evt.getX(),graphCanvas);
          loc[1]=getValue(evt.getY(),graphCanvas);
        }
        else {
          loc[2]=getDomain(evt.getX(),graphCanvas);
          loc[3]=getValue(evt.getY(),graphCanvas);
        }
        if(prev!=null) drawLineXor(prev,prevCs,graphCanvas);
        drawLineXor(evt.getPoint(),cs,graphCanvas);
        ovx=loc[0];ovy=loc[1];
      }
      else if(selectedObj instanceof int[]){
        int [] loc=(int[])selectedObj;
        if(selectedPt==PT_START){
          loc[0]=evt.getX();
          loc[1]=evt.getY();
        }
        else {
          loc[2]=evt.getX();
          loc[3]=evt.getY();
        }
        if(prev!=null) drawLineXor(prev,prevCs,graphCanvas);
        drawLineXor(evt.getPoint(),cs,graphCanvas);
        ovx=loc[0];ovy=loc[1];
      }
      // This is saved after any branch so that the next event's erase uses this event's message.
      prevCs=cs; //save previous coordinate system
    }
    if(tool==TOOL_LINE){
      if(prev!=null) drawLineXor(prev,prevCs,graphCanvas);
      p=evt.getPoint();
      drawLineXor(p,cs,graphCanvas);
      prev=p;
    }
  }

  private void redoTicsYActionPerformed(ActionEvent evt){
      Font f = graphCanvas.getAxis().getTicFont(Axis.AXIS_Y);
      // Each call enlarges the y-axis (index 1) tic font by one point.
      graphCanvas.getAxis().setTicFont(f.deriveFont((float)(f.getSize() + 1)), Axis.AXIS_Y);
      // Log axes need their tic positions recomputed after the font change.
      if(graphCanvas.getAxis().isLogarithmic(Axis.AXIS_Y))
        setLogTics(graphCanvas);
      graphCanvas.refresh();
      graphCanvas.repaint();
  }

  /**
   * Redrawing the last XOR hint at prev erases it, so nothing is left behind once the cursor
   * leaves the canvas.
   */
  private void graphCanvasMouseExited(MouseEvent evt){
    if(toolDisabled) return;
    if (tool == TOOL_ZOOM) {
      p = prev;
      drawRectXor(graphCanvas);
      prev = null;
    }
    if(tool == TOOL_EVAL || tool == TOOL_GRAB_RANGE) {
      p = prev;
      drawEvalXor(p,ovx,ovy,graphCanvas);
      // Negative infinity marks that nothing is on screen, so eval and text skip their erase step
      // the next time the cursor moves.
      ovy = Double.NEGATIVE_INFINITY;
      prev = null;
    }
    if(tool==TOOL_TEXT) {
      p = prev;
      drawTextXor(p,ovx,ovy,prevCs,graphCanvas);
      ovy = Double.NEGATIVE_INFINITY;
    }
  }

  private void resumeTool(GraphCanvas canvas) {
    if (tool == TOOL_ZOOM) {
      prev = null;
      drawRectXor(canvas);
    }
    if (tool == TOOL_SELECT) {
      drawAnchors(canvas);
    }
  }

  /**
   * Draws three nested ovals with the 10 px red disc centred on (x, y). The smaller ones sit
   * toward the upper left as a highlight.
   */
  private void drawAnchor(int x, int y){
    Graphics g = graphCanvas.getGraphics();
    g.setColor(Color.red);
    g.fillOval(x - 5,y - 5 , 10,10);
    g.setColor(Color.ORANGE);
    g.fillOval(x - 5 ,y - 5, 6,6);
    g.setColor(Color.white);
    g.fillOval(x - 4,y - 4 , 4,4);
  }

  /**
   * int[] annotations are screen positions and are always drawn. double[] ones are data values and
   * get a marker only when their screen point lies strictly inside the plot rectangle.
   */
  private void drawAnchors(GraphCanvas canvas){
    List l = graphCanvas.getAnnotations();

    int xi = graphCanvas.getXInset();
    int yi = graphCanvas.getYInset();
    int wi = xi + graphCanvas.getAxis().getSize(Axis.AXIS_X);
    int hi = yi + graphCanvas.getAxis().getSize(Axis.AXIS_Y);
    for(Iterator iter = l.iterator(); iter.hasNext(); ){
      Object ann = iter.next();
      if(ann instanceof int[]){
        int [] loc = (int[])ann;
        // A location array shorter than four is a single point; otherwise it holds two endpoints.
        if(loc.length<4){
          drawAnchor(loc[0],loc[1]);
        }
        else {
          drawAnchor(loc[0],loc[1]);
          drawAnchor(loc[2],loc[3]);
        }
      }
      if(ann instanceof double[]){
        double [] loc = (double[])ann;
        if(loc.length<4){
          int x = getScreenX(loc[0], canvas);
          int y = getScreenY(loc[1], canvas);
          if(x > xi && y > yi && x < wi && y < hi)
            drawAnchor(getScreenX(loc[0], canvas),getScreenY(loc[1], canvas));
        }
        else {
          int x = getScreenX(loc[0], canvas);
          int y = getScreenY(loc[1], canvas);
          if(x > xi && y > yi && x < wi && y < hi)
        drawAnchor(getScreenX(loc[0], canvas),getScreenY(loc[1], canvas));

          x = getScreenX(loc[2], canvas);
          y = getScreenY(loc[3], canvas);
          if(x > xi && y > yi && x < wi && y < hi)
            drawAnchor(getScreenX(loc[2], canvas),getScreenY(loc[3], canvas));
        }
      }
    }
  }

  private void drawRectXor(GraphCanvas canvas) {
    Axis a = canvas.getAxis();
    // The integer division happens before the widening to double, so a 203 px axis gives 40, not
    // 40.6.
    double lenx = a.getSize(Axis.AXIS_X) / 5;
    double leny = a.getSize(Axis.AXIS_Y) / 5;
    Graphics2D g = (Graphics2D) canvas.getGraphics();

    // XOR mode must be set before the null check returns. Drawing is also set up here so that the
    // same call made twice erases its own output.
    g.setXORMode(Color.gray);

    if (p == null) {
      return;
    }
    // A cursor left of the x inset is over the y axis; one below height minus the y inset is over
    // the x axis. Any other position only shows the hint.
    if(p.x < canvas.getXInset()){
      g.drawRect(p.x - 4, p.y - (int) (leny / 2), 8, (int) leny);
      g.drawString("Left button - zoom in",       p.x - 2, p.y - (int) (leny/2)  - 25);
      g.drawString("Right button - zoom out", p.x - 2, p.y - (int) (leny/2)  - 15);
      g.drawString("Drag to zoom region",         p.x - 2, p.y - (int) (leny/2)  -  5);
    }
    else if(p.y > canvas.getHeight() - canvas.getYInset()){
      g.drawRect(p.x - (int) (lenx / 2), p.y - 4, (int) lenx, 8);
      g.drawString("Left button - zoom in",       p.x - 2, p.y - 4 - 25);
      g.drawString("Right button - zoom out", p.x - 2, p.y - 4 - 15);
      g.drawString("Drag to zoom region",         p.x - 2, p.y - 4 - 5);
    }
    else {
      g.drawString("< Move cursor to axis you want to zoom >", p.x - 2, p.y - 5);
    }
    prev = p;
  }

  private void drawPanXor(Point p, GraphCanvas canvas) {
    Axis a = canvas.getAxis();
    double lenx = a.getSize(Axis.AXIS_X) / 5;
    double leny = a.getSize(Axis.AXIS_Y) / 5;

    Graphics2D g = (Graphics2D) canvas.getGraphics();

    g.setXORMode(Color.gray);
    if(p.x < canvas.getXInset()){
      g.drawString("< Drag to pan on y-axis >",   p.x + 4,   p.y - 8);
    }
    else if(p.y > canvas.getHeight() - canvas.getYInset()){
      g.drawString("< Drag to pan on x-axis >",p.x + 4 , p.y - 8);
    }
    else {
      g.drawString("< Drag to pan >", p.x + 4, p.y - 8);
    }
    prev = p;
  }

  /**
   * The band covers the full plot width or height, depending on which axis the drag started on.
   */
  private void fillRectXor(GraphCanvas canvas) {
    Axis a = canvas.getAxis();
    int lenx = Math.abs(end.x - start.x);
    int leny = Math.abs(end.y - start.y);
    int sx = Math.min(start.x,end.x);
    int sy = Math.min(start.y,end.y);
    Graphics2D g = (Graphics2D) canvas.getGraphics();
    g.setXORMode(Color.red);
    if(start.x < canvas.getXInset()){
      g.fillRect(canvas.getXInset(),sy,canvas.getAxis().getSize(Axis.AXIS_X),leny);
    }
    else if(start.y > canvas.getHeight() - canvas.getYInset()){
      g.fillRect(sx, canvas.getYInset(), lenx, canvas.getAxis().getSize(Axis.AXIS_Y));
    }
    else {
      // When the drag starts inside the plot area, end collapses to start, so no band is drawn.
      end = start;
    }
    prev = p;
  }


  private void drawLineXor(Point p, String csMsg, GraphCanvas canvas){
    Graphics2D g = (Graphics2D) canvas.getGraphics();
    g.setXORMode(Color.gray);
    String pos="";
    // With no press point yet, this only shows a hint and returns before any line is drawn.
    if(start == null) {
      if(toolCoordinates == CS_VIEW) {
        g.drawString("< click and drag to add line > ", p.x + 2 , p.y);
      }
      else {
        if(insideAxis(p, canvas)) {
          g.drawString("< click and drag to add line tag > ", p.x + 2 , p.y);
        }
        else {
          g.drawString("< Move the cursor inside the axis area > ", p.x + 2 , p.y);
        }
      }
      return;
    }
    // Erases the rubber-band line drawn to the previous cursor point before drawing the one to p.
    if(prev!=null && start!=null) g.drawLine(start.x,start.y,prev.x,prev.y);
    if(tool == TOOL_LINE) g.drawString("< release button to add this line >",p.x + 2,p.y - 2);
    else g.drawString("< release button to reposition this line >",p.x + 2,p.y - 2);
    if(toolCoordinates ==CS_MODEL && !insideAxis(p, canvas))
      g.drawString("Note: Line tag won't be displayed fully in current plot range.",p.x + 4,p.y + 10);

    if(start!=null) g.drawLine(start.x,start.y,p.x,p.y);
    prev  = p;
  }

  private void drawTextXor(Point p, double vx, double vy, String csStr, GraphCanvas canvas){
    boolean e = true;
    boolean c = true;
    Axis a = graphCanvas.getAxis();
    int lenx = getWidth();
    int leny = getHeight();
    Graphics2D g = (Graphics2D) canvas.getGraphics();
    g.setXORMode(Color.gray);

    String xStr = e? xAxisTitleField.getText() + ": " + format.format(vx): "";
    String yStr = c? yAxisTitleField.getText() + ": " + format.format(vy): "";

    if(p!=null && !tdialog.isShowing()) {
      if(toolCoordinates == CS_VIEW) {
         g.drawString("< click to add text here > " ,p.x + 2, p.y);
      }
      else {
        if(insideAxis(p, canvas)) {
          g.drawString("< click to add text tag here > ",p.x + 2,p.y);
        }
        else {
          g.drawString("< Move the cursor inside the axis area > ", p.x + 2, p.y);
        }
      }
    }
    else if(p!=null && tdialog.isShowing()) {
      g.drawString("< click to end editing > ",p.x + 2,p.y);
    }

    prev = p;
  }

  private void drawDragStringXor(Point p, double vx, double vy,
                                 Font font, String csmsg, GraphCanvas canvas) {
    boolean e = true;
    boolean c = true;
    Axis a = graphCanvas.getAxis();
    int lenx = getWidth();
    int leny = getHeight();
    Graphics2D g = (Graphics2D) canvas.getGraphics();
    g.setXORMode(Color.gray);

    String xStr = e? xAxisTitleField.getText() + ": " + format.format(vx): "";
    String yStr = c? yAxisTitleField.getText() + ": " + format.format(vy): "";
    Font t = g.getFont();
    if(font !=null ) g.setFont(font);
    if(toolCoordinates == CS_VIEW) {
      g.drawString((String)selectedObj,p.x, p.y);
      g.setFont(t);
    }
    else {
      if(insideAxis(p, canvas)) {
        g.drawString((String)selectedObj, p.x, p.y);
        g.setFont(t);
      }
      else {
        g.drawString((String)selectedObj, p.x, p.y);
        g.setFont(t);
        g.drawString("Note: Text tag object will not be visible in current plot range", p.x + 4, p.y + 10);
      }
    }
    prev = p;
  }

  private void drawDragImageXor(Point p, double vx, double vy, String csmsg,
                                GraphCanvas canvas) {
    boolean e = true;
    boolean c = true;
    Axis a = canvas.getAxis();
    int lenx = getWidth();
    int leny = getHeight();
    Graphics2D g = (Graphics2D) canvas.getGraphics();
    g.setXORMode(Color.gray);

    String xStr = e? xAxisTitleField.getText() + ": " + format.format(vx): "";
    String yStr = c? yAxisTitleField.getText() + ": " + format.format(vy): "";
    g.drawString(csmsg,p.x + 2, p.y - 10);

    Image sel = (Image)selectedObj;
    g.drawRect(p.x , p.y, sel.getWidth(null),sel.getHeight(null));

    prev = p;
  }

  private void drawEvalXor(Point p, double vx, double vy, GraphCanvas canvas) {
    boolean e = true;
    boolean c = true;
    // A null point means nothing was drawn, so there is nothing to draw or erase.
    if(p == null) return;

    Axis a = canvas.getAxis();
    int lenx = getWidth();
    int leny = getHeight();
    Graphics2D g = (Graphics2D) canvas.getGraphics();
    g.setXORMode(Color.gray);
     // Over the y axis only the horizontal crosshair is drawn and the x value is hidden; over the
     // x axis only the vertical one is drawn and the y value is hidden.
     if(p.x < canvas.getXInset()){
      g.drawLine(0,p.y,lenx,p.y);
      e = false;
    }
    else if(p.y > canvas.getHeight() - canvas.getYInset()){
      c = false;
      g.drawLine(p.x,leny,p.x,0);
    }
    else {
      g.drawLine(0,p.y,lenx,p.y);
      g.drawLine(p.x,leny,p.x,0);
    }

    String xStr = e? xAxisTitleField.getText() + ": " + format.format(vx): "";
    String yStr = c? yAxisTitleField.getText() + ": " + format.format(vy): "";
    if(tool==TOOL_EVAL)
        g.drawString(xStr + " " + yStr,p.x + 2,p.y - 2);
    else
      g.drawString(xStr + " <drag to define fit range>" ,p.x + 2,p.y - 2);
    prev = p;
  }

  private void drawSelectXor(Point p, double vx, double vy, String typeStr, GraphCanvas canvas) {
    boolean e = true;
    boolean c = true;
    Axis a = canvas.getAxis();
    int lenx = getWidth();
    int leny = getHeight();
    Graphics2D g = (Graphics2D) canvas.getGraphics();
    g.setXORMode(Color.gray);

    // A null type only records the point; nothing is drawn, so nothing needs erasing later.
    if(typeStr == null){
      prev = p;
      return;
    }
    if(p.x < canvas.getXInset()){
      e = false;
    }
     else if(p.y > canvas.getHeight() - canvas.getYInset()){
      c = false;
     }

    if(toolCoordinates == CS_MODEL && e  && c) {
      g.drawLine(0,p.y,lenx,p.y);
      g.drawLine(p.x,leny,p.x,0);
    }
    else if(toolCoordinates == CS_VIEW){
      g.drawLine(0,p.y,lenx,p.y);
      g.drawLine(p.x,leny,p.x,0);
    }


    String xStr = e? "x: " + p.x:"";
    String yStr = c? "y: " + p.y:"";
    int sw = SwingUtilities.computeStringWidth(g.getFontMetrics(),typeStr);
    g.drawString(typeStr,p.x - sw - 2,p.y - 16);

    prev = p;
  }
  String type, ptype;
  Font selectedFont;

  private void eval(int x, int y, GraphCanvas canvas) {
    Axis a = canvas.getAxis();
    // Screen y grows downward while axis y grows upward, hence the flip. For example, height 400,
    // inset 30 and y 100 give an axis coordinate of 270.
    int ay = canvas.getHeight() - canvas.getYInset() - y;
    double vx = a.getValueForAxisCoordinate(x - canvas.getXInset(), Axis.AXIS_X);
    double vy = a.getValueForAxisCoordinate(ay, Axis.AXIS_Y);

    // The old crosshair at prev is erased with its old values before the new one is drawn at p.
    if(!Double.isInfinite(ovy)) drawEvalXor(prev,ovx,ovy,canvas);
    drawEvalXor(p,vx,vy,canvas);
    ovx = vx; ovy = vy;
  }

  private void text(int x, int y, GraphCanvas canvas) {
    Axis a = canvas.getAxis();
    int ay = canvas.getHeight() - canvas.getYInset() - y;
    double vx = a.getValueForAxisCoordinate(x - canvas.getXInset(), Axis.AXIS_X);
    double vy = a.getValueForAxisCoordinate(ay, Axis.AXIS_Y);
     String csStr = "";
    if(toolCoordinates == CS_VIEW) csStr = " (absolute positioning)";
    if(toolCoordinates == CS_MODEL) csStr = " (relative positioning)";

    // The erase must use prevCs, the message drawn last time, so the XOR cancels exactly.
    if(!Double.isInfinite(ovy)) drawTextXor(prev,ovx,ovy,prevCs,canvas);
    drawTextXor(p,vx,vy,csStr,canvas);
    prev = p;
    ovx = vx;
    ovy = vy;
    prevCs = csStr;
  }

    
    /**
     * Hit-tests the annotation under (x, y) and sets selectedObj, selectedPt, toolCoordinates and
     * the status text in type. The annotation list is read as a flat sequence: a double[4] line is
     * in graph values, an int[4] line is in pixels, and a String or Image is always followed by
     * its own location entry. A String's Font is taken from the entry just before it.
     */
    private void select (int x, int y, GraphCanvas canvas) {

	//get selection bounds
	selectedObj = null;
	Axis a = canvas.getAxis(); 
	int ay = canvas.getHeight()-graphCanvas.getYInset()-y;
	double vx = a.getValueForAxisCoordinate(x-canvas.getXInset(),Axis.AXIS_X);
	double vy = a.getValueForAxisCoordinate(ay,Axis.AXIS_Y);
	double two = a.getValueForAxisCoordinate(2,Axis.AXIS_X);
	double one = a.getValueForAxisCoordinate(1,Axis.AXIS_X);
	double intrX = two-one;
	two = a.getValueForAxisCoordinate(2,Axis.AXIS_Y);
	one = a.getValueForAxisCoordinate(1,Axis.AXIS_Y);
	double intrY = two-one;

	List l = canvas.getAnnotations();
	Iterator iter = l.iterator();
	int ind=0;
	type = null;
	
	int xi = canvas.getXInset();
	int yi = canvas.getYInset();
	int wi = canvas.getXInset()+canvas.getAxis().getSize(Axis.AXIS_X);
	int hi = canvas.getYInset()+canvas.getAxis().getSize(Axis.AXIS_Y);

	// Later matches overwrite earlier ones, so the last annotation in list order within reach
	// wins.
	while (iter.hasNext()) {
	    Object ann = iter.next();
	    if (ann instanceof double[]) {
		double[] line = (double[])ann;
		if (line.length == 4) {
		    int x1 = getScreenX(line[0],canvas);
		    int y1 = getScreenY(line[1],canvas);
		    int x2 = getScreenX(line[2],canvas);
		    int y2 = getScreenY(line[3],canvas);
		    // An endpoint counts as hit within 5 pixels on each axis. It must also lie strictly
		    // inside the plot rectangle, so tags scrolled outside the axes cannot be picked.
		    if (Math.abs(x1-x)<5 && 
			Math.abs(y1-y)<5 && 
			x1>xi && x1<wi && y1>yi && y1<hi) {
			selectedObj = line;
			selectedPt = PT_START;
			toolCoordinates = CS_MODEL;
			if (tool == TOOL_SELECT) {
			    type = "Line tag object - drag to reposition";
			} else {
			    type = "Line tag object - click to delete";
			}
			Axis ax = graphCanvas.getAxis();
                        // start holds the opposite endpoint in screen pixels. It is the fixed
                        // anchor while the picked end is dragged.
                        start = new Point((int)ax.getAxisCoordinateForValue(line[2],Axis.AXIS_X)+
					  ax.getLocation().x,
					  canvas.getHeight()-((int)
					  ax.getAxisCoordinateForValue(line[3],Axis.AXIS_Y))-
			    canvas.getYInset());
		    }
		    else
			if (Math.abs(x2-x)<5 && 
			    Math.abs(y2-y)<5 && 
			    x2>xi && x2<wi && y2>yi && y2<hi) {
			    selectedObj = line;
			    selectedPt = PT_END;
			    toolCoordinates = CS_MODEL;
			    if (tool == TOOL_SELECT) {
				type = "Line tag object - drag to reposition";
			    } else {
				type = "Line tag object - click to delete";
			    }
			    Axis ax = graphCanvas.getAxis();
			    start = new Point((int)ax.getAxisCoordinateForValue(line[0],Axis.AXIS_X)+
					      ax.getLocation().x,
					      canvas.getHeight()-((int)
					      ax.getAxisCoordinateForValue(line[1],Axis.AXIS_Y))-
				canvas.getYInset());
		}
	    }
	}
	if (ann instanceof int[]) {
		int[] line = (int[])ann;
		if (line.length == 4) {
		    if (Math.abs(line[0]-x)<5 && 
			Math.abs(line[1]-y)<5) {
			selectedObj = line;
			selectedPt = PT_START;
			toolCoordinates = CS_VIEW;
			// Pixel-space lines store screen coordinates directly, so the other endpoint needs no
			// conversion.
			start = new Point(line[2],line[3]);
			if (tool == TOOL_SELECT) {
			    type = "Line object - drag to reposition";
			} else {
			    type = "Line object - click to delete";
			}
		    }
		    else
			if (Math.abs(line[2]-x)<5 && 
			    Math.abs(line[3]-y)<5) {
			    selectedObj = line;
			    selectedPt = PT_END;
			    toolCoordinates = CS_VIEW;
			    start = new Point(line[0],line[1]);
			    if (tool == TOOL_SELECT) {
				type = "Line object - drag to reposition";
			    }else {
				type = "Line object - click to delete";
			    }	
			}
		}
	    }
	    if (ann instanceof String || ann instanceof Image) {
		// Consumes the location entry paired with this String or Image. The iterator then moves
		// past both entries together.
		Object location = iter.next();
		if (location instanceof double[]) {
		    double[] loc = (double[])location;
		    int x1 = getScreenX(loc[0],canvas);
		    int y1 = getScreenY(loc[1],canvas);
		    if (Math.abs(x1-x)<5 && 
			Math.abs(y1-y)<5
			&& x1>xi && x1<wi && y1>yi && y1<hi) {
			selectedObj = ann;
			// The marker is drawn at the object's stored location, not at the mouse position.
			vx = loc[0];
			vy = loc[1];
			toolCoordinates = CS_MODEL;
			if (ann instanceof String) {
			    if (tool==TOOL_SELECT) {
				type = "Text tag object - click to edit, drag to reposition";  
			    } else {
				type = "Text tag object - click to remove";  
			    }
			    try {
				// The Font entry sits directly before the String in the list. Any failure here is
				// only printed, and selectedFont keeps its old value.
				selectedFont = (Font)l.get(l.indexOf(ann)-1);
			    } catch (Exception ex) {
				ex.printStackTrace();
			    }
			} 
			else {  
			    if (tool == TOOL_SELECT) {
				type = "Image object - drag to reposition";  
			    } else {
				type = "Image object - click to delete";  
			    }
			}  	
		    }
		    ind++;
		}
		else {
		    int[] loc = (int[])location;
		    if (Math.abs(loc[0]-x)<5 && 
			Math.abs(loc[1]-y)<5) {
			selectedObj = ann;
			vx = loc[0];
			vy = loc[1];
			toolCoordinates = CS_VIEW;
			if (ann instanceof String) {
			    if (tool==TOOL_SELECT) {
				type = "Text object - click to edit, drag to reposition";  
			    } else {
				type = "Text object - click to remove";  
			    }   
			    try {
				selectedFont = (Font)l.get(l.indexOf(ann)-1);
			    } catch (Exception ex) {
				ex.printStackTrace();
			    }
			} 
			else {  
			    if (tool == TOOL_SELECT) {
				type = "Image object - drag to reposition";  
			    } else {
				type = "Image object - click to delete";  
			    }
			}  	
		    }
		}
		ind++;
	    }
	    ind++;
	}

	// XOR drawing is undone by drawing again. The previous marker is redrawn with its saved values
	// to erase it before the new one is drawn.
	if (prev != null) {
	    drawSelectXor(prev,ovx,ovy,ptype,canvas);
        }
	drawSelectXor(p,vx,vy,type,canvas);
	prev=p;
	ovx = vx;
	ovy = vy;
	ptype = type;

    }

    // internal tool state variables
 
    Object psel = null;

    /**
     * Shifts both axes by the value difference between two screen points. If the shift would take
     * a minimum below zero, the shift is reduced to land exactly on zero, so the visible span
     * stays the same.
     */
    private void pan (Point p1, Point p2, GraphCanvas canvas) {
	double dx = getDomain(p2.x,canvas)-getDomain(p1.x,canvas);
	double dy = getValue(p2.y,canvas)-getValue(p1.y,canvas);
	Axis a = canvas.getAxis();
	double mx = a.getMin(Axis.AXIS_X);
	double my = a.getMin(Axis.AXIS_Y);
	double Mx = a.getMax(Axis.AXIS_X);
	double My = a.getMax(Axis.AXIS_Y);
	if (mx + dx < 0) dx=-mx;
	if (my + dy < 0) dy=-my;
	a.setMinMax(mx+dx,my+dy,Mx+dx,My+dy);
	if (canvas == graphCanvas) {
	    residualCanvas.getAxis().setMinMax(mx,Mx,Axis.AXIS_X);
	}
	canvas.refresh();
	canvas.repaint();
	if (canvas == graphCanvas) {
	    residualCanvas.refresh();
	    residualCanvas.repaint();
	}
    }

    /**
     * Pans by a pixel delta. One pixel's worth of value is measured as value(2) − value(1). For
     * example, an axis of 0..100 drawn over 200 px gives 0.5 per pixel, so dx = 10 shifts x by 5.
     */
    private void pan (int dx, int dy, GraphCanvas canvas) {
	Axis a = canvas.getAxis();
	double mix = a.getMin(Axis.AXIS_X);
	double miy = a.getMin(Axis.AXIS_Y);
	double max = a.getMax(Axis.AXIS_X);
	double may = a.getMax(Axis.AXIS_Y);
	int one = 1;
	int two = 2;
	double donex = a.getValueForAxisCoordinate(two,Axis.AXIS_X)
	    -a.getValueForAxisCoordinate(one,Axis.AXIS_X);
	double doney = a.getValueForAxisCoordinate(two,Axis.AXIS_Y)
	    -a.getValueForAxisCoordinate(one,Axis.AXIS_Y);
	double ddx = dx*donex;
	double ddy = dy*doney;
	a.setMinMax(mix+ddx,miy+ddy,max+ddx,may+ddy);
	// Keeps the residual plot's x range aligned with the main graph and leaves its own y range as
	// it was.
	if (canvas == graphCanvas) {
	    double yM = residualCanvas.getAxis().getMax(Axis.AXIS_Y);
	    double ym = residualCanvas.getAxis().getMin(Axis.AXIS_Y);
	    residualCanvas.getAxis().setMinMax(mix+ddx,ym,max+ddx,yM);
	}
	mix = a.getMin(Axis.AXIS_X);
	max = a.getMax(Axis.AXIS_X);

	// A negative x minimum is snapped to 0 while the span d is kept. For example, −5..95 becomes
	// 0..100.
	if (mix<0 && canvas==graphCanvas) {
	    double d = max-mix;
	    a.setMinMax(0,d,Axis.AXIS_X);
	    residualCanvas.getAxis().setMinMax(0,d,Axis.AXIS_X);
	}

	miy = a.getMin(Axis.AXIS_Y);
	may = a.getMax(Axis.AXIS_Y);
	if (miy<0) {
	    double d = may-miy;
	    a.setMinMax(0,d,Axis.AXIS_Y);
	}

	canvas.refresh();
	canvas.repaint();
	if (canvas == graphCanvas) {
	    residualCanvas.refresh();
	    residualCanvas.repaint();
	}
    }

    /**
     * Zooms about the value under the cursor. Button 1 divides the distances to each edge by zoomf
     * (1.15, zoom in). Any other button divides by 2 − zoomf (0.85, zoom out). The cursor's value
     * stays fixed: for 0..100 with the cursor at 50, zooming in gives about 6.5..93.5.
     */
    private void zoom (Point p, int button, GraphCanvas canvas) {

	//zoom around [cx,cy] by the factor zoomf
	Axis a = canvas.getAxis(); 
	double mix = a.getMin(Axis.AXIS_X);
        double miy = a.getMin(Axis.AXIS_Y);
	double max = a.getMax(Axis.AXIS_X);
	double may = a.getMax(Axis.AXIS_Y);
	double lenx = (max-mix)/2;
	double leny = (may-miy)/2;
	int px = p.x-canvas.getXInset();
	// Screen y grows downward and axis y grows upward, so y is flipped against the canvas height
	// and bottom inset.
	int py = canvas.getHeight()-p.y-canvas.getYInset();
	double cx = a.getValueForAxisCoordinate(px,Axis.AXIS_X);
	double cy = a.getValueForAxisCoordinate(py,Axis.AXIS_Y);
	double f=0;
	double len1x = cx-mix;
	double len2x = max-cx;
	double len1y = cy-miy;
	double len2y = may-cy;
	if (button == MouseEvent.BUTTON1) {
	    f = zoomf;
	} else {
	    f = 2-zoomf;
	}
	len1x /= f; len2x /= f; len1y /= f; len2y/=f;
	// A click in the left margin scales only y, a click in the bottom margin scales only x, and a
	// click anywhere else scales both. New minima are clamped at 0.
	if (p.x < canvas.getXInset()) {
	    // left of the plot (y axis), change Y
	    double my = cy - len1y;
	    my = Math.max(my,0);
	    a.setMinMax(mix,my,max,cy+len2y);
	    double M = residualCanvas.getAxis().getMax(Axis.AXIS_Y);
	    double m = residualCanvas.getAxis().getMin(Axis.AXIS_Y);
	    if (canvas == graphCanvas) {
		residualCanvas.getAxis().setMinMax(mix,max,Axis.AXIS_X);
	    }
	    a.setTics();
	    if (a.isLogarithmic(Axis.AXIS_Y)) setLogTics(canvas);
	}
	else
	    if (p.y > canvas.getHeight()-canvas.getYInset()) {
		// below the plot (x axis), change X
		double mx = cx - len1x;
		mx = Math.max(mx,0);
		a.setMinMax(mx,miy,cx+len2x,may);
		double M = residualCanvas.getAxis().getMax(Axis.AXIS_Y);
		if (canvas == graphCanvas) {
		    residualCanvas.getAxis().setMinMax(mx,cx+len2x,Axis.AXIS_X);
		}
		a.setTics();
		if (a.isLogarithmic(Axis.AXIS_Y)) setLogTics(canvas);
	    }
	    else {
		// inside
		double my = cy - len1y;
		my = Math.max(my,0);
		double mx = cx - len1x;
		mx = Math.max(mx,0);
		a.setMinMax(mx,my,cx+len2x,cy+len2y);
		double M = residualCanvas.getAxis().getMax(Axis.AXIS_Y);
		if (canvas == graphCanvas) {
		    residualCanvas.getAxis().setMinMax(mx,cx+len2x,Axis.AXIS_X);
		}
		a.setTics();
		if (a.isLogarithmic(Axis.AXIS_Y)) setLogTics(canvas);
	    }
	canvas.refresh();
	canvas.repaint();
	if (canvas == graphCanvas) residualCanvas.refresh();
	if (canvas == graphCanvas) residualCanvas.repaint();
	prev = null;
    }

    public void refresh() {
	graphCanvas.refresh();
	residualCanvas.refresh();
	shapeCanvas.refresh();
	repaint();
    }

    /**
     * Sums only positive y values, then truncates toward zero to two decimals. For example,
     * 12.3456 gives 12.34.
     */
    private double getArea(XYGraph g) {
	double[] y = g.getY();
	double sum = 0;
	for (int i=0;i<y.length;i++) {
	    if (y[i]>0) sum += y[i];
	}
	return ((long)(sum*100))/100.0;
    }

    /**
     * Zooms to the rectangle dragged from start to end. Which axes change depends on where p lies,
     * using the same margin rules as the point zoom.
     */
    private void zoom (GraphCanvas canvas) {
	//zoom to the rectangle between start and end
	Axis a = canvas.getAxis(); 
	double mix = a.getMin(Axis.AXIS_X);
        double miy = a.getMin(Axis.AXIS_Y);
	double max = a.getMax(Axis.AXIS_X);
	double may = a.getMax(Axis.AXIS_Y);
	double lenx = (max-mix)/2;
	double leny = (may-miy)/2;
	int px1 = start.x-canvas.getXInset();
	int py1 = canvas.getHeight()-start.y-canvas.getYInset();

	int px2 = end.x-canvas.getXInset();
	int py2 = canvas.getHeight()-end.y-canvas.getYInset();
	// Sorts the corners so px1 <= px2 and py1 <= py2 whatever direction the drag went.
	if (px2<px1) {
	    int t = px2;
	    px2 = px1;
	    px1 = t;
	}
	if (py2<py1) {
	    int t = py2;
	    py2 = py1;
	    py1 = t;
	}

	double cx1 = a.getValueForAxisCoordinate(px1,Axis.AXIS_X);
	double cy1 = a.getValueForAxisCoordinate(py1,Axis.AXIS_Y);
	double cx2 = a.getValueForAxisCoordinate(px2,Axis.AXIS_X);
	double cy2 = a.getValueForAxisCoordinate(py2,Axis.AXIS_Y);
	double f=0;

	double len1x = cx1-mix;
	double len2x = max-cx1;
	double len1y = cy1-miy;
	double len2y = may-cy1;
	len1x /= f; len2x /= f; len1y /= f; len2y/=f;
	// Minima are clamped at 0 as in the other zoom.
	if (p.x < canvas.getXInset()) {
	    // left of the plot (y axis), change Y
	    double m = Math.min(cy1,cy2);
	    m = Math.max(0,m);
	    double M = Math.max(cy1,cy2);
	    a.setMinMax(mix,m,max,M);
	    if (canvas == graphCanvas) {
		residualCanvas.getAxis().setMinMax(mix,max,Axis.AXIS_X);
	    }
	    a.setTics();
	    if (a.isLogarithmic(Axis.AXIS_Y)) setLogTics(canvas);
	}
	else
	    if (p.y > canvas.getHeight()-canvas.getYInset()) {
		// below the plot (x axis), change X
		double m = Math.min(cx1,cx2);
		m = Math.max(0,m);
		double M = Math.max(cx1,cx2);
		a.setMinMax(m,miy,M,may);
		if (canvas == graphCanvas) {
		    residualCanvas.getAxis().setMinMax(m,M,Axis.AXIS_X);
		}
		a.setTics();
		if (a.isLogarithmic(Axis.AXIS_Y)) setLogTics(canvas);
	    }
	    else {
		double my = Math.min(cy1,cy2);
		double My = Math.max(cy1,cy2);
		double mx = Math.min(cx1,cx2);
		double Mx = Math.max(cx1,cx2);
		//inside
		my = Math.max(0,my);
		mx = Math.max(0,mx);
		a.setMinMax(mx,my,Mx,My);
		
		if (canvas == graphCanvas) {
		    residualCanvas.getAxis().setMinMax(mx,Mx,Axis.AXIS_X);
		}
		a.setTics();
		if (a.isLogarithmic(Axis.AXIS_Y)) setLogTics(canvas);
	    }
	
	canvas.refresh();
	canvas.repaint();
	if (canvas == graphCanvas) residualCanvas.refresh();
	if (canvas == graphCanvas) residualCanvas.repaint();
	prev = null;

    }


    /**
     * Dispatches mouse movement by the active tool. Each XOR preview erases the previous outline
     * before it draws the new one.
     */
    private void graphCanvasMouseMoved(MouseEvent evt) {
	current = evt.getPoint();
	// When toolDisabled is set, one move event is swallowed and the flag is cleared.
	if (toolDisabled) { toolDisabled = false; return; }

	if (tool == TOOL_EVAL) {
	    p = evt.getPoint();
	    eval(p.x,p.y,graphCanvas);
	}
	if (tool == TOOL_FIT_RANGE||tool == TOOL_GRAB_RANGE) {
	    p = evt.getPoint();
	    eval(p.x,p.y,graphCanvas);
	}

	if (tool == TOOL_TEXT) {
	    p = evt.getPoint();
	    if (toolCoordinates == CS_VIEW) {
		// In pixel mode the text cursor snaps to a 20 px grid, rounding down. For example, (47,
		// 63) becomes (40, 60).
		p.x = (p.x/20)*20;
		p.y = (p.y/20)*20;
	    }
	    text(p.x,p.y,graphCanvas);
	}
	if (tool==TOOL_ZOOM) {
	    if (prev != null) {
		p = prev;
		drawRectXor(graphCanvas);
	    }
	    p = evt.getPoint();
	    drawRectXor(graphCanvas);
	    prev = p;
	}
	
	if (tool==TOOL_LINE) {
	    if (prev != null) {
		// The old line is erased in the style it was drawn with (prevCs), which can differ from
		// the current cs.
		drawLineXor(prev,prevCs,graphCanvas);
	    }
	    p = evt.getPoint();
	    drawLineXor(p,cs,graphCanvas);
	    prev=p;
	}



	if (tool == TOOL_SELECT || tool == TOOL_ERASER) {
	    p = evt.getPoint();
	    select(p.x,p.y,graphCanvas);
	}
	
	if (tool==TOOL_PAN) {
	    int x = evt.getX();
	    int y = evt.getY();
	    // below the plot (x axis)
	    if (y>graphCanvas.getHeight()-graphCanvas.getYInset()) {
		panMode = MODE_X;
		graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
	    } else {
		// left of the plot (y axis)
		if (x<graphCanvas.getXInset()&&
		    y < graphCanvas.getHeight()-graphCanvas.getYInset()) {
		    panMode = MODE_Y;
		    graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
		} else {
		    // inside plot area
		    panMode = MODE_XY;
		    graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		}
	    }
	    if (prev != null) {
		drawPanXor(prev,graphCanvas);
	    }
	    p = evt.getPoint();
	    drawPanXor(p,graphCanvas);
	    prev = p;
	}

	// Recorded last so the next move event erases with the style used during this one.
	prevCs = cs;
    }

    /**
     * Selects the combo entry whose graph is the same instance as o, compared by reference. When
     * nothing matches, the selection is left unchanged.
     */
    private void setSelectedObject(Object o) {
	boolean found = false;
	for (int i=0;i<graphsCombobox1.getItemCount()&&!found;i++) {
	    HeaderLabel l = 
		(HeaderLabel)graphsCombobox1.getItemAt(i);
	    XYGraph g =(XYGraph)graphs.get(l);
	    if (g != null && g == o) {
		found = true;
		graphsCombobox1.setSelectedIndex(i);
	    }
	}
    }

    
    /**
     * Screen-space hit test used by the select tool; the z components are zero so the dot product
     * stays two-dimensional.
     */
    public static boolean onLine(double x1, double y1, double x2, double y2, double px, double py) {
        double[] v1 = { x2-x1, y2-y1, 0},
                v2 = {px-x1, py-y1, 0};
        
        double dot = PolyUtils.dot(v1, v2);
        double d1  = Math.sqrt(Math.pow(v1[0],2)+Math.pow(v1[1],2));
        double d2  = Math.sqrt(Math.pow(v2[0],2)+Math.pow(v2[1],2));
        // The angle between the segment and the vector to the point; a zero-length v2 (point on
        // the first endpoint) or a zero-length segment gives NaN, which fails the test below.
        double ang = Math.acos(dot / (d1 * d2));
        
        // The point counts as on the segment when it lies within 0.1 rad of its direction and is
        // closer to the first endpoint than the segment is long, e.g. a segment 100 px long
        // accepts points up to 100 px away along it.
        if ((ang < 0.1) && (d1 > d2)) return true;
        return false;
    }
    
    //TOOLS
    private void graphCanvas_handleMouseClicked(MouseEvent evt) {
        // A drag ending in a release also fires a click; isClick is cleared elsewhere so that one
        // click is swallowed here and the flag rearmed.
        if (!isClick) { isClick = true; return;}
        if (tool == TOOL_SELECT) { // select tool
            List l = graphCanvas.getGraphs();

            boolean found = false;
            // The graph already selected is skipped in the loop, so repeated clicks on overlapping
            // curves move the selection to another graph.
            Object selected = getSelectedGraph(true);

            for (int i = 0; i < l.size() && !found; i++) {
                XYGraph g = (XYGraph) l.get(i);
                if (g != selected) {
                    double[] x = g.getX(), y = g.getY();

                    Point p = evt.getPoint();

                    for (int j = 0; j < x.length - 1 && !found; j++) {
                        int sx = getScreenX(x[j], graphCanvas),
                                sy = getScreenY(y[j], graphCanvas), sx2 = getScreenX(x[j+1], graphCanvas),
                                sy2 = getScreenY(y[j+1], graphCanvas);

                        // A hit is either along a segment or within 3 px of a vertex in both x and
                        // y; the last vertex is only reached as the end of a segment.
                        if (onLine(sx, sy, sx2, sy2, p.x, p.y)
                                || ((Math.abs(p.x-sx) < 4) && (Math.abs(p.y-sy) < 4))) {
                            found = true;
                            selected = g;
                        }
                    }
                }
            }

            //maybe annotation?
            if (selected == null) {
                ArrayList al = new ArrayList();
                al.addAll(graphCanvas.getAnnotations());
                al.addAll(graphCanvas.getAnnotations(true));

                for (int i = 0; i < al.size(); i++) {
                    Object ann = al.get(i);
                    if (ann instanceof String) {
                    }
                }

            } else {
                System.out.println("Found:" + selected);
                setSelectedObject(selected);
            }
        }
        
        if (tool == TOOL_PAN) { // pan tool
            prev = null;
        }
        
        if (tool == TOOL_TEXT) {//add new, properties from toolbox
            p = evt.getPoint();
            if (toolCoordinates == CS_VIEW || (toolCoordinates == CS_MODEL && insideAxis(p, graphCanvas))) {
                // The text preview is drawn in XOR mode, so drawing it again at the previous spot
                // erases it before the dialog opens.
                p = prev;
                drawTextXor(p, ovx, ovy, prevCs, graphCanvas);
                // Marks that no preview is drawn any more, so the next mouse move does not
                // XOR-erase a stale one.
                ovy = Double.NEGATIVE_INFINITY;
                p = evt.getPoint();
                if (toolCoordinates == CS_VIEW) {
                    // Absolute coordinates snap to a 20 px grid by integer division, e.g. (57, 43)
                    // becomes (40, 40).
                    p.x = (p.x / 20) * 20;
                    p.y = (p.y / 20) * 20;
                }
                isEditing = false;
                prevTool = TOOL_TEXT;
                addTextDialog(p.x, p.y);
            }
        }
        
        if (tool == TOOL_ERASER) {//RemoveObject
            deleteSelectedObject();
            
            // Deferred so the anchors are redrawn after the removal has been handled and the
            // canvas repainted.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    drawAnchors(graphCanvas);
                }
            });
            
        }
        
        if (tool == TOOL_SELECT) {//maybe edit text?
            // Ending a drag must not also start editing the dragged text.
            if (isDragging) return;
            if (selectedObj == null) return;

            if (selectedObj instanceof String) {
                // Editing an annotation switches to the text tool so the dialog's result is placed
                // like a new text.
                tool = TOOL_TEXT;
                addTextButton.setSelected(true);
                //edit
                List l = graphCanvas.getAnnotations();
                int indx = l.indexOf(selectedObj);
                // The selected string is not among the plain annotations, so there is nothing to
                // edit.
                if (indx == -1) return;
                
                if (toolCoordinates == CS_VIEW) {
                    // In absolute mode the stored location is an int[] of screen pixels; in axis
                    // mode it is a double[] of data values that must be mapped to the screen
                    // first.
                    int loc[] = (int[]) l.get(indx + 1);
                    if (this.p == null) this.p = new Point();
                    this.p.x = loc[0];
                    this.p.y = loc[1];
                }
                
                if (toolCoordinates == CS_MODEL) {
                    double loc[] = (double[]) l.get(indx + 1);
                    if (this.p == null) this.p = new Point();
                    this.p.x = getScreenX(loc[0], graphCanvas);
                    this.p.y = getScreenY(loc[1], graphCanvas);
                }
                
                // The annotation list is laid out as repeating groups of Color, Font, String,
                // location, so the colour and font sit two and one slots before the text and the
                // location one slot after it.
                Color c = (Color) l.get(indx - 2);
                Font f = (Font) l.get(indx - 1);
                
                // Removing at indx - 2 four times drops the whole Color, Font, String, location
                // group, because each removal shifts the next element into that slot; the dialog
                // is expected to add it back.
                l.remove(indx - 2);
                l.remove(indx - 2);
                l.remove(indx - 2);
                l.remove(indx - 2);
                
                isEditing = true;
                prevTool = TOOL_SELECT;
                addTextDialog(this.p.x, this.p.y, (String) selectedObj, f, c); 
            }
        }
    }
    
    private boolean insideAxis(Point p, GraphCanvas canvas) {
        int xi = canvas.getXInset(), yi = canvas.getYInset();
        int wa = canvas.getAxis().getSize(Axis.AXIS_X), ha = canvas.getAxis().getSize(Axis.AXIS_Y);
        
        // Bounds are exclusive: a click exactly on an axis line is outside.
        if ((p.x > xi) && (p.x < xi + wa) && (p.y > yi) && (p.y < yi + ha))
            return true;
        else
            return false;
    }
    
    private void panButtonActionPerformed(ActionEvent evt) {
        graphCanvas.repaint();
        // The tool only changes when the button is actually selected; clearing prev drops any pan
        // anchor from an earlier drag.
        if (panButton.isSelected())
            tool = TOOL_PAN;
        prev = null;
        graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }
    
    private void zoomButtonActionPerformed(ActionEvent evt) {
        graphCanvas.repaint();
        if (zoomButton.isSelected()) {
            tool = TOOL_ZOOM;
            graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        // Clearing prev makes the next drag start a fresh anchor.
        prev = null;
    }
    
    private void yMaxFieldActionPerformed(ActionEvent evt) {
        // Both bounds are reapplied together, so pressing Enter in either field commits the pair.
        yMinFieldActionPerformed(null);
    }
    
    private void yMinFieldActionPerformed(ActionEvent evt) {
        // A non-numeric entry throws NumberFormatException and leaves the axis unchanged; index 1
        // is the y axis.
        graphCanvas.getAxis().setMin(Double.parseDouble(yMinField.getText()), Axis.AXIS_Y);
        graphCanvas.getAxis().setMax(Double.parseDouble(yMaxField.getText()), Axis.AXIS_Y);
        graphCanvas.getAxis().setTics(10);
        Axis a = graphCanvas.getAxis();
        // Log axes need their own tick placement, replacing the linear ticks just set.
        if (a.isLogarithmic(Axis.AXIS_Y))
            setLogTics(graphCanvas);
        
        graphCanvas.refresh();
        graphCanvas.repaint();
    }
    
    private void yRangeAutoButtonActionPerformed(ActionEvent evt) {
        if (yRangeAutoButton.isSelected()) {
            yMinField.setEnabled(false);
            yMaxField.setEnabled(false);
            
            // Starting at the extremes lets the first graph set both bounds.
            double yMin = Double.MAX_VALUE, yMax = -Double.MAX_VALUE;
            Iterator iter = graphCanvas.getGraphs().iterator();
            boolean hasGraphs = false;
            while (iter.hasNext()) {
                Graph graph = (Graph) iter.next();
                yMin = Math.min(yMin, graph.getYmin());
                yMax = Math.max(yMax, graph.getYmax());
                hasGraphs = true;
            }
            // Without graphs the range falls back to 0 to 10 so the axis is never empty or
            // inverted.
            if (!hasGraphs) {
                yMin = 0;
                yMax = 10;
            }
            if (graphCanvas.getAxis().isLogarithmic(Axis.AXIS_Y))
                yMin = Math.max(yMin, 1);
            graphCanvas.getAxis().setMinMax(yMin, yMax, Axis.AXIS_Y);
            yMinField.setText(format.format(yMin));
            yMaxField.setText(format.format(yMax));
            graphCanvas.getAxis().setTics(10);
            
            if (graphCanvas.getAxis().isLogarithmic(Axis.AXIS_Y))
                setLogTics(graphCanvas);
            
            // Called with null when the range is refreshed programmatically; the caller then
            // redraws.
            if (evt != null) {
                graphCanvas.refresh();
                graphCanvas.repaint();
                
                residualCanvas.refresh();
                residualCanvas.repaint();
            }
        }
    }
    
    private void yRangeButtonActionPerformed(ActionEvent evt) {
        if (yRangeButton.isSelected()) {
            yMinField.setEnabled(true);
            yMaxField.setEnabled(true);
        }
    }
    
        private void xMaxFieldActionPerformed(ActionEvent evt) {
                // Both x bounds are reapplied together, so Enter in either field commits the pair.
                xMinFieldActionPerformed(null);
        }

        private void xMinFieldActionPerformed(ActionEvent evt) {
                // The residual plot shares the x range with the main plot so the two stay aligned;
                // index 0 is the x axis.
                graphCanvas.getAxis().setMin(Double.parseDouble(xMinField.getText()), Axis.AXIS_X);
                residualCanvas.getAxis().setMin(Double.parseDouble(xMinField.getText()), Axis.AXIS_X);
                graphCanvas.getAxis().setMax(Double.parseDouble(xMaxField.getText()), Axis.AXIS_X);
                residualCanvas.getAxis().setMax(Double.parseDouble(xMaxField.getText()), Axis.AXIS_X);
                graphCanvas.getAxis().setTics(10);
                if (graphCanvas.getAxis().isLogarithmic(Axis.AXIS_Y))
                        setLogTics(graphCanvas);
                residualCanvas.refresh();
                residualCanvas.repaint();
                graphCanvas.refresh();
                graphCanvas.repaint();

        }

        private void xRangeAutoButtonActionPerformed(ActionEvent evt) {
                if (xRangeAutoButton.isSelected()) {
                        xMinField.setEnabled(false);
                        xMaxField.setEnabled(false);

                        double xMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE;
                        Iterator iter = graphCanvas.getGraphs().iterator();
                        boolean hasGraphs = false;
                        while (iter.hasNext()) {
                                Graph graph = (Graph) iter.next();

                                double offset = graph.getOffset();
                                double offs = 0;
                                // A NaN offset means the graph is not shifted; otherwise its x
                                // values are displayed shifted by it.
                                if (!Double.isNaN(offset)) offs =  offset;

                                xMin = Math.min(xMin, graph.getXmin() + offs);
                                xMax = Math.max(xMax, graph.getXmax() + offs);

                                hasGraphs = true;
                        }
                        // Without graphs the x range falls back to 0 to 1.
                        if (!hasGraphs) {
                                xMin = 0;
                                xMax = 1;
                        }
                        // A minimum within 0.001 of zero is snapped to 0 so the axis starts on a
                        // round value.
                        if (Math.abs(xMin) < 0.001)
                                 xMin = 0;
                        graphCanvas.getAxis().setMinMax(xMin, xMax, Axis.AXIS_X);
                        residualCanvas.getAxis().getMax(Axis.AXIS_Y);
                        residualCanvas.getAxis().setMinMax(xMin, xMax, Axis.AXIS_X);
                        xMinField.setText(format.format(xMin));
                        xMaxField.setText(format.format(xMax));
                        graphCanvas.getAxis().setTics(10);

                        if (graphCanvas.getAxis().isLogarithmic(Axis.AXIS_Y))
                                setLogTics(graphCanvas);

                        // Null evt means a programmatic call; the caller does the redraw.
                        if (evt != null) {
                                graphCanvas.refresh();
                                graphCanvas.repaint();

                                residualCanvas.refresh();
                                residualCanvas.repaint();
                        }
                }
        }

        private void xRangeButtonActionPerformed(ActionEvent evt) {
                if (xRangeButton.isSelected()) {
                        xMinField.setEnabled(true);
                        xMaxField.setEnabled(true);
                }
        }
    
    
    
    private void yAxisTitleFieldActionPerformed(ActionEvent evt) {
        graphCanvas.getAxis().setTitle(yAxisTitleField.getText(), Axis.AXIS_Y);
        // The range header follows the axis title, e.g. title "Energy" gives " Energy plot range".
        yRangeLabel.setText(" " + yAxisTitleField.getText() + " plot range");
        graphCanvas.refresh();
        graphCanvas.repaint();
    }
    
    private void xTicsCheckboxActionPerformed(ActionEvent evt) {
        graphCanvas.getAxis().setDrawTicks(xTicsCheckbox.isSelected(), Axis.AXIS_X);
        redoTicsX.setEnabled(xTicsCheckbox.isSelected());
        graphCanvas.refresh();
        graphCanvas.repaint();
    }
    
    private void xAxisTitleFieldActionPerformed(ActionEvent evt) {
        graphCanvas.getAxis().setTitle(xAxisTitleField.getText(), Axis.AXIS_X);
        xRangeLabel.setText(" " + xAxisTitleField.getText() + " plot range");
        graphCanvas.refresh();
        graphCanvas.repaint();
    }
    
    private void plotFileMenuActionPerformed(ActionEvent evt) {
    }
    private JInternalFrame shapeFittingFrame;
    private JButton pageSetupBtn;
    private JButton printBtn;
    private Shelf shelf1;
    private JLabel openShapeBtn;
    
    private ButtonGroup typeGroup;
    private JButton xTitleFontBtn;
    private ButtonGroup rangeGroup;
    
    private JRadioButton xRangeButton;
    private JRadioButton yRangeButton;
    private JPanel regionsPanel;
    private JScrollPane regionsOfInterestPane;
    private JPanel manualPanel;
    private JRadioButton xAxisLinear;
    private ButtonGroup typeGroup1;
    private ButtonGroup stepStyleGroup;
    private JRadioButton yAxisLinear;
    private JCheckBox xTicsCheckbox;
    private JPanel xAxisPanel;
    private JPanel graphPanel;
    private JButton saveBtn;
    private JButton yTitleFontBtn;
    private MiniControlWidgets miniControlWidgets1;
    private JButton toFrontBtn;
    private JButton toBackBtn;
    private JButton redoTicsX;
    private JButton redoTicsX1;
    private JButton redoTicsY1;
    private ButtonGroup rangeGroup1;
    private JLabel openFitSetBtn;
    private JLabel refreshBtn;
    private JPanel yAxisPanel;
    
    //for plot
    private JMenu plotFileMenu;
    private javax.swing.JMenuItem openTargetMenuItem;
    private javax.swing.JMenuItem saveFigMenuItem;
    private javax.swing.JMenuItem removeAllShapesItem;
    private javax.swing.JMenuItem replaceWithCurrentItem;
    private javax.swing.JMenuItem panLeftItem;
    private javax.swing.JMenuItem panRightItem;
    private javax.swing.JMenuItem removeShapeItem;
    private javax.swing.JMenuItem zoomInMenuItem;
    private javax.swing.JMenuItem zoomOutMenuItem;
    private javax.swing.JMenuItem zoomRoiMenuItem;
    private javax.swing.JMenuItem zoomAllMenuItem;
    private javax.swing.JMenu plotViewMenu;
    private javax.swing.JMenu plotAnnotationsMenu;
    private ButtonGroup toolsGroup;
    private JInternalFrame parameterSearchFrame;
    private SimulationResultsFrame simulationResultsFrame1;


}
