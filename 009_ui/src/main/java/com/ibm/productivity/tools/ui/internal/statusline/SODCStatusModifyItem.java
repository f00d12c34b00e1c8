/*
 * Shows whether the document has unsaved changes as a sunken status label, with a tooltip that
 * explains the mark. The listener sets the shared status and text fields from each modify-state
 * event and copies them to the label on the UI thread. createControl reads the same fields, so a
 * state that arrived before the label was built is shown when it is created.
 */
package com.ibm.productivity.tools.ui.internal.statusline;

import com.ibm.productivity.tools.ui.internal.core.InternalConstants;
import com.ibm.productivity.tools.ui.viewer.RichDocumentViewer;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.sun.star.frame.FeatureStateEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class SODCStatusModifyItem extends SODCAbstractControlContribution {

	CLabel label = null;
	/**
	 * Keeps a value assigned before this initializer runs; otherwise it starts as a single space.
	 */
	String status = this.status != null ? this.status : " ";
	String text = this.text != null ? this.text : " ";

	public SODCStatusModifyItem(final String id, final RichDocumentViewer viewer) {
		super(id, InternalConstants.SID_ISMODIFY, viewer);
	}

	@Override
	protected Control createControl(final Composite parent) {
		label = new CLabel(parent, SWT.LEFT | SWT.SHADOW_IN);
		label.setSize(300, 20);
		label.setText(status);
		label.setToolTipText(text);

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
					// The office answers with a Boolean, shown as the "*" marker when modified.
					status = event.State instanceof Boolean ? (((Boolean) event.State).booleanValue() ? "*" : "") : event.State.toString();
				}
				if (status.compareTo("Any[Type[void], null]") == 0) { // blank
					status = " ";
					text = getResourceString("statusbar.writer.modificationBlankHover");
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
				// For example, Boolean.TRUE gives "*" and the modified hover, while Boolean.FALSE
				// gives an empty label and the blank hover.
				if (status.compareTo(new String("*")) == 0) {
					text = getResourceString("statusbar.writer.modificationHover");
				} else {
					text = getResourceString("statusbar.writer.modificationBlankHover");
				}

				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						// Skip when the label is not built yet or is disposed; createControl picks
						// up the stored fields later.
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
