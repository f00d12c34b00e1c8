/*
 * Passes SWT focus changes on a SuperODCControl on to the office frame, a registered editor focus
 * listener and the control's menu manager. The listener from createControlFocusListener calls
 * focusChanged, which updates the focused office in RemoteOfficeFrame, relays the change
 * asynchronously and, on a gain, reattaches menu listeners. On Windows only gains are handled,
 * deferred to the UI queue.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Display;

/**
 * The utility for focus process, such as
 * -create focus listener for office frame and editor
 * -process the focus logic
 */

public class FocusHelper {
    protected SuperODCControl control;
    protected FocusListener editorFocusListener;
    
    /**
     * When true, the next deferred focus gain on Windows leaves focus on the control instead of
     * passing it to the office frame; handling that gain resets the flag to false.
     */
    protected boolean isControlReserveFocus = false;
    
    public FocusHelper(SuperODCControl control) {
        this.control = control;
    }
    
    public FocusListener createControlFocusListener() {
        return new FocusListener() {
            public void focusGained(final FocusEvent arg0) {
                if (!EnvironmentAdvisor.isWindowsOS()) {
                    focusChanged(true);
                    
                    boolean enabled = !ModalDialogHelper.getModalDialogStatus();
                    
                    // the OO window stays disabled while a modal dialog is open
                    control.getOfficeFrame().setEnabled(enabled);
                } 
                else {
                    Display.getDefault().asyncExec(new Runnable() {
                    	
                        public void run() {
                            // The gain is acted on only if this widget still holds focus when the
                            // queued runnable runs; a focus change in between makes the runnable
                            // do nothing.
                            if (arg0.widget.equals(Display.getDefault().getFocusControl())) {
                                focusChanged(true);
                                
                                if (!isControlReserveFocus()) {
                                	control.getOfficeFrame().setFocus();
                                }
                                
                                setControlReserveFocus(false);
                            }
                        }
                    });
                }
            }
                    
            // On Windows a focus loss is not reported here, so focusChanged(false) is reached only
            // on other platforms or through a direct call.
            public void focusLost(FocusEvent arg0) {
        		if(!EnvironmentAdvisor.isWindowsOS()){
					focusChanged(false);
				}
            }
        };
    }
    
    public void focusChanged(boolean hasFocus) {
		// Updates the shared focused office only when the requested state differs from the frame's
		// own; losing focus clears it to null.
		if (control.getOfficeFrame() != null && hasFocus != control.getOfficeFrame().isThisOfficeFocused())
			RemoteOfficeFrame.setFocusedOffice(hasFocus ? control.getOfficeFrame() : null);

		// The editor listener is called later on the UI thread with a null event, so it must not
		// read its argument.
		if (editorFocusListener != null) {
			if (hasFocus) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						editorFocusListener.focusGained(null);
					}
				});
			} else {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						editorFocusListener.focusLost(null);
					}
				});
			}
		}
		
		if(hasFocus&&
				!control.isDisposed()&&
				control.isVisible()
				){
			Display.getDefault().asyncExec(new Runnable() {
            	public void run() {       
    				control.getMenuMgr().addMenuListeners();
            	}
            });
		
		}
	}
    
    /**
     * Only one editor listener is kept; registering another one replaces it.
     */
    public void registerEditorFocusListener(FocusListener listener) {
        editorFocusListener = listener;
    }
    
    public boolean isControlReserveFocus() {
        return isControlReserveFocus;
    }

    public void setControlReserveFocus(boolean isControlReserveFocus) {
        this.isControlReserveFocus = isControlReserveFocus;
    }
    
    public void dispose() {
        control = null;
    }               
}
