/*
 * Tests the start of core.Main on the files of its run directory, and saving and reading inputs
 * back, all through Main's static state. The tests share that state, so each one first rebuilds it
 * with start, then points Main's paths at temporary files and checks the parameters, notes and
 * nuclides that readInput and saveInput leave behind.
 */
package core;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.Test;

/** The start of core.Main on the shipped run directory (surefire runs this class in a copy of bin/). */
public class MainBinTest {

	/** Main's start sequence, in the constructor's order, without the windows it opens. */
	static void start() throws Exception {
		// Builds a Main through Object's constructor, so none of Main's constructor code runs; the
		// instance only serves as the receiver for the instance read methods.
		Object main = sun.reflect.ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(Main.class, Object.class.getDeclaredConstructor()).newInstance();
		Main.inputPath = "./Input.inp";
		Main.detectorPath = "./Detector.det";
		for (String m : new String[] {"readParameters", "readElements", "readDetectorTemplate", "readDetector",
				"readInputTemplate", "readInput", "readGeometricEfficiencyTemplate"}) {
			Method r = Main.class.getDeclaredMethod(m);
			r.setAccessible(true);
			// readDetector and readInput are static and take a null receiver; the others run on
			// the bare instance, in the order of the array.
			r.invoke(m.equals("readDetector") || m.equals("readInput") ? null : main);
		}
		String lib = Main.getParameter("1030").getStringValue();
		// The parameter's string value has its first and last characters dropped before it is used
		// as a path in the run directory.
		Main.nuclideLibraryPath = "./" + lib.substring(1, lib.length() - 1);
		Main.readNuclides();
	}

	@Test
	public void startReadsTheShippedFiles() throws Exception {
		start();
		for (String set : new String[] {"General", "Source", "Particles", "Layers", "Layer", "LayerElement", "Detector"})
			assertFalse(set, Main.getParamList(set).contains(null));
		assertEquals(23.9f, Main.getParameter("12").getFloatValue(), 0);
		assertEquals(18, Main.getParameter("1802+0+2").getValue());
		assertTrue(Main.getNotes().startsWith("An electroplated Am-241 source"));
		assertEquals("Gold", Main.getElement(79).getName());
		assertEquals(5.48556f, ((Line) ((Nuclide) Main.getNuclides().get(0)).getLines().get(0)).getLineEnergy(), 0);
		assertEquals(8, Main.getGeometricEfficiencyTemplate().size());
	}

	/** The loops of the input template (layers, their elements) and the notes after them, for 0 and 2 layers. */
	@Test
	public void examplesSavedAndReadBackKeepTheirLayersAndNotes() throws Exception {
		start();
		for (int i = 1; i <= 2; i++) {
			Main.inputPath = "../examples/Example" + i + ".inp";
			Main.readInput();
			if (i == 2) Main.getParameter("1804+1+2").setValue(0.5f);
			Main.notes = "Saved " + i + "\nsecond line\n";
			File saved = File.createTempFile("saved", ".inp");
			Main.outputSavePath = saved.getPath();
			Main.saveInput();
			Main.notes = "";
			// Overwrites the value before reading back (2 for the first example, 1 for the
			// second), so the assertion below passes only if the saved file restores 0 or 2.
			Main.getParameter("1008").setValue(3 - i);
			Main.inputPath = saved.getPath();
			Main.readInput();
			saved.delete();
			assertEquals(2 * i - 2, Main.getParameter("1008").getValue());
			// The notes are saved with a trailing newline and must come back with it.
			assertEquals("Saved " + i + "\nsecond line\n", Main.getNotes());
		}
		assertEquals(0.5f, Main.getParameter("1804+1+2").getFloatValue(), 0);
		assertEquals(8, Main.getParameter("1802+1+1").getValue());
	}

	/** A hand-written input read to its end: spaces around its commas, or ending early (in the layer, in its elements, before the distance). */
	@Test
	public void aHandWrittenInputIsReadToItsEnd() throws Exception {
		start();
		String text = new String(Files.readAllBytes(Paths.get("Input.inp")));
		List<String> lines = Arrays.asList(text.split("\n"));
		File in = File.createTempFile("hand", ".inp");
		Main.inputPath = in.getPath();
		// For n from 18 to 21 the file is cut after n lines; at 22 the whole file is written with
		// spaces around its commas and 1.5 changed to 1.6, so parameter 24 reading 1.6 shows that
		// the last input was read through.
		for (int n = 18; n <= 22; n++) {
			Files.write(in.toPath(), n < 22 ? lines.subList(0, n) : Arrays.asList(text.replace("1.0,1.5,5.0 ", "1.0 , 1.6 , 5.0")));
			// The read runs in a daemon thread with a timeout, so a reader that never returns
			// fails the assertion without keeping the JVM alive.
			Thread reader = new Thread(Main::readInput);
			reader.setDaemon(true);
			reader.start();
			reader.join(5000);
			assertFalse("still reading " + n + " lines", reader.isAlive());
		}
		assertEquals(1.6f, Main.getParameter("24").getFloatValue(), 0);
		in.delete();
	}

	@Test
	public void aBadValueIsReportedAsAMalformedInput() throws Exception {
		start();
		File bad = File.createTempFile("bad", ".inp");
		String text = new String(Files.readAllBytes(Paths.get("Input.inp"))).replaceFirst("100000 ", "many   ");
		try (FileWriter w = new FileWriter(bad)) {
			w.write(text);
		}
		Main.inputPath = bad.getPath();
		Thread reader = new Thread(Main::readInput);
		reader.start();
		// The reader blocks on the modal message, so the test finds the showing pane and answers
		// it to let the thread finish.
		JOptionPane pane = UI.MainWindowTest.showing(JOptionPane.class);
		assertEquals("Malformed input file!", pane.getMessage());
		pane.setValue(JOptionPane.OK_OPTION);
		reader.join(5000);
		assertFalse(reader.isAlive());
		bad.delete();
	}
}
