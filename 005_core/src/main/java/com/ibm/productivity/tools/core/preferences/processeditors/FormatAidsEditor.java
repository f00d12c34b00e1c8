/*
 * Preference page that shows and edits eight flags for displaying nonprinting characters, plus a
 * direct-cursor insertion mode held as an integer from 0 to 3. When the page contents are built,
 * readConfiguration loads the current values through an SODCConfigSettings object into the static
 * Options holder, and each check box and radio button is then initialized from that holder. On OK,
 * getDiffPreference compares every widget with the value that was read and passes only the changed
 * entries to ApplyChanges. Restore Defaults only resets the widgets, so the defaults take effect
 * at the next OK. The holder and the settings object are static, so every instance of the page
 * shares them and the latest read wins.
 */
package com.ibm.productivity.tools.core.preferences.processeditors;

import com.ibm.productivity.tools.preferences.processeditors.Messages;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.preferences.documenteditors.SODCConfigSettings;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;

import org.eclipse.jface.preference.PreferencePage;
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

public class FormatAidsEditor  extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Baseline shared by every page instance: readConfiguration fills it, the widgets are
	 * initialized from it, and getDiffPreference compares the widgets against it.
	 */
	private static Options options = null;
	/**
	 * Replaced on each readConfiguration and reused by performOk, so performOk relies on
	 * createContents having run a read first.
	 */
	private static SODCConfigSettings mConfigSettings;
	/**
	 * These paths both match the feedback names in readConfiguration and name the entries built in
	 * getDiffPreference, so a typo here silently drops that setting in both directions.
	 */
	private static final String PARAGRAPH_END_PROPERTY = "Content/NonprintingCharacter/ParagraphEnd"; //$NON-NLS-1$
	private static final String TAB_PROPERTY = "Content/NonprintingCharacter/Tab"; //$NON-NLS-1$
	private static final String OPTIONAL_HYPHEN_PROPERTY = "Content/NonprintingCharacter/OptionalHyphen"; //$NON-NLS-1$
	private static final String BREAK_PROPERTY = "Content/NonprintingCharacter/Break"; //$NON-NLS-1$
	private static final String HIDDEN_TEXT_PROPERTY = "Content/NonprintingCharacter/HiddenText"; //$NON-NLS-1$
	private static final String HIDDEN_PARAGRAPH_PROPERTY = "Content/NonprintingCharacter/HiddenParagraph"; //$NON-NLS-1$
	private static final String SPACE_PROPERTY = "Content/NonprintingCharacter/Space"; //$NON-NLS-1$
	private static final String PROTECTED_SPACE_PROPERTY = "Content/NonprintingCharacter/ProtectedSpace"; //$NON-NLS-1$
	/**
	 * Integer-valued path whose value picks one of the four direct-cursor radio buttons.
	 */
	private static final String DIRECT_CURSOR_PROPERTY = "Cursor/DirectCursor/Insert"; //$NON-NLS-1$
	/**
	 * The same message URL is used both to request the current values and to apply the changed
	 * ones.
	 */
	private final String APPLY_CHANGES_URL = "SODCConfig:SW.ApplyChanges()"; //$NON-NLS-1$
	/**
	 * Placed as the Name of the single request entry that asks for the current values.
	 */
	public static final String aNonPrintChar = "SODCConfig::GetNonprintCharacters()"; //$NON-NLS-1$

	private Button butParagraphEnd;
	private Button butTab;
	private Button butOptionalHyphen;
	private Button butBreak;
	private Button butHiddenText;
	private Button butHiddenParagraph;
	private Button butSpace;
	private Button butProtectedSpace;

	/**
	 * Each radio field's numeric suffix is the DirectCursor value it stands for, not its position
	 * on screen.
	 */
	private Button butDirectCursor_0;
	private Button butDirectCursor_1;
	private Button butDirectCursor_2;
	private Button butDirectCursor_3;

	/**
	 * Creates the holder when the class loads, so it is never null before the first read; its
	 * fields start at false and 0.
	 */
	static
	{
		options = new FormatAidsEditor.Options();
	}

	/**
	 * Sets only the description; the widgets are created later, in createContents.
	 */
	public void init(IWorkbench workbench) 
	{
		this.setDescription(Messages.getString("FormatAidsEditor.Description")); //$NON-NLS-1$
	}

	protected Control createContents(Composite parent) 
	{
		return initControl(parent);
	}

	/**
	 * Reads the configuration before it creates any widget, so that each setSelection call sees
	 * the stored values.
	 */
	private Control initControl(Composite parent) 
	{
		ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData scGridData = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		scGridData.grabExcessHorizontalSpace = true;
		sc.setLayoutData(scGridData);
		sc.setLayout(new GridLayout());

		Composite content = new Composite(sc, SWT.NONE);
		sc.setContent(content);
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		content.setLayoutData(gridData);

		GridLayout contentLayout = new GridLayout();
		contentLayout.verticalSpacing = 10;
		content.setLayout(contentLayout);
		//----------------------------------------------------------
		//Read options 
		try 
		{
			readConfiguration();
		}
		catch (com.sun.star.uno.Exception e) 
		{
			e.printStackTrace();
		}
		//----------------------------------------------------------
		//Object display
		Group groupObjectDisplay = new Group(content, SWT.NONE);
		groupObjectDisplay.setText(Messages.getString("FormatAidsEditor.ObjectDisplay")); //$NON-NLS-1$
		GridData gridData1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData1.verticalSpan = 4;
		groupObjectDisplay.setLayoutData(gridData1);

		GridLayout paragraphLayout1 = new GridLayout();
		// Two equal columns filled row by row in creation order, so Paragraph and Tab share the
		// first row and Spaces and Hidden text the third.
		paragraphLayout1.numColumns = 2;
		paragraphLayout1.makeColumnsEqualWidth = true;
		groupObjectDisplay.setLayout(paragraphLayout1);

		butParagraphEnd  = new Button(groupObjectDisplay, SWT.CHECK);
		butParagraphEnd.setText(Messages.getString("FormatAidsEditor.Paragraph")); //$NON-NLS-1$
		butParagraphEnd.setSelection(options.ParagraphEnd);

		butTab = new Button(groupObjectDisplay, SWT.CHECK);
		butTab.setText(Messages.getString("FormatAidsEditor.Tab")); //$NON-NLS-1$
		butTab.setSelection(options.Tab);
		
		butOptionalHyphen = new Button(groupObjectDisplay, SWT.CHECK);
		butOptionalHyphen.setText(Messages.getString("FormatAidsEditor.CustomHyphens")); //$NON-NLS-1$
		butOptionalHyphen.setSelection(options.OptionalHyphen);

		butBreak = new Button(groupObjectDisplay, SWT.CHECK);
		butBreak.setText(Messages.getString("FormatAidsEditor.LineBreaks")); //$NON-NLS-1$
		butBreak.setSelection(options.Break);

		butSpace = new Button(groupObjectDisplay, SWT.CHECK);
		butSpace.setText(Messages.getString("FormatAidsEditor.SpacesAsDots")); //$NON-NLS-1$
		butSpace.setSelection(options.Space);

		butHiddenText = new Button(groupObjectDisplay, SWT.CHECK);
		butHiddenText.setText(Messages.getString("FormatAidsEditor.HiddenText")); //$NON-NLS-1$
		butHiddenText.setSelection(options.HiddenText);

		butProtectedSpace = new Button(groupObjectDisplay, SWT.CHECK);
		butProtectedSpace.setText(Messages.getString("FormatAidsEditor.NoneBreaking")); //$NON-NLS-1$
		butProtectedSpace.setSelection(options.ProtectedSpace);

		butHiddenParagraph = new Button(groupObjectDisplay, SWT.CHECK);
		butHiddenParagraph.setText(Messages.getString("FormatAidsEditor.HiddenParagraph")); //$NON-NLS-1$
		butHiddenParagraph.setSelection(options.HiddenParagraph);
		//----------------------------------------------------------
		//Direct cursor 
		Group groupDirectCursor = new Group(content, SWT.NONE);
		groupDirectCursor.setText(Messages.getString("FormatAidsEditor.DirectCursor")); //$NON-NLS-1$
		GridData gridData2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData2.verticalSpan = 6;
		groupDirectCursor.setLayoutData(gridData2);
		GridLayout gridLayout = new GridLayout();
		groupDirectCursor.setLayout(gridLayout);

		Label labelInfo1 = new Label(groupDirectCursor, SWT.NONE);
		labelInfo1.setText(Messages.getString("FormatAidsEditor.EnterText")); //$NON-NLS-1$

		Label labelInfo2 = new Label(groupDirectCursor, SWT.NONE);
		labelInfo2.setText(Messages.getString("FormatAidsEditor.ChooseInsertion")); //$NON-NLS-1$

		// Radio buttons with the same group parent are mutually exclusive. They appear in the
		// order 2, 3, 0, 1, and a button is selected only when options.DirectCursor equals its
		// suffix, so a stored value outside 0-3 leaves none selected.
		butDirectCursor_2 = new Button(groupDirectCursor, SWT.RADIO);
		butDirectCursor_2.setText(Messages.getString("FormatAidsEditor.ParagraphAlignment")); //$NON-NLS-1$
		butDirectCursor_2.setSelection((options.DirectCursor == 2)? true:false);
		
		butDirectCursor_3 = new Button(groupDirectCursor, SWT.RADIO);
		butDirectCursor_3.setText(Messages.getString("FormatAidsEditor.LeftParagraphAlignment")); //$NON-NLS-1$
		butDirectCursor_3.setSelection((options.DirectCursor == 3)? true:false);

		butDirectCursor_0 = new Button(groupDirectCursor, SWT.RADIO);
		butDirectCursor_0.setText(Messages.getString("FormatAidsEditor.Tabs")); //$NON-NLS-1$
		butDirectCursor_0.setSelection((options.DirectCursor == 0)? true:false);
		
		butDirectCursor_1 = new Button(groupDirectCursor, SWT.RADIO);
		butDirectCursor_1.setText(Messages.getString("FormatAidsEditor.TabsAndSpaces")); //$NON-NLS-1$
		butDirectCursor_1.setSelection((options.DirectCursor == 1)? true:false);

		// -1 is SWT.DEFAULT, which asks for the preferred size. ScrolledComposite does not size
		// its content on its own, and without this call the content stays at zero size.
		content.setSize(content.computeSize(-1, -1));

		SuperODCPlugin.getInstance().setShellDisposeListener(getShell());

		return sc;
	}

	/**
	 * Sends only the changed settings, using the settings object from the last read. When
	 * getDiffPreference returns null, nothing is sent.
	 */
	public boolean performOk()
	{
		PropertyValue[] propertyValue = getDiffPreference();
		if(propertyValue != null)
			mConfigSettings.ApplyChanges(APPLY_CHANGES_URL, propertyValue);
		return super.performOk();
	}

	/**
	 * Sends one request entry and copies each returned name/value pair into the shared holder.
	 * Names it does not recognize are ignored. Values are cast to Boolean, or to Integer for the
	 * cursor mode, so a value of another type throws ClassCastException.
	 */
	protected Options readConfiguration() throws com.sun.star.uno.Exception 
	{
		mConfigSettings = new SODCConfigSettings("/org.openoffice.Office.Writer");  //$NON-NLS-1$
		PropertyValue[] status = new PropertyValue[1];
		status[0] = new PropertyValue();
		status[0].Name = aNonPrintChar;

		PropertyValue[] feedback = mConfigSettings.sendConfigMsgWithFeedback(this.APPLY_CHANGES_URL, status);

		// Example: a feedback entry named TAB_PROPERTY with Boolean.TRUE sets options.Tab to true
		// and leaves the other fields as they were.
		for(int i = 0; i < feedback.length; i++)
		{
			if(feedback[i].Name.equals(PARAGRAPH_END_PROPERTY))
				options.ParagraphEnd = ((Boolean)feedback[i].Value).booleanValue();
			else if(feedback[i].Name.equals(TAB_PROPERTY))
				options.Tab = ((Boolean)feedback[i].Value).booleanValue();
			else if(feedback[i].Name.equals(OPTIONAL_HYPHEN_PROPERTY))
				options.OptionalHyphen = ((Boolean)feedback[i].Value).booleanValue();
			else if(feedback[i].Name.equals(BREAK_PROPERTY))
				options.Break = ((Boolean)feedback[i].Value).booleanValue();
			else if(feedback[i].Name.equals(SPACE_PROPERTY))
				options.Space = ((Boolean)feedback[i].Value).booleanValue();
			else if(feedback[i].Name.equals(HIDDEN_TEXT_PROPERTY))
				options.HiddenText = ((Boolean)feedback[i].Value).booleanValue();
			else if(feedback[i].Name.equals(PROTECTED_SPACE_PROPERTY))
				options.ProtectedSpace = ((Boolean)feedback[i].Value).booleanValue();
			else if(feedback[i].Name.equals(HIDDEN_PARAGRAPH_PROPERTY))
				options.HiddenParagraph = ((Boolean)feedback[i].Value).booleanValue();
			else if(feedback[i].Name.equals(DIRECT_CURSOR_PROPERTY))
				options.DirectCursor = ((Integer)feedback[i].Value).intValue();
		}

		// Releases the reader once the feedback has been copied into the holder.
		mConfigSettings.disposeSodcReader();

		return options;
	}

	/**
	 * Builds one entry for each widget whose state differs from the value read into the holder.
	 * Example: if Tab was read as true and the user unticks it, the result is a one-element array
	 * holding TAB_PROPERTY with false.
	 */
	private PropertyValue[] getDiffPreference() 
	{
		ArrayList<PropertyValue> listPropertyValue = new ArrayList<PropertyValue>();
		PropertyValue propertyValue = null;
		
		if(options.ParagraphEnd != butParagraphEnd.getSelection())
		{
			propertyValue = new PropertyValue();
			propertyValue.Name = PARAGRAPH_END_PROPERTY;
			propertyValue.Value = new Boolean(butParagraphEnd.getSelection());
			listPropertyValue.add(propertyValue);
		}
		if(options.Tab != butTab.getSelection())
		{
			propertyValue = new PropertyValue();
			propertyValue.Name = TAB_PROPERTY;
			propertyValue.Value = new Boolean(butTab.getSelection());
			listPropertyValue.add(propertyValue);
		}
		if(options.OptionalHyphen != butOptionalHyphen.getSelection())
		{
			propertyValue = new PropertyValue();
			propertyValue.Name = OPTIONAL_HYPHEN_PROPERTY;
			propertyValue.Value = new Boolean(butOptionalHyphen.getSelection());
			listPropertyValue.add(propertyValue);
		}
		if(options.Break != butBreak.getSelection())
		{
			propertyValue = new PropertyValue();
			propertyValue.Name = BREAK_PROPERTY;
			propertyValue.Value = new Boolean(butBreak.getSelection());
			listPropertyValue.add(propertyValue);
		}
		if(options.Space != butSpace.getSelection())
		{
			propertyValue = new PropertyValue();
			propertyValue.Name = SPACE_PROPERTY;
			propertyValue.Value = new Boolean(butSpace.getSelection());
			listPropertyValue.add(propertyValue);
		}
		if(options.HiddenText != butHiddenText.getSelection())
		{
			propertyValue = new PropertyValue();
			propertyValue.Name = HIDDEN_TEXT_PROPERTY;
			propertyValue.Value = new Boolean(butHiddenText.getSelection());
			listPropertyValue.add(propertyValue);
		}
		if(options.ProtectedSpace != butProtectedSpace.getSelection())
		{
			propertyValue = new PropertyValue();
			propertyValue.Name = PROTECTED_SPACE_PROPERTY;
			propertyValue.Value = new Boolean(butProtectedSpace.getSelection());
			listPropertyValue.add(propertyValue);
		}
		if(options.HiddenParagraph != butHiddenParagraph.getSelection())
		{
			propertyValue = new PropertyValue();
			propertyValue.Name = HIDDEN_PARAGRAPH_PROPERTY;
			propertyValue.Value = new Boolean(butHiddenParagraph.getSelection());
			listPropertyValue.add(propertyValue);
		}
		// Takes the first selected button in the order 0, 1, 2, 3, or -1 when none is selected.
		// Example: with butDirectCursor_3 selected and 0 stored, cursorMode is 3 and an Integer 3
		// entry is added.
		int cursorMode = ((butDirectCursor_0.getSelection())? 0 : ((butDirectCursor_1.getSelection())? 1 : ((butDirectCursor_2.getSelection())? 2 : ((butDirectCursor_3.getSelection())? 3 : -1))));
		if(options.DirectCursor != cursorMode)
		{
			propertyValue = new PropertyValue();
			propertyValue.Name = DIRECT_CURSOR_PROPERTY;
			propertyValue.Value = new Integer(cursorMode);
			listPropertyValue.add(propertyValue);
		}

		// Returning null tells performOk to skip ApplyChanges when nothing changed.
		if(listPropertyValue.size() == 0)
			return null;
		PropertyValue[] preference = new PropertyValue[listPropertyValue.size()];
		// toArray() without an argument returns Object[], so the elements are copied into a
		// PropertyValue[] of the same length.
		System.arraycopy(listPropertyValue.toArray(), 0, preference, 0, preference.length);
		return preference;
	}

	/**
	 * Resets only the widgets, to fixed values: optional hyphens, non-breaking spaces and hidden
	 * paragraphs ticked, the rest unticked, and cursor mode 0. Nothing is written until OK, where
	 * the diff against the holder sends the differences.
	 */
	protected void performDefaults() 
	{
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
		// Setting a radio button's selection in code does not clear its siblings, so all four are
		// set explicitly.
		butDirectCursor_0.setSelection(true);
		butDirectCursor_1.setSelection(false);
		super.performDefaults();
	}

	/**
	 * Opens the workbench help system without naming a topic.
	 */
	public void performHelp()
	{
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	 }

	/**
	 * Plain mutable holder of the read values. DirectCursor uses 0-3, matching the suffixes of the
	 * radio fields.
	 */
	public static class Options
	{
		public boolean ParagraphEnd;
		public boolean Tab;
		public boolean OptionalHyphen;
		public boolean Break;
		public boolean HiddenText;
		public boolean HiddenParagraph;
		public boolean Space;
		public boolean ProtectedSpace;
		public int DirectCursor;
	}
}
