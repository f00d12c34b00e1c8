/*
 * Runs a simple SELECT over rows that a subclass loads into memory. execute parses the SQL, and
 * traverse walks the clauses in order: SELECT is kept, FROM sets the table and calls the subclass
 * init to fill columnList and values, and WHERE is evaluated bottom-up by computeCondition, which
 * stores on each tree node a boolean and the list of matching rows. The subclass getResultSet then
 * calls getColumns to map the selected names to row positions and getRows to copy those positions
 * out as strings. All per-query state is cleared and set to null afterwards, so each instance runs
 * one query.
 */
package com.ibm.productivity.tools.mailmerge.notes.sql;

import com.ibm.productivity.tools.mailmerge.api.Container;
import com.ibm.productivity.tools.mailmerge.api.DatabaseColumn;
import com.ibm.productivity.tools.mailmerge.api.DatabaseResultSet;
import com.ibm.productivity.tools.mailmerge.api.DatabaseRow;
import com.sun.star.container.ElementExistException;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.sdbc.SQLException;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * base query service running a simple select statement on embedded data
 *
 */
public abstract class QueryService {
	TreeNode selectNode;
	/**
	 * Holds the TABLE node, whose string is the table name.
	 */
	TreeNode fromNode;
	/**
	 * The condition node under WHERE, carrying the boolean and row list set by computeCondition.
	 */
	TreeNode whereNode;
	/**
	 * Column names filled by init; a value's position in each row matches its name's position
	 * here.
	 */
	List columnList = new ArrayList();
	/**
	 * Rows loaded by init, each a list with one value per column.
	 */
	List values = new Vector();
	private List columns = new ArrayList();
	/**
	 * For each output column, the row position to read, or -1 when the name matched no column.
	 */
	private List indexList = new ArrayList();
	private String sql;

	/**
	 * execute the query
	 * 
	 * @param sql
	 * @exception SQLException
	 */
	public DatabaseResultSet execute(String sql) throws SQLException {
		SQLParser parser = new SQLParser();
		this.sql = sql;
		parser.parse(sql);
		TreeNode root = parser.getRoot();
		// The root's first child is the SELECT_STATEMENT node built by the parser.
		TreeNode node = (TreeNode) root.getChildren().get(0);
		DatabaseResultSet resultSet = null;
		try {
			// traverse the Syntax Tree
			traverse(node);
			resultSet = getResultSet();
		} finally {
			// Runs even on failure; because the lists end up null, calling execute a second time
			// on the same object is not possible.
			this.selectNode = null;
			this.fromNode = null;
			this.whereNode = null;

			this.values.clear();
			this.values = null;
			this.columnList.clear();
			this.columnList = null;
			this.columns.clear();
			this.columns = null;
			this.indexList.clear();
			this.indexList = null;
		}

		return resultSet;
	}
	
	/**
	 * get the sql statement
	 * @return the query sql
	 */
	public String getSql() {
		return this.sql;
	}

	/**
	 * get the query result rows
	 * 
	 * @param list
	 * @return
	 */
	DatabaseRow[] getRows(List list) {
		// Returns null rather than an empty array when there are no rows. Example: indexList [2,
		// -1] on the row [a, b, c] gives the values c and an empty string.
		DatabaseRow[] rows = null;

		List rowList = new ArrayList();
		try {
			DatabaseRow row = null;
			Object object = null;
			String valueStr = "";
			int number = 0;
			for (int index = 0; index < list.size(); index++) {
				Vector v = (Vector) list.get(index);
				row = new DatabaseRow();
				for (int i = 0; i < indexList.size(); i++) {
					valueStr = "";
					Integer value = (Integer)indexList.get(i);
					number = value.intValue();
					if (number >= 0 && number < v.size()) {
						object = v.get(number);
						if (object != null) {
							valueStr = object.toString();
							valueStr = (valueStr == null) ? "" : valueStr;
						}
					} 
					row.addValue(valueStr);
				}
				rowList.add(row);
			}

			if (rowList != null && rowList.size() > 0) {
				rows = new DatabaseRow[rowList.size()];
				rowList.toArray(rows);
			}
		} catch (Throwable ex) {
			// Errors are printed, not thrown, and rows is returned as it stands.
			ex.printStackTrace();
		}

		return rows;
	}

