/*
 * Shows a message dialog whose buttons are centered and numbered by their position in the label
 * array. Because each button's id is its index, the value open() returns tells the caller which
 * label was chosen, for example 1 for the second label.
 */
package com.ibm.productivity.tools.preferences.utils;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class FileAssociationChangeMessageDialog extends MessageDialog {
	private String[] btnLabels;

	public FileAssociationChangeMessageDialog(Shell parentShell, String dialogTitle,
			Image dialogTitleImage, String dialogMessage, int dialogImageType,
			String[] dialogButtonLabels, int defaultIndex) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType,
						dialogButtonLabels, defaultIndex);
		// Kept because createButtonsForButtonBar needs the labels when JFace builds the button
		// bar.
		btnLabels = dialogButtonLabels;
	}
	
	protected Control createButtonBar(Composite parent) {
	    return super.createButtonBar(parent);
	  }
	
	protected void createButtonsForButtonBar(Composite parent) {
		parent.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
	    for (int i = 0; i < btnLabels.length; i++) {
	      // Every button is passed true as the default flag, and focus then goes to the first
	      // button.
	      Button b = createButton(parent, i, btnLabels[i], true);
	      if (i == 0)
	        b.setFocus();
	    }
	  }
}
