/*
 * Stand-in for the client platform's globalization preferences; not the project's own code.
 * It is ICU's GlobalizationPreferences for the default locale, shared through getInstance().
 */
package com.ibm.rcp.g11n;

public class GlobalizationPreferences extends com.ibm.icu.util.GlobalizationPreferences {

	private static final GlobalizationPreferences INSTANCE = new GlobalizationPreferences();

	public static GlobalizationPreferences getInstance() {
		return INSTANCE;
	}
}
