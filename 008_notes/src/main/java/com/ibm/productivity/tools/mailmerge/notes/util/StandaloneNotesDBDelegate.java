/*
 * Reads Notes views through the Notes Java API and reshapes them into DatabaseResultSet tables:
 * one call lists views, one lists a view's columns and one runs a query. getColumns, getViews and
 * executeQuery each open their own Session and Database from the connection's server name and URL.
 * They bracket that work with NotesThread.sinitThread and stermThread, the latter in finally, so
 * no Notes objects outlive a call. executeQuery first hands the SQL to StandaloneQueryService.
 * Only when that yields null does it build a result itself, from the view named in the SQL and
 * NotesContactsUtil.CONTACTS_COLUMNS.
 */
package com.ibm.productivity.tools.mailmerge.notes.util;

import com.ibm.productivity.tools.mailmerge.api.Container;
import com.ibm.productivity.tools.mailmerge.api.DatabaseColumn;
import com.ibm.productivity.tools.mailmerge.api.DatabaseResultSet;
import com.ibm.productivity.tools.mailmerge.api.DatabaseRow;
import com.ibm.productivity.tools.mailmerge.notes.db.NotesConnection;
import com.ibm.productivity.tools.mailmerge.notes.sql.StandaloneQueryService;
import com.sun.star.container.ElementExistException;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.sdbc.DataType;
import com.sun.star.sdbc.SQLException;
import com.sun.star.sdbc.XDatabaseMetaData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import lotus.notes.Database;
import lotus.notes.Document;
import lotus.notes.Name;
import lotus.notes.NotesException;
import lotus.notes.NotesThread;
import lotus.notes.Session;
import lotus.notes.View;
import lotus.notes.ViewColumn;

public class StandaloneNotesDBDelegate
{
	/**
	 * Returns false only when the SQL contains WHERE, two spaces and 0 = 1 exactly. executeQuery
	 * then returns columns with null rows, so such a probe gets the layout without reading
	 * documents; any other spacing counts as a real query.
	 */
	private static boolean isQueryResult(String sql)
	{
		boolean isQueryResult = true;

		if(sql.indexOf("WHERE  0 = 1") >= 0) //$NON-NLS-1$
		{
			isQueryResult = false;
		}

		return isQueryResult;
	}

