/*
 * Stand-in for the client platform's launcher item; not the project's own code. An item is made
 * from an "item" element of the extension point com.ibm.rcp.ui.launcher.launcherItems: its class,
 * its label, and "attribute" children handed to addAttribute. It shows as an entry of the Launch
 * menu; choosing it launches it, in a new window when Shift is held.
 */
package com.ibm.rcp.ui.launcher;

import org.eclipse.core.commands.Parameterization;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class LauncherContributionItem extends ContributionItem {

	private String label = ""; //$NON-NLS-1$

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the parameters of the item's command, or null
	 */
	public Parameterization[] getParameters() {
		return null;
	}

	public void addAttribute(Param para) {
	}

	public void fill(Menu menu, int index) {
		MenuItem menuItem = index < 0 ? new MenuItem(menu, SWT.PUSH) : new MenuItem(menu, SWT.PUSH, index);
		menuItem.setText(label);
		menuItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				LauncherManager.getInstance().launch(LauncherContributionItem.this, (event.stateMask & SWT.SHIFT) != 0);
			}
		});
	}
}
