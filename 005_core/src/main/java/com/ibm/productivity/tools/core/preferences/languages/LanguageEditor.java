/*
 * Builds a workbench preference page for the default document locales of Western, Asian (CJK) and
 * complex text layout (CTL) text, with checkboxes for Asian support, CTL support and
 * current-document-only settings. createContents lays out the SWT widgets in a scrolling
 * two-column grid. readConfiguration then queries the office configuration through
 * SODCConfigSettings, fills the combos and records the loaded values in the static Options object.
 * On OK, getDiffPreference compares the widgets with Options, writes plugin preferences, adds or
 * removes Asian and CTL nodes in the preference tree, and returns the settings that performOk
 * passes to ApplyChanges.
 */
package com.ibm.productivity.tools.core.preferences.languages;

import com.ibm.productivity.tools.preferences.languages.Messages;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.preferences.documenteditors.SODCConfigSettings;
import com.ibm.productivity.tools.core.preferences.processeditors.LanguageComposite;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class LanguageEditor extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Shared by every instance of the page. It holds the values last loaded by readConfiguration,
	 * and getDiffPreference compares the widgets against them to find changes.
	 */
	private static Options options = new Options();
	/**
	 * Western locale names exactly as the configuration returns them, empty names included.
	 */
	private static String[] GetDefaultLocale;
	/**
	 * CJK locale names with a four-space prefix, so they match the combo items and the prefixed
	 * default in options.
	 */
	private static String[] GetDefaultLocale_CJK;
	private static String[] GetDefaultLocale_CTL;
	/**
	 * Replaced on each readConfiguration; performOk uses the same instance to send the changes.
	 */
	private static SODCConfigSettings mConfigSettings;
	/**
	 * Left indent in pixels for labels and checkboxes that sit under a section heading.
	 */
	private final int indent = 16;

	private LanguageComposite westernCombo;
	private Label label_1;
	private Label label_2;
	private Label label_3;
	private Combo CJKCombo, CTLCombo;
	private Button button, butCJKSupport, butCTLSupport;

	private String[] fonts;
    /**
     * Holds six handles, filled at indices 0 to 5 by setAccessibleInfo in widget order.
     */
    private Accessible[] access;
	/**
	 * Set only after readConfiguration returns without a UNO exception. Until then performOk skips
	 * getDiffPreference, because the combos and options may be only partly filled.
	 */
	private boolean configurationRead = false;
	
	/**
	 * This method initializes <code>PreferencePage</code>
	 */
	public LanguageEditor() {
		super();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init()
	 */
	public void init(IWorkbench workbench) {
		// Description shown above the page contents.
		setDescription(Messages.getString("LanguageEditor.Description"));
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		return initControl(parent);
	}
	
	/**
	 * Column one of the grid holds labels and column two holds combos. Section headings span both
	 * columns through a nested two-column composite that holds a FixedTextLine.
	 */
	private Control initControl(Composite parent) {
		
		access = new Accessible[6];
		// The expand flags make the inner composite fill the viewport. Scrollbars appear only once
		// the page is smaller than the minimum size set at the end of this method.
		ScrolledComposite sc = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		
		Composite composite = new Composite(sc, SWT.NONE);
		sc.setContent(composite);
		
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;
		composite.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayout(gridLayout);		
		
		Composite composite1 = new Composite(composite, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 2;
		// Moves the heading composite 3 pixels left relative to the outer grid cell.
		gridData.horizontalIndent = -3;
		composite1.setLayoutData(gridData);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite1.setLayout(gridLayout);
		new FixedTextLine(composite1,Messages.getString("LanguageEditor.Default"));
		
        label_1 = new Label(composite, SWT.NULL);
        label_1.setText(Messages.getString("LanguageEditor.Western"));
        gridData = new GridData();
        gridData.horizontalIndent = indent;
        label_1.setLayoutData(gridData);
        
        westernCombo = new LanguageComposite(composite, SWT.NULL);
        gridData = new GridData();
        gridData.widthHint = 240;
        westernCombo.setLayoutData(gridData);
        
        // Derives the accessible name and shortcut from the label's mnemonic. For "&Western:",
        // indexOf("&") is 0, so the mnemonic is "W", the shortcut is "Alt+W" and the name is
        // "Western:". With no "&", the first character is taken and the text is left unchanged. At
        // least one character must follow "&" or substring throws.
        String labelstr = label_1.getText();
        String mnemonic = labelstr.substring(labelstr.indexOf("&")+1, labelstr.indexOf("&")+2);
        labelstr = labelstr.replaceFirst("&","");
        String shortcut = "Alt+" + mnemonic;
        
        westernCombo.setAccessibleInfo(labelstr, shortcut);
        
        // Forward Tab skips disabled controls. Focus goes to the CJK combo if Asian support is
        // checked, else to the CTL combo if CTL support is checked, else to the document checkbox.
        // Only a plain Shift+Tab is excluded; any other modifier still counts as forward.
        westernCombo.addTabKeyListener(new Listener() {
            public void handleEvent(Event event) {
                // When pressing the TAB focus to travel the next control
                if (event.keyCode == SWT.TAB && event.stateMask != SWT.SHIFT) {
                    if (butCJKSupport.getSelection()) {
                        CJKCombo.forceFocus();  
                    } else if (butCTLSupport.getSelection()) {
                        CTLCombo.forceFocus();  
                    } else {
                        button.forceFocus();  
                    }
                }
            }
        });
        
        label_2 = new Label(composite, SWT.NULL);
        gridData = new GridData();
        gridData.horizontalIndent = indent;
        label_2.setLayoutData(gridData);
        label_2.setText(Messages.getString("LanguageEditor.Asian"));
        // Options may still hold defaults or values from an earlier page instance here;
        // readConfiguration resets this state after loading.
        label_2.setEnabled(options.CJKFont);
		
        // Read-only, so only listed locales can be chosen. The items are added by
        // readConfiguration with the four-space prefix.
        CJKCombo = new Combo(composite, SWT.READ_ONLY);
        gridData = new GridData();
        gridData.widthHint = 230;
        CJKCombo.setLayoutData(gridData);
        
        label_3 = new Label(composite, SWT.NULL);
        label_3.setText(Messages.getString("LanguageEditor.CTL"));
        gridData = new GridData();
        gridData.horizontalIndent = indent;
        label_3.setLayoutData(gridData);
        label_3.setEnabled(options.CTLFont);
        
        CTLCombo = new Combo(composite, SWT.READ_ONLY);
        gridData = new GridData();
        gridData.widthHint = 230;
        CTLCombo.setLayoutData(gridData);
		
		// Empty cell that pushes the checkbox into the second column.
		new Label(composite, SWT.NULL);
        button = new Button(composite, SWT.CHECK);
        gridData = new GridData();
        button.setLayoutData(gridData);
        button.setText(Messages.getString("LanguageEditor.ForCurrentDoc"));
        // Restored from the plugin preference store. readConfiguration later enables or disables
        // the checkbox according to DocEnable.
        boolean docOnly = SuperODCPlugin.getInstance().getPreferenceStore().getBoolean("Languages_For_Document_Only");
        button.setSelection(docOnly);
        
        Composite composite2 = new Composite(composite, SWT.NONE);
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalSpan = 2;
        gridData.horizontalIndent = -3;
        composite2.setLayoutData(gridData);
        gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        composite2.setLayout(gridLayout);
        new FixedTextLine(composite2,Messages.getString("LanguageEditor.AsianLanguageSupport"));
        
        butCJKSupport = new Button(composite, SWT.CHECK);
        gridData = new GridData();
        gridData.horizontalIndent = indent;
        gridData.horizontalSpan = 2;
        butCJKSupport.setLayoutData(gridData);
        butCJKSupport.setText(Messages.getString("LanguageEditor.AsianEnabled"));        
        
        // Keeps the CJK combo and its label enabled in step with the checkbox. Nothing is saved
        // until OK, when getDiffPreference compares the checkbox with options.CJKFont.
        butCJKSupport.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                CJKCombo.setEnabled(butCJKSupport.getSelection());
                label_2.setEnabled(butCJKSupport.getSelection());
            }
            public void widgetDefaultSelected(SelectionEvent e) {}
        });
        
        Composite composite3 = new Composite(composite, SWT.NONE);
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalSpan = 2;
        gridData.horizontalIndent = -3;
        composite3.setLayoutData(gridData);
        gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        composite3.setLayout(gridLayout);
        new FixedTextLine(composite3,Messages.getString("LanguageEditor.ComplexTextLayoutSupport"));
        
        butCTLSupport = new Button(composite, SWT.CHECK);
        gridData = new GridData();
        gridData.horizontalIndent = indent;
        gridData.horizontalSpan = 2;
        butCTLSupport.setLayoutData(gridData);
        butCTLSupport.setText(Messages.getString("LanguageEditor.ComplexTextLayoutEnabled"));
        
        // Same coupling for the CTL combo and its label.
        butCTLSupport.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                CTLCombo.setEnabled(butCTLSupport.getSelection());
                label_3.setEnabled(butCTLSupport.getSelection());
            }
            public void widgetDefaultSelected(SelectionEvent e) {}
        });
        
        // Must run after every widget exists, because it reads each widget's Accessible.
        setAccessibleInfo();
        
		// Computed after all children are added, so the minimum size covers the whole page.
		sc.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
        // Register the dispose listener on the shell
        SuperODCPlugin.getInstance().setShellDisposeListener(getShell());
		
        // Must follow widget creation, because readConfiguration writes into the combos and
        // checkboxes. On a UNO exception the stack trace is printed and configurationRead stays
        // false. Runtime exceptions from readConfiguration are not caught here.
        try {
            readConfiguration();
            configurationRead = true;
        } catch (com.sun.star.uno.Exception e) {
            e.printStackTrace();
        }
        
		return sc;
	}

    /**
     * Adds a heading label and a horizontal separator that fills the rest of the parent's
     * two-column row. The object itself is not kept; only its widgets stay in the parent.
     */
    class FixedTextLine {
        public FixedTextLine(Composite parent,String title) {
            Label label = new Label(parent, SWT.NULL);
            label.setText(title);
            GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
            gridData.horizontalIndent = 0;
            label.setLayoutData(gridData);
            Label l = new Label(parent,SWT.SEPARATOR|SWT.HORIZONTAL);
            gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.GRAB_HORIZONTAL|GridData.VERTICAL_ALIGN_CENTER);
            l.setLayoutData(gridData);    
        }
    }
	
	/**
	 * Loads the locale lists and defaults in a fixed order. The support flags come first, then the
	 * three name lists, then the combined defaults. The western list is filled only after
	 * options.DefaultLocale is set, because setDefaultLocales uses it to pick the selection.
	 */
	protected Options readConfiguration() throws com.sun.star.uno.Exception {
		
		// Points the settings object at the "/org.openoffice.Office.Common" configuration path.
		mConfigSettings = new SODCConfigSettings("/org.openoffice.Office.Common");
		
		IPreferenceStore store = SuperODCPlugin.getInstance().getPreferenceStore();
		// The support flags come from the plugin preference store, not from the office query. They
		// are the baseline getDiffPreference compares the checkboxes against.
		options.CJKFont = store.getBoolean("Asian_Language_Support");
		options.CTLFont = store.getBoolean("CTL_Support");
		
		PropertyValue[] props = new PropertyValue[0];
		// Each query sends an empty property array. The Name of each returned entry is a locale
		// name; for the western list the Value also carries a Boolean per entry, used by
		// setDefaultLocales.
		PropertyValue[] returnVal = mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::GetDefaultLocale()", props);
		// kept for filling the western locale list
		PropertyValue[] westernLocales = returnVal;
		
		GetDefaultLocale = new String[returnVal.length];
		
		for (int i = 0; i < returnVal.length; i++)
		{
			GetDefaultLocale[i] = returnVal[i].Name;
		}
		
        props = new PropertyValue[0];
        returnVal = mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::GetDefaultLocale_CJK()", props);
        GetDefaultLocale_CJK = new String[returnVal.length];
        
		for (int i = 0; i < returnVal.length; i++)
		{
			// The prefix applied here matches the prefix on DefaultLocale_CJK below, so indexOf
			// can find the default by exact match.
			GetDefaultLocale_CJK[i] = "    " + returnVal[i].Name;
		}
		
        props = new PropertyValue[0];
        returnVal = mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::GetDefaultLocale_CTL()", props);
        GetDefaultLocale_CTL = new String[returnVal.length];
        
		for (int i = 0; i < returnVal.length; i++)
		{
			GetDefaultLocale_CTL[i] = "    " + returnVal[i].Name;
		}
		
		props = new PropertyValue[0];
		// The reply must have at least five entries in this order: Western, CJK and CTL default
		// names, then Boolean Western-enable and document-enable flags. A shorter reply throws
		// ArrayIndexOutOfBoundsException, and a non-Boolean value throws ClassCastException.
		returnVal = mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::DefaultLocaleAll", props);
		
		options.DefaultLocale = returnVal[0].Name;
        options.DefaultLocale_CJK = "    " + returnVal[1].Name;
        options.DefaultLocale_CTL = "    " + returnVal[2].Name;
		options.WesternFontEnable = ((Boolean)(returnVal[3].Value)).booleanValue();
        options.DocEnable = ((Boolean)(returnVal[4].Value)).booleanValue();
		
		// Packs the non-empty western names to the front of fonts, with j as the last filled slot.
		// For example, {"en-US","","de-DE"} gives {"en-US","de-DE",null}.
		int j = -1;
		fonts = new String[GetDefaultLocale.length];
		for (int i = 0; i < GetDefaultLocale.length; i++)
		{
			if (!GetDefaultLocale[i].equals(""))
				fonts[++j] = GetDefaultLocale[i];
		}
		
		setDefaultLocales(westernLocales);
		
        // Trimming is needed because an empty name becomes four spaces after prefixing. Such
        // entries are skipped so the combo shows no blank items.
        for(int i = 0; i < GetDefaultLocale_CJK.length; i++)
        {
            if (!GetDefaultLocale_CJK[i].trim().equals(""))
                CJKCombo.add(GetDefaultLocale_CJK[i]);
        }        
        
		for(int i = 0; i < GetDefaultLocale_CTL.length; i++)
		{
			if (!GetDefaultLocale_CTL[i].trim().equals(""))
				CTLCombo.add(GetDefaultLocale_CTL[i]);
		}
		
        // indexOf gives -1 when the configured default is not in the list, and SWT ignores
        // out-of-range select calls. getDiffPreference reads the item at the selected index of
        // both combos and skips a combo that has no selection.
        CJKCombo.select(CJKCombo.indexOf(options.DefaultLocale_CJK));
        // Combo and label state follow the plugin-store flags, matching the checkboxes set below.
        CJKCombo.setEnabled(options.CJKFont);
        label_2.setEnabled(options.CJKFont);
		CTLCombo.select(CTLCombo.indexOf(options.DefaultLocale_CTL));
		CTLCombo.setEnabled(options.CTLFont);
        label_3.setEnabled(options.CTLFont);
		
        // The current-document checkbox is only usable when the configuration reports DocEnable.
        button.setEnabled(options.DocEnable);
		
		butCJKSupport.setSelection(options.CJKFont);
		butCTLSupport.setSelection(options.CTLFont);

        return options;
	}
	
	/**
	 * Drops entries with empty names, pairs each remaining name with its Boolean Value, and
	 * selects the one equal to options.DefaultLocale ignoring case. For example,
	 * [("en-US",true),("",false),("fr-FR",false)] with default "EN-us" gives items
	 * {"en-US","fr-FR"}, flags {true,false} and selection 0. With no match, -1 is passed as the
	 * selection.
	 */
	private void setDefaultLocales(PropertyValue[] props)
	{
		int enableLocales = 0;
		int selectIndex = -1;
		String[] locale = new String[props.length];
		boolean[] stat = new boolean[props.length];
		
		for (int i = 0; i < props.length; i++)
		{
			if (!props[i].Name.equals(""))
			{
				locale[enableLocales] = props[i].Name;
				// Every entry with a non-empty name needs a Boolean Value, or the cast throws
				// ClassCastException.
				stat [enableLocales] = ((Boolean)(props[i].Value)).booleanValue();
				enableLocales++;
			}
		}
		
		// Arrays sized exactly to the non-empty count, so no null slots reach setItems.
		String[] tempLocal = new String[enableLocales];
		boolean[] tempStat = new boolean[enableLocales];
		
		for (int j = 0; j < enableLocales; j++)
		{
			tempLocal[j] = locale[j];
			tempStat [j] = stat[j];
			if (options.DefaultLocale.equalsIgnoreCase(tempLocal[j]))
				selectIndex = j;
		}
		
		westernCombo.setItems(tempLocal, tempStat);
		westernCombo.setSelection(selectIndex);
		// The western combo and its label are disabled together when the configuration reports the
		// Western font as not enabled.
		westernCombo.setEnabled(options.WesternFontEnable);
        label_1.setEnabled(options.WesternFontEnable);
	}
		
    public boolean performOk() {
        // getDiffPreference writes the store and changes the preference tree, so it runs only when
        // configuration loading succeeded. A null result means nothing is sent to the office
        // configuration.
        PropertyValue[] values = configurationRead ? getDiffPreference() : null;
        if (values != null) {                
            mConfigSettings.ApplyChanges(values);
        }
        return super.performOk();
    }

    /**
     * Update Asian support related preference nodes in Preferences View
     * @param isAsianChecked : true - add the asian related preference nodes; 
     *                         false - remove the asian related preference nodes.
     */
    private void updateAsianPreferenceNodes(boolean isAsianChecked) {
        // Moves the Asian-related nodes into or out of the preference tree. Removed nodes are
        // parked in static fields of SODCConfigSettings, so re-adding restores the same node
        // objects. When none are parked, a new PreferenceNode with only an id is added. Each add
        // checks findSubNode first, so repeated calls add no duplicates. The DocumentEditors node
        // must exist, because its result is dereferenced without a null check.
        PreferenceManager mgr = SuperODCPlugin.getInstance().getWorkbench().getPreferenceManager();
        if (mgr != null) {
            IPreferenceNode documentEditors = mgr.find("com.ibm.productivity.tools.core.preferences.documenteditors.DocumentEditors");
            IPreferenceNode languages = documentEditors.findSubNode("com.ibm.productivity.tools.core.preferences.languages.Languages");
            IPreferenceNode processEditors = documentEditors.findSubNode("com.ibm.productivity.tools.core.preferences.processeditors.ProcessEditors");
            
            if(isAsianChecked) {
                //add the nodes, reusing the ones saved in static variables if any.
                if (languages != null) {
                    if (null == languages.findSubNode("com.ibm.productivity.tools.core.preferences.languages.SearchEditor")) {
                        if (SODCConfigSettings.searchEditorNode != null)
                            languages.add(SODCConfigSettings.searchEditorNode);
                        else
                            languages.add(new PreferenceNode("com.ibm.productivity.tools.core.preferences.languages.SearchEditor"));
                    }
                    if (null == languages.findSubNode("com.ibm.productivity.tools.core.preferences.languages.LayoutEditor")) {
                        if (SODCConfigSettings.layoutEditorNode != null)
                            languages.add(SODCConfigSettings.layoutEditorNode);
                        else
                            languages.add(new PreferenceNode("com.ibm.productivity.tools.core.preferences.languages.LayoutEditor"));
                    }  
                }
                if (processEditors != null) {
                    if (null == processEditors.findSubNode("com.ibm.productivity.tools.core.preferences.processeditors.FontAsiaEditor")) {
                        if (SODCConfigSettings.fontAsiaEditorNode != null)
                            processEditors.add(SODCConfigSettings.fontAsiaEditorNode);
                        else
                            processEditors.add(new PreferenceNode("com.ibm.productivity.tools.core.preferences.processeditors.FontAsiaEditor"));
                    }
                }
            } else {
                //remove the nodes and save the nodes to static variables.
                if (languages != null) {
                    if (null != languages.findSubNode("com.ibm.productivity.tools.core.preferences.languages.SearchEditor")) {
                        SODCConfigSettings.searchEditorNode = languages.remove("com.ibm.productivity.tools.core.preferences.languages.SearchEditor");
                    }
                    if (null != languages.findSubNode("com.ibm.productivity.tools.core.preferences.languages.LayoutEditor")) {
                        SODCConfigSettings.layoutEditorNode = languages.remove("com.ibm.productivity.tools.core.preferences.languages.LayoutEditor");
                    }                    
                }
                if (processEditors != null) {
                    if (null != processEditors.findSubNode("com.ibm.productivity.tools.core.preferences.processeditors.FontAsiaEditor")) {
                        SODCConfigSettings.fontAsiaEditorNode = processEditors.remove("com.ibm.productivity.tools.core.preferences.processeditors.FontAsiaEditor");
                    }
                }
            }
        } 
    }

    /**
     * Update CTL support related preference nodes in Preferences View
     * @param isCTLChecked : true - add the ctl related preference nodes; 
     *                         false - remove the ctl related preference nodes.
     */
    private void updateCTLPreferenceNodes(boolean isCTLChecked) {
        // Same add and remove scheme as the Asian version, for the complex layout and CTL font
        // nodes parked in SODCConfigSettings.
        PreferenceManager mgr = SuperODCPlugin.getInstance().getWorkbench().getPreferenceManager();
        if (mgr != null) {
            IPreferenceNode documentEditors = mgr.find("com.ibm.productivity.tools.core.preferences.documenteditors.DocumentEditors");    
            IPreferenceNode languages = documentEditors.findSubNode("com.ibm.productivity.tools.core.preferences.languages.Languages");
            IPreferenceNode processEditors = documentEditors.findSubNode("com.ibm.productivity.tools.core.preferences.processeditors.ProcessEditors");

            if(isCTLChecked) {
                //add the nodes, reusing the ones saved in static variables if any.
                if (languages != null) {
                    if (null == languages.findSubNode("com.ibm.productivity.tools.core.preferences.languages.ComplexLayoutEditor")) {
                        if (SODCConfigSettings.complexLayoutEditorNode != null)
                            languages.add(SODCConfigSettings.complexLayoutEditorNode);
                        else
                            languages.add(new PreferenceNode("com.ibm.productivity.tools.core.preferences.languages.ComplexLayoutEditor"));
                    }    
                }
                if (processEditors != null) {
                    if (null == processEditors.findSubNode("com.ibm.productivity.tools.core.preferences.processeditors.FontCTLEditor")) {
                        if (SODCConfigSettings.fontCTLEditorNode != null)
                            processEditors.add(SODCConfigSettings.fontCTLEditorNode);
                        else
                            processEditors.add(new PreferenceNode("com.ibm.productivity.tools.core.preferences.processeditors.FontCTLEditor"));
                    }
                }
            } else {
                //remove the nodes and save the nodes to static variables.
                if (languages != null) {
                    if (null != languages.findSubNode("com.ibm.productivity.tools.core.preferences.languages.ComplexLayoutEditor")) {
                        SODCConfigSettings.complexLayoutEditorNode = languages.remove("com.ibm.productivity.tools.core.preferences.languages.ComplexLayoutEditor");
                    }            
                }
                if (processEditors != null) {
                    if (null != processEditors.findSubNode("com.ibm.productivity.tools.core.preferences.processeditors.FontCTLEditor")) {
                        SODCConfigSettings.fontCTLEditorNode = processEditors.remove("com.ibm.productivity.tools.core.preferences.processeditors.FontCTLEditor");
                    }
                }
            }
        }
    }
    
	/**
	 * Collects the changed settings and stores the local preferences.
     * 
	 * @return the changed values, or null if there are none
	 */
    private PropertyValue[] getDiffPreference() {
    	
        // The document-only flag is stored before any comparison. Its value is also always sent as
        // General/SimpleSelection, whether or not it changed.
        IPreferenceStore store = SuperODCPlugin.getInstance().getPreferenceStore();
        store.setValue("Languages_For_Document_Only", button.getSelection());                
            
        final ArrayList updateList = new ArrayList();
        
        PropertyValue cfValues = null; 

        PropertyValue value;
        value = new PropertyValue();
        value.Name = "General/SimpleSelection";
        value.Value = new Boolean(button.getSelection());
        updateList.add(value);
        
        // Locale Options
        
        if (westernCombo.getItems() != null) {
            // Compares the loaded default with the item at the current selection. The value sent
            // is the combo text, trimmed.
            if(!options.DefaultLocale.equals(westernCombo.getItem(westernCombo.getSelectionIndex()))) {
                cfValues = new PropertyValue();
                cfValues.Name = "General/DefaultLocale";
                cfValues.Value = westernCombo.getText().trim();
                updateList.add(cfValues);
            }
        }
        
        // The -1 guard skips a combo with no selection. The comparison uses the padded item and
        // padded default, but the trimmed text is sent: item "    ja-JP" goes out as "ja-JP".
        if(CJKCombo.getSelectionIndex() != -1 && !options.DefaultLocale_CJK.equals(CJKCombo.getItem(CJKCombo.getSelectionIndex())))
        {
            cfValues = new PropertyValue();
            cfValues.Name = "General/DefaultLocale_CJK";
            cfValues.Value = CJKCombo.getText().trim();
            updateList.add(cfValues);
        }
        
        if(CTLCombo.getSelectionIndex() != -1 && !options.DefaultLocale_CTL.equals(CTLCombo.getItem(CTLCombo.getSelectionIndex())))
        {
            cfValues = new PropertyValue();
            cfValues.Name = "General/DefaultLocale_CTL";
            cfValues.Value = CTLCombo.getText().trim();
            updateList.add(cfValues);
        }
        
        // A changed support flag is sent to the office configuration, saved in the plugin store,
        // and applied to the preference tree right away, before performOk calls ApplyChanges.
        // options is not updated here, so a later OK on the same page sends the flag again; the
        // node update checks for existing nodes.
        if(options.CJKFont != butCJKSupport.getSelection())
        {
            cfValues = new PropertyValue();
            cfValues.Name = "I18N/CJK/CJKFont";
            cfValues.Value = new Boolean(butCJKSupport.getSelection());
            updateList.add(cfValues);
            //this is used to add/remove the Asian nodes from eclipse preferences
            store.setValue("Asian_Language_Support", butCJKSupport.getSelection());
            updateAsianPreferenceNodes( butCJKSupport.getSelection());
        }
        
        // Same three-way update for the CTL flag and its preference nodes.
        if(options.CTLFont != butCTLSupport.getSelection())
        {
            cfValues = new PropertyValue();
            cfValues.Name = "I18N/CTL/CTLFont";
            cfValues.Value = new Boolean(butCTLSupport.getSelection());
            updateList.add(cfValues);
            //this is used to add/remove the CTL nodes from eclipse preferences
            store.setValue("CTL_Support", butCTLSupport.getSelection());
            updateCTLPreferenceNodes(butCTLSupport.getSelection());

        }
        
        if (updateList.size() == 0)
            return null;
        
        // toArray returns Object[]; arraycopy checks each element at run time, and every element
        // added above is a PropertyValue.
        PropertyValue[] values = new PropertyValue[updateList.size()];
        System.arraycopy(updateList.toArray(), 0, values, 0, values.length);      
        
        return values;
    }

	/**
	 * Resets only the widgets: Western combo enabled, CJK and CTL combos set to their first item
	 * and disabled, all checkboxes cleared. Nothing is saved here; the changes take effect on OK
	 * through getDiffPreference. select(0) does nothing on an empty combo.
	 */
	protected void performDefaults() {
		westernCombo.setEnabled(true);
        CJKCombo.select(0);
		CJKCombo.setEnabled(false);
        CTLCombo.select(0);
		CTLCombo.setEnabled(false);
        button.setSelection(false);
		butCJKSupport.setSelection(false);
		butCTLSupport.setSelection(false);
		
		super.performDefaults();
	}

	public void performHelp() {
		// Opens the workbench help system's general help, not a page-specific topic.
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}	
    /**
     * Plain value holder. DefaultLocale holds the raw Western name; DefaultLocale_CJK and
     * DefaultLocale_CTL carry the four-space prefix used by the combo items.
     */
    public static class Options {
        public String DefaultLocale, DefaultLocale_CJK, DefaultLocale_CTL;
        public boolean WesternFontEnable, CJKFont, CTLFont;
        public boolean SimpleSelection = false;
        public boolean DocEnable;
        public int SelectId;
    }
    
    /**
     * Gives each control a screen-reader name made of its section heading, one space and the
     * control's own label. The other listener methods leave the event result unchanged, so those
     * values come from the platform. The listeners read Messages each time a name is requested.
     */
    private void setAccessibleInfo() { 
        
        final String blankspace = new String(" ");
        
        access[0] = westernCombo.getAccessible();
        access[0].addAccessibleListener(
            new AccessibleListener() {
                public void getName(AccessibleEvent e) {
                    e.result = Messages.getString("LanguageEditor.Default") + blankspace
                    + Messages.getString("LanguageEditor.Western");
                    }
                
                public void getHelp(AccessibleEvent e) {
                    }
                
                public void getKeyboardShortcut(AccessibleEvent e) {
                }
                public void getDescription(AccessibleEvent e) {
                }
            } 
        );
        
        access[1] = CJKCombo.getAccessible();
        access[1].addAccessibleListener(
            new AccessibleListener() {
                public void getName(AccessibleEvent e) {
                    e.result = Messages.getString("LanguageEditor.Default") + blankspace
                    + Messages.getString("LanguageEditor.Asian");
                    }
                public void getHelp(AccessibleEvent e) {
                    }
                
                public void getKeyboardShortcut(AccessibleEvent e) {
                }
                public void getDescription(AccessibleEvent e) {
                }
            }
        );
        
        access[2] = CTLCombo.getAccessible();
        access[2].addAccessibleListener(
            new AccessibleListener() {
                public void getName(AccessibleEvent e) {
                    e.result = Messages.getString("LanguageEditor.Default") + blankspace
                    + Messages.getString("LanguageEditor.CTL");
                    }
                public void getHelp(AccessibleEvent e) {
                }
                
                public void getKeyboardShortcut(AccessibleEvent e) {
                }
                
                public void getDescription(AccessibleEvent e) {
                }
            }
        );
        
        access[3] = button.getAccessible();
        access[3].addAccessibleListener(
            new AccessibleListener() {
                public void getName(AccessibleEvent e) {
                    e.result = Messages.getString("LanguageEditor.Default") + blankspace
                    + Messages.getString("LanguageEditor.ForCurrentDoc");
                    }
                public void getHelp(AccessibleEvent e) {
                }
                
                public void getKeyboardShortcut(AccessibleEvent e) {
                }
                
                public void getDescription(AccessibleEvent e) {
                }
            }
        );
        
        // The Asian support checkbox is named after its own section heading rather than the
        // default-languages heading.
        access[4] = butCJKSupport.getAccessible();
        access[4].addAccessibleListener(
            new AccessibleListener() {
                public void getName(AccessibleEvent e) {
                    e.result = Messages.getString("LanguageEditor.AsianLanguageSupport") + blankspace 
                    + Messages.getString("LanguageEditor.AsianEnabled");
                    }
                public void getHelp(AccessibleEvent e) {
                }
                
                public void getKeyboardShortcut(AccessibleEvent e) {
                }
                
                public void getDescription(AccessibleEvent e) {
                }
            }
        );
        
        access[5] = butCTLSupport.getAccessible();
        access[5].addAccessibleListener(
            new AccessibleListener() {
                public void getName(AccessibleEvent e) {
                    e.result = Messages.getString("LanguageEditor.ComplexTextLayoutSupport") + blankspace 
                    + Messages.getString("LanguageEditor.ComplexTextLayoutEnabled");
                    }
                public void getHelp(AccessibleEvent e) {
                }
                
                public void getKeyboardShortcut(AccessibleEvent e) {
                }
                
                public void getDescription(AccessibleEvent e) {
                }
            }
        );
    }
}
