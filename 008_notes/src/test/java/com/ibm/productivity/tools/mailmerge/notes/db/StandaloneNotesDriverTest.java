/*
 * Starts the same program under the standalone product and with NotesDriverTest's database text,
 * so the driver takes its local API path, and checks how that path differs. There, views give only
 * the contact columns, forms take column lists and WHERE, and an unknown name raises SQLException.
 * NotesPlatform.start and stop bracket the class, as in NotesDriverTest.
 */
package com.ibm.productivity.tools.mailmerge.notes.db;

import static com.ibm.productivity.tools.mailmerge.notes.db.NotesPlatform.rows;
import static com.ibm.productivity.tools.mailmerge.notes.db.NotesPlatform.table;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.star.sdbc.SQLException;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The same driver under the standalone product's branding: it then works through the local
 * lotus.notes API (StandaloneNotesDBDelegate and StandaloneQueryService), where views are read
 * with the contact columns and only forms answer column lists and conditions.
 */
public class StandaloneNotesDriverTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		NotesPlatform.start("com.ibm.productivity.tools.standalone.branding", "productivitytools", NotesDriverTest.DATABASE);
	}

	@AfterClass
	public static void stopProgram() throws Exception {
		NotesPlatform.stop();
	}

	@Test
	public void aViewIsReadWithTheContactColumnsOnly() throws Exception {
		List<String[]> rows = rows("SELECT * FROM \"Work People\"");
		assertEquals(4, rows.size());
		// The 36 contact columns, with a header row over the three documents; index 3 is Last Name
		// and index 7 is Mail Address, abbreviated as on the embedded path.
		assertEquals(36, rows.get(0).length);
		assertEquals("Last Name|Lee|Brown|Chan", rows.get(0)[3] + "|" + rows.get(1)[3] + "|" + rows.get(2)[3] + "|" + rows.get(3)[3]);
		assertEquals("Ann Lee/Sales/Acme", rows.get(1)[7]);
		// The office learns a view's columns from a query that no row meets: the same columns.
		assertArrayEquals(rows.get(0), rows("SELECT * FROM \"Work People\" WHERE ( 0 = 1 )").get(0));
		// A column list on a view gives no columns at all, which table shows as the empty string.
		assertEquals("", table("SELECT City FROM \"Work People\""));
	}

	@Test
	public void aFormAnswersColumnListsAndConditions() throws Exception {
		// A form's WHERE works as on the embedded path: the Rome document is dropped and the rest
		// keep document order.
		assertEquals("LastName|City\nLee|Paris\nBrown|Berlin\n", table("SELECT LastName, City FROM Person WHERE City <> 'Rome'"));
	}

	@Test
	public void aNameThatIsNeitherViewNorFormIsAnError() throws Exception {
		try {
			table("SELECT * FROM Nowhere");
			fail();
		} catch (SQLException expected) {
			// Unlike the embedded path, which gives an empty result, an unknown table here is an
			// SQLException with this message.
			assertEquals("can not find the table", expected.getMessage());
		}
	}
}
