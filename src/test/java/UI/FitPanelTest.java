/*
 * Checks FitPanel as a page in a visible frame. Spectra in several formats are opened through
 * handleOpenFile on the event thread, and the target graph's X values in MeV, its counts and its
 * energy calibration in keV are compared with values traced by hand from each small file. Export
 * tests add a graph, press the panel's Save button and answer its file chooser with
 * MainWindowTest's helpers. They then read each file back with ResultsReader or PhdReader, or walk
 * the PDF and EPS drawing operators with assertDrawsWithin. setUp builds a new panel before every
 * test, so no panel state passes between tests.
 */
package UI;

import static org.junit.Assert.*;

import core.PhdReader;
import core.ResultsReader;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lorvorio.visualization.graphs.Axis;
import org.lorvorio.visualization.graphs.GraphCanvas;
import org.lorvorio.visualization.graphs.XYGraph;

/** The plot page (FitPanel) in a tabbed pane, as the main window holds it: spectra opened into it, plots exported. */
public class FitPanelTest {
    /**
     * Each test gets its own folder, so fixed names such as results.dat can be reused across
     * tests; within one test a name can be created only once, as newFile fails on a file that
     * already exists.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    FitPanel panel;

    @Before
    public void setUp() throws Exception {
        // invokeAndWait holds the test until the frame is built and shown, so panel is set before
        // any test reads it.
        SwingUtilities.invokeAndWait(() -> {
            panel = new FitPanel();
            JTabbedPane pane = new JTabbedPane();
            // Eight tabs with the panel at index 6, the index the main window gives its "Plot &
            // fit" page; the other tabs are empty panels.
            for (int i = 0; i < 8; i++) pane.addTab("" + i, i == 6 ? panel : new JPanel());
            JFrame f = new JFrame();
            f.add(pane);
            f.setSize(1000, 700);
            f.setVisible(true);
        });
    }

    File write(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        Files.writeString(f.toPath(), text);
        return f;
    }

    /**
     * handleOpenFile throws checked exceptions that a Runnable cannot, so they are wrapped;
     * invokeAndWait then reports the failure as an InvocationTargetException and the test fails
     * with it.
     */
    void open(File f) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                panel.handleOpenFile(f);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void opensPhdWithItsCalibration() throws Exception {
        // energy = 10 keV * channel + 990 keV; bin centres 0.995, 1.005, ... MeV
        open(write("t.phd", "BEGIN IMS2.0\n#g_Energy\n 1000.0 1.0 0.1\n 1010.0 2.0 0.1\n 1020.0 3.0 0.1\n"
                + "#g_Spectrum\n4 1030\n1 5 7 9 11\nSTOP\n"));
        // Bin centres lie half a channel below each channel's energy: channel 1 gives 10 + 990 =
        // 1000 keV, less 5 keV, so 0.995 MeV, and each further channel adds 0.01 MeV.
        assertArrayEquals(new double[] {0.995, 1.005, 1.015, 1.025}, panel.target.getX(), 1e-5);
        // The counts are the four values after the leading 1 on the data row; that 1 is not among
        // them.
        assertArrayEquals(new double[] {5, 7, 9, 11}, panel.target.getY(), 0);
        assertEquals(10, panel.targetEcalSlope, 1e-3);
        // Slope and offset come back in keV, fitted to the three #g_Energy pairs, 1000, 1010 and
        // 1020 keV at channels 1, 2 and 3.
        assertEquals(990, panel.targetEcalOffs, 1e-2);
        assertTrue(panel.getPlotFrame().getTitle().endsWith("t.phd"));
    }

