/*
 * Parses an XML fitting file with SAX and keeps the attributes of each fitShape element, keyed by
 * its file attribute, and of each fitInterval element, keyed by fitInterval followed by a running
 * count. read fills the table from the set stream, or else from the file at the given path, and
 * getAttributeFor looks values up afterwards. The count is never reset, so a second read continues
 * numbering where the first stopped.
 */
package core;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class FitInputReader extends AbstractReader {
  Hashtable filesToAttribs;

  public FitInputReader()
  {
    filesToAttribs = new Hashtable();
  }

  private Hashtable cloneAtts(Attributes att)
  {
    Hashtable n = new Hashtable();
    // Only the first ten attributes are copied; getLocalName returns null for an index past the
    // end, so those positions are skipped.
    for (int i=0; i<10; i++)
    {
      String atName = att.getLocalName(i);
      String atVal = att.getValue(i);
      if (atName != null)
      n.put(atName, atVal);
    }
    return n;
  }

  int numInterval = 0;
  public void read(String path)
  {
    InputStream instream = null;

    try
    {
      File xmlfile = new File(path);

      XMLReader reader = XMLReaderFactory.createXMLReader();
      // Do not resolve external entities
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

      instream = getInputStream();
      if (instream == null) instream = new FileInputStream(xmlfile);

      reader.setContentHandler(new DefaultHandler() {
        public void startElement(String namespaceURI, String localName,
            String qualifiedName, Attributes atts)
        throws SAXException {
          if (localName.equals("fitShape"))
          {
            int ind = atts.getIndex("file");
            String val = atts.getValue(ind);
            String file = val;
            // A later fitShape naming the same file replaces the earlier attributes.
            filesToAttribs.put(file, cloneAtts(atts));
            System.out.println("Added attribs for file:"+val);
          }
          if (localName.equals("fitInterval"))
          {
            filesToAttribs.put("fitInterval"+numInterval, cloneAtts(atts));
            System.out.println("Added attribs for interval:"+numInterval);
            numInterval++;
          }
        }
      });

      reader.parse(new InputSource(instream));

      instream.close();
    } catch (Exception ex)
    {
      ex.printStackTrace();
      // On a parse or read failure the stream is still closed here.
      try {
        instream.close();
      } catch (Exception ex2){
        ex2.printStackTrace();
      }
    }
  }


  /**
   * Gets the attribute <i>att</i>
   * associated with the file <i>file</i>.
   * I.E., an attribute of a <i>fitShape</i> tag of a XML fitting file.
   * @return null if no such attribute is found. Otherwise, returns the value of the attribute.
   */
  public String getAttributeFor(String file, String att)
  {
    // Interval attributes come back by passing a key such as fitInterval0 as the file.
    Hashtable atts = (Hashtable)filesToAttribs.get(file);
    if (atts == null) return null;
    return (String)atts.get(att);
  }
}
