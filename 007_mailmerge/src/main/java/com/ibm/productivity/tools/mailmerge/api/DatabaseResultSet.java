/*
 * Serves an in-memory array of DatabaseRow objects through the UNO SDBC result-set, row and
 * bookmark interfaces. One 0-based cursor, currentRow, is shared by every navigation method and
 * read by every getter. The typed getters take 1-based column numbers, shift them to 0-based and
 * forward to the DatabaseRow at the cursor, returning null, zero or false when the cursor is off
 * the rows. Column lookup and metadata both come from the Container passed in, with
 * DatabaseResultSetMetaData built over it on first request. Bookmarks are Integer 1-based row
 * numbers taken from getRow and turned back into cursor positions through absolute.
 */
package com.ibm.productivity.tools.mailmerge.api;

import com.ibm.productivity.tools.mailmerge.util.PropertySet;
import com.sun.star.container.XNameAccess;
import com.sun.star.io.XInputStream;
import com.sun.star.sdbc.SQLException;
import com.sun.star.sdbc.XArray;
import com.sun.star.sdbc.XBlob;
import com.sun.star.sdbc.XClob;
import com.sun.star.sdbc.XCloseable;
import com.sun.star.sdbc.XColumnLocate;
import com.sun.star.sdbc.XRef;
import com.sun.star.sdbc.XResultSet;
import com.sun.star.sdbc.XResultSetMetaData;
import com.sun.star.sdbc.XResultSetMetaDataSupplier;
import com.sun.star.sdbc.XResultSetUpdate;
import com.sun.star.sdbc.XRow;
import com.sun.star.sdbc.XRowUpdate;
import com.sun.star.sdbc.XWarningsSupplier;
import com.sun.star.sdbcx.XColumnsSupplier;
import com.sun.star.sdbcx.XRowLocate;
import com.sun.star.uno.Type;
import com.sun.star.util.Date;
import com.sun.star.util.DateTime;
import com.sun.star.util.Time;

