/*
 * Checks the Preferences dialog in a started program. One start, run with the preferences scenario
 * and a private home folder, serves every test. Each test then looks for the lines the probe
 * wrote, or for the desktop files written under that home. The probe's lines are matched exactly,
 * so a changed wording on the probe side breaks these checks.
 */
package start;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Preferences dialog in the started program: pages read their values from the office
 * configuration, and OK writes the changed ones back (PreferencesScenario). The preload and the file
 * association write into the home folder that the test names (-Duser.home; the build leaves the
 * XDG folder settings out).
 */
public class PreferencesTest {

	/**
	 * Home folder handed to the program as user.home; it lies inside the run folder, so each run
	 * starts from an empty one.
	 */
	private static File home;
	/**
	 * The probe's lines from the single start, shared by all tests of the class.
	 */
	private static List<String> seen;

	@BeforeClass
	public static void start() throws Exception {
		File work = StartTest.work("preferences-run");
		home = new File(work, "home");
		// A desktop with ~/.config takes its autostart entries from ~/.config/autostart.
		new File(home, ".config").mkdirs();
		// The start must exit with 0 and leave a probe report, or this setup fails and every test
		// of the class fails with it.
		seen = StartTest.start(work, "-Dstart.probe.scenario=preferences -Duser.home=" + home);
	}

	/** P1: a document editors page (View) shows the office's value and writes the change, and only it. */
	@Test
	public void documentEditorsPageReadsAndWritesTheOfficeConfiguration() {
		// The whole list is the failure message, so a missing line shows what the probe wrote
		// instead.
		assertTrue(seen.toString(), seen.contains("view shows true"));
		assertTrue(seen.toString(), seen.contains("view written true"));
		assertTrue(seen.toString(), seen.contains("view untouched true"));
		assertTrue(seen.toString(), seen.contains("view reread true"));
	}

	/** P2: the writing aids page opens on the office's spelling options and writes one back. */
	@Test
	public void languagesPageWritesASpellingOption() {
		assertTrue(seen.toString(), seen.contains("aids shows true"));
		assertTrue(seen.toString(), seen.contains("aids written true"));
	}

	/**
	 * P3: the writer's general page writes the measurement unit the office keeps, the basic fonts page
	 * a font from the office's list; the changes page maps its lists to the office's values.
	 */
	@Test
	public void writerPagesWriteTheOfficesValues() {
		assertTrue(seen.toString(), seen.contains("unit written true"));
		assertTrue(seen.toString(), seen.contains("unit reread true"));
		assertTrue(seen.toString(), seen.contains("font written true"));
		assertTrue(seen.toString(), seen.contains("changes written true"));
		// Matched as a whole line, numbers included; any other count fails.
		assertTrue(seen.toString(), seen.contains("changes reread 4 2"));
	}

	/** The appearance entries map onto the office's color entries, past the ones the pages leave out. */
	@Test
	public void colorEntriesMapOntoTheOfficeScheme() {
		assertTrue(seen.toString(), seen.contains("color Spell true"));
		assertTrue(seen.toString(), seen.contains("color CalcGrid true"));
		assertTrue(seen.toString(), seen.contains("color BASICIdentifier true"));
		// Also an exact line, so the reread count must be exactly this number.
		assertTrue(seen.toString(), seen.contains("color reread 5"));
	}

	/** P4: the preload's autostart entries, removed from the document editors page; a file type associated with the writer. */
	@Test
	public void preloadAndFileAssociationWriteTheDesktopFiles() throws Exception {
		// Both preload lines must be present, so starting and then stopping it must each have
		// succeeded.
		assertTrue(seen.toString(), seen.contains("preload started true"));
		assertTrue(seen.toString(), seen.contains("preload stopped true"));
		assertTrue(seen.toString(), seen.contains("types reread true"));
		// The association is checked in the files themselves, read as UTF-8 from below the test's
		// home folder.
		String list = new String(Files.readAllBytes(new File(home, ".config/mimeapps.list").toPath()), "UTF-8");
		// Expects the Word document type mapped to the writer's desktop entry, with the trailing
		// semicolon that ends the list.
		assertTrue(list, list.contains("application/vnd.openxmlformats-officedocument.wordprocessingml.document=productivity-tools-writer.app.desktop;"));
		String entry = new String(Files.readAllBytes(new File(home, ".local/share/applications/productivity-tools-writer.app.desktop").toPath()), "UTF-8");
		// The desktop entry must carry a MimeType key and list the same type, again closed by a
		// semicolon.
		assertTrue(entry, entry.contains("MimeType=") && entry.contains("application/vnd.openxmlformats-officedocument.wordprocessingml.document;"));
	}
}
