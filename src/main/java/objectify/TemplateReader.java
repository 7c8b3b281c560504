/*
 * Reads a text template into a list of lines, each a list of keys for ObjectifyWriter. Lines are
 * stripped of whitespace and '!' comments and split at commas. Plain tokens are kept as they are.
 * A '?' or '#' token and everything up to a token ending in ';' is kept as one joined key, and a
 * block opened by a line ending in '{' is joined across lines.
 */
package objectify;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class TemplateReader {
  private static boolean debug = false;

  public List loadTemplate(Reader r) {
    String line = null;

    ArrayList template = new ArrayList();
    String delim = "\\s,|,\\s|\\s+|,"; //whitespace + leading commas, trailing commas, intermedios
    String cond = "=|<|>|:" ;
    try {
      String[] tokens = null;
      Parameter param;
      param = null;
      BufferedReader in = new BufferedReader(r);

        boolean compound = false;
        boolean compoundFirst = false;
        String cat = "";

        while( (line = in.readLine()) != null) {
            // Indented comment lines pass this test but become empty after strip and are skipped
            // on the next check.
            if(line.length() == 0 || line.charAt(0) == '!' || line.charAt(0) == '\n') continue; /* skip comment lines */
            line = strip(line);
            if(line.length() == 0) continue;
            // Inside a compound block cat keeps the text of earlier lines.
            if(!compound)
                cat = "";
            if(line.endsWith("{")) {/* enter compound param expansion */
                compound = true;
                compoundFirst = true;
            }
            tokens = tokens(line, delim);
            if(tokens.length > 0) {
                ArrayList temp = new ArrayList();
                for(int i = 0; i < tokens.length; i++) {
                    // Each token must be non-empty: an empty one, as from 'a,,b', throws, and
                    // loading then returns null.
                    if(!(tokens[i].charAt(0) == '?') && !(tokens[i].charAt(0) == '#') && !compound) {
                            temp.add(tokens[i]);//save name
                    } else {
                        if(!compound)
                            cat = "";
                        boolean stop = false;
                        // Joins the rest of the line with commas, stopping after a token ending in
                        // ';', and moves i past the tokens taken.
                        for(int t = i; t < tokens.length && !stop; t++) {
                            cat += tokens[t];
                            if(cat.charAt(cat.length() - 1) == ';') {
                                stop = true;
                            }
                            /* dont put trailing commas for the last param */
                            if(!(t == tokens.length - 1) && !stop)
                                cat += ",";
                            i = t;
                        }
                        if(stop) {
                            /* strip ';' char for control conditional test */
                            if(cat.endsWith(";"))
                                temp.add(cat.substring(0, cat.length() - 1));
                            else
                                temp.add(cat);
                            
							compound = false;
                        } else {
                            /* mark the end of a compound line */
                            if(!compoundFirst) {
                                // A compound line without ';' ends with a '\' marker, which
                                // handleLoop turns into a line break: lines '#N{', 'a,b' and 'd;'
                                // give the single key '#N{\,a,b,\,d'.
                                cat += ",\\,";
                            } else {
                                cat += "\\,";
                            }
                            compoundFirst = false;
                        }
                        if(compound)
                            System.out.println("Part of compound.");
                    } //end wrapping
                } //end for
                // Lines inside a compound block add nothing; the block is added once, with its
                // closing line.
                if(!compound)
                    template.add(temp);//add
            } //end if
        } //end while
        
        in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
    return template;
  }

  /**
   * Returns null when the file cannot be opened or read.
   */
  public List loadTemplate(String templatePath) {
    ArrayList template = null;
    try {
      final Reader r = new FileReader(templatePath);
      return loadTemplate( r);
    } 
    catch (Exception e) {
      e.printStackTrace();
      return template;
    }
  }

  private static void setParamValueFloat(Parameter p, String value) {
    p.setValue(new Float(value));
  }

  private static String[] tokens(String string, String delim) {
    String[] tokens = null;
    
    //Remove spaces at line begin
    if(Character.isWhitespace(string.charAt(0)))
      string= string.replaceFirst("\\s+", "");
    
    //Remove comments
    string= string.replaceFirst("!.*", "");

    if (debug)System.out.println(string);

    tokens = string.split(delim); //get  param settings & template literal seq

    return tokens;
  }

    /**
     * Removes every whitespace character, not only at the ends, and everything from the first '!'.
     */
    private static String strip(String s) {    
        /* strip -> remove all whitespaces & comments */
            s = s.replaceAll("\\s+|!.*|", "");
        return s;
    }
}
