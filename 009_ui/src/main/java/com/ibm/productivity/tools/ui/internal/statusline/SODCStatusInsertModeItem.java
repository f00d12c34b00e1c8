/*
 * Shows the document's insert/overwrite state as a sunken status label, and a left press on it
 * sends a command. The listener from createStatusListener turns each state event into label text
 * and a tooltip. It stores them in the status and text fields and then copies them to the label on
 * the UI thread. createControl reads the same fields, so a state that arrives before the label
 * exists is shown once the label is built. A press runs an OfficeCommand for sid, but only while
 * the main frame is the current frame.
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

public class SODCStatusInsertModeItem extends SODCAbstractControlContribution {

	CLabel label = null;
	/**
	 * Keeps a value already assigned before this initializer runs; otherwise it starts as a run of
	 * spaces, so the label has some width before the first event.
	 */
	String status = this.status != null ? this.status : "       ";
	String text = this.text != null ? this.text : "";

	public SODCStatusInsertModeItem(final String id, final RichDocumentViewer viewer) {
		super(id, InternalConstants.SID_INSERT, viewer);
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
			}

			@Override
			public void mouseDown(final MouseEvent e) {
				// Only button 1 acts, and it acts on each press with no check of the click count.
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
				// Starting from the blank marker makes a null State take the blank branch below.
				status = "Any[Type[void], null]";
				if (event.State != null) {
					status = event.State.toString();
				}

				if (status.compareTo("Any[Type[void], null]") == 0) { // blank
					status = "      ";
					text = getResourceString("statusbar.writer.insertBlankTip");
					Display.getDefault().syncExec(new Runnable() {
						@Override
						public void run() {
							// The label may not be built yet or may be disposed; the fields still
							// hold the values for createControl to use later.
							if (label != null && !label.isDisposed()) {
								label.setText(status);
								label.setToolTipText(text);
							}
						}
					});
					return;
				}

				// State is non-null here because a null State kept the marker and returned above;
				// "true" in any case means insert, and any other text means overwrite.
				if (event.State.toString().equalsIgnoreCase("true")) {
					status = getResourceString("statusbar.writer.insertINSERT");
					text = getResourceString("statusbar.writer.insertTipINSERT");
				} else {
					status = getResourceString("statusbar.writer.insertOVER");
					text = getResourceString("statusbar.writer.insertTipOVER");
				}
				Display.getDefault().syncExec(new Runnable() {
					@Override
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
