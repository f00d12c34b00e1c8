/*
 * Read-only view of a load request: which file, whether to treat it as a template, and the
 * resulting model once it has run.
 */
package com.ibm.productivity.tools.ui.views.operations;

/**
 * Shows a file in the view, or a new document from it when it is loaded as a template.
 */
public interface LoadOperation extends Operation {

	public String getFileName();

	public boolean getAsTemplate();

	/**
	 * @return the office model of the loaded document, once the operation has run
	 */
	public Object getUNOModel();
}
