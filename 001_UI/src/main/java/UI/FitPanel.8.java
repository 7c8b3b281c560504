package UI;

import core.Fitter;
import core.Main;
import core.PhdReader;
import core.PhdWriter;
import core.SikaOutputReader;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.lorvorio.visualization.graphs.Graph;
import org.lorvorio.visualization.graphs.GraphCanvas;
import org.lorvorio.visualization.graphs.XYGraph;

public class FitPanel extends javax.swing.JPanel {
    
    String rangeTarget = "shape";
    private int toolCoordinates = 2;
    private int tool = 0;
    private int tool2 = 0;
    Hashtable graphs = new Hashtable();
    
    private double defaultWidth = 2;
    XYGraph target = null;
    
    Hashtable graphsToRanges = new Hashtable();
    
    boolean loading = false;
    XYGraph fresult;
    XYGraph residual;
    ArrayList searchResults = new ArrayList();

    double targetEcalOffs = 0;
    double targetEcalSlope = 0; 
    Point p;
    Point prev;
    private JTextField correctionField;
    private JTextField curOffsField;
    private JTextField curSlopeField;
    private Drawer drawer1;
    private Drawer drawer2;
    private Drawer drawer3;
    private JTable fitShapesTable;
    private GraphCanvas graphCanvas;
    private JComboBox graphsCombobox;
    private JComboBox graphsCombobox1;
    private JCheckBox jCheckBox1;
    private widgets.HeaderLabel openGraphPropertiesLabel;
    private widgets.HeaderLabel openXPropertiesLabel;
    private widgets.HeaderLabel openYPropertiesLabel;
    private MiniControlWidgets plotControlWidgets;
    private JTable regionsOfInterestTable;
    private GraphCanvas residualCanvas;
    private GraphCanvas shapeCanvas;
    private Shelf shelf4;
    private Shelf shelf7;
    private Shelf shelf8;
    private JTextField widthField;
    ArrayList shapes = new ArrayList();
    
    private void acquireFitRange1ActionPerformed(java.awt.event.ActionEvent evt) {
        plotControlWidgets.setSelectedTool(0);
        tool = 8;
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
    
    FittingResultsFrame fr = null;
    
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
                    max = graphCanvas.getAxis().getMax(0);
                    min = graphCanvas.getAxis().getMin(0);
                    residualCanvas.getAxis().setMinMax(min, max, 0);
                    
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
        // array from g.getX() is written into directly, so the graph's x values change without a
        // new array being set.
        for (int i=1; i < x.length+1; i++) {
         // at center of the ch
            x[i-1] = (i)*slope+offset - w/2;
        }
    }
    
    private void acquireFitRangeActionPerformed(java.awt.event.ActionEvent evt) {
        rangeTarget = "shape";
        prev = null;
        p = null;
        tool2 = 8;
        shapeCanvas.refresh();
        shapeCanvas.repaint();
    }
    
    private Hashtable graphsToMultipliers = new Hashtable();
    
    
    private void redoTicsX1ActionPerformed(java.awt.event.ActionEvent evt) {
        Font f = graphCanvas.getAxis().getTicFont(0);
        // The tick font is made one point smaller each time. The size is not bounded here.
        graphCanvas.getAxis().setTicFont(f.deriveFont(f.getSize() - 1.0f), 0);
        graphCanvas.refresh();
        graphCanvas.repaint();
    }
    
    private void redoTicsY1ActionPerformed(java.awt.event.ActionEvent evt) {
        Font f = graphCanvas.getAxis().getTicFont(1);
        graphCanvas.getAxis().setTicFont(f.deriveFont(f.getSize() - 1.0f), 1);
        // Log tics depend on the font size, so they are laid out again after a change.
        if (graphCanvas.getAxis().isLogarithmic(1))
            setLogTics(graphCanvas);
        graphCanvas.refresh();
        graphCanvas.repaint();
    }
    
    private void redoTicsXActionPerformed(java.awt.event.ActionEvent evt) {
        Font f = graphCanvas.getAxis().getTicFont(0);
        graphCanvas.getAxis().setTicFont(f.deriveFont(f.getSize() + 1.0f), 0);
        graphCanvas.refresh();
        graphCanvas.repaint();
    }
    
    /**
     * The selected graph is moved to index 0 of the canvas list. Its combo entry is moved to the
     * end of the list and stays selected.
     */
    private void toFrontBtn1ActionPerformed(java.awt.event.ActionEvent evt) {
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
        tool = 6;
        toolCoordinates = 2;
        graphCanvas.repaint();
        prev = null;
        start = p = null;
        graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }
    
    private void addTextTagButtonActionPerformed(java.awt.event.ActionEvent evt) {
        tool = 3;
        toolCoordinates = 2;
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
    
    private void selectButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        tool = 7;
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
    
    PageFormat currentFormat = null;
    int offsx = 0;
    int offsy = 0;
    double scalex = 1;
    double scaley = 1;
    Point start;
    Point end;
    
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
        tool = 6;
        toolCoordinates = 1;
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
}
