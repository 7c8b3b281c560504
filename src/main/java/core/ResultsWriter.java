/*
 * Writes two parallel double arrays from a list to a text file, with one tab-separated line per x
 * entry.
 */
package core;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.List;

public class ResultsWriter {
    public ResultsWriter() {
    }
  public void writeResults(String path,List res) {
    try {
      BufferedWriter out = new BufferedWriter(new FileWriter(path));

      double [] x = (double [])res.get(0);
      double [] y = (double [])res.get(1);
      // This is half the gap between the second and third x values, so x needs at least three
      // entries; x = {0, 1, 2} gives w = 0.5 and a first line of 0.0, 0.5, y[0].
      double w = (x[2]-x[1])/2.0;
      // Each line holds start, start plus w, and the y value.
      for(int i=0;i<x.length;i++)
      {
        String str ="\t"+x[i]+"\t"+(x[i]+w)+"\t"+y[i]+"\n";
        out.write(str);
      }
      if (out != null) {
        out.flush();
        out.close();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
  }

  }
}
