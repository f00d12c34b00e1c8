/*
 * Runs SQL against the Notes database driver inside the fully started program, through
 * NotesPlatform, and compares each result as '|'-joined text. The program is started once for the
 * class under a product that is neither standalone branding, so the driver takes its embedded API
 * path. DATABASE is the file content every test reads: two views, one form and three documents.
 * The tests cover SELECT * and column lists, WHERE comparisons and their combinations, name
 * delimiters, forms read as tables, syntax errors, the table catalog, and sending a memo through
 * the mail service.
 */
package com.ibm.productivity.tools.mailmerge.notes.db;

import static com.ibm.productivity.tools.mailmerge.notes.db.NotesPlatform.connection;
import static com.ibm.productivity.tools.mailmerge.notes.db.NotesPlatform.rows;
import static com.ibm.productivity.tools.mailmerge.notes.db.NotesPlatform.table;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.star.container.XNameAccess;
import com.sun.star.sdbcx.XColumnsSupplier;
import com.sun.star.sdbcx.XTablesSupplier;
import com.sun.star.text.MailMessage;
import com.sun.star.text.XMailSend;
import com.sun.star.uno.UnoRuntime;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * SQL through NotesDriver, NotesConnection and NotesStatement in the running program, under a
 * product other than the two standalone brandings: the driver then works through the lotus.domino
 * API (EmbeddedNotesDBDelegate and the embedded query services), on a database file of the Notes
 * stand-in. Mail goes through the same API (EmbededMailDelegate).
 */
public class NotesDriverTest {
	/**
	 * A bracketed header opens each section: view lines map a column title to a document item,
	 * form lines name items, and document lines give item values. The third document has no
	 * MailAddress item, and the final empty element only ends the text with a newline.
	 */
	static final String DATABASE = String.join("\n",
			"[view My Contacts]", "Name = LastName",
			"[view Work People]", "First Name = FirstName", "Last Name = LastName", "City = City",
			"[form Person]", "FirstName", "LastName", "City", "MailAddress",
			"[document]", "FirstName = Ann", "LastName = Lee", "City = Paris", "MailAddress = CN=Ann Lee/OU=Sales/O=Acme",
			"[document]", "FirstName = Bob", "LastName = Brown", "City = Berlin", "MailAddress = bob@example.com",
			"[document]", "FirstName = Cid", "LastName = Chan", "City = Rome", "");

	@BeforeClass
	public static void startProgram() throws Exception {
		// The program and the connection are shared by all the tests, so no test may change the
		// content of the database file.
		NotesPlatform.start("client.embedding.editors", "product", DATABASE);
	}

	@AfterClass
	public static void stopProgram() throws Exception {
		// The platform thread is not a daemon, so without stop it could keep the test JVM alive;
		// stop also deletes the temporary folder.
		NotesPlatform.stop();
	}

	@Test
	public void selectAllGivesEveryColumnOfTheViewOrTheContactLayout() throws Exception {
		// The view's column titles head the result, not the item names, and the rows come in
		// document order.
		assertEquals("First Name|Last Name|City\nAnn|Lee|Paris\nBob|Brown|Berlin\nCid|Chan|Rome\n",
				table("SELECT * FROM \"Work People\""));

		// The contacts views are read with the contact columns, mail addresses abbreviated.
		List<String[]> contacts = rows("SELECT * FROM \"My Contacts\"");
		// A contacts view yields 36 columns whatever its own definition, so column 1 is First Name
		// and column 7 is Mail Address; the size is 4 because the header row is counted with the
		// three documents.
		assertEquals(36, contacts.get(0).length);
		assertEquals(4, contacts.size());
		assertArrayEquals(new String[] {"First Name", "Ann", "Bob", "Cid"}, column(contacts, 1));
		// The canonical address loses its CN=, OU= and O= labels, a plain address passes
		// unchanged, and the document without the item gives an empty string.
		assertArrayEquals(new String[] {"Mail Address", "Ann Lee/Sales/Acme", "bob@example.com", ""}, column(contacts, 7));
	}

