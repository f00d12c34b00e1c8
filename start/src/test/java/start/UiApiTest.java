/*
 * Checks the UI plug-in's API through one program start with the uiapi scenario. Setup writes a
 * short text file and names the output folder, the print file and the printer settings the probe
 * should use. The tests then match the probe's lines and read back the files the API wrote. Binary
 * outputs are recognized by their first bytes, text outputs by their full content.
 */
package start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The UI plug-in's API, used inside the started program as another plug-in uses it (the probe's
 * UiApiScenario), on a text file that the test writes; the files that the API writes are read
 * back here. One program start serves every test.
 */
public class UiApiTest {

	/**
	 * Written to letter.txt and expected back in every text output the API writes.
	 */
	private static final String TEXT = "Dear reader,";

	private static File out;
	private static File printed;
	private static List<String> seen;

	@BeforeClass
	public static void start() throws Exception {
		File work = StartTest.work("uiapi-run");
		File document = new File(work, "letter.txt");
		// Written as UTF-8 without a byte order mark; the text outputs below are expected to start
		// with one.
		Files.write(document.toPath(), TEXT.getBytes("UTF-8"));
		out = new File(work, "out");
		out.mkdirs();
		// What the office prints goes into a file, by the printer settings in its user profile (in
		// the workspace's engine folder).
		printed = new File(work, "printed.pdf");
		// Fails here, before any test runs, unless the program exits with 0 and leaves a report.
		seen = StartTest.start(work, "-Dstart.probe.scenario=uiapi -Dstart.probe.document=" + document + " -Dstart.probe.out=" + out
				+ " -Dstart.probe.printed=" + printed + " -Dstart.probe.printers=" + new File(work, "workspace/.sodc/user/user/psprint/psprint.conf"));
	}

	/** U1 as the README's example: a document from a file, saved as Word and exported as PDF. */
	@Test
	public void aDocumentFromAFileIsSavedInOtherFormatsExportedAndPrinted() throws Exception {
		// After a save into a closed stream, the office still answers.
		assertTrue(seen.toString(), seen.contains("file 1 Text false"));
		// Document info: a property of the document's own, which changes the document.
		assertTrue(seen.toString(), seen.contains("info Ann true"));
		// The same four leading bytes are expected of the .doc, .xls and .ppt outputs.
		assertArrayEquals(new byte[] { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0 }, head(new File(out, "letter.doc"), 4));
		assertEquals("%PDF", new String(head(new File(out, "letter.pdf"), 4), "ISO-8859-1"));
		// OpenDocument by the office's filter name: a zip that starts with its mimetype entry.
		assertTrue(new String(head(new File(out, "letter.odt"), 80), "ISO-8859-1").contains("application/vnd.oasis.opendocument.text"));
		assertEquals("%PDF", new String(head(printed, 4), "ISO-8859-1"));
		assertEquals("\uFEFF" + TEXT, read(new File(out, "letter.txt")));
	}

	/** U1 from a type and from a stream; the stream's document is closed without harm to the connection. */
	@Test
	public void documentsFromATypeAndFromAStreamLoadAndSave() throws Exception {
		assertTrue(seen.toString(), seen.contains("type 2"));
		assertArrayEquals(new byte[] { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0 }, head(new File(out, "sheet.xls"), 4));
		assertTrue(seen.toString(), seen.contains("type 3"));
		assertArrayEquals(new byte[] { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0 }, head(new File(out, "slides.ppt"), 4));
		assertTrue(seen.toString(), seen.contains("stream 1 " + TEXT));
		assertEquals("\uFEFF" + TEXT, read(new File(out, "stream.txt")));
	}

	/** U2: the control's commands act on the shown document, and edit mode keeps it saveable. */
	@Test
	public void aControlShowsTheDocumentWithItsCommands() throws Exception {
		// The control's lines follow the cut line in a fixed order: paste at cut + 1, then four
		// more at cut + 2 to cut + 5, since subList excludes its end index.
		int cut = seen.indexOf("cut [] true");
		assertTrue(seen.toString(), cut >= 0);
		assertEquals("paste [" + TEXT + "]", seen.get(cut + 1));
		assertEquals(Arrays.asList("read-only true", "editable true", "browse true false", "control disposed true"),
				seen.subList(cut + 2, cut + 6));
		assertEquals("\uFEFF" + TEXT, read(new File(out, "control.txt")));
		assertEquals("{\\rtf", new String(head(new File(out, "control.rtf"), 5), "ISO-8859-1"));
	}

	/** U2: a viewer tells its modify listeners of a change and its status-line items show the office's state. */
	@Test
	public void aViewerTellsModificationsAndShowsTheStatusLine() {
		// The whole status line is matched, so a different page count, style or zoom fails.
		assertTrue(seen.toString(), seen.contains("modify [modified] status [Page 1 of 1][Default Page Style][100][*][INSRT]"));
	}

	/** U3: the auto-save manager's timer saves the document; the crash manager's listeners hear a crash. */
	@Test
	public void autoSaveAndCrashManagersReachTheirListeners() throws Exception {
		assertTrue(seen.toString(), seen.contains("auto-saved true"));
		// Expects the text with " more" appended, behind the same leading byte order mark.
		assertEquals("\uFEFF" + TEXT + " more", read(new File(out, "auto.txt")));
		assertTrue(seen.toString(), seen.contains("crash [OSM]"));
	}

	/**
	 * Reads the whole file. copyOf pads with zero bytes when the file is shorter than length, so a
	 * short or empty file fails the comparison rather than throwing.
	 */
	private static byte[] head(File file, int length) throws Exception {
		return Arrays.copyOf(Files.readAllBytes(file.toPath()), length);
	}

	private static String read(File file) throws Exception {
		// trim only strips characters up to U+0020. A trailing line break goes while a leading
		// U+FEFF stays, which is why the expectations begin with it.
		return new String(Files.readAllBytes(file.toPath()), "UTF-8").trim();
	}
}