	/**
	 * get the columns
	 * 
	 * @param node
	 * @return
	 */
	Container getColumns(TreeNode node, String tableName) {
		// Only the first select child decides between * and named columns: * outputs every column
		// in order, otherwise each name is looked up case-insensitively. Example: SELECT Name,
		// city over [Name, City, Zip] gives indexList [0, 1].
		List children = node.getChildren();
		TreeNode expr = (TreeNode) children.get(0);
		// 22: table.column field access
		if (expr.getTokenType() == 22) {
			expr = (TreeNode) expr.getChildren().get(1);
		}
		if (expr != null) {
			if (expr.getString().equals(SQLParser.ALL_COLUMNS)) {
				copyList(this.columns, this.columnList);
				for (int i = 0; i < columnList.size(); i++) {
					this.indexList.add(Integer.valueOf(i));
				}
			} else {
				for (int i = 0; i < children.size(); i++) {
					expr = (TreeNode) children.get(i);
					if (expr.getTokenType() == 22) {
						expr = (TreeNode) expr.getChildren().get(1);
					}
					String name = expr.getString();
					this.columns.add(name);
					this.indexList.add(Integer.valueOf(indexOfIgnoreCase(name, 
							this.columnList)));
				}
			}
		}

		Container container = new Container();
		// An exception from insertByName is printed and ends the loop, so the container keeps only
		// the columns inserted before it.
		try {
			DatabaseColumn column = null;
			for (int index = 0; index < this.columns.size(); index++) {				
				String columnName = (String) this.columns.get(index);
				column = new DatabaseColumn(tableName, columnName, 12);
				container.insertByName(columnName, column);
			}
		} catch (com.sun.star.lang.IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ElementExistException e) {
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			e.printStackTrace();
		}
		return container;
	}
	
	/**
	 * Returns the position of the first case-insensitive match, or -1.
	 */
	private int indexOfIgnoreCase(String name, List list) {
		int size = list.size();
		for(int i = 0; i< size; i++) {
			String value = (String)list.get(i);
			if(name.equalsIgnoreCase(value)) {
				return i;
			}
		}
		
		return -1;
	}

	/**
	 * get the row
	 * 
	 * @param columnName
	 * @param value
	 * @param list
	 * @param tokeyType
	 * @return
	 */
	protected boolean getResult(String columnName, String value, List list,
			int tokeyType) {
		// Appends every loaded row whose named column passes the comparison, and reports whether
		// any row matched.
		for (int index = 0; index < values.size(); index++) {
			List valueList = (List) values.get(index);
			if (contains(valueList, columnName, value, tokeyType)) {
				list.add(valueList);
			}
		}

		return list.size() != 0;
	}

