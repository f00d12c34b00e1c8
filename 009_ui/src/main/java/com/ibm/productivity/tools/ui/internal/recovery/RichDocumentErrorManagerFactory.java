package com.ibm.productivity.tools.ui.internal.recovery;

public class RichDocumentErrorManagerFactory {
	private static RichDocumentCrashManager cManager;

	/*
	 * Make the constructor to private, so that no other classes can instantiate
	 * it.
	 */
	private RichDocumentErrorManagerFactory() {
	}

	/**
	 * Lazily creates one shared crash manager for the whole application.
	 */
	public static RichDocumentCrashManager getCrashManager() {
		if (cManager == null) {
			cManager = new RichDocumentCrashManagerImpl();
		}
		return cManager;
	}
}
