/*
 * Shades each pixel as a gray level from an environment image. It combines the view vector (pixel
 * x, y and depth z) with the surface normal into a direction vector. It turns that vector into two
 * angles and then into a texel position, and averages that texel's first three bands. The result,
 * clamped to 0..1 and scaled to 0..255, goes to fb with full alpha.
 */
package UI;

import java.awt.image.BufferedImage;

import org.lorvorio.visualization.polygonal.RenderingPipeline;
import org.lorvorio.visualization.polygonal.Shader;
import org.lorvorio.visualization.polygonal.util.PolyUtils;

public class MetalShader extends Shader{
	double[] darray={0,0,0,255};
	BufferedImage envMap;
	RenderingPipeline renderingPipeline;
	public MetalShader(BufferedImage envMap,RenderingPipeline rp){
		this.envMap=envMap;
		this.renderingPipeline=rp;
	}
	public void shade(int x,int y,double[] data,boolean isEdge){
		
		double z=data[0];
		// eye, normal and reflection are shared scratch arrays overwritten on every call; data[0]
		// holds depth and data[2..4] the normal.
		eye[0]=x;eye[1]=y;eye[2]=z;PolyUtils.normalize(eye);
		normal[0]=data[2];normal[1]=data[3];normal[2]=data[4];
		double i=readEnvMap();
		if (i<0) i=0;
		if (i>1) i=1;
		darray[0]=(i*255);
		darray[1]=(i*255);
		darray[2]=(i*255);
		
		
		
		fb.set(x,y,z,darray);
		
	}
	int counter=0;
	double angle=0;
	private double readEnvMap(){
		double ret=0;
		angle+=0.001;
	     counter++;
		reflect(eye,normal);
		// The angles come from the ratio of the first two components and the arc cosine of the
		// third.
		double theta=Math.atan(reflection[1]/reflection[0]);
		double rho=Math.acos(reflection[2]);
	
		
		double cx=Math.cos(rho)*Math.sin(theta);
		double cy=Math.sin(rho)*Math.sin(theta);
				
		int w=envMap.getWidth()-1;
		int h=envMap.getHeight()-1;
		// With a 256-wide map w is 255, so abs(cx)=0.5 gives column 127; abs(cx)=1 wraps to 0, and
		// the map must be at least 2 pixels wide and tall.
		int x=(int)(Math.abs(cx)*w)%w;
		int y=(int)(Math.abs(cy)*h)%h;
	
		if (x>w) x=w;
		if (y>h) y=h;
		
		if (x<0) x=0;
		if (y<0) y=0;			
		
		// average of the first three bands, scaled to 0..1
		ret=envMap.getRaster().getSampleDouble(x,y,0);
		ret+=envMap.getRaster().getSampleDouble(x,y,1);
		ret+=envMap.getRaster().getSampleDouble(x,y,2);
		ret/=3;
		ret/=255;
		return ret;
	}
	double[] reflection={0,0,0};
	double[] eye={0,0,0};
	double[] normal={1,0,0};
	double[] point={0,0,0};
	private void reflect(double[] v,double[] n){
		// Computes the cross product v × n into reflection.
		reflection[0]=v[1]*n[2]-n[1]*v[2];
		reflection[1]=v[2]*n[0]-n[2]*v[0];
		reflection[2]=v[0]*n[1]-n[0]*v[1];
	}
}
