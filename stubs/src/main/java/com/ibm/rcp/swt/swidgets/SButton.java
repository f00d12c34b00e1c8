/*
 * Stand-in for the client platform's skinnable button, not the project's own code: an SWT button.
 */
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class SButton extends Button {

	/** The platform's drop-down button shows its text: SWT's DROP_DOWN bit is its ARROW style. */
	public SButton(Composite parent, int style) {
		super(parent, (style & SWT.DROP_DOWN) != 0 ? SWT.PUSH : style);
	}

	@Override
	protected void checkSubclass() {
		// subclassing is meant here
	}
}
