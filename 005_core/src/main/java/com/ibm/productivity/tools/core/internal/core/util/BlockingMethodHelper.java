package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.util.ILogger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Runs blocking methods for a SuperODCControl while keeping the UI event loop alive.
 */
public class BlockingMethodHelper {
	
	
	
	/**
	 * sodc logger
	 */
	public final static ILogger logger = LoggerAdvisor.getLogger(BlockingMethodHelper.class);
	
	/**
	 * Handler to the super odc control created this helper
	 */
	private SuperODCControl control;
	
	
	/**
	 * The cursors are created on the default display and are released only by dispose().
	 */
	Cursor waitCursor=new Cursor(null,SWT.CURSOR_WAIT);
	Cursor arrowCursor =new Cursor(null,SWT.CURSOR_ARROW);

	
	public BlockingMethodHelper(SuperODCControl control)
	{
		this.control=control;
		
	}
	
	/**
	 * Runs the given method in a worker thread and dispatches UI events until it finishes.
	 * The top window shows a wait cursor meanwhile, or an arrow cursor while a modal dialog is open.
	 */
	public void runWithUIInteraction(Runnable blockingMethod)
	{
				
		Display display = Display.getDefault();
		
		final Control topWin = control.getTopWindow();
		// The key is per top window, so helpers sharing a top window share one slot and their
		// blocking methods run one after another.
		final String blockMethodID =new Integer(topWin.hashCode()).toString()+"BlockMethod";		
		
		// if a blocking method thread is already running, wait for it to complete
		Thread t = (Thread) topWin.getData(blockMethodID);
		// Events keep being dispatched while the earlier thread finishes, so the UI stays
		// responsive during the wait.
		if(t!=null)
		{
			while(t.isAlive())
			{
				if (!display.readAndDispatch ())
				{
					try
					{
						Thread.sleep(10L);
					}
					catch(InterruptedException ie)
					{
						if (logger.isTraceEventEnabled()) {
							logger.traceEvent(this,"runBlockingMethodWithUIInteraction","InterruptedException", ie);
						}
					}
				}
		
			}			
			
		}
		
		// The method runs off the UI thread, so under SWT rules it must not touch widgets
		// directly.
		Thread wt = new Thread(blockingMethod);
		topWin.setData(blockMethodID, wt);
		
		wt.start();
		
		try {
			while (wt.isAlive())
			{
				// The cursor is set again on every pass, so it follows modal dialogs opening and
				// closing.
				if (ModalDialogHelper.getModalDialogStatus()) {
					topWin.setCursor(arrowCursor);
				}
				else {
					topWin.setCursor(waitCursor);
				}
				
				try{
					if (!display.readAndDispatch ())
						Thread.sleep(10L);
				}
				catch(Throwable th)
				{
					if (logger.isTraceEventEnabled()) {
						logger.traceEvent(this,"runWithUIInteraction","exception in runWithUIInteraction: "+th.getMessage(), th);
					}
				}
				
			}
		}
		finally {
			// A null cursor restores the window's default, even when the loop ends abnormally.
			topWin.setCursor(null);
			}
	}
	
	
	public void dispose()
	{
		Control topWin = control.getTopWindow();	
		final String blockMethodID = new Integer(topWin.hashCode()).toString()+"BlockMethod";	
		topWin.setData(blockMethodID, null);
		waitCursor.dispose();
		arrowCursor.dispose();
		control=null;
		
	}
}
