/*
 * Holds one record's values in an ordered list, position by position, and reads them back through
 * the typed XRow getters. Each getter checks the 0-based index against the list size and returns
 * the stored value only when it has the matching wrapper or UNO type; otherwise it yields null,
 * zero or false, with no conversion between numeric types. getString is the exception and renders
 * any stored value as text. Values are put in with the addValue methods, in column order, before
 * the row is read.
 */
package com.ibm.productivity.tools.mailmerge.api;

import com.sun.star.container.XNameAccess;
import com.sun.star.io.XInputStream;
import com.sun.star.lib.uno.helper.PropertySet;
import com.sun.star.sdbc.SQLException;
import com.sun.star.sdbc.XArray;
import com.sun.star.sdbc.XBlob;
import com.sun.star.sdbc.XClob;
import com.sun.star.sdbc.XRef;
import com.sun.star.sdbc.XRow;
import com.sun.star.util.Date;
import com.sun.star.util.DateTime;
import com.sun.star.util.Time;

import java.util.ArrayList;
import java.util.List;

public class DatabaseRow extends PropertySet implements XRow {

    /**
     * Position k holds the value of 0-based column k; entries may be null or of any type, and the
     * getters check the type only when reading.
     */
    private List valueList = null;

    public DatabaseRow() {
        super();
        // Starts empty, so wasNull is true until a value is added.
        valueList = new ArrayList();
    }

    @Override
    public XArray getArray(int index) throws SQLException {
        XArray arr = null;
        Object obj = null;
        // An index outside 0..size-1 skips the lookup and the default stays; each typed getter
        // below follows the same pattern.
        if (index < 0 || index >= valueList.size()) {
        } else {
            obj = valueList.get(index);
            if (obj instanceof XArray) {
                arr = (XArray) obj;
            }
        }
        return arr;
    }

    @Override
    public XInputStream getBinaryStream(int index) throws SQLException {
        XInputStream xis = null;
        Object obj = null;
        if (index < 0 || index >= valueList.size()) {
        } else {
            obj = valueList.get(index);
            if (obj instanceof XInputStream) {
                xis = (XInputStream) obj;
            }
        }
        return xis;
    }

    @Override
    public XBlob getBlob(int index) throws SQLException {
        XBlob blob = null;
        Object obj = null;
        if (index < 0 || index >= valueList.size()) {
        } else {
            obj = valueList.get(index);
            if (obj instanceof XBlob) {
                blob = (XBlob) obj;
            }
        }
        return blob;
    }

    @Override
    public boolean getBoolean(int index) throws SQLException {
        boolean b = false;
        Object obj = null;
        if (index < 0 || index >= valueList.size()) {
        } else {
            obj = valueList.get(index);
            if (obj instanceof Boolean) {
                b = ((Boolean) obj).booleanValue();
            }
        }
        return b;
    }

    @Override
    public byte getByte(int index) throws SQLException {
        byte b = 0;
        Object obj = null;
        if (index < 0 || index >= valueList.size()) {
        } else {
            obj = valueList.get(index);
            if (obj instanceof Byte) {
                b = ((Byte) obj).byteValue();
            }
        }
        return b;
    }

    @Override
    public byte[] getBytes(int index) throws SQLException {
        byte[] b = null;
        Object obj = null;
        if (index < 0 || index >= valueList.size()) {
        } else {
            obj = valueList.get(index);
            // Only a boxed Byte[] is accepted, and it is unboxed element by element into a new
            // byte[]. Null elements become 0 and an empty array gives null. Example: {1, null, 3}
            // yields {1, 0, 3}.
            if (obj instanceof Byte[]) {
                Byte[] bytes = (Byte[]) obj;
                if (bytes == null || bytes.length <= 0) {
                } else {
                    int length = bytes.length;
                    b = new byte[length];
                    for (int k = 0; k < length; k++) {
                        if (bytes[k] == null) {
                        } else {
                            b[k] = bytes[k].byteValue();
                        }
                    }

                }
            }
        }
        return b;
    }

    @Override
    public XInputStream getCharacterStream(int index) throws SQLException {
        XInputStream xis = null;
        Object obj = null;
        if (index < 0 || index >= valueList.size()) {
        } else {
            obj = valueList.get(index);
            // Uses the same XInputStream check as getBinaryStream, so a stored stream is returned
            // by either getter.
            if (obj instanceof XInputStream) {
                xis = (XInputStream) obj;
            }
        }
        return xis;
    }

