/*
 * Static bridge that answers driver-style requests against a Notes database through the
 * lotus.domino API: listing views as tables, listing a view's columns, and running a query. Each
 * public request starts the Notes thread, opens a session and the database named by the
 * connection's server and path, and builds DatabaseRow arrays with a Container of VARCHAR columns.
 * A finally block then ends the thread. executeQuery gives the SQL to EmbeddedQueryService first
 * and falls back to reading a view with the fixed contact columns. Notes and UNO exceptions are
 * printed and lead to null or partial results.
 */
package com.ibm.productivity.tools.mailmerge.notes.util;

import com.ibm.productivity.tools.mailmerge.api.Container;
import com.ibm.productivity.tools.mailmerge.api.DatabaseColumn;
import com.ibm.productivity.tools.mailmerge.api.DatabaseResultSet;
import com.ibm.productivity.tools.mailmerge.api.DatabaseRow;
import com.ibm.productivity.tools.mailmerge.notes.db.NotesConnection;
import com.ibm.productivity.tools.mailmerge.notes.sql.EmbeddedQueryService;
import com.sun.star.sdbc.SQLException;
import com.sun.star.sdbc.XDatabaseMetaData;

import java.util.Iterator;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.domino.ViewColumn;

public class EmbeddedNotesDBDelegate {
	public EmbeddedNotesDBDelegate() {
		super();
	}
	
	/**
	 * Returns false only when the SQL contains the exact text "WHERE  0 = 1", with two spaces;
	 * executeQuery then returns columns without rows.
	 */
	private static boolean isQueryResult(String sql){
		boolean isQuery = true;
		int index = sql.indexOf("WHERE  0 = 1");
		if (index >= 0) isQuery = false;

		return isQuery;
	}
	
	/**
	 * Drops the leading "SELECT * FROM" and at most one quote at each end; e.g. SELECT * FROM
	 * "Contacts" with quote " gives Contacts. Returns "" for null or empty SQL, missing metadata
	 * or no prefix.
	 */
	private static String getTableName(NotesConnection connection, String sql){
		String tableName = "";
		int index = -1;
			if (sql !=null && sql.length() >0){
				try {
					if (connection!=null){
						XDatabaseMetaData metaData = connection.getMetaData();
						if (metaData !=null){
							String quote = metaData.getIdentifierQuoteString();
							// Falls back to a double quote when the metadata gives none.
							if (quote ==null) quote = "\"";
							index = sql.indexOf("SELECT * FROM");
							if (index >=0 && index < sql.length()){
								sql = sql.substring("SELECT * FROM".length());
								sql = sql.trim();
								index = sql.indexOf(quote);
								if (index == 0 ) sql = sql.substring(quote.length());
								
								index = sql.lastIndexOf(quote);
								if (index >=0 && index == sql.length() -1 )
									sql = sql.substring(0, index);
								
								tableName = sql;
							}
						}
						
					}
					
				} catch (com.sun.star.sdbc.SQLException e){
					e.printStackTrace();
				}
				
			}
		
		return tableName;
	}
	
	/**
	 * Column names are the second entry of each CONTACTS_COLUMNS pair, not the view's own columns;
	 * a null view gives an empty container.
	 */
	private static Container getColumns(View view, String tableName) throws SQLException {
		Container columns = new Container();
		
		try {
			if (view != null){
				String[] column;
				DatabaseColumn dc ;
				String[][] columnData = NotesContactsUtil.CONTACTS_COLUMNS;
				for (int i=0, len = columnData.length; i< len; i++){
					column = columnData[i];
					dc = new DatabaseColumn(tableName, column[1] , com.sun.star.sdbc.DataType.VARCHAR);
					columns.insertByName(column[1], dc);
				}
			}
		}catch (com.sun.star.lang.IllegalArgumentException e){
			e.printStackTrace();
		} catch (com.sun.star.container.ElementExistException e){
			e.printStackTrace();
		} catch (com.sun.star.lang.WrappedTargetException e){
			e.printStackTrace();
		}

		return columns;
	}
	
