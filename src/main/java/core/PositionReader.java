package core;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads position results from disk as four parallel float arrays (x, y, z, r).
 */
public class PositionReader {
    public PositionReader() {
    }

    public List loadResults(String file)
    {
            String delim = "\\s,|,\\s|\\s+|,"; // any single whitespace or a comma possibly
            // followed by a whitespace OR a comma
            ArrayList resultsList = new ArrayList();
            int num   = 0;

        try {
            BufferedReader in = null;
            String line = null;
            String [] tokens  = null;

            in = new BufferedReader(new FileReader(file));

            // The first pass only counts non-blank lines so the four arrays can be sized exactly
            // before parsing.
            while( (line = in.readLine()) != null) {
                // A line of only whitespace counts as blank and is not a record.
                line = line.replaceAll("\\s*","");
                if(line.length() > 0)
                    num++;
            }

            float[] x = new float[num]; //array for x positions
            float[] y = new float[num]; //array for y positions
            float[] z = new float[num]; //array for z positions
            float[] r = new float[num]; //array for r values

            in = new BufferedReader(new FileReader(file));
            int i = 0;
            while( (line = in.readLine()) != null) {
                // Leading whitespace would make split return an empty first token, shifting every
                // column by one.
                if(line.length() > 0 && Character.isWhitespace(line.charAt(0))) // check for leading blank
                    line = line.replaceFirst("\\s*","");                        // YES: strip it
                // A line of only spaces still passes this test, so its split has no tokens and
                // throws.
                if(line.length() > 0)
                {
                    // Each data line needs at least four numeric tokens; fewer throws, and the
                    // catch below then returns an empty or partial list.
                    tokens = line.split(delim);
                    x[i] = Float.parseFloat(tokens[0]);
                    y[i] = Float.parseFloat(tokens[1]);

                    z[i] = Float.parseFloat(tokens[2]);
                    r[i] = Float.parseFloat(tokens[3]);

                    i++;
                }
            }

            // The list order is the contract: index 0 is x, 1 is y, 2 is z, 3 is r.
            resultsList.add(x);               // add the arrays to the return list
            resultsList.add(y);
            resultsList.add(z);
            resultsList.add(r);

            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On any read or parse failure the list holds fewer than four arrays, possibly none.
        return resultsList; // return results list
    }
    /**
     * Removes the interior points of runs of equal y values, keeping the
     * first and last point of each run, and shifts the rest down.
     * @param x float [] the x coordinates
     * @param y float [] the y coordinates
     * @return int the number of points kept
     */
    private int compactify(float[] x, float[] y) {
        boolean seq = false;
        boolean seq2 = false;
        int j = 1;
        // Point 0 is always kept, so j starts at 1; for y = 1,2,2,2,3 the kept points are 1,2,2,3
        // and 4 is returned.
        for(int i=1;i<x.length;i++) {
            if(seq != true) {
                if ( y[i] == y[i-1])
                    seq = true;
                else {
                    // This repeats the test in the branch above with the opposite outcome, so seq2
                    // never changes here.
                    if(y[i] == y[i-1])
                        seq2 = true;
                }
            }
            // When a run ends, its last point is written only if interior points were dropped,
            // since otherwise it was already copied.
            if ( y[i] != y[i-1]) {
                if (seq2 != false) {
                    x[j] = x[i-1];
                    y[j++] = y[i-1];
                }
                seq = false;
                seq2 = false;
            }
            else {
                if(seq == true)
                    seq2 = true;
                seq = true;
            }
            // While seq2 is set the current point is inside a run and is not copied.
            if(seq2 != true) {
                x[j] = x[i];
                y[j++] = y[i];
            }
        }
        return j;
    }
}
