/*
 * Dialog base class whose button bar holds OK, a third button with APPLY_ID labelled by the
 * RestoreDefault message, and Cancel.
 */
package com.ibm.productivity.tools.core.preferences.documenteditors;

import com.ibm.productivity.tools.preferences.Messages;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public abstract class ApplyDialog extends Dialog
{

    protected static final int APPLY_ID = 1025;

    public ApplyDialog(Shell parentShell)
    {
        super(parentShell);
    }

    protected void buttonPressed(int buttonId)
    {
        if (buttonId == APPLY_ID)
        {
            applyPressed();
        }
        // The third button first runs the subclass's applyPressed; the base Dialog acts only on OK
        // and Cancel, so that button leaves the dialog open.
        super.buttonPressed(buttonId);
    }

    protected abstract void applyPressed();

    protected void createButtonsForButtonBar(Composite parent)
    {
        createButton(parent, IDialogConstants.OK_ID, Messages.getString("ApplyDialog.OK"), true); //$NON-NLS-1$
        createButton(parent, APPLY_ID, Messages.getString("ApplyDialog.RestoreDefault"), false);
        createButton(parent, IDialogConstants.CANCEL_ID, Messages.getString("ApplyDialog.Cancel"), false); //$NON-NLS-1$

    }

}
