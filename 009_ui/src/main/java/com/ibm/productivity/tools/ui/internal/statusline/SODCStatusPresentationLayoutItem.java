/*
 * Shows the presentation layout string reported by the office in a status bar label and runs the
 * item's command when the label is left-double-clicked in the main frame. The listener turns each
 * feature-state event into the status and tooltip fields. createControl reads those same fields
 * when it builds the label, so a late label still shows the last value.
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

public class SODCStatusPresentationLayoutItem extends SODCAbstractControlContribution {

	CLabel label = null;

	/**
	 * Field initializers run after the superclass constructor, so a status stored during that
	 * constructor survives; otherwise it starts as blanks.
	 */
	String status = this.status != null ? this.status : "               ";

	String text = this.text != null ? this.text : "";

	public SODCStatusPresentationLayoutItem(String id, RichDocumentViewer viewer) {
		super(id, InternalConstants.SID_SDSTYLE, viewer);
	}

	protected Control createControl(Composite parent) {
		label = new CLabel(parent, SWT.LEFT | SWT.SHADOW_IN);
		label.setSize(300, 20);
		label.setText(status);
		label.setToolTipText(text);

		label.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent arg0) {
				if (arg0.button == 1) {
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							final RemoteOfficeFrame office = getRemoteOfficeFrame();

							Util.runBlockingMethodWithUIInteraction(viewer
									.getRichDocumentControl(), new Runnable() {
								public void run() {
									// Only runs while the main frame is the current one; in any
									// other frame the double-click is ignored.
									if (office.getMainFrame().equals(office
											.getCurrentFrame()))
										new OfficeCommand(sid).execute(office);
								}
							});
						}
					});
				}

			}

			public void mouseDown(MouseEvent arg0) {

			}

			public void mouseUp(MouseEvent arg0) {

			}
		});
		return label;
	}

	public void fill(SCoolBar parent, int index) {

	}

	public AbstractStatusListener createStatusListener() {
		AbstractStatusListener listener = new AbstractStatusListener(this) {

			public void statusChanged(FeatureStateEvent arg0) {

				status = "";
				if (arg0.State != null) {
					status = arg0.State.toString();
				}
				// A void value only resets the stored fields, and the visible label keeps its text
				// until a later event or a new createControl. A null State leaves an empty status,
				// which takes the other branch and is shown as empty text.
				if (status.compareTo("Any[Type[void], null]") == 0) {
					status = "                     ";
					text = "";
				} else {
					text = getResourceString("statusbar.presentation.layoutTip");
					// The layout string fills $(ARG1) in the tooltip template, while the label
					// shows it unchanged.
					text = text.replaceAll("\\$\\(ARG1\\)", status);
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							if (label != null && !label.isDisposed()) {
								label.setText(status);
								label.setToolTipText(text);
							}
						}
					});
				}
			}
		};

		return listener;
	}
}
