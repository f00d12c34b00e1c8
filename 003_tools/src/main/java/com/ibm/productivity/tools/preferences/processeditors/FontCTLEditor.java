/*
 * Builds a preference page for five Writer default-font settings and a check box that applies them
 * to the current document, using the CTL-named configuration messages. initControl, reached
 * through createContents, calls readConfiguration to load the available fonts and current values
 * into the static options, then builds label and combo pairs seeded from them. performOk sends the
 * list that getDiffPreference builds by comparing each combo with options, through the same
 * mConfigSettings object. The static options and mConfigSettings are shared by every instance of
 * the page.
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

public class FontCTLEditor extends BasePreferencePage implements IWorkbenchPreferencePage 
{
	/**
	 * Names of all installed fonts, one per font-list query result; shared by the five combos.
	 */
	private String[] fonts;
	
	/**
	 * One copy for all instances; holds the values last read and serves as the comparison baseline
	 * for getDiffPreference.
	 */
	private static Options options = new Options();
	
	
	/**
	 * Set in readConfiguration and used again in performOk, so the page must be built before OK is
	 * pressed.
	 */
	private static SODCConfigSettings mConfigSettings;

	/**
	 * Property names under the Writer configuration node for each font role.
	 */
	private final String aStandard = "DefaultFont/Standard";	//$NON-NLS-1$
	private final String aHeading = "DefaultFont/Heading";	//$NON-NLS-1$
	private final String aList = "DefaultFont/List";	//$NON-NLS-1$
	private final String aCaption = "DefaultFont/Caption";	//$NON-NLS-1$
	private final String aIndex = "DefaultFont/Index";	//$NON-NLS-1$

	private final String aDocument = "DefaultFont/Document";	//$NON-NLS-1$
	/**
	 * URL used both for the read queries and for ApplyChanges.
	 */
	private final String aApplyChangesUrl = "SODCConfig:SW.ApplyChanges()";	//$NON-NLS-1$

	private Combo paragraphCombo;
	private Combo headingCombo;
	private Combo listCombo;
	private Combo captionCombo;
	private Combo indexCombo;
	private Button butApply;

	/**
	 * Five font names plus the check box state (Document) and whether that box is enabled
	 * (DocumentEnabled).
	 */
	public static class Options
	{
		public String Caption;
		public String Index;
		public String List;
		public String Standard;
		public String Heading;
		public boolean Document;
		public boolean DocumentEnabled;
	}

	public FontCTLEditor() 
	{
		super();
	}

	/**
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) 
	{
		setDescription(Messages.getString("FontsEditor.Description")); //$NON-NLS-1$
	}

	/**
	 * @see PreferencePage#createContents(Composite)
	 */
	protected Control createContents(Composite parent) 
	{
		return initControl(parent);
	}

	private Control initControl(Composite parent) 
	{
		// Grid of two columns: labels on the left, combos on the right, with the header and check
		// box spanning both.
		Composite container = new Composite(parent, SWT.NULL);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		container.setLayoutData(data);
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 10;

		layout.numColumns = 2;
		container.setLayout(layout);

		Object aData = null;

		try 
		{
			aData = readConfiguration();
		} 
		catch (com.sun.star.uno.Exception e) 
		{
			// If reading stops partway, fonts or option strings may still be null; SWT combos
			// reject null items and text, so these are replaced with empty values while keeping
			// any that were already set.
			e.printStackTrace();
			if ( fonts == null )
			{
				fonts = new String[0];
			}
			// Each line keeps a non-null value and turns null into the empty string.
			options.Standard = (options.Standard == null) ? "" : options.Standard; //$NON-NLS-1$
			options.Heading = (options.Heading == null) ? "" : options.Heading; //$NON-NLS-1$
			options.List = (options.List == null) ? "" : options.List; //$NON-NLS-1$
			options.Caption = (options.Caption == null) ? "" : options.Caption; //$NON-NLS-1$
			options.Index = (options.Index == null) ? "" : options.Index; //$NON-NLS-1$
		}

		// Top label
		Label defaultFontLabel = new Label(container, SWT.NULL);
		GridData labelData = new GridData();
		labelData.horizontalSpan = 2;
		defaultFontLabel.setLayoutData(labelData);
		defaultFontLabel.setText(Messages.getString("FontsEditor.DefaultFont")); //$NON-NLS-1$


		Label paragraphsLabel = new Label(container, SWT.NULL);
		paragraphsLabel.setText(Messages.getString("FontsEditor.Paragraphs")); //$NON-NLS-1$

		// The combo is editable, so the user can type a font missing from the list;
		// getDiffPreference compares whatever text it holds.
		paragraphCombo = new Combo(container, SWT.NULL);
		GridData paragraphData = new GridData(GridData.GRAB_HORIZONTAL);
		paragraphCombo.setLayoutData(paragraphData);
		paragraphCombo.setItems(fonts);
		paragraphCombo.setText(options.Standard);
		Label headingsLabel = new Label(container, SWT.NULL);
		headingsLabel.setText(Messages.getString("FontsEditor.Headings")); //$NON-NLS-1$

		headingCombo = new Combo(container, SWT.NULL);
		headingCombo.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL));
		headingCombo.setItems(fonts);
		headingCombo.setText(options.Heading);
		Label listsLabel = new Label(container, SWT.NULL);
		listsLabel.setText(Messages.getString("FontsEditor.Lists")); //$NON-NLS-1$

		listCombo = new Combo(container, SWT.NULL);
		listCombo.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL));
		listCombo.setItems(fonts);
		listCombo.setText(options.List);
		Label captionsLabel = new Label(container, SWT.NULL);
		captionsLabel.setText(Messages.getString("FontsEditor.Captions")); //$NON-NLS-1$

		captionCombo = new Combo(container, SWT.NULL);
		captionCombo.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL));
		captionCombo.setItems(fonts);
		captionCombo.setText(options.Caption);
		Label indexLabel = new Label(container, SWT.NULL);
		indexLabel.setText(Messages.getString("FontsEditor.Index")); //$NON-NLS-1$

		indexCombo = new Combo(container, SWT.NULL);
		indexCombo.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL));
		indexCombo.setItems(fonts);
		indexCombo.setText(options.Index);

		butApply = new Button(container, SWT.CHECK);
		GridData applyData = new GridData();
		applyData.horizontalSpan = 2;
		butApply.setLayoutData(applyData);
		butApply.setText(Messages.getString("FontsEditor.ApplyCurrentDocument")); //$NON-NLS-1$
		// Checked state from DefaultFont/Document; enabled state from the Boolean at index 5 of
		// the CTL query.
		butApply.setSelection(options.Document);
		butApply.setEnabled(options.DocumentEnabled);
		shouldApplyToDocuments();
		
		return container;
	}
	
	/**
	 * Three steps in order: read DefaultFont/Document as a Boolean, send the font-list query and
	 * keep each result's Name, then send the CTL query. That last reply must hold at least six
	 * entries: names at 0 to 4 for Standard, Heading, List, Caption and Index, and a Boolean Value
	 * at 5. String.valueOf yields the text "null" when a Name is null.
	 */
	protected Options readConfiguration() throws com.sun.star.uno.Exception
	{
		mConfigSettings = new SODCConfigSettings("/org.openoffice.Office.Writer"); //$NON-NLS-1$
		
		// Whether the default fonts apply to the current document
		Object aObject = mConfigSettings.getPropertyValue("DefaultFont/Document");	//$NON-NLS-1$
		options.Document = ((Boolean)aObject).booleanValue();

		PropertyValue[] propertyValue = new PropertyValue[1];
		
		propertyValue[0] = new PropertyValue();
		propertyValue[0].Name = "SODCConfig::aGetDefaultFonts"; //$NON-NLS-1$
				
		// Get the available fonts
		PropertyValue[] props = mConfigSettings.sendConfigMsgWithFeedback(aApplyChangesUrl, propertyValue);
		
		fonts = new String[props.length];
		for ( int i = 0; i < props.length; i++ )
		{
			fonts[i] = props[i].Name;
		}
		
        // Get CTL default font
        PropertyValue[] ctlPropertyValue = new PropertyValue[1];
        ctlPropertyValue[0] = new PropertyValue();
        ctlPropertyValue[0].Name = "SODCConfig::GetDefautFontCTL"; //$NON-NLS-1$
		
		PropertyValue[] ctlProps = mConfigSettings.sendConfigMsgWithFeedback(aApplyChangesUrl, ctlPropertyValue);

		options.Standard = String.valueOf(ctlProps[0].Name);
		options.Heading = String.valueOf(ctlProps[1].Name);
		options.List = String.valueOf(ctlProps[2].Name);
		options.Caption = String.valueOf(ctlProps[3].Name);
		options.Index = String.valueOf(ctlProps[4].Name);
		options.DocumentEnabled = ((Boolean)ctlProps[5].Value).booleanValue();
		
		// Releases the reader after the queries; mConfigSettings keeps the object for performOk.
		mConfigSettings.disposeSodcReader();

		return options;
	}

	/**
	 * @see PreferencePage#performOk()
	 */
	public boolean performOk() 
	{
		//Apply values here
		PropertyValue[] pPropertyValues = getDiffPreference();
		
		// The base class OK handling runs whether or not anything was sent.
		if ( pPropertyValues != null )
		{
			mConfigSettings.ApplyChanges( aApplyChangesUrl, pPropertyValues );
		}
		
		return super.performOk();
	}
	
	/**
	 * The list always starts with Document, holding the check box state, and a CTL marker with no
	 * Value. A font is then appended only when its combo text differs from options, in the order
	 * Caption, Heading, List, Index, Standard. Changing just the caption and index yields
	 * [Document, marker, Caption, Index], length four.
	 */
	private PropertyValue[] getDiffPreference() 
	{
		ArrayList list = new ArrayList();

		PropertyValue pPropertyValue = null;
	
		//  Document
		pPropertyValue = new PropertyValue();
		pPropertyValue.Name = aDocument;		//$NON-NLS-1$
		pPropertyValue.Value = new Boolean( butApply.getSelection() );
		list.add(pPropertyValue);
		pPropertyValue = new PropertyValue();
		pPropertyValue.Name = "SODCConfig::DefautFontCTL"; //$NON-NLS-1$
		list.add(pPropertyValue);
		
		//  Caption
		if ( !options.Caption.equals(captionCombo.getText()) )
		{
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aCaption;		//$NON-NLS-1$
			pPropertyValue.Value = new String(captionCombo.getText());
			list.add(pPropertyValue);
		}
		
		//  Heading
		if ( !options.Heading.equals(headingCombo.getText()) )
		{
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aHeading;		//$NON-NLS-1$
			pPropertyValue.Value = new String(headingCombo.getText());
			list.add(pPropertyValue);
		}

		//  List
		if ( !options.List.equals(listCombo.getText()) )
		{
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aList;		//$NON-NLS-1$
			pPropertyValue.Value = new String(listCombo.getText());
			list.add(pPropertyValue);
		}

		//  Index
		if ( !options.Index.equals(indexCombo.getText()) )
		{
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aIndex;		//$NON-NLS-1$
			pPropertyValue.Value = new String(indexCombo.getText());
			list.add(pPropertyValue);
		}

		//  Standard
		if ( !options.Standard.equals(paragraphCombo.getText()) )
		{
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aStandard;		//$NON-NLS-1$
			pPropertyValue.Value = new String(paragraphCombo.getText());
			list.add(pPropertyValue);
		}

		if (list.size() == 0 )
		{
			return null;
		}

		PropertyValue[] pPropertyValues = new PropertyValue[list.size()];
		// Copies the untyped list into a PropertyValue array, since the no-argument toArray
		// returns Object[].
		System.arraycopy(list.toArray(), 0, pPropertyValues, 0,pPropertyValues.length);
		
		return pPropertyValues;
	}

	/**
	 * Sets every combo to one fixed font name and clears the check box without changing options,
	 * so the next performOk sends each role whose loaded value differed.
	 */
	protected void performDefaults() 
	{
		paragraphCombo.setText("Tahoma"); //$NON-NLS-1$
		headingCombo.setText("Tahoma"); //$NON-NLS-1$
		listCombo.setText("Tahoma"); //$NON-NLS-1$
		captionCombo.setText("Tahoma"); //$NON-NLS-1$
		indexCombo.setText("Tahoma"); //$NON-NLS-1$
		butApply.setSelection(false);
		super.performDefaults();
	}
	
	
	/**
	 * @see com.ibm.productivity.tools.preferences.BasePreferencePage#performHelp()
	 */
	public void performHelp() 
	{
		// Shows the workbench help without opening a particular topic.
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}

}
