package com.ibm.productivity.tools.core.recovery;

import com.sun.star.frame.XStatusListener;

/**
 * best-effort manager for dealing with crashes
 * 
 */
public interface IRichDocumentCrashManager 
{
	/**
	 *handle signal event
	 * 
	 */
	public void handleSignal(String signalName);
	
	/**
	 *returns the crash status listener
	 * 
	 */
	public XStatusListener getOSMCrashListener();
	
	/**
	 * Add a rich document as crash listener to let it save itself when a crash is monitored
	 * 
	 * @param obj
	 *            rich document
	 */
	public void AddRichDocumentCrashListener (IRichDocumentCrashListener obj);
	
	/**
	 * Delete a crash listener (e.g., for the deleted document)
	 * 
	 * @param obj
	 *            crashListener
	 */
	public void DeleteRichDocumentCrashListener (IRichDocumentCrashListener obj);
}
