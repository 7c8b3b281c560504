/*
 * Reads a spectrum text file into two parallel float arrays, energies and then counts, returned
 * together in a list. read opens the file, drops its first line and passes the reader to readIEC.
 * readIEC moves through phases on marker lines: A004SPARE starts the collection of channel/energy
 * calibration pairs, A004USERDEFINED starts the reading of counts, and a line starting with #
 * stops both. On the first count line the pairs are fitted with lsq to a straight line, which then
 * turns each channel number into an energy. The fitted slope, offset and channel width stay
 * available through the getters after read returns.
 */
package core;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class IECReader extends AbstractReader{

    //Reader specific data
    private int phase = 0;
    private int ENERGY = 1;
    private int SPECTRUM = 2;
    private int TAG = 3;
    private double offs = 0;
    private double slope = 0;

    /**
     * width is one channel's span divided by 1000, so multiplying by 1000 gives back the fitted
     * slope; slope 2 and intercept 10 give width 0.014 - 0.012 = 0.002 and a result of 2.0, up to
     * float rounding.
     */
    public double getChannelWidth(){
        return width * 1000.0;
    }

    double width = 0;

    /**
     * Any exception, including a missing file, is printed and the list is returned as it stands,
     * so callers get either [energy, counts] or an empty list.
     */
    public List read (String filePath)
    {
        List ret = new ArrayList();
        String line = "";
        int ctr = 0;
        float[] energy = null;
        float[] counts = null;
        float x[] = {0,0};
        float y[] = {0,0};
        List xs = new ArrayList();
        List ys = new ArrayList();
        int pt = 0;
        float a = 0;
        float b = 0;
        float w = 0;

        try
        {
            BufferedReader in = new BufferedReader (new FileReader(filePath));
            line = in.readLine();
            readIEC(in, ret);
            in.close();
        }
        catch ( Exception ex)
        {
            ex.printStackTrace();
        }
        return (ret);
    }

    float al = 1;
    float bl = 1;

    /** computes least squares fit (y = mx + b) given the x coordinates
     *
     * of the data points in vector x, the y coordinates in vector y
     *
     * length of vector x must equal length of vector y
     *
     * Outputs: vector coeffs[0] = m, coeffs[1] = b
     */
    public static void lsq(float[] x, float[] y, float[] coeffs) {

        float sumY = 0.0f; // sumY keeps track of sigma (y)

        float sumX = 0.0f; // sumX keeps track of sigma (x)

        float sumXsq = 0.0f; // SumXsq keeps track of sigma (x*x)

        float sumXY = 0.0f; // sumXY keeps track of sigma(x*y)

        float Xm = 0.0f; // mean of x

        float Ym = 0.0f; // mean of y


        // n comes from x alone, so y must hold at least as many values and coeffs at least two.
        int n = x.length;

        for (int i = 0; i < n; i++) {

            sumX += x[i];

            sumY += y[i];

            sumXsq += (x[i] * x[i]);

            sumXY += (x[i] * y[i]);

        }

        Xm = sumX / n;

        Ym = sumY / n;

        // The shared denominator equals the sum of (x - mean)^2, so it is zero for a single point
        // or equal x values; float division then gives infinity or NaN instead of throwing.
        // Example: x = {1, 2}, y = {3, 5} give sums 3, 8, 5, 13 and means 1.5 and 4, so m = (13 -
        // 12) / (5 - 4.5) = 2 and b = (20 - 19.5) / 0.5 = 1.
        coeffs[0] = (sumXY - n * Xm * Ym) / (sumXsq - n * Xm * Xm); // this is m

        coeffs[1] = (Ym * sumXsq - Xm * sumXY) / (sumXsq - n * Xm * Xm); // this is b

    }

    /**
     * ret is filled only after the whole file has parsed; a short or non-numeric token throws, is
     * printed, and leaves ret untouched.
     */
    private void readIEC(BufferedReader in, List ret)
    {
        int ctr = 0;
        float[] energy = null;
        float[] counts = null;
        float x[] = {0,0};
        float y[] = {0,0};
        ArrayList xs = new ArrayList();
        ArrayList ys = new ArrayList();
        ArrayList energies = new ArrayList();
        ArrayList countList = new ArrayList();
        int pt = 0;
        float a = 0;
        float b = 0;
        float ba = 10.545455f;//backup
        float bb = 77.85785f;
        float w = 0;
        String line = "";
        int e_lines = 0;

        try
        {
            while ( (line = in.readLine ()) != null)
            {
                int len = line.length();
                if(len>0){
                    if(Character.isWhitespace(line.charAt(0)))
                        line = line.replaceFirst("\\s+","");
                }
                // Whitespace runs become commas so every line splits on ','; the leading run is
                // removed first so it does not yield an empty first token.
                line = line.replaceAll("\\s+",",");

                if ( len > 0){

                    // At most eight calibration lines are read, each holding two channel/energy
                    // pairs in tokens 1-2 and 3-4; a pair with channel 0 is not collected and sets
                    // the phase to TAG, which ends calibration after this line.
                    if ( phase == ENERGY && pt < 8){

                        String[] tok = line.split(",");

                    //specific to format of channel/energy
                    if (pt<2){
                        x[pt]=Float.parseFloat(tok[1]);
                        y[pt]=Float.parseFloat(tok[2]);
                    }
                    Float xff = new Float(Float.parseFloat(tok[1]));
                    Float yff = new Float(Float.parseFloat(tok[2]));
                    if( xff.floatValue() != 0)
                    {
                        xs.add(xff);
                        ys.add(yff);
                    } else {
                        phase = TAG;
                    }
                    xff = new Float(Float.parseFloat(tok[3]));
                    yff = new Float(Float.parseFloat(tok[4]));
                    if ( xff.floatValue() != 0)
                    {
                        xs.add(xff);
                        ys.add(yff);
                    } else {
                        phase = TAG;
                    }




                    // This two-point estimate uses the first pair of the first two lines; the fit
                    // at the first count line overwrites a, b and w.
                    if ( ++pt == 2){
                        a = (y[1]-y[0])/(x[1]-x[0]);
                        b = y[0]-a* x[0];
                        float w1 = 1.0f/a;
                        float w2 = 2.0f/a;
                        w = (w2+b)/1000.0f - (w1+b)/1000.0f;

                    }
                 }

                    if ( phase == SPECTRUM)
                    {

                        String[] tok = line.split(",");

                        //on the first line, fit the calibration from the collected points
                        if ( ctr == 0)
                        {
                            // The first spectrum-phase line only triggers the fit and sets ctr to
                            // 1; its tokens are not read as counts. With no pairs or a single
                            // pair, lsq returns NaN or infinity and the fallback below is used; an
                            // exact zero coefficient also counts as failed.
                            float[] xt = new float[xs.size()];
                            float[] yt = new float[xs.size()];
                            for ( int i = 0; i < xs.size(); i++)
                            {
                                xt[i] = ((Float) xs.get(i)).floatValue();
                                yt[i] = ((Float) ys.get(i)).floatValue();
                            }
                            float[] coeffs = new float[2];
                            // Channels are passed as x and energies as y, so the fit gives
                            // energy = a*channel + b.
                            lsq(xt,yt,coeffs);
                            a = coeffs[0];
                            b = coeffs[1];

                            boolean backup = false;

                            if (a==0f||Float.isInfinite(a)||Float.isNaN(a)){
                                a = ba;
                                backup = true;
                            }
                            if (b==0f||Float.isInfinite(b)||Float.isNaN(b)){
                                b = bb;
                                backup = true;
                            }

                            if (backup)
                                Main.warnUser("No energy calibration, using default!");

                            slope = (double)a;
                            offs = (double)b;

                            // w equals a/1000, the span of one channel in output units, found as
                            // the energy difference of channels 2 and 1.
                            float w1 = 1*a;
                            float w2 = 2*a;
                            w = (w2+b)/1000.0f - (w1+b)/1000.0f;

                            width = w;

                            ctr++;
                        } else
                            
                        {
                            // Tokens 0 and 1 are skipped and tokens 2 onward are counts. ctr is
                            // the channel of the line's first count and grows by five per line. On
                            // the first count line, token 2 is channel 1; with a = 2 and b = 10
                            // its energy is 12/1000 + 0.001 = 0.013, since w/2 shifts each energy
                            // half a channel up.
                            for ( int i = 1; i < tok.length-1; i++)
                            {
                                int ind = i+ctr-2;
                                float channel = ind+1;
                                energies.add(new Float( (channel*a + b)/1000.0f + w/2 ));
                                float c = Float.parseFloat(tok[i+1]);
                                // Counts above 3300000 are stored as 0, so the channel keeps its
                                // place in both lists.
                                if(c>3300000)
                                {
                                    c=0;
                                }
                                countList.add(new Float(c));
                            }

                            ctr += 5;
                        }
                    }

                    // Markers are checked after the line is handled, so the new phase applies only
                    // from the next line.
                    if (line.startsWith("A004SPARE")){
                        phase = ENERGY;
                    } else if (line.startsWith("A004USERDEFINED")){
                        phase = SPECTRUM;
                    } else if (line.startsWith("#"))
                    {
                        phase = TAG;
                    }

                }
            }


            energy = new float[energies.size()];
            counts = new float[energy.length];

            for ( int i = 0; i<counts.length;i++)
            {
                counts[i] = ((Float)countList.get(i)).floatValue();
                energy[i] = ((Float)energies.get(i)).floatValue();
            }

            ret.add(energy);
            ret.add(counts);
        } catch ( Exception ex)
        {
            ex.printStackTrace();
        }
    }


    public double getEnergyOffset() {
        return offs;
    }

    public double getEnergySlope() {
        return slope;
    }


}
