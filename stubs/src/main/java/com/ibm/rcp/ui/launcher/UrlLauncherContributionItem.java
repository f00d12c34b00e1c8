/*
 * Stand-in for the client platform's URL launcher item; not the project's own code. It is a
 * "urlItem" element (label, url) of the extension point com.ibm.rcp.ui.launcher.launcherItems.
 * Unless a listener takes the launch over, the desktop opens the URL.
 */
package com.ibm.rcp.ui.launcher;

public class UrlLauncherContributionItem extends LauncherContributionItem {

	private String url;

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
