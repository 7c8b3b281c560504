package fi.lorvorio.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A panel that switches between a minimized and a maximized height. comps and constr are parallel
 * lists that record every child added through add(), so the children can be re-added after
 * minimize(false) has removed them.
 */
public class Drawer extends JPanel  {

	int        steps = 10;
	Dimension  max;
	Dimension  min;
	int        x = -1;
	int        y = -1;
	boolean    minimized = true;
	Vector     comps = new Vector();
	Vector     constr = new Vector();
	Component  maximizeComponent;
	Dimension  dummy = new Dimension();
	private boolean adjusting = false;

	/**
	 * Removes every child except maximizeComponent. The index only advances past the kept
	 * component, because each remove shifts the later children down by one.
	 */
	private void removeAll2()
	  {
		int nc = this.getComponentCount();
		int ind = 0;
		for (int i=0; i < nc; i++)
		 {
		  Component c = this.getComponent( ind );
		  if (c != this.maximizeComponent)
			{
			 this.remove( (int) ind );
			}
		  else
			{
			 ind++;
			}
		 }
	  }

	/**
	 * Re-adds the recorded children in their original order. Entries whose constraint is the dummy
	 * marker are added without constraints.
	 */
	private void addAll2()
	  {
		int nc = comps.size();
		for (int i=0; i < nc; i++)
		 {
		  Component c = (Component) comps.get( i );
		  Object cons = constr.get( i );
		  this.add2( c, cons );
		 }
	  }

	/**
	 * Maximize the size of the drawer.
	 * @param excl - if true, only the drawer itself is regarded as interesting.
	 *
	 */
	public void maximize( boolean excl )
	  {
		adjusting = true;
		if (!excl)
		  this.addAll2();

		this.minimized = false;

		// The size is resized in one step of the full difference. For example, a minimum height of
		// 20 and a maximum of 120 give a new height of 20 + 1*100 = 120.
		this.getPreferredSize();
		this.max = new Dimension( this.getMaximumSize() );
		this.min = new Dimension( this.getMinimumSize() );

		int dy = max.height - min.height;

		// Resize in a single step to the full height.
		int i = 1;
		double step = dy;
		setPreferredSize( new Dimension( max.width, min.height + (int) (i*step) ) );
		setSize( new Dimension( max.width, min.height + (int) (i*step) ) );
		repaint();

		setMaximumSize( max );
		setMinimumSize( min );

		adjusting = false;
	  }

	/**
	 * Move to a new location.
	 *
	 * @param dx - new location.
	 * @param dy - new location.
	 */
	public void moveTo( int dx, int dy )
	  {
		this.setLocation(dx, dy);
		this.repaint();
	  }

	/**
	 * Minimize the size of the drawer.
	 * @param excl - if true, the drawer is run in Explorer-like mode.
	 */
	public void minimize( boolean excl )
	  {
		adjusting = true;
        this.minimized = true;
		if (!excl)
		  this.removeAll2();

		this.getSize();
		this.getMinimumSize();
		max = new Dimension( this.getMaximumSize() );
		min = new Dimension( this.getMinimumSize() );

		int dy = max.height - min.height;

		// When the maximum and minimum heights are equal, there is nothing to resize. This early
		// return leaves adjusting set to true.
		if (dy == 0) return;

		// Resize in a single step to the minimum height.
		int i = 1;
		double step = dy;

		setPreferredSize( new Dimension( max.width, max.height - (int) (i*step) ) );
		setSize( new Dimension( max.width, max.height - (int) (i*step) ) );
		repaint();

		setMaximumSize( max );
		setMinimumSize( min );

		adjusting = false;
	  }

	public void setMaximizeComponent( Component c )
	  {
		this.maximizeComponent = c;
	  }

	public boolean isMinimized()
	  {
		return this.minimized;
	  }

	/**
	 * Records the child and its constraint at the same index, so addAll2 can restore the pair
	 * together.
	 */
	public void add( Component c, Object cons )
	  {
		this.curComp = c;
        this.comps.add( c );
        this.constr.add( cons );
		super.add( c, cons );
	  }

	private Component  curComp = null;
	public Component add( Component c )
	  {
		this.curComp = c;
		this.comps.add( c );
		// dummy is an identity marker for "no constraint"; add2 compares it with == rather than
		// equals.
		this.constr.add( this.dummy );
		return super.add( c );
	  }

	private void add2( Component c )
	  {
		super.add( c );
	  }

	private void add2( Component c, Object cons )
	  {
		if (cons == this.dummy)
		  super.add( c );
		else
		  super.add( c, cons );
	  }

	/**
	 * Special setEnabled(). Automatically sets the Maximize control enabled
	 * or disabled.
	 * @param enabled enabled yes/no
	 */
	public void setEnabled( boolean enabled )
	  {
		super.setEnabled( enabled );
		// This throws a NullPointerException if setMaximizeComponent has not been called first.
		this.maximizeComponent.setEnabled( enabled );
	  }
	private void setEnabledAll( Container c, boolean enabled )
	  {
		int n = c.getComponentCount();

		for (int i=0; i < n; i++)
		  {
		   Component comp = c.getComponent( i );
		   if (comp instanceof Container)
			 setEnabledAll( (Container) comp, enabled );
		   comp.setEnabled( enabled );
		  }
	  }

	/**
	 * Set enabled all children as well.
	 * @param enabled
	 */
	public void setEnabledAll( boolean enabled )
	  {
		Iterator iter = this.comps.iterator();
		while (iter.hasNext())
		  {
		   Component c = (Component) iter.next();
		   if (c instanceof Container)
			 setEnabledAll( (Container) c, enabled );
		   c.setEnabled( enabled );
		  }
	  }
	}
