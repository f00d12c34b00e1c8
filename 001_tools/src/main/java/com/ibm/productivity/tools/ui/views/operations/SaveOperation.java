package com.ibm.productivity.tools.ui.views.operations;

/**
 * Saves the document to its own file.
 */
public interface SaveOperation extends Operation {

	/**
	 * @return true when no error is shown to the user
	 */
	public boolean getSilentMode();
}
