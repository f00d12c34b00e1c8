/*
 * Pairs a connection with a table collection so callers can fetch the tables through
 * XTablesSupplier together with the connection they came from.
 */
package com.ibm.productivity.tools.mailmerge.api;

import com.sun.star.container.XNameAccess;
import com.sun.star.sdbc.XConnection;
import com.sun.star.sdbcx.XTablesSupplier;

public class DatabaseCatalog implements XTablesSupplier {
	private XNameAccess databaseTables = null;
	private XConnection connection = null;

	/**
	 * getTables returns null for catalogs built this way.
	 */
	public DatabaseCatalog(XConnection connection) {
		this(connection, null);
	}

	public DatabaseCatalog(XConnection connection, XNameAccess databaseTables) {
		this.connection = connection;
		this.databaseTables = databaseTables;
	}

	public XNameAccess getTables() {
		return this.databaseTables;
	}

	public XConnection getConnection() {
		return this.connection;
	}
}
