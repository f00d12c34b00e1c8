/*
 * Lazily chooses one settings manager for the process: the Notes-specific subclass when the Notes
 * branding bundle is installed, otherwise the standalone one. The base initSmartTagSettings does
 * nothing, so the subclasses supply the real setup.
 */
package com.ibm.productivity.tools.core.smarttag;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class SmartTagSettingsManager {
	private static SmartTagSettingsManager smartTagSettingsManager = null;

	public static SmartTagSettingsManager getInstance() {

		if (smartTagSettingsManager == null) {
			// check if notes branding plugin has been deployed
			Bundle pBundle = Platform.getBundle("com.ibm.productivity.tools.notes.branding");
			if (pBundle == null) { // standalone
				smartTagSettingsManager = new SmartTagSettingsManagerForStandalone();
			} else { // in combine environment
				smartTagSettingsManager = new SmartTagSettingsManagerForNotes();
			}
		}

		return smartTagSettingsManager;
	}

	public void initSmartTagSettings() {

	}
}
