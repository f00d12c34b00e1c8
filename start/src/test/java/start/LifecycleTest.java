/*
 * Starts the program once with the "lifecycle" scenario while another handle holds a lock on one
 * of its files. It then checks the printed lines and the files that the program saved. The
 * @BeforeClass method creates the files folder, the locked file and a private temp folder. The
 * tests check the printed lines and open the saved documents through the text helper.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HexFormat;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The documents' life in the started program (LifecycleScenario): new documents, new from
 * template and envelope, opening, saving, closing, and the shutdown. One start for all.
 */
public class LifecycleTest {

	/**
	 * The folder that holds every file the scenario opens and saves, and that the tests read back.
	 */
	private static File files;
	private static List<String> seen;

	@BeforeClass
	public static void start() throws Exception {
		File work = StartTest.work("lifecycle-run");
		files = new File(work, "files");
		files.mkdirs();
		// Another program holds a lock on this file while the program runs.
		File locked = new File(files, "locked.odt");
		// The file is written before it is locked because the scenario must find it in order to be
		// refused.
		Files.write(locked.toPath(), "locked".getBytes());
		// The recent files leave out files in the temp folder, which the work folder may be in.
		File temp = new File(work, "temp");
		temp.mkdirs();
		// The lock is held for the whole start, because the try releases it only after start
		// returns. Every open of this file during the run therefore meets a lock.
		try (FileChannel channel = FileChannel.open(locked.toPath(), StandardOpenOption.WRITE); FileLock lock = channel.lock()) {
			// Setting java.io.tmpdir to a subfolder means the files folder is never under the
			// program's temp folder, so its files stay in the recent list.
			seen = StartTest.start(work, "-Dstart.probe.scenario=lifecycle -Dstart.probe.files=" + files + " -Djava.io.tmpdir=" + temp);
		}
	}

	/**
	 * D1: the launcher items and the office's request each open a view on a new text document,
	 * spreadsheet or presentation.
	 */
	@Test
	public void newDocuments() {
		assertTrue(seen.toString(), seen.contains("d1 launcher true"));
		assertTrue(seen.toString(), seen.contains("d1 launcher spreadsheet true New Spreadsheet - Spreadsheet"));
		assertTrue(seen.toString(), seen.contains("d1 launcher presentation true New Presentation - Presentation"));
		assertTrue(seen.toString(), seen.contains("d1 office true 1"));
	}

	/**
	 * D2: a new document and a new spreadsheet from a template, and a new envelope with the
	 * office's envelope dialog.
	 */
	@Test
	public void templateAndEnvelope() {
		assertTrue(seen.toString(), seen.contains("d2 template true true"));
		assertTrue(seen.toString(), seen.contains("d2 template spreadsheet true"));
		assertTrue(seen.toString(), seen.contains("d2 envelope true Envelope"));
	}

	/**
	 * D3: a file opens once, from the open action, the recent files, a URL item and the office;
	 * an unknown format and a locked file are refused with a message.
	 */
	@Test
	public void openFiles() {
		assertTrue(seen.toString(), seen.contains("d3 open Dear reader"));
		assertTrue(seen.toString(), seen.contains("d3 again true true"));
		assertTrue(seen.toString(), seen.contains("d3 recent Dear reader"));
		assertTrue(seen.toString(), seen.contains("d3 url Second letter"));
		// An unknown format is refused with the shown message, and the true that follows is part
		// of the line the scenario prints.
		assertTrue(seen.toString(), seen.contains("d3 unsupported This file format is not supported. true"));
		assertTrue(seen.toString(), seen.contains("d3 locked The file is in use by another program. Open it read-only? true"));
		assertTrue(seen.toString(), seen.contains("d3 toplevel Third letter 1"));
	}

	/**
	 * D4: Save, Save As, Save As of an opened text file as OpenDocument, Export as PDF, Close that
	 * asks before it drops the changes, and the office's Save, SaveAs and Close.
	 */
	@Test
	public void saveAndClose() throws Exception {
		assertTrue(seen.toString(), seen.contains("d4 dirty true"));
		assertTrue(seen.toString(), seen.contains("d4 saved true"));
		assertTrue(seen.toString(), seen.contains("d4 saveas true copy - Document"));
		assertTrue(seen.toString(), seen.contains("d4 saveas text true"));
		assertTrue(seen.toString(), seen.contains("d4 saveas ods true"));
		assertTrue(seen.toString(), seen.contains("d4 open ods Crates stock - Spreadsheet"));
		assertTrue(seen.toString(), seen.contains("d4 saveas xls true"));
		// Close asks with this text before it drops the changes.
		assertTrue(seen.toString(), seen.contains("d4 close The document has been modified. Save the changes? true"));
		assertTrue(seen.toString(), seen.contains("d4 toplevel 1 1 1 true"));
		assertEquals("Dear reader and more", text("letter.odt"));
		assertEquals("Dear reader and more", text("copy.odt"));
		// In a zip, the first entry's local header has 30 fixed bytes and is followed by its name.
		// So "mimetype" and then the stored media type must start at offset 30.
		assertTrue(new String(Files.readAllBytes(new File(files, "pack.odt").toPath()), "ISO-8859-1").startsWith("mimetypeapplication/vnd.oasis.opendocument.text", 30));
		// Paragraphs run together because the helper strips the tags without adding separators.
		assertEquals("First lineSecond line", text("pack.odt"));
		// A PDF file begins with the bytes "%PDF".
		assertEquals("%PDF", new String(Files.readAllBytes(new File(files, "letter.pdf").toPath()), "ISO-8859-1").substring(0, 4));
		// An Excel 97 file is an OLE2 compound file.
		assertEquals("d0cf11e0", HexFormat.of().formatHex(Files.readAllBytes(new File(files, "stock.xls").toPath()), 0, 4));
		assertEquals("Third letter from the office", text("third.odt"));
		assertEquals("Third letter from the office", text("fourth.odt"));
	}

	/** S2: the shutdown closes the views, without an error, and ends the office that showed them. */
	@Test
	public void shutdown() {
		assertTrue(seen.toString(), seen.contains("s2 views closed true []"));
		assertTrue(seen.toString(), seen.contains("s2 office ended true"));
	}

	/** The text of an OpenDocument text file. */
	private static String text(String name) throws Exception {
		try (ZipFile zip = new ZipFile(new File(files, name))) {
			String content = new String(zip.getInputStream(zip.getEntry("content.xml")).readAllBytes(), "UTF-8");
			return content.substring(content.indexOf("<office:text>")).replaceAll("<[^>]*>", "");
		}
	}
}
