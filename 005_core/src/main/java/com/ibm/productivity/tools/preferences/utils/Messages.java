/*
 * Looks up localized strings from one resource bundle, loaded when the class initializes. A
 * missing key returns the key between exclamation marks, so "X" gives "!X!".
 */
package com.ibm.productivity.tools.preferences.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "com.ibm.productivity.tools.preferences.utils.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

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
