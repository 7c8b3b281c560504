/*
 * Builds a rendering pipeline with a frame buffer, scan converter, one light and fixed projection
 * and viewing transforms. It then replays lists of shaders and vertex/data pairs through that
 * pipeline into an image, and draws text and line annotations over a Graphics by projecting 3D
 * points with the same transforms. Both list readers tell items apart only by runtime type, so
 * item order must match their loops.
 */
package org.lorvorio.visualization.polygonal.util;

import org.lorvorio.visualization.polygonal.FrameBuffer;
import org.lorvorio.visualization.polygonal.RenderingPipeline;
import org.lorvorio.visualization.polygonal.ScanConverter;
import org.lorvorio.visualization.polygonal.Shader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class Utils3D {

  /**
   * numdatas sets the per-vertex data count for the scan converter; vrp and fp feed the viewing
   * transform with z as up, and a non-null lp replaces the default light.
   */
  public static RenderingPipeline getRenderingPipeline(int numdatas, int w, int h, Shader shader, double[] vrp, double[] fp, double[] lp){
		RenderingPipeline p = new RenderingPipeline();
		FrameBuffer fb = new FrameBuffer(w,h);
		ScanConverter sc = new ScanConverter(w,h,numdatas);

		ArrayList lightList = new ArrayList();
   	double[] light = new double[]{0,100,100,1};
   	if(lp==null)
			lightList.add(light);
		else
			lightList.add(lp);

		p.setShader(shader);
		p.setLights(lightList);
		p.setFrameBuffer(fb);
		p.setScanConverter(sc);
		
	  double[][] Tp=PolyUtils.getProjectionTransform(4,1000, Math.toRadians(90),1);
		p.setProjectionTransform(Tp);
	
    double[][] Tv =  new double[4][4];
		
		double[] up = new double[]{0,0,1};

		PolyUtils.getViewingTransform(vrp, fp, up,Tv);

		p.setViewingTransform(Tv);
		
		return p;
		
	}

	/** Renders retained triangles*/
	public static BufferedImage renderRetained(RenderingPipeline p, List bin){
		FrameBuffer fb = p.getFrameBuffer();
		fb.clear();

		int n = bin.size();
		int i = 0;
		// A Shader item switches the shader for the items after it; any other item is a vertex
		// list that must be followed directly by its data list, so i advances twice.
		while(i<n){
			Object o = bin.get(i++);
			if(o instanceof org.lorvorio.visualization.polygonal.Shader){
				p.setShader((Shader)o);
			}else{
				List v = (List)o;
				List d = (List)bin.get(i++);
				p.setVertices(v);
				p.setVertexData(d);
				p.render();
			}
		}

		return fb.getImage();
	}
	



	/** Draws annotations */
	public static void renderAnnotations(List annotations, Graphics g, RenderingPipeline rp){
		Graphics2D g2d = (Graphics2D)g;
		g.setColor(Color.blue);
		double[][] Tv = rp.getViewingTransform();
		double[][] Tp = rp.getProjectionTransform();


		double[] loct=new double[]{0,0,0,0};
		double[] loct2=new double[]{0,0,0,0};
		double[] loct3=new double[]{0,0,0,0};
		int w = rp.getFrameBuffer().getWidth();
		int h = rp.getFrameBuffer().getHeight();			
		int ox = w/2;
		int oy = h/2;
		
		int i = 0;
		while(i<annotations.size()){
			Object o = annotations.get(i++);
			if(o instanceof String){
				String s = (String)o;
				Object oloc = annotations.get(i++);
				if(oloc instanceof double[]){
					double[] loc = (double[])oloc; 
					PolyUtils.matMult4(loc,Tv,loct2);
					PolyUtils.matMult4(loct2,Tp,loct);
					// Scales projected x and y by the frame size, divides by w, then moves the
					// origin to the frame centre; y is flipped when drawing, since screen y grows
					// downward.
					loct[0]*=w;
					loct[1]*=h;
					loct[0]/=loct[3];
					loct[1]/=loct[3];
					loct[0]+=ox;
					loct[1]+=oy;
					
					g.drawString(s,(int)loct[0],h-(int)loct[1]);										
				}else{
					// Non-array locations are int screen positions, drawn as given without
					// projection or flipping.
					int[] loc = (int[]) oloc;
					g.drawString(s,loc[0],loc[1]);										
				}
			}else if(o instanceof Image){
				int[] loc = (int[])annotations.get(i++);
				//TODO draw it
			}else if(o instanceof Color){
				g2d.setColor((Color)o);
			}else{
				// Any other item is a 3D line start whose end is the next item; both points are
				// projected and flipped like the labels.
				double[] begin = (double[]) o;
				double[] end = (double[]) annotations.get(i++);
				
				PolyUtils.matMult4(begin,Tv,loct3);
				PolyUtils.matMult4(loct3,Tp,loct);

				PolyUtils.matMult4(end,Tv,loct3);
				PolyUtils.matMult4(loct3,Tp,loct2);
				
				

				loct[0]*=w;
				loct[1]*=h;
				loct[0]/=loct[3];
				loct[1]/=loct[3];
				loct[0]+=ox;
				loct[1]+=oy;

				loct2[0]*=w;
				loct2[1]*=h;
				loct2[0]/=loct2[3];
				loct2[1]/=loct2[3];
				loct2[0]+=ox;
				loct2[1]+=oy;
				
				g.drawLine((int)loct[0],h-(int)loct[1],(int)loct2[0],h-(int)loct2[1]);										
			}
		}					
	}
}
