/*
 * Wraps one mail-merge data source. The constructor registers a data source for the URL, opens a
 * connection unless one is supplied, and may pick a default table. executeQuery then builds the
 * row set and reads its column names and row count. close releases the row set, and the connection
 * only when this object opened it. Each of these three phases runs through ModalContext when
 * called on an SWT UI thread, and inline otherwise. Construction errors are kept for getException
 * instead of being thrown, so callers should check it before querying.
 */
package com.ibm.productivity.tools.mailmerge.services;

import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XNameAccess;
import com.sun.star.lang.XComponent;
import com.sun.star.sdbc.SQLException;
import com.sun.star.sdbc.XConnection;
import com.sun.star.sdbc.XRowSet;
import com.sun.star.sdbcx.XColumnsSupplier;
import com.sun.star.uno.Exception;
import com.sun.star.uno.UnoRuntime;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * This class is used to query and get data of data source.
 */
public class MailMergeDataSource {
    /**
     * Either supplied by the caller or opened in initialize. isOwnConnection tells close which
     * case applies.
     */
    private XConnection connection = null;
    private XRowSet rowSet = null;
    private XColumnsSupplier columnsSupplier = null;
    /**
     * Filled only when construction had no command to run.
     */
    private String[] tables = null;
    private String[] columns = null;
    /**
     * Stays 0 until executeQuery has read the RowCount property.
     */
    private int rowCount = 0;
    /**
     * The registered name returned by DataSourceService.createDataSource. It is null if
     * construction failed before registration.
     */
    private String dataSourceName = null;
    private String url = null;
    private String command = null;
    private Integer commandType = null;
    /**
     * A filtered copy of the caller's array. It is null when no usable entry remained.
     */
    private PropertyValue[] propertyValues = null;
    /**
     * Set before any release work starts, so a second close does nothing even if the first one
     * failed.
     */
    private boolean isClosed = false;
    private boolean isOwnConnection = false;
    /**
     * Holds the failure from construction, or null on success.
     */
    private Throwable exception = null;
    
    /**
     * Command and type stay null, so initialize picks the first table and sets the command type to
     * 0.
     */
    public MailMergeDataSource(String url, PropertyValue[] propertyValues)
    {
        this(url, propertyValues, null, null);
    }

    public MailMergeDataSource(String url, PropertyValue[] propertyValues, String command, Integer commandType)
    {
        this(url, propertyValues, null, command, commandType);
    }
    /**
     * Runs initialize immediately, so the data source is registered and connected by the time the
     * constructor returns unless getException is non-null.
     */
    public MailMergeDataSource(String url, PropertyValue[] propertyValues, XConnection connection, String command, Integer commandType)
    {
        this.url = url;
        this.connection = connection;
        this.command = command;
        this.commandType = commandType;
        List list = new ArrayList();
        if(propertyValues != null && propertyValues.length > 0)
        {
            int length = propertyValues.length;
            for(int index = 0; index < length; index++)
            {
                // An entry is kept unless it is null or its Name is the empty string. An entry
                // whose Name is null still passes, because "".equals(null) is false.
                if(propertyValues[index] != null && !"".equals(propertyValues[index].Name))
                {
                    list.add(propertyValues[index]);
                }
            }
        }
        // An empty result is stored as null, not as an empty array.
        this.propertyValues = list.size() <= 0 ? null : (PropertyValue[]) (PropertyValue[]) list.toArray(
                new PropertyValue[] {  });
        // On the UI thread the work is forked through ModalContext while the display keeps
        // running. Errors thrown by initialize there are printed and kept for getException, as are
        // failures of ModalContext.run itself.
        if(Display.getCurrent() != null)
        {
            try
            {
                ModalContext.run(
                    new IRunnableWithProgress() {
                        public void run(IProgressMonitor monitor)
                            throws InvocationTargetException, InterruptedException {
                            try
                            {
                                initialize();
                            }
                            catch(Throwable e)
                            {
                                e.printStackTrace();
                                exception = e;
                            }
                        }
                    },
                    true,
                    new NullProgressMonitor(),
                    PlatformUI.getWorkbench().getDisplay());
            }
            catch(Throwable e)
            {
                e.printStackTrace();
                this.exception = e;
            }
        }
        else
        {
            // Off the UI thread only UNO exceptions are caught here. A RuntimeException from
            // initialize leaves the constructor, unlike the UI-thread path, which keeps every
            // Throwable.
            try
            {
                initialize();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                this.exception = e;
            }
        }
    }
    
    /**
     * Registers the data source first, because its name is needed later by queryRowSet. It then
     * opens a connection unless one was supplied. Throws SQLException if either the name or the
     * connection is missing. With no command, it lists the tables and may choose the first one as
     * a table command.
     */
    private void initialize() throws Exception {
        dataSourceName = DataSourceService.createDataSource(url, propertyValues);
        if(this.connection == null)
        {
            this.connection = DataSourceService.createConnection(url, propertyValues);
            isOwnConnection = true;
        }
        if(connection == null || dataSourceName == null)
        {
            throw new SQLException(
                    "Can't create a database connection with url:" + url);
        }
        if(command == null || command.equals("")) 
        {
        tables = DataSourceService.getTables(connection);

            if(commandType != null)
            {
                // For a given type of 0, the first table becomes the command, or "" when there are
                // no tables. For other types the empty command is kept, so queryInternal later
                // does nothing.
                if(tables != null && commandType.intValue() == 0 && (command == null || command.equals("")))
                {
                    command = tables != null && tables.length > 0 ? tables[0] : "";
                }
            }
            else
            {
                // With no type given, the type defaults to 0 (TABLE). For tables {"A","B"} the
                // command becomes "A".
                commandType = new Integer(0);
                command = tables != null && tables.length > 0 ? tables[0] : "";
            }
        }
     
    }

