package UI;
import core.PhdReader;
import core.ResultsReader;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import org.lorvorio.visualization.graphs.Axis;
import org.lorvorio.visualization.graphs.GraphCanvas;
import org.lorvorio.visualization.graphs.XYGraph;

import say.swing.JFontChooser;

public class FitPanel extends JPanel {

    String rangeTarget = "shape"; //target or shape
    private int toolCoordinates = 2; //1: screen 2: domain
    // 1 zoom, 2 axis, 3 text, 4 eval, 5 select, 6 line, 8 fit range, 9 range with regions
    private int tool = 0;
    boolean toolDisabled = false;
    Point current = null;
    private Font lastUserFont = new Font("Arial", Font.PLAIN, 10);
    Object abs = "mm";
    
    String targetFileName = "";

    JDialog tdialog = new JDialog();
	
    // These are for preserving state between methods:
    double ax;
    double ay;
    Point start;
    Point end;
    boolean isDragging = false;
    String prevCs;
    Point p;

    double ovy = Double.POSITIVE_INFINITY;
    double ovx = 0;
    
    Object selectedObj;
    String ptype;
    
    int prevTool = 5;
    //For dealing with the xor stuff:
    Point prev;
    private JToggleButton acquireFitRange1;
    private JCheckBox antialiasingCheckbox;
    private JTextField fitMaxField;
    private JTextField fitMinField;
    private JToggleButton grabFitRange;
    private GraphCanvas graphCanvas;
    private JTable regionsOfInterestTable;
    private JTextField sfitMaxField;
    private JTextField sfitMinField;
	    
    private void graphCanvasKeyPressed(KeyEvent evt) {

    	if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
    		deleteSelectedObject();
    	}
    	
    	if (evt.getKeyCode() == KeyEvent.VK_V) {
            try {

                Toolkit tk = Toolkit.getDefaultToolkit ();
                Transferable data = tk.getSystemClipboard ().getContents (this);
                
        	    handlePaste(data);
        		    
        	}catch (Exception ex) {
        		ex.printStackTrace();
        	}
            
    	}
    	