	@Test
	public void columnListPicksColumnsInItsOwnOrder() throws Exception {
		// Columns come out in the order the SELECT lists them, not in the view's order.
		assertEquals("City|First Name\nParis|Ann\nBerlin|Bob\nRome|Cid\n",
				table("SELECT City, \"First Name\" FROM \"Work People\""));
		// Column names match ignoring case; a column the view lacks comes out empty.
		assertEquals("city|Nickname\nParis|\nBerlin|\nRome|\n", table("SELECT city, Nickname FROM \"Work People\""));
		// On a contacts view too, without WHERE.
		assertEquals("Name\nLee\nBrown\nChan\n", table("SELECT Name FROM \"My Contacts\""));
	}

	@Test
	public void whereComparesValuesIgnoringCase() throws Exception {
		// 'rome' matches the stored Rome, so equality ignores case.
		assertEquals("First Name\nCid\n", table("SELECT \"First Name\" FROM \"Work People\" WHERE City = 'rome'"));
		assertEquals("First Name\nAnn\nBob\n", table("SELECT \"First Name\" FROM \"Work People\" WHERE City <> 'Rome'"));
		// < and > compare text: 'Brown' sorts below 'C', while 'Lee' and 'Chan' sort above it,
		// 'Chan' because it is longer than 'C' with the same first letter.
		assertEquals("First Name\nBob\n", table("SELECT \"First Name\" FROM \"Work People\" WHERE \"Last Name\" < 'C'"));
		assertEquals("First Name\nAnn\nCid\n", table("SELECT \"First Name\" FROM \"Work People\" WHERE \"Last Name\" > 'C'"));
		// A condition that no row meets gives the columns and no rows.
		assertEquals("First Name\n", table("SELECT \"First Name\" FROM \"Work People\" WHERE City = 'Oslo'"));
	}

	@Test
	public void andOrAndParenthesesCombineConditions() throws Exception {
		// The Rome row is expected before the Paris row, so rows of an OR come out in the order of
		// the operand that matched them, not in document order.
		assertEquals("First Name\nCid\nAnn\n", table("SELECT \"First Name\" FROM \"Work People\""
				+ " WHERE City = 'Rome' OR (City = 'Paris' AND \"First Name\" = 'Ann')"));
		// Only the Paris and Rome rows pass the OR; 'Lee' > 'D' then keeps the first of them, and
		// 'Chan' drops the other.
		assertEquals("First Name\nAnn\n", table("SELECT \"First Name\" FROM \"Work People\""
				+ " WHERE (City = 'Paris' OR City = 'Rome') AND \"Last Name\" > 'D'"));
		// When the parts of an AND match different rows, the result is the header alone.
		assertEquals("First Name\n", table("SELECT \"First Name\" FROM \"Work People\""
				+ " WHERE City = 'Paris' AND \"First Name\" = 'Bob'"));
	}

	@Test
	public void quotesAndBracketsBothDelimitNames() throws Exception {
		String expected = "Last Name|City\nBrown|Berlin\n";
		assertEquals(expected, table("SELECT \"Last Name\", \"City\" FROM \"Work People\" WHERE \"First Name\" = 'Bob'"));
		// Square brackets work as double quotes do, around column and table names alike.
		assertEquals(expected, table("SELECT [Last Name], [City] FROM [Work People] WHERE [First Name] = 'Bob'"));
	}

	@Test
	public void aNameThatIsNoViewIsReadAsAFormElseGivesNothing() throws Exception {
		// A form's columns are its fields, and its rows every document of the database.
		assertEquals("FirstName|MailAddress\nAnn|CN=Ann Lee/OU=Sales/O=Acme\nBob|bob@example.com\nCid|\n",
				table("SELECT FirstName, MailAddress FROM Person"));
		// A condition on a form item filters the documents just as a condition on a view column
		// does.
		assertEquals("LastName\nBrown\n", table("SELECT LastName FROM Person WHERE MailAddress = 'bob@example.com'"));
		// An unknown name gives a result with no columns, which table turns into the empty string.
		assertEquals("", table("SELECT * FROM Nowhere"));
	}

	@Test
	public void syntaxErrorsAreRefusedNamingWhatWasExpected() throws Exception {
		String[][] cases = {
				{"SELECT City \"Work People\"", "expected token ,"},
				{"SELECT City FROM \"Work People\" WHERE (City = 'Rome'", "expected token )"},
				{"SELECT * FROM \"Work People", "lack of \""},
				{"DELETE FROM Person", "expected token select"}};
		for (String[] sql : cases) {
			try {
				table(sql[0]);
				fail(sql[0]);
			} catch (IllegalArgumentException expected) {
				assertTrue(expected.getMessage(), expected.getMessage().startsWith("Error at line 1 "));
				assertTrue(expected.getMessage(), expected.getMessage().endsWith(sql[1]));
			}
		}
	}

