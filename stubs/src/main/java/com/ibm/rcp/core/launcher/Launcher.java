/*
 * Stand-in for the client platform's launcher; not the project's own code. The platform's
 * launcher passes its default text direction on to the plug-ins; here it is the system property
 * com.ibm.rcp.bidi.default ("ltr" or "rtl"), unset when the launcher gives none.
 */
package com.ibm.rcp.core.launcher;

public class Launcher {

	/**
	 * @return the launcher's default text direction, or null
	 */
	public static String getBidiDefault() {
		return System.getProperty("com.ibm.rcp.bidi.default"); //$NON-NLS-1$
	}
}
