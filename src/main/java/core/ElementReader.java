package core;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class ElementReader {
  private List elementList;
  /**
   * Reads in the element physical constants from the specified file,
   * and returns a list of the elements.
   * @param file the file containing the lines with the elements.
   * @return List the list of elements.
   */
  public List loadElements(String file)
  {
    // These delim and cond patterns are not used below.
    String delim = "\\s,|,\\s|\\s+|,";
    String cond = "=|<|>|:";
    elementList = new ArrayList();

    try {
    String line;
    String[] tokens = null;

    BufferedReader in = new BufferedReader(new FileReader(file)); // reads the data file
    // Each record is one Z line, then eight coefficient lines, then one skipped line. Whitespace
    // and anything after "!" are removed before parsing.
    while ((line = in.readLine()) != null) {
      // First line on new element, containing proton number
      Element elem = new Element();
      line = line.replaceAll("\\s+|!.*", "");
      if (Main.debug)
        System.out.println("Z:"+line);
      // A fractional Z is cut to an int, so "26.0" becomes 26.
      Float z = new Float(line);
      Integer Z = new Integer((int)z.floatValue());
      elem.setZ(Z);

      // Absorption coefficents
      for (int i = 0; i < 8; i++) {
        line = in.readLine();
        line = line.replaceAll("\\s+|!.*", "");
        if (Main.debug)
          System.out.println("\ta"+i+":"+line);
        Float val = new Float(line);
        elem.setCoefficent(i, val);
      }
      elementList.add(elem);
      // Skip the line following each element's coefficients
      line = in.readLine();
    }
    in.close();
    } catch (Exception e){
      e.printStackTrace();
    }

    return elementList;
  }

}
