package core;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Loads files that contain parallel x/y data for histograms</p>
 * <pre>
 * <li> IF THERE ARE TWO COLUMNS: they are read as [ x, y ].
 *
 * <li> OTHERWISE: x is read from the first column and y from the third.
 *
 * <li> blank lines are ignored
 *
 * </pre>
 */
public class ResultsReader {
    public ResultsReader() {
    }

    /**
     * Reads a histogram file and returns a list containing 2 float arrays of data
     * @param file path of the file to read
     * @return List [x array, y array]
     */
    public List loadResults(String file) {
            String delim = "\\s,|,\\s|\\s+|,"; // any single whitespace or a comma possibly
            // followed by a whitespace OR a comma
            ArrayList resultsList = new ArrayList();
            int num   = 0;              //number of records
            float last = 0;
        try {
            BufferedReader in = null;
            String line = null;
            String [] tokens  = null;
            in = new BufferedReader(new FileReader(file));
            // First pass counts non-blank lines so both arrays can be sized before parsing.
            while( (line = in.readLine()) != null) {            //read to count the records
                line = line.replaceAll("\\s*","");              // strip whitespace
                if(line.length() > 0)                           // did we find data?
                    num++;                                      // increment the count
            }
            // The arrays have exactly num slots; every counted line must parse or a later index
            // goes out of range.
            float[] bins = new float[num]; //array for histogram bins
            float[] counts = new float[num]; //array for histogram counts

            in = new BufferedReader(new FileReader(file));      // do it all over again
            int i = 0;
            while( (line = in.readLine()) != null) {
                // Stripping leading whitespace keeps split from producing an empty first token
                // that would shift the columns.
                if(line.length() > 0 && Character.isWhitespace(line.charAt(0))) // check for leading blank
                    line = line.replaceFirst("\\s*","");                        // YES: strip it
                if(line.length() > 0)                            // anything left????
                {                                                // YES: lets get some data
                    tokens = line.split(delim);                  // split the line into parts at the whitespace
                    // Only exactly two tokens selects the [x, y] layout; one token, or three or
                    // more, takes the third column and needs at least three.
                    if (tokens.length ==  2) {                   // we have two file format
                        bins[i] = Float.parseFloat(tokens[0]);   // read the x data
                        counts[i] = Float.parseFloat(tokens[1]); // read the y data
                        i++;                                     // in with them into the arrays
                    } else {                                     // else take x from the first and y from the third column
                        bins[i] = Float.parseFloat(tokens[0]);   // read the X
                        counts[i] = Float.parseFloat(tokens[2]); // read the Y
                        i++;                                     // in with them into the arrays
                    }
                }
            }

            // Index 0 holds the x values and index 1 the y values; callers must read them in this
            // order.
            resultsList.add(bins);                    // add the X array to return list
            resultsList.add(counts);
            in.close();                               // close the reader
        } catch (Exception e) {
            // Any failure is printed and swallowed, so the list may be empty and callers must
            // check its size.
            e.printStackTrace();
        }

        return resultsList; // return results list
    }
    /**
     * compactify : removes the interior bins of runs with the same Y value, keeping the first and last bin of each run, and shifts the others to fill the vacancy
     * @param bins float[]
     * @param counts float[]
     * @return int the number of bins
     */
    private int compactify(float[] bins, float[] counts) {
        boolean seq = false;
        boolean seq2 = false;
        int j = 1;
        // Bin 0 is always kept, so j starts at 1; counts 5,7,7,7,9 keep 5,7,7,9 and return 4.
        for(int i = 1; i<bins.length; i++) {
            if(seq != true) {
                if ( counts[i] == counts[i-1])
                    seq = true;
                else {
                    // Same condition as the if above, so this branch can never set seq2.
                    if(counts[i] == counts[i-1])
                        seq2 = true;
                }
            }
            // On the change of value, the last bin of a run that lost interior bins is written
            // before the new bin.
            if ( counts[i] != counts[i-1]) {
                if (seq2 != false) {
                    bins[j] = bins[i-1];
                    counts[j] = counts[i-1];
                    j++;
               }
                seq = false;
                seq2 = false;
            }
            else {
                if(seq == true)
                    seq2 = true;
                seq = true;
            }
            // Bins strictly inside a run are skipped; all others are shifted down to slot j.
            if(seq2 != true) {
               bins[j] = bins[i];
               counts[j] = counts[i];
               j++;
            }
        }
        return j;
    }
}
