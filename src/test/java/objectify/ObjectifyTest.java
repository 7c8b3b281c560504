/*
 * Reads text into a Hashtable of Parameter objects through Objectify templates, writes them back
 * through the same template, and checks the values that result. Templates name fields by line and
 * comma; directives starting with # drive loops and per-line reads. Parameters are looked up by
 * field name.
 */
package objectify;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A text file read into parameters through a template, written back and read again. */
public class ObjectifyTest {
	@Rule public TemporaryFolder dir = new TemporaryFolder();

	@Test public void readsAndWritesThroughTemplate() throws Exception {
		// The first template line maps three comma-separated values to r, step and size, and the
		// second line maps one value to n.
		String template = "r,step,size\nn\n";
		File in = dir.newFile("in.txt");
		Files.writeString(in.toPath(), "10.0,0.1,2.0   ! radius\n42\n");
		Hashtable params = Objectify.read(template, in.getPath());
		assertEquals("0.1", ((Parameter) params.get("step")).getValue());
		assertEquals("42", ((Parameter) params.get("n")).getValue());

		((Parameter) params.get("size")).setValue("3.5");
		File out = new File(dir.getRoot(), "out.txt");
		Objectify.write(template, out.getPath(), params);
		Hashtable back = Objectify.read(template, out.getPath());
		assertEquals("10.0", ((Parameter) back.get("r")).getValue());
		assertEquals("3.5", ((Parameter) back.get("size")).getValue());
		assertEquals("42", ((Parameter) back.get("n")).getValue());
	}

	/**
	 * The timeout makes a loop that never ends at end of data fail instead of hanging.
	 */
	@Test(timeout = 10000) public void loopsStopWhenDataEnds() {
		Hashtable params = new Hashtable();
		params.put("n", new Parameter("n", Integer.valueOf(0), null));
		// Each template reads n first. The checks look at the last value, which is stored under
		// "x+1".
		Objectify.read("n\n#nrx;\n", new StringReader("3\n1\n2\n"), params, true);
		assertEquals("2", ((Parameter) params.get("x+1")).getValue());
		Objectify.read("n\n#n{\nx\ny};\n", new StringReader("2\n4\n5\n6\n"), params, true);
		assertEquals("6", ((Parameter) params.get("x+1")).getValue());
		Objectify.read("n\n#nrx,?n=2:y:z;\n", new StringReader("2\n5,6\n7,8\n"), params, true); // a conditional in the body
		assertEquals("7", ((Parameter) params.get("x+1")).getValue());
	}

	@Test public void spacedCommaIsOneSeparator() {
		// Spaces around the commas must not produce empty fields, so b and c get 2 and 3.
		Hashtable params = Objectify.read("a,b,c\n", new StringReader("1 , 2 , 3\n"), new Hashtable(), true);
		assertEquals("2", ((Parameter) params.get("b")).getValue());
		assertEquals("3", ((Parameter) params.get("c")).getValue());
	}

	@Test public void forEachTakesEachLineAndEndsWithItsRead() throws Exception {
		// Each line goes into v in turn, so only the last, "c", remains. A later read through
		// another template must still work.
		Hashtable params = Objectify.read("#ForEach:v;\n", new StringReader("a\nb\nc\n"), new Hashtable(), true);
		assertEquals("c", ((Parameter) params.get("v")).getValue());
		File in = dir.newFile("in.txt");
		Files.writeString(in.toPath(), "10.0,0.1,2.0\n42\n");
		Hashtable back = Objectify.read("r,step,size\nn\n", in.getPath());
		assertEquals("42", ((Parameter) back.get("n")).getValue());
	}
}
