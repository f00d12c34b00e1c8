/*
 * Read-only view of a request for a new document: its type and, after execution, the model it
 * produced.
 */
package com.ibm.productivity.tools.ui.views.operations;

import com.ibm.productivity.tools.ui.views.RichDocumentType;

/**
 * Shows a new document of the given type in the view.
 */
public interface NewOperation extends Operation {

	public RichDocumentType getType();

	/**
	 * @return the office model of the new document, once the operation has run
	 */
	public Object getUNOModel();
}
