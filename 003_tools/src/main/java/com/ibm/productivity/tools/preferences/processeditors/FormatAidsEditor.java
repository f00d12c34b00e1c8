/*
 * Preference page for Writer formatting aids: eight check boxes choose which nonprinting
 * characters are shown, and four radio buttons choose the direct cursor insertion mode. Building
 * the page first calls readConfiguration, which sends one request over the ApplyChanges URL and
 * copies the matching reply entries into the static Options object; the widgets are then set from
 * Options. On OK, getDiffPreference compares every widget with Options, and performOk sends only
 * the keys that differ through the settings object kept from the read. performDefaults changes
 * only the widgets, so defaults reach the configuration at the next performOk.
 */
package com.ibm.productivity.tools.preferences.processeditors;

import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.preferences.BasePreferencePage;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class FormatAidsEditor extends BasePreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Static, so values persist across page instances. A field missing from a reply keeps whatever
	 * the last read put there, or the Java default of false or 0.
	 */
	private static Options options;
	/**
	 * Created in readConfiguration and reused by performOk, so a read must have run before OK can
	 * send anything.
	 */
	private static SODCConfigSettings mConfigSettings; 
	/**
	 * These keys are matched against Name in the read reply and reused as Name in the change set,
	 * so reading and writing use the same strings.
	 */
	private static final String aParagraphEnd = "Content/NonprintingCharacter/ParagraphEnd";
	private static final String aTab = "Content/NonprintingCharacter/Tab";
	private static final String aOptionalHyphen = "Content/NonprintingCharacter/OptionalHyphen";
	private static final String aBreak = "Content/NonprintingCharacter/Break";
	private static final String aHiddenText = "Content/NonprintingCharacter/HiddenText";
	private static final String aHiddenParagraph = "Content/NonprintingCharacter/HiddenParagraph";
	private static final String aSpace = "Content/NonprintingCharacter/Space";
	private static final String aProtectedSpace = "Content/NonprintingCharacter/ProtectedSpace";
	private static final String aDirectCursor = "Cursor/DirectCursor/Insert";
	private final String aApplyChangesUrl = "SODCConfig:SW.ApplyChanges()";
	/**
	 * Name of the single request that readConfiguration sends; the reply carries the
	 * nonprinting-character flags and the direct cursor mode.
	 */
	public static final String aNonPrintChar = "SODCConfig::GetNonprintCharacters()";
	private Button butParagraphEnd;
	private Button butTab;
	private Button butOptionalHyphen;
	private Button butBreak;
	private Button butHiddenText;
	private Button butHiddenParagraph;
	private Button butSpace;
	private Button butProtectedSpace;
	/**
	 * Each suffix is the DirectCursor value that radio stands for: 0 tabs, 1 tabs and spaces, 2
	 * paragraph alignment, 3 left paragraph alignment, matching their labels.
	 */
	private Button butDirectCursor_0;
	private Button butDirectCursor_1;
	private Button butDirectCursor_2;
	private Button butDirectCursor_3;
	
	static {
		options =  new Options();
	}
	
	public static class Options {
		public boolean ParagraphEnd;
		public boolean Tab;
		public boolean OptionalHyphen;
		public boolean Break;
		public boolean HiddenText;
		public boolean HiddenParagraph;
		public boolean Space;
		public boolean ProtectedSpace;
		/**
		 * Mode chosen by the radio buttons; getDiffPreference computes -1 when no radio is
		 * selected.
		 */
		public int DirectCursor;
	}
	

	public void init(IWorkbench workbench) {
		setDescription(Messages.getString("FormatAidsEditor.Description"));
	}
	
	@Override
	protected Control createContents(Composite container) {
		return initControl(container);
	} // End createContents()

	/**
	 * The content sits in a ScrolledComposite so a small dialog can scroll it. A ScrolledComposite
	 * does not size its content, so the inner container is sized by hand after all widgets are
	 * added.
	 */
	private Control initControl(Composite parent) {
		ScrolledComposite scrolledComposite = new ScrolledComposite(parent,
			 SWT.H_SCROLL | SWT.V_SCROLL);
		GridData scdata = new GridData(GridData.FILL_BOTH);
		scdata.grabExcessHorizontalSpace = true;
		scrolledComposite.setLayoutData(scdata);
		scrolledComposite.setLayout(new GridLayout());
		
		Composite container = new Composite(scrolledComposite, SWT.NONE);
		scrolledComposite.setContent(container);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		container.setLayoutData(data);
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 10;
		container.setLayout(layout);
		
		Object configData=null;
		
		// A failed read is only printed here; the widgets are still built and show whatever
		// Options already held.
		try {
			configData = readConfiguration();
		} catch (com.sun.star.uno.Exception e) {
			e.printStackTrace();
		}
		
		Group group = new Group(container, SWT.NONE);
		group.setText(Messages.getString("FormatAidsEditor.ObjectDisplay"));
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.verticalSpan = 4;
		group.setLayoutData(gridData);

		GridLayout gridLayout = new GridLayout();
		// Two equal columns, so the eight check boxes fill four rows left to right: paragraph and
		// tab, hyphens and line breaks, and so on.
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = true;
		group.setLayout(gridLayout);
		
		butParagraphEnd = new Button(group, SWT.CHECK);
		butParagraphEnd.setText(Messages.getString("FormatAidsEditor.Paragraph"));
		butParagraphEnd.setSelection(options.ParagraphEnd);

		butTab = new Button(group, SWT.CHECK);
		butTab.setText(Messages.getString("FormatAidsEditor.Tab"));
		butTab.setSelection(options.Tab);

		butOptionalHyphen = new Button(group, SWT.CHECK);
		butOptionalHyphen.setText(Messages.getString("FormatAidsEditor.CustomHyphens"));
		butOptionalHyphen.setSelection(options.OptionalHyphen);

		butBreak = new Button(group, SWT.CHECK);
		butBreak.setText(Messages.getString("FormatAidsEditor.LineBreaks"));
		butBreak.setSelection(options.Break);

		butSpace = new Button(group, SWT.CHECK);
		butSpace.setText(Messages.getString("FormatAidsEditor.SpacesAsDots"));
		butSpace.setSelection(options.Space);

		butHiddenText = new Button(group, SWT.CHECK);
		butHiddenText.setText(Messages.getString("FormatAidsEditor.HiddenText"));
		butHiddenText.setSelection(options.HiddenText);

		butProtectedSpace = new Button(group, SWT.CHECK);
		butProtectedSpace.setText(Messages.getString("FormatAidsEditor.NoneBreaking"));
		butProtectedSpace.setSelection(options.ProtectedSpace);

		butHiddenParagraph = new Button(group, SWT.CHECK);
		butHiddenParagraph.setText(Messages.getString("FormatAidsEditor.HiddenParagraph"));
		butHiddenParagraph.setSelection(options.HiddenParagraph);
		
		Group directCursorGroup = new Group(container, SWT.NONE);
		directCursorGroup.setText(Messages.getString("FormatAidsEditor.DirectCursor"));
		GridData directCursorData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		directCursorData.verticalSpan = 6;
		directCursorGroup.setLayoutData(directCursorData);
		directCursorGroup.setLayout(new GridLayout());
		
		Label enterTextLabel = new Label(directCursorGroup, SWT.NONE); 
		enterTextLabel.setText(Messages.getString("FormatAidsEditor.EnterText"));
		
		Label chooseInsertionLabel = new Label(directCursorGroup, SWT.NONE); 
		chooseInsertionLabel.setText(Messages.getString("FormatAidsEditor.ChooseInsertion"));
		
		// The radios share directCursorGroup, so SWT keeps at most one selected. They are added in
		// the order 2, 3, 0, 1; only the equality test ties each radio to its value. If Options
		// holds a value outside 0 to 3, none is selected.
		butDirectCursor_2 = new Button(directCursorGroup, SWT.RADIO);
		butDirectCursor_2.setText(Messages.getString("FormatAidsEditor.ParagraphAlignment"));
		butDirectCursor_2.setSelection(options.DirectCursor == 2);

		butDirectCursor_3 = new Button(directCursorGroup, SWT.RADIO);
		butDirectCursor_3.setText(Messages.getString("FormatAidsEditor.LeftParagraphAlignment"));
		butDirectCursor_3.setSelection(options.DirectCursor == 3);

		butDirectCursor_0 = new Button(directCursorGroup, SWT.RADIO);
		butDirectCursor_0.setText(Messages.getString("FormatAidsEditor.Tabs"));
		butDirectCursor_0.setSelection(options.DirectCursor == 0);

		butDirectCursor_1 = new Button(directCursorGroup, SWT.RADIO);
		butDirectCursor_1.setText(Messages.getString("FormatAidsEditor.TabsAndSpaces"));
		butDirectCursor_1.setSelection(options.DirectCursor == 1);

		// This will ensure that we get viewable area as big as needed
		container.setSize(container.computeSize(-1, -1));

		shouldApplyToDocuments();
		
		// The scrolled wrapper is returned, not the inner container, so the dialog lays out the
		// scrollable area.
		return scrolledComposite;
	} // End initControl()
	

	@Override
	public boolean performOk(){
		PropertyValue[] pPropertyValues = getDiffPreference();
		if (pPropertyValues != null ) {
			mConfigSettings.ApplyChanges(aApplyChangesUrl,
					pPropertyValues);	
		}
		return super.performOk();
	}
	
	protected Options readConfiguration() throws com.sun.star.uno.Exception
	{
		mConfigSettings = new SODCConfigSettings("/org.openoffice.Office.Writer");
		PropertyValue[] pPropertyValues = new PropertyValue[1];
		pPropertyValues[0]=new PropertyValue();
		pPropertyValues[0].Name = aNonPrintChar;
		PropertyValue propsNonprint[]=mConfigSettings.sendConfigMsgWithFeedback(aApplyChangesUrl,pPropertyValues);
		// Each reply entry is matched by Name against the known keys, and unknown names are
		// ignored. Boolean keys expect a Boolean Value and the direct cursor key expects an
		// Integer; any other type throws ClassCastException. For example, an entry Tab with Value
		// true sets options.Tab to true.
		for (int i=0;i<propsNonprint.length;i++){
			if (propsNonprint[i].Name.equals(aParagraphEnd)) options.ParagraphEnd = ((Boolean) propsNonprint[i].Value).booleanValue();
			else if (propsNonprint[i].Name.equals(aTab)) options.Tab = ((Boolean) propsNonprint[i].Value).booleanValue();
			else if (propsNonprint[i].Name.equals(aOptionalHyphen)) options.OptionalHyphen = ((Boolean) propsNonprint[i].Value).booleanValue(); 
			else if (propsNonprint[i].Name.equals(aBreak)) options.Break =  ((Boolean) propsNonprint[i].Value).booleanValue();
			else if (propsNonprint[i].Name.equals(aSpace)) options.Space =  ((Boolean) propsNonprint[i].Value).booleanValue(); 
			else if (propsNonprint[i].Name.equals(aHiddenText)) options.HiddenText =  ((Boolean) propsNonprint[i].Value).booleanValue(); 
			else if (propsNonprint[i].Name.equals(aProtectedSpace)) options.ProtectedSpace =  ((Boolean) propsNonprint[i].Value).booleanValue();
			else if (propsNonprint[i].Name.equals(aHiddenParagraph)) options.HiddenParagraph =  ((Boolean) propsNonprint[i].Value).booleanValue();
			else if (propsNonprint[i].Name.equals(aDirectCursor)) options.DirectCursor =  ((Integer) propsNonprint[i].Value).intValue();
		}
		
		// Reached only when the request succeeds; an exception skips this release.
		mConfigSettings.disposeSodcReader();
		return options;
	}
	
	/**
	 * Builds the change set: one entry for each check box whose state differs from Options, named
	 * by its key and holding the new Boolean, plus one for the direct cursor mode if it changed.
	 * Returns null when nothing differs, and performOk then sends nothing.
	 */
	private PropertyValue[] getDiffPreference(){
		ArrayList list = new ArrayList();
		PropertyValue pPropertyValue = null;
		
		if (options.ParagraphEnd != butParagraphEnd.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aParagraphEnd;
			pPropertyValue.Value = new Boolean( butParagraphEnd.getSelection());
			list.add(pPropertyValue);
		} // End if

		if (options.Tab != butTab.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aTab;
			pPropertyValue.Value = new Boolean(butTab.getSelection());
			list.add(pPropertyValue);
		} // End if
		
		if (options.OptionalHyphen != butOptionalHyphen.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aOptionalHyphen;
			pPropertyValue.Value = new Boolean(butOptionalHyphen.getSelection());
			list.add(pPropertyValue);
			
		} // End if

		if (options.Break != butBreak.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aBreak;
			pPropertyValue.Value = new Boolean(butBreak.getSelection());
			list.add(pPropertyValue);
		} // End if
		
		if (options.Space != butSpace.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aSpace;
			pPropertyValue.Value = new Boolean(butSpace.getSelection());
			list.add(pPropertyValue);
		} // End if
		
		if (options.HiddenText != butHiddenText.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aHiddenText;
			pPropertyValue.Value = new Boolean(butHiddenText.getSelection());
			list.add(pPropertyValue);
		} // End if
		
		if (options.ProtectedSpace != butProtectedSpace.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aProtectedSpace;
			pPropertyValue.Value = new Boolean(butProtectedSpace.getSelection());
			list.add(pPropertyValue);
		} // End if
		
		if (options.HiddenParagraph != butHiddenParagraph.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aHiddenParagraph;
			pPropertyValue.Value = new Boolean(butHiddenParagraph.getSelection());
			list.add(pPropertyValue);
		} // End if
		
		// Tests the radios in value order 0 to 3 and takes the first one selected; with none
		// selected the value is -1. For example, if Options holds 0 and the user picks left
		// paragraph alignment, DirectCursor is 3 and the entry Cursor/DirectCursor/Insert = 3 is
		// added.
		int DirectCursor = butDirectCursor_0.getSelection() ? 0: (butDirectCursor_1.getSelection() ? 1 : (butDirectCursor_2.getSelection() ? 2 : ( butDirectCursor_3.getSelection() ? 3 : -1)));
		if (options.DirectCursor != DirectCursor) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aDirectCursor;
			pPropertyValue.Value = new Integer(DirectCursor);
			list.add(pPropertyValue);
		} // End if
		
		if ( list.size() == 0) {
			return null;
		} // End if
		
		PropertyValue[] pPropertyValues = new PropertyValue[list.size()];
		// Copies into a typed array, keeping the order in which keys were added.
		System.arraycopy(list.toArray(), 0, pPropertyValues, 0, pPropertyValues.length);
		return pPropertyValues;

	} // End getDiffPreference()

	@Override
	protected void performDefaults() {
		// Fixed default state for each option. These calls only set widgets; performOk later sends
		// each one that differs from the values read.
		butParagraphEnd.setSelection(false);
		butOptionalHyphen.setSelection(true);
		butSpace.setSelection(false);
		butProtectedSpace.setSelection(true);
		butTab.setSelection(false);
		butBreak.setSelection(false);
		butHiddenText.setSelection(false);
		butHiddenParagraph.setSelection(true);
		butDirectCursor_2.setSelection(false);
		butDirectCursor_3.setSelection(false);
		// Radio 0 is selected and the other three are cleared explicitly, because setSelection on
		// an SWT radio does not clear its siblings.
		butDirectCursor_0.setSelection(true);
		butDirectCursor_1.setSelection(false);
		
		super.performDefaults(); 
	}

	public void performHelp() {
		// Opens the workbench help system without a topic.
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}
}
