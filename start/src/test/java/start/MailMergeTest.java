/*
 * Starts the program once with the "mailmerge" scenario on a CSV recipient list and a Notes
 * database description. The @BeforeClass method writes the CSV, the database file, a Notes program
 * folder and the install settings. The tests check the printed lines, the merged documents in the
 * out folder, the memos under the workspace and the rewritten install settings.
 */
package start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Mail merge in the started program (MailMergeScenario), on a recipient list that the test
 * writes: the merged files that the office saved are read back here.
 */
public class MailMergeTest {

	/**
	 * The work folder is kept for the memo folder and the install settings that the tests read
	 * after the run.
	 */
	private static File work;
	private static File out;
	private static List<String> seen;

	@BeforeClass
	public static void mergeInTheProgram() throws Exception {
		work = StartTest.work("mailmerge-run");
		out = new File(work, "out");
		File data = new File(work, "people.csv");
		File notes = new File(work, "notes");
		File nsf = new File(work, "people.nsf");
		// The header row names the fields, and three records follow, each with an address for the
		// e-mail tests.
		Files.write(data.toPath(), "FirstName,LastName,City,Email\nAnn,Lee,Paris,ann@example.com\nBob,Brown,Berlin,bob@example.com\nCid,Chan,Rome,cid@example.com\n"
				.getBytes(StandardCharsets.UTF_8));
		// The database file has two views and one document; the first view names the LastName
		// field "Name".
		Files.write(nsf.toPath(), "[view My Contacts]\nName = LastName\n[view Work People]\nCity = City\n[document]\nFirstName = Ann\nLastName = Lee\n"
				.getBytes(StandardCharsets.UTF_8));
		// Notes program folders, as the preference page recognizes one: the start's, the Notes
		// program folder stand-in (with the Notes C API stand-in that the build put there), named
		// in the platform's install settings, and the one that the page is given.
		notes.mkdirs();
		// These two empty files mark the folder the way the preference page recognizes a Notes
		// program folder.
		new File(notes, "notes").createNewFile();
		new File(notes, "libnoteswc.so").createNewFile();
		new File(work, "configuration").mkdirs();
		// "\\:" in the source becomes "\:" in the file, which Properties reads as ":". The value
		// therefore starts with a path separator, and the test at the end checks what the page
		// appends to it.
		Files.write(new File(work, "configuration/rcpinstall.properties").toPath(),
				("library.path.append=\\:" + new File(StartTest.ROOT, "stubs/notes") + "/\n").getBytes(StandardCharsets.UTF_8));
		seen = StartTest.start(work, "-Dstart.probe.scenario=mailmerge -Dstart.probe.data=" + data + " -Dstart.probe.out=" + out
				+ " -Dstart.probe.notes=" + notes + " -Dstart.probe.nsf=" + nsf);
	}

	@Test
	public void toolsMenuItemOpensTheSidebar() {
		assertTrue(seen.toString(), seen.contains("mailmerge item true"));
		assertTrue(seen.toString(), seen.contains("sidebar true"));
	}

	@Test
	public void recipientListFieldsAreListedAndInserted() {
		assertTrue(seen.toString(), seen.contains("fields <FirstName>,<LastName>,<City>,<Email>"));
		assertTrue(seen.toString(), seen.contains("inserted FirstName<FirstName>"));
	}

	@Test
	public void notesDatabaseGivesTheFieldsOfItsContactsView() {
		// If the line is missing, orElse leaves an empty field list and the count check fails with
		// that line instead of throwing.
		String line = seen.stream().filter(seenLine -> seenLine.startsWith("notes fields ")).findFirst().orElse("notes fields ");
		List<String> fields = Arrays.asList(line.substring("notes fields ".length()).split(","));
		// Each of the 36 fields has its own name (the office named the columns that it could not
		// learn Expression1).
		assertEquals(line, 36, new HashSet<>(fields).size());
		assertEquals(line, "<First Name>", fields.get(1));
	}

	@Test
	public void fieldOfAnotherNameIsMarkedAndMatched() {
		// The field whose name differs is shown as "(Name)" until it is matched to LastName.
		assertTrue(seen.toString(), seen.contains("unmatched FirstName<FirstName>,Name<(Name)>"));
		assertTrue(seen.toString(), seen.contains("matched FirstName<FirstName>,LastName<LastName>"));
	}

