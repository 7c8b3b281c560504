/*
 * Lets a user browse loaded nuclide libraries, inspect and edit one nuclide at a time, and copy
 * nuclides into a selection that can be saved as XML. Nuclides arrive through setLibraryNuclides,
 * which indexes them by name in nuclides, hangs them under per-library element nodes of
 * libraryNuclidesTree and gives each a status through checkLines and checkYield. Selecting a
 * nuclide in either tree calls moveNuclideToEditor, which fills the property tables, the line tree
 * and the Raw data and Code tabs, and sets currentlyEdited. Table edits flow back into that
 * nuclide through the listeners from initListeners unless the clear flag is set. The selection
 * keeps its own name table, element map and node map, which moveNuclideToSelection and the remove
 * methods keep in step with selectionTree.
 */
package UI;

import core.Element;
import core.Line;
import core.Main;
import core.Mapping;
import core.Nuclide;
import core.OrderedMapping;
import core.TextWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * All state lives in fields shared by the listeners. The static open field lets other code reach
 * the frame, and each constructor call overwrites it, so the frame created last is the one
 * addressed.
 */
public class LibraryManagerFrame extends JFrame {
    
    /** The open library manager, to which Main.importXML and importEnsdf hand their nuclides. */
    public static LibraryManagerFrame open;

    /** Creates new form LibraryManagerFrame */
    public LibraryManagerFrame() {
        // initTree must follow initComponents because it configures the trees and text areas that
        // initComponents creates; nuclideMapping is only read once a nuclide is loaded.
        open = this;
        initComponents();
        initTree();
        nuclideMapping = getDefaultMapping();
    }
    
    /**
     * Root of the line tree; initTree hangs alpha and gamma under it, and moveNuclideToEditor
     * refills only alpha, with the current nuclide's lines of type "a".
     */
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("Lines");
    DefaultMutableTreeNode alpha = new DefaultMutableTreeNode("Alpha");
    DefaultMutableTreeNode gamma = new DefaultMutableTreeNode("Gamma");
    DefaultMutableTreeNode xray = new DefaultMutableTreeNode("X-Ray");
    
    /**
     * Keys are the element name joined with the library name, and values are the element nodes
     * under that library's node, so the same element in two libraries gets two nodes.
     */
    Hashtable elements = new Hashtable(); //elements of the library
    /**
     * Library name table: the value is the Nuclide itself while its name is unique, or a List once
     * a second nuclide with that name is loaded. findNuclide, checkYields and removeNuclide read
     * both forms, and the table spans every loaded library.
     */
    Hashtable nuclides = new Hashtable();
    /**
     * Same single-or-List scheme as nuclides, holding the copies made by moveNuclideToSelection.
     */
    Hashtable selectednuclides = new Hashtable();
    /**
     * Element name to element node under selRoot; unlike elements the key carries no library name,
     * so copies from every library share one node per element.
     */
    Hashtable selectedelements = new Hashtable();
    
    /**
     * Nuclide to its leaf node in libraryNuclidesTree; removeNuclide finds the node here, and
     * editNuclide uses it through invokerNuclidesNodes to select a chain member.
     */
    Hashtable nuclidesNodes = new Hashtable();
    /**
     * Same as nuclidesNodes for selectionTree, keyed by the cloned nuclides.
     */
    Hashtable nuclidesNodesSel = new Hashtable();
    
    JLabel dummy = new JLabel(); //only for obtaining default backcolor
    
    /**
     * Template that turns a nuclide into XML text; set from getDefaultMapping in the constructor
     * and used by the Code tab and by saving.
     */
    Mapping nuclideMapping;
    
    /**
     * Prefix written before the nuclide entries by saveSelectionAsActionPerformed; footer closes
     * the same document.
     */
    String header =
			"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"no\"?>\n"+
			"<library xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
			"xsi:noNamespaceSchemaLocation=\"D:\\user\\Fortran\\stukprog\\alpha4\\aLibrary.xsd\">\n";
	String footer = "</library>\n";

	/**
	 * Roots of the two nuclide trees: libRoot gets one child per loaded library, selRoot one child
	 * per element in the selection.
	 */
	DefaultMutableTreeNode libRoot = new DefaultMutableTreeNode("Library");
	DefaultMutableTreeNode selRoot = new DefaultMutableTreeNode("Selection");
   
