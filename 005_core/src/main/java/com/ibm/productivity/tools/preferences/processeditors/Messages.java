/*
 * Looks up localized strings by key in one resource bundle loaded when the class loads; a missing
 * key returns the key wrapped in '!', such as "!FormatAidsEditor.Tab!".
 */
package com.ibm.productivity.tools.preferences.processeditors;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.productivity.tools.preferences.processeditors.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
