/*
 * Sends configuration changes to the office process as UNO dispatch commands, and keeps the
 * Eclipse preference defaults and document editor pages in line with stored settings. Every
 * dispatch goes through GetNotifyingDispatcher, which caches one XNotifyingDispatch per work frame
 * in static fields that all instances share. sendConfigMsg fires a command without waiting,
 * sendConfigMsgWithFeedback waits briefly for its result, and ApplyChanges wraps them for
 * configuration paths. Static helpers set defaults, add or remove language and font editor pages
 * from the Asian and CTL flags, and forward regional locale changes from another plug-in.
 */
package com.ibm.productivity.tools.core.preferences.documenteditors;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.SODCServiceConnection;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.internal.core.util.XSODCDispatchResultListener;
import com.ibm.productivity.tools.core.preferences.utils.SodcProperties;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.DispatchResultEvent;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XNotifyingDispatch;
import com.sun.star.lang.EventObject;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.URL;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.ui.PlatformUI;

public class SODCConfigSettings {
	
	private static final ILogger logger = LoggerAdvisor.getLogger(SODCConfigSettings.class);
		
	/**
	 * Holds the result of the last feedback dispatch. It is null when no result arrives.
	 */
	PropertyValue properties[] = null;
	
	/**
	 * Set by the dispatch listener when a result arrives; sendConfigMsgWithFeedback resets it
	 * before each dispatch and checks it afterwards to skip waiting when the result already came
	 * back during the dispatch call itself.
	 */
	private boolean isValueReturned = false;
	
	/**
	 * Command URL that ApplyChanges(PropertyValue[]) sends to; each PropertyValue carries a
	 * configuration path as Name and the new value as Value.
	 */
	private final String aApplyChangesUrl = "SODCConfig:ColorTable.ApplyChanges()"; //$NON-NLS-1$
	
	/**
	 * Configuration node paths used as PropertyValue names when values are sent through
	 * ApplyChanges, as TestApplyChanges does with aMemorySteps.
	 */
	private final String aIsSupportATTools = "Accessibility/IsSupportATTools"; //$NON-NLS-1$
	private final String aIsSelectionInReadonly = "Accessibility/IsSelectionInReadonly";//$NON-NLS-1$
	private final String IsAllowAnimatedGraphics = "Accessibility/IsAllowAnimatedGraphics";//$NON-NLS-1$
	private final String aIsAllowAnimatedText = "Accessibility/IsAllowAnimatedText";//$NON-NLS-1$
	private final String aIsHelpTipsDisappear = "Accessibility/IsHelpTipsDisappear";//$NON-NLS-1$
	private final String aHelpTipSeconds = "Accessibility/HelpTipSeconds";//$NON-NLS-1$
	
	private final String aHelpAgentEnabled = "General/HelpAgent/Enabled";//$NON-NLS-1$
	private final String aHelpAgentTimeout = "General/HelpAgent/Timeout";//$NON-NLS-1$
	
	private final String aMemorySteps = "Memory/Steps";//$NON-NLS-1$
	
	private final String aTotalCacheSize = "Memory/GraphicManager/TotalCacheSize";//$NON-NLS-1$
	private final String aObjectCacheSize = "Memory/GraphicManager/ObjectCacheSize";//$NON-NLS-1$
	private final String aObjectReleaseTime = "Memory/GraphicManager/ObjectReleaseTime";//$NON-NLS-1$
	private final String aOLE_Objects = "Memory/OLE_Objects";//$NON-NLS-1$
	
	private final String aDocColor = "Appearance/DocColor";//$NON-NLS-1$

	
	private static Map dispatchMap = new HashMap();

	private SodcProperties propertyRead = null;
	
	/**
	 * Hold the editor page nodes that updatePreferenceNodes last removed when Asian or CTL support
	 * was off; each is overwritten on the next removal of that page and stays null until one
	 * happens.
	 */
	public static IPreferenceNode searchEditorNode;
	public static IPreferenceNode layoutEditorNode;
	public static IPreferenceNode fontAsiaEditorNode;
	public static IPreferenceNode complexLayoutEditorNode;
	public static IPreferenceNode fontCTLEditorNode;

