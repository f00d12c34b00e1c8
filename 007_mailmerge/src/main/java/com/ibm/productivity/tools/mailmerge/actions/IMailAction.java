/*
 * Contract for window-bound mail merge actions: they are bound to a workbench window, refreshed on
 * selection change, and disposed.
 */
package com.ibm.productivity.tools.mailmerge.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;

interface IMailAction extends IAction {
	public void dispose();

	public void selectionChanged();

	public void init(IWorkbenchWindow window);

} //end of IMailAction interface
