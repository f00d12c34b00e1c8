/*
 * Base dialog that adds a third button, APPLY_ID, between OK and Cancel and routes its press to
 * the subclass's applyPressed.
 */
package com.ibm.productivity.tools.core.preferences.documenteditors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public abstract class ApplyDialog extends Dialog {

	protected static final int APPLY_ID = IDialogConstants.CLIENT_ID + 1;

	public ApplyDialog(Shell parentShell) {
		super(parentShell);
	}

	protected void buttonPressed(int buttonId) {
		if (buttonId == APPLY_ID) {
			applyPressed();
		}
		// Dialog's own handling acts only on the OK and Cancel ids, so an APPLY_ID press runs
		// applyPressed and leaves the dialog open.
		super.buttonPressed(buttonId);
	}

	protected abstract void applyPressed();

	protected void createButtonsForButtonBar(Composite parent) {
		// create OK, APPLY and Cancel buttons by default
		createButton(parent, IDialogConstants.OK_ID,
				Messages.getString("ApplyDialog.OK"), true);
		createButton(parent, APPLY_ID,
				Messages.getString("ApplyDialog.RestoreDefault"), false);
		createButton(parent, IDialogConstants.CANCEL_ID,
				Messages.getString("ApplyDialog.Cancel"), false);
	}
}
