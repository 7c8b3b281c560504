package UI;

import javax.swing.AbstractCellEditor;

/**
 * A cell editor whose components can be refreshed on look-and-feel changes.
 */
public abstract class CustomCellEditor extends AbstractCellEditor{

    /**
     * Rebuilds the editor's components after a look-and-feel change.
     */
    public abstract void updateUI();
}
