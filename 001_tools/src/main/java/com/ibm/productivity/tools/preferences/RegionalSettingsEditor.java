/*
 * Builds a preference page with a read-only locale combo and, in a Symphony product with enough UI
 * language resource bundles installed, a UI language combo. createContents first calls
 * readDefaultConfiguration, which fills the locale list from the office configuration and the
 * language list from the language table, the installed bundles and rcpinstall.properties.
 * initControls then builds the combos from those fields. performOk compares the selections with
 * the indexes recorded at build time, sends a changed locale through the configuration settings
 * object, writes a changed UI language to rcpinstall.properties and the preference store, and asks
 * for a restart.
 */
package com.ibm.productivity.tools.preferences;

import com.ibm.icu.util.ULocale;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.core.service.ConfigurationService;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.common.ProductHelper;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XHierarchicalPropertySet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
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
import org.osgi.framework.Bundle;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Implements the Regional Settings View.
 * 
 */


public class RegionalSettingsEditor extends BasePreferencePage implements IWorkbenchPreferencePage {


	private static final String DEFAULT_LOCALE_SETTING_COMMAND = "SODCConfig::GetDefaultLocaleSetting";	//$NON-NLS-1$
	private static final String LOCALE_PROPERTY = "RegionalSettings/Locale";	//$NON-NLS-1$
	/**
	 * Static, so every page instance shares one settings object for both the locale query and
	 * ApplyChanges.
	 */
	private static SODCConfigSettings mConfigSettings = new SODCConfigSettings();
	private Combo localeCombo;
	private Combo UILangCombo;
	private String[] localeSettings;
	private String selectedSetting = null;
        /**
         * Flat list of pairs: index 2i holds a locale ID from LanguageType and 2i+1 its display
         * name, so combo item i matches entries 2i and 2i+1. Pair 0 is the default entry.
         */
        private ArrayList comboItemList;
	private int locale = -1;
	/**
	 * Selection index of the UI language combo as built or last applied; -1 means no item matched.
	 */
	private int UILangIndex = -1;
	private boolean isMulLang = false;
	/**
	 * Set when the configured UI language is in the table but has no installed bundle; that
	 * language is then appended as the last pair.
	 */
	private boolean isShowUninstallLang = false;
	private String curUILanguage = "";
	/**
	 * Column 0 is the locale ID written to rcpinstall.properties and column 1 the suffix of the
	 * resource bundle name probed for it. Row 0 is the default entry and is skipped when probing.
	 */
	private String[][] LanguageType = { 	{"default", "default"},
										{"ar_EG", "ar"},
										{"ca_ES","ca"},
										{"zh_CN","zh"},
										{"zh_TW","zh_tw"},
										{"cs_CZ","cs"},
										{"da_DK","da"},
										{"nl_NL","nl"},
										{"en_US","en"},
										{"fi_FI","fi"},	
										{"fr_FR","fr"},
										{"de_DE","de"},
										{"el_GR","el"},
										{"he_IL","iw"},
										{"hu_HU","hu"},
										{"it_IT","it"},	
										{"ja_JP","ja"},
										{"ko_KR","ko"},
										{"nb_NO","no"},
										{"pl_PL","pl"},	
										{"pt_PT","pt"},
										{"pt_BR","pt_br"},
										{"ru_RU","ru"},
										{"sk_SK","sk"},
										{"sl_SI","sl"},	
										{"es_ES","es"},
										{"sv_SE","sv"},
										{"th_TH","th"},
										{"tr_TR","tr"}								
									};	
									
	/**
	 * Set by getPreferenceStore; performOk writes through it, so init must have run before any
	 * apply.
	 */
	private IPreferenceStore pStore;
	/** UNO hierarchical property set */
	private XHierarchicalPropertySet xHierarchicalProperties;

	/** Root node. UNO property name/value pairs */
	private Object xViewRoot;
	
	private static final String UI_LANGUAGE_SETTING = "UILanguageSetting";
	private static final String RCP_LOCALE_KEY = "com.ibm.rcp.core.locale";
	
    	private static final String CLASS_NAME    = RegionalSettingsEditor.class.getName();
	private static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.standalone");	    	    

	public RegionalSettingsEditor() {
		super();
	}

