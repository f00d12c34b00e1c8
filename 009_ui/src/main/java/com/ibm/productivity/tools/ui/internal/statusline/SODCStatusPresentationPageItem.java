/*
 * Shows the page status string reported by the office for presentations in a status bar label,
 * with a tooltip built from it. The listener writes the status and text fields and refreshes the
 * label on the UI thread. createControl reads the same fields, so it shows the latest value even
 * if it is built late. Mouse events on the label are ignored.
 */
package com.ibm.productivity.tools.ui.internal.statusline;

import com.ibm.productivity.tools.ui.internal.core.InternalConstants;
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

public class SODCStatusPresentationPageItem extends SODCAbstractControlContribution {

	CLabel label = null;

	/**
	 * Keeps a status assigned while the superclass constructor ran, since field initializers run
	 * after it; otherwise blanks.
	 */
	String status = this.status != null ? this.status : "           ";

	String text = this.text != null ? this.text : "";

	public SODCStatusPresentationPageItem(String id, RichDocumentViewer viewer) {
		super(id, InternalConstants.SID_SDPAGESTATUS, viewer);
	}

	protected Control createControl(Composite parent) {
		label = new CLabel(parent, SWT.LEFT | SWT.SHADOW_IN);
		label.setSize(300, 20);
		label.setText(status);
		label.setToolTipText(text);
		label.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent arg0) {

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
				// A void value resets only the stored fields and leaves the label as it was; a
				// null State gives an empty status and refreshes the label with it.
				if (status.compareTo("Any[Type[void], null]") == 0) {
					status = "           ";
					text = "";
				} else {
					text = getResourceString("statusbar.presentation.pagenumberTip");
					// The page string replaces $(ARG1) in the tooltip template.
					text = text.replaceAll("\\$\\(ARG1\\)", status);
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							// Skipped when the label was never created or is already disposed.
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
