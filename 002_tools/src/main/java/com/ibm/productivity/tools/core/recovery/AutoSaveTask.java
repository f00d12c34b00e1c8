package com.ibm.productivity.tools.core.recovery;

import com.ibm.productivity.tools.core.internal.core.UnoOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;

import java.util.TimerTask;
import java.util.Vector;

/**
 * This is the task that automatically saves all the documents added
 * to the manager.
 *
 */
public class AutoSaveTask extends TimerTask {
    
    private static final ILogger logger = LoggerAdvisor.getLogger(AutoSaveTask.class);

    /**
     * Guarded by this task's lock: run, addTask and removeTask are all synchronized, so the list
     * does not change while a pass is saving.
     */
    private Vector docs = new Vector();

    /**
     * @see java.lang.Runnable#run()
     */
    public synchronized void run() {
        // The load check is repeated for each document, so a load that starts mid-pass skips the
        // remaining documents in that pass.
        for (int i = 0; i < docs.size(); i++) {
        	IRichDocumentAutoSaveListener task = (IRichDocumentAutoSaveListener) docs.get(i);
            //we don't want to slow down on load so don't autosave if there are loads going on
            if (UnoOfficeFrame.docLoadNum == 0) {
                if (logger.isTraceEventEnabled()) {
                    // The new Exception only records the calling stack in the trace; nothing is
                    // thrown.
                    logger.traceEvent("AutoSaveTask", "Begin to save", task.getClass().getName(), new Exception());
                }                
                task.autoSave();
                if (logger.isTraceEventEnabled()) {
                    logger.traceEvent("AutoSaveTask", "Save finished", task.getClass().getName(), new Exception());
                }              
            }
        }
    }
    
    /**
     * Requires: task must not be null
     * 
     * @param task
     */
    public synchronized void addTask(IRichDocumentAutoSaveListener task) {
    	docs.add(task);
    }
    
    public synchronized void removeTask(IRichDocumentAutoSaveListener task) {
    	docs.remove(task);
    }
}
