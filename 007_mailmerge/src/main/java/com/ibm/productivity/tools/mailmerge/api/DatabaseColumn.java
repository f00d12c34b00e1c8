/*
 * Describes one table column as a read-only UNO property set, built from a table name, column
 * name, SQL type code and optional details. Each constructor stores its arguments and then
 * registers the properties once, so the property values are snapshots of the fields; since nothing
 * sets the fields afterwards, the two stay equal. Boolean attributes are packed into the flags bit
 * mask and read back by masking, both by the is-methods and when the boolean properties are
 * registered.
 */
package com.ibm.productivity.tools.mailmerge.api;

import com.ibm.productivity.tools.mailmerge.util.DataTypeUtil;
import com.ibm.productivity.tools.mailmerge.util.PropertySet;
import com.sun.star.uno.Type;

public class DatabaseColumn extends PropertySet{
	/**
	 * Bit values for flags; each is a distinct power of two so they combine with |, e.g.
	 * AUTOINCRMENT | CURRENCY = 2 | 8 = 10, for which isAutoIncrement and isCurrency are true and
	 * every other test false.
	 */
	public static final int AUTOINCRMENT = 2;
	public static final int CASESENSITIVE = 4;
	public static final int CURRENCY = 8;
	public static final int DEFINITELYWRITABLE = 16;
	public static final int NULLABLE = 32;
	public static final int READONLY = 64;
	public static final int SEARCHABLE = 128;
	public static final int SIGNED = 256;
	public static final int WRITABLE = 512;
	public static final int ROWVERSION = 1024;

	private String tableName = "";
	private String columnName = "";
	private int type = 0;
	/**
	 * description, defaultValue, precision, scale, nullable and flags keep these defaults under
	 * the three-argument constructor.
	 */
	private String description = "";
	private String defaultValue = "";
	private int precision = 0;
	private int scale = 0;
	/**
	 * Only feeds the IsNullable property; isNullable() derives its answer from the NULLABLE flag
	 * bit instead.
	 */
	private int nullable = 2;
	private int flags = 0;

	/**
	 * Unlike the long constructor, null names are stored as given and reach the Name and TableName
	 * properties as null.
	 */
	public DatabaseColumn(String tableName, String columnName, int type) {
		this.tableName = tableName;
		this.columnName = columnName;
		this.type = type;
		
		registryProperty();
	}

	public DatabaseColumn(String tableName, String columnName, int type,
					String description, String defaultValue, int precision,
					int scale, int nullable, int flags) {
		
		// Null strings become empty strings so every string property gets a non-null value.
		this.tableName = (tableName == null) ? "" : tableName;
		this.columnName = (columnName == null) ? "" : columnName;
		this.type = type;
		this.description = (description == null) ? "" : description;
		this.defaultValue = (defaultValue == null) ? "" : defaultValue;
		this.precision = precision;
		this.scale = scale;
		this.nullable = nullable;
		this.flags = flags;
	
		registryProperty();
	}
	
