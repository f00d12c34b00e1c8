package com.ibm.productivity.tools.mailmerge.notes.db;

import com.ibm.productivity.tools.mailmerge.api.DatabaseConnection;
import com.ibm.productivity.tools.mailmerge.notes.util.NotesDBUtil;
import com.sun.star.beans.PropertyValue;
import com.sun.star.sdbc.SQLException;
import com.sun.star.sdbc.XDatabaseMetaData;
import com.sun.star.sdbc.XPreparedStatement;
import com.sun.star.sdbc.XStatement;
import com.sun.star.sdbcx.XTablesSupplier;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.ui.PlatformUI;

/**
 * Represents a Connection to a lotus notes database. Creates also the Database
 * catalog (NotesCatalog), the database metadata (NotesDatabaseMetaData), the
 * Statement to perform SQL Statements and the prepare statement to perform
 * parametrized SQL Statements.
 * 
 */
public class NotesConnection extends DatabaseConnection {
	/* Fully qualified name of the database. */
	private String fileName = null;
	/* server name */
	private String serverName = null;
	/* Is database opened? */
	private boolean isDatabaseOpened = false;
	/**
	 * The catalog, metadata and both statements are each created once, reused by their getters,
	 * and cleared in close().
	 */
	private NotesCatalog databaseCatalog = null;
	private NotesDatabaseMetaData databaseMetaData = null;
	private NotesStatement notesStatement = null;
	private NotesPreparedStatement notesPreparedStatement = null;

	/**
	 * Constructor. Parse connection URL/combination to get fully qualified name
	 * of database. The database will be opened here.
	 * 
	 * @param url
	 *            The connection url.
	 * @param propertyValues
	 *            The property value array.
	 */
	public NotesConnection(String url, PropertyValue[] propertyValues) {
		super(url, propertyValues);

		// parse url to get filename of database
		String fileURL = url;
		if (fileURL != null) {
			int index = fileURL.indexOf(":");
			if ((index >= 0) && (index < (fileURL.length() - 1))) {
				fileURL = fileURL.substring(index + 1, fileURL.length());
				index = fileURL.indexOf(":");
				if ((index >= 0) && (index < (fileURL.length() - 1))) {
					fileName = fileURL.substring(index + 1, fileURL.length());
					try {
						File file = null;
						if (fileName.startsWith("file:/")) {
							// Convert the file URI into a local file path
							file = new File(new URI(fileName));

							// A file URI becomes a local path, and serverName stays null.
							fileName = file.getPath();
						} else if (fileName.startsWith("notes://")) {
							// notes://server/path: split into server and database path
							String path = fileName.substring(8, fileName
									.length());
							// Example: "srv/dir/db.nsf" gives serverName "srv" and fileName
							// "dir/db.nsf". A slash after the server name is required, or
							// substring throws, and only URISyntaxException is caught here.
							int idx = path.indexOf("/");
							serverName = path.substring(0, idx);
							fileName = path.substring(idx + 1, path.length());
						}
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Open the database on the SWT display thread.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			// syncExec blocks the constructor until this finishes. The Notes thread is terminated
			// again when the open fails, so each init has one term, and isDatabaseOpened tells
			// close() whether a term is still owed.
			public void run() {
				try {
					boolean success = NotesDBUtil.sinitNotesThread();
					if (success) {
						isDatabaseOpened = NotesDBUtil.openDatabase(
								serverName, fileName);
						if (!isDatabaseOpened) {
							NotesDBUtil.stermNotesThread();
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Creates a XStatement object for sending SQL statements to the database.
	 * 
	 * @return XStatement A XStatement object.
	 */
	public XStatement createStatement() throws SQLException {
		// Every call returns the same shared statement.
		if (notesStatement == null) {
			notesStatement = new NotesStatement(this);
		}

		return notesStatement;
	}

	/**
	 * Creates a XPreparedStatement object for sending SQL statements to the
	 * database. These SQL statements may contain parameters.
	 * 
	 * @param sql
	 *            The sql sting of the form "SELECT * FROM nameOfView WHERE
	 *            Form='Memo'"
	 * @return XPreparedStatement A NotesPreparedStatement object.
	 */
	public XPreparedStatement prepareStatement(String sql) {
		// Only one prepared statement exists. A second call replaces its SQL, so any earlier
		// returned reference now runs the new SQL.
		if (notesPreparedStatement == null) {
			notesPreparedStatement = new NotesPreparedStatement(this, sql);
		} else {
			notesPreparedStatement.setSql(sql);
		}

		return notesPreparedStatement;
	}

	/**
	 * Gets the Tables Supplier object that the connection lies on.
	 * 
	 * @return XTablesSupplier A XTablesSupplier to get all views.
	 */
	public XTablesSupplier createTablesSupplier() throws SQLException {
		if (databaseCatalog == null) {
			databaseCatalog = new NotesCatalog(this);
		}

		return databaseCatalog;
	}

	/**
	 * Retrieves a XDatabaseMetaData object that contains metadata about the
	 * database to which this Connection object represents a connection.
	 * 
	 * @return The a XDatabaseMetaData object for the Database to which this
	 *         Connection object is a connection.
	 */
	public XDatabaseMetaData getMetaData() throws SQLException {
		if (databaseMetaData == null) {
			databaseMetaData = new NotesDatabaseMetaData(this);
		}

		return databaseMetaData;
	}

	/**
	 * Termination of Notes C API and close all statements. 
	 */
	@Override
	public void close() throws SQLException {
		// The body runs only while the connection is open, so repeated calls do nothing.
		// Statements are closed before the Notes thread is terminated, and super.close() comes
		// last.
		if (!this.isClosed()) {
			if (propertyValues != null) {
				propertyValues = null;
			}

			databaseCatalog = null;
			databaseMetaData = null;

			if (notesPreparedStatement != null) {
				notesPreparedStatement.close();
				notesPreparedStatement = null;
			}

			if (notesStatement != null) {
				notesStatement.close();
				notesStatement = null;
			}

			// Terminate the Notes thread on the SWT display thread.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					// A failed open already terminated the thread in the constructor, so
					// termination here happens only after a successful open.
					if (isDatabaseOpened) {
						try {
							NotesDBUtil.stermNotesThread();
						} catch (Throwable ex) {
							ex.printStackTrace();
						}
					}
				}
			});

			super.close();
		}
	}

	/**
	 * Get fully qualified name of the database.
	 * 
	 * @return The database file name.
	 */
	public String getDatabaseURL() {
		return fileName;
	}

	/**
	 * Get server name.
	 * 
	 * @return The server name.
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * Is the database opened?
	 * 
	 * @return The database status.
	 */
	public boolean isDatabaseOpened() {
		return isDatabaseOpened;
	}
}
