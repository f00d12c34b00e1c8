/*
 * Stand-in for the client platform's skinnable button, not the project's own code: an SWT button.
 */
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class SButton extends Button {

	public SButton(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
		// subclassing is meant here
	}
}
