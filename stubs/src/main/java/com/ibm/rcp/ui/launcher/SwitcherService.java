/*
 * Stand-in for the client platform's perspective switcher service; not the project's own code.
 * The switcher shows one tab per open perspective; an editor names its tab and adds its actions.
 * The stand-in platform has no switcher, so no one registers this service.
 */
package com.ibm.rcp.ui.launcher;

import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;

public interface SwitcherService {

	public void setText(IWorkbenchWindow window, IPerspectiveDescriptor perspective, String text);

	public IActionBars getActionBars(IWorkbenchWindow window, String perspectiveId);
}
