/*
 * Builds a preference page for choosing the default Western, Asian (CJK) and complex text layout
 * (CTL) locales, plus switches for Asian and CTL support and for applying the choice to the
 * current document only. initControl lays out every widget in a two-column grid inside a scrolled
 * composite and then calls readConfiguration. readConfiguration fills the widgets from
 * SODCConfigSettings queries and the plugin preference store, and records what it read in the
 * shared static Options object. On OK, getDiffPreference compares the widgets with Options and
 * builds PropertyValue entries, updating the preference store and activities along the way.
 * performOk then applies those entries and notifies the bar status manager, so the widgets must
 * exist before readConfiguration runs and Options must be filled before any diff is taken.
 */
package com.ibm.productivity.tools.preferences.languages;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.util.BarStatusManager;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.preferences.BasePreferencePage;
import com.ibm.productivity.tools.preferences.utils.LanguageComposite;
import com.ibm.productivity.tools.standalone.common.ActivityController;
import com.ibm.productivity.tools.standalone.common.SEditorUtil;
import com.sun.star.beans.PropertyValue;

import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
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

public class LanguageEditor
	extends BasePreferencePage implements IWorkbenchPreferencePage{

   
    /**
     * Static, so every instance of the page shares one Options; each readConfiguration overwrites
     * its fields, and getDiffPreference treats them as the baseline that marks a value as changed.
     */
    private static Options options = null;
    static {
    	options = new Options();
    }
    /**
     * Western locale names from the last query, in the order the configuration returned them, with
     * empty names still in place.
     */
    private static String[] GetDefaultLocale;
    /**
     * Each CJK name carries a four-blank prefix so it equals the prefixed
     * options.DefaultLocale_CJK when the combo looks it up; the CTL array below uses the same
     * prefix.
     */
    private static String[] GetDefaultLocale_CJK;    
    private static String[] GetDefaultLocale_CTL;
    
    /**
     * Recreated by every readConfiguration; performOk uses it only when configurationRead is true,
     * so it has been assigned by then.
     */
    private static SODCConfigSettings mConfigSettings = null; 
    
    /**
     * Indent in pixels for the rows under each section heading.
     */
    private final int indent = 16;
    private LanguageComposite westernCombo;
    private Label label_1;
    private Label label_2;
    private Label label_3;
    private Combo CJKCombo;
    private Combo CTLCombo;
    private Button button;
    private Button butCJKSupport;
    private Button butCTLSupport;
    private String[] fonts;
    /**
     * Six slots, filled by setAccessibleInfo in this order: Western, CJK, CTL, document checkbox,
     * CJK support, CTL support.
     */
    private Accessible[] access ;
    /**
     * Set only after readConfiguration returns without a UNO exception; performOk skips the diff
     * until then, because Options and the combos may still be unfilled.
     */
    private boolean configurationRead = false;

    /**
     * Snapshot of the values read from the configuration and the preference store, used as the
     * baseline when OK is pressed.
     */
    public static class Options {
		 public String DefaultLocale;
		 public String DefaultLocale_CJK;        
		 public String DefaultLocale_CTL; 
		 public boolean WesternFontEnable;
		 public boolean CJKFont;
         public boolean CTLFont;
         public boolean SimpleSelection = false;
         public boolean DocEnable;
         public int SelectId;
    }
    /**
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		setDescription(Messages.getString("LanguageEditor.Description")); //$NON-NLS-1$
	}

	/**
	 * @see com.ibm.productivity.tools.preferences.BasePreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite container) {
		return initControl(container);
	}
    
	/**
	 * Creates the widgets top to bottom: the first grid column holds labels and the second holds
	 * controls, while headings span both. The configuration is read last because it fills the
	 * combos created here; if it throws, the stack trace is printed and the page is shown with
	 * whatever state the widgets reached.
	 */
	private Control initControl(Composite parent) {
        access = new Accessible[6];
		ScrolledComposite  scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL
	            | SWT.V_SCROLL );
        // Both expansions make the content fill the viewport; setMinSize further down sets the
        // size below which scrollbars appear.
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);
        
        Composite container = new Composite(scrolledComposite, SWT.NONE);
        
        scrolledComposite.setContent(container);
        
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.grabExcessHorizontalSpace = true;
        container.setLayoutData(data);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		container.setLayout(layout);
		
				
		Composite group1 = new Composite(container,SWT.NONE);
		GridData groupdata1 = new GridData(800);
		groupdata1.grabExcessHorizontalSpace = true;
		// Spanning both columns lets the heading and its separator line take the full row.
		groupdata1.horizontalSpan=2;
		groupdata1.horizontalIndent=-3;
		group1.setLayoutData(groupdata1);
		GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.numColumns = 2;
		group1.setLayout(gridLayout_2);
		// Adds a heading label and a separator as the two cells of group1.
		new FixedTextLine(group1,Messages.getString("LanguageEditor.Default")); //$NON-NLS-1$
	       //Layout WesternFont
	    label_1 = new Label(container, SWT.NONE);
		label_1.setText(Messages.getString("LanguageEditor.Western")); //$NON-NLS-1$
		GridData data1 = new GridData();
		data1.horizontalIndent = indent;
		label_1.setLayoutData(data1);
		this.westernCombo = new LanguageComposite(container,SWT.NONE);
		
		
		
		GridData gridData_1 = new GridData();
		gridData_1.widthHint = 240;
		westernCombo.setLayoutData(gridData_1);
		
		// Builds the keyboard shortcut from the character after the first "&" in the localized
		// label, e.g. "&Western:" gives "Alt+W" and the accessible text "Western:". With no "&",
		// indexOf returns -1, so the first character is used.
		String controlStr = label_1.getText();
		String strShCkey = "Alt+" ; //$NON-NLS-1$
		strShCkey = strShCkey+controlStr.charAt(controlStr.indexOf("&")+1); //$NON-NLS-1$
		controlStr = controlStr.replaceFirst("&",""); //$NON-NLS-1$
		westernCombo.setAccessibleInfo(controlStr,strShCkey);
		// Forward Tab skips disabled combos: it goes to the CJK combo if Asian support is checked,
		// else to the CTL combo if CTL is checked, else to the document checkbox. Only a stateMask
		// of exactly SHIFT takes the backward branch.
		westernCombo.addTabKeyListener(new Listener(){

			public void handleEvent(Event e) {
				if (e.keyCode == SWT.TAB) {
					if (e.stateMask == SWT.SHIFT) {
						westernCombo.traverse(SWT.TRAVERSE_TAB_PREVIOUS);
					}
					else if (butCJKSupport.getSelection()){
						CJKCombo.forceFocus();
					}
					else if (butCTLSupport.getSelection()) {
						CTLCombo.forceFocus();	
					}
					else {
						button.forceFocus();
					}
				}				
			}
			
		});
		
		label_2 = new Label(container, SWT.NONE);
		
		GridData data2 = new GridData();
		data2.horizontalIndent = indent;
		label_2.setLayoutData(data2);
		label_2.setText(Messages.getString("LanguageEditor.Asian")); //$NON-NLS-1$
		// At this point Options still holds values from an earlier read (false for a fresh
		// Options); readConfiguration resets the enabled state after filling the combo.
		label_2.setEnabled(options.CJKFont);
		// Read-only, so the user can pick only entries that readConfiguration added.
		CJKCombo = new Combo(container, SWT.READ_ONLY);
		
		
		GridData gridData_2 = new GridData();
		gridData_2.widthHint = 230;
		CJKCombo.setLayoutData(gridData_2);
		
		label_3 = new Label(container, SWT.NONE);
		label_3.setText(Messages.getString("LanguageEditor.CTL")); //$NON-NLS-1$
		GridData data3 = new GridData();
		data3.horizontalIndent = indent;
		label_3.setLayoutData(data3);
		label_3.setEnabled(options.CTLFont);
		CTLCombo = new Combo(container, SWT.READ_ONLY);
		
		GridData gridData_3 = new GridData();
		gridData_3.widthHint = 230;
		CTLCombo.setLayoutData(gridData_3);
		
		// An empty label fills the first column so the checkbox sits in the second column, under
		// the combos.
		new Label(container, SWT.NONE);		
		button = new Button(container,SWT.CHECK);
		GridData gridData_4 = new GridData();
		button.setLayoutData(gridData_4);
		button.setText(Messages.getString("LanguageEditor.ForCurrentDoc")); //$NON-NLS-1$
		
        
        // This checkbox state comes from the plugin preference store, not the office
        // configuration; getDiffPreference writes it back there.
        IPreferenceStore store = SuperODCPlugin.getInstance().getPreferenceStore();
        boolean value = store.getBoolean(
                "Languages_For_Document_Only"); //$NON-NLS-1$
        button.setSelection(value);
           
		
		Composite group2 = new Composite(container,SWT.NONE);
		GridData groupdata2 = new GridData(800);
		groupdata2.grabExcessHorizontalSpace = true;
		groupdata2.horizontalSpan=2;
		groupdata2.horizontalIndent=-3;
		group2.setLayoutData(groupdata2);
		GridLayout gridLayout_3 = new GridLayout();
		gridLayout_3.numColumns = 2;
		group2.setLayout(gridLayout_3);
		new FixedTextLine(group2,Messages.getString("LanguageEditor.AsianLanguageSupport")); //$NON-NLS-1$
		
		butCJKSupport = new Button(container,SWT.CHECK);
		GridData data4 = new GridData();
		data4.horizontalIndent = indent;data4.horizontalSpan=2;
		butCJKSupport.setLayoutData(data4);
		butCJKSupport.setText(Messages.getString("LanguageEditor.AsianEnabled")); //$NON-NLS-1$
		
		
		// The combo and its label are enabled or disabled at once, but nothing is stored until OK.
		butCJKSupport.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent e) {
				CJKCombo.setEnabled(butCJKSupport.getSelection());
				label_2.setEnabled(butCJKSupport.getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				
				
			}
			
			
		});
		
		Composite group3 = new Composite(container,SWT.NONE);
		GridData groupdata3 = new GridData(800);
		groupdata3.grabExcessHorizontalSpace = true;
		groupdata3.horizontalSpan=2;
		groupdata3.horizontalIndent=-3;
		group3.setLayoutData(groupdata3);
		GridLayout gridLayout_4 = new GridLayout();
		gridLayout_4.numColumns = 2;
		group3.setLayout(gridLayout_4);
		new FixedTextLine(group3,Messages.getString("LanguageEditor.ComplexTextLayoutSupport")); //$NON-NLS-1$
		
		butCTLSupport = new Button(container,SWT.CHECK);
		GridData data5 = new GridData();
		data5.horizontalIndent = indent;data5.horizontalSpan=2;
		butCTLSupport.setLayoutData(data5);
		butCTLSupport.setText(Messages.getString("LanguageEditor.ComplexTextLayoutEnabled")); //$NON-NLS-1$
		butCTLSupport.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent e) {
				CTLCombo.setEnabled(butCTLSupport.getSelection());
				label_3.setEnabled(butCTLSupport.getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				
				
			}
			
			
		});
		// Must run after all six controls exist, since it attaches listeners to their accessibles.
		setAccessibleInfo();
	    // Measured after every child is created, so the scrollbars appear whenever the viewport is
	    // smaller than the full layout.
	    scrolledComposite.setMinSize(container.computeSize(SWT.DEFAULT,
	                SWT.DEFAULT));
		shouldApplyToDocuments();
		Options aData = null;    
	    try {
			aData = readConfiguration();
			// Reached only when readConfiguration completed.
			configurationRead = true;
		} catch (com.sun.star.uno.Exception e1) {
			e1.printStackTrace();
		} 	
		return scrolledComposite;
	}
	
	
	/**
	 * Sends four queries, where each PropertyValue Name is a locale name. DefaultLocaleAll must
	 * return at least five entries in order: the Western, CJK and CTL defaults, then the
	 * Western-enabled flag and the document flag as Boolean values. Fewer entries throw an index
	 * exception, and a null flag fails on unboxing.
	 */
	protected Options readConfiguration() throws com.sun.star.uno.Exception {
		mConfigSettings = new SODCConfigSettings("/org.openoffice.Office.Common"); //$NON-NLS-1$
		
        IPreferenceStore store = SuperODCPlugin.getInstance().getPreferenceStore();
        // Both support flags come from the plugin preference store, not from the configuration.
        options.CJKFont = store.getBoolean(
                "Asian_Language_Support"); //$NON-NLS-1$
        options.CTLFont = store.getBoolean(
                "CTL_Support"); //$NON-NLS-1$
		
		PropertyValue[] propertyValueWestern = mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::GetDefaultLocale()",new PropertyValue[] {});
		GetDefaultLocale = new String[propertyValueWestern.length];
		for (int i = 0 ; i< propertyValueWestern.length; i++)
		    GetDefaultLocale[i] = propertyValueWestern[i].Name;
		
		PropertyValue[] propertyValue = mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::GetDefaultLocale_CJK()",new PropertyValue[] {});
		GetDefaultLocale_CJK = new String[propertyValue.length];
		for (int i = 0 ; i< propertyValue.length; i++)
			GetDefaultLocale_CJK[i] = "    " + propertyValue[i].Name; //add 4 leading blanks

		PropertyValue[] propertyValueCTL = mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::GetDefaultLocale_CTL()",new PropertyValue[] {});
		GetDefaultLocale_CTL = new String[propertyValueCTL.length];
		for (int i = 0 ; i< propertyValueCTL.length; i++)
		    GetDefaultLocale_CTL[i] = "    " + propertyValueCTL[i].Name; //add 4 leading blanks
		
		PropertyValue[] propertyValue1 = mConfigSettings.sendConfigMsgWithFeedback("SODCConfig::DefaultLocaleAll",new PropertyValue[] {});
		options.DefaultLocale = propertyValue1[0].Name;
		// The same four-blank prefix as the CJK and CTL lists, so string equality in indexOf and
		// in getDiffPreference matches list items.
		options.DefaultLocale_CJK = "    " + propertyValue1[1].Name; //add 4 leading blanks
		options.DefaultLocale_CTL = "    " + propertyValue1[2].Name; //add 4 leading blanks
		options.WesternFontEnable = (Boolean) propertyValue1[3].Value;
		options.DocEnable = (Boolean) propertyValue1[4].Value;
		// Packs the non-empty names at the front, e.g. ["A","","B"] gives fonts ["A","B",null]
		// with nCount ending at 1.
		int nCount = -1;
		fonts = new String[GetDefaultLocale.length];
		for (int i = 0 ; i< GetDefaultLocale.length; i++)
			if (!GetDefaultLocale[i].equals(""))  //$NON-NLS-1$
				fonts[++nCount] = GetDefaultLocale[i];	
		
		// The Western widget is filled separately because each entry also carries a checked flag.
		setDefaultLocales(propertyValueWestern);
		
		for (int i = 0 ; i < GetDefaultLocale_CJK.length; i++)
			if (!GetDefaultLocale_CJK[i].trim().equals(""))  //$NON-NLS-1$
				CJKCombo.add(GetDefaultLocale_CJK[i]);
		
		for (int i = 0 ; i < GetDefaultLocale_CTL.length; i++)
			if (!GetDefaultLocale_CTL[i].trim().equals(""))  //$NON-NLS-1$
				CTLCombo.add(GetDefaultLocale_CTL[i]);
		// If the default is not in the list, indexOf gives -1, which SWT's select ignores, leaving
		// no selection; getDiffPreference then skips this combo.
		CJKCombo.select(CJKCombo.indexOf(options.DefaultLocale_CJK));
		CJKCombo.setEnabled(options.CJKFont);
		label_2.setEnabled(options.CJKFont);
		CTLCombo.select(CTLCombo.indexOf(options.DefaultLocale_CTL));
		CTLCombo.setEnabled(options.CTLFont);
		label_3.setEnabled(options.CTLFont);
		butCJKSupport.setSelection(options.CJKFont);
		butCTLSupport.setSelection(options.CTLFont);
		return options;

	}

	/**
	 * Creates a heading label and a horizontal separator as two cells of the parent grid; the
	 * object keeps no reference to either and is used only for that effect.
	 */
	class FixedTextLine {    
        public FixedTextLine(Composite parent,String title){
			Label textLabel = new Label(parent,SWT.NONE);
			textLabel.setText(title);
			GridData data2 = new GridData(32);
			data2.horizontalIndent = 0;
			textLabel.setLayoutData(data2);
			Label line = new Label(parent,SWT.SEPARATOR|SWT.HORIZONTAL);
			GridData gd2 = new GridData(772);
			line.setLayoutData(gd2);

		}
	}

	/**
	 * Runs two passes: the first compacts non-empty names with their Boolean Value flags, and the
	 * second copies them into arrays of exact size and finds the entry equal to
	 * options.DefaultLocale, ignoring case. For example, names ["English","","German"] with
	 * default "german" give ["English","German"] and selectIndex 1; with no match the index stays
	 * -1.
	 */
	private void setDefaultLocales(PropertyValue[] propertyValue) {
		int totalNumber = 0;
		int selectIndex = -1;
		String[] languages = new String[propertyValue.length];
		boolean[] checked = new boolean[propertyValue.length];
	
		for (int i = 0; i < propertyValue.length; i++) {
			if (!propertyValue[i].Name.equals("")) {//$NON-NLS-1$
				languages[totalNumber] = propertyValue[i].Name;
				checked[totalNumber] = (Boolean) propertyValue[i].Value;
				totalNumber++;
			}
		}
		String[] fonts = new String[totalNumber];
		boolean[] bChecked = new boolean[totalNumber];
		for (int i= 0; i< totalNumber; i++) {
			fonts[i] = languages[i];
			bChecked[i] = checked[i];
			if (options.DefaultLocale.equalsIgnoreCase(fonts[i]))
				selectIndex = i;
		}		
		westernCombo.setItems(fonts, bChecked);
		westernCombo.setSelection(selectIndex);
		// The enabled state follows the Western-enabled flag from the configuration, not a
		// checkbox on this page.
		westernCombo.setEnabled(options.WesternFontEnable);
		label_1.setEnabled(options.WesternFontEnable);		
	}
	
	/**
	 * The diff runs only after a successful read, and changes are applied only when the diff
	 * returns entries. The language-change notification is sent whether or not anything was
	 * applied.
	 */
	public boolean performOk() {
		PropertyValue[] pPropertyValues = configurationRead ? getDiffPreference() : null;
        if (pPropertyValues != null) {
            mConfigSettings.ApplyChanges(pPropertyValues);
        }
        SuperODCControl control = BarStatusManager.getSuperODCControl();
        if (control != null) {
            control.getBarStatusManager().languageChangeNotify();
        }
        return super.performOk();
	}
	
	/**
	 * Enabling or disabling this activity controls the Asian preference nodes; update() makes the
	 * change take effect.
	 */
	private void updateAsianPreferenceNodes(boolean bAsianEnable) {
	    if(bAsianEnable)
	        ActivityController.INSTANCE.enable("com.ibm.productivity.tools.preferences.asian.activity"); //$NON-NLS-1$
	    else
	        ActivityController.INSTANCE.disable("com.ibm.productivity.tools.preferences.asian.activity"); //$NON-NLS-1$
	    ActivityController.INSTANCE.update();
	}
	
	private void updateCTLPreferenceNodes(boolean bCTLEnable) {
	    if(bCTLEnable)
	        ActivityController.INSTANCE.enable("com.ibm.productivity.tools.preferences.ctl.activity"); //$NON-NLS-1$
	    else
	        ActivityController.INSTANCE.disable("com.ibm.productivity.tools.preferences.ctl.activity"); //$NON-NLS-1$
	    ActivityController.INSTANCE.update();
	}
	
	/**
	 * Besides building the list, this writes the preference store and toggles activities. The
	 * entries are ordered as SimpleSelection first, then the Western, CJK and CTL locales when
	 * changed, then the CJK and CTL support flags when changed.
	 */
	private PropertyValue[] getDiffPreference() {
	    
	    IPreferenceStore store = SuperODCPlugin.getInstance().getPreferenceStore();
	    // Always persist the language preference.
	    store.setValue("Languages_For_Document_Only", button.getSelection()); //$NON-NLS-1$
	    
		ArrayList list =new ArrayList();
		PropertyValue pPropertyValue = null;
		pPropertyValue = new PropertyValue();				
		// Carries the same checkbox value that was just stored as Languages_For_Document_Only.
		pPropertyValue.Name = "General/SimpleSelection"; //$NON-NLS-1$
		pPropertyValue.Value =  new Boolean(button.getSelection());
		list.add(pPropertyValue); 
				
		
		
		// The stored default is compared with the selected item, but the value sent is the trimmed
		// text. For example, a selected "    Japanese" against a baseline of "    Chinese" sends
		// "Japanese" without the blanks.
		if ((westernCombo.getItems() != null)&&
				(!options.DefaultLocale.equals(westernCombo.getItem(westernCombo.getSelectionIndex())))) {	
			pPropertyValue = new PropertyValue();			
			pPropertyValue.Name = "General/DefaultLocale"; //$NON-NLS-1$
			pPropertyValue.Value =  westernCombo.getText().trim();
			list.add(pPropertyValue);
		}
		if ((CJKCombo.getSelectionIndex() != -1)&&
				(!options.DefaultLocale_CJK.equals(CJKCombo.getItem(CJKCombo.getSelectionIndex())))) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = "General/DefaultLocale_CJK"; //$NON-NLS-1$
			pPropertyValue.Value = CJKCombo.getText().trim();
			list.add(pPropertyValue);
		}
		if ((CTLCombo.getSelectionIndex() != -1)&&
				(!options.DefaultLocale_CTL.equals(CTLCombo.getItem(CTLCombo.getSelectionIndex())))) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = "General/DefaultLocale_CTL"; //$NON-NLS-1$
			pPropertyValue.Value = CTLCombo.getText().trim();
			list.add(pPropertyValue);
		}
		// A changed support flag updates three things: the configuration entry, the store key that
		// readConfiguration reads back, and the Asian activity.
		if (options.CJKFont != butCJKSupport.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = "I18N/CJK/CJKFont"; //$NON-NLS-1$
			pPropertyValue.Value = new Boolean(butCJKSupport.getSelection());
			list.add(pPropertyValue);
			store.setValue(
	                "Asian_Language_Support", //$NON-NLS-1$
	                butCJKSupport.getSelection());
			updateAsianPreferenceNodes(butCJKSupport.getSelection());
		}
		if (options.CTLFont != butCTLSupport.getSelection()) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = "I18N/CTL/CTLFont"; //$NON-NLS-1$
			pPropertyValue.Value = new Boolean(butCTLSupport.getSelection());
			list.add(pPropertyValue);
			store.setValue(
	                "CTL_Support", //$NON-NLS-1$
	                butCTLSupport.getSelection());
			updateCTLPreferenceNodes(butCTLSupport.getSelection());
		}
		// Null tells performOk that there is nothing to apply.
		if (list.size() == 0)
			return null;
		
		PropertyValue[] pPropertyValues = new PropertyValue[list.size()];		
	    // Copies the untyped list into the typed array that ApplyChanges takes.
	    System.arraycopy(list.toArray(),0,pPropertyValues,0,pPropertyValues.length);
		return pPropertyValues;
	}
	
	/**
	 * Resets only the widgets, and nothing is stored until OK. The CJK and CTL combos go to their
	 * first entry, and the CTL support default follows SEditorUtil.isBiDi(). The Western combo is
	 * enabled but keeps its selection.
	 */
	protected void performDefaults() {
		westernCombo.setEnabled(true);
		CJKCombo.select(0);
		CJKCombo.setEnabled(false);
		button.setSelection(false);
		butCJKSupport.setSelection(false);
		boolean isbidi = SEditorUtil.isBiDi();
		butCTLSupport.setSelection(isbidi);
		CTLCombo.select(0);
		CTLCombo.setEnabled(isbidi);
		super.performDefaults();
	}
	public void performHelp( ) {
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}
	/**
	 * Each accessible name joins the section heading and the control label with one blank, e.g.
	 * "Default" + " " + "Western". The messages are looked up again on every request.
	 */
	private void setAccessibleInfo() {
		String blankspace = new String(" "); //$NON-NLS-1$
		access[0] = westernCombo.getAccessible();
		access[0].addAccessibleListener(new AccessibleAdapter()
		{		
			public void getName(AccessibleEvent event) {
				event.result = Messages.getString("LanguageEditor.Default") +blankspace+//$NON-NLS-1$ 
				               Messages.getString("LanguageEditor.Western");//$NON-NLS-1$
			}			 
		});		
		access[1] = CJKCombo.getAccessible();
		access[1].addAccessibleListener(new AccessibleAdapter()
		{		
			public void getName(AccessibleEvent event) {
				event.result = Messages.getString("LanguageEditor.Default") +blankspace+//$NON-NLS-1$ 
				               Messages.getString("LanguageEditor.Asian");//$NON-NLS-1$
			}			 
		});
		access[2] = CTLCombo.getAccessible();
		access[2].addAccessibleListener(new AccessibleAdapter()
		{		
			public void getName(AccessibleEvent event) {
				event.result = Messages.getString("LanguageEditor.Default") +blankspace+//$NON-NLS-1$ 
				               Messages.getString("LanguageEditor.CTL");//$NON-NLS-1$				
			}			 
		});
		access[3] = button.getAccessible();
		access[3].addAccessibleListener(new AccessibleAdapter()
		{		
			public void getName(AccessibleEvent event) {
				event.result = Messages.getString("LanguageEditor.Default") +blankspace+//$NON-NLS-1$ 
				               Messages.getString("LanguageEditor.ForCurrentDoc");//$NON-NLS-1$				
			}			 
		});
		access[4] = butCJKSupport.getAccessible();
		access[4].addAccessibleListener(new AccessibleAdapter()
		{		
			public void getName(AccessibleEvent event) {
				event.result = Messages.getString("LanguageEditor.AsianLanguageSupport") +blankspace+//$NON-NLS-1$ 
				               Messages.getString("LanguageEditor.AsianEnabled");//$NON-NLS-1$				
			}			 
		});
		access[5] = butCTLSupport.getAccessible();
		access[5].addAccessibleListener(new AccessibleAdapter()
		{		
			public void getName(AccessibleEvent event) {
				event.result = Messages.getString("LanguageEditor.ComplexTextLayoutSupport") +blankspace+//$NON-NLS-1$ 
				               Messages.getString("LanguageEditor.ComplexTextLayoutEnabled");//$NON-NLS-1$				
			}			 
		});
	}
	

}
