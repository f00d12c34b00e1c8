/*
 * Stand-in for the client platform's launcher event; not the project's own code.
 */
package com.ibm.rcp.ui.launcher;

public class LauncherEvent {

	/**
	 * Whether the launcher itself runs the item; a listener clears it to take the launch over.
	 */
	public boolean doIt = true;

	private final LauncherContributionItem item;

	public LauncherEvent(LauncherContributionItem item) {
		this.item = item;
	}

	public LauncherContributionItem getLauncherContributionItem() {
		return item;
	}
}
