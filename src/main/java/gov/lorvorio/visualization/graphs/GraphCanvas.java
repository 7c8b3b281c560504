package gov.lorvorio.visualization.graphs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The GraphCanvas class is a canvas on which to draw graphs.  Graphs are drawn
 * inside an axis that is placed with an inset of one sixth of the canvas size on
 * each side, followed by the axis itself and any annotations.
 *
 */
public class GraphCanvas extends JPanel implements Printable {

	List graphs;
	List shapes;
	List annotations;
	Axis axis;
	AffineTransform mirror;
	AffineTransform t;
	AffineTransform xt;
	AffineTransform yt;
	int xInset = 30;
	int yInset = 30;
	BufferedImage im;
	boolean isUpToDate = false;
	boolean clearToBack = true;
	RenderingHints hints;

	public static Font
	FONT_SERIF12 = new Font("Serif",Font.PLAIN,12),
	FONT_SERIF10 = new Font("Serif",Font.PLAIN,10),
	FONT_SERIF8 = new Font("Serif",Font.PLAIN,8);


	public GraphCanvas(){
		graphs = new Vector();
		annotations = new Vector();
		mirror = AffineTransform.getScaleInstance(1,-1);
		t = AffineTransform.getScaleInstance(1,-1);
		xt = AffineTransform.getRotateInstance(-Math.PI/2);

		axis = new Axis();
		axis.setMinMax(0,0,1,1);

		hints = new RenderingHints(null);
		hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
		hints.put(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

	}

	public void setAntialiasingEnabled(boolean enabled){
		if(!enabled)
			hints.put(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
		else
			hints.put(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	}

	public void addGraph(Graph g){
		graphs.add(g);
	}

	public List getGraphs(){
		return graphs;
	}

	/**
	 * Add an annotation to the current canvas.  Annotations are rendered in the order
	 * they were added, after the graphs and the axis.<br><br>
	 *
	 * Supported annotation types are:<br>
	 * (1)Fonts, which set the font for the following text<br>
	 * (2)Colors, which set the color for the following annotations<br>
	 * (3)double[]{x1,y1,x2,y2}, a line in axis coordinates<br>
	 * (4)int[]{x1,y1,x2,y2}, a line in absolute screen coordinates<br>
	 * (5)A String followed by double[]{x,y} (axis coordinates) or int[]{x,y} (screen coordinates)<br>
	 * (6)An Image followed by double[]{x,y} (axis coordinates) or int[]{x,y} (screen coordinates)<br><br>
	 *
	 * Strings containing line breaks are drawn as multiple lines.
	 *
	 */
	public void addAnnotation(Object o){
		annotations.add(o);
	}

	public List getAnnotations(){
		return annotations;
	}

	public void setAxis(Axis a){
		axis = a;
	}

	public Axis getAxis(){
		return axis;
	}

	public int getXInset(){
		return xInset;
	}

	public int getYInset(){
		return yInset;
	}

	boolean paintAxis = true;

	/**
	 * Paints the axis on the render after the graph(s).  Default is true.
	 *
	 */
	public void setPaintAxis(boolean paint){
		paintAxis = paint;
	}

	private void newImage(int x, int y){
		im = new BufferedImage(x,y,BufferedImage.TYPE_INT_ARGB);
	}

	public void refresh(){
		if(im==null){
			if(getWidth()<=0 || getHeight()<=0)
				return;
			newImage(getWidth(),getHeight());
		}
		// A size change after the first refresh does not resize this image. Only setSize and an
		// out-of-date paint allocate a new one.
		render(im.getGraphics());
		isUpToDate = true;
	}

	/**
	 * Simply returns the current offscreen image of the canvas
	 */
	public BufferedImage getImage(){
		return im;
	}

	boolean forceRender = false;

	/**
	 * Signals that the canvas should paint the background on refresh.  Default is true.
	 *
	 */
	public void setClearToBackground(boolean enabled){
		clearToBack = enabled;
	}


	/**
	 * Sets the render to be called when the paint method is invoked instead of using double
	 * buffering.
	 *
	 */
	public void setRenderOnPaint(boolean enabled){
		forceRender = enabled;
	}

	public void render(Graphics g){
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHints(hints);

		int w =  getWidth();
		int h =  getHeight();

		if(clearToBack){
			g2d.setColor(getBackground());
			g2d.fillRect(0,0,w,h);
		}

		// The insets are recomputed on every render, so the initial value of 30 only holds until
		// the first render; getXInset and getYInset return the value from the last render. For
		// example, a 600x300 canvas gives insets of 100 and 50.
		xInset = (w/6);
		yInset = (h/6);

		if(axis==null)
			return;
		axis.setSize(w-2*xInset,h-2*yInset);
		axis.setLocation(new Point(0+xInset,h-yInset));

		Iterator iter = graphs.iterator();
		g2d.setColor(Color.black);

		Shape clip = g2d.getClip();

		// The clip is one pixel wider on each side than the axis area, so strokes lying on the
		// axis border are not cut off.
		g2d.setClip(xInset-1,yInset-1,axis.getSize(0)+3,axis.getSize(1)+3);

		//translate to point of origin of axis and flip the y direction
		g2d.translate(axis.getLocation().getX(),axis.getLocation().getY());
		// From here on, y grows upwards from the axis origin at the bottom-left of the plot area,
		// which is the frame every Graph.render receives.
		g2d.transform(mirror);

		while(iter.hasNext()){
			Graph gr = (Graph)iter.next();
			gr.render(this,g2d,axis);
		}

		// The original clip is restored before the axis is drawn, so tick labels and titles
		// outside the plot area stay visible. The flipped transform is kept for the axis and the
		// annotations.
		g2d.setClip(clip);

		//draw the axis at the highest level
		if(paintAxis)
			axis.render(this,g2d);

		//draw all annotations last
		renderAnnotations(g);
	}

	/**
	 * This expects the transform left by render (origin at the axis corner, y flipped). String and
	 * Image entries consume the next element as their location, so each must be followed by a
	 * double[] or int[], or the iterator runs past the end.
	 */
	public void renderAnnotations(Graphics g){
		Graphics2D g2d = (Graphics2D)g;

		Iterator iter = annotations.iterator();

		int w = getWidth();
		int h = getHeight();

		Shape clip = g2d.getClip();

		while(iter.hasNext()){

			Object ann = iter.next();

			if(ann instanceof Font){
				Font font = (Font)ann;
				g2d.setFont(font);
				continue;

			}else if(ann instanceof double[]){
				double[] l = (double[])ann;

				//line in axis coordinates - clip to axis size
				g2d.setClip(0,0,axis.getSize(0),axis.getSize(1));

				int x1 = (int)axis.getAxisCoordinateForValue(l[0],0);
				int y1 = (int)axis.getAxisCoordinateForValue(l[1],1);
				int x2 =  (int)axis.getAxisCoordinateForValue(l[2],0);
				int y2 = (int)axis.getAxisCoordinateForValue(l[3],1);

				g2d.drawLine(x1,y1,x2,y2);

			}else if(ann instanceof Image){
				Object location = iter.next();

				if(location instanceof double[]){

					g2d.setClip(0,0,axis.getSize(0),axis.getSize(1));

					AffineTransform temp = g2d.getTransform();
					// t flips y back so text and images are not drawn upside down. The y value is
					// negated to keep the same point in this frame.
					g2d.transform(t);

					//image in axis coordinates - clip to axis size
					double[] loc = (double[])location;

					int x1 = (int)axis.getAxisCoordinateForValue(loc[0],0);
					int y1 = (int)axis.getAxisCoordinateForValue(loc[1],1);

					Image img = (Image)ann;
					g2d.drawImage(img,x1,-y1,null);

					g2d.setTransform(temp);

				}else if(location instanceof int[]){
					//image in absolute screen coordinates
					g2d.setClip(clip);
					int[] loc = (int[])location;

					AffineTransform temp = g2d.getTransform();

					// The axis translation and mirror are undone, so these coordinates are canvas
					// pixels; any scale and offset applied by print are kept.
					g2d.transform(mirror);
					g2d.translate(-axis.getLocation().getX(),-axis.getLocation().getY());
					Image img = (Image)ann;
					g2d.drawImage(img,loc[0],loc[1],null);
					g2d.setTransform(temp);
				}

			}else if(ann instanceof Color){
				g2d.setColor((Color)ann);

			}else if(ann instanceof String){
				Object location = iter.next();

				if(location instanceof double[]){
					g2d.setClip(0,0,axis.getSize(0) ,axis.getSize(1));

					AffineTransform temp = g2d.getTransform();
					g2d.transform(t);

					//text in axis coordinates
					String str = (String)ann;
					double[] loc = (double[])location;

					int x = (int)axis.getAxisCoordinateForValue(loc[0],0);
					int y = (int)axis.getAxisCoordinateForValue(loc[1],1);

					// Each following line is placed one font height lower, so the first line sits
					// at the given location.
					String[] lines = str.split("\\n");
					int fh = g2d.getFontMetrics().getHeight();
					for(int i = 0;i < lines.length;i++)
						g2d.drawString(lines[i],x,-y+(i*fh));
					g2d.setTransform(temp);

				}else if(location instanceof int[]){
					//text in absolute screen coordinates
					g2d.setClip(clip);

					int[] loc = (int[])location;

					AffineTransform temp = (AffineTransform)g2d.getTransform().clone();

					g2d.transform(AffineTransform.getScaleInstance(1,-1));

					String str = (String)ann;
					// The point is converted from screen coordinates into the frame at the axis
					// origin after the y flip. For example, with h=300, yInset=50 and an axis
					// height of 200, a screen y of 60 gives 60-50-200=-190.
					int y = loc[1]-yInset-axis.getSize(1);

					int fh = g2d.getFontMetrics().getHeight();
					String[] lines = str.split("\\n");
					for(int i = 0;i < lines.length;i++)
						g2d.drawString(lines[i],loc[0]-xInset,y+(i*fh));

					g2d.setTransform(temp);
				}

			}else if(ann instanceof double[]){

				//line in axis coordinates - clip to axis size
				g2d.setClip(0,0,axis.getSize(0) ,axis.getSize(1));

				double[] loc = (double[])ann;

				int x1 = (int)axis.getAxisCoordinateForValue(loc[0],0);
				int y1 = (int)axis.getAxisCoordinateForValue(loc[1],1);
				int x2 = (int)axis.getAxisCoordinateForValue(loc[2],0);
				int y2 = (int)axis.getAxisCoordinateForValue(loc[3],1);

				g2d.drawLine(x1,y1,x2,y2);

			}else if(ann instanceof int[]){

				//line in absolute screen coordinates
				g2d.setClip(clip);

				int[] loc = (int[])ann;

				AffineTransform temp = g2d.getTransform();

				g2d.transform(mirror);
				g2d.translate(-axis.getLocation().getX(),-axis.getLocation().getY());

				g2d.drawLine(loc[0],loc[1],loc[2],loc[3]);

				g2d.setTransform(temp);
			}
		}
	}

	public void setSize(int x, int y){
		super.setSize(x,y);
		newImage(x,y);
		// The offscreen image is replaced and redrawn at once, so getImage reflects the new size
		// even before the next paint.
		render(im.getGraphics());
	}


	public void setSize(Dimension d){
		setSize(d.width,d.height);
	}

	public void setPaintBackground(boolean enabled){
		clearToBack = enabled;
	}

	int oldW = -1;
	int oldH = -1;

	/**
	 * Override of setBounds so that the graph can be aware of size differences to
	 * avoid unnecessary redraws to the offscreen image.
	 *
	 */
	public void setBounds(int x, int y, int w, int h){
		// Only a change in width or height marks the image stale. Moving the component keeps the
		// existing offscreen image.
		if(w!=oldW || h!=oldH)
			isUpToDate = false;
		super.setBounds(x,y,w,h);
		oldW = w;
		oldH = h;
	}


	public void setBounds(Rectangle r){
		setBounds(r.x,r.y,r.width,r.height);
	}

	/**
	 * Override paint so painting is restricted to a double buffered image renderer.  This
	 * allows keeping the chart as a JComponent for painless incorporation into a swing GUI,
	 * but still allows the canvas to be refreshed and painted independent of the repaint
	 * manager.
	 *
	 */
	public void paint(Graphics g){
		if(forceRender){
			render(g);
		}else{

			// The image is reallocated at the current size before rendering, so a resize made
			// through setBounds is picked up here.
			if(!isUpToDate){
				newImage(getWidth(),getHeight());
				render(im.getGraphics());
				isUpToDate = true;
				Graphics2D g2d = (Graphics2D)g;
				g2d.drawImage(im,null,0,0);
			}else{
				Graphics2D g2d = (Graphics2D)g;
				g2d.drawImage(im,null,0,0);
			}
		}
	}

	int offsx = 0;
	int offsy = 0;
	double scalex = 1.0;
	double scaley = 1.0;

	public void setPrintOffsetScale(int x, int y, double sx, double sy){
		offsx = x;
		offsy = y;
		scalex = sx;
		scaley = sy;
	}

	public int print(Graphics g, PageFormat pageFormat, int pageIndex){
		if(pageIndex > 0)
			return Printable.NO_SUCH_PAGE;

		Graphics2D g2d = (Graphics2D)g;

		// The user offset and scale are applied first, and the fit-to-page scale is then applied
		// on top of them.
		g2d.scale((float)scalex,(float)scaley);

		//apply printer offset distance to all printed components
		g2d.translate(offsx,offsy);

		//calculate spacing offset of text
		g2d.setFont(axis.getTitleFont(1));
		// The width of the y title is added to the width, and the width of the x title to the
		// height, so the titles fit inside the imageable area.
		int xoffs = SwingUtilities.computeStringWidth(g2d.getFontMetrics(),axis.getTitle(1));
		g2d.setFont(axis.getTitleFont(0));
		int yoffs = SwingUtilities.computeStringWidth(g2d.getFontMetrics(),axis.getTitle(0));

		//calculate the scaling factors
		double sx = (pageFormat.getImageableWidth()/(getWidth()+xoffs));
        // For example, an imageable width of 500 with a canvas width of 400 and xoffs of 100 gives
        // sx=1.0.
        double sy = pageFormat.getImageableHeight()/(getHeight()+yoffs);

        //translate the image by the text offset to be within the page bounds
        g2d.translate(pageFormat.getImageableX()+(xoffs*sx),pageFormat.getImageableY()+(yoffs*sy));
        g2d.scale((float)sx,(float)sy);

		render(g2d);
		return Printable.PAGE_EXISTS;
	}

}
