package com.ibm.productivity.tools.core.recovery;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;

/**
 * @see IRichDocumentAutoSaverManager
 */
public class RichDocumentAutoSaverManagerFactory {
	private static IRichDocumentAutoSaverManager docSM = null;
	private static final ILogger logger = LoggerAdvisor.getLogger(RichDocumentAutoSaveManager.class);
	
	/**
	 * Returns an Manager with given delay and period for autosave.
	 * 
	 * @return Returns an instance of IRichDocumentAutoSaverManager
	 */
	public static IRichDocumentAutoSaverManager getAutoSaverManager(long delay, long period){
		// The first call fixes the shared instance; later calls of either overload return it and
		// ignore their delay and period.
		if(docSM==null){
			// A negative delay or period falls back to the one-minute defaults instead of failing.
			if(delay<0 || period<0){
				if (logger.isTraceEventEnabled()){
					logger.traceEvent("RichDocumentAutoSaverManagerFactory","getAutoSaverManager","getAutoSaverManager parameter error,use default values!");
				}	
				docSM = new RichDocumentAutoSaveManager();
			}else{
				docSM = new RichDocumentAutoSaveManager(delay,period);
			}
		}
		return docSM;
	}
	
	/**
	 * Returns an Manager with default time interval for autosave.
	 * 
	 * @return Returns an instance of IRichDocumentAutoSaverManager
	 */
	public static IRichDocumentAutoSaverManager getAutoSaverManager() {
		if(docSM==null){
			docSM = new RichDocumentAutoSaveManager();
		}
		return docSM;
	}
}
