package UI;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * A cell renderer whose components can be refreshed on look-and-feel changes.
 */
public abstract class CustomCellRenderer extends DefaultTableCellRenderer{
/**
 * Rebuilds the renderer's components after a look-and-feel change.
 */
public abstract void updateUI();
}
