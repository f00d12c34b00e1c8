/*
 * Looks up UI strings for the language preference pages in a resource bundle loaded once when the
 * class loads. A missing key comes back wrapped in exclamation marks instead of throwing; for
 * example, "X" gives "!X!".
 */
package com.ibm.productivity.tools.preferences.languages;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.productivity.tools.preferences.languages.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	/**
	 * Private, so the class is used only through its static method.
	 */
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
