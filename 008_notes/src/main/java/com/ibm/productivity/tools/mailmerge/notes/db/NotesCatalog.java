/*
 * Builds the catalog's table list once, on the first getTables call, and returns the same cached
 * container after that. It asks the connection's metadata for every table, reads each row's type
 * from column 2 and name from column 3, and wraps each row in a NotesTable stored under its name.
 */
package com.ibm.productivity.tools.mailmerge.notes.db;

import com.ibm.productivity.tools.mailmerge.api.Container;
import com.ibm.productivity.tools.mailmerge.api.DatabaseCatalog;
import com.ibm.productivity.tools.mailmerge.api.DatabaseTable;
import com.sun.star.container.XNameAccess;
import com.sun.star.sdbc.XConnection;
import com.sun.star.sdbc.XDatabaseMetaData;
import com.sun.star.sdbc.XResultSet;
import com.sun.star.sdbc.XRow;
import com.sun.star.uno.UnoRuntime;

/**
 * Represents the lotus notes catalog. The catalog contains all views
 * 
 */
public class NotesCatalog extends DatabaseCatalog {
	/**
	 * Null means not built yet. Once set it is never rebuilt, even if loading failed or found
	 * nothing.
	 */
	private Container databaseTables = null;

	/**
	 * Constructor of the NotesCatalog Class.
	 * 
	 * @param connection
	 *            The associated NotesConnection.
	 */
	public NotesCatalog(NotesConnection connection) {
		super(connection);
	}

	/**
	 * get all views of the catalog.
	 * 
	 * @return XNameAccess All views of the catalog.
	 */
	public XNameAccess getTables() {
		if (databaseTables == null) {
			// The cache is set before loading starts, so a failure leaves an empty or partial
			// container for all later calls.
			databaseTables = new Container();

			try {
				XConnection connection = this.getConnection();
				if (connection != null) {
					if (connection.getMetaData() != null) {
						XDatabaseMetaData databaseMetaData = connection
								.getMetaData();

						// The patterns ask for all tables; NotesDatabaseMetaData ignores these
						// arguments anyway.
						XResultSet resultSet = databaseMetaData.getTables(null,
								"%", "%", null);
						if (resultSet != null) {
							String name = null;
							String type = null;
							DatabaseTable table = null;

							XRow xRow = (XRow) UnoRuntime.queryInterface(
									XRow.class, resultSet);

							if (xRow != null) {
								while (resultSet.next()) {
									// Row-level catch: a failing row, such as one whose name is
									// already inserted, is skipped and the loop continues.
									try {
										type = xRow.getString(2);
										name = xRow.getString(3);

										table = new NotesTable(databaseMetaData,
												name, type);
										databaseTables.insertByName(name, table);
									} catch (Throwable e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return databaseTables;
	}
}
