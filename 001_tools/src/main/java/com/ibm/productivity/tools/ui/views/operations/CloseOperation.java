package com.ibm.productivity.tools.ui.views.operations;

/**
 * Closes the document of the view.
 */
public interface CloseOperation extends Operation {

	/**
	 * @return true when a modified document is offered for saving first
	 */
	public boolean isPrompt();
}