    /**
     * Adds the nuclides of l as a new library named lib. Each is renamed from its Z and A, indexed
     * in nuclides, hung under its element's node and checked. A new model is built around libRoot
     * on each call, so earlier libraries stay in the tree. Requires l to hold only Nuclide objects
     * with Z and A set.
     */
    public void setLibraryNuclides(List l, String lib)
    {
		DefaultMutableTreeNode myRoot = new DefaultMutableTreeNode(lib); 
		libRoot.add(myRoot);
		DefaultTreeModel treeModel = new DefaultTreeModel(libRoot);
		libraryNuclidesTree.setModel(treeModel);
		
		Iterator iter = l.iterator(); 
		while (iter.hasNext()) 
		{         	
			
			Nuclide n = (Nuclide)iter.next();
			String sym = Element.determineAbbreviation(n.getZ());        		
			// The name is rebuilt from element symbol and mass number, so two imports of the same
			// isotope share one key whatever name they came with.
			n.setName(sym+"-"+n.getA().toString());
			String name = n.getName();
			Object o = nuclides.get(name);
			// A second nuclide under a name already present turns the entry into a List holding
			// both; a third is appended to that List.
			if (o!=null)
			{
				if (o instanceof Nuclide)
				{
					ArrayList list = new ArrayList();
					list.add(o);list.add(n);
					nuclides.put(name, list);
				} else 
					if (o instanceof List)
					{
						List list = (List) o;
						list.add(n);						
					}
			} else
				nuclides.put(name, n);
			
			
			Element e = new Element(); e.setZ(n.getZ());
			// Appending the library name makes each library build its own element nodes under its
			// own library node.
			String key = e.getName()+lib;
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) elements.get(key);
			if(parent == null) 
			{
				
				parent = new DefaultMutableTreeNode(e.getName());
				parent.setUserObject(e.getName()); 
				elements.put(e.getName()+lib, parent);
				myRoot.add(parent);
			}
			// On loading, a nuclide gets the status the window's own check gives it.
			checkLines(n, ignoreUncertainties.isSelected());
			// Status 1 is labelled "ok", 2 "bad data" and 3 "missing data"; any other value leaves
			// empty parentheses. setUserObject below replaces this label with the Nuclide itself,
			// which is what the listeners and the renderer read.
			int status = n.getStatus();
			String str = "";
			if (status == 1) str = "ok";
			else
			if (status == 2) str = "bad data";
			else if (status == 3) str = "missing data";
			DefaultMutableTreeNode child = 
				new DefaultMutableTreeNode(n.getA().toString()+" ("+str+")");
			nuclidesNodes.put(n, child);
			child.setUserObject(n);
			parent.add(child);
		} 
		// Counts distinct names, not nuclides: two nuclides that share a name in one List count
		// once.
		numLibNuclides.setText("Nuclides in library:"+nuclides.size());
	    // Tells the tree about the nodes added since the model was set.
	    treeModel.reload();
    }

    /**
     * Connects the three trees to their models and selection listeners: picking a nuclide in the
     * library or selection tree loads it into the editor, and picking a line in lineTree loads
     * that line into linePropertiesTable. Must run after initComponents.
     */
    private void initTree()
    {
    	root.add(alpha);root.add(gamma);
    	
    	
    	rawData.setBackground(Color.white);
    	statusField.setBackground(Color.white);
    	
    	
    	DefaultTreeModel selmodel = new DefaultTreeModel(selRoot);
    	selectionTree.setModel(selmodel);
    	// The selection tree starts with the default label background, marking it inactive; the
    	// library tree stays the active one until the user clicks the other (see
    	// selectionTreeMouseClicked).
    	selectionTree.setBackground(dummy.getBackground());
       
    	DefaultTreeModel treeModel = new DefaultTreeModel(root);
    	lineTree.setModel(treeModel);
    	
    	// Registration with the tooltip manager is needed for tooltips from the tree renderers to
    	// appear.
    	ToolTipManager.sharedInstance().registerComponent(libraryNuclidesTree);
    	ToolTipManager.sharedInstance().registerComponent(lineTree);
       
       
        DefaultTreeModel libmod = new DefaultTreeModel(libRoot);
        libraryNuclidesTree.setModel(libmod);
        
        // Single selection, so getLastSelectedPathComponent names the one node the popup actions
        // work on.
        libraryNuclidesTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        libraryNuclidesTree.addTreeSelectionListener(new TreeSelectionListener() { 
        	public void valueChanged(TreeSelectionEvent e) 
        	{ 
        		DefaultMutableTreeNode node = (DefaultMutableTreeNode) libraryNuclidesTree.getLastSelectedPathComponent(); 
        		// The editor is cleared before the null check, so deselecting also blanks the
        		// property fields.
        		clearProperties();
        		if (node == null) return;
        		Object usr = node.getUserObject(); 
        		if (usr instanceof Nuclide)
        		{
        			Nuclide n = (Nuclide) usr;
        			moveNuclideToEditor(n);        			
        		}	
        	} 
        });
        lineTree.addTreeSelectionListener(new TreeSelectionListener() { 
        	public void valueChanged(TreeSelectionEvent e) 
        	{ 
        		DefaultMutableTreeNode node = (DefaultMutableTreeNode) lineTree.getLastSelectedPathComponent(); 
        		if (node == null) return;
        		Object usr = node.getUserObject();
        		// The properties table is emptied on any selection, so choosing the Alpha node
        		// itself leaves it empty.
        		clearTable(linePropertiesTable);
        		int rows[] = lineTree.getSelectionRows();
        		 
        		// The first selected row minus one is kept for setSelectedRawDataLine, which uses
        		// it to find the line's text in the Raw data tab.
        		selectedLine = rows[0] - 1; 
        		if (usr instanceof Line)
        		{
        			Line line = (Line) usr;
        			moveLineToEditor(line);        			
        		}
        	} 
        });
        lineTree.setBackground(Color.white);
        
        selectionTree.addTreeSelectionListener(new TreeSelectionListener() { 
        	public void valueChanged(TreeSelectionEvent e) 
        	{ 
        		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectionTree.getLastSelectedPathComponent(); 
        		// Nodes of the selection tree hold the cloned copies, so the editor then edits the
        		// copy, not the library nuclide.
        		clearProperties();
        		if (node == null) return;
        		Object usr = node.getUserObject(); 
        		if (usr instanceof Nuclide)
        		{
        			Nuclide n = (Nuclide) usr;
        			moveNuclideToEditor(n);        			
        		}	
        	} 
        });
    }
    
    /**
     * Highlights in rawData the text row of the line last chosen in lineTree. The row is
     * numberOfLines + 4 + selectedLine: with numberOfLines 3 and selectedLine 2 it is row 9, whose
     * start and end offsets become the selection. A row outside the text, or no nuclide loaded,
     * throws; the exception is printed and nothing is selected.
     */
    private void setSelectedRawDataLine()
    {
    	try{
    		System.out.println("Selected line:"+selectedLine);
    		int begin = rawData.getLineStartOffset(currentlyEdited.getNumberOfLines().intValue() + 4 + selectedLine);
    		int end = rawData.getLineEndOffset(currentlyEdited.getNumberOfLines().intValue() + 4 + selectedLine);
    		rawData.setSelectionColor(Color.yellow);
    		rawData.setSelectedTextColor(Color.black);
    		rawData.setSelectionStart(begin);
    		rawData.setSelectionEnd(end);
    		// A JTextArea shows its selection only while it has focus, hence grabFocus.
    		rawData.grabFocus();
    		rawData.repaint();
    	}catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }
    
    /**
     * The line whose values linePropertiesTable shows; the listener from initListeners writes
     * edits of that table into it.
     */
    Line currentlyEditedLine = null;
    /**
     * Appends four rows in a fixed order: energy, energy uncertainty, yield, yield uncertainty.
     * The table listener maps rows 0 to 3 back to the setters by the same order, so the two must
     * change together.
     */
    private void moveLineToEditor(Line line)
    {
    	Object row1[] = {"Energy", line.getLineEnergy(), "MeV"};
    	addRow(linePropertiesTable, row1);
    	Object row2[] = {"Energy uncertainty", line.getEnergyUncertainty(), ""};
       	addRow(linePropertiesTable, row2);
    	Object row3[] = {"Yield", line.getLineYield(), ""};
    	addRow(linePropertiesTable, row3);
    	Object row4[] = {"Yield uncertainty", line.getYieldUncertainty(), ""};
    	addRow(linePropertiesTable,row4);
    	currentlyEditedLine = line;
    }
    
    /**
     * Removes rows one at a time from index 0 while clear is set, so the model events do not reach
     * the edit listener; the count is read first because each removal shrinks the table.
     */
    private void clearTable(JTable tab)
    {
    	clear = true;
    	DefaultTableModel model = (DefaultTableModel) tab.getModel();
    	
    	int row = tab.getRowCount();
    	for (int i = 0;i<row;i++)
    		model.removeRow(0);
    	clear = false;
    	
    }
    
    /**
     * Adds a row while clear is set, so filling the table never counts as a user edit.
     */
    private void addRow(JTable tab, Object[] row)
    {
    	clear = true;
    	DefaultTableModel model = (DefaultTableModel) tab.getModel();
    	model.addRow(row);
    	clear = false;
    }
    
    /**
     * While true, the listeners from initListeners ignore model changes; methods that fill or
     * empty the editor set it around their writes.
     */
    boolean clear = false;
    /**
     * Resets the editor to show no nuclide: header text, single-cell tables, the Alpha branch and
     * the line properties. currentlyEdited keeps pointing at the last loaded nuclide.
     */
    private void clearProperties()
    {
    	clear = true;
		currentLabel.setText(" Currently editing: nothing");
    	aField.setValueAt(null, 0, 0);
    	zField.setValueAt(null, 0, 0);
    	alpha.removeAllChildren();
    	daughterField.setValueAt(null, 0, 0);
    	parentField.setValueAt(null, 0, 0);
    	hlField.setValueAt(null, 0, 0);
    	hluField.setValueAt(null, 0, 0);
    	nameField.setValueAt(null, 0, 0);
    	clearTable(linePropertiesTable);
    	DefaultTreeModel mo = (DefaultTreeModel) lineTree.getModel();
    	
    	mo.reload();
    	clear = false;
    }
    
    /**
     * Column widths of 105, 82 and 38 pixels add up to 225; rows are two pixels taller than the
     * default, and one row at a time can be selected.
     */
    private void initTable(JTable table)
    {
    	
    	table.getColumnModel().getColumn(0).setPreferredWidth(105);
    	table.getColumnModel().getColumn(1).setPreferredWidth(82);
    	table.getColumnModel().getColumn(2).setPreferredWidth(38);
    	table.setRowHeight(table.getRowHeight() + 2);
    	table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	
    	
    	    
    }
    
    
    
    /**
     * Row of lineTree minus one for the chosen line; set by the lineTree listener.
     */
    int selectedLine = 0;
    /**
     * Loads n into every editor view: the single-cell property tables, the Alpha branch with one
     * node per line of type "a", the Raw data text and the Code tab. It sets currentlyEdited, sums
     * the alpha yields into sumLabel (yields 0.7 and 0.25 give 0.95; a missing yield adds
     * nothing), and shows the status comment, or "Ok" when it is empty. Finally it selects an
     * alpha node, which fills linePropertiesTable through the lineTree listener.
     */
    private void moveNuclideToEditor(Nuclide n)
    {
    	clear = true;
    	rawData.setText("");
    	nameField.setValueAt(n.getName(), 0, 0);
    	hlField.setValueAt(n.getHalflife(), 0, 0);
    	hluField.setValueAt(n.getHalflifeUnit(), 0,0);
    	zField.setValueAt(n.getZ(), 0, 0);    	
    	aField.setValueAt(n.getA(), 0, 0);
    	alphaBranchingField.setValueAt(n.getAlphaBranching(), 0, 0);
    	daughterField.setValueAt(n.getDaughter(), 0, 0);
    	parentField.setValueAt(n.getParent(), 0, 0);
    	List l = n.getLines();
    	DefaultTreeModel model = (DefaultTreeModel) lineTree.getModel();
    	alpha.removeAllChildren();
    	currentLabel.setText(" Currently editing: "+n.getName());
        Iterator iter = l.iterator();
        // Set before setSelectedMapping, which renders this nuclide into the Code tab.
        currentlyEdited = n;
        // The raw text is laid out as a header row, the nuclide's raw data, a second header row,
        // then one row per alpha line; setSelectedRawDataLine counts rows against this layout.
        rawData.insert("Nuclide:------------------------\n"+n.getRawData()+"\n", 0);
        rawData.insert("Alpha lines:------------------------\n", rawData.getDocument().getLength());
        setSelectedMapping();
        boolean warn = false;
        DefaultMutableTreeNode nod = null;
        float sum = 0;
        while (iter.hasNext())
        { 
        	Line line = (Line) iter.next();
        	int ctr = 0;
        	// Lines of other types stay in the nuclide but get no node, no raw text and no share
        	// in the sum.
        	if (line.getLineType().equals("a"))
        	{  
        		// A failure while building the node, such as a missing energy, lists the line as
        		// "Unknown line"; the node still carries the Line, so it can be selected.
        		try 
        		{	        			
        			rawData.insert(line.getRawData()+"\n", rawData.getDocument().getLength());        			
        			DefaultMutableTreeNode lineNode = new DefaultMutableTreeNode(line.getLineEnergy().toString()+" MeV");
        			lineNode.setUserObject(line);
        			Float Y = 	line.getLineYield();
        			if (Y != null) sum += Y;
        			
        			alpha.add(lineNode);
        			if (ctr++ == 0) nod = lineNode;
        		}
        			catch (Exception ex)
        			{
        				DefaultMutableTreeNode lineNode = new DefaultMutableTreeNode("Unknown line");
        				lineNode.setUserObject(line);
        				alpha.add(lineNode);
        				ex.printStackTrace();
        				// warn limits the dialog to one per load, however many lines fail.
        				if (!warn) Main.warnUser("Bad data encountered.\nSome lines displayed as 'Unknown line'.", true);      				
        		warn = true;
        			} 
        		}
        	}
        
       sumLabel.setText(""+sum);
       model.reload();
        
        statusField.setText( (n.getStatusComment().isEmpty())?"Ok":n.getStatusComment());
        // Status 1 shows in black, 2 in the renderer's bad colour, and any other value in its
        // missing colour.
        statusField.setForeground((n.getStatus() == 1)?Color.black:
        	((n.getStatus() == 2) ? LibraryTreeRenderer.badColor:LibraryTreeRenderer.missingColor));
       
        // The model was just reloaded, which collapses the tree, so the Alpha branch is expanded
        // again here.
        lineTree.expandPath(new TreePath(alpha.getPath()));
        lineTree.repaint();
        
      if (nod != null) lineTree.setSelectionPath(new TreePath(nod.getPath()));
      clear = false;
    }
    
    /**
     * Looks up name in a name table such as nuclides or selectednuclides. It returns a one-element
     * array for a single entry, all nuclides of a List entry in List order, and null when the name
     * is absent.
     */
    private Nuclide[] findNuclide(String name, Hashtable set)
    {
    	Object o = set.get(name);     
    	if (o == null) return null;
    	if (o instanceof Nuclide) 
		{
    		Nuclide ret[]= {(Nuclide)o};
    		return ret;
		} else
			if (o instanceof List)
			{
				List list = (List) o;
				return (Nuclide[]) list.toArray(new Nuclide[list.size()]);
			} else return null;
    }
    
    /**
     * The tree and nuclide list of the chain dialog shown last; toSelection and chainToSelection
     * act on them.
     */
    JTree chainTree = null;
    List currentChain = null;
    JDialog chainDialog = null; //one dialog for everything, not destroying
    /**
     * Shows the decay chain of n, drawn from set, in the reused dialog at screen point x, y. It
     * walks up through getParent names to the topmost ancestor found, then down through
     * getDaughter names, nesting each daughter under the one before; where several nuclides share
     * a name the first is followed. For B with parent A and daughter C, the tree is A, B under A,
     * C under B, and currentChain is [A, B, C].
     */
    private void showChainDialog(Nuclide n, int x , int y, Hashtable set)
    {
    	currentChain = new ArrayList();
    	JDialog d = null;
    	if (chainDialog == null)
    	{
    		d = new JDialog(this);chainDialog = d;
    	} else 
    	{
    		d = chainDialog;
    		d.getContentPane().removeAll();    		
    	}
    	JTree tree = new JTree();
    	tree.setBackground(Color.white);
    	this.chainTree = tree;
    	tree.setCellRenderer(new LibraryTreeRenderer(false));
    	ToolTipManager.sharedInstance().registerComponent(tree);
    	Nuclide chainRoot = n;
    	String s = chainRoot.getParent();
    	while (s!=null)    	
    	{
    		Nuclide parents[] = findNuclide(s, set);
    		// A parent name missing from set ends the upward walk with a warning, and the chain is
    		// drawn from the last nuclide found.
    		if (parents == null)
    		{
    			String str = "library";if (set == selectednuclides) str = "selection";
    			Main.warnUser("Chain could not be fully resolved: \n"+
    				"Parent of "+chainRoot.getName()+" not found in "+str+".\n"+
    					"The missing nuclide is:"+s);
    			s = null;
    		} else 
    		{
    			chainRoot = parents[0];
    			s = chainRoot.getParent();
    		}
    	}
    	
    	DefaultMutableTreeNode r = new DefaultMutableTreeNode(chainRoot.getName()); 
    	r.setUserObject(chainRoot);
    	DefaultMutableTreeNode next = null;
    	DefaultMutableTreeNode prev = null;
    	DefaultMutableTreeNode last = r;
    	s = chainRoot.getDaughter();
    	currentChain.add(chainRoot);
    	while (s!=null)
    {
    	Nuclide[] daughters = findNuclide(s, set);
    	// A daughter name missing from set is added as a "(not found)" text node and ends the
    	// walk; the node holds no Nuclide, so the chain popup actions find no nuclide on it.
    	if (daughters == null)    		
    	{
    		// While prev is null the new node goes under the root r; after that under the previous
    		// daughter, giving one nested path.
    		if (prev == null)
    		{
    		 next = new DefaultMutableTreeNode(s+" (not found)");
    		 r.add(next);
    		} else
    		{
    			next = new DefaultMutableTreeNode (s+" (not found)");
    			prev.add(next);
    		}
    		last = next;
    		s = null;
    	}
    	else
    	{
    		chainRoot = daughters[0];
    		if (prev == null)
    		{
    			next = new DefaultMutableTreeNode(chainRoot.getName()); 
    			next.setUserObject(chainRoot);
    			currentChain.add(chainRoot);
    			r.add(next);
    		}
    		else
    		{
    			next = new DefaultMutableTreeNode(chainRoot.getName()); 
    			next.setUserObject(chainRoot);
    			currentChain.add(chainRoot);
    			prev.add(next);
    		}
    		
    		prev = next;
    		last = next;
    		s = chainRoot.getDaughter();
    	}    	
    }
    	DefaultTreeModel model = new DefaultTreeModel(r);
    	tree.setModel(model);
    	tree.addMouseListener(new MouseAdapter()
    	{
    		public void mousePressed(MouseEvent e)
    		{
    		// Any button other than the left one opens the chain popup on this tree.
    		if (e.getButton() != MouseEvent.BUTTON1)
    			chainPopup.show(e.getComponent(),e.getX(),e.getY());
    		}
    	});
    	
    	JScrollPane pane = new JScrollPane(tree);
    	d.getContentPane().add(pane);
    	d.setSize(300,180);
    	String str;
    	// The Show-chain handlers set invokingTree before calling, and it decides the title
    	// suffix.
    	if (invokingTree == libraryNuclidesTree) str = " (Library)"; else str = " (Selection)";
    	d.setTitle("Decay chain for "+n.getName()+str);
    	d.setLocation(x, y);
    	d.show();
    	// last is the deepest node, so the dialog opens scrolled to the end of the chain.
    	tree.scrollPathToVisible(new TreePath(last.getPath()));
    	
   
    }
       

    /**
     * Creates and wires every widget: the library, chain and selection popups, the split panes
     * holding the library tree, the tabbed editor and the selection tree, and the File and Edit
     * menus. Popup and menu items forward to the matching handler methods below.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        libraryPopup = new JPopupMenu();
        libToSelection = new JMenuItem();
        deleteSubtreeLib = new JMenuItem();
        jSeparator2 = new JSeparator();
        showChainLib = new JMenuItem();
        jSeparator3 = new JSeparator();
        addNuclideLib = new JMenuItem();
        jSeparator1 = new JSeparator();
        setToOkLib = new JMenuItem();
        rescanSubtreeForYieldLib = new JMenuItem();
        ignoreUncertainties = new JCheckBoxMenuItem();
        chainPopup = new JPopupMenu();
        editNuclide = new JMenuItem();
        jSeparator4 = new JSeparator();
        toSelection = new JMenuItem();
        chainToSelection = new JMenuItem();
        selectionPopup = new JPopupMenu();
        showChainSel = new JMenuItem();
        jSeparator5 = new JSeparator();
        addNuclideSel = new JMenuItem();
        jSeparator6 = new JSeparator();
        deleteSubtreeSel = new JMenuItem();
        jSeparator7 = new JSeparator();
        setToOkSel = new JMenuItem();
        rescanSubtreeForYieldSel = new JMenuItem();
        jSplitPane1 = new JSplitPane();
        jPanel2 = new JPanel();
        headerLabel1 = new HeaderLabel();
        jScrollPane2 = new JScrollPane();
        libraryNuclidesTree = new JTree();
        jPanel12 = new JPanel();
        numLibNuclides = new JLabel();
        jSplitPane2 = new JSplitPane();
        jPanel3 = new JPanel();
        currentLabel = new HeaderLabel();
        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        nameField = new JTable();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        zField = new JTable();
        aField = new JTable();
        jLabel3 = new JLabel();
        alphaBranchingField = new JTable();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        hlField = new JTable();
        jLabel6 = new JLabel();
        hluField = new JTable();
        jLabel7 = new JLabel();
        parentField = new JTable();
        jLabel8 = new JLabel();
        daughterField = new JTable();
        jScrollPane3 = new JScrollPane();
        lineTree = new JTree();
        headerLabel4 = new HeaderLabel();
        linePropertiesTable = new JTable();
        statusField = new JTextArea();
        headerLabel5 = new HeaderLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jLabel9 = new JLabel();
        sumLabel = new JLabel();
        jPanel4 = new JPanel();
        jScrollPane5 = new JScrollPane();
        codeArea = new JTextArea();
        jPanel8 = new JPanel();
        jScrollPane4 = new JScrollPane();
        rawData = new JTextArea();
        jPanel5 = new JPanel();
        headerLabel2 = new HeaderLabel();
        jScrollPane1 = new JScrollPane();
        selectionTree = new JTree();
        jPanel14 = new JPanel();
        numSelNuclides = new JLabel();
        jPanel9 = new JPanel();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        openFile = new JMenuItem();
        importFile = new JMenuItem();
        jSeparator8 = new JSeparator();
        saveSelectionAs = new JMenuItem();
        exportSelection = new JMenuItem();
        jMenu2 = new JMenu();

        libToSelection.setText("Move to selection");
        libToSelection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                libToSelectionActionPerformed(evt);
            }
        });

        libraryPopup.add(libToSelection);

        deleteSubtreeLib.setText("Remove");
        deleteSubtreeLib.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteSubtreeLibActionPerformed(evt);
            }
        });

        libraryPopup.add(deleteSubtreeLib);

        libraryPopup.add(jSeparator2);

        showChainLib.setText("Show decay chain");
        showChainLib.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showChainLibActionPerformed(evt);
            }
        });

        libraryPopup.add(showChainLib);

        libraryPopup.add(jSeparator3);

        addNuclideLib.setText("Create nuclide");
        addNuclideLib.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addNuclideLibActionPerformed(evt);
            }
        });

        libraryPopup.add(addNuclideLib);

        libraryPopup.add(jSeparator1);

        setToOkLib.setText("Set status to ok");
        libraryPopup.add(setToOkLib);

        rescanSubtreeForYieldLib.setText("Rescan subtree for yield problems");
        rescanSubtreeForYieldLib.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rescanSubtreeForYieldLibActionPerformed(evt);
            }
        });

        libraryPopup.add(rescanSubtreeForYieldLib);

        // The checkbox lives in the library popup; toggling it re-runs the line check over the
        // whole library, and setLibraryNuclides reads it for libraries loaded later.
        ignoreUncertainties.setText("Ignore missing uncertainties");
        ignoreUncertainties.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ignoreUncertaintiesActionPerformed(evt);
            }
        });

        libraryPopup.add(ignoreUncertainties);

        editNuclide.setText("Edit nuclide");
        editNuclide.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editNuclideActionPerformed(evt);
            }
        });

        chainPopup.add(editNuclide);

        chainPopup.add(jSeparator4);

        toSelection.setText("Move nuclide to selection");
        toSelection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                toSelectionActionPerformed(evt);
            }
        });

        chainPopup.add(toSelection);

        chainToSelection.setText("Move the decay chain to selection");
        chainToSelection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chainToSelectionActionPerformed(evt);
            }
        });

        chainPopup.add(chainToSelection);

        showChainSel.setText("Show decay chain");
        showChainSel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showChainSelActionPerformed(evt);
            }
        });

        selectionPopup.add(showChainSel);

        selectionPopup.add(jSeparator5);

        addNuclideSel.setText("Create nuclide");
        selectionPopup.add(addNuclideSel);

        selectionPopup.add(jSeparator6);

        deleteSubtreeSel.setText("Delete subtree");
        deleteSubtreeSel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteSubtreeSelActionPerformed(evt);
            }
        });

        selectionPopup.add(deleteSubtreeSel);

        selectionPopup.add(jSeparator7);

        setToOkSel.setText("Set status to ok");
        selectionPopup.add(setToOkSel);

        rescanSubtreeForYieldSel.setText("Rescan subtree for yield problems");
        selectionPopup.add(rescanSubtreeForYieldSel);

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Library manager");
        setIconImage(new ImageIcon(getClass().getResource("images/MainIcon.png")).getImage());
        jSplitPane1.setDividerLocation(250);
        jPanel2.setLayout(new BorderLayout());

        jPanel2.setPreferredSize(new Dimension(250, 300));
        headerLabel1.setText(" Loaded libraries");
        jPanel2.add(headerLabel1, BorderLayout.NORTH);

        jScrollPane2.setPreferredSize(new Dimension(100, 100));
        libraryNuclidesTree.setCellRenderer(new LibraryTreeRenderer());
        libraryNuclidesTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                libraryNuclidesTreeMouseClicked(evt);
            }
        });

        jScrollPane2.setViewportView(libraryNuclidesTree);

        jPanel2.add(jScrollPane2, BorderLayout.CENTER);

        jPanel12.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        jPanel12.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        numLibNuclides.setText("Nuclides in library:0");
        jPanel12.add(numLibNuclides);

        jPanel2.add(jPanel12, BorderLayout.SOUTH);

        jSplitPane1.setLeftComponent(jPanel2);

        jSplitPane2.setDividerLocation(450);
        jPanel3.setLayout(new BorderLayout());

        currentLabel.setText(" Current nuclide");
        jPanel3.add(currentLabel, BorderLayout.NORTH);

        jTabbedPane1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jTabbedPane1StateChanged(evt);
            }
        });

        jPanel1.setLayout(new AbsoluteLayout());

        jPanel1.setPreferredSize(new Dimension(340, 240));
        // Each property is a one-cell table rather than a text field: row 0, column 0 holds the
        // value, and edits arrive through the model listener from initListeners.
        nameField.setModel(new DefaultTableModel(
            new Object [][] {
                {null}
            },
            new String [] {
                "Title 1"
            }
        ));
        nameField.setRowSelectionAllowed(false);
        initListeners(nameField);
        nameField.getColumnModel().getColumn(0).setCellRenderer(new BasicRenderer());
        jPanel1.add(nameField, new AbsoluteConstraints(80, 10, 90, -1));

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Name:");
        jPanel1.add(jLabel1, new AbsoluteConstraints(10, 10, 60, -1));

        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Z:");
        jPanel1.add(jLabel2, new AbsoluteConstraints(10, 30, 60, -1));

        zField.setModel(new DefaultTableModel(
            new Object [][] {
                {null}
            },
            new String [] {
                "Title 1"
            }
        ));
        zField.setRowSelectionAllowed(false);
        initListeners(zField);
        zField.getColumnModel().getColumn(0).setCellRenderer(new BasicRenderer());
        jPanel1.add(zField, new AbsoluteConstraints(80, 30, 50, -1));

        aField.setModel(new DefaultTableModel(
            new Object [][] {
                {null}
            },
            new String [] {
                "Title 1"
            }
        ));
        aField.setRowSelectionAllowed(false);
        initListeners(aField);
        aField.getColumnModel().getColumn(0).setCellRenderer(new BasicRenderer());
        jPanel1.add(aField, new AbsoluteConstraints(80, 50, 50, -1));

        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("A:");
        jPanel1.add(jLabel3, new AbsoluteConstraints(10, 50, 60, -1));

        alphaBranchingField.setModel(new DefaultTableModel(
            new Object [][] {
                {null}
            },
            new String [] {
                "Title 1"
            }
        ));
        alphaBranchingField.setRowSelectionAllowed(false);
        alphaBranchingField.getColumnModel().getColumn(0).setCellRenderer(new BasicRenderer());
        jPanel1.add(alphaBranchingField, new AbsoluteConstraints(150, 70, 80, -1));

        jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel4.setText("Alpha branching:");
        jPanel1.add(jLabel4, new AbsoluteConstraints(20, 70, 120, -1));

        jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel5.setText("Half-life:");
        jPanel1.add(jLabel5, new AbsoluteConstraints(20, 90, 120, -1));

        hlField.setModel(new DefaultTableModel(
            new Object [][] {
                {null}
            },
            new String [] {
                "Title 1"
            }
        ));
        hlField.setRowSelectionAllowed(false);
        initListeners(hlField);
        hlField.getColumnModel().getColumn(0).setCellRenderer(new BasicRenderer());
        jPanel1.add(hlField, new AbsoluteConstraints(150, 90, 80, -1));

        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText("Half-life unit:");
        jPanel1.add(jLabel6, new AbsoluteConstraints(20, 110, 120, -1));

        hluField.setModel(new DefaultTableModel(
            new Object [][] {
                {null}
            },
            new String [] {
                "Title 1"
            }
        ));
        hluField.setRowSelectionAllowed(false);
        initListeners(hluField);
        hluField.getColumnModel().getColumn(0).setCellRenderer(new BasicRenderer());
        jPanel1.add(hluField, new AbsoluteConstraints(150, 110, 80, -1));

        jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel7.setText("Parent:");
        jPanel1.add(jLabel7, new AbsoluteConstraints(0, 130, 70, -1));

        parentField.setModel(new DefaultTableModel(
            new Object [][] {
                {null}
            },
            new String [] {
                "Title 1"
            }
        ));
        parentField.setRowSelectionAllowed(false);
        initListeners(parentField);
        parentField.getColumnModel().getColumn(0).setCellRenderer(new BasicRenderer());
        jPanel1.add(parentField, new AbsoluteConstraints(80, 130, 80, -1));

        jLabel8.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel8.setText("Daughter:");
        jPanel1.add(jLabel8, new AbsoluteConstraints(0, 150, 70, -1));

        daughterField.setModel(new DefaultTableModel(
            new Object [][] {
                {null}
            },
            new String [] {
                "Title 1"
            }
        ));
        daughterField.setRowSelectionAllowed(false);
        initListeners(daughterField);
        daughterField.getColumnModel().getColumn(0).setCellRenderer(new BasicRenderer());
        jPanel1.add(daughterField, new AbsoluteConstraints(80, 150, 80, -1));

        jScrollPane3.setPreferredSize(new Dimension(100, 100));
        lineTree.setCellRenderer(new LibraryTreeRenderer());
        jScrollPane3.setViewportView(lineTree);

        jPanel1.add(jScrollPane3, new AbsoluteConstraints(10, 180, 200, 160));

        headerLabel4.setText(" Line properties");
        jPanel1.add(headerLabel4, new AbsoluteConstraints(230, 180, 200, -1));

        linePropertiesTable.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Title 1", "Title 2", "Title 3"
            }
        ) {
            // Only column 1, the value, can be edited; names and units stay fixed.
            boolean[] canEdit = new boolean [] {
                false, true, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        }
        );
        linePropertiesTable.setOpaque(false);
        linePropertiesTable.setShowHorizontalLines(false);
        linePropertiesTable.setShowVerticalLines(false);
        initTable(linePropertiesTable);
        linePropertiesTable.getColumnModel().getColumn(0).setCellRenderer(new BasicRenderer());
        linePropertiesTable.getColumnModel().getColumn(1).setCellRenderer(new BasicRenderer(1));
        linePropertiesTable.getColumnModel().getColumn(2).setCellRenderer(new BasicRenderer());
        initListeners(linePropertiesTable);
        jPanel1.add(linePropertiesTable, new AbsoluteConstraints(230, 200, 200, 80));

        statusField.setColumns(10);
        statusField.setFont(new Font("SansSerif", Font.PLAIN, 12));
        jPanel1.add(statusField, new AbsoluteConstraints(10, 370, 420, 40));

        headerLabel5.setText(" Status");
        jPanel1.add(headerLabel5, new AbsoluteConstraints(10, 350, 420, -1));

        jButton1.setText("Set status to ok");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel1.add(jButton1, new AbsoluteConstraints(270, 10, -1, -1));

        jButton2.setText("Delete line");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jPanel1.add(jButton2, new AbsoluteConstraints(230, 310, -1, -1));

        jButton3.setText("Add line");
        jPanel1.add(jButton3, new AbsoluteConstraints(320, 310, -1, -1));

        jLabel9.setText("Sum of line yields:");
        jPanel1.add(jLabel9, new AbsoluteConstraints(230, 290, -1, -1));

        sumLabel.setText("0");
        jPanel1.add(sumLabel, new AbsoluteConstraints(320, 290, 110, -1));

        jTabbedPane1.addTab("Properties", jPanel1);

        jPanel4.setLayout(new BorderLayout());

        jScrollPane5.setViewportView(codeArea);

        jPanel4.add(jScrollPane5, BorderLayout.CENTER);

        jTabbedPane1.addTab("Code", jPanel4);

        jPanel8.setLayout(new BorderLayout());

        jScrollPane4.setViewportView(rawData);

        jPanel8.add(jScrollPane4, BorderLayout.CENTER);

        jTabbedPane1.addTab("Raw data", jPanel8);

        jPanel3.add(jTabbedPane1, BorderLayout.CENTER);

        jSplitPane2.setLeftComponent(jPanel3);

        jPanel5.setLayout(new BorderLayout());

        jPanel5.setBackground(new Color(216, 217, 181));
        jPanel5.setPreferredSize(new Dimension(250, 115));
        headerLabel2.setText(" Selection");
        jPanel5.add(headerLabel2, BorderLayout.NORTH);

        jScrollPane1.setOpaque(false);

        jScrollPane1.setPreferredSize(new Dimension(100, 100));
        selectionTree.setBackground(new Color(217, 217, 180));
        selectionTree.setCellRenderer(new LibraryTreeRenderer());
        selectionTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                selectionTreeMouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(selectionTree);

        jPanel5.add(jScrollPane1, BorderLayout.CENTER);

        jPanel14.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        jPanel14.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        numSelNuclides.setText("Nuclides in selection: 0");
        jPanel14.add(numSelNuclides);

        jPanel5.add(jPanel14, BorderLayout.SOUTH);

        jSplitPane2.setRightComponent(jPanel5);

        jSplitPane1.setRightComponent(jSplitPane2);

        getContentPane().add(jSplitPane1, BorderLayout.CENTER);

        jPanel9.setLayout(new BorderLayout());

        getContentPane().add(jPanel9, BorderLayout.SOUTH);

        jMenu1.setText("File");
        openFile.setText("Open library");
        openFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openFileActionPerformed(evt);
            }
        });

        jMenu1.add(openFile);

        importFile.setText("Import library");
        importFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                importFileActionPerformed(evt);
            }
        });

        jMenu1.add(importFile);

        jMenu1.add(jSeparator8);

        saveSelectionAs.setText("Save selection as");
        saveSelectionAs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveSelectionAsActionPerformed(evt);
            }
        });

        jMenu1.add(saveSelectionAs);

        exportSelection.setText("Export selection");
        jMenu1.add(exportSelection);

        jMenuBar1.add(jMenu1);

        jMenu2.setText("Edit");
        jMenuBar1.add(jMenu2);

        setJMenuBar(jMenuBar1);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 980 by 518 frame: on a 1920 by 1080 screen the corner lands at (1920 - 980) /
        // 2 = 470 and (1080 - 518) / 2 = 281.
        setBounds((screenSize.width-980)/2, (screenSize.height-518)/2, 980, 518);
    }//GEN-END:initComponents

    /**
     * Lets the user pick a .ens file and passes its absolute path to Main.importEnsdf; cancelling
     * the chooser does nothing.
     */
    private void importFileActionPerformed(ActionEvent evt) {//GEN-FIRST:event_importFileActionPerformed
    FileFilter f1 = new FileFilter()
    {
    public boolean accept(File f)
    {
    	// The filter only decides what the chooser lists; its all-files filter stays available
    	// too.
    	if (getExtension(f).equals("ens"))return true;
    	return false;
	}  
    public String getDescription()
    {
    	return "(.ens) ensdef format nuclide data.";
    }
    };
    FileFilter[] filt = {f1};
    File f = chooseFile(false,filt);
    if (f == null) return;
    Main.importEnsdf(f.getAbsolutePath());
}//GEN-LAST:event_importFileActionPerformed

    /**
     * Lower-cased text after the last dot, or "" when there is no dot or the dot is the first or
     * last character: "Lib.XML" gives "xml", while ".xml" and "lib." give "".
     */
    public String getExtension(File f)
    {
		String ext = "";
		String s = f.getName();
		int i = s.lastIndexOf('.');

		if (i > 0 &&  i < s.length() - 1)
		{
			ext = s.substring(i+1).toLowerCase();
		}
		return ext;
    }

