/*
 * Maps an SDBC DataType code to the upper-case name of the matching constant through a single
 * switch, keeping no state.
 */
package com.ibm.productivity.tools.mailmerge.util;

import com.sun.star.sdbc.DataType;

/**
 * Names of the SDBC data types, as a column reports them in its TypeName.
 */
public class DataTypeUtil {

	/**
	 * The name of an SDBC DataType constant, e.g. "VARCHAR" for DataType.VARCHAR; "" for any other
	 * value.
	 */
	public static String getTypeName(int type) {
		// A switch on int needs compile-time constants, so each DataType field used as a case
		// label is one, and two labels with the same value would not compile.
		switch (type) {
		// The //$NON-NLS-1$ markers tell Eclipse's string externalization check that these names
		// are not for translation, so they stay the same in every locale.
		case DataType.BIT: return "BIT"; //$NON-NLS-1$
		case DataType.TINYINT: return "TINYINT"; //$NON-NLS-1$
		case DataType.SMALLINT: return "SMALLINT"; //$NON-NLS-1$
		case DataType.INTEGER: return "INTEGER"; //$NON-NLS-1$
		case DataType.BIGINT: return "BIGINT"; //$NON-NLS-1$
		case DataType.FLOAT: return "FLOAT"; //$NON-NLS-1$
		case DataType.REAL: return "REAL"; //$NON-NLS-1$
		case DataType.DOUBLE: return "DOUBLE"; //$NON-NLS-1$
		case DataType.NUMERIC: return "NUMERIC"; //$NON-NLS-1$
		case DataType.DECIMAL: return "DECIMAL"; //$NON-NLS-1$
		case DataType.CHAR: return "CHAR"; //$NON-NLS-1$
		case DataType.VARCHAR: return "VARCHAR"; //$NON-NLS-1$
		case DataType.LONGVARCHAR: return "LONGVARCHAR"; //$NON-NLS-1$
		case DataType.DATE: return "DATE"; //$NON-NLS-1$
		case DataType.TIME: return "TIME"; //$NON-NLS-1$
		case DataType.TIMESTAMP: return "TIMESTAMP"; //$NON-NLS-1$
		case DataType.BINARY: return "BINARY"; //$NON-NLS-1$
		case DataType.VARBINARY: return "VARBINARY"; //$NON-NLS-1$
		case DataType.LONGVARBINARY: return "LONGVARBINARY"; //$NON-NLS-1$
		case DataType.SQLNULL: return "SQLNULL"; //$NON-NLS-1$
		case DataType.OTHER: return "OTHER"; //$NON-NLS-1$
		case DataType.OBJECT: return "OBJECT"; //$NON-NLS-1$
		case DataType.DISTINCT: return "DISTINCT"; //$NON-NLS-1$
		case DataType.STRUCT: return "STRUCT"; //$NON-NLS-1$
		case DataType.ARRAY: return "ARRAY"; //$NON-NLS-1$
		case DataType.BLOB: return "BLOB"; //$NON-NLS-1$
		case DataType.CLOB: return "CLOB"; //$NON-NLS-1$
		case DataType.REF: return "REF"; //$NON-NLS-1$
		case DataType.BOOLEAN: return "BOOLEAN"; //$NON-NLS-1$
		// Any code not listed, e.g. a vendor-specific or negative value, yields "" rather than an
		// exception, so "" stands for an unknown type.
		default: return ""; //$NON-NLS-1$
		}
	}
}
