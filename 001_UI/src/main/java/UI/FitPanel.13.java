package UI;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import org.lorvorio.visualization.graphs.Axis;
import org.lorvorio.visualization.graphs.Graph;
import org.lorvorio.visualization.graphs.GraphCanvas;
import org.lorvorio.visualization.graphs.XYGraph;
import org.lorvorio.visualization.polygonal.util.PolyUtils;

public class FitPanel extends javax.swing.JPanel {
    private DecimalFormat format;
    
    // 1 = absolute (snapped) coordinates, 2 = coordinates relative to the plot axes
    private int toolCoordinates = 2;
    // 1 = zoom, 2 = pan, 3 = text, 5 = select, 7 = remove
    private int tool = 0;
    Object abs = "mm";
    
    boolean isEditing = false;

    boolean isClick = true;
    
    boolean isDragging = false;
    String prevCs;
    Point p;

    
    double
    ovy = Double.POSITIVE_INFINITY,
    ovx = 0;
    
    Object selectedObj;

    int prevTool = 5;
    Point prev;
    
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
        if (tool == 5) { // select tool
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
        
        if (tool == 2) { // pan tool
            prev = null;
        }
        
        if (tool == 3) {//add new, properties from toolbox
            p = evt.getPoint();
            if (toolCoordinates == 1 || (toolCoordinates == 2 && insideAxis(p, graphCanvas))) {
                // The text preview is drawn in XOR mode, so drawing it again at the previous spot
                // erases it before the dialog opens.
                p = prev;
                drawTextXor(p, ovx, ovy, prevCs, graphCanvas);
                // Marks that no preview is drawn any more, so the next mouse move does not
                // XOR-erase a stale one.
                ovy = Double.NEGATIVE_INFINITY;
                p = evt.getPoint();
                if (toolCoordinates == 1) {
                    // Absolute coordinates snap to a 20 px grid by integer division, e.g. (57, 43)
                    // becomes (40, 40).
                    p.x = (p.x / 20) * 20;
                    p.y = (p.y / 20) * 20;
                }
                isEditing = false;
                prevTool = 3;
                addTextDialog(p.x, p.y);
            }
        }
        
        if (tool == 7) {//RemoveObject
            deleteSelectedObject();
            
            // Deferred so the anchors are redrawn after the removal has been handled and the
            // canvas repainted.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    drawAnchors(graphCanvas);
                }
            });
            
        }
        
        if (tool == 5) {//maybe edit text?
            // Ending a drag must not also start editing the dragged text.
            if (isDragging) return;
            if (selectedObj == null) return;

            if (selectedObj instanceof String) {
                // Editing an annotation switches to the text tool so the dialog's result is placed
                // like a new text.
                tool = 3;
                addTextButton.setSelected(true);
                //edit
                List l = graphCanvas.getAnnotations();
                int indx = l.indexOf(selectedObj);
                // The selected string is not among the plain annotations, so there is nothing to
                // edit.
                if (indx == -1) return;
                
                if (toolCoordinates == 1) {
                    // In absolute mode the stored location is an int[] of screen pixels; in axis
                    // mode it is a double[] of data values that must be mapped to the screen
                    // first.
                    int loc[] = (int[]) l.get(indx + 1);
                    if (this.p == null) this.p = new Point();
                    this.p.x = loc[0];
                    this.p.y = loc[1];
                }
                
                if (toolCoordinates == 2) {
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
                prevTool = 5;
                addTextDialog(this.p.x, this.p.y, (String) selectedObj, f, c); 
            }
        }
    }
    
    private boolean insideAxis(Point p, GraphCanvas canvas) {
        int xi = canvas.getXInset(), yi = canvas.getYInset();
        int wa = canvas.getAxis().getSize(0), ha = canvas.getAxis().getSize(1);
        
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
            tool = 2;
        prev = null;
        graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }
    
    private void zoomButtonActionPerformed(ActionEvent evt) {
        graphCanvas.repaint();
        if (zoomButton.isSelected()) {
            tool = 1;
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
        graphCanvas.getAxis().setMin(Double.parseDouble(yMinField.getText()), 1);
        graphCanvas.getAxis().setMax(Double.parseDouble(yMaxField.getText()), 1);
        graphCanvas.getAxis().setTics(10);
        Axis a = graphCanvas.getAxis();
        // Log axes need their own tick placement, replacing the linear ticks just set.
        if (a.isLogarithmic(1))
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
            if (graphCanvas.getAxis().isLogarithmic(1))
                yMin = Math.max(yMin, 1);
            graphCanvas.getAxis().setMinMax(yMin, yMax, 1);
            yMinField.setText(format.format(yMin));
            yMaxField.setText(format.format(yMax));
            graphCanvas.getAxis().setTics(10);
            
            if (graphCanvas.getAxis().isLogarithmic(1))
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
                graphCanvas.getAxis().setMin(Double.parseDouble(xMinField.getText()), 0);
                residualCanvas.getAxis().setMin(Double.parseDouble(xMinField.getText()), 0);
                graphCanvas.getAxis().setMax(Double.parseDouble(xMaxField.getText()), 0);
                residualCanvas.getAxis().setMax(Double.parseDouble(xMaxField.getText()), 0);
                graphCanvas.getAxis().setTics(10);
                if (graphCanvas.getAxis().isLogarithmic(1))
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
                        graphCanvas.getAxis().setMinMax(xMin, xMax, 0);
                        residualCanvas.getAxis().getMax(1);
                        residualCanvas.getAxis().setMinMax(xMin, xMax, 0);
                        xMinField.setText(format.format(xMin));
                        xMaxField.setText(format.format(xMax));
                        graphCanvas.getAxis().setTics(10);

                        if (graphCanvas.getAxis().isLogarithmic(1))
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
        graphCanvas.getAxis().setTitle(yAxisTitleField.getText(), 1);
        // The range header follows the axis title, e.g. title "Energy" gives " Energy plot range".
        yRangeLabel.setText(" " + yAxisTitleField.getText() + " plot range");
        graphCanvas.refresh();
        graphCanvas.repaint();
    }
    
    private void xTicsCheckboxActionPerformed(ActionEvent evt) {
        graphCanvas.getAxis().setDrawTicks(xTicsCheckbox.isSelected(), 0);
        redoTicsX.setEnabled(xTicsCheckbox.isSelected());
        graphCanvas.refresh();
        graphCanvas.repaint();
    }
    
    private void xAxisTitleFieldActionPerformed(ActionEvent evt) {
        graphCanvas.getAxis().setTitle(xAxisTitleField.getText(), 0);
        xRangeLabel.setText(" " + xAxisTitleField.getText() + " plot range");
        graphCanvas.refresh();
        graphCanvas.repaint();
    }
    
    private void plotFileMenuActionPerformed(ActionEvent evt) {
    }
    

    
    private GraphCanvas graphCanvas;
    private JTree shapeSourceTree;
    private GraphCanvas shapeCanvas;
    private JInternalFrame shapeFittingFrame;
    private Shelf shelf5;
    private Shelf shelf8;
    private JButton pageSetupBtn;
    private JButton printBtn;
    private Shelf shelf1;
    private JToolBar jToolBar1;
    private JLabel selectionLabel;
    private JLabel removeShapeBtn;
    private JLabel saveShapeBtn;
    private JLabel openShapeBtn;
    private JToggleButton restoreEcal;
    private JSeparator jSeparator6;
    private JToggleButton removeRegionButton;
    private JToggleButton recalibrateButton;
    private JToggleButton selectButton;
    private JToggleButton panButton;
    private JToggleButton zoomButton;
    private JSeparator jSeparator5;
    private widgets.HeaderLabel openXPropertiesLabel;
    private JTextField xAxisTitleField;
    
    private ButtonGroup typeGroup;
    private JButton xTitleFontBtn;
    private ButtonGroup rangeGroup;
    
    private JRadioButton xRangeButton;
    private JTextField xMaxField;
    private JTextField xMinField;
    private JRadioButton xRangeAutoButton;
    private JRadioButton yRangeButton;
    private JRadioButton yRangeAutoButton;
    private JPanel regionsPanel;
    private JTable regionsOfInterestTable;
    private JScrollPane regionsOfInterestPane;
    private HeaderLabel yRangeLabel;
    private JRadioButton linRadioButton;
    private JPanel manualPanel;
    private JRadioButton xAxisLinear;
    private JLabel stepsLabel;
    private JTextField yMaxField;
    private JTextField yMinField;
    private ButtonGroup typeGroup1;
    private JTextField yAxisTitleField;
    private ButtonGroup stepStyleGroup;
    private JRadioButton xAxisLog;
    private JRadioButton yAxisLinear;
    private JRadioButton yAxisLog;
    private JCheckBox xTicsCheckbox;
    private HeaderLabel xRangeLabel;
    private JLabel width;
    private JTextField widthField;
    private JPanel northPanel;
    private JPanel yAxisPanel1;
    private JPanel yAxisPanel2;
    private JTextField origOffsField;
    private JTextField origSlopeField;
    private JButton openBtn;
    private JButton saveBtn;
    private JLabel navigationLabel;
    private JPanel plotFillPanel;
    private JTextField sfitMaxField;
    private JTextField sfitMinField;
    private JButton yTitleFontBtn;
    private Shelf shelf7;
    private JPanel plotColorPanel;
    private MiniControlWidgets plotControlWidgets;
    private MiniControlWidgets miniControlWidgets1;
    private JLabel width2;
    private JCheckBox yTicsCheckbox;
    private JLabel removeObjectBtn;
    private JButton toFrontBtn;
    private JButton toFrontBtn1;
    private JButton redoTicsX;
    private JButton redoTicsX1;
    private JButton redoTicsY;
    private JButton redoTicsY1;
    private ButtonGroup rangeGroup1;
    private JLabel openFitSetBtn;
    private JLabel saveFitSetBtn;
    private JLabel refreshBtn;
    private JPanel yAxisPanel;
    private JPanel rightPanel;
    private Shelf shelf4;
    private JPopupMenu shapeTreePopup;
    private JTable variableParamsTable;
    private HeaderLabel varHeaderLabel;
    private JLabel varInfoLabel;
    private widgets.HeaderLabel openROIPropertiesLabel;
    private widgets.HeaderLabel openGraphPropertiesLabel;
    private widgets.HeaderLabel openEcalPropertiesLabel;
    
    //for plot
    private widgets.HeaderLabel openYPropertiesLabel;
    private JLabel selectedObjectLabel;
    private JLabel plotWidthMinusBtn;
    private JLabel plotWidthPlusBtn;
    private JMenu plotFileMenu;
    private javax.swing.JMenuItem openTargetMenuItem;
    private javax.swing.JMenuItem newFolderItem;
    private javax.swing.JMenuItem saveFigMenuItem;
    private javax.swing.JMenuItem removeAllShapesItem;
    private javax.swing.JMenuItem refreshTreeItem;
    private javax.swing.JMenuItem replaceWithCurrentItem;
    private javax.swing.JMenuItem renameShapeItem;
    private javax.swing.JMenuItem renameFolderItem;
    private javax.swing.JMenuItem panLeftItem;
    private javax.swing.JMenuItem panRightItem;
    private javax.swing.JMenuItem openShapeItem;
    private javax.swing.JMenuItem removeShapeItem;
    private javax.swing.JMenuItem saveShapeItem;
    private javax.swing.JMenu plotZoomMenu;
    private javax.swing.JMenuItem zoomInMenuItem;
    private javax.swing.JMenuItem zoomOutMenuItem;
    private javax.swing.JMenuItem zoomRoiMenuItem;
    private javax.swing.JMenuItem zoomAllMenuItem;
    private javax.swing.JMenu plotGraphsMenu;
    private javax.swing.JMenu plotViewMenu;
    private javax.swing.JCheckBoxMenuItem propertiesPaneItem;
    private javax.swing.JCheckBoxMenuItem viewToolbarItem;
    private javax.swing.JMenu plotAnnotationsMenu;
    private javax.swing.JToggleButton addTextButton;
    private ButtonGroup toolsGroup;
    private JToggleButton selectButton1;
    private GraphCanvas residualCanvas;
    private JInternalFrame parameterSearchFrame;
    private JSplitPane jSplitPane1;
    private JSeparator jSeparator7;
    private JTextField linStepsField;
    private JToolBar jToolBar2;
    private JToolBar jToolBar3;
    private JSeparator jSeparator8;
    private JSeparator jSeparator9;
    private SimulationResultsFrame simulationResultsFrame1;
    private JToggleButton selectToolButton;
    private JToggleButton restoreEcalButton;


}
