/*
 * Preference page for choosing the complex-text-layout default fonts of five Writer text kinds,
 * plus a flag for applying them to the current document. When the page is built, readConfiguration
 * opens a SODCConfigSettings object on the Writer configuration. It reads the document flag, the
 * installed font list and the current CTL defaults into the static Options object, and the five
 * combos and the check box are filled from these. On OK, getDiffPreference compares each combo's
 * text with the matching Options value, and performOk passes the resulting PropertyValue array to
 * mConfigSettings.ApplyChanges. mConfigSettings is only assigned in readConfiguration, so that
 * method must have run before performOk.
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
 * Options and mConfigSettings are static, so every instance of this page shares the values read
 * last and the settings object created last.
 */
public class FontCTLEditor extends PreferencePage implements
		IWorkbenchPreferencePage {

	/*********************************************************************************
	 * Fonts available on the system at this platform.
	 *********************************************************************************/
	private String[] fonts;

	/*********************************************************************************
	 * Stores Current-Configuration/Preferences information.
	 *********************************************************************************/
	private static Options options = new Options();

	/*********************************************************************************
	 * Connects to OpenOffice.org and reads and applies configuration changes.
	 *********************************************************************************/
	private static SODCConfigSettings mConfigSettings;

	/*********************************************************************************
	 * Configuration identifiers.
	 *********************************************************************************/
	
	//OpenOffice.org-Configuration-Identifier-Strings
	//CTL = Complex Text Layout
	private final String aStandard    = "DefaultFont/Standard";
	private final String aHeading     = "DefaultFont/Heading";
	private final String aList        = "DefaultFont/List";
	private final String aCaption     = "DefaultFont/Caption";
	private final String aIndex       = "DefaultFont/Index";
	/**
	 * Key of the Boolean flag read with getPropertyValue; it is also the first entry of every
	 * change list built by getDiffPreference.
	 */
	private final String aDocument    = "DefaultFont/Document";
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
	 * Check box mirroring Options.Document; it is enabled only when the last read reported
	 * DocumentEnabled.
	 */
	private Button butApply;

	/*******************************************************************************
	 * Sets the description of this preference page.
	 *******************************************************************************/
	public void init(IWorkbench workbench) {

		setDescription(Messages.getString("FontsEditor.Description"));
	}

	protected Control createContents(Composite parent) {

		// JFace calls this when the page is first shown; the layout and the configuration read
		// both happen in initControl.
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
		// Two columns: each caption label sits left of its combo, and the widgets that stand alone
		// span both columns.
		layout.numColumns = 2;
		comp.setLayout(layout);

		Label dummyLabel = null;
		try {
			// The read must come before the widgets are built, because every combo takes its items
			// and text from fonts and options.
			readConfiguration();
		} catch (com.sun.star.uno.Exception e1) {
			e1.printStackTrace();
			// After a failed read, unset values become empty so setItems and setText get non-null
			// arguments and the equals checks in getDiffPreference never meet null. Values already
			// set by an earlier or partial read keep their contents.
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
		// The same fonts array feeds all five combos. SWT.NULL style leaves the combo editable, so
		// its text may also be a name that is not in the list.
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
		// A disabled box still shows the stored flag, and its selection is still sent on OK.
		butApply.setEnabled(options.DocumentEnabled);

	    //register dispose listener to be informed if the dialog has been closed
		SuperODCPlugin.getInstance().setShellDisposeListener(getShell());

		
		return comp;
	}

	/**
	 * Reads the font configuration: the document flag, the fonts available
	 * on this machine and the current CTL default fonts.
	 * 
	 * @throws com.sun.star.uno.Exception
	 */
	protected Options readConfiguration()
			throws com.sun.star.uno.Exception {

		// Each call creates a new settings object for the Writer configuration and replaces the
		// shared static one.
		mConfigSettings = new SODCConfigSettings("/org.openoffice.Office.Writer");

		Object obj = mConfigSettings.getPropertyValue(aDocument);
		// The cast expects a Boolean. Any other type throws ClassCastException, which the catch of
		// com.sun.star.uno.Exception in initControl does not handle.
		options.Document = ((Boolean) obj).booleanValue();

		// get the list of fonts installed on this machine
		PropertyValue[] aArguments = new PropertyValue[1];
		aArguments[0] = new PropertyValue();
		// The request carries a single argument with only a Name. In the reply, each entry's Name
		// is one installed font; the Values are not read.
		aArguments[0].Name = "SODCConfig::aGetDefaultFonts";

		PropertyValue[] aPropertyValues = null;
		aPropertyValues = mConfigSettings.sendConfigMsgWithFeedback(
				aApplyChangesUrl, aArguments);
		// The array is sized from the reply, so an empty reply leaves every combo without items.
		fonts = new String[aPropertyValues.length];
		for (int i = 0; i < aPropertyValues.length; i++) {
			fonts[i] = aPropertyValues[i].Name;
		}

		PropertyValue[] aArguments1 = new PropertyValue[1];
		aArguments1[0] = new PropertyValue();
		// the CTL default fonts
		aArguments1[0].Name = "SODCConfig::GetDefautFontCTL";

		// The reply is read by position: entries 0 to 4 hold the paragraph, heading, list, caption
		// and index fonts, and entry 5's Value holds the DocumentEnabled Boolean. A reply with
		// fewer than six entries throws ArrayIndexOutOfBoundsException.
		aPropertyValues = mConfigSettings.sendConfigMsgWithFeedback(
				aApplyChangesUrl, aArguments1);
		// String.valueOf turns a null Name into the text "null" instead of leaving the field null.
		options.Standard = String.valueOf(aPropertyValues[0].Name);
		options.Heading = String.valueOf(aPropertyValues[1].Name);
		options.List = String.valueOf(aPropertyValues[2].Name);
		options.Caption = String.valueOf(aPropertyValues[3].Name);
		options.Index = String.valueOf(aPropertyValues[4].Name);
		options.DocumentEnabled = ((Boolean) aPropertyValues[5].Value)
				.booleanValue();

		//close this connection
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
		// Changes go through the settings object kept by the last readConfiguration call;
		// super.performOk then supplies the return value.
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
		// The check box state is added whether or not it changed.
		propValues.Value = new Boolean(butApply.getSelection());
		configValues.add(propValues);

		//marker entry telling SODCReader which font editor sent the changes
		propValues = new PropertyValue();
		// This entry has no Value; only its Name is used, and it always comes second, right after
		// the document flag.
		propValues.Name = "SODCConfig::DefautFontCTL";
		configValues.add(propValues);
		
		// proof if something has changed that needs action
		if (!options.Caption.equals(captionCombo.getText())) {
			// A font entry is added only when the combo text differs from the value read, and the
			// comparison is case-sensitive.
			propValues = new com.sun.star.beans.PropertyValue();
			propValues.Name = aCaption;
			propValues.Value = new String(captionCombo.getText());
			configValues.add(propValues);
		}
		
		// Example: Heading was read as "Tahoma" and the user picks "Arial". The result is then the
		// document flag, the marker, and DefaultFont/Heading = "Arial", with the other fonts left
		// out.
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
			// The copy into a typed array is needed because toArray on the raw list returns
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

		// Only the widgets change here. Nothing is written until OK, where these fixed fonts are
		// compared with Options like any user edit.
		paragraphCombo.setText("Tahoma");
		headingCombo.setText("Tahoma");
		listCombo.setText("Tahoma");
		captionCombo.setText("Tahoma");
		indexCombo.setText("Tahoma");

		butApply.setSelection(false);

		super.performDefaults();
	}

	/*******************************************************************************
	 * Performs the Help-Context-Dependent-Action.
	 ********************************************************************************/
	public void performHelp() {

		// Opens the workbench help with no page-specific context.
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}

	/**
	 * Holds the values from the last read; getDiffPreference compares against them, and performOk
	 * does not update them after applying changes.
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
