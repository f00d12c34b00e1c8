/*
 * Callback interface that passes a category string and an index to implementers through
 * changeIndex.
 */
package com.ibm.productivity.tools.preferences.utils;

public interface IndexChangeListener {
	void changeIndex(String category, int index);
}
