/*
 * Parses a fit-result XML file with a SAX reader feeding a new SikaOutputHandler, then serves the
 * results through delegating getters. loadResults must succeed before any getter is called, since
 * before a load or after a failure handler is null and every getter throws NullPointerException.
 */
package core;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class SikaOutputReader {
    SikaOutputHandler handler = null;
    public SikaOutputReader() { }

    public void loadResults(String path)
    {
        try {
            File xmlfile = new File(path);
            XMLReader reader =
                    XMLReaderFactory.createXMLReader();
            // do not resolve external entities or DTDs
            setFeatureQuietly(reader, "http://xml.org/sax/features/external-general-entities", false);
            setFeatureQuietly(reader, "http://xml.org/sax/features/external-parameter-entities", false);
            // This feature name belongs to Apache-based parsers; other parsers reject it, and
            // setFeatureQuietly ignores that rejection.
            setFeatureQuietly(reader, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            FileInputStream instream = new FileInputStream(xmlfile);
            // A fresh handler is made on each call, so results from an earlier load are not mixed
            // into this one.
            handler  = new SikaOutputHandler();
            reader.setContentHandler(handler);
            // If parsing fails the handler is dropped, so no partial results are kept.
            reader.parse(new InputSource(instream));
            instream.close();
        } catch (Exception ex) {
            handler = null;
            ex.printStackTrace();
        }
    }

    /**
     * setFeature throws SAXNotRecognizedException or SAXNotSupportedException for features the
     * parser lacks; swallowing them lets parsing go ahead with that parser's default.
     */
    private static void setFeatureQuietly(XMLReader reader, String feature, boolean value) {
        try {
            reader.setFeature(feature, value);
        } catch (Exception ignored) {
            // feature not supported by this parser
        }
    }

    public double getChiSquared() { return handler.getChiSquared(); }

    public List getMultipliers() { return handler.getMultipliers(); }

    public List getMultiplierUncertainties() { return handler.getMultiplierUncertainties(); }

    public double getSlope() { return handler.getSlope(); }

    public double getOffset() { return handler.getOffset(); }

    public int getNumShapes() { return handler.getNumberOfShapes(); }

    public String getShapeName(int shape) { return handler.getShapeName(shape); }

    public String getShapeFileName(String shapeName) { return handler.getShapeFileName(shapeName); }

    public boolean hasEnergyCalibration() { return handler.hasEnergyCalibration(); }
}