/**
 * Like the import handler, but for .xml libraries, passed to Main.importXML.
 */
private void openFileActionPerformed(ActionEvent evt) {//GEN-FIRST:event_openFileActionPerformed
    FileFilter f1 = new FileFilter()
    {
    public boolean accept(File f)
    {
    	if (getExtension(f).equals("xml"))return true;
    	return false;
	}  
    public String getDescription()
    {
    	return "(.xml) xml format nuclide library.";
    }
    };
    FileFilter[] filt = {f1};
    File f = chooseFile(false,filt);
    if (f == null) return;
    Main.importXML(f.getAbsolutePath());
}//GEN-LAST:event_openFileActionPerformed

    private String getString(Nuclide n, Mapping m)
    {
    	return m.apply(n);
    	
    	
    }
/**
 * Writes the selection as one XML document: each leaf of selRoot holding a Nuclide is collected,
 * sorted by name, rendered with nuclideMapping and wrapped in header and footer. The text is built
 * before the save dialog opens, and nothing is written if the dialog is cancelled.
 */
private void saveSelectionAsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveSelectionAsActionPerformed
	Enumeration enu = selRoot.depthFirstEnumeration();
	    
    ArrayList list = new ArrayList();
	String str = "";
	str += header; 
	int i = 0;
	while (enu.hasMoreElements())
	{
		TreeNode n =  (TreeNode)enu.nextElement();
		// Nuclide nodes are the leaves; an element node whose children were all removed is a leaf
		// too, hence the instanceof check.
		if (n.isLeaf()) 
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)n;
			Object o = node.getUserObject();
			if (o instanceof Nuclide )
			{
				list.add((Nuclide) o);				
			}
		}		
	}
	Nuclide nucs[] =(Nuclide[]) list.toArray(new Nuclide[list.size()]);
	// Plain String order on names, so "Am-241" sorts before "Pu-239" and "U-234" before "U-238".
	// Arrays.sort on objects is stable, so nuclides sharing a name keep their tree order.
	Arrays.sort(nucs,new Comparator()
		{
				public int compare(Object o1, Object o2)
				{
					Nuclide n1 = (Nuclide)o1;
					Nuclide n2 = (Nuclide)o2;
					String name1 = n1.getName();String name2 = n2.getName();
					return name1.compareTo(name2);
				}
		});
	for (i=0;i<nucs.length;i++)
		{
			str += nuclideMapping.apply(nucs[i]);
		}
	str += footer;
	
        File f = chooseFile(true, null);
        if (f == null) return;
        TextWriter w = new TextWriter();
        w.writeText(f.getAbsolutePath(), str, false);
}//GEN-LAST:event_saveSelectionAsActionPerformed

