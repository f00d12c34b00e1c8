/*
 * Static helpers over the office database API that find a handler for a URL, look up registered
 * data sources by name or URL, register a data source for a URL, open driver connections, list
 * tables and columns, and build executed row sets. The lookups read the map from
 * UNOUtil.getRegisteredDataSource on each call. Creation and removal go through the naming service
 * of the database context, and both are synchronized on the class. A typical caller runs
 * createDataSource first, then a createConnection, then getTables, getColumns or queryRowSet.
 * queryRowSet needs the name that createDataSource returned.
 */
package com.ibm.productivity.tools.mailmerge.services;

import com.ibm.productivity.tools.mailmerge.util.UNOUtil;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.ElementExistException;
import com.sun.star.container.XNameAccess;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.XSingleServiceFactory;
import com.sun.star.sdb.XDocumentDataSource;
import com.sun.star.sdbc.XConnection;
import com.sun.star.sdbc.XDataSource;
import com.sun.star.sdbc.XDatabaseMetaData;
import com.sun.star.sdbc.XDriver;
import com.sun.star.sdbc.XDriverAccess;
import com.sun.star.sdbc.XResultSet;
import com.sun.star.sdbc.XRow;
import com.sun.star.sdbc.XRowSet;
import com.sun.star.sdbcx.XDataDefinitionSupplier;
import com.sun.star.sdbcx.XTablesSupplier;
import com.sun.star.uno.Exception;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XNamingService;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DataSourceService {
    public final static String SELECT_FROM_COMMAND = "SELECT * FROM ";
    
    /**
     * Derives the next candidate name by incrementing a trailing run of decimal digits. "Orders9"
     * becomes "Orders10", "Orders" becomes "Orders1", and null or empty gives "Data Source".
     * createDataSource calls it until the result is not registered. A digit run beyond int range
     * makes Integer.parseInt throw NumberFormatException.
     */
    private static String getNewDataSourceName(String oldDataSourceName)
    {
        String newDataSourceName = oldDataSourceName;
        if(oldDataSourceName == null || oldDataSourceName.length() <= 0)
        {
            newDataSourceName = "Data Source";
            
            return newDataSourceName;
        }
        int length = oldDataSourceName.length();
        char c = 0;
        int i = length - 1;
        // Scans from the end and stops at the first non-digit. If every character is a digit, i
        // ends at -1.
        for(i = length - 1; i >= 0; i--)
        {
            c = oldDataSourceName.charAt(i);
            if((c < '0') || (c > '9'))
            {
                break;
            }
        }
        // Moves i onto the first digit of the suffix. For "Data7", the loop stops at 'a' (index
        // 3), so i becomes 4, the prefix is "Data" and the suffix is "7", giving "Data8". For
        // "123", i becomes 0, so the prefix is empty and the result is "124".
        i++;
        String prefix = oldDataSourceName.substring(0, i);
        String sufix = oldDataSourceName.substring(i, oldDataSourceName.length());
        // The suffix is empty when the name ends in a non-digit. A "1" is appended instead of
        // parsing.
        if(sufix == null || sufix.length() <= 0)
        {
            newDataSourceName = prefix + "1";
            return newDataSourceName;
        }
        int result = Integer.parseInt(sufix);
        result++;
        newDataSourceName = prefix + new Integer(result).toString();

        return newDataSourceName;
    }
    public static List getDataSourceHandlerList()
    {
        return UNOUtil.getDataSourceHandlerList();
    }
    /**
     * Returns the first handler, in list order, that either has a URL prefix starting the URL or
     * has a data file type that accepts the text after the last dot. Returns null when the URL is
     * null, when the list is null or empty, or when nothing matches.
     */
    public static DataSourceHandler getDataSourceHandler(String url)
    {
        DataSourceHandler dataSourceHandler = null;
        List dataSourceHandlerList = getDataSourceHandlerList();
        if(url == null || dataSourceHandlerList == null || dataSourceHandlerList.size() <= 0)
        {
            return null;
        }
        String fileExtension = null;
        if(url.lastIndexOf(".") >= 0)
        {
            int lastIndex = url.lastIndexOf(".");
            fileExtension = url.substring(lastIndex + 1, url.length());
        }
        int size = dataSourceHandlerList.size();
        Object object = null;
        List dataFileTypeList = null;
        Object fileTypeObj = null;
        DataFileType fileType = null;
        String urlPrefix = null;
        for(int index = 0; index < size; index++)
        {
            object = dataSourceHandlerList.get(index);
            // Entries that are not DataSourceHandler instances are skipped silently.
            if(object instanceof DataSourceHandler)
            {
                dataSourceHandler = (DataSourceHandler)object;
                urlPrefix = dataSourceHandler.getUrlPrefix();
                // For each handler the prefix test runs before its file types. An earlier handler
                // that matches by extension still wins over a later handler that matches by
                // prefix.
                if(urlPrefix != null && url.startsWith(urlPrefix))
                {
                    return dataSourceHandler;
                }
                dataFileTypeList = dataSourceHandler.getDataFileTypeList();
                if(dataFileTypeList == null)
                {
                    continue;
                }
                int counter = dataFileTypeList.size();
                for(int number = 0; number < counter; number++)
                {
                    fileTypeObj = dataFileTypeList.get(number);
                    if(fileTypeObj instanceof DataFileType)
                    {
                        fileType = (DataFileType)fileTypeObj;
                        if(fileType.isSupport(fileExtension))
                        {
                            return dataSourceHandler;
                        }
                    }
                }
            }
        }

        return null;
    }
    /**
     * Returns false when the name is null or when no registration map is available. Otherwise it
     * tests only whether the name is a key in the map.
     */
    public static boolean isDataSourceExist(String dataSourceName)
    {
        boolean isExist = false;
        Hashtable dataSourceMap = UNOUtil.getRegisteredDataSource();
        if(dataSourceMap != null && dataSourceName != null)
        {
            isExist = dataSourceMap.containsKey(dataSourceName);
        }

        return isExist;
    }
    /**
     * Returns null when the name is not registered or when the registered object does not offer
     * XDataSource.
     */
    public static XDataSource getDataSourceByName(String dataSourceName)
    {
        XDataSource xDataSource = null;
        Hashtable dataSourceMap = UNOUtil.getRegisteredDataSource();
        if(dataSourceMap != null && dataSourceName != null)
        {
            Object object = dataSourceMap.get(dataSourceName);
            if(object != null)
            {
                xDataSource = (XDataSource)UnoRuntime.queryInterface(
                        XDataSource.class, object);
            }
        }

        return xDataSource;
    }
    /**
     * Searches linearly for a registered data source whose "URL" property exactly equals the given
     * URL. Any Throwable is printed and null is returned. When several registrations share a URL,
     * Hashtable iteration order decides which one is found.
     */
    public static XDataSource getDataSourceByURL(String url)
    {
        XDataSource xDataSource = null;
        try
        {
            Hashtable dataSourceMap = UNOUtil.getRegisteredDataSource();
            if(dataSourceMap != null && url != null)
            {
                Set keySet = dataSourceMap.keySet();
                Iterator iterator = keySet.iterator();
                Object key = null;
                Object object = null;
                String dbURL = null;
                while(iterator.hasNext())
                {
                    dbURL = null;
                    key = iterator.next();
                    object = dataSourceMap.get(key);
                    if(object != null)
                    {
                        XPropertySet props = (XPropertySet) UnoRuntime.queryInterface(
                                XPropertySet.class, object);
                        if(props != null)
                        {
                            // A "URL" value that is not a String leaves dbURL null, so that entry
                            // can never match.
                            if(props.getPropertyValue("URL") instanceof String)
                            {
                                dbURL = (String) props.getPropertyValue("URL");
                            }
                            if(url.equals(dbURL))
                            {
                                xDataSource = (XDataSource) UnoRuntime.queryInterface(
                                        XDataSource.class, object);

                                return xDataSource;
                            }
                        }
                    }
                }
            }
        }
        catch(Throwable ex)
        {
            ex.printStackTrace();
        }

        return xDataSource;
    }
    /**
     * Returns null when the name is unknown or when its "URL" property is not a String. Exceptions
     * from reading the property propagate.
     */
    public static String getDataSourceURL(String dataSourceName) throws Exception
    {
        String dataSourceURL = null;
        XDataSource xDataSource = getDataSourceByName(dataSourceName);
        if(xDataSource != null)
        {
            XPropertySet props = (XPropertySet) UnoRuntime.queryInterface(
                    XPropertySet.class, xDataSource);
            if(props != null)
            {
                if(props.getPropertyValue("URL") instanceof String)
                {
                    dataSourceURL = (String) props.getPropertyValue("URL");
                }
            }
        }

        return dataSourceURL;
    }
    /**
     * Registers a new data source for the URL and returns its registered name. If a registration
     * with the same URL already exists, it is revoked and its name is reused. Otherwise a name is
     * generated starting from "Data Source". The new data source gets the URL and, when non-empty,
     * the Info properties. It is stored as a database file before it is registered.
     */
    public static synchronized String createDataSource(String url, PropertyValue[] infoPropertyValues)
        throws Exception
    {
        boolean isDataSourceURLExist = false;
        Hashtable dataSourceMap = UNOUtil.getRegisteredDataSource();
        String dataSourceName = null;
        // Finds the first registration, in iteration order, whose "URL" equals the argument, and
        // remembers its name. Keys that are not Strings are ignored.
        if(dataSourceMap != null)
        {
            Set keySet = dataSourceMap.keySet();
            Iterator iterator = keySet.iterator();
            Object object = null;
            String name;
            String dbURL = null;
            Object dataSource = null;
            while(iterator.hasNext())
            {
                name = null;
                dbURL = null;
                object = iterator.next();
                dataSource = null;
                if (object instanceof String) {
                    name = (String)object;
                    dataSource = dataSourceMap.get(name);
                    if (dataSource != null) {
                        XPropertySet props = (XPropertySet) UnoRuntime.queryInterface(
                                XPropertySet.class, dataSource);
                        if(props != null)
                        {
                            if(props.getPropertyValue("URL") instanceof String)
                            {
                                dbURL = (String) props.getPropertyValue("URL");
                            }
                            if(dbURL != null)
                            {
                                if(dbURL.equals(url))
                                {
                                    dataSourceName = name;
                                    isDataSourceURLExist = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        XSingleServiceFactory factory = (XSingleServiceFactory) UnoRuntime.queryInterface(
                XSingleServiceFactory.class, UNOUtil.getDatabaseContext());
        XNamingService xNamingService = (XNamingService) UnoRuntime.queryInterface(
                XNamingService.class, factory);
        // The old registration is removed before the new object is created. A failure here
        // propagates, and nothing new is created or registered.
        if(isDataSourceURLExist && dataSourceName != null)
        {
            try
            {
                xNamingService.revokeObject(dataSourceName);
            }
            catch(Exception ex)
            {
                throw ex;
            }
        }
        // Each call produces a fresh data source object. Only its URL and Info are set here.
        Object dataSource = factory.createInstance();
        try
        {
            XPropertySet props = (XPropertySet) UnoRuntime.queryInterface(
                    XPropertySet.class, dataSource);
            props.setPropertyValue("URL", url);
            // A null or empty array leaves the Info property of the new object untouched.
            if(infoPropertyValues != null && infoPropertyValues.length > 0)
            {
                props.setPropertyValue("Info", infoPropertyValues);
            }
            // Starting from null, the candidates are "Data Source", then "Data Source1", "Data
            // Source2" and so on, until isDataSourceExist reports the name as free. A reused name
            // goes through the same check.
            while(dataSourceName == null || isDataSourceExist(dataSourceName))
            {
                dataSourceName = getNewDataSourceName(dataSourceName);
            }
            // The office registers a data source only once it is stored in a database file.
            XDocumentDataSource documentDataSource = (XDocumentDataSource) UnoRuntime.queryInterface(
                    XDocumentDataSource.class, dataSource);
            if(documentDataSource != null)
            {
                // The database file goes into the JVM temp directory under a name built from the
                // chosen data source name, so each registered name has its own file.
                File file = new File(System.getProperty("java.io.tmpdir"), "mailmerge-" + dataSourceName + ".odb");
                XStorable storable = (XStorable) UnoRuntime.queryInterface(
                        XStorable.class, documentDataSource.getDatabaseDocument());
                storable.storeAsURL(file.toURI().toString(), new PropertyValue[0]);
            }
            xNamingService.registerObject(dataSourceName, dataSource);

            return dataSourceName;
        }
        catch(ElementExistException ex)
        {
            // If the name is already bound, the existing binding is replaced by revoking and
            // registering again. The method then falls through and returns the same name.
            xNamingService.revokeObject(dataSourceName);
            xNamingService.registerObject(dataSourceName, dataSource);
        }
        catch(Exception ex)
        {
            // Every other UNO exception from configuring, storing or registering propagates to the
            // caller.
            throw ex;
        }

        return dataSourceName;
    }
    /**
     * Revokes the registration with this name. Nothing happens when the database context offers no
     * factory or no naming interface. Exceptions from revokeObject propagate.
     */
    public static synchronized void removeDataSource(String dataSourceName) throws Exception
    {
        XSingleServiceFactory factory = (XSingleServiceFactory) UnoRuntime.queryInterface(
                XSingleServiceFactory.class, UNOUtil.getDatabaseContext());
        XNamingService xNamingService = null;
        if(factory != null)
        {
            xNamingService = (XNamingService) UnoRuntime.queryInterface(
                    XNamingService.class, factory);
        }
        if(xNamingService != null)
        {
            xNamingService.revokeObject(dataSourceName);
        }
    }
    /**
     * Opens a new connection for a registered data source. It reads the data source's URL and Info
     * and asks the connection pool for a driver that accepts the URL. Returns null when the name
     * is unknown, when there is no pool, when the URL is not a String, or when no driver accepts
     * it.
     */
    public static XConnection createConnection(String dataSourceName) throws Exception
    {
        XConnection connection = null;
        XDataSource xDataSource = getDataSourceByName(dataSourceName);
        XDriverAccess xDriverManager = (XDriverAccess) UnoRuntime.queryInterface(
                XDriverAccess.class, UNOUtil.getConnectionPool());
        if(xDataSource != null && xDriverManager != null)
        {
            XPropertySet props = (XPropertySet) UnoRuntime.queryInterface(
                    XPropertySet.class, xDataSource);
            String url = null;
            if(props.getPropertyValue("URL") instanceof String)
            {
                url = (String) props.getPropertyValue("URL");
            }
            if(url != null)
            {
                XDriver xDriver = xDriverManager.getDriverByURL(url);
                if(xDriver != null)
                {
                    PropertyValue[] infoPropertyValues = null;
                    // Info is passed to the driver only when it is a PropertyValue array.
                    // Otherwise connect receives null.
                    if(props.getPropertyValue("Info") instanceof PropertyValue[])
                    {
                        infoPropertyValues = (PropertyValue[]) (PropertyValue[]) props.getPropertyValue(
                                "Info");
                    }
                    connection = xDriver.connect(url, infoPropertyValues);
                }
            }
        }

        return connection;
    }
    /**
     * Connects straight through the pool's driver for the URL, without any registered data source.
     * Returns null when the URL is null, when there is no pool, or when no driver accepts the URL.
     */
    public static XConnection createConnection(String url, PropertyValue[] propertyValues) throws Exception
    {
        XConnection connection = null;
        XDriverAccess xDriverManager = (XDriverAccess) UnoRuntime.queryInterface(
                XDriverAccess.class, UNOUtil.getConnectionPool());
        if(xDriverManager != null && url != null)
        {
            XDriver xDriver = xDriverManager.getDriverByURL(url);
            if(xDriver != null)
            {
                connection = xDriver.connect(url, propertyValues);
            }
        }

        return connection;
    }
    /**
     * Lists table names through database metadata, using an empty catalog, "%" for schema and
     * table patterns, and null for table types. Null names are skipped. A null connection or
     * missing metadata gives an empty array, never null.
     */
    public static String[] getTables(XConnection connection) throws Exception
    {
        List tableList = new ArrayList();
        if(connection != null)
        {
            XDatabaseMetaData databaseMetaData = connection.getMetaData();
            XResultSet resultSet = null;
            if(databaseMetaData != null)
            {
                resultSet = databaseMetaData.getTables("", "%", "%", null);
            }
            if(resultSet != null)
            {
                String name = null;
                XRow xRow = (XRow) UnoRuntime.queryInterface(XRow.class, resultSet);
                if(xRow != null)
                {
                    while(resultSet.next())
                    {
                        // In an SDBC getTables result, column 3 holds the table name.
                        name = xRow.getString(3);
                        if(name != null)
                        {
                            tableList.add(name);
                        }
                    }
                }
            }
        }

        return (String[]) tableList.toArray(new String[] {
            });
    }
    /**
     * Opens its own connection and lists tables through the driver's data definition interface
     * instead of metadata. It then closes that connection. Unlike the overload that takes a
     * connection, this returns null when no driver accepts the URL or when the driver has no data
     * definition support.
     */
    public static String[] getTables(String url, PropertyValue[] propertyValues) throws Exception
    {
        String[] tableNames = null;
        XDriverAccess xDriverManager = (XDriverAccess) UnoRuntime.queryInterface(
                XDriverAccess.class, UNOUtil.getConnectionPool());
        if(url != null && xDriverManager != null)
        {
            XDriver xDriver = xDriverManager.getDriverByURL(url);
            if(xDriver != null)
            {
                XConnection activeConnection = xDriver.connect(url, propertyValues);
                XDataDefinitionSupplier xDDSup = (XDataDefinitionSupplier) UnoRuntime.queryInterface(
                        XDataDefinitionSupplier.class, xDriver);
                if(xDDSup != null)
                {
                    XTablesSupplier xTabSup = xDDSup.getDataDefinitionByConnection(activeConnection);
                    if(xTabSup != null)
                    {
                        XNameAccess xTables = xTabSup.getTables();
                        if(xTables != null)
                        {
                            tableNames = xTables.getElementNames();
                        }
                    }
                }
                activeConnection.close();
            }
        }

        return tableNames;
    }
    /**
     * Lists column names of one table through database metadata. The table name is passed as a
     * metadata pattern, and "%" matches every column. A null connection gives an empty array.
     */
    public static String[] getColumns(XConnection connection, String tableName) throws Exception
    {
        List columnList = new ArrayList();
        if(connection != null)
        {
            XDatabaseMetaData databaseMetaData = connection.getMetaData();
            XResultSet resultSet = null;
            if(databaseMetaData != null)
            {
                resultSet = databaseMetaData.getColumns("", "%", tableName, "%");
            }
            if(resultSet != null)
            {
                String name = null;
                XRow xRow = (XRow) UnoRuntime.queryInterface(XRow.class, resultSet);
                if(xRow != null)
                {
                    while(resultSet.next())
                    {
                        // In an SDBC getColumns result, column 4 holds the column name.
                        name = xRow.getString(4);
                        if(name != null)
                        {
                            columnList.add(name);
                        }
                    }
                }
            }
        }

        return (String[]) columnList.toArray(new String[] {
            });
    }
    /**
     * Passes no connection, so the row set has only DataSourceName to connect through.
     */
    public static XRowSet queryRowSet(String dataSourceName, String command, 
            Integer commandType) throws Exception {
        return queryRowSet(dataSourceName, command, commandType, null);
    }
    /**
     * Returns null if the name, command or type is null. Otherwise it creates a
     * com.sun.star.sdb.RowSet service, configures it and executes it before returning. The caller
     * receives a populated row set, and any execution error propagates. A supplied connection is
     * shared, not owned, by the row set.
     */
    public static XRowSet queryRowSet(String dataSourceName, String command, 
            Integer commandType, XConnection connection) throws Exception {
        XRowSet xRowSet = null;
        if(dataSourceName == null || command == null || commandType == null)
        {
            return null;
        }
        xRowSet = (XRowSet) UnoRuntime.queryInterface(
                XRowSet.class, UNOUtil.getMultiServiceFactory().createInstance("com.sun.star.sdb.RowSet"));
        if(xRowSet != null)
        {
            XPropertySet xProp = (XPropertySet) UnoRuntime.queryInterface(
                    XPropertySet.class, xRowSet);
            xProp.setPropertyValue("DataSourceName", dataSourceName);
            xProp.setPropertyValue("Command", command);
            // The value follows com.sun.star.sdb.CommandType, where 0 is TABLE, so the command is
            // then a table name.
            xProp.setPropertyValue("CommandType", commandType);
            if(connection != null)
            {
                xProp.setPropertyValue("ActiveConnection", connection);
            }
            xRowSet.execute();
        }

        return xRowSet;
    }
}
