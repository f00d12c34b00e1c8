/*
 * Hands out one shared mail delegate, picked from the running Eclipse product's ID, so init, send
 * and terminate all reach the same delegate instance.
 */
package com.ibm.productivity.tools.mailmerge.sendmail;

import org.eclipse.core.runtime.Platform;

public class MailLauncher {
	private final static MailLauncher launcher = new MailLauncher();
	private static final String PRODUCT_ID = Platform.getProduct().getId();
	private static final String SYMPHONY_ID = "com.ibm.productivity.tools.standalone.branding.productivitytools";
	private static final String INOTES_ID = "com.ibm.productivity.tools.inotes.branding.productivitytools";
	private IMailDelegate delegate;

	/**
	 * Gets the singleton instance for the Mail Launcher
	 * 
	 * @return the singleton MailLauncher instance.
	 */
	public static MailLauncher getLauncher() {
		return launcher;
	}

	/**
	 * Creates a MailDelegate
	 */
	public IMailDelegate getMailDelegate() {
		// The delegate is built on the first call and cached. A case-insensitive match on either
		// branding ID picks StandaloneMailDelegate; any other product gets EmbededMailDelegate.
		if (delegate == null) {
			if (SYMPHONY_ID.equalsIgnoreCase(PRODUCT_ID) || INOTES_ID.equalsIgnoreCase(PRODUCT_ID)) {
				delegate = new StandaloneMailDelegate();
			} else {
				delegate = new EmbededMailDelegate();
			}
		}
		return delegate;
	}
}
