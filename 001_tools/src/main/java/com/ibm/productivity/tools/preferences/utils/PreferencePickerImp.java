/*
 * Offers an XPreferencePicker as a UNO component under one service name. The static
 * __getServiceFactory is the hook the UNO loader calls with an implementation name; when the name
 * matches this class, FactoryHelper builds a factory that creates instances. The XServiceInfo
 * methods report the class name and the single supported service.
 */
package com.ibm.productivity.tools.preferences.utils;

import com.sun.star.comp.loader.FactoryHelper;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lang.XSingleServiceFactory;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.registry.XRegistryKey;
import com.sun.star.ui.dialogs.XPreferencePicker;

public class PreferencePickerImp extends WeakBase 
	implements XPreferencePicker, XServiceInfo {

	private final static String m_ServiceName = "com.sun.star.ui.dialogs.PreferencePicker"; //$NON-NLS-1$

	
	public String getImplementationName() {
		// Uses the runtime class name, which is also the name that __getServiceFactory matches
		// against.
		return this.getClass().getName();
	}

	
	public String[] getSupportedServiceNames() {
		String[] services = new String[1];
		services[0] = m_ServiceName;
		return services;
	}

	
	/**
	 * An exact, case-sensitive comparison with the one service name.
	 */
	public boolean supportsService(String servicename) {
		if(m_ServiceName.equals(servicename))
			return true;
		
		return false;
	}
	
	public void openPreferencePage(String pageId) {
	}
	
	/**
	 * Maps only "WritingAidsEditor" to a preference node path built from the two prefixes; any
	 * other id yields null, and a null id throws because equals is called on it.
	 */
	private String mapPagePath(String pageId)
	{
		String nodePath = null;
		String rootPath = "com.ibm.productivity.tools.core.preferences.documenteditors.DocumentEditors/";//$NON-NLS-1$
		String langPath = "com.ibm.productivity.tools.core.preferences.languages.Languages/"; //$NON-NLS-1$
		if(pageId.equals("WritingAidsEditor")) { //$NON-NLS-1$
			nodePath = rootPath + langPath + "com.ibm.productivity.tools.core.preferences.languages.WritingAidsEditor";//$NON-NLS-1$
		}
		return nodePath;
	}

	public static XSingleServiceFactory __getServiceFactory(String implName,
			XMultiServiceFactory multiFactory, XRegistryKey regKey) {
		XSingleServiceFactory xSingleServiceFactory = null;
		// Any other implementation name leaves the result null, so no factory is offered for it.
		if (implName.equals(PreferencePickerImp.class.getName())) {
			xSingleServiceFactory = FactoryHelper.getServiceFactory(
					PreferencePickerImp.class,
					m_ServiceName, multiFactory, regKey);
		}
		return xSingleServiceFactory;
	}	
}
