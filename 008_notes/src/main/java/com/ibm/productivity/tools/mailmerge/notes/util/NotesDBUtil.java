/*
 * Routes each Notes database operation to one of two delegates, chosen once from the running
 * product's id when the class loads. Every public method tests the same flag, forwards its
 * arguments unchanged and returns the delegate's result, so callers never choose a delegate
 * themselves. The two public string constants are shared with the standalone delegate, which uses
 * them to pull a view name out of a query.
 */
package com.ibm.productivity.tools.mailmerge.notes.util;

import com.ibm.productivity.tools.mailmerge.api.DatabaseResultSet;
import com.ibm.productivity.tools.mailmerge.notes.db.NotesConnection;
import com.sun.star.sdbc.SQLException;

import org.eclipse.core.runtime.Platform;

public class NotesDBUtil
{
	/**
	 * Query prefix and fallback identifier quote; StandaloneNotesDBDelegate.getTableName strips
	 * both, so SELECT * FROM "Contacts" yields the view name Contacts.
	 */
	public static final String SELECT_FROM = "SELECT * FROM"; //$NON-NLS-1$
	public static final String DEFAULT_QUOTE = "\""; //$NON-NLS-1$
	/**
	 * Evaluated during class initialization before the static block below, because static
	 * initializers run in textual order.
	 */
	private static final String PRODUCT_ID = Platform.getProduct().getId();
	private static final String SYMPHONY_ID = "com.ibm.productivity.tools.standalone.branding.productivitytools"; //$NON-NLS-1$
	private static final String INOTES_ID = "com.ibm.productivity.tools.inotes.branding.productivitytools"; //$NON-NLS-1$
	/**
	 * True when the product id matches neither branding id, ignoring case. For example, the
	 * standalone branding id gives false, which sends every call to StandaloneNotesDBDelegate. The
	 * flag is set once and never changed afterwards.
	 */
	private static boolean isEmbededSymphony = false;
	
	static
	{
		isEmbededSymphony = !SYMPHONY_ID.equalsIgnoreCase(PRODUCT_ID)
		&& !INOTES_ID.equalsIgnoreCase(PRODUCT_ID);
	}
	
	public static boolean getIsEmbededSymphony()
	{
		return isEmbededSymphony;
	}
	
	/**
	 * Returns the delegate's success flag; the standalone delegate reports false when thread setup
	 * throws.
	 */
	public static boolean sinitNotesThread()
	{
		boolean succeed = false;
		
		if (!isEmbededSymphony)
		{
			succeed = StandaloneNotesDBDelegate.sinitNotesThread();
		}
		else
		{
			succeed = EmbeddedNotesDBDelegate.sinitNotesThread();
		}
		
		return succeed;
	}
	
	public static boolean stermNotesThread()
	{
		boolean succeed = false;
		
		if (!isEmbededSymphony)
		{
			succeed = StandaloneNotesDBDelegate.stermNotesThread();
		}
		else
		{
			succeed = EmbeddedNotesDBDelegate.stermNotesThread();
		}
		
		return succeed;
	}
	
	public static boolean openDatabase(String serverName, String databaseUrl)
	{
		boolean succeed = false;
		
		if (!isEmbededSymphony)
		{
			succeed = StandaloneNotesDBDelegate.openDatabase(serverName, databaseUrl);
		}
		else
		{
			succeed = EmbeddedNotesDBDelegate.openDatabase(serverName, databaseUrl);
		}
		
		return succeed;
	}
	
	public static DatabaseResultSet getColumns(NotesConnection connection,
			Object catalog, String schemaPattern,
			String tableNamePattern, String columnNamePattern)
			throws SQLException
	{
		DatabaseResultSet results = null;
		
		if (!isEmbededSymphony)
		{
			results = StandaloneNotesDBDelegate.getColumns(connection, catalog, schemaPattern,
					tableNamePattern, columnNamePattern);
		}
		else
		{
			results = EmbeddedNotesDBDelegate.getColumns(connection, catalog, schemaPattern,
					tableNamePattern, columnNamePattern);
		}
		
		return results;
	}
	
	// collect databases' user defined views info.
	public static DatabaseResultSet getViews(NotesConnection connection)
	{
		DatabaseResultSet results = null;
		
		if (!isEmbededSymphony)
		{
			results = StandaloneNotesDBDelegate.getViews(connection);
		}
		else
		{
			results = EmbeddedNotesDBDelegate.getViews(connection);
		}
		
		return results;
	}
	
	// execute sql field and fill rows from the specified view.(contact list view)
	public static DatabaseResultSet executeQuery(NotesConnection connection, 
			Object resultSetOwner, String sql)
			throws SQLException
	{
		// The SQLException declared here comes from the chosen delegate; the standalone one always
		// returns a non-null result set.
		DatabaseResultSet databaseResultSet = null;
		
		if (!isEmbededSymphony)
		{
			databaseResultSet = StandaloneNotesDBDelegate.executeQuery(connection, resultSetOwner, sql);
		}
		else
		{
			databaseResultSet = EmbeddedNotesDBDelegate.executeQuery(connection, resultSetOwner, sql);
		}
		
		return databaseResultSet;
	}
}
