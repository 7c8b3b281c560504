package core;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class NuclideReader {

	public NuclideReader() {
	}

	public List getNuclides(String path) {

		NuclideHandler nuclideHandler = null;
		try {
			File xmlfile=new File(path);
			// Each parsed nuclide records this absolute path as its library.
			nuclideHandler = new NuclideHandler(xmlfile.getAbsolutePath());
			XMLReader reader = XMLReaderFactory.createXMLReader();
			// do not resolve external entities
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			FileInputStream instream = new FileInputStream(xmlfile);
			reader.setContentHandler(nuclideHandler);
			reader.parse(new InputSource(instream));
			instream.close();
		}catch (Exception ex) {ex.printStackTrace(); }
		// After a parse error, this returns the nuclides completed before the error; a file that
		// can't be opened gives none.
		return nuclideHandler.getNuclides();
	}
}