    @Test
    public void opensResultsAndSpeFiles() throws Exception {
        open(write("results.dat", "1.0 3\n1.5 4\n2.0 5\n")); // 0.5 MeV = 500 keV a channel
        // A results file gives X in MeV as written; the slope is the step between X values, 0.5
        // MeV, held as 500 keV.
        assertArrayEquals(new double[] {1.0, 1.5, 2.0}, panel.target.getX(), 1e-6);
        assertArrayEquals(new double[] {3, 4, 5}, panel.target.getY(), 0);
        assertEquals(500, panel.targetEcalSlope, 1e-2);
        // SPEReader's fixed calibration: channel c at (10.545455 c + 77.85785) / 1000 MeV
        open(write("t.spe", "$SPEC_ID:\nx\n$DATA:\n0 2\n3 4 5\n"));
        // The three values are the formula at c = 1, 2 and 3: about 88.403 keV gives 0.088403 MeV,
        // and each next channel adds 0.0105455 MeV.
        assertArrayEquals(new double[] {0.0884032, 0.0989486, 0.1094941}, panel.target.getX(), 1e-6);
        assertArrayEquals(new double[] {3, 4, 5}, panel.target.getY(), 0);
        // The slope is SPEReader's fixed value, not one derived from the data.
        assertEquals(10.545455, panel.targetEcalSlope, 1e-3);
    }

    @Test
    public void opensIecPhdWithItsCalibration() throws Exception {
        // IEC branch: channel/energy pairs 1/1000, 2/1010, 3/1020 keV, so energy = 10 keV * channel + 990 keV
        open(write("i.phd", "A004IEC\nA004SPARE\nA004 1.0 1000.0 2.0 1010.0\nA004 3.0 1020.0 0.0 0.0\n"
                + "A004USERDEFINED\nA004 0 0 0 0 0 0\nA004 1 5 7 9 11 13\n"));
        // Five counts follow the leading 1 on the last row, so there are five X values.
        assertEquals(5, panel.target.getX().length);
        // Adjacent X values differ by one 10 keV channel, 0.01 MeV; the 0.01 tolerance on the
        // first value admits a centre half a channel away from channel 1's 1000 keV.
        assertEquals(0.01, panel.target.getX()[1] - panel.target.getX()[0], 1e-5);
        assertEquals(1.0, panel.target.getX()[0], 0.01);
        assertEquals(10, panel.targetEcalSlope, 1e-3);
    }

    @Test
    public void opensSpeWithSectionsAfterTheData() throws Exception {
        // Sections after $DATA must not add to the counts: if $ROI's 0 or $ENER_FIT's pair were
        // read as data, Y would hold more than three values.
        open(write("s.spe", "$SPEC_ID:\nx\n$DATA:\n0 2\n3 4 5\n$ROI:\n0\n$ENER_FIT:\n0.0 1.0\n"));
        assertArrayEquals(new double[] {3, 4, 5}, panel.target.getY(), 0);
    }

    @Test
    public void nonNumericVariationKeepsItsValue() throws Exception {
        // The table is a private field, so it is read through reflection.
        java.lang.reflect.Field f = FitPanel.class.getDeclaredField("variableParamsTable");
        f.setAccessible(true);
        JTable t = (JTable) f.get(panel);
        SwingUtilities.invokeAndWait(() -> {
            panel.setVariableParameters(new JTable(new Object[][] {{new core.Parameter(), "1", "mm"}}, new Object[] {"", "", ""}), "Point");
            // "abc" is typed into column 4 of the row just set and committed with stopCellEditing;
            // the cell must still read 1.0f afterwards.
            t.editCellAt(0, 4);
            ((JTextField) t.getEditorComponent()).setText("abc");
            t.getCellEditor().stopCellEditing();
            assertEquals(1.0f, t.getValueAt(0, 4));
        });
        ParameterRenderer.setVariationAmount(20, true); // the amount typed last, then text that is no number
        ParameterRenderer.amntField.setText("abc");
        // getVariationAmount falls back to the last amount set, 20, when the field's text does not
        // parse; both members are static, so their state outlives this test.
        assertEquals(20f, ParameterRenderer.getVariationAmount(), 0);
    }

