/*
 * Registers default-scope values for two preference keys under the core plug-in node, each set to
 * minus one.
 */
package com.ibm.productivity.tools.preferences.processeditors;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.osgi.service.prefs.Preferences;

public class WriterPreferenceInitializer extends AbstractPreferenceInitializer {

	public WriterPreferenceInitializer() {
		super();

	}

	public void initializeDefaultPreferences() {
		Preferences node = new DefaultScope()
				.getNode("com.ibm.productivity.tools.core");

		// Stored as strings, so readers must parse them; -1 is the value seen until another scope
		// sets one.
		node.put("processing_general_measurement_unit", String.valueOf(-1));
		node.put("processing_tab_stop", String.valueOf(-1));

	}

}
