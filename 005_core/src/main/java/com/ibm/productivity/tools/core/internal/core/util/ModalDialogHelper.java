package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.recovery.IServiceExitListener;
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
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Keeps the workbench windows in step with an office modal dialog: while one is open, every
 * workbench shell is disabled. The dialog state is static, so it is shared by every helper
 * instance.
 */
public class ModalDialogHelper {
	/**
	 * Status codes read from the first PropertyValue of a status event. Only
	 * MODALDIALOG_NORMAL_OPEN counts as an opening; every other code is handled as a close.
	 */
	final public static int	MODALDIALOG_NORMAL_CLOSE				= 0;
	final public static int	MODALDIALOG_NORMAL_OPEN					= 1;
	final public static int	MODALDIALOG_CLOSE_BEFORE_OTHERFRAME_OPENING	= 2;
	final public static int	MODALDIALOG_CLOSE_AFTER_OTHERFRAME_OPENING		= 3;
	
	public static Shell shellWithModalDialog = null;
	public static boolean isSODCModalDialogOpened = false; // a flag to mark the status of modal dialog
	private SuperODCControl control;
	public static boolean isPrint = false; // set once the dispatch for a closed modal dialog has finished
	
	
	// this is a filter to handle activate events. It handles situation that when a modal dialog is opened,
	// while another workbench window is clicked
	private static Listener activateListener = new Listener() {
		public void handleEvent(Event event) {

			// On each activation while a dialog is open, an enabled active window is disabled
			// first. On Windows, activating any other, already disabled shell hands activation
			// back to the shell holding the dialog.
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			if (shell.getEnabled()) {
				shell.setEnabled(false);
			} else if (EnvironmentAdvisor.isWindowsOS() && shell != shellWithModalDialog) {
				shellWithModalDialog.setActive();
			}
	
		}
	};

	// when the office connection goes away while a modal dialog is still open,
	// the workbench windows are unlocked through this listener
	private static IServiceExitListener connectionDisposeListener = new IServiceExitListener() {
		public void handleEvent() {
			ModalDialogHelper.unlockWorkbenchWindow();
		}
	};

	public ModalDialogHelper(SuperODCControl control) {
		this.control = control;
	}

	public XStatusListener createListener() {
		return new XSODCStatusListener() {
			// Generated once per listener, so getOid returns the same value on every call.
			final String Oid;
			{
				Oid = java.util.UUID.randomUUID().toString();
			}

			public void statusChanged(FeatureStateEvent event) {
				boolean modal = false;
				int code = 0;
				PropertyValue[] values = (PropertyValue[]) (PropertyValue[]) event.State;
				try {
					
					// Only values[0] is read. A non-numeric value leaves code 0 and modal false,
					// so it is handled as a normal close.
					code = Integer.valueOf( values[0].Value.toString() );
					modal = code == MODALDIALOG_NORMAL_OPEN;
				} catch (NumberFormatException e) {
					// a non-numeric state is treated as "not modal"
				}
				
				final boolean modal_start = modal;
				final int modal_closing_code = code;
				
				final XDispatchResultListener xResultListener = (XDispatchResultListener)UnoRuntime.queryInterface(XDispatchResultListener.class,
						event.Source );
				// a modal dialog has been opened, so the pending dispatch is finished right away
				if (modal_start && xResultListener != null) {
					// For an opening, the dispatch is finished on the calling office thread,
					// before the UI work is queued.
					xResultListener.dispatchFinished( new DispatchResultEvent());
				}

				// Shell and filter changes must run on the SWT UI thread. asyncExec keeps the
				// office callback from waiting on it.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {

						// show in the sodc frame that the modal dialog is opened (for colors changing in title)
						ModalDialogHelper.setModalDialogStatus(modal_start);
						ModalDialogHelper.enableWorkbenchWindows(!modal_start);
						if (modal_start) { // just enable the focus when modal is true
							control.setFocus();
						}
						if (!modal_start && !EnvironmentAdvisor.isWindowsOS()) {
							control.getOfficeFrame().setEnabled(true);
						}
						
						if (!modal_start && xResultListener != null) { // if closed
							
							// On a close, dispatchFinished runs on a new thread rather than the UI
							// thread. isPrint is set before the call.
							new Thread(new Runnable() {
								public void run() {
									isPrint = true;
									xResultListener.dispatchFinished( new DispatchResultEvent());

									if ( EnvironmentAdvisor.isWindowsOS() ) {
										if(  modal_closing_code == MODALDIALOG_CLOSE_BEFORE_OTHERFRAME_OPENING ){
											control.getFocusMgr().setControlReserveFocus( true );
										}
									} else {
										// This runs on a worker thread, so focus is set back on
										// the UI thread.
										Display.getDefault().asyncExec( new Runnable() {
											public void run() {
												control.setFocus();
											}
										} );
									}
								}
							}).start();
							

						}
					}
				});
			}

			public void disposing(EventObject arg0) {
			}

			public String getOid() {
				return Oid;
			}

		};
	}

	/**
	 * Unlocks the windows only if a dialog is still marked open, then drops the control. The
	 * helper cannot be used after this.
	 */
	public void dispose() {
		if (isSODCModalDialogOpened) {
			setModalDialogStatus( false );
			ModalDialogHelper.enableWorkbenchWindows( true );
		}
		control = null;
	}
	/**
	 * Opening must happen while the dialog's window is active, because that shell is saved as
	 * shellWithModalDialog. Opening adds the activate filter and closing removes it, so calls
	 * should come in pairs.
	 */
	public static void setModalDialogStatus(boolean isSODCModalDialogOpened) {
		ModalDialogHelper.isSODCModalDialogOpened = isSODCModalDialogOpened;
		if (isSODCModalDialogOpened) {
			shellWithModalDialog = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			Display.getDefault().addFilter(SWT.Activate, activateListener);
		} else {
			shellWithModalDialog = null;
			Display.getDefault().removeFilter(SWT.Activate, activateListener);
		}
	}
	public static boolean getModalDialogStatus() {
		return isSODCModalDialogOpened;
	}

	/**
	 * Applies to every workbench window, not only the active one.
	 */
	public static void enableWorkbenchWindows(boolean enabled) {
		// for all opened workbench window
		final int workbenchWindowCount = PlatformUI.getWorkbench().getWorkbenchWindowCount();
		IWorkbenchWindow[] workbenchWindows = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (int i = 0; i < workbenchWindowCount; i++) {
			workbenchWindows[i].getShell().setEnabled(enabled);
		}
	}
	/*
	 * Listener that cancels the lock on the workbench windows once the
	 * office connection is disposed
	 */
	public static IServiceExitListener getConnectionDisposeListener(){
		return ModalDialogHelper.connectionDisposeListener;
	}

	/**
	 * syncExec blocks the caller until the UI thread has finished. Nothing changes if no dialog is
	 * marked open.
	 */
	public static void unlockWorkbenchWindow(){
		Display.getDefault().syncExec( new Runnable(){
			public void run(){
				if( ModalDialogHelper.getModalDialogStatus() ){
					ModalDialogHelper.setModalDialogStatus( false );
					ModalDialogHelper.enableWorkbenchWindows( true );
				}
			}
		});
	}
}
