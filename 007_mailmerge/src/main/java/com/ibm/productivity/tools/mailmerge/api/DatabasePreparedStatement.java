package com.ibm.productivity.tools.mailmerge.api;

import com.ibm.productivity.tools.mailmerge.util.PropertySet;
import com.sun.star.sdbc.SQLException;
import com.sun.star.sdbc.XCloseable;
import com.sun.star.sdbc.XConnection;
import com.sun.star.sdbc.XPreparedStatement;
import com.sun.star.sdbc.XResultSet;
import com.sun.star.uno.Type;

/**
 * Base for prepared statements that keeps the connection and SQL text and registers the standard
 * statement properties; subclasses do the execution.
 */
public abstract class DatabasePreparedStatement extends PropertySet
		implements XPreparedStatement, XCloseable {

	protected static final String SELECT_FROM = "SELECT * FROM";
	protected static final String DEFAULT_QUOTE = "\"";
		
	private XConnection connection = null;
	private String sql = null;

	public DatabasePreparedStatement(XConnection connection, String sql) {
		this.connection = connection;
		this.sql = sql;
		
		// register properties
		this.registerProperty("QueryTimeOut",1,Type.LONG,(short)0);
		this.registerProperty("MaxFieldSize",2,Type.LONG,(short)0);
		this.registerProperty("MaxRows",3,Type.LONG,(short)0);
		this.registerProperty("CursorName",4,Type.STRING,(short)0);
		this.registerProperty("ResultSetType",6,Type.LONG,(short)0);
		this.registerProperty("ResultSetConcurrency",5,Type.LONG,(short)0);
		this.registerProperty("FetchDirection",7,Type.LONG,(short)0);
		this.registerProperty("FetchSize",8,Type.LONG,(short)0);
		this.registerProperty("EscapeProcessing",9,Type.BOOLEAN,(short)0);
		this.registerProperty("UseBookmarks",10,Type.BOOLEAN,(short)0);
	
	}


	public abstract XResultSet executeQuery() throws SQLException;
	public abstract int executeUpdate() throws SQLException;
	public abstract boolean execute() throws SQLException;
	
	public String getSql() {
		return this.sql;
	}
	
	public void setSql(String sql) {
		this.sql = sql;
	}
		
	public XConnection getConnection() throws SQLException {
		return this.connection;
	}
	
	public void close() throws SQLException {
		// After close, getConnection and getSql return null; both are cleared before dispose.
		this.connection = null;
		this.sql = null;
		this.dispose();
	}
}
