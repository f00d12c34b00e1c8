package com.ibm.productivity.tools.core.internal.core;

import org.eclipse.osgi.util.NLS;

/**
 * Log messages of the office service connection. Fields are filled from the bundle by their names.
 */
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.productivity.tools.core.internal.core.messages"; //$NON-NLS-1$

	public static String err_couldnotparseunourl_1;
	public static String err_noconnect;
	public static String info_connectionAvailable;
	public static String war_notGetRemoteInstance;
	public static String war_notGetDefaultContext;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