    @Override
    public XClob getClob(int index) throws SQLException {
        XClob clob = null;
        Object obj = null;
        if (index < 0 || index >= valueList.size()) {
        } else {
            obj = valueList.get(index);
            if (obj instanceof XClob) {
                clob = (XClob) obj;
            }
        }
        return clob;
    }

    @Override
    public Date getDate(int index) throws SQLException {
        Date dat = null;
        Object obj = null;
        if (index < 0 || index >= valueList.size()) {
        } else {
            obj = valueList.get(index);
            if (obj instanceof Date) {
                dat = (Date) obj;
            }
        }
        return dat;
    }

    @Override
    public double getDouble(int index) throws SQLException {
        double d = 0;
        Object obj = null;
        if (index < 0 || index >= valueList.size()) {
        } else {
            obj = valueList.get(index);
            // No numeric widening happens: a stored Integer or Float is not a Double, so this
            // returns 0.
            if (obj instanceof Double) {
                d = ((Double) obj).doubleValue();
            }
        }
        return d;
    }

    @Override
    public float getFloat(int index) throws SQLException {
        float f = 0;
        Object obj = null;
        if (index < 0 || index >= valueList.size()) {
        } else {
            obj = valueList.get(index);
            if (obj instanceof Float) {
                f = ((Float) obj).floatValue();
            }
        }
        return f;
    }

    @Override
    public int getInt(int index) throws SQLException {
        int num = 0;
        Object obj = null;
        if (index < 0 || index >= valueList.size()) {
        } else {
            obj = valueList.get(index);
            // A stored Long, Short or numeric String gives 0 here; only an Integer is read.
            if (obj instanceof Integer) {
                num = ((Integer) obj).intValue();
            }
        }
        return num;
    }

    @Override
    public long getLong(int index) throws SQLException {
        long l = 0;
        Object obj = null;
        if (index < 0 || index >= valueList.size()) {
        } else {
            obj = valueList.get(index);
            if (obj instanceof Long) {
                l = ((Long) obj).longValue();
            }
        }
        return l;
    }

    @Override
    public Object getObject(int index, XNameAccess xNameAccess) throws SQLException {
        return null;
    }

    @Override
    public XRef getRef(int index) throws SQLException {
        XRef ref = null;
        Object obj = null;
        if (index < 0 || index >= valueList.size()) {
        } else {
            obj = valueList.get(index);
            if (obj instanceof XRef) {
                ref = (XRef) obj;
            }
        }
        return ref;
    }

    @Override
    public short getShort(int index) throws SQLException {
        short s = 0;
        Object obj = null;
        if (index < 0 || index >= valueList.size()) {
        } else {
            obj = valueList.get(index);
            if (obj instanceof Short) {
                s = ((Short) obj).shortValue();
            }
        }
        return s;
    }

    @Override
    public String getString(int index) throws SQLException {
        String s = "";
        Object obj = null;
        if (index < 0 || index >= valueList.size()) {
        } else {
            obj = valueList.get(index);
        }
        // Unlike the other getters, any non-null value is converted with toString, so an Integer
        // 42 reads as "42". A missing index or a stored null gives an empty string, never null.
        if (obj instanceof String) {
            s = (String) obj;
        } else if (obj != null) {
            s = obj.toString();
        }
        return s == null ? "" : s;
    }

    @Override
    public Time getTime(int index) throws SQLException {
        Time time = null;
        Object obj = null;
        if (index < 0 || index >= valueList.size()) {
        } else {
            obj = valueList.get(index);
            if (obj instanceof Time) {
                time = (Time) obj;
            }
        }
        return time;
    }

    @Override
    public DateTime getTimestamp(int index) throws SQLException {
        DateTime time = null;
        Object obj = null;
        if (index < 0 || index >= valueList.size()) {
        } else {
            obj = valueList.get(index);
            if (obj instanceof DateTime) {
                time = (DateTime) obj;
            }
        }
        return time;

    }

    @Override
    public boolean wasNull() throws SQLException {

        // Tells whether the row holds any values at all, not whether the last value read was null:
        // it turns false as soon as one value, even a null, has been added.
        return valueList.size() <= 0 ? true : false;
    }

    /**
     * A null value is stored too, so each value keeps the index of its column.
     */
    public void addValue(Object value) {
        valueList.add(value);
    }

    /**
     * Inserts at index and shifts later values up one. The index must be in 0..size, as List.add
     * requires. A null value is stored as well.
     */
    public void addValue(int index, Object value) {
        valueList.add(index, value);
    }

}
