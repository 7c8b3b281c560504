package UI;

import core.FitInputReader;
import core.Fitter;
import core.Main;
import core.PhdReader;
import core.ResultsReader;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import org.lorvorio.visualization.graphs.Graph;
import org.lorvorio.visualization.graphs.GraphCanvas;
import org.lorvorio.visualization.graphs.XYGraph;

public class FitPanel extends javax.swing.JPanel   {

    /** Tool states:
     *      0: none
     *      4: info
     *      5: select object
     */
    private int tool = 0;
    private int tool2 = 0; // primary tool for the 2nd panel
    /** Disable both panels tool when a shape panel menu is popped up */
    boolean toolDisabled = false;

    /** Hashtable mapping Objects (Files) to Graphs
     */
    Hashtable graphs = new Hashtable();    
    
    /** Root file node. Holds all the necessary files. */
    DefaultMutableTreeNode files = new DefaultMutableTreeNode("Aasi/shapes/");
    /** Graphs to nodes mapping. */
    Hashtable graphsToNodes = new Hashtable();
    
    /** The target spectrum of the fit.
     */
    XYGraph target = null;
    
    /** Keeps the energy ranges of shapes loaded from file, so that 
     * they can be shown when plotted.
     */
    Hashtable graphsToRanges = new Hashtable();
    
    boolean loading = false;
    
    /** Info panel for the fitted curves. */
    FittingResultsFrame fr = null;
        
    /** Keeps track of target's current offset value. */
    double targetEcalOffs = 0;
    /** Keeps track of target's current slope value. */
    double targetEcalSlope = 0;
    /** Keeps track of target's original offset value. */
    double targetOrigOffs = 0;
    /** Keeps track of target's original slope value. */
    double targetOrigSlope = 0;
    
    /** Last directories used by the open and save dialogs. */
    String chooserOpenHome = Main.workingDir;
    String chooserSaveHome = Main.workingDir;
    
    double xmaxx = 7.0;
    double xminx = 7.0;
    double ymaxx = 0;
            
    //---shape panel
    Point p;
    
    /** Old evaluated y. */
    double ovy = Double.POSITIVE_INFINITY;
    double ovx = 0;
    
    Point prev;

    private JToggleButton addRangeButton;
    private JToggleButton addShapeButton;
    private JLabel clearMemBtn;
    private JPanel colorPanel;
    private JLabel correction;
    private JLabel correction2;
    private JTextField correctionField;
    private JTextField curOffsField;
    private JTextField curSlopeField;
    private Drawer ecalDrawer;
    private Shelf ecalShelf;
    private JButton fitManualButton;
    private JTextField fitMaxField;
    private JTextField fitMinField;
    private JTable fitShapesTable;
    private GraphCanvas graphCanvas;
    private JTextField graphTitleField;
    private JComboBox graphsCombobox;
    private JToggleButton infoToolButton;
    private JCheckBox jCheckBox1;
    private widgets.HeaderLabel openEcalPropertiesLabel;
    private JPanel plotColorPanel;
    private MiniControlWidgets plotControlWidgets;
    private JPanel plotFillPanel;
    private JToggleButton recalibrateButton;
    private JTable regionsOfInterestTable;
    private JToggleButton removeRegionButton;
    private JLabel removeShapeBtn;
    private GraphCanvas residualCanvas;
    private JToggleButton restoreEcal;
    private JToggleButton restoreEcalButton;
    private JLabel saveFitSetBtn;
    private JLabel saveShapeBtn;
    private JToggleButton selectToolButton;
    private JLabel selectionLabel;
    private GraphCanvas shapeCanvas;
    private JTree shapeSourceTree;
    private JLabel width;
    private JLabel width2;
    private JTextField widthField;

