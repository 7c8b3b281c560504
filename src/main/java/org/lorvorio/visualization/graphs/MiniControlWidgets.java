/*
 * Adds zoom, pan and show-all controls to a GraphCanvas: two toggle buttons choose a tool, and a
 * label resets the view. The panel also listens to the canvas's own mouse events and turns
 * presses, drags and releases into new axis limits, by a dragged rectangle, a click-zoom around a
 * point, or a pixel-by-pixel pan, with optional clamping to positive or negative values. Secondary
 * canvases share only the x-limits of each change. setCanvas must be called before any canvas
 * action or showAll, since all of them read graphCanvas. Registered ActionListeners are told when
 * a tool is chosen or the full range is shown.
 */
package org.lorvorio.visualization.graphs;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * A simple set of buttons that can be incorporated below a GraphCanvas, and
 * provide a way of zooming in and out, panning or showing the whol range.
 */
public class MiniControlWidgets extends javax.swing.JPanel implements MouseListener, MouseMotionListener {
    /**
     * No tool selected.
     */
    public static final int TOOL_NONE = 0;
    /**
     * Zoom tool selected.
     */
    public static final int TOOL_ZOOM = 1;
    /**
     * Pan tool selected.
     */
    public static final int TOOL_PAN = 2;
    /**
     * Set by every drag and cleared on each press, so mouseReleased can tell a rectangle drag from
     * a plain click.
     */
    private boolean isDragging;

    /**
     * Constructor.
     */
    public MiniControlWidgets() {
        initComponents();
    }
    /**
     * ActionListeners added through addActionListener, notified in insertion order by
     * fireActionPerformed.
     */
    private ArrayList listeners = new ArrayList();
    /**
     * The graph canvas to which the widgets function.
     */
    GraphCanvas graphCanvas;

    /**
     * Set the canvas to which the widgets belong.
     */
    public void setCanvas(GraphCanvas canvas) {
        // Registers this panel as mouse and motion listener on the canvas; calling again with
        // another canvas adds new registrations without removing those on the earlier one.
        graphCanvas = canvas;
        canvas.addMouseListener(this);
        canvas.addMouseMotionListener(this);
    }
    /**
     * Extra canvases that follow the x-limits set by pan, zoom and show-all; their y-limits are
     * never changed here.
     */
    private ArrayList canvases = new ArrayList();

    /**
     * The canvas gets no mouse listeners from this panel; it only mirrors the primary canvas's
     * x-range.
     */
    public void addSecondaryCanvas(GraphCanvas canvas) {
        canvases.add(canvas);
    }
    /**
     * When false, clicking the active tool's button keeps that tool selected instead of switching
     * to TOOL_NONE.
     */
    private boolean allowDeselect = true;

    /**
     * Set the ranges that will be used as the default range for the widget.
     * This is useful in case there are no graphs in the canvas, or if the range
     * of the graphs is not desired.
     *
     * @param mix x-minimum
     * @param miy y-minimum
     * @param max x-maximum
     * @param may y-maximum
     */
    public void setHome(double mix, double miy, double max, double may) {
        // Stores the limits in the same fields that show-all fills; once home is set, show-all
        // restores exactly these instead of fitting the graphs.
        this.miy = miy;
        this.may = may;
        this.mix = mix;

        this.max = max;
        home = true;
    }

    /**
     * Whether the zoom and pan tools can be deselected by clicking on their
     * corresponding buttons again.
     */
    public void allowDeselect(boolean allow) {
        allowDeselect = allow;

    }

    /**
     * Restrict movement in one or both axes to positive values.
     */
    public void constrainToPositive(boolean x, boolean y) {
        // Passing false for an axis leaves it unconstrained.
        xConstrainToPositive = x;
        // Choosing positive clears both negative flags, so each call replaces whatever constraint
        // the other method set.
        xConstrainToNegative = false;
        yConstrainToPositive = y;
        yConstrainToNegative = false;
    }

