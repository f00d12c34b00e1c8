/*
 * Looks up localized strings for the preference pages from one resource bundle, loaded when the
 * class is initialized. A missing key does not throw and returns the key wrapped in exclamation
 * marks instead. A static block also records whether the os.name system property starts with
 * "windows", ignoring case.
 */
package com.ibm.productivity.tools.preferences;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final ILogger logger = LoggerAdvisor
			.getLogger(Messages.class);
	private static final String BUNDLE_NAME = "com.ibm.productivity.tools.preferences.messages"; //$NON-NLS-1$

	// System property which tells the Operating System
	private static final String OS_NAME = "os.name";

	// String to check OS on windows
	private static final String OS_NAME_WINDOWS = "windows";

	// To check OS
	private static boolean isWindows = true;

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// For example, a missing "HelpEditor.Seconds" returns "!HelpEditor.Seconds!", which
			// makes the gap visible on the page.
			return '!' + key + '!';
		}
	}

	// Check the OS
	static {
		// The lowercase comparison makes any os.name beginning with "Windows" set the flag to
		// true, and names such as "Linux" set it to false.
		if (System.getProperty(OS_NAME).toLowerCase().startsWith(
				OS_NAME_WINDOWS)) {
			isWindows = true;
		} else
			isWindows = false;
	}

}
