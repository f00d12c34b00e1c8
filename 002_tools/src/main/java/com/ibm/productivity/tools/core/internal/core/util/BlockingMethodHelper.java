package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.util.ILogger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * This helper class show the wait cursor until the thread is running
 */
public class BlockingMethodHelper {
    private SuperODCControl control;
    
    public static final ILogger logger = LoggerAdvisor.getLogger(BlockingMethodHelper.class);
    
    /**
     * Owned by this helper and released in dispose; they must not be used after that.
     */
    Cursor waitCursor = new Cursor(null, SWT.CURSOR_WAIT);
    Cursor arrowCursor = new Cursor(null, SWT.CURSOR_ARROW);

    public BlockingMethodHelper(SuperODCControl control) {
        this.control = control;
    }

    /**
     * Runs the given Runnable in a separate thread while keeping the UI
     * responsive, and shows the wait cursor until the thread has finished.
     * A blocking method still running for the same top window is waited for
     * first.
     * 
     * @param runnable the code to run
     */
    public void runWithUIInteraction(Runnable runnable) {
        Display d = Display.getDefault();
        Control topWindow = control.getTopWindow();
        // Key per top window, e.g. hash 12345 gives "12345BlockMethod". Each window tracks its own
        // running thread through setData.
        String threadID = new Integer(topWindow.hashCode()).toString() + "BlockMethod";
        Thread runBlockMethodThread = (Thread) topWindow.getData(threadID);

        // Check that no other blocking method(s) is running before
        // making another one
        if (runBlockMethodThread != null) {
            // Waits for the earlier thread while still pumping UI events, sleeping 3 ms whenever
            // the queue is empty. readAndDispatch requires this to run on the UI thread.
            while (runBlockMethodThread.isAlive()) {
                if (!d.readAndDispatch()) {
                    try {
                        Thread.sleep(3);
                    } catch (InterruptedException e) {
                        if (logger.isTraceEventEnabled()) {
                            logger.traceEvent(this, "runBlockingMethodWithUIInteraction", "InterruptedException", e);
                        }
                    }
                }
            }
        }
        
        // Initiate the thread that will be waited to take care of blocking method
        runBlockMethodThread = new Thread(runnable);
        // Stored before start, so a nested call made from readAndDispatch below finds this thread
        // and waits for it.
        topWindow.setData(threadID, runBlockMethodThread);
        runBlockMethodThread.start();
        
        // the main UI thread will continue in here and wait while the thread
        // above processes.
        try {
            while (runBlockMethodThread.isAlive()) {
                // Set the arrow cursor when detector induces a modal dialog
                if(ModalDialogHelper.getModalDialogStatus()) {
                    topWindow.setCursor(arrowCursor);
                } else {
                    // Show the wait cursor until the dialog is closed
                topWindow.setCursor(waitCursor);
                }
                try {
                    // Errors from dispatched events are logged and the loop continues. The wait
                    // ends only when the thread finishes.
                    if (!d.readAndDispatch()) {
                        Thread.sleep(3);
                    }
                } catch (Throwable e) {
                    if (logger.isTraceEventEnabled()) {
                        logger.traceEvent(this, "runWithUIInteraction", "exception in runWithUIInteraction: " + e.getMessage(), e);
                    }
                }
            }
        } finally {
            // Restores the default cursor even if the loop exits abnormally.
            topWindow.setCursor(null);
        }
    }

    /**
     * Clears the stored thread entry and frees the cursors; a thread still running is not stopped.
     */
    public void dispose() {
        Control topWindow = control.getTopWindow();
        String threadID = new Integer(topWindow.hashCode()).toString() + "BlockMethod";
        topWindow.setData(threadID, null);
        waitCursor.dispose();
        arrowCursor.dispose();
        control = null;
    }
}
