/*
 * Parses an SPE text spectrum line by line; lines starting with "$" switch the phase field, and
 * only the block after "$DATA:" yields values. Each count is paired with an energy from a fixed
 * linear calibration and gathered in one alternating list, which is then split into parallel
 * [energy, counts] float arrays. The phase field is not reset at the start of read, so it carries
 * into the next read on the same instance.
 */
package core;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads an SPE file and returns an array of calibrated energy channels
 * and the associated spectrum data in the same position in a parallel array.
 */
public class SPEReader {
    private int phase = 0;
    private int ENERGY = 1;
    private int SPECTRUM = 2;
    private int ID = 3;
    private int DATE = 4;
    public double getChannelWidth() { return width * 1000; }
    double width = 0;
    public SPEReader() {
    }
    /**
     *
     * @param filePath String
     * @return List [channel energy array, spectrum array]
     */
    public List read(String filePath) {
        ArrayList ret  = new ArrayList();
        String line    = "";
        int ctr        = 0;
        float[] energy = null;
        float[] counts = null;
        float[] x      = new float[] {0.0F, 0.0F};
        float[] y      = new float[] {1.0F, 1.0F};
        float s = 1;
        int pt  = 0;
        int speLine = 0;
        // energy = (channel * a + b) / 1000, with channel counted from 1 across all data lines;
        // channel 1 gives about 0.0884.
        float a = 10.545455f;
        float b = 77.85785f;
        int index = 0;
        int i = 0;
        int lineNum = 0;
        int len = 0;
        ArrayList list = new ArrayList();
        try {
            BufferedReader in = null;
            in = new BufferedReader(new FileReader(filePath));
            while( (line = in.readLine()) != null) {
                lineNum++;
                System.out.println("LINE"+ lineNum + " :" + line);
                len = line.length();
                if(len > 0 && Character.isWhitespace(line.charAt(0)))      // check for leading blank
                    line = line.replaceFirst("\\s+","");                   // YES: strip it
                // Leading whitespace is stripped first so the split below gets no empty first
                // token.
                line = line.replaceAll("\\s+",",");             // replace all whitespace with commas

                // len was taken before stripping, so a whitespace-only line passes this test;
                // inside the data block its empty token makes parseInt throw.
                if(len > 0) {
                    if(phase == ENERGY) {
                        String[] tok = line.split(",");
                        x[pt] = Float.parseFloat(tok[1]);
                        y[pt] = Float.parseFloat(tok[2]);
                        phase = 0;
                    }
                    if(phase == SPECTRUM && line.startsWith("$"))
                        phase = 0;
                    if(phase == SPECTRUM) {
                        // The line right after "$DATA:" (speLine 0) is skipped.
                        if(speLine > 0) {
                            String[] tok = line.split(",");
                            for(i=0;i<tok.length;i++) {
                                float channel = index + 1;
                                float e = (channel * a + b)/1000f;
                                float c = (float)Integer.parseInt(tok[i]);
                                index++;
                                list.add(new Float(e));
                                list.add(new Float(c));
                            }
                        }
                        speLine++;
                    }
                }
                // Markers are checked after the line is handled, so a "$DATA:" line is never read
                // as counts.
                if(line.startsWith("$SPECID:"))
                    phase = ID;
                if(line.startsWith("$DATE_MEA:"))
                    phase = DATE;
                if(line.startsWith("$DATA:"))
                    phase = SPECTRUM;
            }
            // The list alternates energy and count, so half its size is the channel count.
            energy = new float[list.size()/2];
            counts = new float[energy.length];
            Iterator iter = list.iterator();
            i = 0;
            while(iter.hasNext()) {
                energy[i] = ((Float)iter.next()).floatValue();
                counts[i++] = ((Float)iter.next()).floatValue();
            }
            System.out.println("Parsed " + energy.length + " channels");
            ret.add(energy);
            ret.add(counts);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }
}
