/*
 * Answers a parsed select against a named view of the Domino database. init reads the view's
 * column titles and each entry's column values, and getResultSet turns the rows left by the WHERE
 * evaluation into a result set. When no view has the FROM name, init sets isFieldQuery and returns
 * false, which makes the base traverse skip the WHERE clause. getResultSet then runs the same SQL
 * again through a new EmbeddedFieldQueryService, which reads form fields instead.
 */
package com.ibm.productivity.tools.mailmerge.notes.sql;

import com.ibm.productivity.tools.mailmerge.api.Container;
import com.ibm.productivity.tools.mailmerge.api.DatabaseResultSet;
import com.ibm.productivity.tools.mailmerge.api.DatabaseRow;
import com.sun.star.sdbc.SQLException;

import java.util.List;

import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.View;
import lotus.domino.ViewColumn;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;

/**
 * a specific query service for embedded database such as mail, notes
 */
public class EmbeddedQueryService extends QueryService {
	
	private Database db;
	private View currentView;
	private Object statement;
	/**
	 * Set by init when the FROM name matches no view; getResultSet checks it before the view path.
	 */
	private boolean isFieldQuery;
	
	/**
	 * construct one object
	 * 
	 * @param statement
	 * @param db
	 */
	public EmbeddedQueryService(Object statement, Database db) {
		this.statement = statement;
		this.db = db;
	}

	/**
	 * get the result set for this query
	 * 
	 * @see com.ibm.productivity.tools.mailmerge.notes.sql.QueryService#getResultSet()
	 */
	protected DatabaseResultSet getResultSet() {
		// no view with this name: query the form fields instead
		if(isFieldQuery) {
			EmbeddedFieldQueryService fieldQueryService = 
				new EmbeddedFieldQueryService(this.statement, this.db);
			try {
				// getSql still returns the statement because execute stores it before traversing;
				// if this fails, currentView is null and the method ends by returning null.
				return fieldQueryService.execute(getSql());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		if (this.selectNode != null && this.fromNode != null) {
			if (this.whereNode == null
					&& (fromNode.getString().equals("Contacts") || fromNode.getString().equals("My Contacts"))) {
				TreeNode columnStarNode =  (TreeNode)this.selectNode.getChildren().get(0);
				if(columnStarNode.getString().equals(SQLParser.ALL_COLUMNS)) {
					return null;
				}
			}
			if (this.currentView != null) {
				Container columns = getColumns(this.selectNode, fromNode.getString());
				DatabaseRow[] rows = null;

				if (this.whereNode != null) {
					List list = this.whereNode.getList();
					if (this.whereNode.getBoolean()) {
						// A false condition leaves rows null; a true one with an empty match list
						// falls back to all loaded rows.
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

	/**
	 * initialize this service
	 * 
	 * @see com.ibm.productivity.tools.mailmerge.notes.sql.QueryService#init()
	 */
	protected boolean init() {
		try {
			this.currentView = this.db.getView(this.fromNode.getString());
			if (this.currentView == null) {
				this.isFieldQuery = true;
				return false;
			}
			ViewEntryCollection collection = this.currentView.getAllEntries();
			ViewEntry ve = collection.getFirstEntry();
			List cols = this.currentView.getColumns();
			int size = cols.size();
			int number = 0;
			for (int index = 0; index < size; index++) {
				ViewColumn vc = (ViewColumn) cols.get(index);
				number = vc.getColumnValuesIndex();
				// Columns whose value index is 65535 or more get no title in columnList.
				if (number < 65535) {
					this.columnList.add(vc.getTitle());
				}
			}

			if (ve != null) {
				do {
					// Each row is the entry's column value vector as the view returns it, which
					// getRows casts to Vector.
					this.values.add(ve.getColumnValues());
				} while ((ve = collection.getNextEntry()) != null);
			}
		} catch (NotesException e) {
			e.printStackTrace();
		}
		
		// Returns true even after a NotesException, so WHERE evaluation still runs over the rows
		// read so far.
		return true;
	}
}
