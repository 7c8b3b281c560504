/*
 * Collects fit results from SAX callbacks: startElement reads attributes of fittedShape, slope and
 * offset elements, characters gathers text, and endElement parses that text for chiSquared.
 * Getters expose the fields after parsing; until then chiSquared stays -1 and slope and offset
 * stay 1.
 */
package core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SikaOutputHandler extends DefaultHandler {
    String value;
    private String chiSq = "chiSquared";
    private String fittedShape = "fittedShape";
    String phase;
    double chiSquared = -1.0;
    List multipliers = new ArrayList();
    List multiplierUncs = new ArrayList();
    boolean ecal = false;
    double slope = 1;
    double offset = 1;
    ArrayList shapeNames = new ArrayList();
    Hashtable shapeNamesToFiles = new Hashtable();
    int numShapes = 0;
    public boolean hasEnergyCalibration() { return ecal; }
    public double getSlope() { return slope; }
    public double getOffset() { return offset; }
    public String getShapeName(int shape) { return (String)shapeNames.get(shape); }
    public String getShapeFileName(String shapeName) { return (String)shapeNamesToFiles.get(shapeName); }
    public int getNumberOfShapes() { return numShapes; }
    public SikaOutputHandler() {
    }

    public void startElement(String namespaceURI,
                              String localName,
                              String qualifiedName,
                              Attributes atts)
    throws SAXException {
        // value is cleared at each element start, so only text after the latest opening tag
        // reaches endElement.
        value = "";
        phase = localName;

        if(localName.equals(fittedShape)) {
            // multiplier, multiplierUncertainty, name and file must all be present; a missing one
            // yields null, and either the Double conversion or Hashtable.put then throws.
            int ind = atts.getIndex("multiplier");
            Double mul = new Double(atts.getValue(ind));
            ind = atts.getIndex("multiplierUncertainty");
            Double mulUnc = new Double(atts.getValue(ind));
            multipliers.add(mul);
            multiplierUncs.add(mulUnc);
            ind = atts.getIndex("name");
            String name = atts.getValue(ind);
            // shapeNames keeps shapes in document order, parallel to multipliers; a repeated name
            // adds a second list entry but replaces the earlier file in the map.
            shapeNames.add(name);
            ind = atts.getIndex("file");
            shapeNamesToFiles.put(name, atts.getValue(ind));
            numShapes++;
        }
        if(localName.equals("slope")) {
            // Either element alone marks calibration as present; the other keeps its default of 1.
            ecal = true;
            int ind = atts.getIndex("value");
            slope = Double.parseDouble(atts.getValue(ind));
        }
        if(localName.equals("offset")) {
            ecal = true;
            int ind = atts.getIndex("value");
            offset = Double.parseDouble(atts.getValue(ind));
        }

    }


    public void endDocument() { }


    public void endElement(String namespaceURI, String localName, String qualifiedName)
        throws SAXException {
        if(localName.equals(chiSq)) {
            chiSquared = Double.parseDouble(value);
        }
    }


    public void characters(char[] ch, int start, int length)
        throws SAXException {
        // Single whitespace characters, such as a newline between tags, are dropped; longer text
        // is appended because one text node may arrive in several chunks.
        if((length < 2) && Character.isWhitespace(ch[start]))
            return;
        value += new String(ch, start, length);
    }

    public List getMultipliers() { return multipliers; }

    public List getMultiplierUncertainties() { return multiplierUncs; }

    public double getChiSquared() { return chiSquared; }

}
