/*
 * Serves as the base for SDBC statements over one connection: the constructor keeps the connection
 * and registers ten statement properties, and subclasses supply the three execute methods. close
 * clears the connection before calling dispose, so getConnection returns null afterwards.
 */
package com.ibm.productivity.tools.mailmerge.api;

import com.ibm.productivity.tools.mailmerge.util.PropertySet;
import com.sun.star.sdbc.SQLException;
import com.sun.star.sdbc.XCloseable;
import com.sun.star.sdbc.XConnection;
import com.sun.star.sdbc.XResultSet;
import com.sun.star.sdbc.XStatement;
import com.sun.star.uno.Type;

public abstract class DatabaseStatement extends PropertySet implements XStatement, XCloseable {

    /**
     * Ends without a trailing space, so a subclass appending a table name must add one, e.g.
     * SELECT_FROM + " " + "\"T\"" yields SELECT * FROM "T".
     */
    protected static final String SELECT_FROM = "SELECT * FROM";
    protected static final String DEFAULT_QUOTE="\"";
    
    private XConnection connection = null;

    public DatabaseStatement(XConnection connection) {
        this.connection = connection;
        // Each property name is paired with a numeric handle; handles 5 and 6 go to
        // ResultSetConcurrency and ResultSetType, not in listing order, so lookups by handle must
        // use these exact numbers.
        registerProperty("QueryTimeOut", 1, Type.LONG,
                (short) 0);
        registerProperty("MaxFieldSize", 2, Type.LONG,
                (short) 0);
        registerProperty("MaxRows", 3, Type.LONG, (short) 0);
        registerProperty("CursorName", 4, Type.STRING,
                (short) 0);
        registerProperty("ResultSetType", 6, Type.LONG,
                (short) 0);
        registerProperty("ResultSetConcurrency",
                5, Type.LONG, (short) 0);
        registerProperty("FetchDirection", 7,
                Type.LONG, (short) 0);
        registerProperty("FetchSize", 8, Type.LONG,
                (short) 0);
        registerProperty("EscapeProcessing", 9,
                Type.BOOLEAN, (short) 0);
        registerProperty("UseBookmarks", 10, Type.BOOLEAN,
                (short) 0);
    }

    @Override
    public abstract boolean execute(String sql) throws SQLException;

    @Override
    public abstract XResultSet executeQuery(String sql) throws SQLException;

    @Override
    public abstract int executeUpdate(String sql) throws SQLException;

    @Override
    public XConnection getConnection() throws SQLException {
        return this.connection;
    }

    public void close() throws SQLException {
        this.connection = null;
        dispose();
    }

}
