/*
 * Stand-in for the client platform's com.ibm.rcp.swt.swidgets.SCoolBar (its cool bar widget).
 * Written for this build from its callers; it is not the project's own code.
 * It is the SWT CoolBar.
 */

package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;

public class SCoolBar extends CoolBar {

	public SCoolBar(Composite parent, int style) {
		super(parent, style);
	}

	protected void checkSubclass() {
	}
}
