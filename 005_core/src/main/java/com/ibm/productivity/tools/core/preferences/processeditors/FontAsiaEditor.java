/*
 * Preference page that edits five default font names (paragraph, heading, list, caption and index)
 * and a flag for applying them to the current document. readConfiguration fills the instance font
 * list and the static Options record by reading one property and sending two query messages
 * through an SODCConfigSettings object. initControl then builds a label and an editable combo for
 * each font. On OK, getDiffPreference packs the document flag, a name-only entry and every changed
 * font name into one array, which is sent to the same message address used for the queries.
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

public class FontAsiaEditor extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Holds the font names read when the page is created. Document is the checkbox state, and
	 * DocumentEnabled decides whether the checkbox can be used.
	 */
	public static class Options {
		public String Standard;
		public String Heading;
		public String List;
		public String Caption;
		public String Index;
		public boolean Document;
		public boolean DocumentEnabled;
	}
	
	/**
	 * Font names offered in every combo, taken from the names in the first query reply.
	 */
	private String[] fonts;
	private static Options options = null;
	
	static {
		options = new Options();
	}
	
	private static SODCConfigSettings mConfigSettings = null;
	
	private final String aStandard = "DefaultFont/Standard";
	private final String aHeading = "DefaultFont/Heading";
	private final String aList = "DefaultFont/List";
	private final String aCaption = "DefaultFont/Caption";
	private final String aIndex = "DefaultFont/Index";
	private final String aDocument = "DefaultFont/Document";
	/**
	 * Used both as the address for the query messages and for applying changes.
	 */
	private final String aApplyChangesUrl = "SODCConfig:SW.ApplyChanges()";
	
	private Combo paragraphCombo;
	private Combo headingCombo;
	private Combo listCombo;
	private Combo captionCombo;
	private Combo indexCombo;
	private Button butApply;

	
	public void init(IWorkbench workbench) {
		setDescription( Messages.getString("FontsEditor.Description") ); //$NON-NLS-1$
	}

	protected Control createContents(Composite parent) {
		return initControl(parent);
	}

	private Control initControl(Composite parent) {
		
		Composite container = new Composite(parent, SWT.NONE);
		GridData containerData = new GridData ( GridData.FILL_HORIZONTAL );
		containerData.grabExcessHorizontalSpace = true;
		container.setLayoutData(containerData);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 10;
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);

		Label label3;
		GridData griddata;
		
		// Only the UNO exception is caught. The fallback fills any field that is still null with
		// an empty array or string, so setItems, setText and the later equals comparisons get
		// non-null values. Fields read before the failure keep their values.
		try {
			readConfiguration();
		} catch (com.sun.star.uno.Exception e) {
			e.printStackTrace();
			if (fonts == null) fonts = new String[0];
			if (options.Standard == null) options.Standard = "";
			if (options.Heading == null) options.Heading = "";
			if (options.List == null) options.List = "";
			if (options.Caption == null) options.Caption = "";
			if (options.Index == null) options.Index = "";
		}

		// Default font
		label3 = new Label(container,SWT.NONE);
		griddata = new GridData();
		griddata.horizontalSpan = 2;
		label3.setLayoutData(griddata);
		label3.setText(Messages.getString("FontsEditor.DefaultFont")); //$NON-NLS-1$

		// Paragraph
		label3 = new Label(container,SWT.NONE);
		label3.setText(Messages.getString("FontsEditor.Paragraphs")); //$NON-NLS-1$
		// SWT.NONE makes the combo editable, so a name not in the list can be typed; it is
		// compared as text on OK.
		paragraphCombo = new Combo(container,SWT.NONE);
		griddata = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		paragraphCombo.setLayoutData(griddata);
		paragraphCombo.setItems( fonts );
		paragraphCombo.setText(options.Standard);

		// Heading
		label3 = new Label(container,SWT.NONE);
		label3.setText(Messages.getString("FontsEditor.Headings")); //$NON-NLS-1$
		headingCombo = new Combo(container,SWT.NONE);
		griddata = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		headingCombo.setLayoutData(griddata);
		headingCombo.setItems( fonts );
		headingCombo.setText(options.Heading);

		// List
		label3 = new Label(container,SWT.NONE);
		label3.setText(Messages.getString("FontsEditor.Lists")); //$NON-NLS-1$
		listCombo = new Combo(container,SWT.NONE);
		griddata = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		listCombo.setLayoutData(griddata);
		listCombo.setItems( fonts );
		listCombo.setText(options.List);

		// Caption
		label3 = new Label(container,SWT.NONE);
		label3.setText(Messages.getString("FontsEditor.Captions")); //$NON-NLS-1$
		captionCombo = new Combo(container,SWT.NONE);
		griddata = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		captionCombo.setLayoutData(griddata);
		captionCombo.setItems( fonts );
		captionCombo.setText(options.Caption);

		// Index
		label3 = new Label(container,SWT.NONE);
		label3.setText(Messages.getString("FontsEditor.Index")); //$NON-NLS-1$
		indexCombo = new Combo(container,SWT.NONE);
		griddata = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		indexCombo.setLayoutData(griddata);
		indexCombo.setItems( fonts );
		indexCombo.setText(options.Index);
		
		// Apply changes to current document
		butApply = new Button(container, SWT.CHECK);
		griddata = new GridData();
		griddata.horizontalSpan = 2;
		butApply.setLayoutData(griddata);
		butApply.setText(Messages.getString("FontsEditor.ApplyCurrentDocument")); //$NON-NLS-1$
		butApply.setSelection(options.Document);
		// The enabled state comes from the sixth element of the second query reply.
		butApply.setEnabled(options.DocumentEnabled);

		SuperODCPlugin.getInstance().setShellDisposeListener( getShell() );

		return container;
	}

	/**
	 * Reads the document flag by path, then sends two messages to aApplyChangesUrl, each carrying
	 * one PropertyValue whose Name selects the query. From the first reply, only the entries'
	 * names are used, and they form the font list. The second reply is read by position: elements
	 * 0 to 4 give the standard, heading, list, caption and index names, and element 5 gives a
	 * Boolean in its Value. A reply shorter than six elements throws an index exception, which
	 * propagates out of initControl.
	 */
	protected Options readConfiguration() throws com.sun.star.uno.Exception {
		mConfigSettings = new SODCConfigSettings("/org.openoffice.Office.Writer");
		Object obj = mConfigSettings.getPropertyValue(aDocument);
		options.Document = ((Boolean)obj).booleanValue();
		
		// Get available fonts
		PropertyValue[] aJobValues = new PropertyValue[1];
		aJobValues[0] = new PropertyValue();
		aJobValues[0].Name = "SODCConfig::aGetDefaultFonts";
		PropertyValue[] pv = mConfigSettings.sendConfigMsgWithFeedback(aApplyChangesUrl, aJobValues);
		fonts = new String[pv.length];
		for (int i = 0; i < pv.length; i++) {
			fonts[i] = pv[i].Name;
		}

		// Get asian font defaults
		PropertyValue[] aJobValues2 = new PropertyValue[1];
		aJobValues2[0] = new PropertyValue();
		aJobValues2[0].Name = "SODCConfig::GetDefautFontCJK";
		PropertyValue[] pv2 = mConfigSettings.sendConfigMsgWithFeedback(aApplyChangesUrl, aJobValues2);
		// String.valueOf turns a null Name into the text "null" rather than leaving the field
		// null.
		options.Standard = String.valueOf(pv2[0].Name);
		options.Heading = String.valueOf(pv2[1].Name);
		options.List = String.valueOf(pv2[2].Name);
		options.Caption = String.valueOf(pv2[3].Name);
		options.Index = String.valueOf(pv2[4].Name);
		options.DocumentEnabled = ((Boolean)pv2[5].Value).booleanValue();
		
		mConfigSettings.disposeSodcReader();

		return options;
	}

	/**
	 * The diff array is passed together with the same message address used by the queries.
	 */
	public boolean performOk() {
		PropertyValue[] value = getDiffPreference();
		if (value != null) {
			mConfigSettings.ApplyChanges(aApplyChangesUrl, value);
		}

		return super.performOk();
	}
	
	/**
	 * The result always starts with the document checkbox state and an entry that has a name but
	 * no value. Font entries follow only where the combo text differs from the value read, in the
	 * order caption, heading, list, index, standard. For example, changing only the heading yields
	 * three entries: the flag, the name-only entry and the heading with its new text.
	 */
	private PropertyValue[] getDiffPreference() {
		ArrayList arrayList = new ArrayList();

		PropertyValue pvApply = new PropertyValue();
		pvApply.Name = aDocument;
		pvApply.Value = new Boolean(butApply.getSelection());
		arrayList.add(pvApply);
				
		PropertyValue pvAsian = new PropertyValue();
		pvAsian.Name = "SODCConfig::DefautFontCJK";
		arrayList.add(pvAsian);

		if (!options.Caption.equals(captionCombo.getText())) {
			pvAsian = new PropertyValue();
			pvAsian.Name = aCaption;
			pvAsian.Value = new String(captionCombo.getText());
			arrayList.add(pvAsian);
		}

		if (!options.Heading.equals(headingCombo.getText())) {
			pvAsian = new PropertyValue();
			pvAsian.Name = aHeading;
			pvAsian.Value = new String(headingCombo.getText());
			arrayList.add(pvAsian);
		}

		if (!options.List.equals(listCombo.getText())) {
			pvAsian = new PropertyValue();
			pvAsian.Name = aList;
			pvAsian.Value = new String(listCombo.getText());
			arrayList.add(pvAsian);
		}

		if (!options.Index.equals(indexCombo.getText())) {
			pvAsian = new PropertyValue();
			pvAsian.Name = aIndex;
			pvAsian.Value = new String(indexCombo.getText());
			arrayList.add(pvAsian);
		}

		if (!options.Standard.equals(paragraphCombo.getText())) {
			pvAsian = new PropertyValue();
			pvAsian.Name = aStandard;
			pvAsian.Value = new String(paragraphCombo.getText());
			arrayList.add(pvAsian);
		}

		if (arrayList.size() == 0)
			return null;
		else {
			PropertyValue[] value = new PropertyValue[arrayList.size()];
			System.arraycopy(arrayList.toArray(), 0, value, 0, value.length);
			return value;
		}
	}

	/**
	 * Puts fixed font names into the combos and clears the checkbox. Nothing is written until OK.
	 */
	protected void performDefaults() {
		paragraphCombo.setText("Arial");
		headingCombo.setText("SimSun-18030");
		listCombo.setText("Arial");
		captionCombo.setText("Arial");
		indexCombo.setText("Arial");
		butApply.setSelection(false);
		super.performDefaults();
	}
	
	/**
	 * @see org.eclipse.jface.preference.IPreferencePage#performHelp()
	 */
	public void performHelp() {
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}

}
