/*
 * Stand-in for the client platform's skinnable tool bar, not the project's own code: an SWT tool
 * bar.
 */
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

public class SToolBar extends ToolBar {

	public SToolBar(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
		// subclassing is meant here
	}
}
