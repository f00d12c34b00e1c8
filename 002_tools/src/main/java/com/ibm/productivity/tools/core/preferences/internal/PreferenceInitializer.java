/*
 * Seeds the core plug-in's default-scope preferences with a regional setting and a selection flag,
 * which apply whenever no other scope sets them.
 */
package com.ibm.productivity.tools.core.preferences.internal;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.osgi.service.prefs.Preferences;

public class PreferenceInitializer extends AbstractPreferenceInitializer {

	public final static String REGIONAL_CHANGE = "Regional_change";

	public final static String ENABLE_SELECTION = "Enable_Selection";

/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	public void initializeDefaultPreferences() {
		Preferences pref = (new DefaultScope()).getNode("com.ibm.productivity.tools.core");
		pref.put(REGIONAL_CHANGE, "nochange");
		// Stored as the string "false", so readers must parse it back into a boolean.
		pref.put(ENABLE_SELECTION, Boolean.FALSE.toString());
	}

}
