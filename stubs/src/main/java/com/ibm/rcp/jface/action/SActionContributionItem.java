/*
 * Stand-in for the client platform's action contribution item, not the project's own code. It
 * shows the action that getAction() returns through a JFace ActionContributionItem, so a subclass
 * that is made by the extension registry (with no action yet) can supply its action later.
 */
package com.ibm.rcp.jface.action;

import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SToolBar;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;

public class SActionContributionItem extends ContributionItem implements ISContributionItem {
	private IAction action;
	private ActionContributionItem item;

	public SActionContributionItem() {
	}

	public SActionContributionItem(IAction action) {
		super(action == null ? null : action.getId());
		this.action = action;
	}

	public IAction getAction() {
		return action;
	}

	private ActionContributionItem getItem() {
		if (item == null) {
			item = new ActionContributionItem(getAction());
		}
		return item;
	}

	@Override
	public void fill(Composite parent) {
		getItem().fill(parent);
	}

	@Override
	public void fill(Menu parent, int index) {
		getItem().fill(parent, index);
	}

	@Override
	public void fill(ToolBar parent, int index) {
		getItem().fill(parent, index);
	}

	public void fill(SCoolBar parent, int index) {
		fill((org.eclipse.swt.widgets.CoolBar) parent, index);
	}

	public void fill(SToolBar parent, int index) {
		fill((ToolBar) parent, index);
	}

	public void fill(SMenu parent, int index) {
		fill((Menu) parent, index);
	}

	public int getMode() {
		return getItem().getMode();
	}

	public void setMode(int mode) {
		getItem().setMode(mode);
	}

	@Override
	public boolean isEnabled() {
		return getAction() != null && getAction().isEnabled();
	}

	@Override
	public void update(String propertyName) {
		if (item != null) {
			item.update(propertyName);
		}
	}

	@Override
	public void dispose() {
		if (item != null) {
			item.dispose();
		}
	}
}
