package core;

import java.io.FileWriter;

public class TextWriter {

	public TextWriter() {}

	/** Writes text to the file, after its old contents if append is true. */
	public void writeText(String file, String text, boolean append) {
		try {
			// With append false the file's old contents are replaced.
			FileWriter out = new FileWriter(file, append);
			out.write(text);
			out.close();
		} catch(Exception e) {e.printStackTrace(); Main.warnUser("Could not write "+file+":\n"+e.getMessage());}
	}

}
