/*
 * Shades each pixel in a grey that darkens with depth, averaged with a second input, and writes
 * black pixels directly above and below it at depth 1000.
 */
package UI;

import org.lorvorio.visualization.polygonal.Shader;

public class ToonShader extends Shader {

    double darray[] = {0,0,0,255d};
    double ldarray[] = null;

    boolean first;
    int lastY=0,lastX=0;
    double lastZ=0;

    /**
     * Creates a new instance of ToonShader
     */
    public ToonShader() {
    }

    public void shade(int x, int y, double[] data, boolean isEdge) {
        double z=data[0];
        // Example: z = 200 and data[1] = 0.6 give (0.8 + 0.6) / 2 = 0.7, so grey 178.5.
        double i = 1-(Math.abs(data[0]))/1000;
        i = (i+data[1])/2;

        if(i<0) i=0; else if(i>1) i=1;

        darray[0] = i*255;
        darray[1] = i*255;
        darray[2] = i*255;
        fb.set(x, y, z, darray);

        // frame
        darray[0] = 0;
        darray[1] = 0;
        darray[2] = 0;
        fb.set(x, y-1, 1000d, darray);
        fb.set(x, y+1, 1000d, darray);
        lastY=y;lastX=x;lastZ=z;
    }
}
