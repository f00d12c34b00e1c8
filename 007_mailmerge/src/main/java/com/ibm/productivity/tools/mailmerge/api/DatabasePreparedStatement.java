/*
 * Base for prepared statements: keeps the connection and SQL text, registers the standard
 * statement properties, and leaves running the query to subclasses. Parameters are accepted and
 * ignored, and close drops the connection and SQL text before disposing the property set.
 */
package com.ibm.productivity.tools.mailmerge.api;

import com.ibm.productivity.tools.mailmerge.util.PropertySet;
import com.sun.star.sdbc.SQLException;
import com.sun.star.sdbc.XCloseable;
import com.sun.star.sdbc.XConnection;
import com.sun.star.sdbc.XParameters;
import com.sun.star.sdbc.XPreparedStatement;
import com.sun.star.sdbc.XResultSet;
import com.sun.star.uno.Type;

public abstract class DatabasePreparedStatement extends PropertySet
		implements XPreparedStatement, XParameters, XCloseable {

	/**
	 * Shared with subclasses for composing SQL text; DEFAULT_QUOTE is a double quote.
	 */
	protected static final String SELECT_FROM = "SELECT * FROM";
	protected static final String DEFAULT_QUOTE = "\"";
		
	private XConnection connection = null;
	private String sql = null;

	/**
	 * The connection is held, not owned: close lets go of it without closing it.
	 */
	public DatabasePreparedStatement(XConnection connection, String sql) {
		this.connection = connection;
		this.sql = sql;
		
		// register properties
		this.registerProperty("QueryTimeOut",1,Type.LONG,(short)0);
		// Every property is registered with attribute 0, so none is read-only, and none gets an
		// initial value.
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
	
	/**
	 * Lets the SQL text change after construction; getSql returns whatever was set last.
	 */
	public void setSql(String sql) {
		this.sql = sql;
	}
		
	public XConnection getConnection() throws SQLException {
		return this.connection;
	}
	
	public void close() throws SQLException {
		// Fields are cleared before dispose, so after close getConnection and getSql return null.
		this.connection = null;
		this.sql = null;
		this.dispose();
	}

	/*
	 * The statements take no parameters: the office asks for XParameters of every prepared
	 * statement, and sets none for SQL without them.
	 */
	public void setNull(int index, int type) throws SQLException {
	}

	public void setObjectNull(int index, int type, String typeName) throws SQLException {
	}

	public void setBoolean(int index, boolean value) throws SQLException {
	}

	public void setByte(int index, byte value) throws SQLException {
	}

	public void setShort(int index, short value) throws SQLException {
	}

	public void setInt(int index, int value) throws SQLException {
	}

	public void setLong(int index, long value) throws SQLException {
	}

	public void setFloat(int index, float value) throws SQLException {
	}

	public void setDouble(int index, double value) throws SQLException {
	}

	public void setString(int index, String value) throws SQLException {
	}

	public void setBytes(int index, byte[] value) throws SQLException {
	}

	public void setDate(int index, com.sun.star.util.Date value) throws SQLException {
	}

	public void setTime(int index, com.sun.star.util.Time value) throws SQLException {
	}

	public void setTimestamp(int index, com.sun.star.util.DateTime value) throws SQLException {
	}

	public void setBinaryStream(int index, com.sun.star.io.XInputStream value, int length) throws SQLException {
	}

	public void setCharacterStream(int index, com.sun.star.io.XInputStream value, int length) throws SQLException {
	}

	public void setObject(int index, Object value) throws SQLException {
	}

	public void setObjectWithInfo(int index, Object value, int type, int scale) throws SQLException {
	}

	public void setRef(int index, com.sun.star.sdbc.XRef value) throws SQLException {
	}

	public void setBlob(int index, com.sun.star.sdbc.XBlob value) throws SQLException {
	}

	public void setClob(int index, com.sun.star.sdbc.XClob value) throws SQLException {
	}

	public void setArray(int index, com.sun.star.sdbc.XArray value) throws SQLException {
	}

	/**
	 * The setters store nothing, so there is nothing to clear.
	 */
	public void clearParameters() throws SQLException {
	}
}
