package com.ibm.productivity.tools.core.preferences.processeditors;

/**
 * This interface is implemented by a client that can
 * handle an integer index change event.  The event consists
 * a name defining the index changed and a new value or index.
 */

public interface IndexChangeListener {

	/**
	 * name says which index changed; newValue is its new value.
	 */
	public void changeIndex(String name, int newValue);

}