    /**
     * Restrict movement in one or both axes to negative values.
     */
    public void constrainToNegative(boolean x, boolean y) {
        // Likewise clears both positive flags.
        xConstrainToPositive = false;
        xConstrainToNegative = x;
        yConstrainToPositive = false;
        yConstrainToNegative = y;
    }
    /**
     * One of TOOL_NONE, TOOL_ZOOM or TOOL_PAN; it decides what every canvas mouse event does.
     */
    private int tool = TOOL_NONE;
    private boolean xConstrainToPositive = false;
    private boolean yConstrainToPositive = false;
    private boolean xConstrainToNegative = false;
    private boolean yConstrainToNegative = false;
    /**
     * True once setHome has been called; nothing here sets it back to false.
     */
    private boolean home = false;
    /**
     * Home range when home is true; otherwise overwritten by each show-all with the fitted graph
     * bounds.
     */
    private double mix = 0;
    private double miy = 0;
    private double max = 0;
    private double may = 0;

    /*
     * Mouse event handling of drags etc. for canvas.
     *
     */
    public void mousePressed(MouseEvent evt) {
        // Clearing end tells mouseDragged there is no earlier rubber-band rectangle to erase with
        // XOR.
        isDragging = false;
        if (tool == TOOL_ZOOM) {
            start = evt.getPoint();
            end = null;
        }
    }
    /**
     * The button for zooming.
     */
    public JToggleButton getZoomButton() {
        return zoomToolButton;
    }
    /**
     * The button for panning.
     */
    public JToggleButton getPanButton() {
        return panToolButton;
    }

    /**
     * The button for showing the whole range.
     */
    public JLabel getAutoRegion() {
        return autoRegion;
    }

    /**
     * Strict bounds: a point exactly on the inset edge or on the far edge of the axis counts as
     * outside.
     */
    private boolean insideAxis(Point p) {
        int xi = graphCanvas.getXInset();
        int yi = graphCanvas.getYInset();
        int wa = graphCanvas.getAxis().getSize(Axis.AXIS_X);
        int ha = graphCanvas.getAxis().getSize(Axis.AXIS_Y);

        if (p.x > xi && p.x < xi + wa && p.y > yi && p.y < yi + ha) {
            return true;
        }

        return false;
    }

    /**
     * Show the whole range.
     */
    public void showAll() {
        // Reuses the label's press handler; it never reads the event, so null is accepted.
        autoRegionMousePressed(null);
    }

    public void mouseExited(MouseEvent e) {
    }
    /**
     * start is the zoom press point, end the latest drag or release point, and prev the last pan
     * drag point; a null prev means the next drag only records its position.
     */
    Point start, end, prev;

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
        Point p = e.getPoint();

