/*
 * Stand-in for the client platform's launcher listener; not the project's own code. Listeners are
 * registered at the extension point com.ibm.rcp.ui.launcher.launcherItems and told around each
 * launch; clearing LauncherEvent.doIt in a pre-call takes the launch over.
 */
package com.ibm.rcp.ui.launcher;

public interface ILauncherListener {

	public void preLaunchItem(LauncherEvent event);

	public void postLaunchItem(LauncherEvent event);

	public void preLaunchItemInNewWindow(LauncherEvent event);

	public void postLaunchItemInNewWindow(LauncherEvent event);
}
