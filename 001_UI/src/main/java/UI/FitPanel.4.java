package UI;

import core.Main;
import core.PhdReader;
import core.ResultsReader;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import org.lorvorio.visualization.graphs.Axis;
import org.lorvorio.visualization.graphs.XYGraph;

/**
 * UI panel for shape fitting
 */

public class FitPanel extends javax.swing.JPanel {

    boolean toolDisabled = false;

    Hashtable graphs = new Hashtable();

    DefaultMutableTreeNode root = new DefaultMutableTreeNode("Shape sources");
    DefaultMutableTreeNode session = new DefaultMutableTreeNode("Session");
    DefaultMutableTreeNode files = new DefaultMutableTreeNode("Aasi/shapes/");

    boolean loading = false;

    Point p;

    private void viewToolbarItemActionPerformed(java.awt.event.ActionEvent evt) {
        if (viewToolbarItem.isSelected()) {
            jPanel4.setPreferredSize(new Dimension(jPanel4.getWidth(),20));
            jPanel14.doLayout();
            jPanel14.repaint();
            fittingPlotFrame.doLayout();
            fittingPlotFrame.repaint();
            fittingPlotFrame.setLocation(fittingPlotFrame.getX(),fittingPlotFrame.getY());
        }
        else {
            jPanel4.setPreferredSize(new Dimension(jPanel4.getWidth(),1));
            jPanel14.doLayout();
            jPanel14.repaint();
            fittingPlotFrame.doLayout();
            fittingPlotFrame.repaint();
            fittingPlotFrame.setLocation(fittingPlotFrame.getX(),fittingPlotFrame.getY());
        }
    }

    private void propertiesPaneItemActionPerformed(java.awt.event.ActionEvent evt) {
        if (propertiesPaneItem.isSelected()) {
            jScrollPane1.setPreferredSize(new Dimension(280,rightPanel.getHeight()));
            jPanel2.doLayout();
            rightPanel.doLayout();
            rightPanel.repaint();
            fittingPlotFrame.doLayout();
            fittingPlotFrame.repaint();
            fittingPlotFrame.setLocation(fittingPlotFrame.getX(),fittingPlotFrame.getY());
        }
        else {
            jScrollPane1.setPreferredSize(new Dimension(1,rightPanel.getHeight()));
            jPanel2.doLayout();
            rightPanel.doLayout();
            rightPanel.repaint();
            fittingPlotFrame.doLayout();
            fittingPlotFrame.repaint();
            fittingPlotFrame.setLocation(fittingPlotFrame.getX(),fittingPlotFrame.getY());
        }
    }

    private void panLeftItemActionPerformed(java.awt.event.ActionEvent evt) {
        Axis a = graphCanvas .getAxis();
        double m = a.getMin(0);
        double M = a.getMax(0);

        // Panning left stops once the lower x bound is below 0.4, so the view is not shifted far
        // below zero.
        if (m<0.4) return;

        // Each pan moves the view by one eighth of its width. Example: range 0 to 800 pans by 100.
        double panAmnt = (M-m)/8;
        a.setMinMax(m-panAmnt,M-panAmnt,0);
        a.setTics();
        plotControlWidgets.setLogTics(1);
        graphCanvas .refresh();
        graphCanvas .repaint();
    }

    private void panRightItemActionPerformed(java.awt.event.ActionEvent evt) {
        Axis a = graphCanvas.getAxis();
        double m = a.getMin(0);
        double M = a.getMax(0);

        double panAmnt = (M-m)/8;
        a.setMinMax(m+panAmnt,M+panAmnt,0);
        a.setTics();
        plotControlWidgets.setLogTics(1);
        graphCanvas.refresh();
        graphCanvas.repaint();
    }

    int zoomLevel = 1;
    double zoomAmnt = 0.5;

