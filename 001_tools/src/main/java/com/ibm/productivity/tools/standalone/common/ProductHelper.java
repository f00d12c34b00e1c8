/*
 * Decides once, when the class loads, whether this build is the Symphony product, by reading the
 * boolean key CIOVersion from the default-scope node com.ibm.productivity.tools; a missing key
 * means false.
 */
package com.ibm.productivity.tools.standalone.common;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;

public class ProductHelper {
	private static boolean isSymphony = false;
	
	static {
		IPreferencesService service = Platform.getPreferencesService();
		IEclipsePreferences root = (IEclipsePreferences) service.getRootNode().node("default"); //$NON-NLS-1$
		IEclipsePreferences prefs = (IEclipsePreferences) root.node(ISEditorConstants.PREF_NODE_PRODUCTIVITY_TOOLS);
		// The value is cached for the life of the class, so later preference changes are not seen.
		isSymphony = prefs.getBoolean(ISEditorConstants.PREF_KEY_CIO_VERSION, false);		
	}
	
	public static boolean isSymphonyProduct() {
		return isSymphony;
	}
}
