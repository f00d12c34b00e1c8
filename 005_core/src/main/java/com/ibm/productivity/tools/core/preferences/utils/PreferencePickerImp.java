package com.ibm.productivity.tools.core.preferences.utils;

import com.sun.star.comp.loader.FactoryHelper;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lang.XSingleServiceFactory;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.registry.XRegistryKey;
import com.sun.star.ui.dialogs.XPreferencePicker;

/**
 * UNO component offering the PreferencePicker service; opening a page does nothing.
 */
public class PreferencePickerImp extends WeakBase implements XPreferencePicker, XServiceInfo {
    /**
     * Service name to be instantiated from the service manager.
     */
    private static final String m_ServiceName = "com.sun.star.ui.dialogs.PreferencePicker";

    /**
     * To check if a service is supported.
     */
    public boolean supportsService(String sService) {
        // Return true if and only if the service name specified
        // the service manager is your service name.
        if (m_ServiceName.equals(sService)) {
            return true;
        }
        // Return false in all other cases.
        return false;
    }

    /**
     * To get the name of the implementation.
     */
    public String getImplementationName() {
        // The implementation name is the class name.
        return this.getClass().getName();
    }

    /**
     * To get all service names supported by the implementation.
     */
    public String[] getSupportedServiceNames() {
        // Exactly one service name, the same one supportsService accepts.
        String[] s = new String[1];
        s[0] = m_ServiceName;
        return s;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sun.star.ui.dialogs.XPreferencePicker#openPreferencePage
     * ()
     */
    public void openPreferencePage(String subPageId) {
        // NO-OP
    }

    /**
     * Maps a page id to the path of the matching preference page, or null if
     * there is none.
     */
    private String mapPagePath(String oolPath) {
        // Null is returned for every id except "WritingAidsEditor"; the match is case-sensitive
        // and a null id throws NullPointerException.
        String rcpPath = null;
        String pageDocumentEditors = "com.ibm.productivity.tools.core.preferences.documenteditors.DocumentEditors/"; //$NON-NLS-1$
        String pageLanguages = "com.ibm.productivity.tools.core.preferences.languages.Languages/"; //$NON-NLS-1$
        if (oolPath.equals("WritingAidsEditor")) { //$NON-NLS-1$
            // Joins the two page ids, each already ending in "/", with the editor page id into one
            // slash-separated path.
            rcpPath = pageDocumentEditors + pageLanguages
                    + "com.ibm.productivity.tools.core.preferences.languages.WritingAidsEditor"; //$NON-NLS-1$
        }
        return rcpPath;
    }

    /**
     * Returns a factory for creating the service.
     */
    public static XSingleServiceFactory __getServiceFactory(String implName,
            XMultiServiceFactory multiFactory, XRegistryKey regKey) {
        XSingleServiceFactory xSingleServiceFactory = null;

        // The implementation name must equal this class's name, which getImplementationName also
        // returns; for any other name null is returned.
        if (implName.equals(PreferencePickerImp.class.getName())) {
            xSingleServiceFactory = FactoryHelper.getServiceFactory(PreferencePickerImp.class,
                    m_ServiceName, multiFactory, regKey);
        }

        return xSingleServiceFactory;
    }
}
