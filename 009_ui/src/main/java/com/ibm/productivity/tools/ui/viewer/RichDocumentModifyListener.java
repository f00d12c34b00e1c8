package com.ibm.productivity.tools.ui.viewer;

/**
 * Listener for changes to a rich document.
 */
public interface RichDocumentModifyListener {		
	
	/**
	 * Takes no arguments, so implementations must read the new status elsewhere.
	 */
	void statusChanged();

}
