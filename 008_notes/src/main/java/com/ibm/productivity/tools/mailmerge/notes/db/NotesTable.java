package com.ibm.productivity.tools.mailmerge.notes.db;

import com.ibm.productivity.tools.mailmerge.api.Container;
import com.ibm.productivity.tools.mailmerge.api.DatabaseColumn;
import com.ibm.productivity.tools.mailmerge.api.DatabaseTable;
import com.sun.star.container.XNameAccess;
import com.sun.star.sdbc.DataType;
import com.sun.star.sdbc.XDatabaseMetaData;
import com.sun.star.sdbc.XResultSet;
import com.sun.star.sdbc.XRow;
import com.sun.star.uno.UnoRuntime;

/**
 * Gets a table (view) with column and column type. All columns have column type
 * String.
 * 
 */
public class NotesTable extends DatabaseTable {
	private XDatabaseMetaData databaseMetaData = null;
	
	/**
	 * Filled on the first getColumns() call and never refreshed after that.
	 */
	private Container columns = null;

	/**
	 * Constructor of the NotesTable Class.
	 * 
	 * @param databaseMetaData
	 *            The associated metadata object.
	 * @param name
	 *            The name of the table (view).
	 * @param type
	 *            The type of the table (view).
	 */
	public NotesTable(XDatabaseMetaData databaseMetaData, String name,
			String type) {
		super(name, type);
		this.databaseMetaData = databaseMetaData;
	}

	/**
	 * Scans all columns and column types.
	 * 
	 * @param databaseMetaData
	 *            The associated metadata object.
	 * @param tableName
	 *            The name of the table.
	 * @return XNameAccess Collection of columns
	 */
	private Container getColumns(XDatabaseMetaData databaseMetaData,
			String tableName) {
		Container columns = new Container();
		XResultSet resultSet = null;
		try {
			if (databaseMetaData != null) {
				// Empty catalog and schema with "%" ask for every column of the view.
				resultSet = databaseMetaData.getColumns("", "", tableName, "%");
				if (resultSet != null) {
					String columnName = null;
					DatabaseColumn column = null;

					XRow xRow = (XRow) UnoRuntime.queryInterface(XRow.class,
							resultSet);

					if (xRow != null) {
						while (resultSet.next()) {
							// Column 4 of each row is taken as the column name, and rows with a
							// null name are skipped.
							columnName = xRow.getString(4);

							if (columnName != null) {
								// Every column is declared VARCHAR, whatever the underlying field
								// holds.
								column = new DatabaseColumn(tableName,
										columnName, DataType.VARCHAR);
								columns.insertByName(columnName, column);
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			// An exception ends the scan. Columns already inserted are kept and returned.
			ex.printStackTrace();
		}

		return columns;
	}

	/**
	 * Get a set of all column names.
	 * 
	 * @return XNameAccess Collection of columns.
	 */
	public XNameAccess getColumns() {
		if (columns == null) {
			// The overload always returns a container, even an empty one after a failure, so a
			// failed scan is not retried.
			columns = getColumns(databaseMetaData, this.getTableName());
		}

		return columns;
	}
}
