/*
 * Tracks modal dialogs opened by the office and keeps the workbench locked while any are open. A
 * status listener turns each dialog event into a call on the UI thread that raises or lowers a
 * static open count and enables or disables every workbench window. While the count is above zero,
 * a display-wide activation filter keeps the workbench shell disabled. On Windows, it also steers
 * activation back to the shell that was active when the first dialog opened. Every path that
 * brings the count to zero removes the filter and resets the action flag.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.recovery.IServiceExitListener;
import com.ibm.productivity.tools.core.internal.core.util.EnvironmentAdvisor;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.DispatchResultEvent;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XDispatchResultListener;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.EventObject;
import com.sun.star.uno.UnoRuntime;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ModalDialogHelper 
{	
	/**
	 * Codes sent as the first status value: 1 marks an opened dialog, and every other value marks
	 * a closed one.
	 */
	public static final int MODALDIALOG_NORMAL_CLOSE = 0;
	public static final int MODALDIALOG_NORMAL_OPEN = 1;
	public static final int MODALDIALOG_CLOSE_BEFORE_OTHERFRAME_OPENING = 2;
	public static final int MODALDIALOG_CLOSE_AFTER_OTHERFRAME_OPENING = 3;

	private SuperODCControl control = null;
	public static Shell shellWithModalDialog = null;
	/**
	 * Count of open dialogs, shared by all instances and never left below zero.
	 */
	public static int isSODCModalDialogOpened = 0;
	
	/**
	 * Installed only while the count is above zero.
	 */
	private static Listener activateListener = new Listener() {
		   // this is triggered when a shell is activated
			public void handleEvent(Event event) {
				final Shell currWorkbenchWindowShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				if (currWorkbenchWindowShell.getEnabled()) {
					currWorkbenchWindowShell.setEnabled(false); 
				} else {
					if (EnvironmentAdvisor.isWindowsOS() && (currWorkbenchWindowShell != shellWithModalDialog )){
						shellWithModalDialog.setActive();
					}
				}
			}
	};
	/**
	 * Releases one level of the dialog lock when the office service exits.
	 */
	private static IServiceExitListener connectionDisposeListener = new IServiceExitListener() {
		public void handleEvent() {
			unlockWorkbenchWindow();
		}
	};

	
	public ModalDialogHelper(SuperODCControl control) 
	{
		this.control = control;
	}
	
	public XStatusListener createListener()
	{
		XStatusListener xListener = new XSODCStatusListener()
		{
			public void statusChanged(FeatureStateEvent event)
			{
				
				boolean _modal_start = false;
				int _modal_closing_code = 0;
				
			    PropertyValue[] props = (PropertyValue[]) event.State;
				try
                {
					// The first property's value is parsed as the code. A non-numeric value keeps
					// code 0 and counts as a close; for example, "1" opens and "2" closes.
					_modal_closing_code = Integer.valueOf( props[0].Value.toString() );
					_modal_start = (_modal_closing_code == MODALDIALOG_NORMAL_OPEN);
                }
                catch( NumberFormatException e ){}
				
				final boolean modal_start = _modal_start;
				final int modal_closing_code = _modal_closing_code;
				final XDispatchResultListener xResultListener = (XDispatchResultListener) UnoRuntime
						.queryInterface(XDispatchResultListener.class, event.Source);
				

				// On open, the dispatch is reported finished at once, before the UI work is
				// posted.
				if (modal_start && xResultListener != null){
					xResultListener.dispatchFinished(new DispatchResultEvent());	
				}
                // this is an asynchronous event, so the control has to be checked
				Display.getDefault().asyncExec( new Runnable()
						{
							public void run() 
							{     
								// The control may be gone by the time this runs, but the
								// dispatcher is still told the dispatch finished.
								if((null == control)||control.isDisposed())
								{
									if (xResultListener != null)
										xResultListener.dispatchFinished(new DispatchResultEvent());
									return;
								}
								
								setModalDialogStatus( modal_start );
								enableWorkbenchWindows( !modal_start );
								// activate the control
								if ( modal_start ) {
									control.setFocus();
								}
								if ( !modal_start && !EnvironmentAdvisor.isWindowsOS() ) {
									control.getOfficeFrame().setEnabled(true);
								}
								// notify the dispatcher that the dispatch has finished
								if ( !modal_start && xResultListener != null ){    
									// On close, the finish report runs on a new thread, off the UI
									// thread. On Windows, code 2 then asks the focus manager to
									// reserve focus; elsewhere, the control is focused through
									// another UI post.
									new Thread(new Runnable(){
										      public void run()
										      {
										        xResultListener.dispatchFinished(new DispatchResultEvent());
										        if(EnvironmentAdvisor.isWindowsOS()){
											        if(modal_closing_code == MODALDIALOG_CLOSE_BEFORE_OTHERFRAME_OPENING)
 	                                                	control.getFocusMgr().setControlReserveFocus(true);
												}else
												Display.getDefault().asyncExec( new Runnable() {
													public void run() {
														control.setFocus();
													}});
										      }
									      }).start(); 								
								}
								
							}
						} );
			}
            public void disposing(EventObject event)
            {
            }
            final String oid = java.util.UUID.randomUUID().toString();
            public String getOid(){
            	return this.oid;
            }
            
		};
		return xListener;
	}
	
	/**
	 * Undoes one open dialog if any is counted, then drops the control.
	 */
	public void dispose() 
	{
		  if( isSODCModalDialogOpened > 0 ) {
		    setModalDialogStatus( false );
		    enableWorkbenchWindows( true );
		  }
		  this.control = null;
	}
	
	/**
	 * Open increments the count and close decrements it. The filter is added only on the step from
	 * 0 to 1, so two opens leave one filter. Any result of zero or less, such as a close with
	 * nothing open, resets the count to 0 and removes the filter.
	 */
	public static void setModalDialogStatus( boolean modalstarted )
	{
		if (modalstarted)
			isSODCModalDialogOpened++;
		else
			isSODCModalDialogOpened--;			
					
		if ( ( isSODCModalDialogOpened == 1 ) && ( modalstarted ) ) {
			shellWithModalDialog = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			Display.getDefault().addFilter( SWT.Activate, activateListener );
		}
		if (isSODCModalDialogOpened <= 0 ){ 
			isSODCModalDialogOpened = 0;
			shellWithModalDialog = null;
				Display.getDefault().removeFilter( SWT.Activate, activateListener );
				setModalDialogActionInvoked( false );
			}		
		}
	private static boolean modelDialogActionInvoked = false;
	
	public static boolean isModalDialogActionInvoked() {
		return modelDialogActionInvoked;
	}
	
	public static void setModalDialogActionInvoked(boolean modalDialogActionInvoked) {
		ModalDialogHelper.modelDialogActionInvoked = modalDialogActionInvoked;
	}
	
	public static boolean getModalDialogStatus(){
		return isSODCModalDialogOpened > 0;
	}
	
	/**
	 * Sets enablement on each workbench window's shell.
	 */
	public static void enableWorkbenchWindows(boolean bEnable){		
		final IWorkbench workbench = PlatformUI.getWorkbench();
		int count = workbench.getWorkbenchWindowCount();
		IWorkbenchWindow[] workbenchWindows = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (int i = 0; i < count; i++){
			workbenchWindows[i].getShell().setEnabled(bEnable);
		}
	}
	
	public static IServiceExitListener getConnectionDisposeListener() {
	  return connectionDisposeListener;
	};
	
	/**
	 * Runs synchronously on the UI thread, so the lock is released before this returns.
	 */
	public static void unlockWorkbenchWindow() {
	    Display.getDefault().syncExec( new Runnable() {
	      public void run() {
	        if( getModalDialogStatus() ) {
	          setModalDialogStatus( false );
	          enableWorkbenchWindows( true );
	        }
	      }
	    } );
	}
}
