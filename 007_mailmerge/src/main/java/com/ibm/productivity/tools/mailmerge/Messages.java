package com.ibm.productivity.tools.mailmerge;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The labels of the mail merge plug-in, from its messages bundle.
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.productivity.tools.mailmerge.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back wrapped in '!', e.g. "!str.help.btn!".
			return '!' + key + '!';
		}
	}
}
