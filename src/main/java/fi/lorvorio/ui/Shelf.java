/*
 * Stacks Drawer panels and opens or closes them in one of two modes. Drawers are kept in the order
 * they were added, and minPositions stores a resting point for each. Exclusive mode, the default,
 * puts every drawer back at its resting point and expands only the chosen one. Inclusive mode
 * restacks all drawers down from the first one's current location, then redoSize turns the
 * computed height into the preferred size and lays out the parent again.
 */
package fi.lorvorio.ui;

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

/**
 * Shelves are panels that hold drawers.
 */
public class Shelf extends JPanel implements Scrollable
  {
	Hashtable  minPositions;
	Hashtable  maxPositions;
	Vector     drawers;

	boolean    exclusive = true;

	int        totalW = 0;
	int        totalH = 0;
	int        oldW = 0;
	int        oldH = 0;
	int        yMargin = 10;

	public Shelf()
	  {
	    drawers = new Vector();
	    minPositions = new Hashtable();
	  }

	public void setExclusive( boolean enabled )
	  {
		this.exclusive = enabled;
	  }

	/**
	 * offs stays 0 until the target is reached, so earlier drawers stay put and later ones drop by
	 * the target's growth. For example, if the target grows from 20 to 120, a drawer resting at
	 * y=40 moves to 140.
	 */
	private void maximizeExclusive( Drawer drawer )
	  {
		int offs = 0;
		Iterator iter = this.drawers.iterator();
		while (iter.hasNext())
		  {
		   Drawer d = (Drawer) iter.next();
		   // Every drawer needs an entry in minPositions here; a missing one gives a null Point.
		   Point p = (Point) this.minPositions.get( d );
		   d.minimize( true );
		   d.moveTo( p.x, p.y + offs );
		   if (d == drawer)
			 {
			  int h = drawer.getHeight();
			  drawer.maximize( true );
			  offs += drawer.getHeight() - h;
			 }
		  }
		this.repaint();
	  }

	/**
	 * Each drawer goes offs below the first one, and offs grows by that drawer's minimum or
	 * maximum height plus 5. With the first at y=10 and a minimum height of 20, the next goes to
	 * y=35. The target is maximized before its height is counted.
	 */
	private void maximizeInclusive( Drawer drawer )
	  {
		int offs = 0;
		Iterator iter = this.drawers.iterator();

		int ind = 0;
		int xpos=0;
		int ypos=0;
		int w = 0;
		int maxW = 0;

		this.oldH = this.getHeight();
		this.oldW = this.getWidth();

		this.totalH = 0;

		while (iter.hasNext())
		  {
		   Drawer d = (Drawer) iter.next();
		   Point p = d.getLocation();
		   if (ind == 0)
			 {
			  xpos = p.x;
			  ypos = p.y;
			 }

		   d.moveTo( xpos, ypos + offs );
		   if (d == drawer)
			 {
			  drawer.getHeight();
			  drawer.maximize( false );
			 }
			if (d.isMinimized())
				offs += (int) d.getMinimumSize().getHeight() + 5;
			else
				offs += (int) d.getMaximumSize().getHeight() + 5;

		   ind++;
		   w = d.getWidth();
           if (w >= maxW)
			 maxW = w;
		  }

		// totalH adds the margin and the insets; totalW is the widest drawer plus 2.
		this.totalH = offs + this.yMargin + this.getInsets().top + this.getInsets().bottom;
		this.totalW = maxW + 2;
	  }

	private boolean adjusting = false;
	public void maximize( Drawer drawer )
	  {
		adjusting = true;
		if (this.exclusive)
		  this.maximizeExclusive( drawer );
		else
		  {
		   maximizeInclusive( drawer );
		   this.redoSize();
		  }
		 adjusting = false;
	  }

	public void setYMargin( int yMargin )
	  {
		this.yMargin = yMargin;
	  }

	/**
	 * Needs a parent. h is read before validation, and only a JComponent parent gets its children
	 * scanned.
	 */
	private void redoSize()
	  {
		// Set this size.
	    this.setPreferredSize( new Dimension( this.getWidth(), totalH ) );
		this.getParent().getWidth();
		int h = this.getParent().getHeight();

		Container parent = this.getParent();

		parent.validate();

		if (parent instanceof JComponent)
		  {
		   parent.doLayout();
		   // This is the special case where other stuff share the parent.
		   JComponent jparent = (JComponent) this.getParent();
		   int n = jparent.getComponentCount();

		   this.totalH = this.totalW = 0;

		   for (int i=0; i < n; i++)
			 {
              Component c = jparent.getComponent( i );
			  // totalH ends up as the bottom edge of the last child, in order, that reaches below
			  // h.
			  if ( c.getY() + c.getHeight() > h  )
                  this.totalH = c.getHeight() + c.getY();
              }
		  }
	  }

	private void minimizeExclusive( Drawer drawer )
	  {
		Iterator iter = this.drawers.iterator();
		while (iter.hasNext())
		  {
		   Drawer d = (Drawer) iter.next();
		   Point p = (Point) this.minPositions.get( d );
		   d.moveTo( p.x, p.y );
		   if (d == drawer)
			 d.minimize( true );
		  }
		this.repaint();
	  }

	/**
	 * Restacks the same way as maximizeInclusive, but collapses the target and drops its children.
	 * totalH here leaves out the insets.
	 */
	private void minimizeInclusive( Drawer drawer )
	  {
		int offs = 0;
		Iterator iter = this.drawers.iterator();

		int ind = 0;
		int xpos=0;
		int ypos=0;
		int w = 0;
		int maxW = 0;

		this.oldH = this.getHeight();
		this.oldW = this.getWidth();

		while (iter.hasNext())
		  {
		   Drawer d = (Drawer) iter.next();
		   Point p = d.getLocation();
		   if (ind == 0)
			 {
			  xpos = p.x;
			  ypos = p.y;
			 }

		   d.moveTo( xpos, ypos + offs );
		   if (d == drawer)
			 {
			  drawer.getHeight();
			  drawer.minimize( false );
			 }
		   if (d.isMinimized())
			 offs += (int) d.getMinimumSize().getHeight() + 5;
			else
			offs += (int) d.getMaximumSize().getHeight() + 5;

		   ind++;
		   w = d.getWidth();
		   if (w > maxW)
			 maxW = w;
		  }

		this.totalH = offs + this.yMargin;
		this.totalW = maxW + 2;
	  }

	public void minimize( Drawer drawer )
	  {
		adjusting = true;
		if (this.exclusive)
		  this.minimizeExclusive( drawer );
		else
		  {
		   minimizeInclusive( drawer );
		   this.redoSize();
		  }
		adjusting = false;
	  }

	int numDrawers = 0;

	public Component add( Component c )
	  {
		if (c instanceof Drawer)
		  {
		   drawers.add( c );
		   // The post-increment makes y = 10 + 30n, where n counts drawers added earlier through
		   // this method, giving 10, 40, 70 and so on.
		   this.minPositions.put( c, new Point( 10, 10 + this.numDrawers*20 + this.numDrawers++ * 10  ) );
		  }
		return super.add( c );
	  }

	public void add( Component c, Object constraints )
	  {
		if (c instanceof Drawer)
		  {
		   // The drawer's current location becomes its resting point, so set it before adding. The
		   // constraints are not passed on, and numDrawers stays the same.
		   this.minPositions.put( c, new Point( c.getX(), c.getY() ) );
		   drawers.add( c );
		  }

		super.add( c );
	  }

    public Dimension getPreferredScrollableViewportSize() {
        return getMaximumSize();
    }
    public int getScrollableBlockIncrement(
        Rectangle visibleRect,
        int orientation,
        int direction)
    {
		return 1;
    }
    /**
     * Stretches to fill a viewport that is taller than its preferred height, and scrolls
     * otherwise; width always follows the viewport.
     */
    public boolean getScrollableTracksViewportHeight() {
        Container parent = getParent();
        if (parent instanceof JViewport)
            return parent.getHeight() > getPreferredSize().height;
        return true;
    }
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }
    public int getScrollableUnitIncrement(
        Rectangle visibleRect,
        int orientation,
        int direction)
    {
		return 1;
	}

	public void setPreferredSize(Dimension d)
	  {
		super.setPreferredSize( d );
	  }
  }
