/*
 * Stand-in for the client platform's com.ibm.rcp.jface.action.SControlContribution (a control
 * contribution that can also fill the platform's cool bar).
 * Written for this build from its callers; it is not the project's own code.
 * It is the JFace ControlContribution; each subclass says how it fills an SCoolBar.
 */

package com.ibm.rcp.jface.action;

import com.ibm.rcp.swt.swidgets.SCoolBar;

import org.eclipse.jface.action.ControlContribution;

public abstract class SControlContribution extends ControlContribution {

	protected SControlContribution(String id) {
		super(id);
	}

	public abstract void fill(SCoolBar parent, int index);
}
