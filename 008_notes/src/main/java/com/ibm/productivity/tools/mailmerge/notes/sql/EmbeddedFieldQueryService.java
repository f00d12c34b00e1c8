/*
 * Answers a parsed select against a form of the Domino database instead of a view. init looks up
 * the form named in FROM, takes its field names as the columns, and reads each document's string
 * value for every field into one row. getResultSet then builds the result set from the select and
 * where nodes that the base class execute prepared before calling it. EmbeddedQueryService creates
 * this class when no view has the FROM name.
 */
package com.ibm.productivity.tools.mailmerge.notes.sql;

import com.ibm.productivity.tools.mailmerge.api.Container;
import com.ibm.productivity.tools.mailmerge.api.DatabaseResultSet;
import com.ibm.productivity.tools.mailmerge.api.DatabaseRow;

import java.util.List;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.Form;
import lotus.domino.NotesException;

/**
 * a specific query service for embedded database such as mail, notes
 */
public class EmbeddedFieldQueryService extends QueryService {
	private Database db;
	private Form currentForm;
	private Object statement;

	/**
	 * construct one object
	 * 
	 * @param statement
	 * @param db
	 */
	public EmbeddedFieldQueryService(Object statement, Database db) {
		this.statement = statement;
		this.db = db;
	}
	
	/**
	 * initialize this service
	 * 
	 * @see com.ibm.productivity.tools.mailmerge.notes.sql.QueryService#init()
	 */
	protected boolean init() {
		try {
			// The FROM table name is used as a form name; a missing form throws, and the base
			// traverse rethrows that as an SQLException.
			this.currentForm = this.db.getForm(this.fromNode.getString());
			if (this.currentForm == null) {
				throw new IllegalArgumentException("can not find the table");
			}

			this.columnList = this.currentForm.getFields();
			// Every document of the database is read, and each row holds one value per form field
			// in field order, so getRows and contains can address a value by its column position.
			DocumentCollection collection = db.getAllDocuments();
			Document currentDoc = collection.getFirstDocument();
			if (currentDoc != null) {
				do {
					List list = new Vector();
					for (int i = 0; i < this.columnList.size(); i++) {
						String value = currentDoc.getItemValueString((String) this.columnList.get(i));
						list.add(value);
					}
					this.values.add(list);
				} while ((currentDoc = collection.getNextDocument(currentDoc)) != null);
			}		
		} catch (NotesException e) {
			e.printStackTrace();
		}

		// Returns true even after a NotesException, so the WHERE clause is still evaluated over
		// whatever rows were read.
		return true;
	}

	/**
	 * get the result set for this query
	 * 
	 * @see com.ibm.productivity.tools.mailmerge.notes.sql.QueryService#getResultSet()
	 */
	protected DatabaseResultSet getResultSet() {
		if (this.selectNode != null && this.fromNode != null) {
			if (this.whereNode == null
					&& (fromNode.getString().equals("Contacts") || fromNode.getString().equals("My Contacts"))) {
				TreeNode columnStarNode =  (TreeNode)this.selectNode.getChildren().get(0);
				if(columnStarNode.getString().equals(SQLParser.ALL_COLUMNS)) {
					return null;
				}
			}
			if (this.currentForm != null) {
				Container columns = getColumns(this.selectNode, fromNode.getString());
				DatabaseRow[] rows = null;

				if (this.whereNode != null) {
					List list = this.whereNode.getList();
					// A false condition leaves rows null; a true one with an empty match list
					// falls back to all loaded rows.
					if (this.whereNode.getBoolean()) {
						if (list.size() == 0) {
							rows = getRows(this.values);
						} else {
							rows = getRows(list);
						}
					}
				} else {
					rows = getRows(this.values);
				}

				return new DatabaseResultSet(this.statement, columns, rows);
			}
		}

		return null;
	}
}
