/*
 * Preference page for choosing the default fonts of five Writer text kinds, plus a flag for
 * applying them to the current document. Building the page calls readConfiguration, which opens a
 * SODCConfigSettings object on the Writer configuration. It reads the document flag, the installed
 * fonts and the current default fonts into the static Options object, which then fills five combos
 * and a check box. On OK, getDiffPreference compares each combo with the stored value, and
 * performOk sends any result through mConfigSettings.ApplyChanges. mConfigSettings is assigned
 * only in readConfiguration, so a read must precede OK.
 */
package com.ibm.productivity.tools.core.preferences.processeditors;

import com.ibm.productivity.tools.preferences.processeditors.Messages;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.preferences.documenteditors.SODCConfigSettings;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * The static Options and mConfigSettings are shared by all instances of this page and hold
 * whatever the most recent read produced.
 */
public class FontEditor extends PreferencePage implements
		IWorkbenchPreferencePage {

	/*********************************************************************************
	 * Stores Current-Configuration/Preferences information.
	 *********************************************************************************/
	private static Options options = new Options();

	/*********************************************************************************
	 * Connects to OpenOffice.org and reads and applies configuration changes.
	 *********************************************************************************/
	private static SODCConfigSettings mConfigSettings;
	
	/*********************************************************************************
	 * Fonts available on the system at this platform.
	 *********************************************************************************/
	private String[] fonts;
	
	/*********************************************************************************
	 * Configuration identifiers.
	 *********************************************************************************/
	//OpenOffice.org-Configuration-Identifier-Strings
	private final String aCaption     	  = "DefaultFont/Caption";
	private final String aIndex       	  = "DefaultFont/Index";
	private final String aList        	  = "DefaultFont/List";
	private final String aStandard    	  = "DefaultFont/Standard";
	private final String aHeading     	  = "DefaultFont/Heading";
	/**
	 * Key of the Boolean flag read with getPropertyValue; getDiffPreference always puts it first
	 * in the change list.
	 */
	private final String aDocument    	  = "DefaultFont/Document";
	//SODC Specific Strings
	private final String aApplyChangesUrl = "SODCConfig:SW.ApplyChanges()";
	
	/*********************************************************************************
	 * GUI
	 *********************************************************************************/
	private Combo paragraphCombo;

	private Combo headingCombo;

	private Combo listCombo;

	private Combo captionCombo;

	private Combo indexCombo;

	/**
	 * Check box for Options.Document; readConfiguration's DocumentEnabled value decides whether
	 * the user can toggle it.
	 */
	private Button butApply;

	/*******************************************************************************
	 * Sets the description of this preference page.
	 *******************************************************************************/
	public void init(IWorkbench workbench) {

		setDescription(Messages.getString("FontsEditor.Description"));
	}

	protected Control createContents(Composite parent) {

		// Called by JFace when the page is first shown; initControl does both the configuration
		// read and the widget layout.
		return initControl(parent);

	}

	/*******************************************************************************
	 * Initializes the Dialog with Controls and actual Font-Configuration.
	 * 
	 * Reads container with available fonts on this platform. Calls the method
	 * readConfiguration to get application configuration for font settings.
	 * 
	 * @param parent
	 *******************************************************************************/
	private Control initControl(Composite parent) {

		Composite comp = new Composite(parent, SWT.NONE);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		comp.setLayoutData(data);

		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 10;
		// Label and combo pairs fill the two columns; the heading label and the check box span
		// both.
		layout.numColumns = 2;
		comp.setLayout(layout);

		Label dummyLabel = null;
		try {
			// The read runs first because the combos copy their items and text from fonts and
			// options as they are created.
			readConfiguration();
		} catch (com.sun.star.uno.Exception e1) {
			e1.printStackTrace();
			// If the read fails, null fields become empty so SWT gets non-null arguments and later
			// equals calls do not fail. Fields filled by a previous or partial read keep those
			// values.
			if (fonts == null) fonts = new String[0];
			if (options.Standard == null) options.Standard = "";
			if (options.Heading == null) options.Heading = "";
			if (options.List == null) options.List = "";
			if (options.Caption == null) options.Caption = "";
			if (options.Index == null) options.Index = "";
		}

		Label lab_DefaultFont = new Label(comp, SWT.NULL);
		GridData g = new GridData();
		g.horizontalSpan = 2;
		lab_DefaultFont.setLayoutData(g);
		lab_DefaultFont.setText(Messages.getString("FontsEditor.DefaultFont"));

		dummyLabel = new Label(comp, SWT.NULL);
		dummyLabel.setText(Messages.getString("FontsEditor.Paragraphs"));

		paragraphCombo = new Combo(comp, SWT.NULL);
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		paragraphCombo.setLayoutData(data);
		// All five combos share one item list. Style SWT.NULL keeps them editable, so users may
		// type a font that is not listed.
		paragraphCombo.setItems(fonts);
		paragraphCombo.setText(options.Standard);

		dummyLabel = new Label(comp, SWT.NULL);
		dummyLabel.setText(Messages.getString("FontsEditor.Headings"));

		headingCombo = new Combo(comp, SWT.NULL);
		headingCombo.setLayoutData(new GridData(
				GridData.HORIZONTAL_ALIGN_FILL));
		headingCombo.setItems(fonts);
		headingCombo.setText(options.Heading);

		dummyLabel = new Label(comp, SWT.NULL);
		dummyLabel.setText(Messages.getString("FontsEditor.Lists"));

		listCombo = new Combo(comp, SWT.NULL);
		listCombo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		listCombo.setItems(fonts);
		listCombo.setText(options.List);

		dummyLabel = new Label(comp, SWT.NULL);
		dummyLabel.setText(Messages.getString("FontsEditor.Captions"));

		captionCombo = new Combo(comp, SWT.NULL);
		captionCombo.setLayoutData(new GridData(
				GridData.HORIZONTAL_ALIGN_FILL));
		captionCombo.setItems(fonts);
		captionCombo.setText(options.Caption);

		dummyLabel = new Label(comp, SWT.NULL);
		dummyLabel.setText(Messages.getString("FontsEditor.Index"));

		indexCombo = new Combo(comp, SWT.NULL);
		indexCombo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		indexCombo.setItems(fonts);
		indexCombo.setText(options.Index);

		butApply = new Button(comp, SWT.CHECK);
		g = new GridData();
		g.horizontalSpan = 2;
		butApply.setLayoutData(g);
		butApply.setText(Messages
				.getString("FontsEditor.ApplyCurrentDocument"));
		butApply.setSelection(options.Document);
		// When DocumentEnabled is false the box is greyed but keeps the stored selection, which
		// performOk still sends.
		butApply.setEnabled(options.DocumentEnabled);

	    //register dispose listener to be informed if the dialog has been closed
		SuperODCPlugin.getInstance().setShellDisposeListener(getShell());
		
		return comp;
	}

	/**
	 * Reads the font configuration: the document flag, the fonts available
	 * on this machine and the current default fonts.
	 * 
	 * @throws com.sun.star.uno.Exception
	 */
	protected Options readConfiguration()
			throws com.sun.star.uno.Exception {

		// A fresh settings object on the Writer configuration replaces the static one on every
		// read.
		mConfigSettings = new SODCConfigSettings("/org.openoffice.Office.Writer");
		
		Object obj = mConfigSettings.getPropertyValue(aDocument);
		// Assumes a Boolean value; another type raises ClassCastException, which the catch in
		// initControl does not cover.
		options.Document = ((Boolean) obj).booleanValue();

		// get the list of font installed on this machine
		PropertyValue[] aArguments = new PropertyValue[1];
		aArguments[0] = new PropertyValue();
		// A single-argument request with only a Name set; the reply's entry Names are taken as the
		// installed fonts.
		aArguments[0].Name = "SODCConfig::aGetDefaultFonts";

		PropertyValue[] aPropertyValues = null;
		aPropertyValues = mConfigSettings.sendConfigMsgWithFeedback(
				aApplyChangesUrl, aArguments);
		// The array size follows the reply, so zero entries give combos with no items.
		fonts = new String[aPropertyValues.length];
		for (int i = 0; i < aPropertyValues.length; i++) {
			fonts[i] = aPropertyValues[i].Name;
		}

		PropertyValue[] aArguments1 = new PropertyValue[1];
		aArguments1[0] = new PropertyValue();
		aArguments1[0].Name = "SODCConfig::GetDefautFont";

		// Entries are read by index: 0 to 4 are the paragraph, heading, list, caption and index
		// font names, and entry 5's Value is the DocumentEnabled Boolean. With fewer than six
		// entries an ArrayIndexOutOfBoundsException is thrown.
		aPropertyValues = mConfigSettings.sendConfigMsgWithFeedback(
				aApplyChangesUrl, aArguments1);
		// A null Name becomes the string "null" through String.valueOf.
		options.Standard = String.valueOf(aPropertyValues[0].Name);
		options.Heading = String.valueOf(aPropertyValues[1].Name);
		options.List = String.valueOf(aPropertyValues[2].Name);
		options.Caption = String.valueOf(aPropertyValues[3].Name);
		options.Index = String.valueOf(aPropertyValues[4].Name);
		options.DocumentEnabled = ((Boolean) aPropertyValues[5].Value)
				.booleanValue();

		// The connection is disposed once both requests have been answered.
		mConfigSettings.disposeSodcReader();
		
		return options;
	}

	/*******************************************************************************
	 * Methods handles "Ok"-button-pressing action. <so we check if something is to
	 * save and save it!>
	 * 
	 * @return boolean value, (if true then the dialog is closed, false keeps the
	 *         UI open)
	 *******************************************************************************/
	public boolean performOk() {

		// proof if something has changed, if so call PropertyValue changes!
		PropertyValue[] changePreferences = getDiffPreference();
		// ApplyChanges uses the settings object from the last readConfiguration; the result of
		// super.performOk is returned either way.
		if (changePreferences != null) {
			// if changes exists, changes preferences
			mConfigSettings.ApplyChanges(aApplyChangesUrl, changePreferences);
		}

		return super.performOk();
	}

	/*******************************************************************************
	 * Proofs if Dialog-Preferences have changed, and returns updated Preferences.
	 * 
	 * @return Font - Differences with the current configuration.
	 *******************************************************************************/
	private PropertyValue[] getDiffPreference() {

		ArrayList configValues = new ArrayList();

		com.sun.star.beans.PropertyValue propValues = null;

		propValues = new com.sun.star.beans.PropertyValue();
		propValues.Name = aDocument;
		// Sent every time, changed or not.
		propValues.Value = new Boolean(butApply.getSelection());
		configValues.add(propValues);

		//marker entry telling SODCReader which font editor sent the changes
		propValues = new PropertyValue();
		// Name-only entry with no Value, always second in the list after the document flag.
		propValues.Name = "SODCConfig::DefautFont";
		configValues.add(propValues);
		
		// proof if something has changed that needs action
		if (!options.Caption.equals(captionCombo.getText())) {
			// Font entries are added only when the combo text no longer equals the value read;
			// letter case counts.
			propValues = new com.sun.star.beans.PropertyValue();
			propValues.Name = aCaption;
			propValues.Value = new String(captionCombo.getText());
			configValues.add(propValues);
		}
		
		// Example: List was read as "Times New Roman" and the user chooses "Arial". The list then
		// has the document flag, the marker and DefaultFont/List = "Arial", and no other font
		// entries.
		if (!options.Heading.equals(headingCombo.getText())) {
			propValues = new com.sun.star.beans.PropertyValue();
			propValues.Name = aHeading;
			propValues.Value = new String(headingCombo.getText());
			configValues.add(propValues);
		}
		
		if (!options.List.equals(listCombo.getText())) {
			propValues = new com.sun.star.beans.PropertyValue();
			propValues.Name = aList;
			propValues.Value = new String(listCombo.getText());
			configValues.add(propValues);
		}
		
		if (!options.Index.equals(indexCombo.getText())) {
			propValues = new com.sun.star.beans.PropertyValue();
			propValues.Name = aIndex;
			propValues.Value = new String(indexCombo.getText());
			configValues.add(propValues);
		}
		
		if (!options.Standard.equals(paragraphCombo.getText())) {
			propValues = new com.sun.star.beans.PropertyValue();
			propValues.Name = aStandard;
			propValues.Value = new String(paragraphCombo.getText());
			configValues.add(propValues);
		}
		
		if (configValues.size() == 0) {
			// if there is not change to be saved
			return null;

		} else {
			// A typed PropertyValue array is built because the raw list's toArray returns
			// Object[].
			PropertyValue[] retPropValue = new PropertyValue[configValues.size()];
			System.arraycopy(configValues.toArray(), 0, retPropValue, 0,
					retPropValue.length);
			return retPropValue;
		}
	}

	/*******************************************************************************
	 * Sets the Dialog back to fixed default fonts.
	 *******************************************************************************/
	protected void performDefaults() {

		// The widgets alone are reset; these fixed names reach the configuration only through OK,
		// as changes against Options.
		paragraphCombo.setText("Times New Roman");
		headingCombo.setText("Arial");
		listCombo.setText("Times New Roman");
		captionCombo.setText("Times New Roman");
		indexCombo.setText("Times New Roman");

		butApply.setSelection(false);

		super.performDefaults();
	}

	/*******************************************************************************
	 * Performs the Help-Context-Dependent-Action.
	 ********************************************************************************/
	public void performHelp() {

		// Shows the workbench help contents without a page-specific context.
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
		
	}

	/**
	 * Snapshot of the last read, used by getDiffPreference as the baseline; applying changes does
	 * not refresh it.
	 */
	public static class Options {

		public String Caption;

		public String Index;

		public String List;

		public String Standard;

		public String Heading;

		public boolean Document;

		public boolean DocumentEnabled;
	}
}
