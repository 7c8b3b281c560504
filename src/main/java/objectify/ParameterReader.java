/*
 * Parses a parameter XML file with SAX into a ParamHandler, with external entities turned off, and
 * exposes the handler's view and parameter tables.
 */
package objectify;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class ParameterReader {
  ParamHandler paramHandler = null;


  public void loadParameters(String path) {
    try {
      File xmlfile  = new File(path);
      XMLReader reader = XMLReaderFactory.createXMLReader();
      // do not resolve external entities
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      FileInputStream instream = new FileInputStream(xmlfile);
      paramHandler= new ParamHandler();
       reader.setContentHandler(paramHandler);
       reader.parse(new InputSource(instream));
       instream.close();
     }catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public Hashtable getParameters() {
    // Before any load the getters return a new empty table.
    if (paramHandler == null) {
      return new Hashtable();
    }
    return  paramHandler.getParams();
  }
      public Hashtable getAllParameters() {
          if (paramHandler == null) {
              return new Hashtable();
          }
          return paramHandler.getAllParams();
      }


}
