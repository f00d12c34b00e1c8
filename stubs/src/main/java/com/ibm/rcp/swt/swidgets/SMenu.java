/*
 * Stand-in for the client platform's skinnable menu, not the project's own code: an SWT menu.
 */
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public class SMenu extends Menu {

	public SMenu(Control parent) {
		super(parent);
	}

	@Override
	protected void checkSubclass() {
		// subclassing is meant here
	}
}
