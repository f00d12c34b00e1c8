/*
 * Routes focus changes of the office frame control into three places: the shared focused-office
 * state, an optional editor focus listener and the control's menu listeners. On non-Windows
 * systems, the listener from createControlFocusListener calls focusChanged directly. On Windows it
 * handles only focus gain, deferring it with asyncExec and acting only if the widget still holds
 * focus. focusChanged updates RemoteOfficeFrame, notifies the editor listener asynchronously and,
 * on gain, adds menu listeners asynchronously. Exceptions in each step are caught and only
 * reported as trace events.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.util.EnvironmentAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Display;

/**
 * 
 * <p>
 * This organizes all focus handling in this module. It means that more of the
 * general knowledge of focus is separated from the other user interface code.
 */
public class FocusHelper {

	protected SuperODCControl control;
	protected FocusListener editorFocusListener;

	/**
	 * One-shot flag: if set before a Windows focus gain, the office frame is not given focus, and
	 * that gain then resets it to false.
	 */
	protected boolean isControlReserveFocus = false;

	public FocusHelper(SuperODCControl control) {
		this.control = control;
	}

	/**
	 * Creates the focus listener for the office frame control. Focus loss is
	 * only handled here on non-Windows platforms.
	 * 
	 */
	public FocusListener createControlFocusListener() {
		FocusListener listener = new FocusListener() {
			public void focusGained(final FocusEvent event) {
				try {
					if (!EnvironmentAdvisor.isWindowsOS()) {
						focusChanged(true);

						// if shell has modal dialog only set
						// office frame disabled
						final boolean shouldEnable = ModalDialogHelper
								.getModalDialogStatus();
						// Disabling is the only action here; nothing in this class re-enables the
						// frame.
						if (shouldEnable) {
							control.getOfficeFrame().setEnabled(false);
						}
					} else {
						// Deferring lets pending events run first; the check below then drops
						// stale gains where focus has already moved to another control.
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								try {
									if (event.widget.equals(Display
											.getDefault().getFocusControl())) {
										focusChanged(true);

										// The reserve flag is read and cleared only when the focus
										// check passes, so a stale event leaves it set.
										if (!isControlReserveFocus()) {
											control.getOfficeFrame()
													.setFocus();
										}

										setControlReserveFocus(false);
									}
								} catch (Exception e) {
									ILogger logger = LoggerAdvisor
											.getLogger(null);
									if (logger.isTraceEventEnabled()) {
										logger.traceEvent("FocusHelper",
												"focusGained Exception",
												e.toString());
									}
								}
							}
						});
					}
				} catch (Exception e) {
					ILogger logger = LoggerAdvisor.getLogger(null);
					if (logger.isTraceEventEnabled()) {
						logger.traceEvent("FocusHelper",
								"focusGained Exception", e.toString());
					}
				}
			}

			public void focusLost(FocusEvent e) {
				try {
					if (!EnvironmentAdvisor.isWindowsOS()) {
						focusChanged(false);
					}
				} catch (Exception ex) {
					ILogger logger = LoggerAdvisor.getLogger(null);
					if (logger.isTraceEventEnabled()) {
						logger.traceEvent("FocusHelper", "focusLost Exception",
								ex.toString());
					}
				}
			}

		};
		return listener;
	}

	public void focusChanged(final boolean focused) {
		try {
			// The shared focused office changes only when the state differs, so repeated gains do
			// not re-register it; a loss clears it to null.
			if (control.getOfficeFrame() != null
					&& focused != control.getOfficeFrame().isThisOfficeFocused())
				RemoteOfficeFrame
						.setFocusedOffice(focused ? control.getOfficeFrame()
								: null);

			// The editor listener receives a null event, so it must not read event fields. The
			// field is read when the runnable runs, so the listener registered at that moment is
			// the one called.
			if (editorFocusListener != null)
				if (focused)
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							try {
								editorFocusListener.focusGained(null);
							} catch (Exception e) {
								ILogger logger = LoggerAdvisor.getLogger(null);
								if (logger.isTraceEventEnabled()) {
									logger.traceEvent("FocusHelper",
											"focusChanged focusGained Exception",
											e.toString());
								}
							}
						}
					});
				else {
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							try {
								editorFocusListener.focusLost(null);
							} catch (Exception e) {
								ILogger logger = LoggerAdvisor.getLogger(null);
								if (logger.isTraceEventEnabled()) {
									logger.traceEvent("FocusHelper",
											"focusChanged  focusLost Exception",
											e.toString());
								}
							}
						}
					});
				}
			if (!focused || control.isDisposed() || !control.isVisible()) {
				// if this is a deactivate event or the control is disposed or
				// not visible
				// then there is no need to add menu handlers
				return;
			}

			// Menu listeners are added on the UI thread after the current event finishes.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					try {
						control.getMenuMgr().addMenuListeners();
					} catch (Exception e) {
						ILogger logger = LoggerAdvisor.getLogger(null);
						if (logger.isTraceEventEnabled()) {
							logger.traceEvent("FocusHelper",
									"focusChanged addMenuListeners Exception",
									e.toString());
						}
					}
				}
			});
		} catch (Exception e) {
			ILogger logger = LoggerAdvisor.getLogger(null);
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent("FocusHelper",
						"focusChanged Exception",
						e.toString());
			}
		}
	}

	/**
	 * set to be notified when OpenOffice document gain or lose focus.
	 */
	public void registerEditorFocusListener(FocusListener l) {
		// Only one listener is held; a new call replaces the old one, and null stops
		// notifications.
		editorFocusListener = l;
	}

	public boolean isControlReserveFocus() {
		return isControlReserveFocus;
	}

	public void setControlReserveFocus(boolean isControlReserveFocus) {
		this.isControlReserveFocus = isControlReserveFocus;
	}

	/**
	 * After this, focusChanged fails on the null control and only logs a trace event.
	 */
	public void dispose() {
		this.control = null;
		editorFocusListener = null;
	}
}