	/**
	 * traverse the syntax tree
	 * 
	 * @param root
	 */
	private void traverse(TreeNode root) throws SQLException {
		// Order matters: init runs when FROM is reached, so WHERE, which follows FROM in the
		// parsed tree, filters rows already loaded. If init returned false, the WHERE clause is
		// skipped and whereNode stays null. Any exception, such as a missing table, is rethrown as
		// an SQLException with its message.
		try {
			boolean succeed = true;
			List children = root.getChildren();
			for (int i = 0; i < children.size(); i++) {
				TreeNode child = (TreeNode) children.get(i);
				List nodes;
				switch (child.getTokenType()) {
				case 0: // SELECT
					this.selectNode = child;
					break;
				case 1: // FROM
					nodes = child.getChildren();
					if (nodes.size() != 0) {
						this.fromNode = (TreeNode) child.getChildren().get(0);
					}
					succeed = init();
					break;
				case 2: // WHERE
					if (!succeed) {
						return;
					}	
					computeCondition(child);
					nodes = child.getChildren();
					if (nodes.size() != 0) {
						this.whereNode = (TreeNode) child.getChildren().get(0);
					}
					break;
				}
			}			
		} catch(Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * compute the where expression
	 * 
	 * @param parent
	 */
	private void computeCondition(TreeNode parent) {
		// AND and OR nodes recurse first, so their children already carry a boolean and a list
		// before being combined. Under an AND parent, a false comparison returns before its
		// sibling is evaluated.
		List children = parent.getChildren();
		for (int i = 0; i < children.size(); i++) {
			TreeNode node = (TreeNode) children.get(i);
			int tokenType = node.getTokenType();
			TreeNode first = null;
			TreeNode second = null;
			List list = null;
			switch (tokenType) {
			// comparison operators
			case 8:
			case 11:
			case 12:
			case 24:
			case 25:
			case 26:
				if (node.getChildren().size() == 2) {
					computeExpression(node);
					if ((parent.getTokenType() == 9)
							&& (!node.getBoolean())) {
						return;
					}
				}
				break;
			case 9: // AND
				computeCondition(node);
				if (node.getChildren().size() == 2) {
					first = (TreeNode) node.getChildren().get(0);
					second = (TreeNode) node.getChildren().get(1);
					// Example: first matches [r1, r2] and second [r2, r3] give [r2] and true;
					// intersect removes the shared rows from the second list.
					list = intersect(first.getList(), second.getList());
					node.setList(list);
					node.setBoolean((first.getBoolean()) && (second.getBoolean()) && list.size() > 0);
				}
				break;
			case 10: // OR
				computeCondition(node);
				if (node.getChildren().size() == 2) {
					first = (TreeNode) node.getChildren().get(0);
					second = (TreeNode) node.getChildren().get(1);
					// Example: first [r1, r2] and second [r2, r3] give [r1, r2, r3], and the
					// result is true if either side is true.
					list = union(first.getList(), second.getList());
					node.setList(list);
					node.setBoolean((first.getBoolean()) || (second.getBoolean()));
				}
				break;
			}
		}
	}

	/**
	 * With a column on the left, rows are filtered by the right side's string, using only the
	 * column part of a table.column form; with a string or number on the left, the two constants
	 * are compared.
	 */
	private void computeExpression(TreeNode node) {
		TreeNode left = (TreeNode) node.getChildren().get(0);
		TreeNode right = (TreeNode) node.getChildren().get(1);
		int tokenType = node.getTokenType();
		int type = left.getTokenType();
		switch (type) {
		// column name or table.column: match against the row values
		case 3:
		case 22: {
			if ((left.getTokenType() == 22)) {
				left = (TreeNode) ((TreeNode) left.getChildren().get(1));
			}
			List list = new ArrayList();
			node.setBoolean(getResult(left.getString(), right.getString(), list, tokenType));
			node.setList(list);
		} 
			break;
		// string or number literal: compare the constants
		case 4:
		case 13:
			setNodeValue(node, type, tokenType, left, right);
			break;
		}
	}

	private void setNodeValue(TreeNode node, int type, int tokenType,
			TreeNode left, TreeNode right) {
		// Literals of different types compare false; a true constant comparison selects every
		// loaded row.
		if(right.getTokenType() != type) {
			node.setBoolean(false);
		} else {
			boolean flag = calcBoolValue(left.getString(), right.getString(), tokenType);
			node.setBoolean(flag);
			if(flag) {
				node.setList(this.values);
			}
		}
	}

	/**
	 * Every comparison is a case-insensitive string comparison, numbers included: "10" < "9" is
	 * true because '1' sorts before '9'.
	 */
	private boolean calcBoolValue(String src, String target, int tokenType) {
		switch (tokenType) {
		case 8: // =
			if (src.equalsIgnoreCase(target)) {
				return true;
			}
			break;
		case 11: // <
			if (src.compareToIgnoreCase(target) < 0)
				return true;
			break;
		case 12: // >
			if (src.compareToIgnoreCase(target) > 0)
				return true;
			break;
		case 24: // <=
			if (src.compareToIgnoreCase(target) <= 0)
				return true;
			break;
		case 25: // >=
			if (src.compareToIgnoreCase(target) >= 0)
				return true;
			break;
		case 26: // not equal
			if (!src.equalsIgnoreCase(target)) {
				return true;
			}
			break;
		}
		
		return false;
	}
	
	/**
	 * get the result
	 * 
	 * @return
	 */
	protected abstract DatabaseResultSet getResultSet();
	
	/**
	 * get the values result
	 * 
	 * @return
	 */
	protected abstract boolean init();

	/**
	 * contains value in row
	 * 
	 * @param row
	 * @param columnName
	 * @param value
	 * @param tokenType
	 * @return
	 */
	protected boolean contains(List row, String columnName, String value,
			int tokenType) {
		// Compares the first non-null value whose column name matches; null values and unknown
		// names give false.
		for (int i = 0; i < row.size(); i++) {
			Object o = row.get(i);
			if(o != null) {
				String fieldValue = o.toString();
				String fieldName = (String) this.columnList.get(i);
				if (fieldName.equalsIgnoreCase(columnName))
					return calcBoolValue(fieldValue, value, tokenType);
			}
		}
		return false;
	}

	void copyList(List target, List source) {
		for (int i = 0; i < source.size(); i++) {
			target.add(source.get(i));
		}
	}

	List intersect(List list1, List list2) {
		List list = new ArrayList();
		for (int i = 0; i < list1.size(); i++) {
			Object obj = list1.get(i);
			if (list2.contains(obj)) {
				list2.remove(obj);
				list.add(obj);
			}
		}

		return list;
	}

	/**
	 * Keeps the rows of list1 that are not in list2, then appends all of list2, so a shared row
	 * appears once. Example: [r1, r2] and [r2, r3] give [r1, r2, r3].
	 */
	List union(List list1, List list2) {
		List list = new ArrayList();
		for (int i = 0; i < list1.size(); i++) {
			Object obj = list1.get(i);
			if (!list2.contains(obj)) {
				list2.remove(obj);
				list.add(obj);
			}
		}

		for (int i = 0; i < list2.size(); i++) {
			list.add(list2.get(i));
		}

		return list;
	}
}