	/**
	 * Must run after the fields are set, since each call copies the current field value into its
	 * property.
	 */
	private void registryProperty() {
		this.registerProperty("Name",11,Type.STRING,(short)(com.sun.star.beans.PropertyAttribute.READONLY),this.columnName);
		// TypeName is computed once from the type code through DataTypeUtil.
		this.registerProperty("TypeName",13,Type.STRING,(short)(com.sun.star.beans.PropertyAttribute.READONLY),this.getTypeName());
		this.registerProperty("Description",19,Type.STRING,(short)(com.sun.star.beans.PropertyAttribute.READONLY | com.sun.star.beans.PropertyAttribute.OPTIONAL),this.description);
		this.registerProperty("DefaultValue",20,Type.STRING,(short)(com.sun.star.beans.PropertyAttribute.READONLY | com.sun.star.beans.PropertyAttribute.OPTIONAL),this.defaultValue);
		// Integer fields are boxed as Integer to match the declared Type.LONG (32-bit in UNO).
		this.registerProperty("Type",12,Type.LONG,(short)(com.sun.star.beans.PropertyAttribute.READONLY),new Integer(this.type));
		this.registerProperty("Precision",14,Type.LONG,(short)(com.sun.star.beans.PropertyAttribute.READONLY),new Integer(this.precision));
		this.registerProperty("Scale",15,Type.LONG,(short)(com.sun.star.beans.PropertyAttribute.READONLY),new Integer(this.scale));
		this.registerProperty("IsNullable",16,Type.LONG,(short)(com.sun.star.beans.PropertyAttribute.READONLY),new Integer(this.nullable));
		// The boolean properties apply the same mask test as the is-methods below.
		this.registerProperty("IsAutoIncrement",17,Type.BOOLEAN,(short)(com.sun.star.beans.PropertyAttribute.READONLY),new Boolean((this.flags & AUTOINCRMENT) == AUTOINCRMENT));
		this.registerProperty("IsRowVersion",18,Type.BOOLEAN,(short)(com.sun.star.beans.PropertyAttribute.READONLY | com.sun.star.beans.PropertyAttribute.OPTIONAL),new Boolean((this.flags & ROWVERSION) == ROWVERSION));
		this.registerProperty("IsCurrency",39,Type.BOOLEAN,(short)(com.sun.star.beans.PropertyAttribute.READONLY),new Boolean((this.flags & CURRENCY) == CURRENCY));
		// The office reads where a table's column stands when it queries the table.
		this.registerProperty("TableName",36,Type.STRING,(short)(com.sun.star.beans.PropertyAttribute.READONLY),this.tableName);
		// Schema and catalog names are always empty strings.
		this.registerProperty("SchemaName",29,Type.STRING,(short)(com.sun.star.beans.PropertyAttribute.READONLY),""); //$NON-NLS-1$
		this.registerProperty("CatalogName",30,Type.STRING,(short)(com.sun.star.beans.PropertyAttribute.READONLY),""); //$NON-NLS-1$
		// FormatKey is the only property registered without a value.
		this.registerProperty("FormatKey",46,Type.LONG,(short)(com.sun.star.beans.PropertyAttribute.OPTIONAL));		
	}

	public String getTableName() {
		return this.tableName;
	}

	public String getColumnName() {
		return this.columnName;
	}

	public int getType() {
		return this.type;
	}

	public String getTypeName() {
		return DataTypeUtil.getTypeName(this.type);
	}

	public int getPrecision() {
		return this.precision;
	}

	public int getScale() {
		return this.scale;
	}

	public boolean isAutoIncrement() {
		return (this.flags & AUTOINCRMENT) == AUTOINCRMENT;
	}

	public boolean isCaseSensitive() {
		return (this.flags & CASESENSITIVE) == CASESENSITIVE;
	}

	public boolean isCurrency() {
		return (this.flags & CURRENCY) == CURRENCY;
	}

	public boolean isDefinitelyWritable() {
		return (this.flags & DEFINITELYWRITABLE) == DEFINITELYWRITABLE;
	}

	public int isNullable() {
		// Maps the NULLABLE bit to the sdbc ColumnValue constants: set gives NULLABLE, clear gives
		// NO_NULLS, whatever the nullable field holds.
		return ((this.flags & NULLABLE) == NULLABLE) ? com.sun.star.sdbc.ColumnValue.NULLABLE : com.sun.star.sdbc.ColumnValue.NO_NULLS;
	}

	public boolean isReadOnly() {
		return (this.flags & READONLY) == READONLY;
	}

	public boolean isSearchable() {
		return (this.flags & SEARCHABLE) == SEARCHABLE;
	}

	public boolean isSigned() {
		return (this.flags & SIGNED) == SIGNED;
	}

	public boolean isWritable() {
		return (this.flags & WRITABLE) == WRITABLE;
	}
}