    	if (evt.getKeyCode() == KeyEvent.VK_C) {
          //Copy
    		graphCanvas.refresh();
    		final Image img = graphCanvas.getImage();
    		Toolkit tk = Toolkit.getDefaultToolkit();
    		
    		Transferable tr = new Transferable() {

				public Object getTransferData(DataFlavor flavor) {
					return img;
				}

				public DataFlavor[] getTransferDataFlavors() {
					DataFlavor[] f = { DataFlavor.imageFlavor };
					return f;
				}

				public boolean isDataFlavorSupported(DataFlavor f) {
					if (f == DataFlavor.imageFlavor) {
						return true;
					}
					return false;
				}
    			
    		};
		
    		tk.getSystemClipboard().setContents(tr, null);
    		
    	}
    }
    
	boolean isClick = true;
    double targetEcalOffs = 0;
    double targetEcalSlope = 0;
    double targetOrigOffs = 0;
    double targetOrigSlope = 0;
    private void handleOpenFile(File f) throws Exception {
        
        if (f.getName().indexOf(".fig") != -1) {
            
            FileInputStream fis = new FileInputStream(f);
            ObjectInputStream ois = new ObjectInputStream(fis);
            List annotations;
            
            annotations = (List) ois.readObject();
            
            int numGraphs = ois.readInt();
            
            List l = graphCanvas.getAnnotations();
            l.addAll(annotations);
            
            for (int j = 0; j < numGraphs; j++) {
                XYGraph g = (XYGraph) ois.readObject();
                g.setOffset(0);
            }
            
        } else if (f.getName().indexOf(".phd") != -1) {
            PhdReader reader = new PhdReader();
            File file = f;
            List l = reader.read(file.getCanonicalPath());
            
            XYGraph g = new XYGraph(true);
            g.setX( (float[]) ((float[]) l.get(0)));
            g.setY( (float[]) ((float[]) l.get(1)));
            
            g.setOffset(0);
            g.setTitle(file.getName());
            
            setWidth(g, reader.getChannelWidth());
            targetEcalOffs = reader.getEnergyOffset();
            targetEcalSlope = reader.getEnergySlope();
    		targetOrigOffs = reader.getEnergyOffset();
    		targetOrigSlope = reader.getEnergySlope();
    		
    		g.setTitle("Fitting target");
    		
    		targetFileName = f.getName();
            addTarget(g, true);
            
            graphCanvas.refresh();
            graphCanvas.repaint();
        } else if ((f.getName().indexOf(".png") != -1) 
                || (f.getName().indexOf(".jpg") != -1) 
                || (f.getName().indexOf(".gif") != -1)) {
            BufferedImage im = null;
            
            try {
                im = ImageIO.read(f);
                
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            
            if (im != null) {
                graphCanvas.addAnnotation(im);
                
                int[] loc = {10, 10};
                
                graphCanvas.addAnnotation(loc);
                
                graphCanvas.refresh();
                graphCanvas.repaint();
            }
        } else {
            ResultsReader reader = new ResultsReader();
            File file = f;
            List l = reader.loadResults(file.getCanonicalPath());
            
            XYGraph g = new XYGraph(true);
            g.setX((float[]) ((float[]) l.get(0)));
            g.setY((float[]) ((float[]) l.get(1)));
            g.setOffset(0);
            g.setTitle(file.getName());
            
    		targetEcalOffs = 0;
    		targetEcalSlope = 0;
            
    		getEnergyCalibration(g);

    		targetOrigOffs = targetEcalOffs;
    		targetOrigSlope = targetEcalSlope;
    		
            g.setTitle("Fitting target");
    		
    		targetFileName = f.getName();
            addTarget(g, true);
            
            graphCanvas.refresh();
            graphCanvas.repaint();
        }
    }

    public void handlePaste(Transferable data) {
    	try{
		    if (data.isDataFlavorSupported(DataFlavor.imageFlavor)) {
		        Image i = (Image) data.getTransferData(DataFlavor.imageFlavor);
		        if(current != null) {
		            graphCanvas.addAnnotation(i);
		            if(toolCoordinates == 2) {
		                double ax = graphCanvas.getAxis().getValueForAxisCoordinate(current.x - graphCanvas.getXInset(), 0);
		                int al = graphCanvas.getAxis().getLocation().y;
		                double ay = graphCanvas.getAxis().getValueForAxisCoordinate(al - current.y, 1);            
		                
		                final double[] loc = {ax, ay};
		                graphCanvas.addAnnotation(loc); 
		            } else {
		                final int[] loc = {current.x, current.y};
		                graphCanvas.addAnnotation(loc);
		                
		            }
		            graphCanvas.refresh();
		            graphCanvas.repaint();
		        }
		    } else if (data.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
		        List flist = (List) data.getTransferData(DataFlavor.javaFileListFlavor);
		        Iterator iter = flist.iterator();
		        
		        while (iter.hasNext()) {
		            File f = (File) iter.next();
		            
			        handleOpenFile(f);
		            
		        }
		    }
		}catch(Exception ex){
			ex.printStackTrace();
		}

	}

	private void graphCanvas_handleMouseReleased(MouseEvent evt) {
		
	    if (tool == 1) {
	        
	        int xi = graphCanvas.getXInset();
	        int yi = graphCanvas.getYInset();
	        int wi = xi + graphCanvas.getAxis().getSize(0);
	        int hi = yi + graphCanvas.getAxis().getSize(1);
	        
	        int x = evt.getX();
	        int y = evt.getY();
	        
	        if ((evt.getButton() != MouseEvent.BUTTON3) && (isDragging)) { //Zoom to area
	            if (start.equals(end)) {
	                return;
	            }
	            
	            if (y < hi) {
	                if (Math.abs(start.x - end.x) < 10) {
	                    return;
	                }
	            }
	            
	            zoom(graphCanvas);
	            graphCanvas.repaint();
	        } else if ((evt.getButton() == MouseEvent.BUTTON3) || ((x < xi) || (y > hi))) {
	            p = evt.getPoint();
	            zoom(evt.getPoint(), evt.getButton() == MouseEvent.BUTTON1 ? 1 : 3, graphCanvas);
	        }
	    }
	    
	    if (tool == 5) {
			if (selectedObj == null) {
			    return;
			}
			
			start = null;
			end = null;
			prev = null;
			p = null;
			
			//Now redraw anchors...
			if (selectedObj == null) {
			    return;
			}
			
			graphCanvas.refresh();
			graphCanvas.repaint();
	        
	        toolDisabled = true;
	        prev = null;
	        ovy = Double.NEGATIVE_INFINITY;
	        SwingUtilities.invokeLater(new Runnable() {
	            public void run() {
	                drawAnchors(graphCanvas);
	            }
	        });
	        
	    }
	    
	    if (tool == 6) {
	        if (start == null) {
	            return;
	        }
	        
	        p = evt.getPoint();
	        
	        if (toolCoordinates == 2) {
	            double x1 = getDomain(start.x, graphCanvas);
	            double y1 = getValue(start.y, graphCanvas);
	            
	            double x2 = getDomain(p.x, graphCanvas);
	            double y2 = getValue(p.y, graphCanvas);
	            
	            final double[] loc = {x1, y1, x2, y2};
	            graphCanvas.addAnnotation(loc);
	        } else {
	            final int[] loc = {start.x, start.y, p.x, p.y};
	            graphCanvas.addAnnotation(loc);
	        }
	        
	        
	        prev = null;
	        start = null;
	        end = null;
	        p = null;
	        
	        graphCanvas.refresh();
	        graphCanvas.repaint();
	    }
	    
	    if (tool == 2) {
	        Axis a = graphCanvas.getAxis();
	        a.setTics(10);
	        prev = null;
	        if(a.isLogarithmic(1)) {
	            setLogTics(graphCanvas);
	        }        
	        graphCanvas.refresh();
	        graphCanvas.repaint();
	    } 
	    
	    if (tool == 8) {
	        if (start == null || end == null) {
	            return;
	        }
	        
	        double sx = getDomain(start.x, graphCanvas);
	        double ex = getDomain(end.x, graphCanvas);
	        
	        //Make the numbers be a few decimal places...
	        sx = ((int) (1000 * sx)) / 1000.0;
	        ex = ((int) (1000 * ex)) / 1000.0;
	        
	        if (sx > ex) {
	            double t = sx;
	            sx = ex;
	            ex = t;
	        }
	        
	        if(rangeTarget.equals("target")) {
		        fitMinField.setText(sx + "");
		        fitMaxField.setText(ex + "");
	        } else {
		        sfitMinField.setText(sx + "");
		        sfitMaxField.setText(ex + "");
	        }
	        
	        grabFitRange.setSelected(false);
	        acquireFitRange1.setSelected(false);
	    }
	    
	    if (tool == 9) {
	        if (start == null || end == null) {
	            return;
	        }
	        
	        double sx = getDomain(start.x, graphCanvas);
	        double ex = getDomain(end.x, graphCanvas);
	        
	        //Make the numbers be a few decimal places...
	        sx = ((int) (1000 * sx)) / 1000.0;
	        ex = ((int) (1000 * ex)) / 1000.0;

            if (sx > ex) {
                double t = sx;
                sx = ex;
                ex = t;
            }
	        fitMinField.setText(sx + "");
	        fitMaxField.setText(ex + "");
	        
	        //remove all annotations and regions of interest
	        int n = regionsOfInterestTable.getRowCount();
	        final DefaultTableModel dtm = (DefaultTableModel)regionsOfInterestTable.getModel();
	        for (int i = 0; i < n; i++) {
	            dtm.removeRow(0);
	        }
	        graphCanvas.getAnnotations(true).clear();
	        
	        addRangeButtonActionPerformed(null);
	        
	        grabFitRange.setSelected(false);
	        acquireFitRange1.setSelected(false);
	    }
	    
	    
	}
	
	private void graphCanvas_handleMousePressed(MouseEvent evt) {
	    isDragging = false;
	    
	    if (tool == 5) {
	        if (selectedObj == null) {
	            return;
	        }
	        
	        drawSelectXor(evt.getPoint(), ovx, ovy, ptype, graphCanvas);
	        prev = null;
	    }
	    
	    if (tool == 6) {
	        if ((toolCoordinates != 1) && ((toolCoordinates != 2) || !insideAxis(evt.getPoint(), graphCanvas))) {
	            return;
	        }
	        
	        drawLineXor(prev, prevCs, graphCanvas);
	        
	        start = evt.getPoint();
	        end = null;
	        prev = null;
	    }
	    
	    if ((tool == 3) && ((tdialog != null) && tdialog.isVisible())) {
	    	enableAllTools();
	        isClick = false;
	        addTextAnnotation();
	        activateTool(prevTool);
	        toolDisabled = true;
	        prev = null;
	    }
	    
	    if (tool == 1) {
	        start = evt.getPoint();
	        end = null;
	    }
	    
	    if ((tool == 8) || (tool == 9)) {
	        drawEvalXor(prev, ovx, ovy, graphCanvas);
	        start = evt.getPoint();
	        start.y = graphCanvas.getHeight() - 10;
	        end = null;
	    }
	   
	}
	
	private void selectButtonActionPerformed(ActionEvent evt) {
	    tool = 5;
	    prev = null;
	    graphCanvas.repaint();
	    
	    SwingUtilities.invokeLater(new Runnable() {
	        public void run() {
	            drawAnchors(graphCanvas);
	        }
	    });
	    
	    graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	private void yTitleFontBtnActionPerformed(ActionEvent evt) {
	    toolDisabled = true;
	    JFontChooser chooser = new JFontChooser();
	    chooser.setSelectedFont(graphCanvas.getAxis().getTitleFont(1));
	    
	    int returnVal = chooser.showDialog(this);
	    
	    if (returnVal == JFontChooser.OK_OPTION) {
	        graphCanvas.getAxis().setTitleFont(chooser.getSelectedFont(), 1);
	        lastUserFont = chooser.getSelectedFont();
	    }
	    
	    graphCanvas.refresh();
	    graphCanvas.repaint();
	}
	
	private void xTitleFontBtnActionPerformed(ActionEvent evt) {
	    toolDisabled = true;
	    JFontChooser chooser = new JFontChooser();
	    chooser.setSelectedFont(graphCanvas.getAxis().getTitleFont(0));
	    
	    int returnVal = chooser.showDialog(this);
	    
	    if (returnVal == JFontChooser.OK_OPTION) {
	        graphCanvas.getAxis().setTitleFont(chooser.getSelectedFont(), 0);
	        lastUserFont = chooser.getSelectedFont();
	        
	    }
	    
	    graphCanvas.refresh();
	    graphCanvas.repaint();
	}

	private void addTextButtonActionPerformed(ActionEvent evt) {
	    tool = 3;
	    toolCoordinates = 1;
	    graphCanvas.repaint();
	    graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	private void evalButtonActionPerformed(ActionEvent evt) {
	    tool = 4;
	    graphCanvas.repaint();
	    graphCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	private void antialiasingCheckboxActionPerformed(ActionEvent evt) {
	    if (antialiasingCheckbox.isSelected()) {
	        graphCanvas.setAntialiasingEnabled(true);
	    } else {
	        graphCanvas.setAntialiasingEnabled(false);
	    }
	    
	    graphCanvas.refresh();
	    graphCanvas.repaint();
	}

}
