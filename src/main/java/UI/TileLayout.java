/*
 * Computes the container's preferred size and the children's bounds by walking the visible
 * children in the same order with the same gaps, so the stack it lays out fits the size it asked
 * for. No state is kept per component, and the add and remove hooks do nothing.
 */
package UI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Tiles the visible components of a container top to bottom, each at its preferred height and the
 * container's full width, with hgap at the sides and vgap between tiles.
 */
public class TileLayout implements LayoutManager {
    int hgap;
    int vgap;

    public TileLayout() {
        this(0, 0);
    }

    public TileLayout(int hgap, int vgap) {
        this.hgap = hgap;
        this.vgap = vgap;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        int w = 0;
        int h = 0;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                w = Math.max(w, d.width);
                h += d.height + vgap;
            }
        }
        // Each tile added one vgap below itself, and this extra vgap is the one above the first
        // tile; two tiles of height 20 with vgap 5 give 20+5+20+5+5 = 55, plus insets.
        return new Dimension(w + 2 * hgap + in.left + in.right, h + vgap + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        // Every tile gets this same width, and the children's preferred widths are ignored here.
        int w = parent.getWidth() - in.left - in.right - 2 * hgap;
        int y = in.top + vgap;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                int h = c.getPreferredSize().height;
                c.setBounds(in.left + hgap, y, w, h);
                y += h + vgap;
            }
        }
    }
}
