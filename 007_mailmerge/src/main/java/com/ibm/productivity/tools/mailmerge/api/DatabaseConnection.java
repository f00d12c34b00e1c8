/*
 * Gives subclasses a UNO connection whose transaction, catalog and type-map calls are no-ops or
 * fixed answers, leaving metadata, statements and the table supplier to them. getTables asks the
 * subclass's createTablesSupplier for tables and falls back to an empty Container, while
 * getQueries always answers empty. close and dispose share one path: dispose closes first, and
 * close does its work at most once, telling the close listeners and then forgetting them.
 */
package com.ibm.productivity.tools.mailmerge.api;

import com.sun.star.beans.PropertyValue;
import com.sun.star.container.XNameAccess;
import com.sun.star.lang.EventObject;
import com.sun.star.lib.uno.helper.ComponentBase;
import com.sun.star.sdb.XQueriesSupplier;
import com.sun.star.sdbc.SQLException;
import com.sun.star.sdbc.XConnection;
import com.sun.star.sdbc.XDatabaseMetaData;
import com.sun.star.sdbc.XPreparedStatement;
import com.sun.star.sdbc.XStatement;
import com.sun.star.sdbc.XWarningsSupplier;
import com.sun.star.sdbcx.XTablesSupplier;
import com.sun.star.util.XCloseListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class DatabaseConnection extends ComponentBase implements XConnection, XWarningsSupplier, XTablesSupplier, XQueriesSupplier {
	
	/**
	 * Registered close listeners, kept free of duplicates; emptied by close.
	 */
	private List closeListeners = new ArrayList();
	
	/**
	 * Set by the first close so later calls do nothing and no listener is told twice.
	 */
	protected boolean isClosed = false;
		
	protected String url = null;
	protected PropertyValue[] propertyValues = null;

	public DatabaseConnection(String url, PropertyValue[] propertyValues) {
		this.url = url;
		this.propertyValues = propertyValues;
	}

	public abstract XDatabaseMetaData getMetaData() throws SQLException;
	public abstract XStatement createStatement() throws SQLException;
	public abstract XPreparedStatement prepareStatement(java.lang.String sql);


	public abstract XTablesSupplier createTablesSupplier() throws SQLException;
	
	private void fireConnectionCloseEvent() { 
		// just notify if listener is available
		if (this.closeListeners.size() > 0) {
			
			// get the listener list
			Iterator it = new ArrayList(this.closeListeners).iterator();
			
			if (it != null) {
				XCloseListener l = null;
				EventObject evt = new EventObject();
				evt.Source = this;
				while (it.hasNext()) {
					// The cast holds because addCloseListener is the only writer and takes only
					// XCloseListener.
					l = (XCloseListener)it.next();
					l.notifyClosing(evt);
				}
			}
		}
	}

	// Event Relevant overrided methods

	public void addCloseListener(XCloseListener xcl) {
		if ((xcl!=null) && (!this.closeListeners.contains(xcl))) {
			this.closeListeners.add(xcl);
		}
	}

	public void removeCloseListener(XCloseListener xcl) {
		if ((xcl!=null) && (this.closeListeners.contains(xcl))) {
			this.closeListeners.remove(xcl);
		}
	}


	// OOo features

	public void clearWarnings() throws SQLException {}

	public void close() throws SQLException {
		if (!this.isClosed) {
			this.isClosed = true;
	
			// notify close listener
			this.fireConnectionCloseEvent();
			// Listeners are dropped once told, as a closed connection fires no further close
			// events.
			this.closeListeners.clear();		
		}
	}

	/**
	 * Closes the connection before disposing the component.
	 */
	public void dispose() {
		try {
			this.close();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		super.dispose();
	}

	public void commit() throws SQLException {}

	public boolean getAutoCommit() throws SQLException {
		return false;
	}

	public String getCatalog() throws SQLException {
		return "";
	}

	public int getTransactionIsolation() throws SQLException {
		return 0;
	}

	public XNameAccess getTypeMap() throws SQLException {
		return null;
	}

	public Object getWarnings() throws SQLException {
		return new Object();
	}

	public boolean isClosed() throws SQLException {
		// bDisposed comes from ComponentBase, so both dispose and close make this true.
		return this.bDisposed || this.isClosed;
	}

	public boolean isReadOnly() throws SQLException {
		return false;
	}

	public String nativeSQL(String sql) throws SQLException {
		return null;
	}

	public XPreparedStatement prepareCall(String sql) throws SQLException {
		// Calls are handled exactly like prepared statements.
		return prepareStatement(sql);
	}

	public void rollback() throws SQLException {}

	public void setAutoCommit(boolean autoCommit) throws SQLException {}

	public void setCatalog(String catalog) throws SQLException {}

	public void setReadOnly(boolean readOnly) throws SQLException {}

	public void setTransactionIsolation(int level) throws SQLException {}

	public void setTypeMap(XNameAccess types) throws SQLException {}
	
	public XNameAccess getTables() {
		XNameAccess tables = null;

		try {
			// A new supplier is requested on every call; a null supplier or a null table
			// collection yields an empty Container.
			XTablesSupplier supplier = this.createTablesSupplier();
			if (supplier != null) {
				tables = supplier.getTables();
			}
			if (tables == null) {
				tables = new Container();
			}
		} catch (SQLException e) {
			// On SQLException the trace is printed and null is returned.
			e.printStackTrace();
		}
		
		return tables;
	}

	public XNameAccess getQueries() {
		// A new empty Container on each call; queries are never stored.
		return new Container();
	}
}
