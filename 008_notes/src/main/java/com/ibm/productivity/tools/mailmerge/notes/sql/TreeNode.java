/*
 * Holds one node of a parsed SQL statement: its name, its ordered children, a scanner token type
 * and its text. It also holds a boolean and a row list that are filled in when a condition is
 * evaluated. Children and the row list start as empty lists, so callers can walk or read them
 * without null checks.
 */
package com.ibm.productivity.tools.mailmerge.notes.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * a node of the syntax tree that SQLParser builds and QueryService walks. The token type is an
 * SQLScanner code, or -1 for a node that stands for no single token. QueryService leaves the
 * result of each condition in its node: the boolean and the list of the rows that match.
 */
public class TreeNode {
	private String name;
	private List children = new ArrayList();
	private int tokenType = -1;
	private String string;
	private boolean bool;
	private List list = new ArrayList();

	/**
	 * construct a node
	 * 
	 * @param name
	 *            what the node stands for, such as "SELECT" or "TABLE"
	 */
	public TreeNode(String name) {
		this.name = name;
	}

	/**
	 * add a child after the ones already there.
	 * 
	 * @param child
	 */
	public void addChild(TreeNode child) {
		this.children.add(child);
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes alter the node itself.
	 */
	public List getChildren() {
		return this.children;
	}

	/**
	 * -1 until setTokenType is called.
	 */
	public int getTokenType() {
		return this.tokenType;
	}

	public void setTokenType(int tokenType) {
		this.tokenType = tokenType;
	}

	/**
	 * the text of the node: a name, a value, or SQLParser.ALL_COLUMNS; null when not set.
	 */
	public String getString() {
		return this.string;
	}

	public void setString(String string) {
		this.string = string;
	}

	/**
	 * false until set.
	 */
	public boolean getBoolean() {
		return this.bool;
	}

	public void setBoolean(boolean bool) {
		this.bool = bool;
	}

	/**
	 * the rows that match the condition; an empty list, never null, until set.
	 */
	public List getList() {
		return this.list;
	}

	public void setList(List list) {
		// A null argument is replaced with a fresh empty list, which keeps getList from ever
		// returning null.
		this.list = (list == null) ? new ArrayList() : list;
	}
}