    private void shapeSourceTreeValueChanged(javax.swing.event.TreeSelectionEvent evt) {                                             
        // The loading flag stops combobox and tree events fired by the selection changes below
        // from re-entering this handler; every early return must clear it, or all later selections
        // are ignored.
        if(loading) return;
        loading=true;
        TreePath path = shapeSourceTree.getSelectionPath();
        if(path==null){
            loading=false;
            return;
        }
        DefaultMutableTreeNode n =
                (DefaultMutableTreeNode)
                path.getLastPathComponent();
        Object o=n.getUserObject();
        if(o==null) {
            loading=false;
            return;
        }
        // Nodes holding a HeaderLabel only show graphs that are already in the graphs table and
        // are never loaded from disk here.
        if(o instanceof HeaderLabel) {
           
            XYGraph g=(XYGraph)graphs.get(o);
            if(g==null) {
                loading=false;
                return;
            }
            graphsCombobox.setSelectedItem(o);
            setShape(g);
            
        } else if(o instanceof File) {
            // A File node is read from disk only the first time it is selected; after that its
            // graph comes from the graphs cache.
            if(graphs.get(o)==null){
                File f=(File)o;
                File[] files={f};
                XYGraph[] g = openShapes(files,false);
                // An unreadable file or one with no points is rejected before anything is cached,
                // so selecting it again tries the load again.
                if(g.length==0 || g[0].getX().length==0) {
                    loading=false;
                    Main.warnUser(f.getName()+" is not a valid shape file.");
                    return;
                }
                graphs.put(f,g[0]);
                graphsToNodes.put(g[0],n);
                setShape(g[0]);
                boolean found=false;
                // This loop never sets found, so the file is always added to the combobox on its
                // first load.
                for(int i = 0;i<graphsCombobox.getItemCount()&&!found;i++) {
                    graphsCombobox.getItemAt(i);
                }
                if(!found){
                    graphsCombobox.addItem(f);
                }
                graphsCombobox.setSelectedItem(f);
            } else {
                graphsCombobox.setSelectedItem(o);
                setShape((XYGraph)graphs.get(o));
            }
        }
        loading=false;
          
    }                                            
    

    private void setShape(XYGraph g) {
        saveShapeBtn.setEnabled(true);
        clearMemBtn.setEnabled(true);
        graphsCombobox.setEnabled(true);
        
        shapeCanvas.getGraphs().clear();
        shapeCanvas.getAnnotations(true).clear();
               
        if(g==null) {
            colorPanel.setBackground(java.awt.Color.black);
            graphTitleField.setText("");            
            return;
        }
        colorPanel.setBackground(g.getColor());
        graphTitleField.setText(g.getTitle());            
        widthField.setText(g.getStrokeWidth()+"");
        jCheckBox1.setSelected(g.isFilled());
        //set remaining offset value and display
        double of = g.getOffset();
        // A NaN offset marks a graph without an energy correction, so the correction and width
        // fields are hidden.
        if(!Double.isNaN(of)) {
            correctionField.setEnabled(true);
            correctionField.setText(of+"");
            correctionField.setVisible(true);
            correction.setVisible(true);
            correction2.setVisible(true);
            width.setVisible(true);
            width2.setVisible(true);
            double w = this.getWidth(g);
            // Truncates the width to three decimals, so 1.23456 keV is shown as 1.234 keV; a width
            // of 0 is shown as "n/a".
            w=((int)(w*1000))/1000.0;
            if(w!=0) {
                width2.setText(w+" keV");
            } else {
                width2.setText("n/a");
            }
        } else {
            correctionField.setVisible(false);
            correction.setVisible(false);
            correctionField.setText("");
            correction2.setVisible(false);
            width.setVisible(false);
            width2.setVisible(false);
            correction.setVisible(false);
        }        
              
        double[] y=g.getY();
        double[] x=g.getX();
        double ymax=g.getYmax();
        //find minx,maxx
        double level=5; //consider 5 to be not zeros
        int xmin=-1;
        int xmax=-1;
        for(int i = 0;i<y.length;i++) {
            if(y[i]>level&&xmin==-1) {
                xmin=i;
            } else if(y[i]>level) {
                xmax=i;
            }
        }
        if(xmin==-1) xmin=0;
        if(xmax==-1) xmax=y.length-1;
        this.xminx=x[xmin];
        // The canvas is started before the axis and graph are set on it, and is started only once.
        if(!shapeCanvas.isStarted()) {
            shapeCanvas.start();
        }
        this.xmaxx=x[xmax];
        this.ymaxx=g.getYmax();
                
        // The lower x limit is clamped at zero; the 0.1 margin is in the x units of the shape.
        shapeCanvas.getAxis().setMinMax(Math.max(0,this.xminx-0.1),0,this.xmaxx+0.1,ymax);                
        shapeCanvas.addGraph(g);                 
        shapeCanvas.getAxis().setTics(3);
        
        double[] range = (double[])graphsToRanges.get(g);
        if(range!=null) {
            double x1=range[0];
            double x2=range[1];
            // A stored range that begins at the graph's upper end or stops at its lower end gets
            // no highlight.
            if(x1==g.getXmax()||x2==g.getXmin()) {                
            } else {
                Rectangle2D rect=new Rectangle2D.Double();
                // The very large height makes the highlight cover the full y range whatever the
                // shape's ymax.
                rect.setRect(x1,0,x2-x1,10000000);
                
                shapeCanvas.addAnnotation(java.awt.Color.orange,true);
                shapeCanvas.addAnnotation(GraphCanvas.ANNOTATION_FILL,true);
                shapeCanvas.addAnnotation(rect,true);
                shapeCanvas.addAnnotation(GraphCanvas.ANNOTATION_STOP_FILL,true);
            }
        }  
        shapeCanvas.refresh();
        shapeCanvas.repaint();
    }

