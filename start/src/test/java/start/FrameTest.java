/*
 * Starts the program once with the "frame" scenario, with Autosave off, and checks the printed
 * lines for commands, the status line, selected text and the auto-save timer. The shared work
 * folder and lines are set in @BeforeClass. The auto-save, crash and office-exit tests each start
 * the program again in a folder of their own and write their own settings and files first.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The text document's view in the started program (one start for the class, FrameScenario):
 * office commands of actions and the menu items that follow them, the status line, the selected
 * text for other views, and the auto-save timer; crash recovery in a start of its own.
 */
public class FrameTest {

	/**
	 * The work folder is kept so that the timer test can open the document that the scenario saved
	 * there.
	 */
	private static File work;
	private static List<String> seen;

	@BeforeClass
	public static void startTheProgram() throws Exception {
		work = StartTest.work("frame-run");
		// Autosave off: the scenario's timer test takes the core's one auto-save timer.
		autosave(work, false);
		// The path where the scenario's timer saves its document is passed in, and the timer test
		// reads that file back.
		seen = StartTest.start(work, "-Dstart.probe.scenario=frame -Dstart.probe.autosaved=" + new File(work, "autosaved.odt"));
	}

	/** Autosave on or off, every minute (the File Supervision page's settings), in the work folder's workspace. */
	private static void autosave(File work, boolean on) throws Exception {
		// The preference file must exist before the program starts, because the path places it in
		// the workspace's runtime settings folder, where the standalone plug-in's preferences are
		// read.
		File settings = new File(work, "workspace/.metadata/.plugins/org.eclipse.core.runtime/.settings");
		settings.mkdirs();
		// The interval is 1, and on is written as "true" or "false".
		Files.write(new File(settings, "com.ibm.productivity.tools.standalone.prefs").toPath(), ("seditor.autosave=" + on + "\nseditor.interval=1\n").getBytes("UTF-8"));
	}

	/** D5: an action's id maps to its office command, and its menu item follows the command's state. */
	@Test
	public void actionRunsItsOfficeCommandAndItsMenuItemFollowsTheCommandState() {
		// The copy command is off before the action and on after it, so the menu item follows the
		// command's state and not a fixed value.
		assertTrue(seen.toString(), seen.contains("copy before false"));
		assertTrue(seen.toString(), seen.contains("action true"));
		assertTrue(seen.toString(), seen.contains("copy after true"));
	}

	/** D6: page, zoom, modified state and page style, and their changes. */
	@Test
	public void statusLineShowsAndFollowsTheOfficeStatus() {
		// The fields are separated by "|" and are page, zoom, modified mark and page style. The
		// empty third field becomes "*" once the document is changed, and the zoom goes from 100%
		// to 150%.
		assertTrue(seen.toString(), seen.contains("status |Page 1 of 1|100%||Default Page Style|"));
		assertTrue(seen.toString(), seen.contains("status changed |Page 1 of 1|150%|*|Default Page Style|"));
	}

	/** D7: another view reads the selected text, as HTML or plain text. */
	@Test
	public void otherViewsReadTheSelectedText() {
		assertTrue(seen.toString(), seen.contains("selected plain Hello frame"));
		assertTrue(seen.toString(), seen.contains("selected html Hello frame"));
	}

	/** D8: the auto-save manager saves the document on its timer. */
	@Test
	public void autoSaveTimerSavesTheDocument() throws Exception {
		assertTrue(seen.toString(), seen.contains("autosaved true"));
		// The saved file is an OpenDocument zip, and the text is looked for in its content.xml
		// entry.
		try (ZipFile saved = new ZipFile(new File(work, "autosaved.odt"))) {
			assertTrue(new String(saved.getInputStream(saved.getEntry("content.xml")).readAllBytes(), "UTF-8").contains("Hello frame"));
		}
	}

	/**
	 * D8: with Autosave on every minute, a changed text file's copy is written beside the workspace's
	 * settings and the file is not touched; the next start opens a copy left there in a view.
	 */
	@Test
	public void autoSaveWritesACopyThatTheNextStartOpens() throws Exception {
		// This start uses its own folder with Autosave on, so the shared run's settings and files
		// are not touched.
		File autosave = StartTest.work("frame-autosave-run");
		autosave(autosave, true);
		File file = new File(autosave, "auto.txt");
		Files.write(file.toPath(), "one".getBytes("UTF-8"));
		File copy = new File(autosave, "copy.txt");
		List<String> lines = StartTest.start(autosave, "-Dstart.probe.scenario=frame-autosave -Dstart.probe.document=" + file + " -Dstart.probe.copy=" + copy);
		assertTrue(lines.toString(), lines.contains("asked true"));
		assertTrue(lines.toString(), lines.contains("copy left false"));
		// The copy carries the added text behind the text filter's byte order mark, while the
		// original is compared untrimmed and must still be exactly "one".
		assertEquals("\uFEFFone and two", new String(Files.readAllBytes(copy.toPath()), "UTF-8").trim());
		assertEquals("one", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

		// Placing the copy in the standalone plug-in's autosave folder puts it where the next
		// start looks for a left copy. The next start shows its text and then deletes the file.
		File left = new File(autosave, "workspace/.metadata/.plugins/com.ibm.productivity.tools.standalone/autosave/auto.txt");
		Files.copy(copy.toPath(), left.toPath());
		lines = StartTest.start(autosave, "-Dstart.probe.scenario=frame-recovered");
		assertTrue(lines.toString(), lines.contains("recovered one and two"));
		assertTrue(lines.toString(), !left.exists());
	}

	/**
	 * D8: a signal makes the crash manager save the changed document beside a new one, and then ends
	 * the program as the signal asks (128 + SIGHUP's 1).
	 */
	@Test
	public void signalSavesTheDocumentsAndEndsTheProgram() throws Exception {
		File crash = StartTest.work("frame-crash-run");
		File letter = new File(crash, "letter.txt");
		Files.write(letter.toPath(), "Dear reader,".getBytes("UTF-8"));
		// The third argument is the exit code that the start must end with: 129, which is 128 plus
		// SIGHUP's 1.
		List<String> lines = StartTest.start(crash, "-Dstart.probe.scenario=frame-crash -Dstart.probe.document=" + letter, 129);
		assertTrue(lines.toString(), lines.contains("views before signal 2"));
		// The office's text filter starts the file with a byte order mark.
		assertEquals("\uFEFFDear reader, kept", new String(Files.readAllBytes(letter.toPath()), "UTF-8").trim());
	}

	/** D8: when the office engine ends, the views close. */
	@Test
	public void officeExitClosesTheViews() throws Exception {
		File exit = StartTest.work("frame-office-exit-run");
		File letter = new File(exit, "letter.txt");
		Files.write(letter.toPath(), "Dear reader,".getBytes("UTF-8"));
		// Two views are open before the office ends and none remain after it, so closing the
		// office engine closes every view.
		List<String> lines = StartTest.start(exit, "-Dstart.probe.scenario=frame-office-exit -Dstart.probe.document=" + letter);
		assertTrue(lines.toString(), lines.contains("views before office exit 2"));
		assertTrue(lines.toString(), lines.contains("views after office exit 0"));
	}
}