/**
 * Asks for a yield tolerance in a small dialog at the last click position and, on Ok, re-runs
 * checkYield with it over every nuclide in the library table, whatever node is selected. The
 * default of 0.01 matches the tolerance checkLines uses; text that is not a float brings a warning
 * and changes nothing.
 */
private void rescanSubtreeForYieldLibActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rescanSubtreeForYieldLibActionPerformed
    JPanel p = new JPanel();
    // Modal, so setVisible at the end blocks until Ok or Cancel disposes the dialog.
    final JDialog d = new JDialog(this, true);
    d.setUndecorated(true);
    final JTextField f = new JTextField();
    f.setText("0.01");f.setColumns(9);
    JLabel lab = new JLabel("Tolerance:");
    p.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    p.add(lab);p.add(f);
    JPanel p2 = new JPanel();
    p2.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    final JButton ok = new JButton("Ok");final JButton cancel = new JButton("Cancel");
    p2.add(ok);
    // One listener serves both buttons and tells them apart by the event source.
    final ActionListener al = new ActionListener()
    {
    public void actionPerformed(ActionEvent e)
    {
    Object src = e.getSource();
	if (src == ok)
	{
	    try{
		checkYields(nuclides, Float.parseFloat(f.getText()));
	    }catch(Exception ex)
	    {
		Main.warnUser("Improper tolerance value!");
	    }
	    d.dispose();
	} else if (src == cancel)
	{
	    d.dispose();
	}
    }
    };
    ok.addActionListener(al);cancel.addActionListener(al);
    p2.add(cancel);
    JPanel p3 = new JPanel();
    p3.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
    p3.setLayout(new BorderLayout());
    p3.add(new HeaderLabel(" Rescan line yields"), BorderLayout.NORTH);
    p3.add(p, BorderLayout.CENTER);p3.add(p2,BorderLayout.SOUTH);
    d.getContentPane().add(p3);
    Point pt = this.libraryPopup.getLocation();
    SwingUtilities.convertPointToScreen(pt, libraryPopup);
    // menuX and menuY are the screen point of the last click in either nuclide tree, recorded by
    // the tree mouse handlers.
    d.setLocation(menuX, menuY);
    d.pack();
    d.setVisible(true);
}//GEN-LAST:event_rescanSubtreeForYieldLibActionPerformed

