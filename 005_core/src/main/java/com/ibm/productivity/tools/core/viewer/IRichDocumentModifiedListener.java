package com.ibm.productivity.tools.core.viewer;

/**
 * Listen for document modifications events in the embedded application.
 * 
 * 
 */
public interface IRichDocumentModifiedListener extends IRichDocumentListener {
	/**
	 * Notification sent to all registered listeners that something has changed in the document.
	 */
	public void statusChanged();
}
