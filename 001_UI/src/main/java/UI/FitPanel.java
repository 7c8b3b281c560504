package UI;

import core.FitInputReader;
import core.Parameter;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Properties;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import org.lorvorio.visualization.graphs.Axis;
import org.lorvorio.visualization.graphs.Graph;
import org.lorvorio.visualization.graphs.GraphCanvas;

public class FitPanel extends javax.swing.JPanel
{

    Hashtable graphsToRanges = new Hashtable();
    boolean loading = false;
    private Hashtable graphsToMultipliers = new Hashtable();

    PageFormat currentFormat = null;
    Point start;
    Point end;
    Point p;
    private JCheckBox antialiasingCheckbox;
    private Drawer drawer1;
    private Drawer drawer2;
    private Drawer drawer3;
    private Drawer drawer4;
    private Drawer drawer6;
    private Drawer ecalDrawer;
    private JButton fitButton1;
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
    String rangeTarget = "shape";

    public static final int PT_START = 1;

    public static final int PT_END = 2;
    Color[] colors = new Color[]{Color.black, Color.blue, Color.red.darker(), Color.green.darker(), Color.orange.darker(), Color.yellow.darker()};
    int curColor = 0;
    private int toolCoordinates = CS_MODEL;
    private int tool = TOOL_NONE;
    private int tool2 = TOOL_NONE;
    private int selectedPt = 0;
    private int panMode = 0;
    private double zoomf = 1.15;
    private int prevZoomType = 0;
    private RenderingHints hints;
    boolean toolDisabled = false;
    Point current = null;
    Hashtable graphs = new Hashtable();
    DropTarget dropTarget;
    private double defaultWidth = 2;
    private boolean started = false;
    private Font lastUserFont = new Font("Arial", Font.PLAIN, 10);
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("Shape sources");
    DefaultMutableTreeNode session = new DefaultMutableTreeNode("Session");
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
        // The decimal separator is forced to '.' so numbers look the same in every locale. With at
        // most two fraction digits, 3.14159 is shown as "3.14".
        DecimalFormatSymbols fs = format.getDecimalFormatSymbols();
        fs.setDecimalSeparator('.');
        format.setDecimalFormatSymbols(fs);
        format.setMaximumFractionDigits(2);
        xRangeLabel.setText(" " + graphCanvas.getAxis().getTitle(0) + " plot range");
        yRangeLabel.setText(" " + graphCanvas.getAxis().getTitle(1) + " plot range");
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
     * Builds fresh Session, file and Database nodes under root and fills the file node from
     * ../shapes, relative to the working directory.
     */
    private void initTree()
    {
        session = new DefaultMutableTreeNode("Session");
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

        final JLabel cob = new JLabel();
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
                    fitButton1.setEnabled(true);
                    paramsValid = true;
                    Parameter p = (Parameter) table.getValueAt(r, 0);

                    fitButton1.setText("Search " + p.getName());
                    cob.setText(p.getUnit());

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
        fitButton1.setEnabled(false);
        fitButton1.setText("Search");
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
            settings.setProperty("x_axis_linear", graphCanvas.getAxis().isLogarithmic(0) ? "false" : "true");
            settings.setProperty("y_axis_linear", graphCanvas.getAxis().isLogarithmic(1) ? "false" : "true");
            settings.setProperty("default_graph_width", defaultWidth + "");
            Axis a = graphCanvas.getAxis();
            settings.setProperty("x_tic_font", encodeFont(a.getTicFont(0)));
            settings.setProperty("y_tic_font", encodeFont(a.getTicFont(1)));
            settings.setProperty("x_title_font", encodeFont(a.getTitleFont(0)));
            settings.setProperty("y_title_font", encodeFont(a.getTitleFont(1)));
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
        a.setTicFont(xTicFont, 0);
        s = settings.getProperty("y_tic_font", "Arial-PLAIN-10");
        Font yTicFont = Font.decode(s);
        a.setTicFont(yTicFont, 1);
        s = settings.getProperty("x_title_font", "Arial-BOLD-18");
        Font xTitleFont = Font.decode(s);
        a.setTitleFont(xTitleFont, 0);
        s = settings.getProperty("y_title_font", "Arial-BOLD-18");
        Font yTitleFont = Font.decode(s);
        a.setTitleFont(yTitleFont, 1);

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
}