    private void removeObjectBtnMouseClicked(java.awt.event.MouseEvent evt) {                                             
          
        deleteGraphButtonActionPerformed(null);
        
        if(graphCanvas.getGraphs().size()==0){
            enablePlotToolbar(false);
        }
        
        
    }                                            

    private void infoToolButtonActionPerformed(java.awt.event.ActionEvent evt) {                                               
        // Selecting the tool that is already active does nothing, which keeps the button from
        // being darkened twice.
        if(tool==4) return;
        Color c = infoToolButton.getBackground();
        infoToolButton.setBackground(c.darker());
        selectToolButton.setBackground(c);
        tool=4;
        prev=null;
        plotControlWidgets.setSelectedTool(0);
        graphCanvas.repaint();
        graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));                         
    }                                              

    private void graphsCombobox1ActionPerformed(java.awt.event.ActionEvent evt) {                                                
        if(loading) return;
        Graph g = getSelectedGraph(true);
        plotColorPanel.setBackground(g.getColor());
        plotFillPanel.setBackground(g.isFilled()?java.awt.Color.gray:selectionLabel.getBackground());
    }                                               

    private void plotColorPanelMouseClicked(java.awt.event.MouseEvent evt) {                                            
       colorPanelMouseClicked(evt);
       // fr starts as null, so this throws NullPointerException until a results frame has been
       // created.
       if(fr.isShowing())
            fr.repaint();
    }                                           

    private void plotFillPanelMouseClicked(java.awt.event.MouseEvent evt) {                                           

        Graph g = getSelectedGraph(true);
        g.setFilled(!g.isFilled());
        plotFillPanel.setBackground(g.isFilled()?java.awt.Color.gray:selectionLabel.getBackground());
        graphCanvas.refresh();
        graphCanvas.repaint();
    }                                          

    private void selectToolButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                 
        if(tool==5) return;
        Color c = selectToolButton.getBackground();
        selectToolButton.setBackground(c.darker());
        infoToolButton.setBackground(c);
        tool=5;
        prev=null;
        plotControlWidgets.setSelectedTool(0);
        graphCanvas.repaint();
        graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));        
    }                                                

    private void saveFigMenuItemActionPerformed(java.awt.event.ActionEvent evt) {                                                
        saveBtnActionPerformed(null);
    }                                               

    private void openTargetMenuItemActionPerformed(java.awt.event.ActionEvent evt) {                                                   
        openBtnActionPerformed(null);
    }                                                  

    private void restoreEcalButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                  
                       
        restoreEcalButton.setSelected(false);        
        restoreEcalActionPerformed(null);
    }                                                 

    private void recalibrateButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                  
       recalibrateButton.setSelected(false);
       // The calibration fields hold keV values and are stored scaled by 1000; recalibrate gets
       // the field values back by dividing by 1000.
       this.targetEcalSlope=Double.parseDouble(curSlopeField.getText())*1000.0;
       this.targetEcalOffs=Double.parseDouble(curOffsField.getText())*1000.0;   
       recalibrate(target,targetEcalSlope/1000.0,targetEcalOffs/1000.0);
       graphCanvas.refresh();
       graphCanvas.repaint();
    }                                                 

    private void restoreEcalActionPerformed(java.awt.event.ActionEvent evt) {                                                  
       restoreEcal.setSelected(false);
        recalibrate(target,this.targetOrigSlope/1000.0,this.targetOrigOffs/1000.0);
       // The stored original is scaled by 1000 and truncated to whole units, then divided by 1e6,
       // giving the keV value to three decimals.
       curOffsField.setText((long)(targetOrigOffs*1000.0)/1000000.0+"");
       curSlopeField.setText((long)(targetOrigSlope*1000.0)/1000000.0+"");
        targetEcalOffs=targetOrigOffs;
        targetEcalSlope=targetOrigSlope;
        graphCanvas.refresh();
        residualCanvas.refresh();
        graphCanvas.repaint();
        residualCanvas.repaint();        
    }                                                 

    private void openEcalPropertiesLabelMouseClicked(java.awt.event.MouseEvent evt) {                                                     
        if(ecalDrawer.isMinimized()) {
            ecalShelf.maximize(ecalDrawer);
            openEcalPropertiesLabel.setText(" -");            
        } else {
            ecalShelf.minimize(ecalDrawer);
            openEcalPropertiesLabel.setText(" +");
        }
        
    }                                                    

    private void shapeCanvasMouseExited(java.awt.event.MouseEvent evt) {                                        
                                 
        // Only tools 8 and 9 draw an XOR marker; drawing it again at the last point erases it
        // before the pointer leaves the canvas.
        if(tool2==8||tool2==9) {
            p=prev;
            drawEvalXor(p,ovx,ovy,shapeCanvas);        
            ovy=Double.NEGATIVE_INFINITY;
            prev=null;
        }         
        prev=null;
    }                                        



    private void fitEnergyCalibrationOffsCheckboxActionPerformed(java.awt.event.ActionEvent evt) {                                                                 
        
    }                                                                

    private void removeRegionButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                   
        removeRegionButton.setSelected(false);
        
        int ind = regionsOfInterestTable.getSelectedRow();
        if(ind==-1) return;
        
        DefaultTableModel d = (DefaultTableModel)regionsOfInterestTable.getModel();
        d.removeRow(ind);
        // All annotations are cleared and rebuilt from the remaining table rows, since the table
        // is the only record of the regions.
        graphCanvas.getAnnotations(true).clear();
        
        int n=regionsOfInterestTable.getRowCount();
        for(int i = 0;i<n;i++) {
            Rectangle2D.Double rect = new Rectangle2D.Double();
            double x1=((Double)regionsOfInterestTable.getValueAt(i,0)).doubleValue();
            double x2=((Double)regionsOfInterestTable.getValueAt(i,1)).doubleValue();
            rect.setRect(x1,0,x2-x1,10000);
            
            graphCanvas.addAnnotation(java.awt.Color.orange,true);
            graphCanvas.addAnnotation(GraphCanvas.ANNOTATION_FILL,true);
            graphCanvas.addAnnotation(rect,true);
            graphCanvas.addAnnotation(GraphCanvas.ANNOTATION_STOP_FILL,true);
        }
               
        coverResidual();
                        
        residualCanvas.refresh();
        residualCanvas.repaint();
        graphCanvas.refresh();
        graphCanvas.repaint();        
    }                                                  

    private void addRangeButtonActionPerformed(java.awt.event.ActionEvent evt) {                                               
         //handle first or last entries
        DefaultTableModel dtm=(DefaultTableModel)regionsOfInterestTable.getModel();
        String mfstr=this.fitMinField.getText();
        String Mfstr=this.fitMaxField.getText();
        // The "min" placeholder becomes 0 and "max" becomes the target's largest x; any other text
        // that is not a number throws NumberFormatException.
        if(fitMinField.getText().equals("min")) {
            mfstr="0";
        }
        if(fitMaxField.getText().equals("max")) {
            Mfstr=target.getXmax()+"";
        }
        Object[] row={new Double(mfstr),
                      new Double(Mfstr)};          
        dtm.addRow(row);
        //draw a rectangle in the annotations layer
        graphCanvas.getXInset();
        graphCanvas.getYInset();
        Rectangle2D.Double rect = new Rectangle2D.Double();
        //we need to fit rect's coordinates to this drawer's coordinate system
        int n=regionsOfInterestTable.getRowCount();
        // The region just added is the last table row, so only its rectangle is drawn; earlier
        // regions are already on the canvas.
        double x1=((Double)regionsOfInterestTable.getValueAt(n-1,0)).doubleValue();
        double x2=((Double)regionsOfInterestTable.getValueAt(n-1,1)).doubleValue();
        rect.setRect(x1,0,x2-x1,100000000);

        graphCanvas.addAnnotation(java.awt.Color.orange,true);
        graphCanvas.addAnnotation(GraphCanvas.ANNOTATION_FILL,true);
        graphCanvas.addAnnotation(rect,true);
        graphCanvas.addAnnotation(GraphCanvas.ANNOTATION_STOP_FILL,true);
        graphCanvas.refresh();
        graphCanvas.repaint();
        coverResidual();
                
        residualCanvas.refresh();        
        residualCanvas.repaint();
        tool=0;
        prev=null;
        addRangeButton.setSelected(false);
    }                                              

    /** Adds the selected shape to the list of fit shapes.
     *
     */
    private void addShapeButtonActionPerformed(java.awt.event.ActionEvent evt) {                                               
                         
        Object key = graphsCombobox.getSelectedItem(); 
        
        DefaultTableModel dtm=(DefaultTableModel)fitShapesTable.getModel();
        // New rows default to false and 1 in the second and third columns, with the combobox item
        // as the key.
        Object[] row={key,new Boolean(false),new Integer(1)};
        dtm.addRow(row);
        saveFitSetBtn.setEnabled(true);
        this.addShapeButton.setSelected(false);
        removeShapeBtn.setEnabled(true);
        fitManualButton.setEnabled(true);
    }             
    
    /** Adds a file into a zip outstream.
     * @param name the name that the zip entry will have.
     * @param f the file to be read and filled in the zip.
     * @param zout the stream.
     * @param delete whether the file is deleted afterwards.
     */
    private void addFileToZip(String name, File f, ZipOutputStream zout, boolean delete) {
        try {
            ZipEntry entry = new ZipEntry(name);
            FileReader reader = new FileReader(f);
            BufferedReader buf = new BufferedReader(reader);
            zout.putNextEntry(entry);
            //--
            while(buf.ready()){
                char c = (char)buf.read();
                String s=c+"";
                zout.write(s.getBytes());        
            }
            zout.closeEntry();
            if(delete) {
                // With delete set, the source file is removed only after its entry has been
                // written and closed; if an exception is thrown, the file stays on disk.
                f.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void saveFitSetBtnMouseClicked(java.awt.event.MouseEvent evt) {                                           
        
        if(saveFitSetBtn.isEnabled()==false) return;
        try {
            toolDisabled = true;
            JFileChooser chooser = new JFileChooser();
            FileFilter fileFilter = new FileFilter() {
              public boolean accept(File f) {
                if (f.isDirectory()) return true;
                if (getExtension(f).equals("fit")) return true;
                return false;
              }

              public String getDescription() {
                  return "(.fit) AASI - SIKA Fit set.";
              }
            };
            chooser.addChoosableFileFilter(fileFilter);
            chooser.setCurrentDirectory(new File(chooserSaveHome));
            int returnVal = chooser.showSaveDialog(this);
            if(returnVal == JFileChooser.APPROVE_OPTION) {
                chooserSaveHome=chooser.getSelectedFile().getPath();
                Fitter fitter = new Fitter();
                FileOutputStream fos = new FileOutputStream(chooser.getSelectedFile());
                ZipOutputStream zout = new ZipOutputStream(fos);
                addManualShapes(fitter);
                addRegionsOfInterest(fitter);
                fitter.setFitTarget(target);
                // The fitter writes its inputs under sika_data with these prefixes; the zip
                // entries below read them back from those paths and drop the leading underscore in
                // the stored names.
                fitter.writeInputFiles("_FitTarget.phd","_FitShape","_FitInput.xml");
                addFileToZip("FitTarget.phd",new File("sika_data/_FitTarget.phd"),zout,true);
                addFileToZip("FitInput.xml",new File("sika_data/_FitInput.xml"),zout,true);
                for(int i = 0;i<fitShapesTable.getRowCount();i++) {
                    // Shape files are expected to be numbered by row of fitShapesTable, so the
                    // number of rows must match what writeInputFiles produced.
                    addFileToZip("FitShape-"+i+".graph",new File("sika_data/_FitShape-"+i+".graph"),zout,true);
                }
                zout.flush();
                zout.close();
            } else {
                return;                
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
    }                                          


  final int BUFFER = 2048;    
  /** Extracts the entries of the given zip file into files whose names
   * are prefixed with "_temp".
   * Returns the number of entries minus two, i.e. the number of shapes.
   */
  public int unzip(File f)  {
      int i = 0;
    try{
        
      BufferedOutputStream dest = null;
      FileInputStream fis = new FileInputStream(f);
      ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));      
      ZipEntry entry;      
      while((entry = zis.getNextEntry()) != null) {
         System.out.println("Extracting: " +entry);
         // entries must not escape the working directory
         if(entry.getName().contains("..")) continue;
         int count;
         byte data[] = new byte[BUFFER];
         // write the file to the disk
         FileOutputStream fos = new FileOutputStream("_temp"+entry.getName());
         dest = new BufferedOutputStream(fos, BUFFER);
         i++;
         // Reads the current entry in chunks of BUFFER bytes until read returns -1 at the end of
         // that entry, not at the end of the archive.
         while ((count = zis.read(data, 0, BUFFER)) != -1) {
            dest.write(data, 0, count);
         }
         dest.flush();
         dest.close();

      }
      zis.close();
    } catch(Exception e) {
        e.printStackTrace();
    }
    // Assumes the archive holds FitTarget.phd and FitInput.xml besides the shapes, so a set with 3
    // shapes has 5 entries and returns 3. Entries skipped for containing ".." are not counted, and
    // an unreadable archive gives -2, so the shape loop in openFitSetBtnMouseClicked then does
    // nothing.
    return i-2;
  }  
    
    
    private void openFitSetBtnMouseClicked(java.awt.event.MouseEvent evt) {                                           
        
         try {
            FitInputReader inReader = null;
            toolDisabled = true;
            JFileChooser chooser = new JFileChooser();
            FileFilter fileFilter = new FileFilter() {
              public boolean accept(File f) {
                if (f.isDirectory()) return true;
                if (getExtension(f).equals("fit")) return true;                
                return false;
              }

              public String getDescription() {
                  return "(.fit) AASI - SIKA Fit set";
              }
            };
            chooser.addChoosableFileFilter(fileFilter);
            chooser.setCurrentDirectory(new File(chooserOpenHome));

            int returnVal = chooser.showOpenDialog(this);
            if(returnVal == JFileChooser.APPROVE_OPTION) {
                chooserOpenHome=chooser.getSelectedFile().getPath();
                // The returned count sets how many _tempFitShape-i.graph files are read below,
                // numbered 0 to numShapes-1 in the order the save loop wrote them.
                int numShapes = unzip(chooser.getSelectedFile());
                inReader = new FitInputReader();
                inReader.read("_tempFitInput.xml");
                new File("_tempFitInput.xml").delete();
                PhdReader reader = new PhdReader();
                List l = reader.read("_tempFitTarget.phd");
                XYGraph g = new XYGraph ();
                g.setX((float[])l.get(0));
                g.setY((float[])l.get(1));
                g.setOffset(0);
                g.setTitle("Target");
                targetEcalOffs=reader.getEnergyOffset();
                targetEcalSlope=reader.getEnergySlope();
                setWidth(g,reader.getChannelWidth());
                addTarget(g, true);
                new File("_tempFitTarget.phd").delete();
                
                for(int i = 0;i<numShapes;i++) {
                    ResultsReader reader2 = new ResultsReader();
                    List l1 = reader2.loadResults("_tempFitShape-"+i+".graph");
                    XYGraph g1 = new XYGraph();
                    g1.setX((float[])l1.get(0));
                    g1.setY((float[])l1.get(1));
                    g1.setOffset(0);
                    g1.setTitle("_FitShape-"+i+".graph");
                    this.addGraph(g1,true);
                    // Each loaded shape is added to the fit table through the same handler as the
                    // button, which uses the combobox's selected item as the row key, so addGraph
                    // must leave the new shape selected first.
                    this.addShapeButtonActionPerformed(null);
                    new File("_tempFitShape-"+i+".graph").delete();
                }
                // Runs after all shapes are in the table, so settings read from FitInput.xml can
                // refer to table rows by position.
                setupShapesAndTarget(inReader);
                // Index 0 assumes the combobox is not empty; with no items this throws and falls
                // into the "wrong format" warning.
                graphsCombobox.setSelectedIndex(0);
            }            
        } catch(Exception ex) {
            Main.warnUser("Can't load file. Possibly wrong format.");
            ex.printStackTrace();
        }
    }       

}
