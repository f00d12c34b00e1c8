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

/**
 * Status Item Control for spreadsheet sheet number
 * 
 */
public class SODCStatusSheetNumberItem extends SODCAbstractControlContribution {

	/** Label to show the Status Sheet number */
	CLabel label = null;

	String status = this.status != null ? this.status : "                 "; //$NON-NLS-1$

	String text = this.text != null ? this.text : ""; //$NON-NLS-1$

	/**
	 * SODCStatusSheetNumberItem Constructor.
	 * 
	 * @param sid
	 * @param viewer
	 */
	public SODCStatusSheetNumberItem(String sid, RichDocumentViewer viewer) {
		super(sid, InternalConstants.SID_SCPAGESTATUS,viewer);
	}

	protected Control createControl(Composite parent) {

		// Creates the display text label
		label = new CLabel(parent,SWT.LEFT | SWT.SHADOW_IN);
		label.setSize(300, 20);

		// The default text is blank
		label.setText(status);

		// Set the tip as blank
		label.setToolTipText(text);

		// Set the mouse listener to respond to user clicks
		label.addMouseListener(new MouseListener() {

			public void mouseDoubleClick(MouseEvent e) {

				// Make sure the left button was clicked
				if (e.button == 1) {
					Display.getDefault().syncExec(new Runnable() {

						public void run() {

							final RemoteOfficeFrame office = getRemoteOfficeFrame();
									Util.runBlockingMethodWithUIInteraction(viewer.getRichDocumentControl(),new Runnable() {

								public void run() {
									if (office.getMainFrame().equals(office.getCurrentFrame())) {
										OfficeCommand officeCommand = new OfficeCommand(sid);
										officeCommand.execute(office);
									}
									}
							});
						}

					});
				}
			}

			public void mouseDown(MouseEvent e) {

			}

			public void mouseUp(MouseEvent e) {

			}

		});

		return label;
	}

	public void fill(SCoolBar parent, int orientation) {

	}

	public AbstractStatusListener createStatusListener() {

		AbstractStatusListener listener = new AbstractStatusListener(this) {

			public void statusChanged(FeatureStateEvent event) {

				
				status = ""; //$NON-NLS-1$
				if (event.State != null) {
					status = event.State.toString();
				}

				if (status.compareTo("Any[Type[void], null]") == 0) { //$NON-NLS-1$

					// If there is no state, make status as blank
					status = "                 "; //$NON-NLS-1$
					text = ""; //$NON-NLS-1$

					return;
				}
				text = getResourceString("statusbar.spreadsheet.sheetnumberTip"); //$NON-NLS-1$
				text = text.replaceAll("\\$\\(ARG1\\)", status); //$NON-NLS-1$

				Display.getDefault().syncExec(new Runnable() {

					public void run() {

						if (label != null && !label.isDisposed()) {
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
