package com.ibm.productivity.tools.preferences.languages;

import static org.junit.Assert.assertTrue;

import com.ibm.productivity.tools.core.SuperODCPlugin;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The languages page, built in a shell with an office whose configuration cannot be read.
 */
public class LanguageEditorTest {

	@BeforeClass
	public static void plugin() throws Exception {
		// The core's loggers look in the extension registry; outside the platform it is empty.
		Object token = new Object();
		final IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
		if (RegistryFactory.getRegistry() == null)
			RegistryFactory.setDefaultRegistryProvider(() -> registry);
		final PreferenceStore store = new PreferenceStore();
		new SuperODCPlugin() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
	}

	@Test
	public void okSendsNothingWhenTheSettingsCouldNotBeRead() {
		LanguageEditor page = new LanguageEditor() {
			protected Options readConfiguration() throws com.sun.star.uno.Exception {
				throw new com.sun.star.uno.Exception("no office");
			}
		};
		page.createControl(new Shell(Display.getDefault()));
		assertTrue(page.performOk());
	}
}
