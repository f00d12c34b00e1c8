/*
 * Answers SDBC metadata queries for a result set by looking up DatabaseColumn entries in a
 * Container by position. Each per-column query turns the caller's 1-based index into a 0-based
 * one, fetches the entry through one shared lookup, and falls back to an empty string, zero or
 * false when the container is null, the index is out of range, or the entry is not a
 * DatabaseColumn. Catalog name, schema name, service name and display size are fixed values that
 * do not depend on the column.
 */
package com.ibm.productivity.tools.mailmerge.api;

import com.sun.star.lang.WrappedTargetException;
import com.sun.star.sdbc.SQLException;
import com.sun.star.sdbc.XResultSetMetaData;

public class DatabaseResultSetMetaData implements XResultSetMetaData {
    /**
     * When null, getColumnCount returns 0 and every per-column query returns its default.
     */
    private Container columns = null;

    public DatabaseResultSetMetaData(Container columns) {
        super();
        this.columns = columns;
    }

    // column indexes passed in are 1-based
    private DatabaseColumn getDatabaseColumn(int index) {
        // Example: index 1 reads getByIndex(0), the first entry.
        index--;
        if (columns != null) {
            try {
                Object obj = columns.getByIndex(index);
                // An entry of any other type is treated as absent.
                if (obj instanceof DatabaseColumn)
                    return (DatabaseColumn) obj;
                else
                    return null;
            } catch (com.sun.star.lang.IndexOutOfBoundsException ex) {
                // Lookup failures are printed and turned into null, so the public queries return
                // defaults instead of throwing an SQLException.
                ex.printStackTrace();
                return null;
            } catch (WrappedTargetException ex) {
                ex.printStackTrace();
                return null;

            }

        } else {
            return null;
        }
    }

    @Override
    public String getCatalogName(int index) throws SQLException {
        return "";
    }

    @Override
    public int getColumnCount() throws SQLException {
        // Counts every container entry, including any that are not DatabaseColumn objects and
        // would therefore read as defaults.
        return columns == null ? 0 : columns.getCount();
    }

    @Override
    public int getColumnDisplaySize(int index) throws SQLException {
        return -1;
    }

    @Override
    public String getColumnLabel(int index) throws SQLException {
        // Gives the same text as getColumnName for the same index.
        return getColumnName(index);
    }

    @Override
    public String getColumnName(int index) throws SQLException {
        DatabaseColumn column = getDatabaseColumn(index);
        return column == null ? "" : column.getColumnName();
    }

    @Override
    public String getColumnServiceName(int index) throws SQLException {
        return "";
    }

    @Override
    public int getColumnType(int index) throws SQLException {
        DatabaseColumn column = getDatabaseColumn(index);
        // An unknown column reports type 0.
        return column == null ? 0 : column.getType();
    }

    @Override
    public String getColumnTypeName(int index) throws SQLException {
        DatabaseColumn column = getDatabaseColumn(index);
        return column == null ? "" : column.getTypeName();
    }

    @Override
    public int getPrecision(int index) throws SQLException {
        DatabaseColumn column = getDatabaseColumn(index);
        return column == null ? 0 : column.getPrecision();
    }

    @Override
    public int getScale(int index) throws SQLException {
        DatabaseColumn column = getDatabaseColumn(index);
        return column == null ? 0 : column.getScale();
    }

    @Override
    public String getSchemaName(int index) throws SQLException {
        return "";
    }

    @Override
    public String getTableName(int index) throws SQLException {
        DatabaseColumn column = getDatabaseColumn(index);
        return column == null ? "" : column.getTableName();
    }

    @Override
    public boolean isAutoIncrement(int index) throws SQLException {
        DatabaseColumn column = getDatabaseColumn(index);
        return column == null ? false : column.isAutoIncrement();

    }

    @Override
    public boolean isCaseSensitive(int index) throws SQLException {
        DatabaseColumn column = getDatabaseColumn(index);
        return column == null ? false : column.isCaseSensitive();
    }

    @Override
    public boolean isCurrency(int index) throws SQLException {
        DatabaseColumn column = getDatabaseColumn(index);
        return column == null ? false : column.isCurrency();
    }

    @Override
    public boolean isDefinitelyWritable(int index) throws SQLException {
        DatabaseColumn column = getDatabaseColumn(index);
        return column == null ? false : column.isDefinitelyWritable();
    }

    @Override
    public int isNullable(int index) throws SQLException {
        DatabaseColumn column = getDatabaseColumn(index);
        return column == null ? 0 : column.isNullable();

    }

    @Override
    public boolean isReadOnly(int index) throws SQLException {
        DatabaseColumn column = getDatabaseColumn(index);
        return column == null ? false : column.isReadOnly();
    }

    @Override
    public boolean isSearchable(int index) throws SQLException {
        DatabaseColumn column = getDatabaseColumn(index);
        return column == null ? false : column.isSearchable();
    }

    @Override
    public boolean isSigned(int index) throws SQLException {
        DatabaseColumn column = getDatabaseColumn(index);
        return column == null ? false : column.isSigned();
    }

    @Override
    public boolean isWritable(int index) throws SQLException {
        DatabaseColumn column = getDatabaseColumn(index);
        return column == null ? false : column.isWritable();
    }
}