	/**
	 * Reads items named by the first entry of each CONTACTS_COLUMNS pair in the same order as
	 * getColumns, so values line up with the column names. Documents whose items are all empty or
	 * missing are skipped, and the method returns null rather than an empty array when no rows
	 * remain or an error is caught.
	 */
	private static DatabaseRow[] getRows(Session session, View view) throws SQLException{
		java.util.List dataList = new java.util.ArrayList();
		DatabaseRow[] data = null;
		try {
			if (view != null){
				Document doc = view.getFirstDocument();
				DatabaseRow row = null;
				String item = null;
				Name nm = null;
				boolean hasValue = false;
				while (doc !=null){
					row = new DatabaseRow();
					hasValue = false;
					String[] column;
					
					String[][] columnData = NotesContactsUtil.CONTACTS_COLUMNS;
					for (int i=0, len = columnData.length; i< len; i++){
						column = columnData[i];
						item = doc.getItemValueString(column[0]);
						if (!hasValue){
							if (item !=null && !item.equals("")) hasValue = true;
						}
						
						// mail addresses are shown in abbreviated form
						if (item != null && column[0].equals("MailAddress")){
							nm = session.createName(item);
							if (nm != null) item = nm.getAbbreviated();
							nm = null;
						}
						// Missing items become empty strings so each row keeps one value per
						// column.
						if (item == null) item = "";
						row.addValue(item);	
					}
					if (hasValue) //if empty record - do not add
						dataList.add(row);
					doc = view.getNextDocument(doc);
				}
				if (dataList !=null && dataList.size() > 0){
					data = new DatabaseRow[dataList.size()];
					dataList.toArray(data);
				}
			}

		} catch (NotesException ne){
			ne.printStackTrace();
		} catch (Throwable te){
			te.printStackTrace();
		}			
		return data;
	}
        
       /**
        * Wraps thread start and end so that failures give false instead of throwing.
        */
       public static boolean sinitNotesThread(){
              try {
                     NotesThread.sinitThread();
                     return true;
              }catch (Throwable t){
                     t.printStackTrace();
                     return false;
              }
              
       }
       public static boolean stermNotesThread(){
              try {
                     NotesThread.stermThread();
                     return true;
              }catch (Throwable t){
                     t.printStackTrace();
                     return false;
              }
              
       }
       
       /**
        * Reports false both when the database is not open and when any error is thrown.
        */
       public static boolean openDatabase(String serverName, String databaseURL){
              boolean isDatabaseOpened = false;
              try {
                     Session session = NotesFactory.createSession();
                     Database database = session.getDatabase(serverName, databaseURL);

                     if ( database.isOpen() ){
                           isDatabaseOpened = true;
                           } else
                              isDatabaseOpened = false;

              }catch (Throwable t) {
                     t.printStackTrace();
              }
              return isDatabaseOpened;
       }       
       
	/**
	 * Builds one row per view column: the given catalog, an empty schema, the table name and the
	 * column's item name. Returns null when the connection is not open, the view is missing or an
	 * error is caught; a view with no columns still gives a result with null data.
	 */
	public static DatabaseResultSet getColumns(
					NotesConnection connection,
					Object catalog,
					String schemaPattern,
					String tableName,
					String columnNamePattern
					)
	 throws  SQLException {
		
		DatabaseResultSet result = null;
		Container columns = new Container();
		DatabaseColumn dc = null;
		DatabaseRow[]data = null;
		
		
		if (connection != null && connection.isDatabaseOpened() ){
			try {
				NotesThread.sinitThread();			
				Session session = NotesFactory.createSession();
				Database database = session.getDatabase(
								connection.getServerName(), 
								connection.getDatabaseURL(), false);

				View view = null;
				java.util.List columnList;
				
				if (database != null){
					view = database.getView(tableName);
					if (view != null){
						columnList = view.getColumns();
						if (columnList != null && columnList.size() >0){
							int size = columnList.size();
							data = new DatabaseRow[size];
							Iterator iCols = columnList.iterator();
							Object obj = null;
							int i = 0;
							while(iCols.hasNext()){
								// Each slot gets a row before the type check, so an element that
								// is not a ViewColumn leaves an empty row, and i still advances to
								// keep positions aligned.
								data[i] = new DatabaseRow();
								obj = iCols.next();
								if (obj instanceof ViewColumn){
									data[i] = new DatabaseRow();
									data[i].addValue(catalog); //catalog
									data[i].addValue("");		//schema
									data[i].addValue(tableName);	//table_name
									data[i].addValue(((ViewColumn)obj).getItemName());
								}
								i++;
							}
							
						}
						
						dc = new DatabaseColumn("", "Catalog", com.sun.star.sdbc.DataType.VARCHAR);
						columns.insertByName("Catalog", dc);
						dc = new DatabaseColumn("", "Schema", com.sun.star.sdbc.DataType.VARCHAR);
						columns.insertByName("Schema", dc);
						dc = new DatabaseColumn("", "TableName", com.sun.star.sdbc.DataType.VARCHAR);
						columns.insertByName("TableName", dc);
						dc = new DatabaseColumn("", "ColumnName", com.sun.star.sdbc.DataType.VARCHAR);
						columns.insertByName("ColumnName", dc);
					
						result = new DatabaseResultSet(null, columns, data);
					}
					
				}
			} catch (com.sun.star.lang.IllegalArgumentException e){
				e.printStackTrace();
			}catch (com.sun.star.container.ElementExistException e){
				e.printStackTrace();
			}catch (com.sun.star.lang.WrappedTargetException e){
				e.printStackTrace();
			}catch (lotus.domino.NotesException e){
				e.printStackTrace();
			}finally{
				// Ends the thread on every path that got past the start, including caught
				// exceptions.
				NotesThread.stermThread();
			}			
		}
		
		return result;		
	}

