/*
 * Read-only view of a save-as request, carrying the target file name.
 */
package com.ibm.productivity.tools.ui.views.operations;

/**
 * Saves the document to another file, in the format its extension names.
 */
public interface SaveAsOperation extends Operation {
	public String getFileName();
}
