package com.ibm.productivity.tools.preferences.languages;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * The main Languages preference page. Does not have any contents of its own.
 */
public class LanguagesPage extends PreferencePage
                                   implements IWorkbenchPreferencePage {

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createContents(Composite parent) {
        // Remove appropriate buttons
        noDefaultAndApplyButton();
        
        // create an empty panel
        Composite composite = new Composite(parent, SWT.NONE);
        
        // With no Defaults or Apply buttons, this empty panel only carries the page description;
        // there is nothing to save.
        return composite;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    @Override
    public void init(IWorkbench workbench) {
        setDescription(Messages.getString("LanguagesPage.PageDescription")); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void performHelp() {
        // Opens the general help contents rather than a topic for this page.
        PlatformUI.getWorkbench().getHelpSystem().displayHelp();
    }
}
