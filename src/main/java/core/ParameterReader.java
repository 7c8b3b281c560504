/*
 * Parses a parameter XML file with a SAX reader driving a ParamHandler, then exposes the handler's
 * set table and parameter table. loadParameters must run before either getter, and each call
 * builds a fresh handler, so the getters reflect only the latest file.
 */
package core;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * ParameterReader
 *
 */
public class ParameterReader {

	ParamHandler paramHandler = null;

	/**
	 * ParameterReader
	 *
	 * Constructor
	 */
	public ParameterReader() {
	}


	/**
	 * loadParameters
	 *
	 * @param path String
	 */
	public void loadParameters(String path) {
		try {
			File xmlfile = new File(path);
			XMLReader reader = XMLReaderFactory.createXMLReader();
			// do not resolve external entities
			try {
				// A reader that does not support these features throws, which is ignored, and
				// parsing goes on.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException ignored) {
			}

			FileInputStream instream = new FileInputStream(xmlfile);
			paramHandler = new ParamHandler();
			reader.setContentHandler(paramHandler);
			reader.parse(new InputSource(instream));

			instream.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * getParameters
	 *
	 * @return Hashtable
	 */
	 //returns a Hashtable with Views
	public Hashtable getParameters() {
		return paramHandler.getParams();
	}

	public Hashtable getAllParameters() {
		return paramHandler.getAllParams();
	}
}