    /** Clicks the plot's Save button and answers its file chooser with f. */
    void save(File f) throws Exception {
        // invokeLater rather than invokeAndWait: the click opens a modal chooser, and this thread
        // must stay free to find and answer it while the event thread waits in that dialog.
        AbstractButton save = MainWindowTest.button(panel, "Save");
        SwingUtilities.invokeLater(save::doClick);
        final JFileChooser c = MainWindowTest.showing(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            c.setSelectedFile(f);
            c.approveSelection();
        });
        // An empty task on the event thread runs only after the Save click's handler has returned,
        // so the file is written when save returns.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void exportsGraphPhdSvgAndPdf() throws Exception {
        // The last count, 1005, is the largest Y, and the Y range's maximum field is found below
        // by that text.
        open(write("results.dat", "1.0 3\n1.5 4\n2.0 5\n2.5 1005\n"));
        XYGraph sim = new XYGraph(true);
        sim.setX(new double[] {1.0, 1.5, 2.0, 2.5});
        sim.setY(new double[] {1, 2, 3, 4});
        sim.setTitle("simulated");
        // The saves below write this simulated graph, not the target: the read-back X and Y are
        // its values 1 to 4, not the counts 3, 4, 5, 1005.
        SwingUtilities.invokeAndWait(() -> panel.addGraph(sim, true));
        // Y range: its maximum field shows 1005 as Double.parseDouble reads it, and Enter there applies it
        JTextField yMax = MainWindowTest.find(panel, JTextField.class).stream().filter(f -> f.getText().equals("1005")).findFirst().get();
        SwingUtilities.invokeAndWait(() -> {
            ((AbstractButton) MainWindowTest.tip(panel, "Specify the range of y-axis to display")).doClick();
            yMax.postActionEvent();
        });
        Axis axis = MainWindowTest.find(panel.getPlotFrame(), GraphCanvas.class).get(0).getAxis();
        assertEquals(1005, axis.getMax(Axis.AXIS_Y), 0);