	/**
	 * Static cache shared by all instances: the frame the dispatcher was last queried for, and the
	 * dispatcher that query gave, which is null if the frame offered no notifying dispatch.
	 */
	static XFrame xFrame = null;
	static XNotifyingDispatch xNotifyingDispatcher = null;
	
	public SODCConfigSettings(){
	}


	/**
	 * Returns the notifying dispatcher for the current work frame. It queries the frame's dispatch
	 * provider for .uno:SodcDispatcher only when the frame differs by reference from the cached
	 * one, and otherwise returns the cached value. Synchronized so concurrent calls on the same
	 * instance don't query and overwrite the cache at once.
	 */
	public synchronized XNotifyingDispatch GetNotifyingDispatcher()	{

		XDispatchProvider xProvider = null;
		XDispatch xDispatcher = null;
		
		XFrame workFrame = getWorkFrame();

		// re-query the dispatcher only when the work frame has changed
		if (xFrame != workFrame) {			
			xFrame = workFrame;
			xProvider = (XDispatchProvider) UnoRuntime.queryInterface(XDispatchProvider.class, xFrame);
			// A frame without an XDispatchProvider yields null, and callers treat null as nothing
			// to send.
			if (xProvider == null) return null;			
			URL url[] = new URL[1];
			url[0] = new URL();
			url[0].Complete=".uno:SodcDispatcher"; //$NON-NLS-1$
			
			// An empty target name and zero search flags ask the frame itself for the dispatch, as
			// the UNO XDispatchProvider contract defines.
			xDispatcher = xProvider.queryDispatch( url[0], "", 0 ); 	//$NON-NLS-1$

			// queryInterface gives null when the dispatch doesn't support notifications, and that
			// null is then cached for this frame.
			xNotifyingDispatcher = (XNotifyingDispatch) UnoRuntime.queryInterface(XNotifyingDispatch.class, xDispatcher);

		}
		
		return xNotifyingDispatcher;
		
	}
		
		
	/**
	 * Fire-and-forget dispatch of cmd with properties: no result is awaited, a missing dispatcher
	 * makes it return silently, and any exception is printed rather than thrown.
	 */
	public void sendConfigMsg(String cmd, PropertyValue[] properties) {

		URL url[] = new URL[1];
		url[0] = new URL();
		url[0].Complete=cmd;
		
		// Obtain the dispatcher for the current work frame
		XNotifyingDispatch xNotifyingDispatcher = null;
		try {
			xNotifyingDispatcher = GetNotifyingDispatcher();
			
			if (xNotifyingDispatcher == null) return;
		
			xNotifyingDispatcher.dispatch(url[0], properties);																					
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	/**
	 * Dispatches the command and waits up to one second for the result.
	 * @param cmd String the command URL
	 * @param args PropertyValue[] the command arguments
	 * @return the values returned by the dispatch, or null
	 */
	public PropertyValue[] sendConfigMsgWithFeedback(String cmd, PropertyValue[] args) {
	
		URL url[] = new URL[1];
		url[0] = new URL();
		url[0].Complete=cmd;

		try {
			// Both are reset before dispatching so that a result or flag left from an earlier call
			// can't be returned for this one.
			isValueReturned = false;
			properties = null;
			XNotifyingDispatch xNotifyingDispatcher = GetNotifyingDispatcher();
			if (xNotifyingDispatcher == null) return properties;
			// The listener stores the result, sets the flag, then notifies under the dispatcher's
			// monitor, the same object the caller waits on below.
			xNotifyingDispatcher.dispatchWithNotification(url[0], args, new XSODCDispatchResultListener() {
				// Random identifier created once per listener instance and exposed through getOid.
				final String Oid=java.util.UUID.randomUUID().toString();
				
				public void dispatchFinished(DispatchResultEvent dispatchresultevent)
				{
					properties = (PropertyValue[])dispatchresultevent.Result;
					
					isValueReturned = true;
					
					synchronized(xNotifyingDispatcher)
					{
						xNotifyingDispatcher.notify();
					}
				}
				
				public void disposing(EventObject eventobject)
				{
				}
				public String getOid() {
					return Oid;
				}
			});
								
			// If the office answered inside dispatchWithNotification, notify has already run
			// before any wait, so waiting would only use up the full timeout; the result is
			// returned at once instead.
			if(isValueReturned)
			{
				return properties;
			}else{
				// Otherwise the caller waits on the same monitor. For example, a result after 200
				// ms wakes this thread at about that time, while no result within 1000 ms leaves
				// properties null.
				synchronized(xNotifyingDispatcher)
				{
					try {
						// Waits at most 1000 ms. On timeout the method returns null.
						xNotifyingDispatcher.wait(1000);
					} catch (InterruptedException e) {
						if(logger.isTraceEventEnabled()){
							logger.traceEvent(this, "sendConfigMsgWithFeedback", "InterruptedException", e);
						}
					}
				}
			}
		} catch (Exception e){
			// Exceptions are only traced, so the caller gets the current properties value, which
			// stays null unless the listener has already stored a result.
			if(logger.isTraceEventEnabled()){
				logger.traceEvent(this, "sendConfigMsgWithFeedback", "Exception", e);
			}
		}
		return properties;
	}
	
	/**
	 * Sends the given path/value pairs to aApplyChangesUrl on the fire-and-forget path, so
	 * failures are not reported to the caller.
	 */
	public void ApplyChanges(PropertyValue[] properties){
		sendConfigMsg(aApplyChangesUrl,properties);
	}
	
	/**
	 * Sends one Memory/Steps value; for example, testInt 20 produces a single PropertyValue named
	 * Memory/Steps with a Long value of 20.
	 */
	public void TestApplyChanges(long testInt){
		PropertyValue[] prop = new PropertyValue[1];
		String confPath=aMemorySteps;	
		prop[0] = new PropertyValue();
		prop[0].Name = confPath;
		prop[0].Value = new Long(testInt);
		
		ApplyChanges(prop);		

	}
		
		
	/**
	 * Gets the work frame.
	 * 
	 * @return Returns a XFrame
	 */
    public static XFrame getWorkFrame()
    {
    	return SODCServiceConnection.getWorkFrame();
    }
    
	protected static void checkRemoveEditorPreferencePages() {
		 PlatformUI.getWorkbench().getPreferenceManager();
	}
	
	/**
	 * This will update the editor preference pages based on user selection in
	 * the preference store
	 * if editor is to be removed, the page will be removed from the preference pages menu
	 */
	private static void updatePreferenceNodes(){

		// Both flags default to false in setDefaultPreferences, so the Asian and CTL pages are
		// removed unless the user enabled them.
		IPreferenceStore store = SuperODCPlugin.getInstance().getPreferenceStore();
		boolean isAsianSupport = store
				.getBoolean("Asian_Language_Support"); //$NON-NLS-1$
		boolean isCTLSupport = store.getBoolean("CTL_Support"); //$NON-NLS-1$
		
		PreferenceManager preman = PlatformUI.getWorkbench().getPreferenceManager();
		if (preman != null) {
			try {
				// Get nodes for "document editors" page
				IPreferenceNode preferDocEditors = preman.find("com.ibm.productivity.tools.core.preferences.documenteditors.DocumentEditors"); //$NON-NLS-1$
				// If the DocumentEditors node is missing, preferDocEditors is null and this call
				// throws; the catch below prints the trace, and no page is changed.
				IPreferenceNode preferLanguages = preferDocEditors
						.findSubNode("com.ibm.productivity.tools.core.preferences.languages.Languages"); //$NON-NLS-1$
				IPreferenceNode preferProcessEditors = preferDocEditors
						.findSubNode("com.ibm.productivity.tools.core.preferences.processeditors.ProcessEditors"); //$NON-NLS-1$
				
				// Each add is guarded by findSubNode, so repeated calls never add a page twice.
				// Each remove runs only when the page exists, and the removed node is kept in a
				// static field.
				if (isAsianSupport) {
					if (preferLanguages != null) {
						if (null == preferLanguages
								.findSubNode("com.ibm.productivity.tools.core.preferences.languages.SearchEditor")) { //$NON-NLS-1$
							preferLanguages.add(new PreferenceNode(
									"com.ibm.productivity.tools.core.preferences.languages.SearchEditor")); //$NON-NLS-1$
						}
						if (null == preferLanguages
								.findSubNode("com.ibm.productivity.tools.core.preferences.languages.LayoutEditor")) { //$NON-NLS-1$
							preferLanguages.add(new PreferenceNode(
									"com.ibm.productivity.tools.core.preferences.languages.LayoutEditor")); //$NON-NLS-1$
						}
					}
				
					if (preferProcessEditors != null) {
						if (null == preferProcessEditors
								.findSubNode("com.ibm.productivity.tools.core.preferences.processeditors.FontAsiaEditor")) { //$NON-NLS-1$
							preferProcessEditors.add(new PreferenceNode(
									"com.ibm.productivity.tools.core.preferences.processeditors.FontAsiaEditor")); //$NON-NLS-1$
						}
					}
				}else{
					if (preferLanguages != null) {
						if (null != preferLanguages
								.findSubNode("com.ibm.productivity.tools.core.preferences.languages.SearchEditor")) { //$NON-NLS-1$
							searchEditorNode = preferLanguages
									.remove("com.ibm.productivity.tools.core.preferences.languages.SearchEditor"); //$NON-NLS-1$
						}
						if (null != preferLanguages
								.findSubNode("com.ibm.productivity.tools.core.preferences.languages.LayoutEditor")) { //$NON-NLS-1$
							layoutEditorNode = preferLanguages
									.remove("com.ibm.productivity.tools.core.preferences.languages.LayoutEditor"); //$NON-NLS-1$
						}
					}
				
					if (preferProcessEditors != null) {
						if (null != preferProcessEditors
								.findSubNode("com.ibm.productivity.tools.core.preferences.processeditors.FontAsiaEditor")) { //$NON-NLS-1$
							fontAsiaEditorNode = preferProcessEditors
									.remove("com.ibm.productivity.tools.core.preferences.processeditors.FontAsiaEditor"); //$NON-NLS-1$
						}
					}
				}
				// CTL pages are handled independently of the Asian ones, so the two flags take
				// effect in any combination.
				if (isCTLSupport) {
					if (preferLanguages != null) {
						if (null == preferLanguages
								.findSubNode("com.ibm.productivity.tools.core.preferences.languages.ComplexLayoutEditor")) { //$NON-NLS-1$
							preferLanguages
									.add(new PreferenceNode(
											"com.ibm.productivity.tools.core.preferences.languages.ComplexLayoutEditor")); //$NON-NLS-1$
						}				
					}
				
					if (preferProcessEditors != null) {
						if (null == preferProcessEditors
								.findSubNode("com.ibm.productivity.tools.core.preferences.processeditors.FontCTLEditor")) { //$NON-NLS-1$
							preferProcessEditors.add(new PreferenceNode(
									"com.ibm.productivity.tools.core.preferences.processeditors.FontCTLEditor")); //$NON-NLS-1$
						}
					}
				}else{
					if (preferLanguages != null) {
						if (null != preferLanguages
								.findSubNode("com.ibm.productivity.tools.core.preferences.languages.ComplexLayoutEditor")) { //$NON-NLS-1$
							complexLayoutEditorNode = preferLanguages
									.remove("com.ibm.productivity.tools.core.preferences.languages.ComplexLayoutEditor"); //$NON-NLS-1$
						}				
					}
				
					if (preferProcessEditors != null) {
						if (null != preferProcessEditors
								.findSubNode("com.ibm.productivity.tools.core.preferences.processeditors.FontCTLEditor")) { //$NON-NLS-1$
							fontCTLEditorNode = preferProcessEditors
									.remove("com.ibm.productivity.tools.core.preferences.processeditors.FontCTLEditor"); //$NON-NLS-1$
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Initialize all preferences to their default settings.
	 */
	public static void setDefaultPreferences(IPreferenceStore store){
		
		// Help agent
        store.setDefault("Help_Agent_Activate", false); //$NON-NLS-1$
        // Some numeric settings, such as the help duration of 30, get string defaults, while
        // option choices get int defaults.
        store.setDefault("Help_Agent_Duration", "30"); //$NON-NLS-1$ //$NON-NLS-2$
        
        // Accessibility
        store.setDefault("Accessibility_Support_Tools", true); //$NON-NLS-1$
        store.setDefault("Accessibility_Selection_Readonly", false); //$NON-NLS-1$
        store.setDefault("Accessibility_Animated_Graphics", true); //$NON-NLS-1$
        store.setDefault("Accessibility_Animated_Text", true); //$NON-NLS-1$
        store.setDefault("Accessibility_HelpTips_Disappear", true); //$NON-NLS-1$
        store.setDefault("Accessibility_HelpTips_Seconds", "4"); //$NON-NLS-1$ //$NON-NLS-2$
        
        // View
		store.setDefault("View_Preview", true); //$NON-NLS-1$
		store.setDefault("View_Display", true); //$NON-NLS-1$
		store.setDefault("View_Single_Line", false); //$NON-NLS-1$
		store.setDefault("View_Mouse_Posion", 2); //$NON-NLS-1$
		store.setDefault("View_Mouse_MiddleButton", 1); //$NON-NLS-1$
       
		// Memory
		store.setDefault("Memory_Undo_Steps", "20"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("Memory_Totle_CacheSize", "9"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("Memory_Max_Obj", "2.4"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("Memory_Obj_Release", "00:10"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("Memory_MaxOle_Obj", "20"); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Print warnings
		store.setDefault("Print_Warning_PaperSize", false); //$NON-NLS-1$
		store.setDefault("Print_Warning_PaperOrientation", false); //$NON-NLS-1$
		store.setDefault("Print_Warning_Transparency", true); //$NON-NLS-1$
		
		// Printer options
		store.setDefault("Print_Option_Printer_ReduceBitmaps", false); //$NON-NLS-1$
		store.setDefault("Print_Option_Printer_ReduceGradients", false); //$NON-NLS-1$
		store.setDefault("Print_Option_Printer_ReduceTransparency", false); //$NON-NLS-1$
		store.setDefault("Print_Option_Printer_ReducedBitmapIncludesTransparency", true); //$NON-NLS-1$
		store.setDefault("Print_Option_Printer_ConvertToGreyscales", false); //$NON-NLS-1$
		store.setDefault("Print_Option_Printer_ReducedBitmapMode", 1); //$NON-NLS-1$
		store.setDefault("Print_Option_Printer_ReducedTransparencyMode", 0); //$NON-NLS-1$
		store.setDefault("Print_Option_Printer_ReducedGradientMode", 0); //$NON-NLS-1$
		store.setDefault("Print_Option_Printer_ReducedGradientStepCount", "64"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("Print_Option_Printer_ReducedBitmapResolution", 3); //$NON-NLS-1$
		
		
		// Security scripting
		store.setDefault("Security_Scripting_Confirmation", true); //$NON-NLS-1$
		store.setDefault("Security_Scripting_Warning", false); //$NON-NLS-1$
		store.setDefault("Security_Add", false); //$NON-NLS-1$
		store.setDefault("Security_Delete", false); //$NON-NLS-1$
		store.setDefault("Security_NewPath", ""); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("Security_Scripting_OfficeBasic", 0); //$NON-NLS-1$
       
		// Secure URLs
		store.setDefault("Security_Scripting_SecureURL", "????????????"); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Security level
		store.setDefault("Security_Level", 1); //$NON-NLS-1$
		
		// External applications
		store.setDefault("ExternalApps_ftp", ""); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("ExternalApps_https", ""); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("ExternalApps_http", ""); //$NON-NLS-1$ //$NON-NLS-2$
						
		
		// Colors
		store.setDefault("Color_init_index", 0); //$NON-NLS-1$
		store.setDefault("Color_model", 0); //$NON-NLS-1$
		
		// Preload and regional settings
		store.setDefault("Enable_preload", 0); //$NON-NLS-1$
		store.setDefault("Regional_change", "nochange"); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Preference: OO_Loaded
		store.setDefault("OO_Loaded", false); //$NON-NLS-1$
		
		// Preference: change languages indicator
		store.setDefault("Languages_For_Document_Only", false); //$NON-NLS-1$
		
		// Appearance colors
		for (int idx = 0; idx < SuperODCPreference.APPEARANCE.length; idx++) {			
			// APPEARANCE and defaultColors are read in parallel by index, so defaultColors needs
			// at least as many entries as APPEARANCE.
			store.setDefault(SuperODCPreference.APPEARANCE[idx], SuperODCPreference.defaultColors[idx]);
		}
				
		// These two flags decide which editor pages updatePreferenceNodes keeps.
		store.setDefault("Asian_Language_Support", false); //$NON-NLS-1$
		store.setDefault("CTL_Support", false); //$NON-NLS-1$
	}

	/**
	 * Returns preloadEnableOption
	 */
	public static int getSODCPreloadEnableOption(){
		IPreferenceStore store = SuperODCPlugin.getInstance().getPreferenceStore();
		// Returns 0 unless the user has changed the setting, since 0 is the default set in
		// setDefaultPreferences.
		return store.getInt("Enable_preload"); //$NON-NLS-1$
	}

	public static void addRegionalSettingChangeListener(
			final IPreferenceStore store) {
		// Looks up the plug-in by id; when it isn't present, no listener is registered and
		// regional locale changes are not forwarded.
		Plugin common = Platform
				.getPlugin("com.ibm.ew.pim.client.common.src"); //$NON-NLS-1$

		if (common != null) {

			common.getPluginPreferences().addPropertyChangeListener(new Preferences.IPropertyChangeListener() {	

				public void propertyChange(Preferences.PropertyChangeEvent event) {
					
					// Only the ibm-regionalLocale key, matched ignoring case, is handled; other
					// property changes are ignored.
					if (event.getProperty().equalsIgnoreCase("ibm-regionalLocale")) { //$NON-NLS-1$

						// Apply the new regional locale when connected, otherwise remember it
						String newRegionalLocale = (String) event.getNewValue();
						// When connected to the office, the environment is prepared and the locale
						// is sent at once as RegionalSettings/LocaleEx through a new instance.
						// Otherwise it is kept in Regional_change, replacing the default value
						// nochange.
						if (SODCServiceConnection.isConnected()) {
							SuperODCControl.prepareEnvironment();
							if (logger.isTraceEventEnabled()) {
								logger.traceEvent(this,"propertyChange", "propertyChange in commonPlugin");	//$NON-NLS-1$ //$NON-NLS-2$
							}
							if (logger.isTraceEventEnabled()) {
								logger.traceEvent(this,"propertyChange", "ibm-regionalLocale=="+newRegionalLocale);	//$NON-NLS-1$ //$NON-NLS-2$
							}
							String confRegionalLocaleName="RegionalSettings/LocaleEx"; //$NON-NLS-1$
							SODCConfigSettings config = new SODCConfigSettings();
							PropertyValue[] pvprop = new PropertyValue[1];
							PropertyValue pv = new PropertyValue();
							pv.Name = confRegionalLocaleName;
							pv.Value = newRegionalLocale;
							pvprop[0] = pv;
							config.ApplyChanges(pvprop);
						} else {
							store.setValue("Regional_change", //$NON-NLS-1$
									newRegionalLocale);
						}
						
					}
					
				}
	          
				
			});
			
		}

	}
	
	public static void initialize(IPreferenceStore store){
		// Rebuilds the Asian and CTL editor pages from the plug-in's own preference store.
		updatePreferenceNodes();						
	}
			
	/**
	 * Only instances built with this constructor have a reader; on instances from the no-argument
	 * constructor propertyRead is null, so the reading methods below throw a NullPointerException.
	 */
	public SODCConfigSettings(String filepath) throws com.sun.star.uno.Exception {
		propertyRead = new SodcProperties(filepath);
	}
	
	public Object getPropertyValue(String name) throws com.sun.star.uno.Exception {		
		return propertyRead.getPropertyValue(name);
	}
	
	/**
	 * Releases the reader created by the file path constructor.
	 */
	public void disposeSodcReader() {
		propertyRead.dispose();
	}
	
	/**
	 * Works like ApplyChanges(PropertyValue[]) but sends to the command URL given in conf.
	 */
	public void ApplyChanges(String conf, PropertyValue[] properties) {
		sendConfigMsg(conf, properties);
	}
	
	
	public Object[] getSubNodeList(String confPath) throws com.sun.star.uno.Exception {		
		return propertyRead.getSubNodeList(confPath);
	}
	
	public Object getSubPropertyValue(Object node,String name) throws com.sun.star.uno.Exception {		
		return propertyRead.getSubPropertyValue(node,name);
	}


}
