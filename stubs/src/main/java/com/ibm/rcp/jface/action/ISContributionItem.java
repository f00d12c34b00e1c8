/*
 * Stand-in for the client platform's contribution item, not the project's own code: a JFace
 * contribution item that can also fill the platform's skinnable bars and menus.
 */
package com.ibm.rcp.jface.action;

import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SToolBar;

import org.eclipse.jface.action.IContributionItem;

public interface ISContributionItem extends IContributionItem {
	void fill(SCoolBar parent, int index);

	void fill(SToolBar parent, int index);

	void fill(SMenu parent, int index);
}