        // The five files exist before saving; the same Save path yields each format, picked by the
        // file's extension, as the read-backs show.
        File graph = tmp.newFile("s.graph"), phd = tmp.newFile("s.phd"), svg = tmp.newFile("p.svg"), pdf = tmp.newFile("p.pdf"),
                eps = tmp.newFile("p.eps");
        save(graph);
        List l = new ResultsReader().loadResults(graph.getPath());
        // ResultsReader returns a list of float arrays, X first, then Y.
        assertArrayEquals(new float[] {1.0f, 1.5f, 2.0f, 2.5f}, (float[]) l.get(0), 1e-6f);
        assertArrayEquals(new float[] {1, 2, 3, 4}, (float[]) l.get(1), 0);
        save(phd);
        l = new PhdReader().read(phd.getPath());
        assertArrayEquals(new float[] {1.0f, 1.5f, 2.0f, 2.5f}, (float[]) l.get(0), 1e-4f);
        assertArrayEquals(new float[] {1, 2, 3, 4}, (float[]) l.get(1), 0);
        save(svg);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // An SVG may name an external DTD in its DOCTYPE; this parser feature stops that DTD from
        // being loaded while the file is parsed.
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        assertEquals("svg", dbf.newDocumentBuilder().parse(svg).getDocumentElement().getNodeName());
        save(pdf);
        // the PDF's page content, through its matrices, lies within its page: tick labels and axis titles too
        String s = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
        assertTrue(s.startsWith("%PDF-") && s.trim().endsWith("%%EOF"));
        // The page size is read from the MediaBox, written with four decimals; its width and
        // height bound every drawn point.
        Matcher box = Pattern.compile("/MediaBox \\[0.0000 0.0000 ([\\d.]+) ([\\d.]+)\\]").matcher(s);
        assertTrue(box.find());
        // Only the page's content is walked: the text from the stream keyword after /Contents up
        // to endstream.
        String page = s.substring(s.indexOf("stream", s.indexOf("/Contents")), s.indexOf("endstream"));
        // For the PDF, fills are not checked; only that every point stays on the page.
        assertDrawsWithin(page, new Rectangle2D.Double(0, 0, Double.parseDouble(box.group(1)), Double.parseDouble(box.group(2))), false);
        save(eps);
        // an EPS with its bounding box, every point within the plot's size, and no opaque black fill under the axes
        String e = Files.readString(eps.toPath(), StandardCharsets.ISO_8859_1);
        assertTrue(e.startsWith("%!PS-Adobe-3.0 EPSF-3.0") && e.contains("\n%%BoundingBox: "));
        // The EPS states its plot size on a "width height setsize" line.
        Matcher size = Pattern.compile("\n(\\d+) (\\d+) setsize").matcher(e);
        assertTrue(size.find());
        // Only the drawing after %%EndSetup is walked; the box reaches one unit past the plot size
        // on every side, so a point up to 1 unit outside still passes, and opaque makes a black
        // fill over the centre fail.
        assertDrawsWithin(e.substring(e.indexOf("%%EndSetup")),
                new Rectangle2D.Double(-1, -1, Integer.parseInt(size.group(1)) + 2, Integer.parseInt(size.group(2)) + 2), true);
    }

    @Test
    public void printsPixelPlacedLinesAtThePrintScale() throws Exception {
        // a line annotation placed in pixels, printed at twice the size, lands at twice its place
        BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            GraphCanvas c = MainWindowTest.find(panel.getPlotFrame(), GraphCanvas.class).get(0);
            c.addAnnotation(Color.red);
            // A line in pixel coordinates from (100, 100) to (300, 100), drawn in the red set just
            // before.
            c.addAnnotation(new int[] {100, 100, 300, 100});
            // Scale 2 in both directions and no offset, so the line should print from (200, 200)
            // to (600, 200).
            c.setPrintOffsetScale(0, 0, 2, 2);
            c.print(img.createGraphics(), new PageFormat(), 0);
        });
        int red = 0;
        // Counts pure red pixels along row 200 from x 200 to 599: a full line gives 400, and more
        // than 300 are required, leaving room at its ends.
        for (int x = 200; x < 600; x++)
            if ((img.getRGB(x, 200) & 0xffffff) == 0xff0000) red++;
        assertTrue("red pixels on the printed line: " + red, red > 300);
    }

    /** Walks PostScript or PDF page content: each point drawn, through the matrices in force, lies in page; if opaque, no black fill covers its centre. */
    static void assertDrawsWithin(String content, Rectangle2D page, boolean opaque) {
        // m is the current transformation, starting at identity; the operators below change it.
        AffineTransform m = new AffineTransform();
        Deque<AffineTransform> saved = new ArrayDeque<>();
        boolean black = false;
        Rectangle2D path = null;
        for (String line : content.split("\n")) {
            // Brackets become spaces, so an array such as [a b c d e f] splits into plain number
            // tokens.
            String[] t = line.replaceAll("[\\[\\]]", " ").trim().split(" +");
            // Only tokens that look like plain decimals count as operands; operator names and
            // numbers with exponents are dropped.
            double[] v = Arrays.stream(t).filter(x -> x.matches("-?[\\d.]+")).mapToDouble(Double::parseDouble).toArray();
            // The last token of a line is taken as its operator, so content is read one operator
            // per line; lines with other operators are passed over.
            switch (t[t.length - 1]) {
                // A copy is pushed because concatenate changes m itself; pushing m would let later
                // operators alter the saved state too.
                case "q": saved.push(new AffineTransform(m)); break;
                // A Q with nothing saved throws NoSuchElementException from pop.
                case "Q": m = saved.pop(); break;
                // The six operands a b c d e f fill AffineTransform's flat matrix in that order,
                // and concatenate applies them before the matrix in force, as cm and concat do.
                case "concat": case "cm": m.concatenate(new AffineTransform(v)); break;
                case "setmatrix": m = new AffineTransform(v); break;
                // Black when the three colour operands sum to 0.
                case "RG": black = v[0] + v[1] + v[2] == 0; break;
                // path is the bounding box of the current path's points, reset by newpath.
                case "newpath": path = null; break;
                // Fails only when opaque is asked for, the colour is black and the path's box
                // covers the page centre.
                case "f": assertFalse(opaque && black && path != null && path.contains(page.getCenterX(), page.getCenterY())); break;
                // Operands come in x, y pairs, one for m and l and three for c; each pair goes
                // through m and must land within page.
                case "m": case "l": case "c":
                    for (int i = 0; i < v.length; i += 2) {
                        Point2D p = m.transform(new Point2D.Double(v[i], v[i + 1]), null);
                        assertTrue(line, page.contains(p));
                        // The first point starts a zero-size box that later points extend.
                        if (path == null) path = new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
                        path.add(p);
                    }
            }
        }
    }
}
