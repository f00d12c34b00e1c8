/*
 * Shows the state of the SID_SCINSTANTFILTER slot as a sunken status label and runs that slot's
 * office command when the label is double-clicked with button 1. The command runs only while the
 * main frame is the current frame. State events from the listener set the shared status and text
 * fields and copy them to the label on the UI thread. createControl reads the same fields, so the
 * label shows whatever state arrived before it was built.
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

public class SODCStatusInstantFilterItem extends SODCAbstractControlContribution {

	CLabel label = null;
	/**
	 * Keeps a value assigned before this initializer runs; otherwise it is a run of spaces that
	 * reserves label width before the first event.
	 */
	String status = this.status != null ? this.status : "                           ";
	String text = this.text != null ? this.text : "";

	public SODCStatusInstantFilterItem(final String id, final RichDocumentViewer viewer) {
		super(id, InternalConstants.SID_SCINSTANTFILTER, viewer);
	}

	@Override
	protected Control createControl(final Composite parent) {
		label = new CLabel(parent, SWT.LEFT | SWT.SHADOW_IN);
		label.setSize(300, 20);
		label.setText(status);
		label.setToolTipText(text);
		label.addMouseListener(new MouseListener() {

			@Override
			public void mouseDoubleClick(final MouseEvent e) {
				if (e.button == 1) {
					Display.getDefault().syncExec(new Runnable() {

						@Override
						public void run() {
							final RemoteOfficeFrame office = getRemoteOfficeFrame();
							Util.runBlockingMethodWithUIInteraction(viewer.getRichDocumentControl(),
									new Runnable() {
										@Override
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

			@Override
			public void mouseDown(final MouseEvent e) {
			}

			@Override
			public void mouseUp(final MouseEvent e) {
			}
		});
		return label;
	}

	@Override
	public void fill(final SCoolBar parent, final int index) {
	}

	@Override
	public AbstractStatusListener createStatusListener() {
		AbstractStatusListener listener = new AbstractStatusListener(this) {
			@Override
			public void statusChanged(final FeatureStateEvent event) {
				status = "";
				// A null State leaves status empty, which does not match the blank marker, so it
				// goes down the tip path with an empty value.
				if (event.State != null) {
					status = event.State.toString();
				}
				if (status.compareTo("Any[Type[void], null]") == 0) { // blank
					// Same run of spaces as the initial field value, so a blank state keeps the
					// label's width.
					status = "                           ";
					text = getResourceString("statusbar.spreadsheet.instantfilterBlankTip");
					Display.getDefault().syncExec(new Runnable() {
						@Override
						public void run() {
							if (label != null && !label.isDisposed()) {
								label.setText(status);
								label.setToolTipText(text);
							}
						}

					});
					return;
				}
				text = status;

				text = getResourceString("statusbar.spreadsheet.instantfilterTip");
				// The tip's $(ARG1) placeholder is replaced by the state text. For example, the
				// tip "Filter: $(ARG1)" with the state "3 of 10" becomes "Filter: 3 of 10".
				// Because the state is a replaceAll replacement, a $ or backslash in it is read as
				// a group reference or an escape.
				text = text.replaceAll("\\$\\(ARG1\\)", status);
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						// Skip when the label is not built yet or is disposed; the fields keep the
						// values for createControl.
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
