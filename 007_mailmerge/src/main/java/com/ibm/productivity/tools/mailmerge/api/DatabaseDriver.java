/*
 * Base for SDBC drivers: subclasses decide which URLs they accept and how to connect, while this
 * class answers service queries and exposes table definitions. Table definitions come from
 * DatabaseConnection.createTablesSupplier, either for a given connection or for one opened from a
 * URL.
 */
package com.ibm.productivity.tools.mailmerge.api;

import com.sun.star.beans.PropertyValue;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.sdbc.DriverPropertyInfo;
import com.sun.star.sdbc.SQLException;
import com.sun.star.sdbc.XConnection;
import com.sun.star.sdbc.XDriver;
import com.sun.star.sdbcx.XDataDefinitionSupplier;
import com.sun.star.sdbcx.XTablesSupplier;

public abstract class DatabaseDriver	implements XDriver, XDataDefinitionSupplier, XServiceInfo {
			
	public static final String DRIVER_SERVICE_NAME = "com.sun.star.sdbc.Driver";
	public static final String SDRIVER_SERVICE_NAME = "com.sun.star.sdbcx.Driver";


	public abstract boolean acceptsURL(String url) throws SQLException;

	public abstract XConnection connect(String url, PropertyValue[] info) throws SQLException;

	public String[] getSupportedServiceNames() {
		return new String[]{DatabaseDriver.DRIVER_SERVICE_NAME,DatabaseDriver.SDRIVER_SERVICE_NAME };
	}

	public boolean supportsService(String name) {
		boolean result = false;
		// Only the two driver service names match; any other name, null included, gives false.
		if (DatabaseDriver.DRIVER_SERVICE_NAME.equals(name) || DatabaseDriver.SDRIVER_SERVICE_NAME.equals(name)) {
			result = true;	
		}
		return result;
	}

	public String getImplementationName() {
		// Uses the runtime class name, so each subclass reports its own name.
		return this.getClass().getName();
	}
	
	//	---------------------------------------------------------------------
	// Methods from XDriver
	//	---------------------------------------------------------------------			
	
	public DriverPropertyInfo[] getPropertyInfo(String url, PropertyValue[] info) throws SQLException {
		// No connection properties are described; callers get null.
		return null;
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	//	---------------------------------------------------------------------
	// Methods from XDataDefinitionSupplier
	//	---------------------------------------------------------------------			
	
	public XTablesSupplier getDataDefinitionByConnection(XConnection connection) throws SQLException {
		XTablesSupplier result = null;
		// Connections of any other class get null.
		if (connection instanceof DatabaseConnection) {
			result = ((DatabaseConnection)connection).createTablesSupplier();
		}
		return result;
	}

	public XTablesSupplier getDataDefinitionByURL(String url, PropertyValue[] info) throws SQLException {
		// Each call opens a new connection through connect.
		XConnection connection = this.connect(url,info);
		return this.getDataDefinitionByConnection(connection); 
	}	
}
