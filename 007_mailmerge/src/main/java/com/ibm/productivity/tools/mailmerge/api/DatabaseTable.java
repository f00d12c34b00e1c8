/*
 * Describes one database table as a read-only SDBCX Table object. The shorter constructors funnel
 * into the six-argument one, which turns null strings into "", registers five read-only string
 * properties holding those values, and then stores the column container that getColumns returns.
 * No key lookup is provided, as getKeys returns null.
 */
package com.ibm.productivity.tools.mailmerge.api;

import com.ibm.productivity.tools.mailmerge.util.PropertySet;
import com.sun.star.beans.PropertyAttribute;
import com.sun.star.container.XIndexAccess;
import com.sun.star.container.XNameAccess;
import com.sun.star.container.XNamed;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.sdbcx.XColumnsSupplier;
import com.sun.star.sdbcx.XKeysSupplier;
import com.sun.star.uno.Type;

public class DatabaseTable extends PropertySet implements XColumnsSupplier,
        XNamed, XServiceInfo, XKeysSupplier {

    private String tableName = "";
    private String catalogName = "";
    private String schemaName = "";
    private String description = "";
    private String type = "";

    /**
     * Null when the two-argument constructor was used, in which case getColumns returns null.
     */
    private Container columns = null;

    public DatabaseTable(String tableName, String type) {
        this(tableName, type, "", "", "", null);
    }

    public DatabaseTable(String tableName, String type, Container columns) {
        this(tableName, type, "", "", "", columns);
    }

    public DatabaseTable(String tableName, String type, String catalogName,
            String schemaName, String description, Container columns) {
        this.tableName = tableName == null ? "" : tableName;
        this.catalogName = catalogName == null ? "" : catalogName;
        this.schemaName = schemaName == null ? "" : schemaName;
        this.description = description == null ? "" : description;
        this.type = type == null ? "" : type;
        // Must run after the fields are normalized, since each property is registered with the
        // field's current value; a null name passed in is registered as "".
        this.registerProperties();
        this.columns = columns;
    }

    private void registerProperties() {
        registerProperty("Name", 11, Type.STRING,
                PropertyAttribute.READONLY, this.tableName);
        registerProperty("CatalogName", 30,
                Type.STRING, PropertyAttribute.READONLY, this.catalogName);
        registerProperty("SchemaName", 29,
                Type.STRING, PropertyAttribute.READONLY, this.schemaName);
        registerProperty("Description", 19,
                Type.STRING, PropertyAttribute.READONLY, this.description);
        registerProperty("Type", 12, Type.STRING,
                PropertyAttribute.READONLY, this.type);
    }

    public String getTableName() {
        return tableName;
    }

    public String getType() {
        return type;
    }

    @Override
    public XNameAccess getColumns() {
        return columns;
    }

    @Override
    public String getName() {
        return this.tableName;
    }

    /**
     * Reassigns only the field read by getName and getTableName; registerProperty is not called
     * again here.
     */
    @Override
    public void setName(String name) {
        this.tableName = name;
    }

    /**
     * Uses the runtime class, so a subclass reports its own name.
     */
    @Override
    public String getImplementationName() {
        return this.getClass().getName();
    }

    @Override
    public String[] getSupportedServiceNames() {
        return new String[] { "com.sun.star.sdbcx.Table" };
    }

    /**
     * Exact, case-sensitive match against the single name listed by getSupportedServiceNames; a
     * null argument returns false.
     */
    @Override
    public boolean supportsService(String serviceName) {
        return ("com.sun.star.sdbcx.Table").equals(serviceName);
    }

    @Override
    public XIndexAccess getKeys() {
        return null;
    }
}