/**
 * Re-runs checkLines with the new checkbox state on every library nuclide, stored alone or in a
 * List, then repaints so the renderer shows the new statuses. Selection copies are not rechecked.
 */
private void ignoreUncertaintiesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ignoreUncertaintiesActionPerformed
	Iterator iter = nuclides.values().iterator();
	while (iter.hasNext())
	{
		Object o = iter.next();
		if (o instanceof Nuclide )
		{ 
			Nuclide n = (Nuclide)o;
			checkLines(n, ignoreUncertainties.isSelected());			
		} else
		if (o instanceof List)
		{
			List l = (List)o;
			Iterator l_iter = l.iterator();
			while(l_iter.hasNext())
			{
				checkLines((Nuclide)l_iter.next(), 
					ignoreUncertainties.isSelected());
			}
		}
	}
	libraryNuclidesTree.repaint();
}//GEN-LAST:event_ignoreUncertaintiesActionPerformed

    /**
     * Compares the sum of n's line yields with 1. Nuclides already at status 3 are skipped, and
     * the first line with no yield marks that line and n as missing data and stops the loop.
     * Otherwise a sum further from 1 than tolerance sets status 2: yields 0.6 and 0.35 sum to
     * 0.95, about 0.05 off, which fails at 0.01 and passes at 0.1. A passing sum leaves the status
     * as it was.
     */
    private void checkYield(Nuclide n, float tolerance)
    {
		if (n.getStatus() == 3) return;
				List l = n.getLines();
				Iterator l_iter = l.iterator();
				float sum = 0;boolean err = false;
				while (l_iter.hasNext() && !err)
				{
					Line line = (Line)l_iter.next();
					Float y = line.getLineYield();
					if (y!=null) sum+=y;
					else 
					{
						line.setStatus(3);
						n.setStatus(3);
						// Comments are appended to what is already there, so repeated checks
						// accumulate text.
						line.setStatusComment(line.getStatusComment()+" Missing line yield");
						n.setStatusComment(n.getStatusComment()+" Missing line yield");
						err = true;
					}
				}
				if (n.getStatus() != 3 && !err)
				{
					if (Math.abs(1-sum) > tolerance) 
					{
						n.setStatus(2);
						n.setStatusComment("Sum of line yields differs from 1 by "+Math.abs(1-sum));
					}
				}
	}
    
    /**
     * Checks each line of n for energy and yield, and unless ignoreUnc also for both
     * uncertainties. The first incomplete line gets status 3 and a comment naming each missing
     * value, n gets status 3, and the loop stops, so later lines keep their old status. Afterwards
     * checkYield runs with a tolerance of 0.01; it does nothing more once n is at status 3.
     */
    private void checkLines(Nuclide n, boolean ignoreUnc)
    {
		List l = n.getLines();
		Iterator l_iter = l.iterator();
		boolean err = false;
		while (l_iter.hasNext() && !err)
		{
			Line line = (Line)l_iter.next();
			boolean ok = line.getLineEnergy() != null &&
				line.getLineYield() != null;
			// With ignoreUnc true, a line with energy and yield but no uncertainties counts as
			// complete.
			if (!ignoreUnc) ok = ok && 
				line.getEnergyUncertainty() != null &&
				line.getYieldUncertainty() != null;
			if (ok) 
			{
				line.setStatus(1);
				line.setStatusComment(line.getStatusComment()+"(ignored!)");
				continue;
			}
			 
			if (line.getLineEnergy() == null) 
				line.setStatusComment(line.getStatusComment()+" Line energy missing"); 
			if (line.getLineYield() == null)
				line.setStatusComment(line.getStatusComment()+" Line Yield missing");
			if (!ignoreUnc)
			{
				if (line.getEnergyUncertainty() == null)
					line.setStatusComment(line.getStatusComment()+" Line energy uncertainty missing");
				if (line.getYieldUncertainty() == null)
					line.setStatusComment(line.getStatusComment()+" Line Yield uncertainty missing");
			}
			line.setStatus(3);
			n.setStatus(3);
			n.setStatusComment(line.getStatusComment().trim());
			err = true;
		}
		// A nuclide with only complete lines is reset to ok, without a comment, first. The yield
		// check that follows can still mark it bad. An incomplete line's comment is the nuclide's.
		if (!err) { n.setStatus(1); n.setStatusComment(""); }
		checkYield(n, 0.01f);
		
    }
    
