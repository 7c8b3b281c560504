/*
 * Builds the main window of the simulation program and ties its pages to the parameter store in
 * Main. Each parameter set gets a table from paramTable whose cells hold Parameter objects, so
 * edits go straight into those objects; a change to the layer count or the library key triggers
 * loadMaterialTables or readNuclides, and every edit refreshes the sketch. The menus open and save
 * inputs and detectors through Main, run the simulator on its own thread and open the tool
 * windows. plot, postRun and setPage hand their UI work to the event thread, so they can be called
 * from other threads.
 */
package UI;

import core.Element;
import core.Help;
import core.Main;
import core.Nuclide;
import core.Parameter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import org.lorvorio.visualization.graphs.XYGraph;

/**
 * The simulation program's main window: the pages in tabs with the sketch beside them, and the
 * menus. The pages in the order of their tabs: welcome, the parameter sets of SETS, plot and fit,
 * log, notes; the welcome page's indexes (1 general, 6 plot) hold while it is shown.
 */
public class MainFrame extends JFrame {

    /** The parameter sets of lib/ParameterSets.xml, one page each, and the sketch view of each. */
    static final String[] SETS = {"General", "Source", "Particles", "Layers", "Detector"};
    /**
     * Parallel to SETS: VIEWS[i] is the sketch view shown while the page of SETS[i], page index i
     * + 1, is selected.
     */
    static final int[] VIEWS = {SketchPanel.VIEW_GENERAL, SketchPanel.VIEW_SOURCE,
        SketchPanel.VIEW_PARTICLES, SketchPanel.VIEW_LAYERS, SketchPanel.VIEW_DETECTOR};
    /** The marker file: while it exists, the welcome page is not shown on start. */
    static File cookie = new File("lib/nowelcome");

    /**
     * Notes page, static so it can be reached through the class; refresh fills it from
     * Main.getNotes.
     */
    public static LogPanel notesPanel;
    public GeometricEfficiencyFrame gecFrame;
    public FitPanel plotPanel;

    JTabbedPane tabs = new JTabbedPane();
    SketchPanel sketch = new SketchPanel();
    LogPanel logPanel = new LogPanel(true);
    /**
     * Every page in the welcome-first order of the class comment, including the welcome page when
     * its tab is left out; page numbers therefore come from this list, not from tab indexes.
     */
    List pages = new ArrayList();
    /**
     * tables[i] is the table of SETS[i]; the plot page reads tables[1], the Source table.
     */
    JTable[] tables = new JTable[SETS.length];
    JPanel layersPanel = new JPanel();
    JComboBox nuclideBox = new JComboBox();
    JMenuItem runItem = new JMenuItem("Run");
    JMenuItem stopItem = new JMenuItem("Stop");
    JMenuItem infoItem;
    JMenu debugMenu;
    /**
     * One entry per graph plotted since runAndWait last cleared it, holding Main.absorbed at
     * plotting time; a Vector, whose methods are synchronized.
     */
    List absorbed = new Vector();
    /**
     * True while readNuclides refills nuclideBox, because adding and selecting items fires the
     * box's action listener, which would otherwise write parameter 1029.
     */
    boolean loading;

