package UI;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import org.lorvorio.visualization.graphs.Axis;
import org.lorvorio.visualization.graphs.GraphCanvas;
import org.lorvorio.visualization.graphs.XYGraph;

public class FitPanel extends JPanel {
    // 1 = pixel coordinates, 2 = graph coordinates
    private int toolCoordinates = 2;


    private int tool = 0;
    private int selectedPt = 0;
    private int panMode = 0;
    private double zoomf = 1.15;
    boolean toolDisabled = false;
    Point current = null;
    
    Hashtable graphs = new Hashtable();
    double ax;

    Point start;
    Point end;
    String type;
    String prevCs;
    String cs;

    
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
	double vx = a.getValueForAxisCoordinate(x-canvas.getXInset(),0);
	double vy = a.getValueForAxisCoordinate(ay,1);
	double two = a.getValueForAxisCoordinate(2,0);
	double one = a.getValueForAxisCoordinate(1,0);
	double intrX = two-one;
	two = a.getValueForAxisCoordinate(2,1);
	one = a.getValueForAxisCoordinate(1,1);
	double intrY = two-one;

	List l = canvas.getAnnotations();
	Iterator iter = l.iterator();
	int ind=0;
	type = null;
	
	int xi = canvas.getXInset();
	int yi = canvas.getYInset();
	int wi = canvas.getXInset()+canvas.getAxis().getSize(0);
	int hi = canvas.getYInset()+canvas.getAxis().getSize(1);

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
			selectedPt = 1;
			toolCoordinates = 2;
			if (tool == 5) {
			    type = "Line tag object - drag to reposition";
			} else {
			    type = "Line tag object - click to delete";
			}
			Axis ax = graphCanvas.getAxis();
                        // start holds the opposite endpoint in screen pixels. It is the fixed
                        // anchor while the picked end is dragged.
                        start = new Point((int)ax.getAxisCoordinateForValue(line[2],0)+
					  ax.getLocation().x,
					  canvas.getHeight()-((int)
					  ax.getAxisCoordinateForValue(line[3],1))-
			    canvas.getYInset());
		    }
		    else
			if (Math.abs(x2-x)<5 && 
			    Math.abs(y2-y)<5 && 
			    x2>xi && x2<wi && y2>yi && y2<hi) {
			    selectedObj = line;
			    selectedPt = 2;
			    toolCoordinates = 2;
			    if (tool == 5) {
				type = "Line tag object - drag to reposition";
			    } else {
				type = "Line tag object - click to delete";
			    }
			    Axis ax = graphCanvas.getAxis();
			    start = new Point((int)ax.getAxisCoordinateForValue(line[0],0)+
					      ax.getLocation().x,
					      canvas.getHeight()-((int)
					      ax.getAxisCoordinateForValue(line[1],1))-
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
			selectedPt = 1;
			toolCoordinates = 1;
			// Pixel-space lines store screen coordinates directly, so the other endpoint needs no
			// conversion.
			start = new Point(line[2],line[3]);
			if (tool == 5) {
			    type = "Line object - drag to reposition";
			} else {
			    type = "Line object - click to delete";
			}
		    }
		    else
			if (Math.abs(line[2]-x)<5 && 
			    Math.abs(line[3]-y)<5) {
			    selectedObj = line;
			    selectedPt = 2;
			    toolCoordinates = 1;
			    start = new Point(line[0],line[1]);
			    if (tool == 5) {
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
			toolCoordinates = 2;
			if (ann instanceof String) {
			    if (tool==5) {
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
			    if (tool == 5) {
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
			toolCoordinates = 1;
			if (ann instanceof String) {
			    if (tool==5) {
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
			    if (tool == 5) {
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
    int prevTool = 5;
    Point p; // current point from event
    Point prev; // previous point
    double ovy = Double.POSITIVE_INFINITY;
    double ovx = 0;
    Object selectedObj;
    String ptype;
    Font selectedFont;
    private GraphCanvas residualCanvas;
    private GraphCanvas shapeCanvas;
 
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
	double mx = a.getMin(0);
	double my = a.getMin(1);
	double Mx = a.getMax(0);
	double My = a.getMax(1);
	if (mx + dx < 0) dx=-mx;
	if (my + dy < 0) dy=-my;
	a.setMinMax(mx+dx,my+dy,Mx+dx,My+dy);
	if (canvas == graphCanvas) {
	    residualCanvas.getAxis().setMinMax(mx,Mx,0);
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
	double mix = a.getMin(0);
	double miy = a.getMin(1);
	double max = a.getMax(0);
	double may = a.getMax(1);
	int one = 1;
	int two = 2;
	double donex = a.getValueForAxisCoordinate(two,0)
	    -a.getValueForAxisCoordinate(one,0);
	double doney = a.getValueForAxisCoordinate(two,1)
	    -a.getValueForAxisCoordinate(one,1);
	double ddx = dx*donex;
	double ddy = dy*doney;
	a.setMinMax(mix+ddx,miy+ddy,max+ddx,may+ddy);
	// Keeps the residual plot's x range aligned with the main graph and leaves its own y range as
	// it was.
	if (canvas == graphCanvas) {
	    double yM = residualCanvas.getAxis().getMax(1);
	    double ym = residualCanvas.getAxis().getMin(1);
	    residualCanvas.getAxis().setMinMax(mix+ddx,ym,max+ddx,yM);
	}
	mix = a.getMin(0);
	max = a.getMax(0);

	// A negative x minimum is snapped to 0 while the span d is kept. For example, −5..95 becomes
	// 0..100.
	if (mix<0 && canvas==graphCanvas) {
	    double d = max-mix;
	    a.setMinMax(0,d,0);
	    residualCanvas.getAxis().setMinMax(0,d,0);
	}

	miy = a.getMin(1);
	may = a.getMax(1);
	if (miy<0) {
	    double d = may-miy;
	    a.setMinMax(0,d,1);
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
	double mix = a.getMin(0);
        double miy = a.getMin(1);
	double max = a.getMax(0);
	double may = a.getMax(1);
	double lenx = (max-mix)/2;
	double leny = (may-miy)/2;
	int px = p.x-canvas.getXInset();
	// Screen y grows downward and axis y grows upward, so y is flipped against the canvas height
	// and bottom inset.
	int py = canvas.getHeight()-p.y-canvas.getYInset();
	double cx = a.getValueForAxisCoordinate(px,0);
	double cy = a.getValueForAxisCoordinate(py,1);
	double f=0;
	double len1x = cx-mix;
	double len2x = max-cx;
	double len1y = cy-miy;
	double len2y = may-cy;
	if (button == 1) {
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
	    double M = residualCanvas.getAxis().getMax(1);
	    double m = residualCanvas.getAxis().getMin(1);
	    if (canvas == graphCanvas) {
		residualCanvas.getAxis().setMinMax(mix,max,0);
	    }
	    a.setTics();
	    if (a.isLogarithmic(1)) setLogTics(canvas);
	}
	else
	    if (p.y > canvas.getHeight()-canvas.getYInset()) {
		// below the plot (x axis), change X
		double mx = cx - len1x;
		mx = Math.max(mx,0);
		a.setMinMax(mx,miy,cx+len2x,may);
		double M = residualCanvas.getAxis().getMax(1);
		if (canvas == graphCanvas) {
		    residualCanvas.getAxis().setMinMax(mx,cx+len2x,0);
		}
		a.setTics();
		if (a.isLogarithmic(1)) setLogTics(canvas);
	    }
	    else {
		// inside
		double my = cy - len1y;
		my = Math.max(my,0);
		double mx = cx - len1x;
		mx = Math.max(mx,0);
		a.setMinMax(mx,my,cx+len2x,cy+len2y);
		double M = residualCanvas.getAxis().getMax(1);
		if (canvas == graphCanvas) {
		    residualCanvas.getAxis().setMinMax(mx,cx+len2x,0);
		}
		a.setTics();
		if (a.isLogarithmic(1)) setLogTics(canvas);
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
	    if (y[i]>0) sum += (double)y[i];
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
	double mix = a.getMin(0);
        double miy = a.getMin(1);
	double max = a.getMax(0);
	double may = a.getMax(1);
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

	double cx1 = a.getValueForAxisCoordinate(px1,0);
	double cy1 = a.getValueForAxisCoordinate(py1,1);
	double cx2 = a.getValueForAxisCoordinate(px2,0);
	double cy2 = a.getValueForAxisCoordinate(py2,1);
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
		residualCanvas.getAxis().setMinMax(mix,max,0);
	    }
	    a.setTics();
	    if (a.isLogarithmic(1)) setLogTics(canvas);
	}
	else
	    if (p.y > canvas.getHeight()-canvas.getYInset()) {
		// below the plot (x axis), change X
		double m = Math.min(cx1,cx2);
		m = Math.max(0,m);
		double M = Math.max(cx1,cx2);
		a.setMinMax(m,miy,M,may);
		if (canvas == graphCanvas) {
		    residualCanvas.getAxis().setMinMax(m,M,0);
		}
		a.setTics();
		if (a.isLogarithmic(1)) setLogTics(canvas);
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
		    residualCanvas.getAxis().setMinMax(mx,Mx,0);
		}
		a.setTics();
		if (a.isLogarithmic(1)) setLogTics(canvas);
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

	if (tool == 4) {
	    p = evt.getPoint();
	    eval(p.x,p.y,graphCanvas);
	}
	if (tool == 8||tool == 9) {
	    p = evt.getPoint();
	    eval(p.x,p.y,graphCanvas);
	}

	if (tool == 3) {
	    p = evt.getPoint();
	    if (toolCoordinates == 1) {
		// In pixel mode the text cursor snaps to a 20 px grid, rounding down. For example, (47,
		// 63) becomes (40, 60).
		p.x = (int)(p.x/20)*20;
		p.y = (int)(p.y/20)*20;
	    }
	    text(p.x,p.y,graphCanvas);
	}
	if (tool==1) {
	    if (prev != null) {
		p = prev;
		drawRectXor(graphCanvas);
	    }
	    p = evt.getPoint();
	    drawRectXor(graphCanvas);
	    prev = p;
	}
	
	if (tool==6) {
	    if (prev != null) {
		// The old line is erased in the style it was drawn with (prevCs), which can differ from
		// the current cs.
		drawLineXor(prev,prevCs,graphCanvas);
	    }
	    p = evt.getPoint();
	    drawLineXor(p,cs,graphCanvas);
	    prev=p;
	}



	if (tool == 5 || tool == 7) {
	    p = evt.getPoint();
	    select(p.x,p.y,graphCanvas);
	}
	
	if (tool==2) {
	    int x = evt.getX();
	    int y = evt.getY();
	    // below the plot (x axis)
	    if (y>graphCanvas.getHeight()-graphCanvas.getYInset()) {
		panMode = 2;
		graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
	    } else {
		// left of the plot (y axis)
		if (x<graphCanvas.getXInset()&&
		    y < graphCanvas.getHeight()-graphCanvas.getYInset()) {
		    panMode = 3;
		    graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
		} else {
		    // inside plot area
		    panMode = 1;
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


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JToggleButton acquireFitRange;
    private JToggleButton acquireFitRange1;
    private JToggleButton addLineButton;
    private JToggleButton addLineTagButton;
    private JToggleButton addRangeButton;
    private JToggleButton addShapeButton;
    private JMenuItem addSourceItem;
    private JToggleButton addTextButton;
    private JToggleButton addTextTagButton;
    private JCheckBox antialiasingCheckbox;
    private JLabel areaLabel;
    private JTextField binDepthField;
    private JRadioButton binRadioButton;
    private JLabel clearMemBtn;
    private JMenuItem clearSessionItem;
    private JPanel colorPanel;
    private JLabel correction;
    private JLabel correction2;
    private JTextField correctionField;
    private ButtonGroup csButtonGroup;
    private JTextField curOffsField;
    private JTextField curSlopeField;
    private JMenuItem deleteFolderItem;
    private JButton deleteGraphButton;
    private JMenuItem deleteShapeItem;
    private JLabel depthLabel;
    private Drawer drawer1;
    private Drawer drawer2;
    private Drawer drawer3;
    private Drawer drawer4;
    private Drawer drawer5;
    private Drawer drawer6;
    private Drawer ecalDrawer;
    private JPanel ecalPanel;
    private Shelf ecalShelf;
    private JToggleButton evalButton;
    private JButton fitButton1;
    private JCheckBox fitEnergyCalibrationOffsCheckbox;
    private JCheckBox fitEnergyCalibrationSlopeCheckbox;
    private JButton fitManualButton;
    private JTextField fitMaxField;
    private JTextField fitMinField;
    private JTable fitShapesTable;
    private JPopupMenu fitShapesTablePopup;
    private JInternalFrame fittingPlotFrame;
    private JToggleButton grabFitRange;
    private GraphCanvas graphCanvas;
    private JTextField graphTitleField;
    private JComboBox graphsCombobox;
    private JComboBox graphsCombobox1;
    private widgets.HeaderLabel headerLabel1;
    private HeaderLabel headerLabel10;
    private HeaderLabel headerLabel11;
    private HeaderLabel headerLabel12;
    private HeaderLabel headerLabel13;
    private widgets.HeaderLabel headerLabel14;
    private HeaderLabel headerLabel15;
    private widgets.HeaderLabel headerLabel2;
    private HeaderLabel headerLabel3;
    private widgets.HeaderLabel headerLabel4;
    private HeaderLabel headerLabel5;
    private widgets.HeaderLabel headerLabel6;
    private HeaderLabel headerLabel8;
    private JCheckBox includeManualCheckbox;
    private JToggleButton infoToolButton;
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
    // End of variables declaration//GEN-END:variables
    
}
