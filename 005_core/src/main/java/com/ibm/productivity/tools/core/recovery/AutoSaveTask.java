/*
 * Runs as a timer task that calls autoSave on each registered listener in the order they were
 * added, but skips documents while any are still loading. run, addTask and removeTask share one
 * lock, so the list cannot change during a pass.
 */
package com.ibm.productivity.tools.core.recovery;

import com.ibm.productivity.tools.core.internal.core.UnoOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;

import java.util.TimerTask;
import java.util.Vector;

/**
 * Timer task that auto-saves the registered documents
 * 
 */
public class AutoSaveTask extends TimerTask {

    private static final ILogger logger = LoggerAdvisor.getLogger(AutoSaveTask.class);

    private Vector docs;

    public AutoSaveTask() {
        docs = new Vector();
    }

    public synchronized void run() {
        IRichDocumentAutoSaveListener doc;
        // The load counter is checked before each document. If a load starts during a pass, the
        // remaining documents wait for the next run.
        for (int i = 0; i < docs.size(); ++i) {
            doc = (IRichDocumentAutoSaveListener) docs.get(i);

            // skip saving while documents are still loading
            if (UnoOfficeFrame.docLoadNum != 0)
                continue;

            if (logger.isTraceEventEnabled()) {
                // The new Exception is passed only to carry a stack trace into the trace log;
                // nothing is thrown.
                logger.traceEvent("AutoSaveTask", "Begin to save", doc.getClass().getName(), //$NON-NLS-1$ //$NON-NLS-2$
                        new Exception());
            }

            doc.autoSave();

            if (logger.isTraceEventEnabled()) {
                logger.traceEvent("AutoSaveTask", "Save finished", doc.getClass().getName(), //$NON-NLS-1$ //$NON-NLS-2$
                        new Exception());
            }

        }
    }

    public synchronized void addTask(IRichDocumentAutoSaveListener doc) {
        docs.add(doc);

    }

    public synchronized void removeTask(IRichDocumentAutoSaveListener doc) {
        docs.remove(doc);
    }
}
