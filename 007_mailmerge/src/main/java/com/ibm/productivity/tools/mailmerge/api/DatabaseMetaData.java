/*
 * Answers the office's metadata queries for a driver with fixed values. Every capability check
 * says no except read-only access, selectable tables, local files and mixed-case name storage.
 * Every limit is 0, every term and function list is empty, and every catalog query returns a new
 * empty DatabaseResultSet. The connection passed in is only held and returned. Subclasses override
 * the product name, URL and the table and column queries, and inherit the rest unchanged.
 */
package com.ibm.productivity.tools.mailmerge.api;

import com.sun.star.sdbc.SQLException;
import com.sun.star.sdbc.TransactionIsolation;
import com.sun.star.sdbc.XConnection;
import com.sun.star.sdbc.XDatabaseMetaData;
import com.sun.star.sdbc.XResultSet;

/**
 * Base for a driver's metadata. It describes a read-only source of local files, queried with plain
 * SELECT statements, with no transactions, procedures, keys, schemas or catalogs. Subclasses name
 * the product and URL and list the tables and columns; every result set here is empty.
 */
public class DatabaseMetaData implements XDatabaseMetaData {
	/**
	 * Kept as given, null included, and handed back by getConnection; nothing in this class calls
	 * it.
	 */
	private XConnection connection = null;

	public DatabaseMetaData(XConnection connection) {
		this.connection = connection;
	}

	public XConnection getConnection() throws SQLException {
		return this.connection;
	}

	public String getURL() throws SQLException {
		// Empty here, like the product name and version below, which are left for subclasses to
		// supply.
		return "";
	}

	public String getDatabaseProductName() throws SQLException {
		return "";
	}

	public String getDatabaseProductVersion() throws SQLException {
		return "";
	}

	public String getDriverName() throws SQLException {
		// Uses the runtime class, so a subclass reports its own fully qualified name without
		// overriding this method.
		return this.getClass().getName();
	}

	// The same version as DatabaseDriver reports.
	public String getDriverVersion() throws SQLException {
		// Keep this string in step with the major and minor numbers below, 1 and 0.
		return "1.0";
	}

	public int getDriverMajorVersion() {
		return 1;
	}

	public int getDriverMinorVersion() {
		return 0;
	}

	public String getUserName() throws SQLException {
		return "";
	}

	// Names are quoted as "My Contacts".
	public String getIdentifierQuoteString() throws SQLException {
		return "\"";
	}

	public int getDefaultTransactionIsolation() throws SQLException {
		// NONE fits supportsTransactions returning false, since a caller has no isolation level to
		// choose.
		return TransactionIsolation.NONE;
	}

