/*
 * Preference page for choosing the default Writer fonts for paragraphs, headings, lists, captions
 * and indexes, plus a check box bound to DefaultFont/Document. Building the page first calls
 * readConfiguration, which reads the Document flag and then sends two requests over the
 * ApplyChanges URL: one returns the font names for the combo lists, the other returns the current
 * font for each role. Those values are stored in the static Options object and shown in the
 * widgets. On OK, getDiffPreference compares the widgets with Options and performOk sends the
 * result through the settings object kept from the read.
 */
package com.ibm.productivity.tools.preferences.processeditors;

import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.preferences.BasePreferencePage;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;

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

public class FontEditor  extends BasePreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Static, so every instance of the page shares it. readConfiguration overwrites it, and
	 * getDiffPreference compares the widgets against the values read last.
	 */
	private static Options options;
	/**
	 * Created in readConfiguration and reused by performOk, so a read must have run before OK can
	 * send anything.
	 */
	private static SODCConfigSettings mConfigSettings;
	
	/**
	 * Every combo uses this as its drop-down list, so readConfiguration must fill it before the
	 * combos are built.
	 */
	private String[] fonts;
	private final String aCaption = "DefaultFont/Caption";
	private final String aIndex = "DefaultFont/Index";
	private final String aList = "DefaultFont/List";
	private final String aStandard = "DefaultFont/Standard";
	private final String aHeading = "DefaultFont/Heading";
	
	private final String aDocument = "DefaultFont/Document";
	/**
	 * All requests and change sets go to this one URL; the property names in the array sent decide
	 * what happens.
	 */
	private final String aApplyChangesUrl = "SODCConfig:SW.ApplyChanges()";
	private Combo paragraphCombo;
	private Combo headingCombo;
	private Combo listCombo;
	private Combo captionCombo;
	private Combo indexCombo;
	private Button butApply; 
		
	static {
		options =  new Options();
	}
	
	public static class Options {
		public String Caption;
		public String Index;
		public String List;
		public String Standard;
		public String Heading;
		public boolean Document;
		public boolean DocumentEnabled;		
	}
	

	public void init(IWorkbench workbench) {
		setDescription(Messages.getString("FontsEditor.Description"));
	}	
	@Override
	protected Control createContents(Composite container) {
		return initControl(container);
	} // End createContents()
	/**
	 * Builds a two-column grid with a label beside each combo. If the read throws, the bare
	 * container is returned and no widgets exist, which is why performOk and performDefaults test
	 * for null.
	 */
	private Control initControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		container.setLayoutData(data);
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 10;
		layout.numColumns = 2;
		container.setLayout(layout);
		Label label;
		Object configData=null;
		
		try {
			configData = readConfiguration();
		} catch (com.sun.star.uno.Exception e) {
			e.printStackTrace();
			return container;
		}
		label = new Label(container, SWT.NONE); 
		GridData label_data = new GridData();
		label_data.horizontalSpan = 2;
		label.setLayoutData(label_data);
		label.setText(Messages.getString("FontsEditor.DefaultFont"));
		
		label = new Label(container, SWT.NONE); 
		label.setText(Messages.getString("FontsEditor.Paragraphs"));
		// SWT.NONE leaves the combo editable, so its text can be a font that is not in the list.
		paragraphCombo = new Combo(container, SWT.NONE);
		GridData paragraphData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		paragraphCombo.setLayoutData(paragraphData);
		paragraphCombo.setItems(fonts);
		paragraphCombo.setText(options.Standard);
		
		label = new Label(container, SWT.NONE); 
		label.setText(Messages.getString("FontsEditor.Headings"));
		headingCombo = new Combo(container, SWT.NONE);
		headingCombo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		headingCombo.setItems(fonts);
		headingCombo.setText(options.Heading);
		
		label = new Label(container, SWT.NONE); 
		label.setText(Messages.getString("FontsEditor.Lists"));
		listCombo = new Combo(container, SWT.NONE);
		listCombo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		listCombo.setItems(fonts);
		listCombo.setText(options.List);
		
		label = new Label(container, SWT.NONE); 
		label.setText(Messages.getString("FontsEditor.Captions"));
		captionCombo = new Combo(container, SWT.NONE);
		captionCombo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		captionCombo.setItems(fonts);
		captionCombo.setText(options.Caption);
		
		label = new Label(container, SWT.NONE); 
		label.setText(Messages.getString("FontsEditor.Index"));
		indexCombo = new Combo(container, SWT.NONE);
		indexCombo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		indexCombo.setItems(fonts);
		indexCombo.setText(options.Index);
		
		butApply = new Button(container, SWT.CHECK);
		GridData butApply1_data = new GridData();
		butApply1_data.horizontalSpan = 2;
		butApply.setLayoutData(butApply1_data);
		butApply.setText(Messages.getString("FontsEditor.ApplyCurrentDocument"));
		butApply.setSelection(options.Document);
		butApply.setEnabled(options.DocumentEnabled);
		
		shouldApplyToDocuments();

		return container;
	} // End initControl()
	
	protected Options readConfiguration() throws com.sun.star.uno.Exception
	{
		mConfigSettings = new SODCConfigSettings("/org.openoffice.Office.Writer");
		// The value is cast straight to Boolean; any other type throws ClassCastException.
		Object documentValue = mConfigSettings.getPropertyValue(aDocument);
		options.Document = ((Boolean)documentValue).booleanValue();	
		PropertyValue[] pPropertyValues = new PropertyValue[1];
		pPropertyValues[0]=new PropertyValue();
		pPropertyValues[0].Name = "SODCConfig::aGetDefaultFonts";
		// Only the Name of each reply entry is kept. For example, a reply of three entries gives
		// three font names in the same order.
		PropertyValue fonts1[]=mConfigSettings.sendConfigMsgWithFeedback(aApplyChangesUrl,pPropertyValues);
		fonts=new String[fonts1.length];
		for (int i=0;i<fonts1.length;i++){
			fonts[i]=fonts1[i].Name;
		}
		
		pPropertyValues = new PropertyValue[1];
		pPropertyValues[0]=new PropertyValue();
		pPropertyValues[0].Name = "SODCConfig::GetDefautFont";
		// The reply is read by position: entries 0 to 4 hold the paragraph, heading, list, caption
		// and index fonts in Name, and entry 5 holds DocumentEnabled in Value. A reply shorter
		// than six entries throws ArrayIndexOutOfBoundsException.
		PropertyValue prop1[]=mConfigSettings.sendConfigMsgWithFeedback(aApplyChangesUrl,pPropertyValues);
		// String.valueOf turns a null Name into "null", so the font fields never hold null and the
		// equals calls in getDiffPreference cannot throw.
		options.Standard=String.valueOf(prop1[0].Name);
		options.Heading=String.valueOf(prop1[1].Name);
		options.List=String.valueOf(prop1[2].Name);
		options.Caption=String.valueOf(prop1[3].Name);
		options.Index=String.valueOf(prop1[4].Name);
		options.DocumentEnabled=((Boolean) prop1[5].Value).booleanValue();
		// Reached only when both requests succeed; an exception skips this release.
		mConfigSettings.disposeSodcReader();
		return options;				
	}
	@Override
	public boolean performOk(){
		// butApply is created last, so null means the contents were never built or the read
		// failed.
		if (butApply == null) {
			return super.performOk();
		}
		PropertyValue[] pPropertyValues = getDiffPreference();
		if (pPropertyValues != null ) {
			mConfigSettings.ApplyChanges(aApplyChangesUrl,
					pPropertyValues);	
		}
		return super.performOk();
	}
	
	/**
	 * Builds the change set. The Document flag comes first, then a marker entry with no Value,
	 * then one entry for each combo whose text differs from the value read. For example, if
	 * Heading was read as Arial and the combo now shows Calibri, the array holds the flag, the
	 * marker and DefaultFont/Heading = Calibri.
	 */
	private PropertyValue[] getDiffPreference(){
		ArrayList list = new ArrayList();
		PropertyValue pPropertyValue = null;
		
		pPropertyValue = new PropertyValue();
		pPropertyValue.Name = aDocument;
		pPropertyValue.Value = new Boolean(butApply.getSelection());
		list.add(pPropertyValue);
			
		pPropertyValue = new PropertyValue();
		pPropertyValue.Name = "SODCConfig::DefautFont";
		list.add(pPropertyValue);
		
		if ( ! options.Caption.equals(captionCombo.getText())) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aCaption;
			pPropertyValue.Value = new String(captionCombo.getText());
			list.add(pPropertyValue);
		} // End if
		
		if ( ! options.Heading.equals(headingCombo.getText())) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aHeading;
			pPropertyValue.Value = new String(headingCombo.getText());
			list.add(pPropertyValue);
		} // End if

		if ( ! options.List.equals(listCombo.getText())) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aList;
			pPropertyValue.Value = new String(listCombo.getText());
			list.add(pPropertyValue);
		} // End if
				
		if ( ! options.Index.equals(indexCombo.getText())) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aIndex;
			pPropertyValue.Value = new String(indexCombo.getText());
			list.add(pPropertyValue);
		} // End if
		
		if ( ! options.Standard.equals(paragraphCombo.getText())) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aStandard;
			pPropertyValue.Value = new String(paragraphCombo.getText());
			list.add(pPropertyValue);
		} // End if
		
		if ( list.size() == 0) {
			return null;
		} // End if
		
		PropertyValue[] pPropertyValues = new PropertyValue[list.size()];
		System.arraycopy(list.toArray(), 0, pPropertyValues, 0, pPropertyValues.length);
		return pPropertyValues;

	} // End getDiffPreference()

	@Override
	protected void performDefaults() {
		if (paragraphCombo == null) {
			super.performDefaults();
			return;
		}
		// These calls only change the widgets; performOk later sends each font that differs from
		// Options.
		paragraphCombo.setText("Times New Roman");
		headingCombo.setText("Arial");
		listCombo.setText("Times New Roman");
		captionCombo.setText("Times New Roman");
		indexCombo.setText("Times New Roman");
		butApply.setSelection(false);
		super.performDefaults(); 
	}

	
	public void performHelp() {
		// Opens the workbench help system without a topic.
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}
}