 	/**
	 * Initializes controls and returns the control
	 * @param parent The parent system composite
	 * @return The control that was created
	 */
	protected Control createContents(Composite parent) {

		// If the configuration query fails, the locale combo is left empty. comboItemList then
		// stays null and isMulLang stays false, so no UI language combo is built.
		try {
			readDefaultConfiguration();
		} catch (java.lang.Exception ex) {
			ex.printStackTrace();
			localeSettings = new String[0];
		}

		return initControls(parent);
		
	}

	/**
	 * Initialises controls
	 * @param parent The parent system composite 
	 * @return The control that was created
	 */
	private Control initControls(Composite parent) {
		// table composite	
		Composite entryTable = new Composite(parent, SWT.NONE);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		entryTable.setLayoutData(data);
		GridLayout layout = new GridLayout();
		layout.numColumns = 4;
		entryTable.setLayout(layout);
		Label label = new Label(entryTable, SWT.NONE);
		label.setText(Messages.getString("RegionalSettingsEditor.Locale")); //$NON-NLS-1$
		data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data.horizontalSpan = 1;
		label.setLayoutData(data);
		localeCombo = new Combo(entryTable, SWT.SINGLE | SWT.READ_ONLY);
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 3;
		localeCombo.setLayoutData(data);
		// Stays -1 when no setting was marked current, and select(-1) then leaves the combo
		// without a selection.
		int selectedIndex = -1;
		for (int i = 0; i < localeSettings.length; i++) {
			localeCombo.add(localeSettings[i]);
			if (localeSettings[i].equals(selectedSetting)) {
				selectedIndex = i;
			}
		}
		localeCombo.select(selectedIndex);
		// isMulLang needs more than four list entries, that is at least three pairs: the default
		// plus two installed languages, or one installed language plus an uninstalled configured
		// one.
		if (isMulLang  && ProductHelper.isSymphonyProduct()) {
			Label UILangLabel = new Label(entryTable, SWT.NONE);
			UILangLabel.setText(Messages.getString("RegionalSettingsEditor.UILang")); //$NON-NLS-1$
			UILangCombo = new Combo(entryTable, SWT.SINGLE | SWT.READ_ONLY);
			data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			data.horizontalSpan = 3;
			UILangCombo.setLayoutData(data);
			
			// Walks the pairs; the last pair whose ID matches the configured language, ignoring
			// case, sets UILangIndex, which keeps its previous value if none matches.
			for (int i = 0; i < comboItemList.size()/2; i++) {
				String curComboListLang = comboItemList.get(i*2).toString();
				String curLangString = comboItemList.get(i*2+1).toString();
				UILangCombo.add(curLangString);
				if (curComboListLang.equalsIgnoreCase(curUILanguage)) {
					UILangIndex = i;
				}		
			}			
			// Overrides the match: an empty configured language selects the default entry, and an
			// uninstalled one selects the appended last pair, for example index 4 when the list
			// has ten entries.
			if (curUILanguage.equalsIgnoreCase(""))
				UILangIndex = 0;
			else if (isShowUninstallLang)
				UILangIndex = comboItemList.size()/2 - 1;
			UILangCombo.select(UILangIndex);
		}	
		parent.pack();
		shouldApplyToDocuments();
		return entryTable;

	}
	
