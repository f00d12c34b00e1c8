/*
 * Shows the writer selection mode reported by the office in a status-bar label and lets a left
 * press run the item's own command. The status listener maps each state to a resource label and
 * tooltip and pushes them to the label on the UI thread.
 */
package com.ibm.productivity.tools.ui.internal.statusline;

import com.ibm.productivity.tools.ui.internal.core.InternalConstants;
import com.ibm.productivity.tools.ui.internal.core.OfficeCommand;
import com.ibm.productivity.tools.ui.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.ui.internal.core.Util;
import com.ibm.productivity.tools.ui.viewer.RichDocumentViewer;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.sun.star.frame.FeatureStateEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class SODCStatusWriterSelectionModeItem extends SODCAbstractControlContribution {
	CLabel label = null;
	/**
	 * Label text and tooltip, shared by createControl and the status listener.
	 */
	String status = this.status != null ? this.status : "     ";
	String text = this.text != null ? this.text : "";
	
	public SODCStatusWriterSelectionModeItem(String id, RichDocumentViewer viewer) {
		super(id, InternalConstants.SID_SWSELMODE, viewer);
	}	
	
	protected Control createControl(Composite parent) {
		label = new CLabel(parent, SWT.LEFT|SWT.SHADOW_IN);
		label.setSize(300,  20);
		label.setText(status);
		label.setToolTipText(text);
		label.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				// Only the first button acts. The frame check runs inside the blocking runnable,
				// so the helper is entered even when another frame is current, and the command is
				// then skipped there.
				if(e.button == 1){
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							final RemoteOfficeFrame office = getRemoteOfficeFrame();
							Util.runBlockingMethodWithUIInteraction(
									viewer.getRichDocumentControl(),
									new Runnable() {
										public void run() {
											if (office.getMainFrame().equals(office.getCurrentFrame())) {
												new OfficeCommand(sid).execute(office);
											}
										}
									});
						}
					});
				}
			}

			public void mouseUp(MouseEvent e) {
			}
			
		});
		return label;
	}
	
	public void fill(SCoolBar parent, int index) {
		
	}		

	@Override
	public AbstractStatusListener createStatusListener() {
		AbstractStatusListener listener = new AbstractStatusListener(this) {	
            public void statusChanged(FeatureStateEvent event) {
            	status = "";
            	if (event.State != null) {
            		status = event.State.toString();
            	}
            	// For the marker the fields reset and the method returns before the UI update, so
            	// the label keeps its old text.
            	if(status.compareTo("Any[Type[void], null]") == 0)
            	{
	                status = "     ";
	                text = "";
	                return;
                }else{
	                // Only the exact strings "0" and "1" pick the standard and extended texts.
	                // Every other state, including the empty one from a null state, shows the add
	                // mode.
	                if(status.equalsIgnoreCase("0"))
	                {
	                	status = getResourceString("statusbar.writer.selectionSTD");
	                	text = getResourceString("statusbar.writer.selectionTipSTD");
	                }else if(status.equalsIgnoreCase("1"))
	                {
	                	status = getResourceString("statusbar.writer.selectionEXT");
	                	text = getResourceString("statusbar.writer.selectionTipEXT");
	                }else{
	                	status = getResourceString("statusbar.writer.selectionADD");
	                	text = getResourceString("statusbar.writer.selectionTipADD");
	                }
            	}
            	// Blocks until the UI thread has applied both texts, skipping a label not yet
            	// built or already disposed.
            	Display.getDefault().syncExec(new Runnable() {
					public void run() {
						if(label != null && !label.isDisposed()) {
							label.setText(status);
		            		label.setToolTipText(text);
		            	}
					}
				});
            }
        };
        return listener;
	}
}
