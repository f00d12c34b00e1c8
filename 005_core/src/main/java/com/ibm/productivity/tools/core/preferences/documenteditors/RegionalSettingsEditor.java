package com.ibm.productivity.tools.core.preferences.documenteditors;

import com.ibm.productivity.tools.preferences.Messages;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XHierarchicalPropertySet;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * The RegionalSettingsEditor is the preference page for the Regional Settings
 */

public class RegionalSettingsEditor extends PreferencePage implements IWorkbenchPreferencePage {

	//local finals for the path strings
	private static final String aLocale = "RegionalSettings/Locale";
	private static final String GetDefaultLocaleSetting = "SODCConfig::GetDefaultLocaleSetting";
	/**
	 * Static, so one settings object is shared by every instance of this page.
	 */
	private static SODCConfigSettings mConfigSettings = new SODCConfigSettings();

	// components in Regional settings page
	private Combo localeCombo;
	private String[] localeSettings;
	private String selectedSetting = null;
	/**
	 * Selection index the performOk comparison is made against. It starts at -1, meaning no index.
	 */
	private int locale = -1;

	private XHierarchicalPropertySet xHierarchicalProperties;
	private Object xViewRoot;

	/**
	 * Create the contents of the Regional Settings preference page
	 */
	protected Control createContents(Composite parent) {
		try {
			readDefaultConfiguration();
		} //end try
		catch (Exception e) {
			e.printStackTrace();
			localeSettings = new String[0];
		}//end catch
		return initControls(parent);
	}//end createContents

	private Control initControls(Composite parent) {

		/*
		 * create the composite to fit the entire page
		 */
		Composite composite = new Composite(parent, SWT.NONE);
		GridData gridData1 = new GridData(GridData.FILL_HORIZONTAL);
		gridData1.grabExcessHorizontalSpace = true;
		composite.setLayoutData(gridData1);
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 4;
		composite.setLayout(gridLayout1);

		/*
		 * The label for the locale combo box
		 */
		Label label1 = new Label(composite, SWT.NONE);
		label1.setText(Messages.getString("RegionalSettingsEditor.Locale")); //$NON-NLS-1$
		GridData gridData2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData2.horizontalSpan = 1;
		label1.setLayoutData(gridData2);

		/*
		 * The drop down box for the language list
		 */
		localeCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData gridData3 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData3.horizontalSpan = 3;
		localeCombo.setLayoutData(gridData3);
		// Stays -1 when no entry matches selectedSetting, and select(-1) then leaves nothing
		// selected.
		int index = -1;
		for (int count = 0; count < localeSettings.length; count++)
			{
				localeCombo.add(localeSettings[count]);
				if (localeSettings[count].equals(selectedSetting))
				{
					index = count;
				}
			}
		localeCombo.select(index);
		parent.pack();
		SuperODCPlugin.getInstance().setShellDisposeListener(getShell());
		return composite;
	}

	/*
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init()
	 */
	public void init(IWorkbench workbench) {

		//Set description for this preference page

		setDescription(Messages.getString("RegionalSettingsEditor.DialogDescription")); //$NON-NLS-1$
	}

	/**
	 * Sends the chosen locale name as a single "RegionalSettings/Locale" value when the selection
	 * index differs from locale.
	 */
	public boolean performOk() {
	  /*
 		 * If the locale is changed then create a message which will be sent
 		 * to SODC
		 */
		if (!(locale == localeCombo.getSelectionIndex()))
			{
				PropertyValue[] pValue = new PropertyValue[1];
				PropertyValue aPV = new PropertyValue();
				aPV.Name		= aLocale;
				aPV.Value  		= localeCombo.getItem(localeCombo.getSelectionIndex());
				pValue[0]      	= aPV;
				mConfigSettings.ApplyChanges(pValue);
			}
		return super.performOk();
	}

	/**
	 * Read the default locale setting
	 * 
	 * @throws Exception
	 */
	protected void readDefaultConfiguration() throws com.sun.star.uno.Exception
	{
		 // The request carries no arguments. Each returned Name is a locale, and a Value of
		 // Integer 1 marks the current one. For example, with [("en-US",0),("de-DE",1)], "de-DE"
		 // is selected. If several entries carry 1, the last one wins; if none does,
		 // selectedSetting stays null.
		 PropertyValue[] mPv = mConfigSettings.sendConfigMsgWithFeedback(GetDefaultLocaleSetting,new PropertyValue[0]);
		 localeSettings = new String[mPv.length];
		 for (int count = 0; count < mPv.length; count++)
		 {
			localeSettings[count] = mPv[count].Name;
			if (((Integer)mPv[count].Value).intValue() == 1)
			{
				selectedSetting = localeSettings[count];
			}
		 }
	}

	/*
	 * Perform configuration values initialization
	 */
	protected void performDefaults() {
		//retrieve the default value from the IDE preference store
		SuperODCPlugin.getInstance().getPreferenceStore();
		// do nothing to handle default
		super.performDefaults();
	}


	public void performHelp()
	{
		IWorkbench wrkbench = PlatformUI.getWorkbench();
		wrkbench.getHelpSystem().displayHelp() ;
	}
}//end class
