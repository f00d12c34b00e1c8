/*
 * Holds one data source row for the table: its row index, its column strings, and a checked flag
 * that starts false and changes only through setChecked.
 */
package com.ibm.productivity.tools.mailmerge.providers;

public class DataModel {

	private int rowIndex = 0;
	private String[] columnValues = null;
	private boolean selected = false;

	public DataModel(int rowIndex, String[] columnValues) {
		this.rowIndex = rowIndex;
		this.columnValues = columnValues;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public String[] getColumnValues() {
		return columnValues;
	}

	/**
	 * Returns null instead of throwing when there are no values or col is outside 0..length-1, for
	 * example col 3 on a three-value row.
	 */
	public String getValue(int col) {
		if (columnValues == null || col < 0 || col >= columnValues.length)
			return null;
		return columnValues[col];
	}

	public boolean isChecked() {
		return selected;
	}
	
	public void setChecked(boolean selectable) {
		this.selected = selectable;
	}
}