    /**
     * Does nothing without a connection or with a null or empty command. Otherwise it builds the
     * row set on the shared connection, captures its column names, and reads the row count.
     */
    private void queryInternal() throws Exception {
        if(connection != null && command != null && !command.equals(""))
        {
            this.rowSet = DataSourceService.queryRowSet(dataSourceName, command, commandType, connection);
            if(this.rowSet != null)
            {
                columnsSupplier = (XColumnsSupplier) UnoRuntime.queryInterface(
                        XColumnsSupplier.class, this.rowSet);
                if(columnsSupplier != null)
                {
                    XNameAccess namAccess = columnsSupplier.getColumns();
                    if(namAccess != null)
                    {
                        columns = namAccess.getElementNames();
                    }
                }
                // Moving to the last row makes the row set fetch every row, so the RowCount read
                // below covers the whole result instead of only the rows fetched so far.
                this.rowSet.first();
                this.rowSet.last();
                XPropertySet propertySet = (XPropertySet) UnoRuntime.queryInterface(
                        XPropertySet.class, this.rowSet);
                if(propertySet != null)
                {
                    Object object = propertySet.getPropertyValue("RowCount");
                    if(object instanceof Integer)
                    {
                        rowCount = ((Integer) object).intValue();
                    }
                }
            }
        }
    }
    /**
     * On the UI thread any failure inside the task is rewrapped: first as InterruptedException,
     * then as SQLException carrying only the message, so callers never see the original exception
     * type. Off the UI thread, exceptions from queryInternal propagate unchanged.
     */
    public void executeQuery() throws Exception {
        if(Display.getCurrent() != null) {
        try {
            ModalContext.run(
                    new IRunnableWithProgress() {
                        public void run(IProgressMonitor monitor)
                            throws InvocationTargetException, InterruptedException {
                            try {
                                queryInternal();
                            } catch(Throwable e) {
                                throw new InterruptedException(e.getMessage());
                            }
                        }
                    },
                    true,
                    new NullProgressMonitor(),
                    PlatformUI.getWorkbench().getDisplay());
            } catch(Throwable e) {
                throw new SQLException(e.getMessage());
            }
        }
        else {
            queryInternal();
        }
    }
    public String getName()
    {
        return dataSourceName;
    }
    public String getURL()
    {
        return url;
    }
    public PropertyValue[] getPropertyValues()
    {
        return this.propertyValues;
    }
    public String getCommand()
    {
        return this.command;
    }
    public Integer getCommandType()
    {
        return this.commandType;
    }
    public XConnection getConnection()
    {
        return this.connection;
    }
    public XRowSet getRowSet()
    {
        return this.rowSet;
    }
    /**
     * Null until a query has produced columns.
     */
    public String[] getColumns()
    {
        return this.columns;
    }
    public int getRowCount()
    {
        return this.rowCount;
    }
    /**
     * Disposes the row set when it offers XComponent, and closes the connection only if this
     * object opened it. In both branches the finally block clears the row set, columns supplier
     * and connection references, even on failure, so their getters return null afterwards. Errors
     * surface as SQLException with the original message.
     */
    public void close() throws SQLException
    {
        if(!this.isClosed)
        {
            this.isClosed = true;
            if(Display.getCurrent() != null)
            {
                try
                {
                    ModalContext.run(
                        new IRunnableWithProgress() {
                            public void run(IProgressMonitor monitor)
                                throws InvocationTargetException, InterruptedException {
                                try
                                {
                                    if(rowSet != null)
                                    {
                                        XComponent component = (XComponent) UnoRuntime.queryInterface(
                                                XComponent.class, rowSet);
                                        if(component != null)
                                        {
                                            component.dispose();
                                        }
                                    }
                                    if(connection != null && isOwnConnection)
                                    {
                                        connection.close();
                                    }
                                }
                                catch(Throwable e)
                                {
                                    throw new InterruptedException(e.getMessage());
                                }
                                finally
                                {
                                    columnsSupplier = null;
                                    rowSet = null;
                                    connection = null;
                                }
                            }
                        },
                        true,
                        new NullProgressMonitor(),
                        PlatformUI.getWorkbench().getDisplay());
                }
                catch(Throwable e)
                {
                    throw new SQLException(e.getMessage());
                }
            }
            else
            {
                try
                {
                    if(rowSet != null)
                    {
                        XComponent component = (XComponent) UnoRuntime.queryInterface(
                                XComponent.class, rowSet);
                        if(component != null)
                        {
                            component.dispose();
                        }
                    }
                    if(connection != null && isOwnConnection)
                    {
                        connection.close();
                    }
                }
                catch(Throwable e)
                {
                    throw new SQLException(e.getMessage());
                }
                finally
                {
                    columnsSupplier = null;
                    rowSet = null;
                    connection = null;
                }
            }
        }
    }
    public boolean isClosed()
    {
        return this.isClosed;
    }
    public Throwable getException()
    {
        return this.exception;
    }
}
