package UI;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.lorvorio.visualization.graphs.Axis;
import org.lorvorio.visualization.graphs.GraphCanvas;

  public class FitPanel extends JPanel {

    private DecimalFormat format;
    private int toolCoordinates=2;
    private int tool = 0; //NOTE: tool==1 is zoom, tool==2 is pan
    private int selectedPt = 0;
    private int panMode = 0;
    boolean toolDisabled = false;

    //tool dialog params
    JDialog tdialog = new JDialog();

    Point start, end;

    boolean isDragging = false;
    String prevCs;
    String cs;

    Point p, prev;

    private GraphCanvas graphCanvas;
    private JTextField xAxisTitleField;
    private JTextField yAxisTitleField;

  /**
   * Handles drags for every tool. Most tools draw with XOR, so a shape drawn a second time in the
   * same spot is erased. That is why each branch redraws the previous shape before it draws the
   * new one.
   */
  private void graphCanvas_handleMouseDragged(MouseEvent evt){
    isDragging = true;
    if(tool == 2) { //NOTE: tool==2 is pan
      Point p = evt.getPoint();
      if (prev != null) {
        int dx = p.x - prev.x;
        int dy = p.y - prev.y;
        // panMode 2 pans horizontally only, 3 vertically only
        if(panMode == 2) {
          dy = 0;
        }
        else if (panMode == 3) {
          dx = 0;
        }
        // The delta is measured from the last drag event, not from the press point, so each call
        // pans only by the movement since the previous event.
        pan(-dx, dy, graphCanvas);
      }
      prev = p;
    }

    if(tool==1){
      // The old zoom band is erased first; end is null on the first drag event, when nothing has
      // been drawn yet.
      if(end!=null) fillRectXor(graphCanvas);
      end = evt.getPoint();
      fillRectXor(graphCanvas);
    }

    if(tool==8||tool==9){
      if(end!=null) fillRectXor(graphCanvas);
      end = evt.getPoint();
      // For tools 8 and 9 the band's bottom edge is pinned 10 px above the canvas bottom, so only
      // horizontal movement changes its extent.
      end.y = graphCanvas.getHeight()-10;
      fillRectXor(graphCanvas);
    }

    if(tool==5){
      if(selectedObj==null) return;
      if(selectedObj instanceof String){
        // The annotation list stores each object followed by its location at the next index, so
        // indx+1 is always that object's location entry.
        List l=graphCanvas.getAnnotations();
        int indx=l.indexOf(selectedObj);
        Object location=l.get(indx+1);
        if(toolCoordinates==2){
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
        if(toolCoordinates==2){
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
          drawDragImageXor(evt.getPoint(),(double)loc[0],(double)loc[1],cs,graphCanvas);
          ovx=(double)loc[0];ovy=(double)loc[1];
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
          drawDragImageXor(evt.getPoint(),(double)ovx,(double)ovy,cs,graphCanvas);
        }
        prevCs=cs;
      }
      else if(selectedObj instanceof double[]){
        List l=graphCanvas.getAnnotations();
        double [] loc=(double[])selectedObj;
        // Line annotations are four-element arrays holding x1, y1, x2, y2. selectedPt 1 moves the
        // first endpoint; any other value moves the second.
        if(selectedPt==1){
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
        if(selectedPt==1){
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
    if(tool==6){
      if(prev!=null) drawLineXor(prev,prevCs,graphCanvas);
      p=evt.getPoint();
      drawLineXor(p,cs,graphCanvas);
      prev=p;
    }
  }

  private void redoTicsYActionPerformed(ActionEvent evt){
      Font f = graphCanvas.getAxis().getTicFont(1);
      // Each call enlarges the y-axis (index 1) tic font by one point.
      graphCanvas.getAxis().setTicFont(f.deriveFont((float)(f.getSize() + 1)), 1);
      // Log axes need their tic positions recomputed after the font change.
      if(graphCanvas.getAxis().isLogarithmic(1))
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
    if (tool == 1) {
      p = prev;
      drawRectXor(graphCanvas);
      prev = null;
    }
    if(tool == 4 || tool == 9) {
      p = prev;
      drawEvalXor(p,ovx,ovy,graphCanvas);
      // Negative infinity marks that nothing is on screen, so eval and text skip their erase step
      // the next time the cursor moves.
      ovy = Double.NEGATIVE_INFINITY;
      prev = null;
    }
    if(tool==3) {
      p = prev;
      drawTextXor(p,ovx,ovy,prevCs,graphCanvas);
      ovy = Double.NEGATIVE_INFINITY;
    }
  }

  private void resumeTool(GraphCanvas canvas) {
    if (tool == 1) {
      prev = null;
      drawRectXor(canvas);
    }
    if (tool == 5) {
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
    int wi = xi + graphCanvas.getAxis().getSize(0);
    int hi = yi + graphCanvas.getAxis().getSize(1);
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
    double lenx = a.getSize(0) / 5;
    double leny = a.getSize(1) / 5;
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
    double lenx = a.getSize(0) / 5;
    double leny = a.getSize(1) / 5;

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
      g.fillRect(canvas.getXInset(),sy,canvas.getAxis().getSize(0),leny);
    }
    else if(start.y > canvas.getHeight() - canvas.getYInset()){
      g.fillRect(sx, canvas.getYInset(), lenx, canvas.getAxis().getSize(1));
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
      if(toolCoordinates == 1) {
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
    if(tool == 6) g.drawString("< release button to add this line >",p.x + 2,p.y - 2);
    else g.drawString("< release button to reposition this line >",p.x + 2,p.y - 2);
    if(toolCoordinates ==2 && !insideAxis(p, canvas))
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
      if(toolCoordinates == 1) {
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
    if(toolCoordinates == 1) {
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
    if(tool==4)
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

    if(toolCoordinates == 2 && e  && c) {
      g.drawLine(0,p.y,lenx,p.y);
      g.drawLine(p.x,leny,p.x,0);
    }
    else if(toolCoordinates == 1){
      g.drawLine(0,p.y,lenx,p.y);
      g.drawLine(p.x,leny,p.x,0);
    }


    String xStr = e? "x: " + p.x:"";
    String yStr = c? "y: " + p.y:"";
    int sw = SwingUtilities.computeStringWidth(g.getFontMetrics(),typeStr);
    g.drawString(typeStr,p.x - sw - 2,p.y - 16);

    prev = p;
  }

  /**
   * Positive infinity means no eval or text marker has been drawn yet; the first move therefore
   * skips the erase.
   */
  double ovy = Double.POSITIVE_INFINITY;
  double ovx = 0;
  Object selectedObj;
  String type, ptype;
  Font selectedFont;

  private void eval(int x, int y, GraphCanvas canvas) {
    Axis a = canvas.getAxis();
    // Screen y grows downward while axis y grows upward, hence the flip. For example, height 400,
    // inset 30 and y 100 give an axis coordinate of 270.
    int ay = canvas.getHeight() - canvas.getYInset() - y;
    double vx = a.getValueForAxisCoordinate(x - canvas.getXInset(), 0);
    double vy = a.getValueForAxisCoordinate(ay, 1);

    // The old crosshair at prev is erased with its old values before the new one is drawn at p.
    if(!Double.isInfinite(ovy)) drawEvalXor(prev,ovx,ovy,canvas);
    drawEvalXor(p,vx,vy,canvas);
    ovx = vx; ovy = vy;
  }

  private void text(int x, int y, GraphCanvas canvas) {
    Axis a = canvas.getAxis();
    int ay = canvas.getHeight() - canvas.getYInset() - y;
    double vx = a.getValueForAxisCoordinate(x - canvas.getXInset(), 0);
    double vy = a.getValueForAxisCoordinate(ay, 1);
     String csStr = "";
    if(toolCoordinates == 1) csStr = " (absolute positioning)";
    if(toolCoordinates == 2) csStr = " (relative positioning)";

    // The erase must use prevCs, the message drawn last time, so the XOR cancels exactly.
    if(!Double.isInfinite(ovy)) drawTextXor(prev,ovx,ovy,prevCs,canvas);
    drawTextXor(p,vx,vy,csStr,canvas);
    prev = p;
    ovx = vx;
    ovy = vy;
    prevCs = csStr;
  }
}