	@Test
	public void catalogListsTheViewsAndTheirItems() throws Exception {
		// The connection also supplies the catalog; its tables are the two views, and the form is
		// not among them.
		XNameAccess tables = UnoRuntime.queryInterface(XTablesSupplier.class, connection).getTables();
		assertArrayEquals(new String[] {"My Contacts", "Work People"}, tables.getElementNames());
		XColumnsSupplier people = UnoRuntime.queryInterface(XColumnsSupplier.class, tables.getByName("Work People"));
		// A view's catalog columns are the document items it reads, not its column titles.
		assertArrayEquals(new String[] {"FirstName", "LastName", "City"}, people.getColumns().getElementNames());
	}

	@Test
	public void mailIsSentAsANotesMemoWithItsAttachment() throws Exception {
		// sent is expected to receive each memo as a folder memo-N holding memo.nsf and the
		// attachments; the three properties point the mail delegate at the data folder, the mail
		// database name and this folder.
		File sent = new File(NotesPlatform.folder, "sent");
		File letter = new File(NotesPlatform.folder, "letter.odt");
		Files.write(letter.toPath(), "Dear Ann".getBytes(StandardCharsets.UTF_8));
		System.setProperty("notes.data.dir", NotesPlatform.folder.getPath());
		System.setProperty("notes.ini.Mailfile", "mail.nsf");
		System.setProperty("notes.mail.dir", sent.getPath());

		// A merge to e-mail starts the mail delegate on the display thread, then the office sends
		// each mail through the mail service.
		Bundle mailMerge = NotesPlatform.bundle("com.ibm.productivity.tools.mailmerge");
		// The delegate's init runs on the display thread before the service's own init; the
		// classes come from the bundle's class loader, so they are the ones the running program
		// uses.
		NotesPlatform.onDisplay(workbench -> {
			Object launcher = mailMerge.loadClass("com.ibm.productivity.tools.mailmerge.sendmail.MailLauncher").getMethod("getLauncher").invoke(null);
			Object delegate = launcher.getClass().getMethod("getMailDelegate").invoke(launcher);
			delegate.getClass().getMethod("init").invoke(delegate);
		});
		// The cast works because com.sun.star.* is boot-delegated, so the bundle and the test
		// share one XMailSend interface.
		XMailSend service = (XMailSend) mailMerge.loadClass("com.ibm.productivity.tools.mailmerge.sendmail.MailSendService")
				.getDeclaredConstructor().newInstance();
		assertTrue(service.init());
		MailMessage message = new MailMessage();
		// Comma-separated recipients are expected to become one SendTo line each in the memo.
		message.Recipient = "ann@example.com,bob@example.com";
		message.Subject = "Invitation";
		// Attachement takes file URLs; the test expects the file copied beside memo.nsf under its
		// own name and listed as an item of that name.
		message.Attachement = new String[] {letter.toURI().toString()};
		assertTrue(service.send(message));
		assertTrue(service.terminate());

		String memo = new String(Files.readAllBytes(new File(sent, "memo-1/memo.nsf").toPath()), StandardCharsets.UTF_8);
		assertTrue(memo, memo.contains("Form = Memo\nSubject = Invitation\n"));
		assertTrue(memo, memo.contains("SendTo = ann@example.com\nSendTo = bob@example.com\n"));
		assertTrue(memo, memo.contains("letter.odt = letter.odt\n"));
		assertEquals("Dear Ann", new String(Files.readAllBytes(new File(sent, "memo-1/letter.odt").toPath()), StandardCharsets.UTF_8));
		// The memo is saved in the mail database too.
		assertTrue(new String(Files.readAllBytes(new File(NotesPlatform.folder, "mail.nsf").toPath()), StandardCharsets.UTF_8)
				.contains("Subject = Invitation\n"));
	}

	/**
	 * Takes one index from every row, the header included, so the first element is the column
	 * title.
	 */
	private static String[] column(List<String[]> rows, int index) {
		String[] column = new String[rows.size()];
		for (int i = 0; i < column.length; i++) {
			column[i] = rows.get(i)[index];
		}
		return column;
	}
}