	public void init(IWorkbench arg0) {
		this.setDescription(Messages.getString("RegionalSettingsEditor.DialogDescription"));
		IPreferenceStore iPreferenceStore = this.getPreferenceStore();
		this.setPreferenceStore(iPreferenceStore);
	}
	public boolean performOk() {	
		// locale is not assigned anywhere in this class, so the locale is sent whenever the combo
		// has a selection. With no selection both sides are -1 and nothing is sent.
		if (locale != localeCombo.getSelectionIndex()) {
			PropertyValue[] propertyValues = new PropertyValue[1];
			PropertyValue propertyValue = new PropertyValue();
			propertyValue.Name = LOCALE_PROPERTY;
			propertyValue.Value = localeCombo.getItem(localeCombo.getSelectionIndex());			
			propertyValues[0] = propertyValue;			
			mConfigSettings.ApplyChanges(propertyValues);
		}		
		// the UI language combo only exists for Symphony products
		if (isMulLang && UILangCombo != null && UILangIndex != UILangCombo.getSelectionIndex()) {
			// Turns the chosen pair ID into the value for rcpinstall.properties. The default entry
			// becomes an empty string and nb_NO is written as no_NO, reversing the mapping made
			// when reading.
			String newValue = null;
			if (ProductHelper.isSymphonyProduct()) {
				String UILangSettings = null;
				if (comboItemList != null) {
					UILangSettings = comboItemList.get(UILangCombo.getSelectionIndex()*2).toString();
					if (UILangSettings != null) {
						if (UILangSettings.equalsIgnoreCase("default"))
							newValue = "";
						else {
							newValue = UILangSettings;	
							if (newValue.equalsIgnoreCase("nb_NO"))
								newValue = "no_NO";	
						}	
					}					
				}
				// When the list gives no value, the locale reported by the configuration service
				// is used instead; the tracker is opened only for this lookup and closed
				// afterwards.
				if (newValue == null) {
					ServiceTracker tracker = new ServiceTracker(SEditorPlugin.getDefault().getBundleContext(), ConfigurationService.class.getName(), null);
					tracker.open();
					ConfigurationService configuration = (ConfigurationService) tracker.getService();
					if (configuration != null)
						newValue = configuration.getLocale();
					tracker.close();
				}	
				boolean isWrited = false;			
				if (newValue != null) {			
					// The whole properties file is loaded and written back with only the locale
					// key replaced, so other keys survive. A missing or unreadable file makes the
					// load throw; then nothing is written and no restart message appears.
					String configDirPath = Platform.getConfigurationLocation().getURL().getPath();
					String rcpinstallPath = configDirPath + "rcpinstall.properties";	
					String writeLocaleMethod = "write to rcpinstall ";
					try {
						File rcpinstallFile = new File(rcpinstallPath);
						FileInputStream fis =  new FileInputStream(rcpinstallFile);
						Properties prop = new Properties();
						 prop.load(fis);
						 fis.close();
						 FileOutputStream fos = new FileOutputStream(rcpinstallFile);
						 prop.setProperty(RCP_LOCALE_KEY, newValue);
						 prop.store(fos, "");
						 fos.close();
						 pStore.setValue(UI_LANGUAGE_SETTING, newValue);
						 isWrited = true;
						 curUILanguage = newValue;
					} catch (Exception ex) {
                                                logger.logp(Level.WARNING, CLASS_NAME, writeLocaleMethod, "unable to write into rcpinstall.properties", ex);
                                                ex.printStackTrace();	
                                        }						
				}
				// After an apply, the uninstalled language entry is dropped from the combo and
				// from comboItemList. listIndex is the display-name slot and is removed before the
				// ID, so the ID's index stays valid: UILangIndex 3 gives listIndex 7, then 6 is
				// removed.
				if (isShowUninstallLang) {
					UILangCombo.remove(UILangIndex);
					isShowUninstallLang = false;
					int listIndex = (UILangIndex + 1) * 2 - 1;
					comboItemList.remove(listIndex);
					comboItemList.remove(listIndex - 1);
				}	
				// Records the current selection as the new baseline, so a second OK without
				// changes does not rewrite the file.
				UILangIndex = UILangCombo.getSelectionIndex();	
				if (isWrited)
					MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("MessageBox.Title"), Messages.getString( "RegionalSettingsEditor.Restart")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return super.performOk();
	}

	
	
	/**
	 * Each returned property names one locale setting, and an Integer value of 1 marks the current
	 * one; if several are marked, the last wins. A non-Integer value throws ClassCastException,
	 * which createContents catches.
	 */
	protected void  readDefaultConfiguration() throws com.sun.star.uno.Exception
	{
		PropertyValue[] props = mConfigSettings.sendConfigMsgWithFeedback(DEFAULT_LOCALE_SETTING_COMMAND, new PropertyValue[0]);
		localeSettings = new String[props.length];
		for (int i = 0; i < props.length; i++) {
			localeSettings[i] = props[i].Name;
			if (((Integer)props[i].Value).intValue() == 1) {
				selectedSetting = localeSettings[i];
			}
		}

		String configDirPath = Platform.getConfigurationLocation().getURL().getPath();
		String rcpinstallPath = configDirPath + "rcpinstall.properties";
		try {
			File rcpinstallFile = new File(rcpinstallPath);
			FileInputStream fis =  new FileInputStream(rcpinstallFile);
			Properties prop = new Properties();
			prop.load(fis);
			curUILanguage = prop.getProperty(RCP_LOCALE_KEY);
			fis.close();
		}
		catch (Exception ex)
		{	ex.printStackTrace(); }
		
		// A file without the locale key yields null, which is treated like the default entry.
		if (curUILanguage == null)
			curUILanguage = "";
		// The table lists Norwegian as nb_NO, so a stored no_NO is mapped to it for matching.
		if (curUILanguage.equalsIgnoreCase("no_NO"))
			curUILanguage = "nb_NO";
		
		boolean isFound = false;		
		String pluginName = "";
		comboItemList = new ArrayList();
		comboItemList.add(LanguageType[0][0]);
		comboItemList.add(Messages.getString("UILanguage.DEFAULT"));
		
		for (int i = 1; i < LanguageType.length; i++) {
			// Bundle names join the platform OS name and the table suffix, for example
			// com.ibm.productivity.tools.base.res.win32.de for German on Windows. Only languages
			// whose bundle is present are offered.
			pluginName = "com.ibm.productivity.tools.base.res." + Platform.getOS() + ".";
			pluginName += LanguageType[i][1];
			Bundle pBundle = Platform.getBundle(pluginName);
			if (pBundle != null) {	
				String curLangID = LanguageType[i][0];
				comboItemList.add(curLangID);	
				String localeLangString = GetDisplayLangName(curLangID);
				comboItemList.add(localeLangString);	
				if (!curUILanguage.equalsIgnoreCase("")) {					
					if (curUILanguage.equalsIgnoreCase(curLangID)) 
						isFound = true;									
				}				
			}
		}
		// the configured UI language has no installed resource bundle
		if (!curUILanguage.equalsIgnoreCase("") && !isFound) {
			// A configured language that is not in the table adds nothing and leaves
			// isShowUninstallLang false, so the combo later selects index -1.
			for (int i = 1; i < LanguageType.length; i++) {
				if (curUILanguage.equalsIgnoreCase(LanguageType[i][0])) {
					comboItemList.add(LanguageType[i][0]);							
					String localeLangString = GetDisplayLangName(LanguageType[i][0]);
					comboItemList.add(localeLangString);
					isShowUninstallLang = true;					
					break;
				}	
			}
		}
		if (comboItemList.size() > 4)
			isMulLang = true;		
	}
	
	protected void performDefaults() {
		SuperODCPlugin.getInstance().getPreferenceStore();

		super.performDefaults();
	}

	public void performHelp(){
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}	

	/**
	 * Also caches the store in pStore, which performOk writes through; init calls this before any
	 * apply.
	 */
	public IPreferenceStore getPreferenceStore(){
		pStore = SuperODCPlugin.getDefault().getPreferenceStore();
		return (pStore);
	}	
	
	/**
	 * Names each language in its own language, so de_DE gives the German word for German. The two
	 * Chinese IDs are named by script, Simplified or Traditional. Both Portuguese IDs get the full
	 * name with country so they differ, and nb_NO is named through no_NO.
	 */
	public String GetDisplayLangName(String localeID) {
		String displayLangName = "";		
		ULocale ul = new ULocale(localeID);
		if (!localeID.equalsIgnoreCase("zh_CN") && !localeID.equalsIgnoreCase("zh_TW") ) {
			if (localeID.equalsIgnoreCase("pt_PT") || localeID.equalsIgnoreCase("pt_BR") ) {
				displayLangName = ul.getDisplayName(ul);				
			} else {
				if (localeID.equalsIgnoreCase("nb_NO")) {
					ULocale ulNo = new ULocale("no_NO");	
					displayLangName = ulNo.getDisplayLanguage(ulNo);
				} else
					displayLangName = ul.getDisplayLanguage(ul);	
			}
		} else {
			if (localeID.equalsIgnoreCase("zh_CN")) {
				ULocale ulZHS = ULocale.SIMPLIFIED_CHINESE;
				displayLangName = ulZHS.getDisplayScript(ulZHS);				
			} else {
				ULocale ulZHT = ULocale.TRADITIONAL_CHINESE;
				displayLangName = ulZHT.getDisplayScript(ulZHT);				
			}				
		}
		return displayLangName;
	}
}