	@Test
	public void previewListsChecksAndStepsThroughTheRecipients() {
		assertTrue(seen.toString(), seen.contains("rows 3"));
		assertTrue(seen.toString(), seen.contains("deselected []"));
		assertTrue(seen.toString(), seen.contains("selected [1, 2, 3]"));
		assertTrue(seen.toString(), seen.contains("excluded [1, 3]"));
	}

	@Test
	public void finishSavesPrintsAndHandsTheMailSettingsToTheOffice() throws IOException {
		// One file per checked recipient, named after the column; then the second one alone.
		String[] records = new File(out, "records").list();
		// File.list gives no fixed order, so the names are sorted before the array comparison.
		Arrays.sort(records);
		// Only Lee (the first record) and Chan (the third) are saved, and Bob's file is absent.
		assertArrayEquals(new String[] { "Chan.odt", "Lee.odt" }, records);
		assertTrue(text(new File(out, "records/Lee.odt")).contains("AnnLee"));
		// The single folder is expected to hold just one file, the third recipient's letter.
		String single = text(new File(out, "single").listFiles()[0]);
		assertTrue(single, single.contains("CidChan"));
		assertFalse(single, single.contains("Ann"));
		// Save, save and print ran through the office's merge.
		assertTrue(seen.toString(), seen.contains("merged 2 2 1"));
		assertTrue(seen.toString(), seen.contains("mail Email [boss@example.com] Invitation letter"));
	}

	@Test
	public void sendEmailLeavesANotesMemoPerCheckedRecipientWithItsLetter() throws IOException {
		// Under the standalone product, through the Notes C API: Bob is excluded.
		assertTrue(seen.toString(), seen.contains("mailed 3"));
		File mail = new File(work, "workspace/notes/mail");
		String[] memos = mail.list();
		// The sort puts memo-1 before memo-2 so that each memo lines up with its row in the
		// recipient table below.
		Arrays.sort(memos);
		assertArrayEquals(new String[] { "memo-1", "memo-2" }, memos);
		// Each row holds a memo's expected address and the merged name that its letter must
		// contain, in memo order.
		String[][] recipients = { { "ann@example.com", "AnnLee" }, { "cid@example.com", "CidChan" } };
		for (int i = 0; i < memos.length; i++) {
			File memo = new File(mail, memos[i]);
			String note = new String(Files.readAllBytes(new File(memo, "memo.nsf").toPath()), StandardCharsets.UTF_8);
			assertTrue(note, note.contains("SendTo = " + recipients[i][0] + "\n"));
			assertTrue(note, note.contains("CopyTo = boss@example.com\n"));
			// The merged letter, under the attachment name that the dialog was given.
			assertTrue(text(new File(memo, "letter")).contains(recipients[i][1]));
		}
	}

	@Test
	public void officeMailMergeServiceMergesEveryRecord() throws IOException {
		assertTrue(seen.toString(), seen.contains("service merged"));
		String[] files = new File(out, "api").list();
		// The service merges every record, including the one left out of the sidebar's merge, so
		// the three CSV rows give three files.
		assertEquals(Arrays.toString(files), 3, files.length);
	}

	@Test
	public void preferencePageAddsTheNotesFolderToTheLibraryPath() throws IOException {
		// Changing the library path asks for a restart.
		assertTrue(seen.toString(), seen.contains("restart dialog true"));
		Properties install = new Properties();
		try (FileInputStream in = new FileInputStream(new File(work, "configuration/rcpinstall.properties"))) {
			install.load(in);
		}
		// The setting must end with the path separator, the notes folder and a slash.
		assertTrue(install.toString(), install.getProperty("library.path.append").endsWith(":" + new File(work, "notes") + "/"));
	}

	/** The text of an office document, its markup left out. */
	private static String text(File document) throws IOException {
		// Unlike LifecycleTest's helper, this one strips tags from the whole content.xml, so the
		// caller checks with contains.
		try (ZipFile zip = new ZipFile(document)) {
			return new String(zip.getInputStream(zip.getEntry("content.xml")).readAllBytes(), StandardCharsets.UTF_8).replaceAll("<[^>]*>", "");
		}
	}
}
