/*
 * Stacks collapsible Drawer components vertically in a scrollable panel and opens or closes one on
 * request. Drawers are kept in insertion order, and each has a resting point in minPositions. In
 * exclusive mode, the default, maximize closes every drawer, returns each to its resting point and
 * opens only the requested one, pushing later drawers down by how much it grew. In inclusive mode
 * each drawer keeps its own state, all are restacked 5 pixels apart from the first drawer's
 * position, and the preferred height is recomputed so an enclosing scroll pane can scroll.
 */
package UI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;

public class Shelf extends JPanel implements Scrollable {
    /**
     * Both add overloads put an entry here for each drawer they register, and the exclusive paths
     * read the resting point of every drawer in the list.
     */
    Hashtable minPositions;
    Hashtable maxPositions;
    Vector    drawers;
    boolean   exclusive = true;
    int totalW = 0;
    int totalH = 0;
    int oldW = 0;
    int oldH = 0;
    int yMargin = 10;
    
    public Shelf() {
        drawers = new Vector();
        minPositions = new Hashtable();
    }
    
    public void setExclusive(boolean enabled) { exclusive = enabled; }

    /**
     * Example: resting points are at y 10, 40 and 70, and the second drawer's height goes from 20
     * to 120 when maximized. offs becomes 100, so the third drawer lands at y 170 while the first
     * two stay at their resting points.
     */
    private void maximizeExclusive(Drawer drawer) {
        int offs = 0;
        Iterator iter = drawers.iterator();
        while (iter.hasNext()) {
            Drawer d = (Drawer) iter.next();
            Point p = (Point) minPositions.get(d);
            d.minimize(true);
            d.moveTo(p.x,p.y+offs);
            if (d == drawer) {
                int h = drawer.getHeight();
                drawer.maximize(true);
                offs += drawer.getHeight()-h;
            }
        }
        this.repaint();
         
    }
    /**
     * Each drawer is placed 5 pixels below the previous one's minimum height, or its maximum
     * height if it is open. Example: three drawers with minimum height 20, where the middle one
     * opens to 120, go to y+0, y+25 and y+150. offs ends at 175, and yMargin and the insets are
     * then added to form totalH.
     */
    private void maximizeInclusive(Drawer drawer) {
        int offs = 0;
        Iterator iter = drawers.iterator();
        int ind = 0;
        int xpos = 0, ypos = 0, w = 0, maxW = 0;
        oldH = getHeight();
        oldW = getWidth();
        totalH = 0;
        while (iter.hasNext()) {
            Drawer d = (Drawer) iter.next();
            Point p = d.getLocation();
            if (ind == 0) {
                xpos = p.x;
                ypos = p.y;
            }
            d.moveTo(xpos,ypos+offs);
            if (d == drawer) {
                drawer.getHeight();
                drawer.maximize(false);
            }
            if (d.isMinimized()) offs += (int) d.getMinimumSize().getHeight()+5;
            else offs += (int) d.getMaximumSize().getHeight()+5;           
            ind++;
            w = d.getWidth();
            if (w >= maxW) maxW = w;
        }
        totalH = offs+yMargin+getInsets().top+getInsets().bottom;
        totalW = maxW+2;
    }            
    private boolean adjusting=false;
    /**
     * adjusting is true only while this call runs. Inclusive mode also recomputes the panel size
     * afterwards.
     */
    public void maximize(Drawer drawer) {
        adjusting = true;
        if (exclusive) maximizeExclusive(drawer);
        else {
            maximizeInclusive(drawer);
            redoSize();
        }
        adjusting = false;
    }
    public void setYMargin(int value) {
        yMargin = value;
    }
    /**
     * Publishes totalH as the preferred height so a viewport can scroll, then lays out the parent
     * again; a parent is required. totalH then becomes the bottom edge of the last child, in
     * component order, that reaches below the parent height read before layout, or 0 if none does.
     * totalW is reset to 0.
     */
    private void redoSize() {
        setPreferredSize(new Dimension(this.getWidth(),totalH));
        getParent().getWidth();
        int h = getParent().getHeight();
        Container parent = getParent();
        parent.validate();
        if (parent instanceof JComponent) {
            parent.doLayout();
            JComponent jparent = (JComponent) getParent();
            int n = jparent.getComponentCount();
            totalH = 0;
            totalW = 0;
            for (int i=0;i<n;i++) {
                Component c = jparent.getComponent(i);
                if (c.getY()+c.getHeight() > h) totalH = c.getHeight()+c.getY();
            }
        }
    }
    /**
     * Every drawer returns to its resting point, but only the requested one is minimized.
     */
    private void minimizeExclusive(Drawer drawer) {
        Iterator iter = drawers.iterator();
        while (iter.hasNext()) {
            Drawer d = (Drawer) iter.next();
            Point p = (Point) minPositions.get(d);
            d.moveTo(p.x,p.y);
            if (d == drawer) d.minimize(true);
        }
        this.repaint();
         
    }
    private void minimizeInclusive(Drawer drawer) {
        int offs = 0;
        Iterator iter = drawers.iterator();
        int ind = 0;
        int xpos = 0, ypos = 0, w = 0, maxW = 0;
        oldH = getHeight();
        oldW = getWidth();
        while (iter.hasNext()) {
            Drawer d = (Drawer) iter.next();
            Point p = d.getLocation();
            if (ind == 0) {
                xpos = p.x;
                ypos = p.y;
            }
            d.moveTo(xpos,ypos+offs);
            if (d == drawer) {
                drawer.getHeight();
                drawer.minimize(false);
            }
            if (d.isMinimized()) offs += (int) d.getMinimumSize().getHeight()+5;
            else offs += (int) d.getMaximumSize().getHeight()+5;
            ind++;
            w = d.getWidth();
            if (w > maxW) maxW = w;
        }
        totalH = offs+yMargin;
        totalW = maxW+2;
    }
    public void minimize(Drawer drawer) {
        adjusting = true;
        if (exclusive) minimizeExclusive(drawer);
        else {
            minimizeInclusive(drawer);
            redoSize();
        }
        adjusting = false;
    }
    int numDrawers=0;
    /**
     * Resting points step 30 pixels: the n-th drawer added this way gets (10, 10 + 30n), so 10,
     * 40, 70. The postfix increment takes effect only after both terms have read numDrawers.
     */
    public Component add(Component c) {
        if (c instanceof Drawer) {
            drawers.add(c);
            minPositions.put(c, 
                new Point(10, 10+numDrawers*20+10*numDrawers++));

        }
        return super.add(c);
    }
    public void add(Component c, Object constraints) {
        if (c instanceof Drawer){
          // Uses the component's location at the time of the call as its resting point. This
          // overload does not advance numDrawers.
          minPositions.put(c, new Point(c.getX(), c.getY()));
          drawers.add(c);
        }
        super.add(c, constraints);
    }
    public Dimension getPreferredScrollableViewportSize() {
        return getMaximumSize();
    }
    /**
     * Block scrolling and unit scrolling both move by a single pixel.
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 1;
    }
    /**
     * The width always tracks the viewport. The height tracks it only while the viewport is taller
     * than the preferred height, so taller content can be scrolled.
     */
    public boolean getScrollableTracksViewportHeight() {
        Container parent = getParent();
        return !(parent instanceof JViewport) || parent.getHeight() > getPreferredSize().height;
    }
    /**
     * Tracking the viewport width means the panel never scrolls horizontally.
     */
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 1;
    }
    public void setPreferredSize(Dimension d) {
        super.setPreferredSize(d);
    }
}
