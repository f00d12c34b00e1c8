/*
 * Preference page with no controls of its own, only a description taken from the languages message
 * bundle. The Restore Defaults and Apply buttons are removed because the page holds no values.
 */
package com.ibm.productivity.tools.core.preferences.languages;

import com.ibm.productivity.tools.preferences.languages.Messages;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class LanguagesPage extends PreferencePage implements IWorkbenchPreferencePage {

	@Override
	protected Control createContents(Composite parent) {

		noDefaultAndApplyButton();

		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		composite.setLayout( gridLayout );
		
		// Gives the empty composite a fixed starting size of 475 by 340 pixels.
		composite.setBounds( 1, 1, 475, 340 );

		return composite;
	}

	public void init(IWorkbench workbench) {
		setDescription(Messages.getString("LanguagesPage.PageDescription")); //$NON-NLS-1$
	}
	
	/**
	 * @see org.eclipse.jface.preference.IPreferencePage#performHelp()
	 */
	public void performHelp() {
		// Opens general workbench help, with no page-specific context.
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
		
	}

}
