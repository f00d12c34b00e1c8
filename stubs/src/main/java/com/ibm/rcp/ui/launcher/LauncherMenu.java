/*
 * Stand-in for the client platform's launcher menu; not the project's own code. It lists the
 * launcher's items in the Launch menu of the main window.
 */
package com.ibm.rcp.ui.launcher;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.actions.CompoundContributionItem;

public class LauncherMenu extends CompoundContributionItem {

	protected IContributionItem[] getContributionItems() {
		return LauncherManager.getInstance().getItems();
	}
}