	/**
	 * Returns an empty string when sql is null or empty, when the connection or its metadata is
	 * null, or when the metadata call throws. The quote comes from the metadata, falling back to a
	 * double quote.
	 */
	private static String getTableName(NotesConnection connection, String sql)
	{
		String tableName = ""; //$NON-NLS-1$

		if (sql != null && sql.length() > 0)
		{
			try
			{
				if(connection != null)
				{
					XDatabaseMetaData metaData = connection.getMetaData();
					if(metaData != null)
					{
						String quote = metaData.getIdentifierQuoteString();
						quote = (null == quote) ? NotesDBUtil.DEFAULT_QUOTE : quote;
						int index = sql.indexOf(NotesDBUtil.SELECT_FROM);
						
						// The cut below removes SELECT_FROM's length from the start of the string,
						// not from index, so the prefix is expected at position 0.
						if (index >= 0 && index < sql.length())
						{
							sql = sql.substring(NotesDBUtil.SELECT_FROM.length());
							sql = sql.trim(); 
							
							index = sql.indexOf(quote);
							
							// One leading quote is removed, and the name ends at the next quote,
							// so a WHERE clause after it is left out.
							if (index == 0)
							{
								sql = sql.substring(quote.length());
							}
							
							// Example: "Contacts" WHERE x loses its leading quote, and the next
							// quote then ends the name at Contacts; an unquoted SELECT * FROM
							// Contacts finds no quote and keeps the whole remainder.
							index = sql.indexOf(quote);
							
							if (index >= 0)
							{
								sql = sql.substring(0, index);
							}
							
							tableName = sql;
						}
					}
				}
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
			
		return tableName;
	}
	
	/**
	 * Builds one VARCHAR column per CONTACTS_COLUMNS entry, named by its label. The view is only
	 * checked for null and its own columns are never read, so every view yields the same column
	 * set. A null view gives an empty Container.
	 */
	private static Container getColumns(View view, String tableName) throws SQLException
	{
		Container columns = new Container();
		
		try
		{
			if (view != null)
			{
				String[][] notesColumns = NotesContactsUtil.CONTACTS_COLUMNS;
				String[]  notesColumn = null;
				DatabaseColumn columnTemp = null;
				
				for (int i = 0, length = notesColumns.length; i < length; i++)
				{
					notesColumn = notesColumns[i];
					columnTemp = new DatabaseColumn(tableName, notesColumn[1], DataType.VARCHAR);
					columns.insertByName(notesColumn[1], columnTemp);
				}
			}
		}
		catch (com.sun.star.lang.IllegalArgumentException e)
		{
			// Ignore this exception
			e.printStackTrace();
		}
		catch (ElementExistException e)
		{
			// Ignore this exception
			e.printStackTrace();
		}
		catch (WrappedTargetException e)
		{
			// Ignore this exception
			e.printStackTrace();
		}
		
		return columns;
	}

	/**
	 * Walks the view from getFirstDocument through getNextDocument and builds one row per
	 * document, with one value per CONTACTS_COLUMNS entry in getColumns' column order. Returns
	 * null rather than an empty array when no document qualifies. It also returns null after any
	 * exception, since the array is only built after the loop.
	 */
	private static DatabaseRow[] getRows(Session session, View view) throws SQLException
	{
		List rowList = new ArrayList();
		DatabaseRow[] rows = null;

		try
		{
			if (view != null)
			{
				Document doc = view.getFirstDocument();
				DatabaseRow row = null;
				String value = null;
				Name name = null;
				String[]  notesColumn = null;
				String[][] notesColumns = NotesContactsUtil.CONTACTS_COLUMNS;
				boolean hasValue = false;

				while (doc != null)
				{
					row = new DatabaseRow();
					hasValue = false;
					for (int i = 0, length = notesColumns.length; i < length; i++)
					{
						notesColumn = notesColumns[i];
						value = doc.getItemValueString(notesColumn[0]);

						// hasValue is tested on the raw value before the MailAddress rewrite, so a
						// document whose listed items are all missing or empty is left out.
						if(!hasValue && value != null && !value.equals("")) //$NON-NLS-1$
						{
							hasValue = true;
						}

						if(value != null && notesColumn[0].equals(NotesContactsUtil.CONTACTS_FIELD_MAILADDRESS))
						{
							name = session.createName(value);

							if (name != null)
							{
								value = name.getAbbreviated();
							}
						}

						// Null becomes empty so every row keeps exactly one value per column.
						if (null == value)
						{
							value = ""; //$NON-NLS-1$
						}
						
						row.addValue(value);
						
					}
					if(hasValue)
					{
						rowList.add(row);
					}
					doc = view.getNextDocument(doc);
				}

				if (null != rowList && rowList.size() > 0)
				{
					rows = new DatabaseRow[rowList.size()];
					rowList.toArray(rows);
				}
			}
		}
		catch (NotesException e)
		{
			e.printStackTrace();
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
		}
		
		return rows;
	}
	
	/**
	 * Returns true only when sinitThread completes; any Throwable is printed and reported as
	 * false.
	 */
	public static boolean sinitNotesThread()
	{
		boolean succeed = false;
		
		try
		{
			NotesThread.sinitThread();
			succeed = true;
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
		}
		
		return succeed;
	}
	
	public static boolean stermNotesThread()
	{
		boolean succeed = false;
		
		try
		{
			NotesThread.stermThread();
			succeed = true;
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
		}
		
		return succeed;
	}
	
	/**
	 * Opens a fresh Session on each call and reports whether the database is open. A null database
	 * makes isOpen throw inside the try, which also yields false.
	 */
	public static boolean openDatabase(String serverName, String databaseUrl)
	{
		boolean succeed = false;
		
		try
		{
			Session session = Session.newInstance();

			Database database = session.getDatabase(serverName,
					databaseUrl);

			if (!database.isOpen())
			{
				succeed = false;
			}
			else
			{
				succeed = true;
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		
		return succeed;
	}
	
	/**
	 * tableNamePattern is used directly as the view name, and schemaPattern and columnNamePattern
	 * are not consulted. Each view column gives a row of catalog, empty schema, view name and item
	 * name. Returns null when the connection is not open or the view is not found; a view without
	 * columns gives a result with null rows.
	 */
	public static DatabaseResultSet getColumns(NotesConnection connection,
			Object catalog, String schemaPattern,
			String tableNamePattern, String columnNamePattern)
			throws SQLException
	{
		DatabaseResultSet results = null;
		Container columns = new Container();
		DatabaseRow[] rows = null;
		
		if (connection != null && connection.isDatabaseOpened())
		{
			try
			{
				// init notes thread
				NotesThread.sinitThread();
				View view = null;
				Session session = Session.newInstance();
				Database database = session.getDatabase(connection
						.getServerName(), connection.getDatabaseURL());

				if (database != null)
				{
					view = database.getView(tableNamePattern);

					if (view != null)
					{
						Vector viewColumns = view.getColumns();

						if (viewColumns != null && viewColumns.size() > 0)
						{
							int length = viewColumns.size();
							rows = new DatabaseRow[length];

							Iterator iter = viewColumns.iterator();
							for (int i = 0; iter.hasNext(); i++)
							{
								rows[i] = new DatabaseRow();
								Object obj = iter.next();
								// An element that is not a ViewColumn keeps an empty row, so row
								// positions stay aligned with the vector.
								if (obj instanceof ViewColumn)
								{
									rows[i] = new DatabaseRow();
									rows[i].addValue(catalog);
									rows[i]
											.addValue(""); //$NON-NLS-1$
									rows[i].addValue(tableNamePattern);
									rows[i]
											.addValue(((ViewColumn) obj)
													.getItemName());
								}
							}
						}

						// Create columns for the resultset meta data
						DatabaseColumn column = new DatabaseColumn("", "Catalog", DataType.VARCHAR); //$NON-NLS-1$ //$NON-NLS-2$
						columns.insertByName("Catalog", column); //$NON-NLS-1$
						column = new DatabaseColumn("", "Schema", DataType.VARCHAR); //$NON-NLS-1$ //$NON-NLS-2$
						columns.insertByName("Schema", column); //$NON-NLS-1$
						column = new DatabaseColumn("", "TableName", DataType.VARCHAR); //$NON-NLS-1$ //$NON-NLS-2$
						columns.insertByName("TableName", column); //$NON-NLS-1$
						column = new DatabaseColumn("", "ColumnName", DataType.VARCHAR); //$NON-NLS-1$ //$NON-NLS-2$
						columns.insertByName("ColumnName", column); //$NON-NLS-1$
						results = new DatabaseResultSet(null, columns, rows);
					}
				}
			}
			catch (com.sun.star.lang.IllegalArgumentException e)
			{
				// Ignore this exception
				e.printStackTrace();
			}
			catch (ElementExistException e)
			{
				// Ignore this exception
				e.printStackTrace();
			}
			catch (WrappedTargetException e)
			{
				// Ignore this exception
				e.printStackTrace();
			}
			catch (NotesException e)
			{
				e.printStackTrace();
			}
			finally
			{
				// term notes thread
				NotesThread.stermThread();
			}
		}
		
		return results;
	}
	
	// collect databases' user defined views info.
	public static DatabaseResultSet getViews(NotesConnection connection)
	{
		// Stays null unless the database has at least one view. Otherwise there is one row per
		// view, holding an empty catalog and schema, the view name and TABLE.
		DatabaseResultSet results = null;
		DatabaseRow[] rows = new DatabaseRow[1];
		Container columns = new Container();
		
		DatabaseColumn column = null;

		if (connection != null && connection.isDatabaseOpened())
		{
			try
			{
				// init notes thread
				NotesThread.sinitThread();
				Session session = Session.newInstance();
				Database database = session.getDatabase(connection
						.getServerName(), connection.getDatabaseURL());

				if (database != null)
				{
					Vector views = database.getViews();

					if (views != null && views.size() > 0)
					{
						int length = views.size();
						rows = new DatabaseRow[length];

						Iterator iter = views.iterator();
						for (int i = 0; iter.hasNext(); i++)
						{
							rows[i] = new DatabaseRow();
							Object obj = iter.next();

							if (obj instanceof View)
							{
								rows[i] = new DatabaseRow();
								rows[i].addValue(""); //$NON-NLS-1$
								rows[i].addValue(""); //$NON-NLS-1$
								rows[i]
										.addValue(((View) obj)
												.getName());
								rows[i]
										.addValue("TABLE"); //$NON-NLS-1$
							}
						}

						// Create columns for the resultset meta data
						column = new DatabaseColumn("", "Catalog", DataType.VARCHAR); //$NON-NLS-1$ //$NON-NLS-2$
						columns.insertByName("Catalog", column); //$NON-NLS-1$
						column = new DatabaseColumn("", "Schema", DataType.VARCHAR); //$NON-NLS-1$ //$NON-NLS-2$
						columns.insertByName("Schema", column); //$NON-NLS-1$
						column = new DatabaseColumn("", "TableName", DataType.VARCHAR); //$NON-NLS-1$ //$NON-NLS-2$
						columns.insertByName("TableName", column); //$NON-NLS-1$
						column = new DatabaseColumn("", "Type", DataType.VARCHAR); //$NON-NLS-1$ //$NON-NLS-2$
						columns.insertByName("Type", column); //$NON-NLS-1$
						results = new DatabaseResultSet(null, columns, rows);
					}
				}
			}
			catch (NotesException e)
			{
				e.printStackTrace();
			}
			catch (com.sun.star.lang.IllegalArgumentException e)
			{
				// Ignore this exception
				e.printStackTrace();
			}
			catch (ElementExistException e)
			{
				// Ignore this exception
				e.printStackTrace();
			}
			catch (WrappedTargetException e)
			{
				// Ignore this exception
				e.printStackTrace();
			}
			finally
			{
				// term notes thread
				NotesThread.stermThread();
			}
		}
		
		return results;
	}
	
	// execute sql field and fill rows from the specified view.(contact list view)
	public static DatabaseResultSet executeQuery(NotesConnection connection, 
			Object resultSetOwner, String sql)
			throws SQLException
	{
		// Always returns a non-null DatabaseResultSet owned by resultSetOwner; when the connection
		// is not open or no view is found, its columns and rows stay null.
		Container columns = null;
		DatabaseRow[] rows = null;
		DatabaseResultSet databaseResultSet = null;
		
		if (connection != null && connection.isDatabaseOpened())
		{
			View view = null;
			Database database = null;
			
			try
			{
				// init notes thread
				NotesThread.sinitThread();
				Session session = Session.newInstance();
				database = session.getDatabase(connection
						.getServerName(), connection.getDatabaseURL());

				if (database != null)
				{
					// A non-null result from the query service is returned at once, and the
					// finally block still terminates the Notes thread before the return completes.
					StandaloneQueryService queryExecutor = new StandaloneQueryService(resultSetOwner, database);
					DatabaseResultSet resultSet = queryExecutor.execute(sql);
					if (null != resultSet)
					{
						return resultSet;
					}

					// Fallback: for SELECT * FROM "Contacts", tableName is Contacts. Columns come
					// from CONTACTS_COLUMNS, and rows come from getRows unless isQueryResult marks
					// the SQL as a layout probe.
					String tableName = getTableName(connection, sql);
					view = database.getView(tableName);

					if (view != null)
					{
						columns = getColumns(view, tableName);
						if (isQueryResult(sql))
						{
							rows = getRows(session, view);
						}
					}
				}
			}
			catch (NotesException e)
			{
				e.printStackTrace();
			}
			finally
			{
				// term notes thread
				NotesThread.stermThread();
			}
		}
		
		databaseResultSet = new DatabaseResultSet(resultSetOwner, columns, rows);
		
		return databaseResultSet;
	}
}
