/*
 * Answers a parsed query against a Notes database by treating a form as a table. init reads the
 * form's field names into the inherited columnList and adds one row of field values for each
 * document to the inherited values list. getResultSet then chooses rows from those values or from
 * the WHERE node and wraps them with the statement. A table name that matches a view makes init
 * return false and getResultSet return null.
 */
package com.ibm.productivity.tools.mailmerge.notes.sql;

import com.ibm.productivity.tools.mailmerge.api.Container;
import com.ibm.productivity.tools.mailmerge.api.DatabaseResultSet;
import com.ibm.productivity.tools.mailmerge.api.DatabaseRow;

import java.util.List;
import java.util.Vector;

import lotus.notes.Database;
import lotus.notes.Document;
import lotus.notes.DocumentCollection;
import lotus.notes.Form;
import lotus.notes.NotesException;
import lotus.notes.View;

public class StandaloneQueryService extends QueryService {
	private Database db;
	private Form currentForm;
	private Object statement;
	/**
	 * Set to false only when the table name matches a view.
	 */
	private boolean isFieldQuery = true;
	
	public StandaloneQueryService(Object statement, Database db){
		this.statement = statement;
		this.db= db;
	}
	
	@Override
	protected boolean init() {
		try {
		String tableName = fromNode.getString();
		View view = db.getView(tableName);
		
		if (view != null) {
			isFieldQuery = false;
			return false;
		}
		
		currentForm = db.getForm(tableName);
		
		if (currentForm == null) {
			throw new IllegalArgumentException("can not find the table");
		}
		// Rows come from all documents in the database, and each row lists values in the same
		// order as these field names.
		columnList = currentForm.getFields();
		
		DocumentCollection c = db.getAllDocuments();
		Document doc ;
		doc = c.getFirstDocument();
		
		if (doc != null ){
			do {
				List list4Row = new Vector();	
				for (int i=0; i< columnList.size(); i++){
					String field = (String)columnList.get(i);
					String value = doc.getItemValueString(field);
					list4Row.add(value);
				}
				values.add(list4Row);
			}while((doc = c.getNextDocument(doc)) != null );
		}
		}catch (NotesException ne){
			ne.printStackTrace();
		}

		return true;
	}

	@Override
	protected DatabaseResultSet getResultSet(){
		if (!isFieldQuery ) return null;
		DatabaseRow[] data = null;
		if (selectNode == null || fromNode == null) return null;
		
		// SELECT * on "Contacts" or "My Contacts" without a WHERE clause returns null.
		if (whereNode == null && (fromNode.getString().equals("Contacts") ||
			fromNode.getString().equals("My Contacts")) &&
			((TreeNode)selectNode.getChildren().get(0)).getString().equals("all_columns"))
		{
			return null;
				
		} else {
			
			// Null unless init found a form for the table name.
			if (currentForm == null) return null;
			
			Container columns = getColumns(selectNode, fromNode.getString());
			
			// With WHERE, rows are built only when its boolean is true: an empty list then means
			// every loaded row, and false leaves data null.
			if (whereNode !=null){
				List rowsList = whereNode.getList();
				if (whereNode.getBoolean()){
					if (rowsList.size()==0) {
						data = getRows(values);
					}else
						data  = getRows(rowsList);
				}	
			} else {
				data = getRows(values);
			}
			
			return new DatabaseResultSet(statement, columns, data);
		}
	}
	

}
