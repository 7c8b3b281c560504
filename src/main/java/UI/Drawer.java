/*
 * Panel that collapses to its minimum height and expands to its maximum. Every added component is
 * recorded together with its constraint, so minimize can remove all of them except
 * maximizeComponent and maximize can re-add them in the original order. max and min are captured
 * on first use and then reused, and each resize goes straight to the target height.
 */
package UI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

public class Drawer extends JPanel {
    int steps = 10;
    Dimension max;
    Dimension min;
    int x = -1;
    int y = -1;
    boolean minimized = true;
    Vector comps = new Vector();
    Vector constr = new Vector();
    Component maximizeComponent;
    /**
     * Sentinel constraint for components added without one, so add2 knows to use the one-argument
     * add when restoring them.
     */
    Dimension dummy = new Dimension();

    /**
     * ind advances only past maximizeComponent, because each removal shifts the later children
     * down. For example, [A, M, B] removes A at index 0, keeps M at index 0 so ind moves to 1, and
     * then removes B at index 1.
     */
    private void removeAll2() {
        int nc = getComponentCount();
        int ind = 0;
        for (int i = 0; i < nc; i++) {
            Component c = getComponent(ind);
            if (c != maximizeComponent) {
                remove(ind);
            } else {
                ind++;
            }
        }
    }

    /**
     * Restores children from comps and constr in insertion order; the two lists are only ever
     * appended to, never shrunk.
     */
    private void addAll2() {
        int nc = comps.size();
        for (int i = 0; i < nc; i++) {
            Component c = (Component) comps.get(i);
            Object cons = constr.get(i);
            add2(c, cons);
        }
    }

    private boolean adjusting = false;

    /**
     * With excl true the children are left as they are and only the size changes. The new height
     * is min.height + (max.height − min.height), which equals max.height.
     */
    public void maximize(boolean excl) {
        adjusting = true;
        if (!excl)
            addAll2();
        minimized = false;
        getPreferredSize();
        if (max == null)
            max = new Dimension(getMaximumSize());
        if (min == null)
            min = new Dimension(getMinimumSize());
        int dy = max.height - min.height;
        int i = 1;
        {
            double step = dy;
            setPreferredSize(new Dimension(max.width, min.height + (int) (i * step)));
            setSize(new Dimension(max.width, min.height + (int) (i * step)));
            repaint();
        }
        setMaximumSize(max);
        setMinimumSize(min);
        adjusting = false;
    }

    public void moveTo(int dx, int dy) {
        setLocation(dx, dy);
        repaint();
    }

    /**
     * With excl true the children stay. If the stored max and min heights are equal, nothing is
     * resized.
     */
    public void minimize(boolean excl) {
        adjusting = true;
        minimized = true;
        if (!excl)
            removeAll2();
        getSize();
        getMinimumSize();
        if (max == null)
            max = new Dimension(getMaximumSize());
        if (min == null)
            min = new Dimension(getMinimumSize());
        int dy = max.height - min.height;
        if (dy == 0)
            return;
        int i = 1;
        {
            double step = dy;
            setPreferredSize(new Dimension(max.width, max.height - (int) (i * step)));
            setSize(new Dimension(max.width, max.height - (int) (i * step)));
            repaint();
        }
        setMaximumSize(max);
        setMinimumSize(min);
        adjusting = false;
    }

    public void setMaximizeComponent(Component c) {
        maximizeComponent = c;
    }

    public boolean isMinimized() {
        return minimized;
    }

    /**
     * Records the component and its constraint so addAll2 can restore them after a minimize.
     */
    public void add(Component c, Object cons) {
        curComp = c;
        comps.add(c);
        constr.add(cons);
        super.add(c, cons);
    }

    private Component curComp = null;

    public Component add(Component c) {
        curComp = c;
        comps.add(c);
        constr.add(dummy);
        return super.add(c);
    }

    private void add2(Component c) {
        super.add(c);
    }

    private void add2(Component c, Object cons) {
        if (cons == dummy) {
            super.add(c);
        } else {
            super.add(c, cons);
        }
    }

    /**
     * maximizeComponent must be set first, otherwise this call throws a NullPointerException.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        maximizeComponent.setEnabled(enabled);
    }

    private void setEnabledAll(Container c, boolean enabled) {
        int n = c.getComponentCount();
        for (int i = 0; i < n; i++) {
            Component comp = c.getComponent(i);
            if (comp instanceof Container) {
                setEnabledAll((Container) comp, enabled);
            }
            comp.setEnabled(enabled);
        }
    }

    /**
     * Recurses through every recorded component and its descendants, including components that
     * minimize has currently removed.
     */
    public void setEnabledAll(boolean enabled) {
        Iterator iter = comps.iterator();
        while (iter.hasNext()) {
            Component c = (Component) iter.next();
            if (c instanceof Container)
                setEnabledAll((Container) c, enabled);
            c.setEnabled(enabled);
        }
    }
}
