/*
 * Stand-in for the client platform's managed (administrator) settings scope; not the project's
 * own code. Settings that an administrator pushes are read here from the configuration area
 * (configuration/.settings/<qualifier>.prefs), the platform's place for settings shared by all
 * users of an install.
 */
package com.ibm.rcp.managedsettings;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class ManagedSettingsScope {

	public IEclipsePreferences getNode(String qualifier) {
		return ConfigurationScope.INSTANCE.getNode(qualifier);
	}
}