/**
 * Runs checkYield with tolerance tol on every nuclide of set, stored alone or in a List, then
 * repaints the library tree.
 */
private void checkYields(Hashtable set, float tol)
{
		Iterator iter = set.values().iterator();
		while (iter.hasNext())
		{
			Object o = iter.next();
			if (o instanceof Nuclide )
			{
				Nuclide n = (Nuclide)o;
				checkYield(n,tol); 			
			} else
			if (o instanceof List)
			{
				List l = (List)o;
				Iterator l_iter = l.iterator();
				while(l_iter.hasNext())
				{
					checkYield((Nuclide)l_iter.next(), tol);
				}
			}
		}
		libraryNuclidesTree.repaint();
}

/**
 * Copies every nuclide under the selected library node, which may be a nuclide, an element, a
 * library or the root, into the selection. Nothing is deduplicated: copying the same nuclide twice
 * makes a List of two copies under its name.
 */
private void libToSelectionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_libToSelectionActionPerformed
        DefaultMutableTreeNode node = getSelectedNode(libraryNuclidesTree);
	if (node == null) return;
	Enumeration en = node.depthFirstEnumeration();
	while (en.hasMoreElements())
	{
		TreeNode n =  (TreeNode)en.nextElement();
		if (n.isLeaf()) 
		{
			DefaultMutableTreeNode mn = (DefaultMutableTreeNode)n;
			Object o = mn.getUserObject();
			if (o instanceof Nuclide )
			{
				moveNuclideToSelection((Nuclide)mn.getUserObject());
			}
		}		
	}
}//GEN-LAST:event_libToSelectionActionPerformed

/**
 * Removes the selected part of the selection: an element node with its nuclides, every element
 * when the root is selected, or a single nuclide. An empty element node, or no selection, is left
 * alone.
 */
private void deleteSubtreeSelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteSubtreeSelActionPerformed
    DefaultMutableTreeNode node = getSelectedNode(selectionTree);
    if(node == null) return;
    if (node.getChildCount() > 0)
    {
	// Root removal repeats on child 0 until none is left, since each removeElement call detaches
	// the child it was given.
	if (!node.isRoot())
		removeElement(node, selectionTree, selectednuclides, nuclidesNodesSel, selectedelements);
	else
		while (node.getChildCount() > 0)
			removeElement((DefaultMutableTreeNode)node.getChildAt(0), selectionTree, selectednuclides, nuclidesNodesSel, selectedelements);
    }
    else if (node.getUserObject() instanceof Nuclide)
    {
	Nuclide n = (Nuclide) node.getUserObject();
	removeNuclide(n, selectionTree, selectednuclides, nuclidesNodesSel, selectedelements);
	
    }
}//GEN-LAST:event_deleteSubtreeSelActionPerformed

/**
 * Removes the selected library node and everything under it. Levels are 0 for libRoot, 1 for a
 * library, 2 for an element and 3 for a nuclide. An element with nuclides goes through
 * removeElement; a library node is detached, then each of its elements removed; a nuclide goes
 * through removeNuclide; an empty element or library node is simply detached. The root itself is
 * never removed.
 */
private void deleteSubtreeLibActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteSubtreeLibActionPerformed
    DefaultMutableTreeNode node = getSelectedNode(libraryNuclidesTree);
    if(node == null) return;
    System.out.println("Removed node depth:"+node.getLevel());
    if (node.getChildCount() > 0)
    {
	if (node.getLevel() > 1)
		removeElement(node, libraryNuclidesTree, nuclides, nuclidesNodes, elements);
	else if (!node.isRoot())
	{
		node.removeFromParent();
		// The count is read once and child 0 taken each time, because removeElement detaches the
		// child it handles.
		int ct  = node.getChildCount();
		for (int i = 0;i<ct;i++)
		{
			DefaultMutableTreeNode ch = (DefaultMutableTreeNode)node.getChildAt(0);
			removeElement(ch,libraryNuclidesTree, nuclides, nuclidesNodes, elements);
		}
	}
    }
    else
    {
	Object o = node.getUserObject();
	if (o instanceof Nuclide)
	{
		Nuclide n = (Nuclide) node.getUserObject();
		removeNuclide(n, libraryNuclidesTree, nuclides, nuclidesNodes,elements);
	} else
		//element
		if (!node.isRoot())
		{
			node.removeFromParent();
		}
	
    }
}//GEN-LAST:event_deleteSubtreeLibActionPerformed

 /**
  * Takes nuclide n out of the name table set, the node map and the tree. A List entry loses n and,
  * once one nuclide is left, is replaced by that nuclide so the single-entry form holds again. The
  * row above the node is recorded before the removal and scrolled to afterwards; an element node
  * left without children is removed through removeElement.
  */
 private void removeNuclide(Nuclide n, JTree tree, Hashtable set, Hashtable map, Hashtable elems)
 {
	DefaultMutableTreeNode node =  (DefaultMutableTreeNode) map.get(n);
	Object o = set.get(n.getName());
	if (o instanceof List)
	{
		List l = (List)o;
		l.remove(n);
		if (l.size() == 1)//last element left, store it in HT directly, not in list
		{
			Nuclide nu = (Nuclide)l.get(0);set.put(nu.getName(), nu);
		}
	} else
		set.remove(n.getName());
	map.remove(n);		
	int row = tree.getRowForPath(new TreePath(node.getPath()));
	TreePath path = tree.getPathForRow(row - 1);
	TreeNode parent = node.getParent();
	node.removeFromParent();
	if (parent.getChildCount() == 0) 	
		removeElement((DefaultMutableTreeNode)parent, tree, set, map, elems);
	else
	{
		DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
		model.reload();
		tree.scrollPathToVisible(path);
		tree.repaint();
	}
 }
 private void scrollToNextRow(JTree tree)
 {
	 DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
	 model.reload();
  
      	
 }
 
 /**
  * Removes an element node and all its nuclides. Its entry in elems is dropped, then the children
  * are removed from last to first, so the indexes still to visit stay valid while removeNuclide
  * detaches them. Last, the node is detached, the model reloaded and the row above scrolled into
  * view.
  */
 private void removeElement(DefaultMutableTreeNode node, JTree tree, Hashtable set, Hashtable map, Hashtable elems)
 {
	// elems is keyed by name, plus library name for the library tree, so the entry is found by its
	// value; removing through the values view deletes the whole mapping from the Hashtable.
	elems.values().remove(node);
	int ch = node.getChildCount();
	for (int i = 0;i<ch;i++)
	{
		DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(ch-i-1);
		Nuclide n = (Nuclide)child.getUserObject();
		if (n != null) removeNuclide(n, tree, set,  map, elems);
	}
	int row = tree.getRowForPath(new TreePath(node.getPath()));
	TreePath path = tree.getPathForRow(row - 1);
	
	node.removeFromParent();
	DefaultTreeModel model = (DefaultTreeModel) tree.getModel();model.reload();
	tree.scrollPathToVisible(path);tree.repaint();
 }