        // Left of the x inset is the y-axis margin and below height minus y inset is the x-axis
        // margin; resize cursors show there because zoom in those margins changes only one axis.
        if (tool == TOOL_NONE) graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        else if (p.x < graphCanvas.getXInset()) graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
        else if (p.y > graphCanvas.getHeight() - graphCanvas.getYInset()) graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
        else if (tool == TOOL_ZOOM) graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
        else if (tool == TOOL_PAN) graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

    }

    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Set selected tool (zoom or pan).
     */
    public void setSelectedTool(int tool) {
        // Only TOOL_NONE touches the buttons; setting TOOL_ZOOM or TOOL_PAN here changes the
        // active tool but leaves the toggle states as they were, and no action event is fired.
        this.tool = tool;
        if (tool == TOOL_NONE) {
            Color autoBG = autoRegion.getBackground();
            panToolButton.setSelected(false);
            
            panToolButton.repaint();

            zoomToolButton.setSelected(false);
            zoomToolButton.repaint();
            
        }

    }

    /**
     * Finish a zoom or pan operation when the mouse is released on the canvas.
     */
    public void mouseReleased(MouseEvent evt) {
        end = evt.getPoint();
        if (tool == TOOL_ZOOM) {
            int xi = graphCanvas.getXInset();
            int yi = graphCanvas.getYInset();
            int wi = xi + graphCanvas.getAxis().getSize(Axis.AXIS_X);
            int hi = yi + graphCanvas.getAxis().getSize(Axis.AXIS_Y);
            int x = evt.getX();
            int y = evt.getY();
            
            
            
            // A non-right-button release after a drag zooms to the rectangle; a release at the
            // press point, or a drag narrower than 10 px that started at or right of the x inset
            // and ended above yInset plus the y-axis size, is ignored.
            if (evt.getButton() != evt.BUTTON3 && isDragging) {
                if (start.equals(end)) return;
                if(start.x >= xi && y<hi && Math.abs(start.x-end.x) < 10)return; //dragged a line.
                
                zoom();
            } else if(evt.getButton() == evt.BUTTON3 || x<xi || y > hi) {
                end = evt.getPoint();
                zoom(evt.getPoint(), (evt.getButton()==MouseEvent.BUTTON1)?MouseEvent.BUTTON1:MouseEvent.BUTTON3);
                
            }
        }
        if (tool == TOOL_PAN) {
            // Forgetting the last point stops the next pan drag from jumping by the distance moved
            // between drags.
            prev = null;


        }
    }

    /**
     * Only the three controls change state; super.setEnabled is not called, so the panel keeps its
     * own enabled flag and the canvas handlers still act on the current tool.
     */
    public void setEnabled(boolean enable){
        zoomToolButton.setEnabled(enable);
        panToolButton.setEnabled(enable);
        autoRegion.setEnabled(enable);
        
    }
    public void mouseDragged(MouseEvent evt) {
        isDragging = true;
        if (tool == TOOL_PAN) {
            Point p = evt.getPoint();

            if (prev != null) {
                // Screen x grows rightward like axis x, so the step is negated to move the data
                // with the cursor; screen y grows downward, opposite to axis y, so dy is passed
                // unchanged.
                int dx = (p.x - prev.x);
                int dy = (p.y - prev.y);
                

                pan(-dx, dy);
            }
            prev = p;
        }
        if (tool == TOOL_ZOOM) {
            // Drawing the previous rectangle again in XOR mode erases it before the new one is
            // drawn; end is null on the first drag after a press.
            if (end != null) fillRectXor();
            end = evt.getPoint();
            fillRectXor();
        }

    }

    /**
     * Shifts both axes by a pixel delta converted to data units, keeping the visible width and
     * height. Example on a linear x axis 0..100 over 200 px: one coordinate step is 0.5, so dx =
     * -10 shifts x by -5, giving -5..95.
     */
    private void pan(int dx, int dy) {

        Axis axis = graphCanvas.getAxis();
        // These locals hide the home-range fields of the same names, so panning never alters the
        // stored home.
        double mix = axis.getMin(Axis.AXIS_X);  // both real limits of the axis.
        double miy = axis.getMin(Axis.AXIS_Y);
        double max = axis.getMax(Axis.AXIS_X);
        double may = axis.getMax(Axis.AXIS_Y);

        int one = 1;
        int two = 2;
        // Data value covered by one axis coordinate step, taken as the difference between the
        // values at coordinates 2 and 1.
        double donex = (axis.getValueForAxisCoordinate(two, Axis.AXIS_X) - axis.getValueForAxisCoordinate(one, Axis.AXIS_X));
        double doney = (axis.getValueForAxisCoordinate(two, Axis.AXIS_Y) - axis.getValueForAxisCoordinate(one, Axis.AXIS_Y));
        double ddx = dx * donex;
        double ddy = dy * doney;
        mix = axis.getMin(Axis.AXIS_X);  // both real limits of the axis.
        max = axis.getMax(Axis.AXIS_X);
        miy = axis.getMin(Axis.AXIS_Y);
        may = axis.getMax(Axis.AXIS_Y);

        // Clamping sets the shift so the constrained limit lands exactly on 0: with x limited to
        // positive and range 3..53, a shift of -5 becomes -3, giving 0..50.
        if (this.xConstrainToPositive && mix + ddx < 0) {
            ddx = -mix;
        }
        if (this.xConstrainToNegative && max + ddx > 0) {
            ddx = -max;
        }
        if (this.yConstrainToPositive && miy + ddy < 0) {
            ddy = -miy;
        }
        if (this.yConstrainToNegative && may + ddy > 0) {
            ddy = -may;
        }

        // Arguments are (xmin, ymin, xmax, ymax), as in setHome; secondary canvases receive only
        // the new x-limits.
        axis.setMinMax(mix + ddx, miy + ddy, max + ddx, may + ddy);
        for (int i = 0; i < canvases.size(); i++) {
            GraphCanvas cnv = (GraphCanvas) canvases.get(i);
            cnv.getAxis().setMinMax(mix + ddx, max + ddx, Axis.AXIS_X);
            cnv.getAxis().setTics();

            cnv.refresh();
            cnv.repaint();

        }

        // setLogTics rebuilds the default tics and then replaces them on any logarithmic axis.
        axis.setTics();
        setLogTics(Axis.AXIS_Y);
        graphCanvas.refresh();
        graphCanvas.repaint();


    }
    /**
     * Zooms about point p: each distance from the point's value to an axis edge is divided by
     * zoomf for button 1, or by 2 - zoomf otherwise, so the clicked value stays at the same screen
     * position. Example on x 0..100 clicked at 40: zoom in gives about 5.2..92.2, zoom out
     * (dividing by 0.85) about -7.1..110.6.
     */
    private void zoom(Point p, int s) {
        Axis axis = graphCanvas.getAxis();
        double mix = axis.getMin(Axis.AXIS_X);  // both real limits of the axis.
        double miy = axis.getMin(Axis.AXIS_Y);
        double max = axis.getMax(Axis.AXIS_X);
        double may = axis.getMax(Axis.AXIS_Y);


        double lenx = (max - mix) / 2.;  //horizontal len (from centre to edge) of the axis.
        double leny = (may - miy) / 2.;

        // Component pixels become axis coordinates: x is measured from the x inset, y is flipped
        // to count up from the bottom inset.
        int px = (p.x - graphCanvas.getXInset());

        int py = (graphCanvas.getHeight() - p.y - graphCanvas.getYInset());

        double cx = axis.getValueForAxisCoordinate(px, Axis.AXIS_X); //axis values at the clicked point.
        double cy = axis.getValueForAxisCoordinate(py, Axis.AXIS_Y);
        double f = 0;
        double len1x = cx - mix,  //horizontal len (from cx to left edge)
                len2x = max - cx,
                len1y = cy - miy,
                len2y = may - cy;
        if (s == MouseEvent.BUTTON1) {
            f = zoomf;
        } else {
            f = (2. - zoomf);
        }
        len1x /= f;
        len2x /= f;
        len1y /= f;
        len2y /= f;


        // A point left of the x inset changes only the y-limits; one below the bottom inset
        // changes only the x-limits and the secondaries; any other point changes both.
        if (p.x < graphCanvas.getXInset()) {
            double my = cy - len1y,

                    My = cy + len2y;
            // Only the edge on the forbidden side is clamped to 0; the other edge keeps its scaled
            // value.
            if (this.yConstrainToPositive) {
                my = Math.max(my, 0);
            }
            if (this.yConstrainToNegative) {
                My = Math.min(My, 0);
            }
            axis.setMinMax(mix, my, max, My);
            axis.setTics();
            setLogTics(Axis.AXIS_Y);
        } else if (p.y > graphCanvas.getHeight() - graphCanvas.getYInset()) {

            double mx = cx - len1x,
                    Mx = cx + len2x;

            if (this.xConstrainToPositive) {
                mx = Math.max(mx, 0);
            }
            if (this.xConstrainToNegative) {
                Mx = Math.min(Mx, 0);
            }
            axis.setMinMax(mx, miy, Mx, may);
            for (int i = 0; i < canvases.size(); i++) {
                GraphCanvas cnv = (GraphCanvas) canvases.get(i);
                cnv.getAxis().setMinMax(mx, Mx, Axis.AXIS_X);
                cnv.getAxis().setTics();

                cnv.refresh();
                cnv.repaint();

            }
            axis.setTics();
            setLogTics(Axis.AXIS_Y);
        } else {
            double my = cy - len1y,
                    mx = cx - len1x,
                    Mx = cx + len2x,
                    My = cy + len2y;
            if (this.xConstrainToPositive) {
                mx = Math.max(mx, 0);
            }
            if (this.xConstrainToNegative) {
                Mx = Math.min(Mx, 0);
            }
            if (this.yConstrainToPositive) {
                my = Math.max(my, 0);
            }
            if (this.yConstrainToNegative) {
                My = Math.min(My, 0);
            }

            axis.setMinMax(mx, my, Mx, My);
            for (int i = 0; i < canvases.size(); i++) {
                GraphCanvas cnv = (GraphCanvas) canvases.get(i);
                cnv.getAxis().setMinMax(mx, Mx, Axis.AXIS_X);
                cnv.getAxis().setTics();

                cnv.refresh();
                cnv.repaint();

            }

            axis.setTics();
            setLogTics(Axis.AXIS_Y);
        }

        graphCanvas.refresh();
        graphCanvas.repaint();


    }

    /**
     * Converts an axis value to a component pixel x, truncated to int; the reverse of the
     * conversion in zoom.
     */
    private int getScreenX(double dx) {

        int xi = graphCanvas.getXInset();
        return xi + (int) graphCanvas.getAxis().getAxisCoordinateForValue(dx, Axis.AXIS_X);
    }

    /**
     * Flips the axis coordinate, which counts up from the bottom inset, back to component y.
     */
    private int getScreenY(double vy) {
        int yi = graphCanvas.getYInset();

        int h = graphCanvas.getHeight();
        return h - yi - (int) graphCanvas.getAxis().getAxisCoordinateForValue(vy, Axis.AXIS_Y);
    }
    double logMax = -1.;

    /**
     * Resets the axis to default tics, then, for each logarithmic axis, sets custom tics: a dense
     * set 1, 10..90, 100..900 up to 9,000,000, or only powers of ten 1..1e9 when the closest pair
     * of dense tics is too near on screen. Both axes are checked on every call, whatever iaxis is.
     */
    public void setLogTics(int iaxis) {
        Axis axis = graphCanvas.getAxis();
        axis.setTics();
        if (axis.isLogarithmic(Axis.AXIS_Y)) { //y-axis
            double[] tics = new double[55];
            double tic = 10.;
            double incr = 10.;
            int ind = 0;
            // Six passes of nine multiples fill indices 1..54: the first pass gives 10..90, the
            // sixth 1e6..9e6.
            for (int i = 0; ind < tics.length - 1; i++) {
                for (int j = 1; j < 10; j++) {
                    tics[ind + 1] = j * incr;
                    ind++;
                }
                incr *= 10.;
            }
            tics[0] = 1;
            int d = 100000000;
            // d ends as the smallest pixel gap between neighbouring dense tics.
            for (int i = 0; i < tics.length - 1; i++) {
                int y1 = getScreenY(tics[i]);
                int y2 = getScreenY(tics[i + 1]);
                int r = Math.abs(y1 - y2);
                if (Math.abs(y1 - y2) < d) d = Math.abs(y1 - y2);
            }
            // For y the dense set is kept only while every gap exceeds the tic font size minus 3;
            // with a 12-point font, any gap of 9 px or less switches to decades.
            if (d <= axis.getTicFont(Axis.AXIS_Y).getSize() - 3) { //3 is change to provide some black space

                tics = new double[10];
                tic = 10.;
                // Ten tics: 1 at index 0, then 10, 100 and so on up to 1e9 at index 9.
                for (int i = 1; i < tics.length; i++) {
                    tics[i] = tic;
                    tic *= 10.;

                }
                tics[0] = 1;
            }
            axis.setMin(.01, Axis.AXIS_Y);  //prevent negative.

            axis.setTics(tics, Axis.AXIS_Y);


        }
        if (axis.isLogarithmic(Axis.AXIS_X)) { //x-axis
            double[] tics = new double[55];
            double tic = 10.;
            double incr = 10.;
            int ind = 0;
            for (int i = 0; ind < tics.length - 1; i++) {
                for (int j = 1; j < 10; j++) {
                    tics[ind + 1] = j * incr;
                    ind++;
                }
                incr *= 10.;
            }
            tics[0] = 1;
            int d = 100000000;
            for (int i = 0; i < tics.length - 1; i++) {
                int y1 = getScreenX(tics[i]);
                int y2 = getScreenX(tics[i + 1]);
                int r = Math.abs(y1 - y2);
                if (Math.abs(y1 - y2) < d) d = Math.abs(y1 - y2);
            }
            // For x the threshold is three times the font size: with a 12-point font, any gap up
            // to 36 px switches to decades.
            if (d <= axis.getTicFont(Axis.AXIS_X).getSize() * 3) {

                tics = new double[10];
                tic = 10.;
                for (int i = 1; i < tics.length; i++) {
                    tics[i] = tic;
                    tic *= 10.;
                }
                tics[0] = 1.;
            }
            axis.setMin(.01, Axis.AXIS_X);
            axis.setTics(tics, Axis.AXIS_X);


        }

    }

    /**
     * Zooms to the rubber-band rectangle between start and end: its corners are converted to axis
     * values and become the new limits, ordered by min and max so any drag direction works.
     * Example on x 0..100 over 200 px with no inset: a drag from 40 px to 100 px gives 20..50.
     */
    private void zoom() {

        Axis axis = graphCanvas.getAxis();
        double mix = axis.getMin(Axis.AXIS_X);  // both real limits of the axis.
        double miy = axis.getMin(Axis.AXIS_Y);
        double max = axis.getMax(Axis.AXIS_X);
        double may = axis.getMax(Axis.AXIS_Y);


        double lenx = (max - mix) / 2.;  //horizontal len (from centre to edge) of the axis.
        double leny = (may - miy) / 2.;

        // Screen y grows downward, so the top edge sy maps to the larger axis y; the later min and
        // max calls sort this out.
        int ex = Math.max(start.x, end.x);
        int ey = Math.max(start.y, end.y);
        int sx = Math.min(start.x, end.x);
        int sy = Math.min(start.y, end.y);

        int px1 = (sx - graphCanvas.getXInset());
        int py1 = (graphCanvas.getHeight() - sy - graphCanvas.getYInset());

        int px2 = (ex - graphCanvas.getXInset());
        int py2 = (graphCanvas.getHeight() - ey - graphCanvas.getYInset());

        double cx1 = axis.getValueForAxisCoordinate(px1, Axis.AXIS_X), //upper left of the rectangle drawn by the mouse-drag.
                cy1 = axis.getValueForAxisCoordinate(py1, Axis.AXIS_Y),
                cx2 = axis.getValueForAxisCoordinate(px2, Axis.AXIS_X), //final coord of the rectangle drawn by the mouse-drag.
                cy2 = axis.getValueForAxisCoordinate(py2, Axis.AXIS_Y);
        double f = 0;
        double len1x = cx1 - mix,  //horizontal len (from drag cx to left edge)
                len2x = max - cx1,
                len1y = cy1 - miy,
                len2y = may - cy1;

        len1x /= f;
        len2x /= f;
        len1y /= f;
        len2y /= f;


        // The margin test uses the press point, so a drag that starts in a margin sets one axis
        // wherever it ends, matching the band drawn by fillRectXor.
        if (start.x < graphCanvas.getXInset()) {
            double m = Math.min(cy1, cy2),
                    M = Math.max(cy1, cy2);
            if (this.yConstrainToPositive) {
                m = Math.max(0, m);
            }
            if (this.yConstrainToNegative) {
                M = Math.min(0, M);
            }
            axis.setMinMax(mix, m, max, M);  //change to y-limits
            axis.setTics();
            setLogTics(Axis.AXIS_Y);
        } else if (start.y > graphCanvas.getHeight() - graphCanvas.getYInset()) {
            double m = Math.min(cx1, cx2),
                    M = Math.max(cx1, cx2);
            if (this.xConstrainToPositive) {
                m = Math.max(0, m);
            }
            if (this.xConstrainToNegative) {
                M = Math.min(0, M);
            }
            axis.setMinMax(m, miy, M, may);  //change x-limits
            for (int i = 0; i < canvases.size(); i++) {
                GraphCanvas cnv = (GraphCanvas) canvases.get(i);
                cnv.getAxis().setMinMax(m, M, Axis.AXIS_X);
                cnv.getAxis().setTics();

                cnv.refresh();
                cnv.repaint();

            }
            axis.setTics();
            setLogTics(Axis.AXIS_Y);

        } else {
            double my = Math.min(cy1, cy2),
                    My = Math.max(cy1, cy2),
                    mx = Math.min(cx1, cx2),
                    Mx = Math.max(cx1, cx2);
            if (this.yConstrainToPositive) {
                my = Math.max(0, my);
            }
            if (this.yConstrainToNegative) {
                My = Math.min(0, My);
            }
            if (this.xConstrainToPositive) {
                mx = Math.max(0, mx);
            }
            if (this.xConstrainToNegative) {
                Mx = Math.min(0, Mx);
            }
            axis.setMinMax(mx, my, Mx, My);  //change x & y-limits
            for (int i = 0; i < canvases.size(); i++) {
                GraphCanvas cnv = (GraphCanvas) canvases.get(i);
                cnv.getAxis().setMinMax(mx, Mx, Axis.AXIS_X);
                cnv.getAxis().setTics();

                cnv.refresh();
                cnv.repaint();

            }
            axis.setTics();
            setLogTics(Axis.AXIS_Y);

        }

        graphCanvas.refresh();
        graphCanvas.repaint();


    }

    /**
     * Draws straight onto the canvas's Graphics in red XOR mode, so drawing the same shape twice
     * restores the pixels. The shape follows the zoom margin rule: a full-width band for a drag
     * from the y margin, a full-height band from the x margin, otherwise the dragged rectangle.
     */
    private void fillRectXor() {

        Axis axis = graphCanvas.getAxis();


        int lenx = Math.abs(end.x - start.x),
                leny = Math.abs(end.y - start.y);
        int sx = Math.min(start.x, end.x),
                sy = Math.min(start.y, end.y);
        Graphics2D g = (Graphics2D) graphCanvas.getGraphics();
        g.setXORMode(Color.red);
        if (start.x < graphCanvas.getXInset()) {
            g.fillRect(graphCanvas.getXInset(), sy,
                    graphCanvas.getAxis().getSize(Axis.AXIS_X), leny);
        } else if (start.y > graphCanvas.getHeight() - graphCanvas.getYInset()) {
            g.fillRect(sx, graphCanvas.getYInset(),
                    lenx, graphCanvas.getAxis().getSize(Axis.AXIS_Y));
        } else
            g.fillRect(sx, sy, lenx, leny);

    }
    /**
     * Click-zoom factor: edge distances are divided by 1.15 to zoom in and by 0.85 to zoom out, so
     * one zoom out does not exactly undo one zoom in.
     */
    private double zoomf = 1.15;

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Builds the three controls in a centred FlowLayout with a 5 px horizontal and no vertical
        // gap; icons are loaded as class-path resources.
        zoomToolButton = new JToggleButton();
        panToolButton = new JToggleButton();
        autoRegion = new JLabel();

        setOpaque(false);
        setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

        zoomToolButton.setIcon(new ImageIcon(getClass().getResource("/fi/lorvorio/visualization/graphs/ZoomSmall.png"))); // NOI18N
        zoomToolButton.setText(" ");
        zoomToolButton.setToolTipText("Zoom tool. Click & drag on the display area to zoom in. Rigth click to zoom out.");
        // A non-focusable button leaves keyboard focus where it was when clicked.
        zoomToolButton.setFocusPainted(false);
        zoomToolButton.setFocusable(false);
        zoomToolButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                zoomToolButtonActionPerformed(evt);
            }
        });
        add(zoomToolButton);

        panToolButton.setIcon(new ImageIcon(getClass().getResource("/fi/lorvorio/visualization/graphs/PanSmall.png"))); // NOI18N
        panToolButton.setText(" ");
        panToolButton.setToolTipText("Pan tool. Click and drag on the display area to pan.");
        panToolButton.setFocusPainted(false);
        panToolButton.setFocusable(false);
        panToolButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                panToolButtonActionPerformed(evt);
            }
        });
        add(panToolButton);

        autoRegion.setForeground(new Color(255, 255, 255));
        autoRegion.setHorizontalAlignment(SwingConstants.CENTER);
        autoRegion.setIcon(new ImageIcon(getClass().getResource("/fi/lorvorio/visualization/graphs/ShowAllSmall.png"))); // NOI18N
        autoRegion.setText(" ");
        autoRegion.setToolTipText("Reset view to show whole spectrum range.");
        // The label fires no action events of its own, so a mouse press on it triggers show-all.
        autoRegion.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                autoRegionMousePressed(evt);
            }
        });
        add(autoRegion);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Swing has already toggled the button when this runs. A second click on the active tool with
     * allowDeselect set leaves it unselected and sets TOOL_NONE without firing an event; otherwise
     * the button is forced selected (undoing Swing's toggle), zoom is cleared and listeners get id
     * 0.
     */
    private void panToolButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_panToolButtonActionPerformed
    {//GEN-HEADEREND:event_panToolButtonActionPerformed
        if (tool == TOOL_PAN && this.allowDeselect) {
            tool = TOOL_NONE;
            return;
        }
        panToolButton.setSelected(true);
        tool = TOOL_PAN;
        Color autoBG = autoRegion.getBackground();
        
        zoomToolButton.setSelected(false);
        zoomToolButton.repaint();


        ActionEvent e = new ActionEvent(panToolButton,0,"Pan activated");
        fireActionPerformed(e);
    }//GEN-LAST:event_panToolButtonActionPerformed

    /**
     * Mirrors the pan handler with the tools swapped; listeners get id 1.
     */
    private void zoomToolButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_zoomToolButtonActionPerformed
    {//GEN-HEADEREND:event_zoomToolButtonActionPerformed
        if (tool == TOOL_ZOOM && this.allowDeselect) {

            tool = TOOL_NONE;

            return;
        }
        zoomToolButton.setSelected(true);
        tool = TOOL_ZOOM;
        Color autoBG = autoRegion.getBackground();
        panToolButton.setSelected(false);
        panToolButton.repaint();
        ActionEvent e = new ActionEvent(zoomToolButton,1,"Zoom activated");
        fireActionPerformed(e);
    }//GEN-LAST:event_zoomToolButtonActionPerformed

    /**
     * With a home range, restores it on the primary axis only; otherwise fits the primary axis to
     * the union of all graph extents and copies the x-range to every secondary. Log tics are
     * applied only when the y-axis is logarithmic, then listeners get id 2.
     */
    private void autoRegionMousePressed(MouseEvent evt)//GEN-FIRST:event_autoRegionMousePressed
    {//GEN-HEADEREND:event_autoRegionMousePressed
        if (home) {
            graphCanvas.getAxis().setMinMax(mix, miy, max, may);
        } else {
            List graphs = graphCanvas.getGraphs();
            Iterator iter = graphs.iterator();
            // Starting values act as sentinels: with no graphs the axis receives min 100000 and
            // max -100000, and a graph only replaces a bound it passes.
            mix = 100000.;
            miy = 100000.;
            max = -100000.;
            may = -100000.;
            while (iter.hasNext()) {
                Graph g = (Graph) iter.next();
                if (g.getXmin() < mix) mix = g.getXmin();
                if (g.getXmax() > max) max = g.getXmax();
                if (g.getYmin() < miy) miy = g.getYmin();
                if (g.getYmax() > may) may = g.getYmax();
            }
            graphCanvas.getAxis().setMinMax(mix, miy, max, may);

            for (int i = 0; i < canvases.size(); i++) {
                GraphCanvas cnv = (GraphCanvas) canvases.get(i);
                cnv.getAxis().setMinMax(mix, max, Axis.AXIS_X);
                cnv.getAxis().setTics();

                cnv.refresh();
                cnv.repaint();

            }


        }
        graphCanvas.getAxis().setTics();
        if (graphCanvas.getAxis().isLogarithmic(Axis.AXIS_Y)) setLogTics(Axis.AXIS_Y);

        graphCanvas.refresh();
        graphCanvas.repaint();
        ActionEvent e = new ActionEvent(autoRegion,2,"AutoRegion activated");
        fireActionPerformed(e);
    }//GEN-LAST:event_autoRegionMousePressed
    public void addActionListener(ActionListener act) {
        listeners.add(act);
    }
    /**
     * Listeners run on the caller's thread in insertion order; one that throws stops the rest from
     * being told.
     */
    public void fireActionPerformed(ActionEvent e) {
        Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            ActionListener listener = (ActionListener) iter.next();
            listener.actionPerformed(e);
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel autoRegion;
    private JToggleButton panToolButton;
    private JToggleButton zoomToolButton;
    // End of variables declaration//GEN-END:variables
}
