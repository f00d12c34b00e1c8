/*
 * Stand-in for the client platform's browser launcher (com.ibm.rcp.ui.browser.launcher), which is not available here.
 * Written for this build from the project's calls; not the project's own code.
 * Opens a URL with the program that the desktop uses for it.
 */
package com.ibm.rcp.ui.browser.launcher;

import org.eclipse.swt.program.Program;

public class BrowserLauncher {

	private static final BrowserLauncher launcher = new BrowserLauncher();

	public static BrowserLauncher getLauncher() {
		return launcher;
	}

	public void launchURLasDefault(String url) {
		if (!Program.launch(url))
			throw new IllegalStateException("No program opens " + url);
	}
}