/**
 * Copies each nuclide of the chain shown last, topmost ancestor first; "(not found)" nodes are not
 * in currentChain.
 */
private void chainToSelectionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chainToSelectionActionPerformed
	 if (currentChain == null) return;
		Iterator iter = currentChain.iterator();
		while (iter.hasNext())
		{
			Nuclide n = (Nuclide) iter.next();
			moveNuclideToSelection(n);
		}
}//GEN-LAST:event_chainToSelectionActionPerformed

/**
 * Copies the nuclide selected in the chain dialog; a "(not found)" node or no selection gives
 * null, which moveNuclideToSelection ignores.
 */
private void toSelectionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_toSelectionActionPerformed
	 if (chainTree == null) return;
		moveNuclideToSelection(getSelectedNuclide(chainTree));
	 
}//GEN-LAST:event_toSelectionActionPerformed

/**
 * Shows the chain of the selected selection nuclide, resolving parents and daughters only among
 * selection copies; the invoker fields let editNuclide find chain members in selectionTree.
 */
private void showChainSelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_showChainSelActionPerformed
	Nuclide n = getSelectedNuclide(this.selectionTree);
	if (n == null) return;
	invokingTree = selectionTree;invokerNuclidesNodes = nuclidesNodesSel;
	invokerNuclides = selectednuclides;
	showChainDialog(n, menuX, menuY, selectednuclides);
}//GEN-LAST:event_showChainSelActionPerformed
/**
 * Background for the inactive tree; both click handlers overwrite it with the default label
 * background before using it.
 */
Color inBack = new Color(217,217,180);

/**
 * A click on the inactive selection tree, the one not painted white, only activates it: it turns
 * white, the library tree takes the default background and loses its selection, and the handler
 * returns. Clicks on the active tree record the screen point for dialogs and, with any button but
 * the left, open the selection popup.
 */
private void selectionTreeMouseClicked(MouseEvent evt) {//GEN-FIRST:event_selectionTreeMouseClicked
	inBack = dummy.getBackground();
	if (selectionTree.getBackground() != Color.white)
	{	
		selectionTree.setBackground(Color.white);
		libraryNuclidesTree.setBackground(inBack);
		libraryNuclidesTree.setSelectionRow(-1);
		libraryNuclidesTree.repaint();
		selectionTree.repaint();
		return;
	}
	Point p = evt.getPoint();
	SwingUtilities.convertPointToScreen(p, selectionTree);
	menuX = p.x; menuY = p.y;		
	if (evt.getButton() != MouseEvent.BUTTON1)
			selectionPopup.show(evt.getComponent(),evt.getX(),evt.getY());	 
}//GEN-LAST:event_selectionTreeMouseClicked

/**
 * Removes the line shown in linePropertiesTable from the nuclide in the editor and reloads the
 * editor; a nuclide must be loaded. With no line chosen, remove(null) leaves the list unchanged.
 */
private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
	currentlyEdited.getLines().remove(currentlyEditedLine);
	moveNuclideToEditor(currentlyEdited);
	repaint();
}//GEN-LAST:event_jButton2ActionPerformed
	
	/**
	 * Adds a clone of n to the selection: indexed by name in selectednuclides under the same
	 * single-or-List rule as the library, hung under an element node of selRoot and mapped to its
	 * node in nuclidesNodesSel. The selection tree and maps hold the clone, not n; a null n is
	 * ignored.
	 */
	private void moveNuclideToSelection(Nuclide n)
	{
		if (n == null) return;
		
		n = (Nuclide)n.clone();
                String name = n.getName();
		Object o = selectednuclides.get(name);
		if (o!=null)
		{
			if (o instanceof Nuclide)
			{
				ArrayList list = new ArrayList();
				list.add(o);list.add(n);
				selectednuclides.put(name, list);
			} else 
				if (o instanceof List)
				{
					List list = (List) o;
					list.add(n);						
				}
		} else   
			selectednuclides.put(name, n);
		Element e = new Element(); e.setZ(n.getZ());
		// The element name alone is the key, so copies from different libraries share one element
		// node.
		String key = e.getName();
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selectedelements.get(key);
		if(parent == null) 
		{
			
			parent = new DefaultMutableTreeNode(e.getName());
			parent.setUserObject(e.getName()); 
			selectedelements.put(e.getName(), parent);
			selRoot.add(parent);
		}
		// No check runs here; the label uses whatever status the clone reports.
		int status = n.getStatus();
		String str = "";
		if (status == 1) str = "ok";
		else
			if (status == 2) str = "bad data";
			else if (status == 3) str = "missing data";
		DefaultMutableTreeNode child = 
			new DefaultMutableTreeNode(n.getA().toString()+" ("+str+")");
		nuclidesNodesSel.put(n, child);
		child.setUserObject(n);
		parent.add(child);
		
		
		DefaultTreeModel m = (DefaultTreeModel)selectionTree.getModel();m.reload();
	}
    
    /**
     * The nuclide last loaded by moveNuclideToEditor; the property-table edits, Delete line and
     * Set status act on it. It stays null until the first load.
     */
    private Nuclide currentlyEdited = null;
    
    /**
     * Screen point of the last click in either nuclide tree; dialogs opened from the popups appear
     * there.
     */
    int menuX,menuY;
    
/**
 * Marks the edited nuclide ok with a short comment, without checking its lines; the next
 * checkLines on it, such as from toggling the ignore option, recomputes the status.
 */
private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
	currentlyEdited.setStatus(1);
	currentlyEdited.setStatusComment("Fixed.");
	repaint();
}//GEN-LAST:event_jButton1ActionPerformed

/**
 * Loads the node chosen in the chain dialog into the editor, then selects and scrolls to the same
 * nuclide in the tree that opened the dialog, found through invokerNuclidesNodes. The chain's
 * nuclides come from that tree's name table, so they are keys of that node map.
 */
private void editNuclideActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editNuclideActionPerformed
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) chainTree.getLastSelectedPathComponent(); 
    this.clearProperties();
    if (node == null) return;
    Object usr = node.getUserObject(); 
    if (usr instanceof Nuclide)
    {
	    Nuclide n = (Nuclide) usr;
	    moveNuclideToEditor(n);
	    DefaultMutableTreeNode snode = (DefaultMutableTreeNode) invokerNuclidesNodes.get(n);
	    invokingTree.setSelectionPath(new TreePath(snode.getPath()));
	    invokingTree.scrollPathToVisible(new TreePath(snode.getPath()));
    }          
}//GEN-LAST:event_editNuclideActionPerformed

/**
 * Tab 1 is Code and tab 2 Raw data, in the order initComponents adds them; their content is
 * rebuilt whenever they are shown.
 */
private void jTabbedPane1StateChanged(ChangeEvent evt) {//GEN-FIRST:event_jTabbedPane1StateChanged
    int ind = jTabbedPane1.getSelectedIndex();
    if (ind == 2) this.setSelectedRawDataLine();
    if (ind == 1) this.setSelectedMapping();
}//GEN-LAST:event_jTabbedPane1StateChanged

    /**
     * Renders the edited nuclide through nuclideMapping into the Code tab; moveNuclideToEditor
     * also calls it on each load.
     */
    private void setSelectedMapping()
    {
	Nuclide n = currentlyEdited;
	String s = nuclideMapping.apply(n);
	codeArea.setText("");
	codeArea.setText(s);
    }
    
/**
 * Mirrors selectionTreeMouseClicked for the library tree: the first click activates the tree,
 * later clicks record the point and may open the library popup.
 */
private void libraryNuclidesTreeMouseClicked(MouseEvent evt) {//GEN-FIRST:event_libraryNuclidesTreeMouseClicked
	
	inBack = dummy.getBackground();
	if (libraryNuclidesTree.getBackground() != Color.white)
	{
		selectionTree.setBackground(inBack);
		libraryNuclidesTree.setBackground(Color.white);
		selectionTree.setSelectionRow(-1);
		libraryNuclidesTree.repaint();
		selectionTree.repaint();
		return;
	}
	Point p = evt.getPoint();
	SwingUtilities.convertPointToScreen(p, libraryNuclidesTree);
	menuX = p.x; menuY = p.y;		
  	if (evt.getButton() != MouseEvent.BUTTON1)
			libraryPopup.show(evt.getComponent(),evt.getX(),evt.getY());
}//GEN-LAST:event_libraryNuclidesTreeMouseClicked
    /**
     * The nuclide of the last selected node of tree, or null when nothing is selected or the node
     * is an element, library or text node.
     */
    private Nuclide getSelectedNuclide(JTree tree)
    {
	DefaultMutableTreeNode node = (DefaultMutableTreeNode)
			tree.getLastSelectedPathComponent();
	if (node == null) return null; 
	Object usr = node.getUserObject(); 	
	return (usr instanceof Nuclide) ? (Nuclide) usr : null;
    }
    
    private DefaultMutableTreeNode getSelectedNode(JTree tree)
    {
	DefaultMutableTreeNode node = (DefaultMutableTreeNode)
			tree.getLastSelectedPathComponent();
	return node;
    }
    
    
    /**
     * Set by the Show-chain handlers to the tree, node map and name table the chain was drawn
     * from; editNuclide reads them.
     */
    JTree invokingTree = null;
    Hashtable invokerNodesNuclides  = null;
    Hashtable invokerNuclidesNodes  = null;
    Hashtable invokerNuclides = null;
   