    public MainFrame() {
        setTitle("Alpha spectrometry simulation");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        // Saves the plot settings on close; Exit in the File menu sends the same closing event, so
        // both paths save.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                plotPanel.saveSettings();
            }
        });
        plotPanel = new FitPanel();
        notesPanel = new LogPanel(false);
        pages.add(new WelcomePanel());
        for (int i = 0; i < SETS.length; i++) {
            List set = Main.getParamList(SETS[i]);
            tables[i] = paramTable(set);
            JPanel page = new JPanel(new BorderLayout());
            // Only a page whose set contains parameter 1029 gets the nuclide chooser above its
            // table; a Swing component has one parent, so the box can appear on one page only.
            if (set.contains(Main.getParameter("1029"))) {
                JPanel nuc = new JPanel(new FlowLayout(FlowLayout.LEFT));
                nuc.add(new JLabel("Nuclide:"));
                nuc.add(nuclideBox);
                page.add(nuc, BorderLayout.NORTH);
            }
            if (SETS[i].equals("Layers")) {
                layersPanel.setLayout(new BoxLayout(layersPanel, BoxLayout.Y_AXIS));
                // The layer table is sized to its own rows, so the per-layer panels below get the
                // rest of the page.
                tables[i].setPreferredScrollableViewportSize(tables[i].getPreferredSize());
                page.add(new JScrollPane(tables[i]), BorderLayout.NORTH);
                page.add(new JScrollPane(layersPanel));
            } else page.add(new JScrollPane(tables[i]));
            pages.add(page);
        }
        pages.add(plotPanel);
        pages.add(logPanel);
        pages.add(notesPanel);
        String[] titles = {"Welcome", SETS[0], SETS[1], SETS[2], SETS[3], SETS[4], "Plot & fit", "Log", "Notes"};
        // With the marker file present the loop starts at 1 and the welcome tab is never added,
        // while pages still keeps it at index 0.
        for (int i = cookieExists() ? 1 : 0; i < titles.length; i++) {
            tabs.addTab(titles[i], (Component) pages.get(i));
        }
        logPanel.setText(Main.getLog());
        // Maps the selected tab back to its page index: pages 1 to 5 select VIEWS[p - 1], so the
        // Layers tab, page 4, shows VIEWS[3], and other pages show no view. Opening page 6, plot
        // and fit, hands it the Source table to take its variable parameters from.
        ChangeListener follow = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                int p = pages.indexOf(tabs.getSelectedComponent());
                sketch.setView(p >= 1 && p <= SETS.length ? VIEWS[p - 1] : SketchPanel.VIEW_NONE);
                if (p == 6) plotPanel.setVariableParameters(tables[1], SETS[1]);
            }
        };
        tabs.addChangeListener(follow);
        // Called once without an event to set the view for the tab selected at start.
        follow.stateChanged(null);
        nuclideBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A null item occurs while the box is emptied; a real choice is stored quoted, so
                // Am-241 becomes 'Am-241' in 1029.
                if (!loading && nuclideBox.getSelectedItem() != null) {
                    Main.getParameter("1029").setValue("'" + nuclideBox.getSelectedItem() + "'");
                    repaint();
                }
            }
        });
        // the sketch is sized once by its holder: a zero width would fail its frame buffer
        JPanel sketchHolder = new JPanel(new BorderLayout());
        sketchHolder.setPreferredSize(new Dimension(320, 320));
        sketchHolder.add(sketch);
        getContentPane().add(tabs);
        getContentPane().add(sketchHolder, BorderLayout.EAST);
        setJMenuBar(createMenus());
        refresh();
        setSize(1250, 850);
    }

    /** A table of name, value and unit; each cell holds the parameter. */
    JTable paramTable(List params) {
        // Only the Value column is editable. All three columns hold the same Parameter, and each
        // renderer draws its name, value or unit.
        final DefaultTableModel m = new DefaultTableModel(new Object[]{"Parameter", "Value", "Unit"}, 0) {
            public boolean isCellEditable(int row, int col) {
                return col == 1;
            }
        };
        for (Iterator it = params.iterator(); it.hasNext();) {
            Object p = it.next();
            m.addRow(new Object[]{p, p, p});
        }
        // ParameterEditor stores no text: string values get a text field that stores what was typed
        final TableCellEditor text = new DefaultCellEditor(new JTextField()) {
            // The parameter being edited, kept when editing starts so getCellEditorValue can write
            // the typed text into it and return it, leaving a Parameter in the cell.
            Parameter p;
            public Component getTableCellEditorComponent(JTable t, Object v, boolean s, int r, int c) {
                p = (Parameter) v;
                return super.getTableCellEditorComponent(t, p.getValue(), s, r, c);
            }
            public Object getCellEditorValue() {
                p.setValue(super.getCellEditorValue());
                return p;
            }
        };
        JTable t = new JTable(m) {
            public TableCellEditor getCellEditor(int row, int col) {
                // The editor is chosen per row by the value's current type: String values get the
                // text editor, others ParameterEditor.
                return ((Parameter) getValueAt(row, col)).getValue() instanceof String ? text : super.getCellEditor(row, col);
            }
        };
        t.setRowHeight(20);
        t.getColumnModel().getColumn(0).setCellRenderer(new ParameterNameRenderer());
        t.getColumnModel().getColumn(1).setCellRenderer(new ParameterRenderer());
        t.getColumnModel().getColumn(1).setCellEditor(new ParameterEditor());
        t.getColumnModel().getColumn(2).setCellRenderer(new UnitRenderer());
        m.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                // getFirstRow is -1 for header-change events, which are skipped. Reference
                // comparison works because each cell holds the Parameter object itself: the layer
                // count 1008 rebuilds the layer tables and the library key 1030 rereads the
                // nuclides.
                if (e.getFirstRow() >= 0 && m.getValueAt(e.getFirstRow(), 0) == Main.getParameter("1008")) {
                    loadMaterialTables();
                }
                if (e.getFirstRow() >= 0 && m.getValueAt(e.getFirstRow(), 0) == Main.getParameter("1030")) {
                    readNuclides();
                }
                sketch.refresh();
            }
        });
        return t;
    }

    /** Layer L's ElementEditor works on keys elemBase+"+"+i: they name the layer's own parameters. */
    static int elemBase(int layer) {
        // Layer 0 gives 11802 and layer 1 gives 21802; a layer's material keys start at base, base
        // + 1 and base + 2, and base - 1 names its first layer parameter.
        return 10000 * (layer + 1) + 1802;
    }

    /** Rebuilds each layer's density, thickness and material table from the parameters. */
    public void loadMaterialTables() {
        // Each layer l, from 0 to the value of 1008 minus 1, gets a table of parameters 1801+l and
        // 1806+l, cloned when missing, and a material table with as many rows as 1510+l says. The
        // ElementEditor keys base+k+"+"+j are pointed at the shared keys (1802+k)+"+"+l+"+"+j; for
        // layer 0, element 1, key 11803+1 ends up holding the parameter of 1803+0+1.
        layersPanel.removeAll();
        int n = Main.getParameter("1008").getIntegerValue();
        for (int l = 0; l < n; l++) {
            int base = elemBase(l);
            List params = new ArrayList();
            params.add(layerKey("1801", "1801+" + l));
            params.add(layerKey("1806", "1806+" + l));
            // Key base - 1, 11801 for layer 0, is pointed at the layer's 1801 parameter.
            Main.putParameter((base - 1) + "", params.get(0));
            JTable t = paramTable(params);
            DefaultTableModel m = new DefaultTableModel(new Object[]{"Material"}, 0);
            for (int j = 0; j < layerKey("1510", "1510+" + l).getIntegerValue(); j++) {
                for (int k = 0; k < 3; k++) {
                    // elements the material editor added exist only under its own keys
                    String key = (1802 + k) + "+" + l + "+" + j;
                    Parameter added = Main.getParameter((base + k) + "+" + j);
                    // A parameter that the editor stored under its own key only is first copied to
                    // the shared key, so afterwards both keys hold the same object.
                    if (Main.getParameter(key) == null && added != null) Main.putParameter(key, added);
                    Main.putParameter((base + k) + "+" + j, layerKey("" + (1802 + k), key));
                }
                Element e = new Element();
                e.setZ(getLayerElementParam("1802", l, j).getIntegerValue());
                e.setA(getLayerElementParam("1803", l, j).getIntegerValue());
                // Each material row holds a Vector with an Element built from the stored Z and A,
                // followed by the fraction parameter 1804.
                Vector v = new Vector();
                v.add(e);
                v.add(getLayerElementParam("1804", l, j));
                m.addRow(new Object[]{v});
            }
            JTable mt = new JTable(m);
            mt.setRowHeight(20);
            mt.getColumnModel().getColumn(0).setCellRenderer(new ElementRenderer());
            // The editor gets this frame, the layer's count key 1510+l, the key base and the layer
            // title.
            mt.getColumnModel().getColumn(0).setCellEditor(new ElementEditor(this, null, "1510+" + l, base, "Layer " + (l + 1)));
            JPanel p = new JPanel(new GridLayout(1, 2));
            p.setBorder(BorderFactory.createTitledBorder("Layer " + (l + 1)));
            p.add(t);
            p.add(new JScrollPane(mt));
            // Height capped at 110 so BoxLayout stacks the layers without stretching them.
            p.setMaximumSize(new Dimension(Integer.MAX_VALUE, 110));
            p.setPreferredSize(new Dimension(400, 110));
            layersPanel.add(p);
        }
        layersPanel.revalidate();
        layersPanel.repaint();
        sketch.refresh();
    }

    /** The parameter key, cloned from base when the layer or element is new. */
    static Parameter layerKey(String base, String key) {
        // Main.cloneParameter runs only when key is absent, so repeated rebuilds reuse the same
        // parameter.
        Parameter p = Main.getParameter(key);
        return p != null ? p : Main.cloneParameter(base, key);
    }

    public static Parameter getLayerParam(String base, int layer) {
        return Main.getParameter(base + "+" + layer);
    }

    public static Parameter getLayerElementParam(String base, int layer, int elem) {
        return Main.getParameter(base + "+" + layer + "+" + elem);
    }

    /** Z, A and fraction of each element of the layer, in a new list. */
    public static List getLayerElementParams(int layer) {
        // Triples of Z, A and fraction parameters in element order, counted by 1510+layer; a layer
        // with 2 elements gives 6 entries.
        List l = new ArrayList();
        for (int j = 0; j < getLayerParam("1510", layer).getIntegerValue(); j++) {
            l.add(getLayerElementParam("1802", layer, j));
            l.add(getLayerElementParam("1803", layer, j));
            l.add(getLayerElementParam("1804", layer, j));
        }
        return l;
    }

    public static boolean cookieExists() {
        // An existing lib/nowelcome, relative to the working directory, hides the welcome tab at
        // the next start.
        return cookie.exists();
    }

    public static void dropCookie() {
        try {
            // Creating an empty file is enough; only its existence is ever checked.
            new FileOutputStream(cookie).close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void removeCookie() {
        cookie.delete();
    }

    static String unquote(String key) {
        // Drops the first and last characters, which hold the quotes: "'lib/a.xml'" gives
        // "lib/a.xml". A value shorter than two characters makes substring throw.
        String s = Main.getParameter(key).getStringValue();
        return s.substring(1, s.length() - 1);
    }

    /** Reads the nuclide library named by 1030 and fills the pages, the sketch and the notes. */
    void refresh() {
        // Nuclides are read first, then notes and layer tables, and one repaint follows.
        readNuclides();
        notesPanel.setText(Main.getNotes());
        loadMaterialTables();
        repaint();
    }

    /** Reads the nuclide library named by 1030 into the nuclide choice. */
    void readNuclides() {
        // The library path is the unquoted 1030 value prefixed with "./", so it is resolved
        // against the working directory.
        Main.nuclideLibraryPath = "./" + unquote("1030");
        Main.readNuclides();
        loading = true;
        nuclideBox.removeAllItems();
        // A "dummy" entry stays first in the box; the selection is then set to the unquoted 1029
        // value, and a name not in the box leaves the selection as it is.
        nuclideBox.addItem("dummy");
        for (Iterator it = Main.getNuclides().iterator(); it.hasNext();) {
            nuclideBox.addItem(((Nuclide) it.next()).getName());
        }
        nuclideBox.setSelectedItem(unquote("1029"));
        loading = false;
    }

    /** Opens an input file, with the detector named by 1026 and the nuclide library named by 1030. */
    public void open(String path) {
        // The input is read first because it supplies 1026 and 1030, which openDetector and
        // refresh then use; the plot page drops the variable parameters of the old input.
        Main.inputPath = path;
        Main.outputSavePath = path;
        Main.readInput();
        openDetector("./" + unquote("1026"));
        refresh();
        plotPanel.invalidateVariableParams();
    }

    /** Names the detector file f in 1026, quoted and relative to the run directory, as open() reads it. */
    void nameDetector(String f) {
        // With run directory R and f = R/det/a.xml, 1026 becomes 'det/a.xml'; a file outside R
        // gets ".." steps.
        Main.getParameter("1026").setValue("'" + Paths.get("").toAbsolutePath().relativize(Paths.get(f).toAbsolutePath().normalize()) + "'");
        repaint();
    }

    void openDetector(String path) {
        // A detector that cannot be read is printed and reported, and opening goes on.
        try {
            Main.detectorPath = path;
            Main.readDetector();
        } catch (Exception ex) {
            ex.printStackTrace();
            Main.warnUser("Detector file " + path + " could not be read.");
        }
    }

    /** Adds the graph x = xy[0], y = xy[1] to the plot; shows the plot page when popup. */
    public void plot(List xy, String title, final boolean popup) {
        // Main.absorbed is recorded before the graph is added, so runAndWait can count graphs and
        // getAbsorbed return the value for each. The plot page is updated on the event thread, and
        // a caller on another thread waits for it.
        final XYGraph g = new XYGraph(true);
        g.setX((float[]) xy.get(0));
        g.setY((float[]) xy.get(1));
        g.setTitle(title);
        absorbed.add(new Integer(Main.absorbed));
        onEventThread(new Runnable() {
            public void run() {
                plotPanel.addGraph(g, true);
                // only a run that pops up its plot fills the simulation info
                if (popup) {
                    infoItem.setEnabled(true);
                    tabs.setSelectedComponent(plotPanel);
                }
            }
        });
    }

    /**
     * Runs r directly on the event thread, or else blocks until the event thread has run it; any
     * exception, including one thrown by r, is printed.
     */
    static void onEventThread(Runnable r) {
        try {
            if (EventQueue.isDispatchThread()) r.run();
            else EventQueue.invokeAndWait(r);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called when a run ends: re-enables Run, disables Stop and shows the new log, on the event
     * thread.
     */
    public void postRun() {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                runItem.setEnabled(true);
                stopItem.setEnabled(false);
                logPanel.setText(Main.getLog());
            }
        });
    }

    /** Runs a simulation and waits for it; returns how many graphs it plotted. */
    public int runAndWait() {
        // absorbed is cleared first so the returned count covers only this run; the simulation
        // runs on the calling thread.
        absorbed.clear();
        Main.writeOutput();
        Main.runSimulator();
        return absorbed.size();
    }

    public int getAbsorbed(int i) {
        // The Main.absorbed value recorded for graph i of the last run, for i from 0 to
        // runAndWait's result minus 1.
        return ((Integer) absorbed.get(i)).intValue();
    }

    /** Shows page p, counted as the tabs with the welcome page; 8, the page FitPanel shows after a fit, is the plot and fit page. */
    public void setPage(final int p) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Index 8 would be the notes page; it is redirected to 6, plot and fit. Other
                // values index pages directly, counted with the welcome page even when its tab is
                // hidden.
                tabs.setSelectedComponent((Component) pages.get(p == 8 ? 6 : p));
            }
        });
    }

    public void addDebugMenu() {
        // Adds the Debug menu once; later calls return at once. Its check boxes start from and
        // write Main.retainFiles and Main.debug.
        if (debugMenu != null) return;
        debugMenu = new JMenu("Debug");
        final JCheckBoxMenuItem retain = new JCheckBoxMenuItem("Retain generated files", Main.retainFiles);
        retain.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Main.retainFiles = retain.isSelected();
            }
        });
        final JCheckBoxMenuItem debug = new JCheckBoxMenuItem("Debug output", Main.debug);
        debug.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Main.debug = debug.isSelected();
            }
        });
        debugMenu.add(retain);
        debugMenu.add(debug);
        getJMenuBar().add(debugMenu);
        getJMenuBar().revalidate();
    }

    /** A file chosen in the working directory, or null. */
    String choose(boolean save) {
        // The chooser starts in Main.workingDir.
        JFileChooser c = new JFileChooser(Main.workingDir);
        int r = save ? c.showSaveDialog(this) : c.showOpenDialog(this);
        return r == JFileChooser.APPROVE_OPTION ? c.getSelectedFile().getPath() : null;
    }

    /**
     * Creates the item, wires it and adds it to menu, returning it so callers can keep it, as
     * createMenus does with infoItem.
     */
    JMenuItem item(JMenu menu, String text, ActionListener a) {
        JMenuItem i = new JMenuItem(text);
        i.addActionListener(a);
        menu.add(i);
        return i;
    }

    JMenuBar createMenus() {
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("File");
        item(file, "Open input...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String f = choose(false);
                if (f != null) open(f);
            }
        });
        item(file, "Open detector...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String f = choose(false);
                if (f == null) return;
                openDetector(f);
                // The detector is read, then named in 1026 so that a saved input refers to it, and
                // the sketch is redrawn.
                nameDetector(f);
                sketch.refresh();
            }
        });
        file.addSeparator();
        item(file, "Save", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Save writes back over the files last opened or saved as: the save paths are
                // reset to the current input and detector paths before Main.save.
                Main.outputSavePath = Main.inputPath;
                Main.detectorSavePath = Main.detectorPath;
                Main.save();
            }
        });
        item(file, "Save as...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String f = choose(true);
                if (f == null) return;
                // After Save as, the new file is also the current input, so a later plain Save
                // goes there too.
                Main.inputPath = Main.outputSavePath = f;
                Main.saveInput();
            }
        });
        item(file, "Save detector as...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String f = choose(true);
                if (f == null) return;
                Main.detectorPath = Main.detectorSavePath = f;
                Main.saveDetector();
                // 1026 is renamed to the new detector file so the input refers to it.
                nameDetector(f);
            }
        });
        file.addSeparator();
        item(file, "Exit", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // closed as the window is: the settings are saved, then the program ends
                dispatchEvent(new WindowEvent(MainFrame.this, WindowEvent.WINDOW_CLOSING));
            }
        });
        bar.add(file);

        JMenu run = new JMenu("Run");
        run.add(runItem);
        runItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Run is disabled and Stop enabled until postRun reverses them; writing the input
                // and running the simulator happen on their own thread so the window stays
                // responsive.
                runItem.setEnabled(false);
                stopItem.setEnabled(true);
                new Thread(new Runnable() {
                    public void run() {
                        Main.writeOutput();
                        Main.runSimulator();
                    }
                }, "Simulation runner").start();
            }
        });
        run.add(stopItem);
        stopItem.setEnabled(false);
        stopItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Main.stopSimulation();
            }
        });
        run.addSeparator();
        infoItem = item(run, "Simulation info", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Main.showInfoWindow();
            }
        });
        // Simulation info stays disabled until a run plots with popup set.
        infoItem.setEnabled(false);
        final JCheckBoxMenuItem popupInfo = new JCheckBoxMenuItem("Pop up simulation info", false);
        popupInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Main.setPopupInfoWindow(popupInfo.isSelected());
            }
        });
        run.add(popupInfo);
        final JCheckBoxMenuItem popupPlot = new JCheckBoxMenuItem("Pop up plot", true);
        popupPlot.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Main.setPopupPlot(popupPlot.isSelected());
            }
        });
        run.add(popupPlot);
        bar.add(run);

        JMenu tools = new JMenu("Tools");
        item(tools, "Geometric efficiency...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // One geometric efficiency window is created on first use and reused afterwards.
                if (gecFrame == null) gecFrame = new GeometricEfficiencyFrame();
                gecFrame.setVisible(true);
            }
        });
        item(tools, "Settings...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SettingsDialog s = new SettingsDialog();
                s.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                s.setVisible(true);
            }
        });
        item(tools, "Library manager...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reuses the open library manager; its constructor registers itself in
                // LibraryManagerFrame.open.
                if (LibraryManagerFrame.open == null) new LibraryManagerFrame();
                LibraryManagerFrame.open.setVisible(true);
            }
        });
        bar.add(tools);

        JMenu help = new JMenu("Help");
        item(help, "Contents", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Help.showHelp();
            }
        });
        item(help, "About", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new AboutDialog(MainFrame.this);
            }
        });
        bar.add(help);
        return bar;
    }
}