	// Tables and columns: none here, subclasses list them. The other descriptions are empty.
	public XResultSet getProcedures(Object catalog, String schemaPattern, String procedureNamePattern) throws SQLException { return new DatabaseResultSet(new Container(), null); }
	/**
	 * Each query builds a fresh empty Container and passes null rows, so no two callers share a
	 * cursor or a column list.
	 */
	public XResultSet getProcedureColumns(Object catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException { return new DatabaseResultSet(new Container(), null); }
	/**
	 * The patterns and the types array are ignored, so every pattern, even a null one, gets the
	 * same empty answer.
	 */
	public XResultSet getTables(Object catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException { return new DatabaseResultSet(new Container(), null); }
	public XResultSet getSchemas() throws SQLException { return new DatabaseResultSet(new Container(), null); }
	public XResultSet getCatalogs() throws SQLException { return new DatabaseResultSet(new Container(), null); }
	/**
	 * No table types are offered, so a caller has nothing to filter getTables by.
	 */
	public XResultSet getTableTypes() throws SQLException { return new DatabaseResultSet(new Container(), null); }
	/**
	 * A subclass that lists columns receives these patterns unfiltered and decides itself how to
	 * match them.
	 */
	public XResultSet getColumns(Object catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { return new DatabaseResultSet(new Container(), null); }
	public XResultSet getColumnPrivileges(Object catalog, String schema, String table, String columnNamePattern) throws SQLException { return new DatabaseResultSet(new Container(), null); }
	public XResultSet getTablePrivileges(Object catalog, String schemaPattern, String tableNamePattern) throws SQLException { return new DatabaseResultSet(new Container(), null); }
	public XResultSet getBestRowIdentifier(Object catalog, String schema, String table, int scope, boolean nullable) throws SQLException { return new DatabaseResultSet(new Container(), null); }
	public XResultSet getVersionColumns(Object catalog, String schema, String table) throws SQLException { return new DatabaseResultSet(new Container(), null); }
	public XResultSet getPrimaryKeys(Object catalog, String schema, String table) throws SQLException { return new DatabaseResultSet(new Container(), null); }
	public XResultSet getImportedKeys(Object catalog, String schema, String table) throws SQLException { return new DatabaseResultSet(new Container(), null); }
	public XResultSet getExportedKeys(Object catalog, String schema, String table) throws SQLException { return new DatabaseResultSet(new Container(), null); }
	/**
	 * Both table triples are ignored here, as the arguments are in every other query.
	 */
	public XResultSet getCrossReference(Object primaryCatalog, String primarySchema, String primaryTable, Object foreignCatalog, String foreignSchema, String foreignTable) throws SQLException { return new DatabaseResultSet(new Container(), null); }
	public XResultSet getTypeInfo() throws SQLException { return new DatabaseResultSet(new Container(), null); }
	public XResultSet getIndexInfo(Object catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException { return new DatabaseResultSet(new Container(), null); }
	/**
	 * The types array is not read, so a null array gets the same empty result as any other.
	 */
	public XResultSet getUDTs(Object catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException { return new DatabaseResultSet(new Container(), null); }

	// Capabilities: read-only, names kept in mixed case and matched ignoring it, little else.
	public boolean allProceduresAreCallable() throws SQLException { return false; }
	/**
	 * true matches the plain SELECT access: every listed table can be read.
	 */
	public boolean allTablesAreSelectable() throws SQLException { return true; }
	/**
	 * Read-only is why alteration, positioned updates, SELECT FOR UPDATE and batch updates below
	 * all answer false.
	 */
	public boolean isReadOnly() throws SQLException { return true; }
	/**
	 * All four null-ordering answers are false, so no position of nulls in sorted output is
	 * promised.
	 */
	public boolean nullsAreSortedHigh() throws SQLException { return false; }
	public boolean nullsAreSortedLow() throws SQLException { return false; }
	public boolean nullsAreSortedAtStart() throws SQLException { return false; }
	public boolean nullsAreSortedAtEnd() throws SQLException { return false; }
	/**
	 * The source reads local files, but not one file per table.
	 */
	public boolean usesLocalFiles() throws SQLException { return true; }
	public boolean usesLocalFilePerTable() throws SQLException { return false; }
	/**
	 * Quoted and unquoted names alike are reported as stored in mixed case but not told apart by
	 * case, e.g. a column stored as Name counts as the same identifier as NAME.
	 */
	public boolean supportsMixedCaseIdentifiers() throws SQLException { return false; }
	public boolean storesUpperCaseIdentifiers() throws SQLException { return false; }
	public boolean storesLowerCaseIdentifiers() throws SQLException { return false; }
	public boolean storesMixedCaseIdentifiers() throws SQLException { return true; }
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { return false; }
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { return false; }
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { return false; }
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { return true; }
	public boolean supportsAlterTableWithAddColumn() throws SQLException { return false; }
	public boolean supportsAlterTableWithDropColumn() throws SQLException { return false; }
	/**
	 * No AS aliases, so a client has to use the column names as they are.
	 */
	public boolean supportsColumnAliasing() throws SQLException { return false; }
	public boolean nullPlusNonNullIsNull() throws SQLException { return false; }
	public boolean supportsTypeConversion() throws SQLException { return false; }
	public boolean supportsConvert(int fromType, int toType) throws SQLException { return false; }
	public boolean supportsTableCorrelationNames() throws SQLException { return false; }
	public boolean supportsDifferentTableCorrelationNames() throws SQLException { return false; }
	/**
	 * No ORDER BY on expressions or on unselected columns, and no GROUP BY of any kind.
	 */
	public boolean supportsExpressionsInOrderBy() throws SQLException { return false; }
	public boolean supportsOrderByUnrelated() throws SQLException { return false; }
	public boolean supportsGroupBy() throws SQLException { return false; }
	public boolean supportsGroupByUnrelated() throws SQLException { return false; }
	public boolean supportsGroupByBeyondSelect() throws SQLException { return false; }
	/**
	 * No LIKE escape, matching the empty getSearchStringEscape below.
	 */
	public boolean supportsLikeEscapeClause() throws SQLException { return false; }
	public boolean supportsMultipleResultSets() throws SQLException { return false; }
	public boolean supportsMultipleTransactions() throws SQLException { return false; }
	public boolean supportsNonNullableColumns() throws SQLException { return false; }
	/**
	 * Not even the ODBC minimum grammar or the ANSI92 entry level is claimed, so clients see only
	 * the plain SELECT form.
	 */
	public boolean supportsMinimumSQLGrammar() throws SQLException { return false; }
	public boolean supportsCoreSQLGrammar() throws SQLException { return false; }
	public boolean supportsExtendedSQLGrammar() throws SQLException { return false; }
	public boolean supportsANSI92EntryLevelSQL() throws SQLException { return false; }
	public boolean supportsANSI92IntermediateSQL() throws SQLException { return false; }
	public boolean supportsANSI92FullSQL() throws SQLException { return false; }
	public boolean supportsIntegrityEnhancementFacility() throws SQLException { return false; }
	public boolean supportsOuterJoins() throws SQLException { return false; }
	public boolean supportsFullOuterJoins() throws SQLException { return false; }
	public boolean supportsLimitedOuterJoins() throws SQLException { return false; }
	/**
	 * Catalogs and schemas are not used anywhere, so isCatalogAtStart and every schema or catalog
	 * placement answer false.
	 */
	public boolean isCatalogAtStart() throws SQLException { return false; }
	public boolean supportsSchemasInDataManipulation() throws SQLException { return false; }
	public boolean supportsSchemasInProcedureCalls() throws SQLException { return false; }
	public boolean supportsSchemasInTableDefinitions() throws SQLException { return false; }
	public boolean supportsSchemasInIndexDefinitions() throws SQLException { return false; }
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { return false; }
	public boolean supportsCatalogsInDataManipulation() throws SQLException { return false; }
	public boolean supportsCatalogsInProcedureCalls() throws SQLException { return false; }
	public boolean supportsCatalogsInTableDefinitions() throws SQLException { return false; }
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException { return false; }
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { return false; }
	public boolean supportsPositionedDelete() throws SQLException { return false; }
	public boolean supportsPositionedUpdate() throws SQLException { return false; }
	public boolean supportsSelectForUpdate() throws SQLException { return false; }
	public boolean supportsStoredProcedures() throws SQLException { return false; }
	/**
	 * These answers and the join answers above leave a single flat SELECT as the only query shape
	 * the metadata admits.
	 */
	public boolean supportsSubqueriesInComparisons() throws SQLException { return false; }
	public boolean supportsSubqueriesInExists() throws SQLException { return false; }
	public boolean supportsSubqueriesInIns() throws SQLException { return false; }
	public boolean supportsSubqueriesInQuantifieds() throws SQLException { return false; }
	public boolean supportsCorrelatedSubqueries() throws SQLException { return false; }
	public boolean supportsUnion() throws SQLException { return false; }
	public boolean supportsUnionAll() throws SQLException { return false; }
	/**
	 * Cursors and statements kept across commit or rollback are moot without transactions, and all
	 * answer false.
	 */
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException { return false; }
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException { return false; }
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException { return false; }
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException { return false; }
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { return false; }
	/**
	 * Transactions are off throughout, in agreement with the default isolation NONE above.
	 */
	public boolean supportsTransactions() throws SQLException { return false; }
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException { return false; }
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { return false; }
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException { return false; }
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return false; }
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return false; }
	/**
	 * false for every type and concurrency, forward-only included, since the arguments are never
	 * read.
	 */
	public boolean supportsResultSetType(int setType) throws SQLException { return false; }
	public boolean supportsResultSetConcurrency(int setType, int concurrency) throws SQLException { return false; }
	/**
	 * Change visibility and detection are all false, because a read-only source has no changes of
	 * the caller's own to see.
	 */
	public boolean ownUpdatesAreVisible(int type) throws SQLException { return false; }
	public boolean ownDeletesAreVisible(int type) throws SQLException { return false; }
	public boolean ownInsertsAreVisible(int type) throws SQLException { return false; }
	public boolean othersUpdatesAreVisible(int type) throws SQLException { return false; }
	public boolean othersDeletesAreVisible(int type) throws SQLException { return false; }
	public boolean othersInsertsAreVisible(int type) throws SQLException { return false; }
	public boolean updatesAreDetected(int type) throws SQLException { return false; }
	public boolean deletesAreDetected(int type) throws SQLException { return false; }
	public boolean insertsAreDetected(int type) throws SQLException { return false; }
	public boolean supportsBatchUpdates() throws SQLException { return false; }

	// Limits: 0, none known.
	public int getMaxBinaryLiteralLength() throws SQLException { return 0; }
	public int getMaxCharLiteralLength() throws SQLException { return 0; }
	public int getMaxColumnNameLength() throws SQLException { return 0; }
	public int getMaxColumnsInGroupBy() throws SQLException { return 0; }
	public int getMaxColumnsInIndex() throws SQLException { return 0; }
	public int getMaxColumnsInOrderBy() throws SQLException { return 0; }
	public int getMaxColumnsInSelect() throws SQLException { return 0; }
	public int getMaxColumnsInTable() throws SQLException { return 0; }
	/**
	 * 0 connections follows the same rule, stating no limit at all.
	 */
	public int getMaxConnections() throws SQLException { return 0; }
	public int getMaxCursorNameLength() throws SQLException { return 0; }
	public int getMaxIndexLength() throws SQLException { return 0; }
	public int getMaxSchemaNameLength() throws SQLException { return 0; }
	public int getMaxProcedureNameLength() throws SQLException { return 0; }
	public int getMaxCatalogNameLength() throws SQLException { return 0; }
	public int getMaxRowSize() throws SQLException { return 0; }
	public int getMaxStatementLength() throws SQLException { return 0; }
	public int getMaxStatements() throws SQLException { return 0; }
	public int getMaxTableNameLength() throws SQLException { return 0; }
	public int getMaxTablesInSelect() throws SQLException { return 0; }
	public int getMaxUserNameLength() throws SQLException { return 0; }

	// Terms, keywords and functions: none.
	public String getSQLKeywords() throws SQLException { return ""; }
	public String getNumericFunctions() throws SQLException { return ""; }
	public String getStringFunctions() throws SQLException { return ""; }
	public String getSystemFunctions() throws SQLException { return ""; }
	public String getTimeDateFunctions() throws SQLException { return ""; }
	/**
	 * The empty escape string matches supportsLikeEscapeClause returning false.
	 */
	public String getSearchStringEscape() throws SQLException { return ""; }
	public String getExtraNameCharacters() throws SQLException { return ""; }
	/**
	 * No terms for schema, procedure or catalog, and no catalog separator, since none of them
	 * exist here.
	 */
	public String getSchemaTerm() throws SQLException { return ""; }
	public String getProcedureTerm() throws SQLException { return ""; }
	public String getCatalogTerm() throws SQLException { return ""; }
	public String getCatalogSeparator() throws SQLException { return ""; }
}