    private void zoomOutMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        Axis a = graphCanvas.getAxis();
        double xmin = a.getMin(0);
        double xmax = a.getMax(0);
        double ymin = a.getMin(1);
        double ymax = a.getMax(1);
        // Zoom step is one fifth of the current x width, applied to both x ends and the top of y;
        // y minimum is set to 0. Example: x 100 to 600 zooms out to 0 to 700.
        zoomAmnt = (xmax-xmin)/5;
        a.setMinMax(xmin-zoomAmnt,0.0,xmax+zoomAmnt,ymax+zoomAmnt);
        a.setTics();
        plotControlWidgets.setLogTics(1);
        zoomLevel--;
        graphCanvas.refresh();
        graphCanvas.repaint();
    }

    private void zoomInMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        Axis a = graphCanvas.getAxis();
        double xmin = a.getMin(0);
        double xmax = a.getMax(0);
        double ymin = a.getMin(1);
        double ymax = a.getMax(1);
        zoomAmnt = (xmax-xmin)/5;
        a.setMinMax(xmin+zoomAmnt,0.0,xmax-zoomAmnt,ymax-zoomAmnt);
        a.setTics();
        plotControlWidgets.setLogTics(1);
        graphCanvas.refresh();
        graphCanvas.repaint();
    }

    private void zoomRoiMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        // Reset y first so the ROI zoom starts from the automatic range; an empty ROI table leaves
        // only that reset.
        yRangeAutoButtonActionPerformed(null);
        if (regionsOfInterestTable.getRowCount() == 0) return;
        // Starting bounds for the search over the ROI rows: the smallest start in column 0 and the
        // largest end in column 1 give one span covering all regions.
        double min = 1000000;
        double max = -100;
        List l = graphCanvas.getGraphs();
        //определим границы ROI-промежутка
        for (int i=0; i<regionsOfInterestTable.getRowCount(); i++) {
            Double d = (Double)regionsOfInterestTable.getValueAt(i,0);
            double dd = d.doubleValue();
            if (dd<min) min=dd;
            d = (Double)regionsOfInterestTable.getValueAt(i,1);
            dd = d.doubleValue();
            if (dd>max) max=dd;
        }
        // With no data point inside the span, maxy stays -1 and the y axis is set to 0 to -1.
        double maxy = -1;
        for (int i=0; i<l.size(); i++) {
            XYGraph g = (XYGraph)l.get(i);
            double[] y = g.getY();
            double[] x = g.getX();
            //определим максимум Y в границах ROI
            for (int j=0; j<y.length; j++) {
                if (x[j]>=min && x[j] <=max && y[j] > maxy) maxy = y[j];
            }
        }
        //далее устанавливаем выбранные границы
        graphCanvas.getAxis().setMinMax(min,max,0);
        graphCanvas.getAxis().setMinMax(0,maxy,1);
        plotControlWidgets.setLogTics(1);
        graphCanvas.getAxis().setTics();
        graphCanvas.refresh();
        graphCanvas.repaint();
    }

    private void zoomAllMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        xRangeAutoButtonActionPerformed(null);
        yRangeAutoButtonActionPerformed(null);
        graphCanvas.refresh();
        graphCanvas.repaint();
    }

    Point shapeTreeMouse;

    private void deleteShapeItemActionPerformed(java.awt.event.ActionEvent evt) {
        TreePath p = shapeSourceTree.getSelectionPath();
        String path = "../shapes";
        // Rebuilds the file-system folder from the tree path: components 0 and 1 (the root and the
        // "Aasi/shapes/" node) map to ../shapes, and the last component is the file itself, so
        // only the folders between them are appended. Example: root / Aasi/shapes/ / a / b / x.phd
        // gives ../shapes/a/b.
        for (int i=2; i < p.getPathCount()-1; i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode)p.getPathComponent(i);
            String str = (String)n.getUserObject();
            path+="/"+str;
        }
        String fName = ((File)getSelectedNode().getUserObject()).getName();
        File f = new File(path+"/"+fName);
        boolean status = f.delete();
        if (!status)
            Main.warnUser("Couldn't delete file "+path+"/"+fName);
        else {
            DefaultMutableTreeNode sel = getSelectedNode();
            // The index must be taken before remove, since after removal the parent no longer
            // reports the node's position.
            int[] indices = new int[]{sel.getParent().getIndex(sel)};

            DefaultMutableTreeNode selParent = (DefaultMutableTreeNode) sel.getParent();
            int index = selParent.getIndex(sel);
            selParent.remove(index);
            DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[]{sel};
            ((DefaultTreeModel)shapeSourceTree.getModel()).nodesWereRemoved(selParent, indices, nodes);
        }
    }

    private void removeDirRecursively(File dir) {
        File[] list = dir.listFiles();
        // listFiles gives null for a path that is not a readable directory; callers only pass a
        // folder that reported children. Contents are deleted depth first, because File.delete
        // fails on a non-empty directory.
        for (int i=0; i<list.length; i++) {
            if (list[i].isDirectory()) {
                removeDirRecursively(list[i]);
                list[i].delete();
            }
            else {
                // Deleted shape files are also dropped from the graph map and combobox so no
                // loaded graph refers to a removed file.
                graphs.remove(list[i]);
                graphsCombobox.removeItem(list[i]);
                list[i].delete();
            }
        }

    }

    private void deleteFolderItemActionPerformed(java.awt.event.ActionEvent evt) {
        TreePath p = shapeSourceTree.getSelectionPath();
        String path = "../shapes";
        for (int i=2; i < p.getPathCount()-1; i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode)p.getPathComponent(i);
            String str = (String)n.getUserObject();
            path+="/"+str;
        }
        DefaultMutableTreeNode sel = getSelectedNode();
        String fName = (String)sel.getUserObject();
        File f = new File(path+"/"+fName);
        // First try a plain delete, which succeeds only for an empty folder; a failure with
        // contents leads to asking before deleting the whole subtree.
        boolean status = f.delete();
        if (!status) {
            if (f.listFiles().length>0) {
                if (Main.askUser("Confirm folder deletion","Folder\n"+path+"/"+fName+"\nis not empty.\n Delete the whole subtree?")) {
                    removeDirRecursively(f);
                    f.delete();
                    int[] indices = new int[]{sel.getParent().getIndex(sel)};
                    DefaultMutableTreeNode selParent = (DefaultMutableTreeNode) sel.getParent();
                    int index = selParent.getIndex(sel);
                    selParent.remove(index);
                    DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[]{sel};
                    ((DefaultTreeModel)shapeSourceTree.getModel()).nodesWereRemoved(selParent, indices, nodes);                
                }
            }
        }
        else {
            int[] indices = new int[]{sel.getParent().getIndex(sel)};
            DefaultMutableTreeNode selParent = (DefaultMutableTreeNode) sel.getParent();
            int index = selParent.getIndex(sel);
            selParent.remove(index);
            DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[]{sel};
            ((DefaultTreeModel)shapeSourceTree.getModel()).nodesWereRemoved(selParent, indices, nodes);
        }
    }

    private void renameFolderItemActionPerformed(java.awt.event.ActionEvent evt) {
        TreePath p = shapeSourceTree.getSelectionPath();
        String path = "../shapes";
        for (int i=2; i < p.getPathCount()-1; i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode)p.getPathComponent(i);
            String str = (String)n.getUserObject();
            path+="/"+str;
        }
        String fName = (String)getSelectedNode().getUserObject();
        File f = new File(path+"/"+fName);
        final JDialog diag = new JDialog(Main.mainFrame,true);
        diag.getContentPane().add(new HeaderLabel(" New name for "+fName+" "),BorderLayout.NORTH);
        JTextField field = new JTextField(fName);
        field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                diag.dispose();
            }
        });
        diag.getContentPane().add(field,BorderLayout.CENTER);
        diag.setLocation(shapeTreeMouse);
        diag.setUndecorated(true);
        diag.pack();
        // The dialog is modal, so setVisible blocks until pressing Enter disposes it; the text is
        // read only after that.
        diag.setVisible(true);

        String newName = field.getText();
        File nf = new File(path+"/"+newName);
        // renameTo reports failure with false rather than an exception; the tree node is changed
        // only on success, so tree and disk stay in step.
        boolean status = f.renameTo(nf);
        if (!status)
            Main.warnUser("Can't rename the folder "+path+"/"+fName+" to "+path+"/"+newName);
        else
            getSelectedNode().setUserObject(newName);
        shapeSourceTree.repaint();
    }

    private void renameShapeItemActionPerformed(java.awt.event.ActionEvent evt) {
        TreePath p = shapeSourceTree.getSelectionPath();
        String path="../shapes";
        for (int i=2; i < p.getPathCount()-1; i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode)p.getPathComponent(i);
            String str = (String)n.getUserObject();
            path+="/"+str;
        }
        String fName = ((File)getSelectedNode().getUserObject()).getName();
        File f = new File(path+"/"+fName);
        final JDialog diag = new JDialog(Main.mainFrame,true);
        diag.getContentPane().add(new HeaderLabel(" New name for "+fName+" "),BorderLayout.NORTH);
        JTextField field = new JTextField(fName);
        field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                diag.dispose();
            }
        });
        diag.getContentPane().add(field,BorderLayout.CENTER);
        diag.setLocation(shapeTreeMouse);
        diag.setUndecorated(true);
        diag.pack();
        diag.setVisible(true);

        String newName = field.getText();
        File nf = new File(path+"/"+newName);
        boolean status = f.renameTo(nf);
        if (!status)
            Main.warnUser("Can't rename the shape "+f+" to "+nf);
        else
            getSelectedNode().setUserObject(nf);
        shapeSourceTree.repaint();
    }

    private void openShapeItemActionPerformed(java.awt.event.ActionEvent evt) {
        openShapeBtnMouseClicked(null);
    }

    private void newFolderItemActionPerformed(java.awt.event.ActionEvent evt) {
        DefaultMutableTreeNode n = getSelectedNode();
        {
            Object obj = n.getUserObject();
            if (obj instanceof String) {
                if (((String)obj).equals("Aasi/shapes/")) {
                    File newDir = new File("../shapes/New_folder");
                    newDir.mkdir();
                    DefaultMutableTreeNode newNode = new DefaultMutableTreeNode("New_folder");
                    files.add(newNode);
                    int[] indices = new int[]{files.getChildCount()-1};
                    ((DefaultTreeModel)shapeSourceTree.getModel()).nodesWereInserted(files, indices);
                }
                else {
                    String path = "../shapes";
                    TreePath p = shapeSourceTree.getSelectionPath();
                    // The new child's index equals the current child count, read before add, which
                    // is where add places it.
                    int[] indices = new int[]{n.getChildCount()};
                    // Unlike the delete and rename paths, the selected node is itself a folder
                    // here, so every component from index 2 to the end belongs in the path.
                    for (int i=2; i < p.getPathCount(); i++) {
                        DefaultMutableTreeNode nod = (DefaultMutableTreeNode)p.getPathComponent(i);
                        String str = (String)nod.getUserObject();
                        path+="/"+str;
                    }
                    path+="/New_folder";
                    File newDir = new File(path);
                    newDir.mkdir();
                    DefaultMutableTreeNode newNode = new DefaultMutableTreeNode("New_folder");
                    n.add(newNode);
                    ((DefaultTreeModel)shapeSourceTree.getModel()).nodesWereInserted(n, indices);
                }
            }
        }
    }

    private void refreshTreeItemActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void clearSessionItemActionPerformed(java.awt.event.ActionEvent evt) {
        // loading stays true while items leave the combobox, and is cleared only after the tree
        // model has been notified.
        loading = true;
        int n = session.getChildCount();
        javax.swing.tree.TreeNode[] nodes = new javax.swing.tree.TreeNode[n];
        int[] indices = new int[n];
        int ind = 0;
        int cur = 0;
        for (int i=0; i<n; i++) {
            // Always reads child 0 because kept nodes are never removed ahead of it; cur counts
            // the kept nodes, and removal happens at index cur, so the loop walks the original
            // children in order while the list shrinks.
            DefaultMutableTreeNode nd = (DefaultMutableTreeNode)session.getChildAt(0);
            Object obj = nd.getUserObject();
            boolean found = false;
            for (int j=0; j<fitShapesTable.getRowCount(); j++) {
                // Comparison is by reference, so a session entry survives only if the very same
                // object sits in column 0 of the fit table; an equal but distinct object does not
                // count as in use.
                if (fitShapesTable.getValueAt(j,0) == obj) {
                    found = true;
                }
            }
            if (!found) {
                nodes[ind] = nd;
                // Indices recorded here are positions in the original child list, which is what
                // nodesWereRemoved expects, not positions after earlier removals.
                indices[ind] = i;
                ind++;
                Object o = graphs.get(obj);
                graphs.remove(obj);
                if (o != null)
                    graphsCombobox.removeItem(obj);
                session.remove(cur);
            }
            else
                cur++;
        }
        // Copy the first ind entries into exact-size arrays, because nodesWereRemoved takes one
        // index per removed node and the full-size arrays may have unused tail slots.
        int[] t = new int[ind];
        TreeNode[] nod = new TreeNode[ind];
        for (int i=0; i<t.length; i++) {
            t[i] = indices[i];
            nod[i] = nodes[i];
        }

        if (graphsCombobox.getItemCount()==0) {
            shapeCanvas.getGraphs().clear();
            shapeCanvas.getAnnotations(true).clear();
            shapeCanvas.refresh();
            shapeCanvas.repaint();
            graphsCombobox.setEnabled(false);
        }
        else {
            graphsComboboxActionPerformed(null);
        }
        
        ((DefaultTreeModel)shapeSourceTree.getModel()).nodesWereRemoved(session,t,nod);
        loading = false;
    }

    private void shapeSourceTreeMouseClicked(java.awt.event.MouseEvent evt) {
        // Only the right mouse button opens the context menu; the menu is rebuilt on each click
        // from the selected node's type.
        if (evt.getButton()!=MouseEvent.BUTTON3) return;
        shapeTreePopup.removeAll();
        TreePath p = shapeSourceTree.getSelectionPath();
        DefaultMutableTreeNode n = (DefaultMutableTreeNode)p.getLastPathComponent();
        {
            Object obj = n.getUserObject();
            if (obj instanceof String) {
                String str = (String)obj;
                if (str.equals("Session")) {
                    shapeTreePopup.add(clearSessionItem);
                    shapeTreePopup.add(openShapeItem);
                }
                else if (str.equals("Shape sources"))
                    shapeTreePopup.add(addSourceItem);
                else if (!str.equals("Database")) {
                    if (str.equals("Aasi/shapes/")) {
                        shapeTreePopup.add(newFolderItem);
                    }
                    else {
                        shapeTreePopup.add(newFolderItem);
                        shapeTreePopup.add(renameFolderItem);
                        shapeTreePopup.add(new JSeparator());
                        shapeTreePopup.add(deleteFolderItem);
                    }
                }
            }
        }
        {
            Object obj = n.getUserObject();
            if (obj instanceof File) {
                shapeTreePopup.add(renameShapeItem);
                shapeTreePopup.add(saveShapeItem);
                shapeTreePopup.add(new JSeparator());
                shapeTreePopup.add(deleteShapeItem);
            }
        }
        shapeTreePopup.add(new JSeparator());
        shapeTreePopup.add(refreshTreeItem);
        shapeTreePopup.show(shapeSourceTree,evt.getX(),evt.getY());
        // The popup's screen location is kept so the rename dialogs open where the menu was shown.
        shapeTreeMouse = shapeTreePopup.getLocationOnScreen();
    }

    private void clearMemBtnMouseClicked(java.awt.event.MouseEvent evt) {
        loading=true;
        int n = graphsCombobox.getItemCount();
        int ind = 0;
        for (int i=0; i<n; i++) {
            // ind only advances past kept items, so getItemAt(ind) always names the next unchecked
            // entry after earlier removals. HeaderLabel entries are always kept.
            Object o = graphsCombobox.getItemAt(ind);
            int c = fitShapesTable.getRowCount();
            boolean found = false;
            if (o instanceof HeaderLabel) {
                found = true;
            }
            for (int j=0; j< c && !found; j++) {
                // Reference comparison, as in clearing the session: only the exact object held by
                // the fit table keeps a graph in memory.
                if (fitShapesTable.getValueAt(j,0) == o) {
                    found = true;
                }
            }
            if (!found) {
                graphsCombobox.removeItem(o);
                graphs.remove(o);
            }
            else
                ind++;
        }

        graphsCombobox.repaint();
        if (graphsCombobox.getItemCount()==0) {
            graphsCombobox.setEnabled(false);
            shapeCanvas.getGraphs().clear();
            shapeCanvas.getAnnotations(true).clear();
            shapeCanvas.refresh();
            shapeCanvas.repaint();
            // loading is cleared before setSelectedIndex so the selection change is handled
            // normally, not ignored as part of the bulk removal.
            loading = false;
        }
        else {
            loading = false;
            graphsCombobox.setSelectedIndex(0);
        }
    }

    private void refreshBtnMouseClicked(java.awt.event.MouseEvent evt) {
        root.removeAllChildren();
        initTree();
    }

    private javax.swing.JMenuItem addSourceItem;

    private javax.swing.JMenuItem clearSessionItem;

    private javax.swing.JMenuItem deleteFolderItem;

    private javax.swing.JMenuItem deleteShapeItem;

    private javax.swing.JTable fitShapesTable;

    private javax.swing.JInternalFrame fittingPlotFrame;

    private org.lorvorio.visualization.graphs.GraphCanvas graphCanvas;

    private javax.swing.JComboBox graphsCombobox;

    private javax.swing.JPanel jPanel14;

    private javax.swing.JPanel jPanel2;

    private javax.swing.JPanel jPanel4;
    
    private javax.swing.JScrollPane jScrollPane1;

    private javax.swing.JMenuItem newFolderItem;

    private javax.swing.JMenuItem openShapeItem;

    private MiniControlWidgets plotControlWidgets;

    private javax.swing.JCheckBoxMenuItem propertiesPaneItem;

    private javax.swing.JMenuItem refreshTreeItem;

    private javax.swing.JTable regionsOfInterestTable;

    private javax.swing.JMenuItem renameFolderItem;

    private javax.swing.JMenuItem renameShapeItem;

    private javax.swing.JPanel rightPanel;

    private javax.swing.JMenuItem saveShapeItem;

    private org.lorvorio.visualization.graphs.GraphCanvas shapeCanvas;

    private javax.swing.JTree shapeSourceTree;

    private javax.swing.JPopupMenu shapeTreePopup;

    private javax.swing.JCheckBoxMenuItem viewToolbarItem;

    private XYGraph[] openShapes(File[] files, boolean addToGraphs) {
        XYGraph[] ret = new XYGraph[files.length];
        // One failing file stops the loop; entries after it stay null in the returned array, and
        // toolDisabled stays true.
        try {
            toolDisabled = true;
            for (int i=0; i<files.length; i++) {
                // Files with ".phd" anywhere in the name go through PhdReader and get a channel
                // width; all others are read as results files. Both readers must return x then y
                // as float arrays.
                if (files[i].getName().indexOf(".phd")!=-1) {
                    PhdReader reader = new PhdReader();
                    File file = files[i];
                    List l = reader.read(file.getCanonicalPath());
                    XYGraph g = new XYGraph(true);
                    g.setX((float[])l.get(0));
                    g.setY((float[])l.get(1));
                    g.setOffset(0.0);
                    g.setTitle(file.getName());
                    setWidth(g,reader.getChannelWidth());
                    ret[i] = g;
                    if (addToGraphs) addGraph(g,true);
                }
                else {
                    ResultsReader reader = new ResultsReader();
                    File file = files[i];
                    List l = reader.loadResults(file.getCanonicalPath());
                    XYGraph g = new XYGraph(true);
                    g.setX((float[])l.get(0));
                    g.setY((float[])l.get(1));
                    g.setOffset(0.0);
                    g.setTitle(file.getName());
                    ret[i] = g;
                    if (addToGraphs) addGraph(g,true);
                }
            }
        } catch (Exception ex) {
            Main.warnUser("Can't load file. Possibly wrong format.");
            ex.printStackTrace();
        }
        return ret;
    }

}
