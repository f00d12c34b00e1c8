package com.ibm.productivity.tools.mailmerge.notes.db;

import com.ibm.productivity.tools.mailmerge.api.DatabaseMetaData;
import com.ibm.productivity.tools.mailmerge.notes.util.NotesDBUtil;
import com.sun.star.sdbc.SQLException;
import com.sun.star.sdbc.XResultSet;

/**
 * Perform all metadata-related actions like select tables (views) or column
 * 
 */
public class NotesDatabaseMetaData extends DatabaseMetaData {
	private NotesConnection connection = null;
	/**
	 * The views result set is fetched once and cached. Later getTables calls rewind it instead of
	 * querying again.
	 */
	private XResultSet tables = null;

	/**
	 * Constructor of the NotesDatabaseMetaData class.
	 * 
	 * @param connection
	 *            The associated connection (NotesConnection).
	 */
	public NotesDatabaseMetaData(NotesConnection connection) {
		super(connection);
		this.connection = connection;
	}

	/**
	 * Retrieves the name of this database product.
	 * 
	 * @return Database product name.
	 */
	public String getDatabaseProductName() throws SQLException {
		return "Lotus Notes";
	}

	/**
	 * Retrieves the URL prefix of this driver.
	 * 
	 * @return URL prefix.
	 */
	public String getURL() throws SQLException {
		// The same prefix NotesDriver.acceptsURL requires.
		return "sdbc:notes:";
	}

	/**
	 * Gets a description of the tables available in a catalog.
	 * 
	 * @param catalog
	 *            a catalog name; not supported.
	 * @param schemaPattern
	 *            a schema name pattern; not supported.
	 * @param tableNamePattern
	 *            a table name pattern; not supported
	 * @param types
	 *            a list of table types; not supported.
	 * @return a XResultSet containing the table descriptions (views).
	 */
	public XResultSet getTables(Object catalog, String schemaPattern,
			String tableNamePattern, String[] types) throws SQLException {
		// All four parameters are ignored and every view is returned. Errors are swallowed: if the
		// first fetch fails, null is returned and the fetch is tried again on the next call. A
		// result set fetched before is put back before its first row, as a new one starts.
		try {
			if (tables == null) {
				tables = NotesDBUtil.getViews(connection);
			} else {
				tables.beforeFirst();
			}
		} catch (Throwable ex) {
			// Errors are ignored; the current result set is returned.
		}

		return tables;
	}

	/**
	 * Gets a description of table columns available in the specified catalog.
	 * 
	 * @param catalog
	 *            a catalog name.
	 * @param schemaPattern
	 *            a schema name pattern.
	 * @param tableName
	 *            a table name pattern
	 * @param columnNamePattern
	 *            a column name pattern
	 * @return a XResultSet containing column descriptions.
	 */
	public XResultSet getColumns(Object catalog, String schemaPattern,
			String tableName, String columnNamePattern) throws SQLException {
		// Not cached. Each call queries the columns again.
		return NotesDBUtil.getColumns(connection, catalog, schemaPattern,
				tableName, columnNamePattern);
	}
}
