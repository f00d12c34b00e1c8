/*
 * Tests the in-memory result set built over a named column container and an array of rows. setUp
 * builds two columns (Name VARCHAR, Age INTEGER) and two rows for each test, and a test replaces
 * resultSet when it needs other rows. The tests move the cursor, jump by bookmark, look up columns
 * by name and read metadata, and one listens on the container to see a column removal reach the
 * result set's metadata.
 */
package com.ibm.productivity.tools.mailmerge.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.star.container.ContainerEvent;
import com.sun.star.container.XContainerListener;
import com.sun.star.lang.EventObject;
import com.sun.star.sdbc.DataType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The in-memory result set that the SDBC drivers hand the office: cursor, 1-based columns, names
 * and metadata.
 */
public class DatabaseResultSetTest {

	/**
	 * Kept in a field so a test can change the container after the result set is built; the
	 * removal test expects the result set to see that change.
	 */
	private Container columns;
	private DatabaseResultSet resultSet;

	/**
	 * Values are added in argument order, so value i lands in column i+1: row("Ann", 31) puts
	 * "Ann" under Name and 31 under Age.
	 */
	private static DatabaseRow row(Object... values) {
		DatabaseRow row = new DatabaseRow();
		for (Object value : values) {
			row.addValue(value);
		}
		return row;
	}

	@Before
	public void setUp() throws Exception {
		columns = new Container();
		columns.insertByName("Name", new DatabaseColumn("People", "Name", DataType.VARCHAR));
		columns.insertByName("Age", new DatabaseColumn("People", "Age", DataType.INTEGER));
		// Name is inserted before Age, so Name is column 1 and Age is column 2.
		resultSet = new DatabaseResultSet(columns, new DatabaseRow[] { row("Ann", 31), row("Bob", 42) });
	}

	@Test
	public void cursorWalksTheRowsAndReadsOneBasedColumns() throws Exception {
		// Before the first next() the cursor stands before row 1, and getString gives null there.
		assertNull(resultSet.getString(1));
		assertTrue(resultSet.next());
		assertEquals("Ann", resultSet.getString(1));
		assertEquals(31, resultSet.getInt(2));
		assertTrue(resultSet.next());
		assertTrue(resultSet.isLast());
		assertEquals(2, resultSet.getRow());
		// The Age value 42 is read back as the text "42".
		assertEquals("42", resultSet.getString(2));
		// next() past the last row returns false, and first() still brings the cursor back to row
		// 1.
		assertFalse(resultSet.next());
		assertTrue(resultSet.first());
		assertEquals("Ann", resultSet.getString(1));
	}

	@Test
	public void aNullValueKeepsTheLaterValuesInTheirColumns() throws Exception {
		// A null first value must not shift 27 into column 1; it reads as "", unlike the null read
		// before the first row.
		resultSet = new DatabaseResultSet(columns, new DatabaseRow[] { row(null, 27) });
		assertTrue(resultSet.next());
		assertEquals("", resultSet.getString(1));
		assertEquals(27, resultSet.getInt(2));
	}

	@Test
	public void bookmarksLeadBackToTheMarkedRow() throws Exception {
		// wasNull() is true before any value has been read.
		assertTrue(resultSet.wasNull());
		assertTrue(resultSet.next());
		Object ann = resultSet.getBookmark();
		assertTrue(resultSet.next());
		Object bob = resultSet.getBookmark();
		assertTrue(resultSet.moveToBookmark(ann));
		assertEquals("Ann", resultSet.getString(1));
		assertTrue(resultSet.moveToBookmark(bob));
		assertEquals("Bob", resultSet.getString(1));
		// An offset of 1 from Ann's bookmark lands on Bob, and -1 from Bob's lands on Ann.
		assertTrue(resultSet.moveRelativeToBookmark(ann, 1));
		assertEquals("Bob", resultSet.getString(1));
		assertTrue(resultSet.moveRelativeToBookmark(bob, -1));
		assertEquals("Ann", resultSet.getString(1));
	}

	@Test
	public void columnsAreFoundByNameAndDescribedByTheMetaData() throws Exception {
		assertEquals(2, resultSet.findColumn("Age"));
		// An unknown name gives 0 rather than an exception.
		assertEquals(0, resultSet.findColumn("Town"));
		assertEquals(2, resultSet.getMetaData().getColumnCount());
		assertEquals("Age", resultSet.getMetaData().getColumnName(2));
		assertEquals(DataType.INTEGER, resultSet.getMetaData().getColumnType(2));
	}

	@Test
	public void removingAColumnIsAnnouncedAsARemoval() throws Exception {
		final List<String> heard = new ArrayList<String>();
		columns.addContainerListener(new XContainerListener() {
			public void elementInserted(ContainerEvent event) {
				heard.add("inserted " + event.Accessor);
			}

			public void elementRemoved(ContainerEvent event) {
				heard.add("removed " + event.Accessor);
			}

			public void elementReplaced(ContainerEvent event) {
				heard.add("replaced " + event.Accessor);
			}

			public void disposing(EventObject event) {
			}
		});
		columns.removeByName("Age");
		// Exactly one event is heard, a removal whose Accessor is the column name.
		assertEquals("[removed Age]", heard.toString());
		assertEquals(1, resultSet.getMetaData().getColumnCount());
	}
}