	/**
	 * Returns the views of the database as tables.
	 */
	public static DatabaseResultSet getViews(NotesConnection con){
		// Stays null unless the database has at least one view; each row then holds an empty
		// catalog and schema, the view name and TABLE.
		DatabaseResultSet rs = null;
		DatabaseRow[] data = null;
		
		DatabaseColumn dc = null;
		Container schemas = new Container();

		if (con != null && con.isDatabaseOpened()){
			try {
				NotesThread.sinitThread();
				
				Session session = NotesFactory.createSession();
				Database database = session.getDatabase(
								con.getServerName(), 
								con.getDatabaseURL(), false);	
				java.util.List views;
				Iterator iViews = null;
				
				if (database != null){
					views = database.getViews();
					if (views != null && views.size()>0 ){
						int size = views.size() ;
						data = new DatabaseRow[size];
						iViews = views.iterator();
						Object obj = null;
						int i =0;
						while(iViews.hasNext()){
							data[i] = new DatabaseRow();
							obj = iViews.next();
							if (obj instanceof View){
								data[i] = new DatabaseRow();
								data[i].addValue(""); //catalog
								data[i].addValue("");		//schema
								data[i].addValue(((View)obj).getName());	//table_name
								data[i].addValue("TABLE");
							}
							i++;
						}
					
						dc = new DatabaseColumn("", "Catalog", com.sun.star.sdbc.DataType.VARCHAR);
						schemas.insertByName("Catalog", dc);
						dc = new DatabaseColumn("", "Schema", com.sun.star.sdbc.DataType.VARCHAR);
						schemas.insertByName("Schema", dc);
						dc = new DatabaseColumn("", "TableName", com.sun.star.sdbc.DataType.VARCHAR);
						schemas.insertByName("TableName", dc);
						dc = new DatabaseColumn("", "Type", com.sun.star.sdbc.DataType.VARCHAR);
						schemas.insertByName("Type", dc);
					
						rs = new DatabaseResultSet(null, schemas, data);
					}
				}
			}  catch (lotus.domino.NotesException e){
				e.printStackTrace();
			} catch (com.sun.star.lang.IllegalArgumentException e){
				e.printStackTrace();
			}catch (com.sun.star.container.ElementExistException e){
				e.printStackTrace();
			}catch (com.sun.star.lang.WrappedTargetException e){
				e.printStackTrace();
			}finally{
				NotesThread.stermThread();
			}			
		}		
		
		return rs;
	}

	public static DatabaseResultSet executeQuery(
					NotesConnection connection,
					Object statement,
					String sql) throws SQLException{
		Container columns = null;
		DatabaseRow[] data = null;

		if (connection != null && connection.isDatabaseOpened()){
			View view = null;
			Database database = null;
			try {
				NotesThread.sinitThread();
				Session session = NotesFactory.createSession();
				database = session.getDatabase(
								connection.getServerName(), 
								connection.getDatabaseURL(), false);
				
				if (database != null){
					
					EmbeddedQueryService service = new EmbeddedQueryService(statement, database);
					DatabaseResultSet result = service.execute(sql);
					// Returning from inside the try still runs the finally, so the thread is ended
					// on this path too.
					if (result != null) return result;
					
					// Fallback when the query service gives no result: treat the SQL as SELECT *
					// on a view.
					String tableName = getTableName(connection, sql);
					view = database.getView(tableName);
					if (view != null){
						columns = getColumns(view, tableName);
						if (isQueryResult(sql)){
							data = getRows(session, view);
						}
						
					}
				}
			}catch (lotus.domino.NotesException e){
				e.printStackTrace();
			}finally{
				NotesThread.stermThread();
			}
		}
		
		// Always returns a result set; columns and data stay null when the connection is closed,
		// no view matches or a Notes error is caught.
		return new DatabaseResultSet(statement, columns, data);
	}

}
