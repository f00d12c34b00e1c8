/*
 * Shows the spreadsheet selection mode in a status-bar label and runs the item's command when the
 * label is pressed with the left button. The constructor passes the sid and
 * InternalConstants.SID_SCSELMODE to the superclass. The listener built by createStatusListener
 * maps each reported state to a localized caption and tooltip, stores them in the status and text
 * fields, and pushes them to the label on the display thread. createControl reads those same
 * fields, so values stored before the label exists appear once it is built.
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

/**
 * Status Item Control for selection mode
 * 
 */
public class SODCStatusSheetSelectionModeItem extends
		SODCAbstractControlContribution {

	/** status item label for sheet selection mode item */
	CLabel label = null;

	/**
	 * Keeps any value assigned before field initializers run, such as during the superclass
	 * constructor; otherwise it starts as five spaces, the same blank stored when the state is
	 * void.
	 */
	String status = this.status != null ? this.status : "     "; //$NON-NLS-1$

	String text = this.text != null ? this.text : ""; //$NON-NLS-1$

	/**
	 * SODCStatusSheetSelectionModeItem Constructor
	 *
	 * @param sid
	 * @param viewer
	 */
	public SODCStatusSheetSelectionModeItem(String sid,
			RichDocumentViewer viewer) {
		super(sid, InternalConstants.SID_SCSELMODE,viewer);
	}

	protected Control createControl(Composite parent) {

		// Create the caption text label
		label = new CLabel(parent,SWT.LEFT | SWT.SHADOW_IN);
		label.setSize(300, 20);

		// The default text is blank
		label.setText(status);

		// Set the status text as blank
		label.setToolTipText(text);

		// Add a mouse listener to respond to user clicks
		label.addMouseListener(new MouseListener() {

			public void mouseDoubleClick(MouseEvent e) {
				
			}

			// Unlike a double-click handler, this acts on a single press. Only button 1 triggers
			// it, and the command runs only when the office main frame equals the current frame;
			// when they differ, nothing happens.
			public void mouseDown(MouseEvent e) {

				// Make sure the left button was pressed
				if (e.button == 1) {
					Display.getDefault().syncExec(new Runnable() {

						public void run() {

							final RemoteOfficeFrame office = getRemoteOfficeFrame();
									// A new OfficeCommand is built from sid on each press and
									// executed through runBlockingMethodWithUIInteraction against
									// the rich document control.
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

			public void mouseUp(MouseEvent e) {

			}

		});

		return label;
	}

	public void fill(SCoolBar parent, int orientation) {
	}

	@Override
	public AbstractStatusListener createStatusListener() {

		AbstractStatusListener listener = new AbstractStatusListener(this) {

			// A null State leaves status empty, which matches neither the void text nor "0" nor
			// "1", so it falls through to the ADD captions; for example, State "1" gives the EXT
			// caption and tooltip.
			public void statusChanged(FeatureStateEvent event) {
				status = ""; //$NON-NLS-1$
				if (event.State != null) {
					status = event.State.toString();
				}

				// A void state only resets the stored fields and returns before the syncExec, so
				// the label keeps what it last showed until a later event updates it.
				if (status.compareTo("Any[Type[void], null]") == 0) { //$NON-NLS-1$
					status = "     "; //$NON-NLS-1$
					text = ""; //$NON-NLS-1$
					return;
				}
				if (status.equalsIgnoreCase("0")) { //$NON-NLS-1$
					status = getResourceString("statusbar.spreadsheet.selectionSTD"); //$NON-NLS-1$
					text = getResourceString("statusbar.spreadsheet.selectionTipSTD"); //$NON-NLS-1$
				}
				else if (status.equalsIgnoreCase("1")) { //$NON-NLS-1$
					status = getResourceString("statusbar.spreadsheet.selectionEXT"); //$NON-NLS-1$
					text = getResourceString("statusbar.spreadsheet.selectionTipEXT"); //$NON-NLS-1$
				}
				else {
					status = getResourceString("statusbar.spreadsheet.selectionADD"); //$NON-NLS-1$
					text = getResourceString("statusbar.spreadsheet.selectionTipADD"); //$NON-NLS-1$
				}

				// syncExec blocks the calling thread until the label is updated on the display
				// thread; the null and disposed checks skip the update before createControl has
				// run or after the label is gone.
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