private JTable aField;
private JTable alphaBranchingField;
private JMenuItem addNuclideLib;
private JMenuItem addNuclideSel;
private JPopupMenu chainPopup;
private JMenuItem chainToSelection;
private JTextArea codeArea;
private HeaderLabel currentLabel;
private JTable daughterField;
private JMenuItem deleteSubtreeLib;
private JMenuItem deleteSubtreeSel;
private JMenuItem editNuclide;
private JMenuItem exportSelection;
private HeaderLabel headerLabel1;
private HeaderLabel headerLabel2;
private HeaderLabel headerLabel4;
private HeaderLabel headerLabel5;
private JTable hlField;
private JTable hluField;
private JCheckBoxMenuItem ignoreUncertainties;
private JMenuItem importFile;
private JButton jButton1;
private JButton jButton2;
private JButton jButton3;
private JLabel jLabel1;
private JLabel jLabel2;
private JLabel jLabel3;
private JLabel jLabel4;
private JLabel jLabel5;
private JLabel jLabel6;
private JLabel jLabel7;
private JLabel jLabel8;
private JLabel jLabel9;
private JMenu jMenu1;
private JMenu jMenu2;
private JMenuBar jMenuBar1;
private JPanel jPanel1;
private JPanel jPanel12;
private JPanel jPanel14;
private JPanel jPanel2;
private JPanel jPanel3;
private JPanel jPanel4;
private JPanel jPanel5;
private JPanel jPanel8;
private JPanel jPanel9;
private JScrollPane jScrollPane1;
private JScrollPane jScrollPane2;
private JScrollPane jScrollPane3;
private JScrollPane jScrollPane4;
private JScrollPane jScrollPane5;
private JSeparator jSeparator1;
private JSeparator jSeparator2;
private JSeparator jSeparator3;
private JSeparator jSeparator4;
private JSeparator jSeparator5;
private JSeparator jSeparator6;
private JSeparator jSeparator7;
private JSeparator jSeparator8;
private JSplitPane jSplitPane1;
private JSplitPane jSplitPane2;
private JTabbedPane jTabbedPane1;
private JMenuItem libToSelection;
private JTree libraryNuclidesTree;
private JPopupMenu libraryPopup;
private JTable linePropertiesTable;
private JTree lineTree;
private JTable nameField;
private JLabel numLibNuclides;
private JLabel numSelNuclides;
private JMenuItem openFile;
private JTable parentField;
private JTextArea rawData;
private JMenuItem rescanSubtreeForYieldLib;
private JMenuItem rescanSubtreeForYieldSel;
private JMenuItem saveSelectionAs;
private JPopupMenu selectionPopup;
private JTree selectionTree;
private JMenuItem setToOkLib;
private JMenuItem setToOkSel;
private JMenuItem showChainLib;
private JMenuItem showChainSel;
private JTextArea statusField;
private JLabel sumLabel;
private JMenuItem toSelection;
private JTable zField;
    
/**
 * Shows the chain of the selected library nuclide, resolving relatives in the shared name table,
 * so parents and daughters may come from any loaded library.
 */
private void showChainLibActionPerformed(ActionEvent evt) {//GEN-FIRST:event_showChainLibActionPerformed
	Nuclide n = getSelectedNuclide(this.libraryNuclidesTree);
	if (n == null) return;
	this.invokingTree = this.libraryNuclidesTree;
	invokerNuclidesNodes = this.nuclidesNodes;
	invokerNuclides = nuclides;
	showChainDialog(n, menuX, menuY, nuclides);
}//GEN-LAST:event_showChainLibActionPerformed

private void addNuclideLibActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addNuclideLibActionPerformed
}//GEN-LAST:event_addNuclideLibActionPerformed
    
    
    /**
     * Adds to tab's model the listener that copies edits into currentlyEdited, or for
     * linePropertiesTable into currentlyEditedLine, choosing the target by which model fired.
     * Numbers are parsed from the cell's String; a value that does not parse, or an edit with
     * nothing loaded, prints the error and warns "Improper value!" without changing the nuclide.
     * Events while clear is set are ignored.
     */
    private void initListeners(JTable tab)
    {
    	tab.getModel().addTableModelListener(new TableModelListener()
    	{
    		public void tableChanged(TableModelEvent e)
    		{
				Object src = e.getSource();
				if (clear) return;
				try
				{
					if (src == aField.getModel())
					{
						currentlyEdited.setA(Integer.parseInt
						((String)(aField.getValueAt(0, 0))));
					} else
						if (src == nameField.getModel())
						{
							currentlyEdited.setName((String)(nameField.getValueAt(0,0)));			
						} else
							if (src == zField.getModel())
							{
								currentlyEdited.setZ(Integer.parseInt
								((String)(zField.getValueAt(0, 0))));			
							} else    	    
   
				    	if (src == hlField.getModel())
				    	{
				    		currentlyEdited.setHalflife(Float.parseFloat(
							(String)(hlField.getValueAt(0, 0))));			
				    	} else
				    		if (src == hluField.getModel())
				    		{
				    			currentlyEdited.setHalflifeUnit((String)hluField.getValueAt(0,0));			
				    		} else
						if (src == linePropertiesTable.getModel())
						{
							// The row picks the field in the order moveLineToEditor adds them: 0
							// energy, 1 energy uncertainty, 2 yield, 3 yield uncertainty.
							int row = e.getFirstRow();
							String val = (String)linePropertiesTable.getValueAt(row, 1);
							if (row == 0) currentlyEditedLine.setLineEnergy(new Float(Float.parseFloat(val)));
							if (row == 1) currentlyEditedLine.setEnergyUncertainty(new Float(Float.parseFloat(val)));
							if (row==2) currentlyEditedLine.setLineYield(new Float(Float.parseFloat(val)));
							if (row==3) currentlyEditedLine.setYieldUncertainty(new Float(Float.parseFloat(val)));
						}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					Main.warnUser("Improper value!");
				}    		
    	    		 
    		}
    	});
    }
   
    /**
     * Starts the manager alone on the event thread; unlike the DISPOSE_ON_CLOSE set in
     * initComponents, closing it then ends the program.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                LibraryManagerFrame f = new LibraryManagerFrame();
                f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                f.setVisible(true);
            }
        });
    }
    
    /**
     * Shows an open or save chooser starting in the current working directory with the given extra
     * filters, and returns the chosen file, or null when the dialog is cancelled or fails.
     */
    private File chooseFile(boolean save, FileFilter[] filters) {
        JFileChooser chooser = new JFileChooser();
        if (filters!= null)
        {
        	for (int i = 0;i<filters.length;i++)
        	chooser.addChoosableFileFilter(filters[i]);
        }
        chooser.setCurrentDirectory(new File("."));
        int returnVal = -1;
        if (save)
            returnVal = chooser.showSaveDialog(this);
        else
            returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }

    /**
     * Builds the XML template for one nuclide: an ordered mapping of nuclide fields to element
     * templates inside nuclide wrappers, with the "lines" and "states" keys mapped to nested
     * mappings that have their own line and state wrappers. Some keys and tags differ, such as
     * energyUncertainty written as uncLineEnergy and Z as z. The tab prefixes indent entries one
     * level inside the library element.
     */
    private static Mapping getDefaultMapping()
    {
        Mapping stateMap = new Mapping(); 
        stateMap.setPrePost("\t\t<state>\n", "\t\t</state>\n");
        stateMap.add("number", "\t\t\t<number>$</number>\n");
        stateMap.add("energy", "\t\t\t<energy>$</energy>\n");
        stateMap.add("spin",   "\t\t\t<spin>$</spin>\n");
        stateMap.add("parity", "\t\t\t<parity>$</parity>\n");
        stateMap.add("halfLife", "\t\t\t<halfLife>$</halfLife>\n");
        
        Mapping lineMap = new Mapping();
        lineMap.setPrePost("\t\t<line>\n", "\t\t</line>\n");   
        lineMap.add("lineType", "\t\t\t<lineType>$</lineType>\n");
        lineMap.add("initialState", "\t\t\t<initialState>$</initialState>\n");
        lineMap.add("finalState",   "\t\t\t<finalState>$</finalState>\n");
        lineMap.add("lineEnergy", "\t\t\t<lineEnergy>$</lineEnergy>\n");
        lineMap.add("energyUncertainty",   "\t\t\t<uncLineEnergy>$</uncLineEnergy>\n");
        lineMap.add("lineYield", "\t\t\t<lineYield>$</lineYield>\n");
        lineMap.add("yieldUncertainty", "\t\t\t<uncLineYield>$</uncLineYield>\n");
        
        Mapping map = new OrderedMapping();
        map.setPrePost("\t<nuclide>\n", "\t</nuclide>\n");
                        
        map.add("name","\t\t<name>$</name>\n") ;
        map.add("Z", "\t\t<z>$</z>\n");
        map.add("A",  "\t\t<a>$</a>\n");
        map.add("halfLife", "\t\t<halflife>$</halflife>\n");
        map.add("halfLifeUnit", "\t\t<halflifeUnit>$</halflifeUnit>\n");
        map.add("parent", "\t\t<parent>$</parent>\n");
        map.add("daughter", "\t\t<daughter>$</daughter>\n");
        map.add("numberOfLines", "\t\t<numberOfLines>$</numberOfLines>\n");
        map.add("alphaBranching", "\t\t<alphaBranching>$</alphaBranching>\n");
        map.add("alphaBranchingUncertainty", "\t\t<uncAlphaBranching>$</uncAlphaBranching>\n");        
        map.add("lines", lineMap);
        map.add("states", stateMap);
        return map;
    }

}