public class DatabaseResultSet extends PropertySet implements XRow, XRowUpdate, XResultSet, XResultSetUpdate,
        XResultSetMetaDataSupplier, XWarningsSupplier, XColumnLocate, XColumnsSupplier, XRowLocate, XCloseable {

    /**
     * Returned unchanged by getStatement; the two-argument constructor leaves it null.
     */
    protected Object statement = null;
    protected DatabaseResultSetMetaData resultSetMetaData = null;
    /**
     * Column container behind findColumn, getColumns and the metadata; when null, findColumn
     * returns -1 and the metadata reports zero columns.
     */
    protected Container columns = null;
    /**
     * Rows in result order, indexed directly by currentRow in every getter.
     */
    protected DatabaseRow[] rows = null;
    /**
     * 0-based position in rows: -1 is before the first row, rows.length is after the last, and any
     * value in between selects a row.
     */
    protected int currentRow = -1;

    public DatabaseResultSet() {
    }

    public DatabaseResultSet(Container columns, DatabaseRow[] rows) {
        this(null, columns, rows);
    }

    /**
     * Keeps the given statement, columns and rows, then registers the five cursor properties on
     * the inherited property set.
     */
    public DatabaseResultSet(Object statement, Container columns, DatabaseRow[] rows) {
        super();
        this.statement = statement;
        this.columns = columns;
        this.rows = rows;

        registerProperty("CursorName", 4, Type.STRING, (short) 272);

        registerProperty("ResultSetConcurrency", 5, Type.LONG, (short) 16);

        registerProperty("ResultSetType", 6, Type.LONG, (short) 16);

        registerProperty("FetchDirection", 7, Type.LONG, (short) 0);

        registerProperty("FetchSize", 8, Type.LONG, (short) 0);
    }

    /**
     * Takes a 0-based array position, not a 1-based row number, so absolute(0) selects the first
     * row. An index below 0 or past the end returns false and leaves the cursor where it was;
     * moveToBookmark relies on this by passing the bookmark minus one.
     */
    @Override
    public boolean absolute(int index) throws SQLException {
        if (rows == null || index < 0 || index > rows.length - 1) {
            return false;
        } else {
            currentRow = index;
            return true;
        }
    }

    @Override
    public void afterLast() throws SQLException {
        if (rows == null) {
            currentRow = 1;
        } else {
            // rows.length is one past the last index, which is the position isAfterLast tests for.
            currentRow = rows.length;
        }
    }

    @Override
    public void beforeFirst() throws SQLException {
        currentRow = -1;
    }

    @Override
    public boolean first() throws SQLException {
        // With no rows the cursor still moves to 0 but false is returned; the getters then return
        // their defaults, because 0 is not below a rows.length of 0.
        if (rows == null || rows.length < 1) {
            currentRow = 0;
            return false;
        }
        currentRow = 0;
        return true;
    }

    /**
     * Turns the 0-based cursor into a 1-based row number: 0 before the first row, rows.length + 1
     * after the last. getBookmark returns this value.
     */
    @Override
    public int getRow() throws SQLException {
        return currentRow + 1;
    }

    @Override
    public Object getStatement() throws SQLException {
        return statement;
    }

    @Override
    public boolean isAfterLast() throws SQLException {
        // Needs at least one row, so an empty set is never reported as after-last.
        if (rows != null && rows.length > 0 && currentRow >= rows.length) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isBeforeFirst() throws SQLException {
        // Only the exact position -1 counts, and only when rows exist.
        if (currentRow == -1 && rows != null && rows.length > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isFirst() throws SQLException {
        if (rows == null || rows.length < 1) {
            return false;
        }
        if (currentRow == 0) {
            return true;
        }

        return false;

    }

    @Override
    public boolean isLast() throws SQLException {
        if (rows == null || rows.length < 1) {
            return false;
        }
        if (currentRow == rows.length - 1) {
            return true;
        }

        return false;
    }

    @Override
    public boolean last() throws SQLException {
        // As in first, an empty set leaves the cursor at 0 and returns false.
        if (rows == null || rows.length < 1) {
            currentRow = 0;
            return false;
        }
        currentRow = rows.length - 1;
        return true;
    }

    @Override
    public boolean next() throws SQLException {
        // At or beyond the last index, or with no rows, next does not step past the end: the
        // cursor is set to the last index (0 for a null array) and false is returned. Example with
        // 3 rows: from -1 the first call moves to 0, and at 2 a call returns false and the cursor
        // stays at 2.
        if (rows == null || currentRow >= rows.length - 1 || rows.length < 1) {
            if (rows == null) {
                currentRow = 0;
            } else {
                currentRow = rows.length - 1;
            }
            return false;
        }

        currentRow++;
        return true;

    }

    @Override
    public boolean previous() throws SQLException {
        // At or before the first row the cursor is put at 0 and false is returned, so previous
        // never leaves it at -1.
        if (rows == null || currentRow <= 0 || rows.length < 1) {
            currentRow = 0;
            return false;
        }

        currentRow--;
        return true;
    }

    @Override
    public void refreshRow() throws SQLException {
    }

    @Override
    public boolean relative(int index) throws SQLException {
        // Example with 5 rows and the cursor at 1: relative(3) moves to 4, while relative(4) would
        // reach 5, so it returns false and leaves the cursor at 1.
        if (rows == null || currentRow + index > rows.length - 1) {
            return false;
        } else {
            currentRow = currentRow + index;
            return true;
        }
    }

    @Override
    public boolean rowDeleted() throws SQLException {
        return false;
    }

    @Override
    public boolean rowInserted() throws SQLException {
        return false;
    }

    @Override
    public boolean rowUpdated() throws SQLException {
        return false;
    }

    @Override
    public XArray getArray(int columnIndex) throws SQLException {
        // column indexes are 1-based, row values are 0-based
        columnIndex--;
        // A cursor before the first row (-1) or after the last (rows.length) has no row to read,
        // so the getter returns its default instead of indexing the array; each typed getter below
        // repeats this guard.
        if (rows != null) {
            if (currentRow < 0 || currentRow >= rows.length) {
                return null;
            } else {
                return rows[currentRow].getArray(columnIndex);
            }
        } else {
            return null;
        }
    }

    @Override
    public XInputStream getBinaryStream(int columnIndex) throws SQLException {
        columnIndex--;
        if (rows != null) {
            if (currentRow < 0 || currentRow >= rows.length) {
                return null;
            } else {
                return rows[currentRow].getBinaryStream(columnIndex);
            }
        } else {
            return null;
        }
    }

    @Override
    public XBlob getBlob(int columnIndex) throws SQLException {
        columnIndex--;
        if (rows != null) {
            if (currentRow < 0 || currentRow >= rows.length) {
                return null;
            } else {
                return rows[currentRow].getBlob(columnIndex);
            }
        } else {
            return null;
        }
    }

    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        columnIndex--;
        if (rows != null) {
            if (currentRow < 0 || currentRow >= rows.length) {
                return false;
            } else {
                return rows[currentRow].getBoolean(columnIndex);
            }
        } else {
            return false;
        }
    }

    @Override
    public byte getByte(int columnIndex) throws SQLException {
        columnIndex--;
        if (rows != null) {
            if (currentRow < 0 || currentRow >= rows.length) {
                return 0;
            } else {
                return rows[currentRow].getByte(columnIndex);
            }
        } else {
            return 0;
        }
    }

    @Override
    public byte[] getBytes(int columnIndex) throws SQLException {
        columnIndex--;
        if (rows != null) {
            if (currentRow < 0 || currentRow >= rows.length) {
                return null;
            } else {
                return rows[currentRow].getBytes(columnIndex);
            }
        } else {
            return null;
        }
    }

    @Override
    public XInputStream getCharacterStream(int columnIndex) throws SQLException {
        columnIndex--;
        if (rows != null) {
            if (currentRow < 0 || currentRow >= rows.length) {
                return null;
            } else {
                return rows[currentRow].getCharacterStream(columnIndex);
            }
        } else {
            return null;
        }
    }

    @Override
    public XClob getClob(int columnIndex) throws SQLException {
        columnIndex--;
        if (rows != null) {
            if (currentRow < 0 || currentRow >= rows.length) {
                return null;
            } else {
                return rows[currentRow].getClob(columnIndex);
            }
        } else {
            return null;
        }
    }

    @Override
    public Date getDate(int columnIndex) throws SQLException {
        columnIndex--;
        if (rows != null) {
            if (currentRow < 0 || currentRow >= rows.length) {
                return null;
            } else {
                return rows[currentRow].getDate(columnIndex);
            }
        } else {
            return null;
        }
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException {
        columnIndex--;
        if (rows != null) {
            if (currentRow < 0 || currentRow >= rows.length) {
                return 0.0;
            } else {
                // A 0 result comes either from this guard or from DatabaseRow when the stored
                // value is not a Double, and the caller cannot tell the two apart from the result.
                return rows[currentRow].getDouble(columnIndex);
            }
        } else {
            return 0.0;
        }
    }

    @Override
    public float getFloat(int columnIndex) throws SQLException {
        columnIndex--;
        if (rows != null) {
            if (currentRow < 0 || currentRow >= rows.length) {
                return (float) 0.00;
            } else {
                return rows[currentRow].getFloat(columnIndex);
            }
        } else {
            return 0;
        }
    }

    @Override
    public int getInt(int columnIndex) throws SQLException {
        columnIndex--;
        if (rows != null) {
            if (currentRow < 0 || currentRow >= rows.length) {
                return 0;
            } else {
                return rows[currentRow].getInt(columnIndex);
            }
        } else {
            return 0;
        }
    }

    @Override
    public long getLong(int columnIndex) throws SQLException {
        columnIndex--;
        if (rows != null) {
            if (currentRow < 0 || currentRow >= rows.length) {
                return 0;
            } else {
                return rows[currentRow].getLong(columnIndex);
            }
        } else {
            return 0;
        }
    }

    @Override
    public Object getObject(int columnIndex, XNameAccess xNameAccess) throws SQLException {
        columnIndex--;
        if (rows != null) {
            if (currentRow < 0 || currentRow >= rows.length) {
                return null;
            } else {
                return rows[currentRow].getObject(columnIndex, xNameAccess);
            }
        } else {
            return null;
        }
    }

    @Override
    public XRef getRef(int columnIndex) throws SQLException {
        columnIndex--;
        if (rows != null) {
            if (currentRow < 0 || currentRow >= rows.length) {
                return null;
            } else {
                return rows[currentRow].getRef(columnIndex);
            }
        } else {
            return null;
        }
    }

    @Override
    public short getShort(int columnIndex) throws SQLException {
        columnIndex--;
        if (rows != null) {
            if (currentRow < 0 || currentRow >= rows.length) {
                return 0;
            } else {
                return rows[currentRow].getShort(columnIndex);
            }
        } else {
            return 0;
        }
    }

    @Override
    public String getString(int columnIndex) throws SQLException {
        columnIndex--;
        if (rows != null) {
            if (currentRow < 0 || currentRow >= rows.length) {
                return null;
            } else {
                // DatabaseRow turns any non-null value into text, but this method still yields
                // null, not an empty string, when there is no current row.
                return rows[currentRow].getString(columnIndex);
            }
        } else {
            return null;
        }
    }

    @Override
    public Time getTime(int columnIndex) throws SQLException {
        columnIndex--;
        if (rows != null) {
            if (currentRow < 0 || currentRow >= rows.length) {
                return null;
            } else {
                return rows[currentRow].getTime(columnIndex);
            }
        } else {
            return null;
        }
    }

    @Override
    public DateTime getTimestamp(int columnIndex) throws SQLException {
        columnIndex--;
        if (rows != null) {
            if (currentRow < 0 || currentRow >= rows.length) {
                return null;
            } else {
                return rows[currentRow].getTimestamp(columnIndex);
            }
        } else {
            return null;
        }
    }

    /**
     * Answers for the current row as a whole rather than the value last read: true when there are
     * no rows, the cursor is off the rows or the row object is null, otherwise false.
     */
    @Override
    public boolean wasNull() throws SQLException {
        if (rows == null) {
            return true;
        } else {
            if (currentRow < 0 || currentRow >= rows.length || rows[currentRow] == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public XResultSetMetaData getMetaData() throws SQLException {
        // Built on the first call and cached, so every later call returns the same instance over
        // the columns held at that time.
        if (resultSetMetaData == null) {
            resultSetMetaData = new DatabaseResultSetMetaData(columns);
        }
        return resultSetMetaData;
    }

    @Override
    public int findColumn(String columnName) throws SQLException {
        // Stays -1 when no column container was given; otherwise the container's 0-based index
        // plus one, so the result can go straight to the 1-based getters. Example: the third
        // column gives 2 + 1 = 3.
        int index = -1;
        if (columns != null) {
            index = columns.getIndexByName(columnName) + 1;
        }
        return index;
    }

    @Override
    public XNameAccess getColumns() {
        return columns;
    }

    @Override
    public void close() throws SQLException {
    }
    
    @Override
    public void updateBinaryStream(int columnIndex, XInputStream stream, int length) throws SQLException {
    }

    @Override
    public void updateBoolean(int columnIndex, boolean value) throws SQLException {
    }

    @Override
    public void updateByte(int columnIndex, byte value) throws SQLException {
    }

    @Override
    public void updateBytes(int columnIndex, byte[] value) throws SQLException {
    }

    @Override
    public void updateCharacterStream(int columnIndex, XInputStream stream, int length) throws SQLException {
    }

    @Override
    public void updateDate(int columnIndex, Date date) throws SQLException {
    }

    @Override
    public void updateDouble(int columnIndex, double value) throws SQLException {
    }

    @Override
    public void updateFloat(int columnIndex, float value) throws SQLException {
    }

    @Override
    public void updateInt(int columnIndex, int value) throws SQLException {
    }

    @Override
    public void updateLong(int columnIndex, long value) throws SQLException {
    }

    @Override
    public void updateNull(int columnIndex) throws SQLException {
    }

    @Override
    public void updateNumericObject(int columnIndex, Object value, int scale) throws SQLException {
    }

    @Override
    public void updateObject(int columnIndex, Object value) throws SQLException {
    }

    @Override
    public void updateShort(int columnIndex, short value) throws SQLException {
    }

    @Override
    public void updateString(int columnIndex, String value) throws SQLException {
    }

    @Override
    public void updateTime(int columnIndex, Time time) throws SQLException {
    }

    @Override
    public void updateTimestamp(int columnIndex, DateTime datetime) throws SQLException {
    }

    @Override
    public void cancelRowUpdates() throws SQLException {
    }

    @Override
    public void deleteRow() throws SQLException {
    }

    @Override
    public void insertRow() throws SQLException {
    }

    @Override
    public void moveToCurrentRow() throws SQLException {
    }

    @Override
    public void moveToInsertRow() throws SQLException {
    }

    @Override
    public void updateRow() throws SQLException {
    }

    @Override
    public void clearWarnings() throws SQLException {
    }

    @Override
    public Object getWarnings() throws SQLException {
        return null;
    }

    /**
     * Counts the array length, 0 when no rows were given; the cursor position does not affect it.
     */
    public int getRowCount() {
        if (rows == null) {
            return 0;
        } else {
            return rows.length;
        }
    }

    /**
     * Two Integer bookmarks compare by value, so earlier rows sort first. Example: bookmarks 2 and
     * 5 give -1.
     */
    public int compareBookmarks(Object firstBookmark, Object secondBookmark) throws SQLException {
        int first = 0;
        int second = 0;
        if ((firstBookmark instanceof Integer) && (secondBookmark instanceof Integer)) {
            first = ((Integer) firstBookmark).intValue();
            second = ((Integer) secondBookmark).intValue();
            if (first < second) {
                return -1;
            }
            if (first == second) {
                return 0;
            }
            if (first > second) {
                return 1;
            }
        }
        // bookmarks are not comparable
        return 3;
    }

    /**
     * The bookmark is the 1-based row number from getRow, boxed as an Integer; before the first
     * row it is 0.
     */
    public Object getBookmark() throws SQLException {
        return new Integer(getRow());
    }

    /**
     * True because bookmarks are row numbers, which increase with row position.
     */
    public boolean hasOrderedBookmarks() throws SQLException {
        return true;
    }

    /**
     * The row number serves as its own hash; a non-Integer bookmark hashes to -1.
     */
    public int hashBookmark(Object bookmark) throws SQLException {
        if (bookmark instanceof Integer) {
            return ((Integer) bookmark).intValue();
        } else {
            return -1;
        }
    }

    /**
     * Converts the 1-based bookmark to a 0-based position and adds the offset before calling
     * absolute. Example: bookmark 3 with rows = 2 gives absolute(4), the fifth row; a target
     * outside the array returns false. The rows parameter hides the rows field in this method.
     */
    public boolean moveRelativeToBookmark(Object bookmark, int rows) throws SQLException {
        if (bookmark instanceof Integer) {
            return absolute(((Integer) bookmark).intValue() - 1 + rows);
        } else {
            return false;
        }
    }

    public boolean moveToBookmark(Object bookmark) throws SQLException {
        if (bookmark instanceof Integer) {
            // Bookmark n becomes absolute(n - 1), so a bookmark taken at the third row (3) brings
            // the cursor back to index 2; bookmark 0, taken before the first row, maps to -1,
            // which absolute rejects.
            return absolute(((Integer) bookmark).intValue() - 1);

        } else {
            return false;
        }
    }
}
