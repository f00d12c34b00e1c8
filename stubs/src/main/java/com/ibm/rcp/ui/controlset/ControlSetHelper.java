/*
 * Stand-in for the client platform's control set helper, not the project's own code. A control
 * set is a tool bar of the window's cool bar. It is declared at the extension point
 * com.ibm.rcp.ui.controlSets (a "controlSet" element with an id, and one "control" element with an
 * id and a contribution item class per tool bar item), and made when it is first shown.
 */
package com.ibm.rcp.ui.controlset;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchWindow;

public class ControlSetHelper {
	private static final String EXTENSION_POINT = "com.ibm.rcp.ui.controlSets"; //$NON-NLS-1$
	private static final ControlSetHelper INSTANCE = new ControlSetHelper();

	public static ControlSetHelper getInstance() {
		return INSTANCE;
	}

	/** Shows or hides the control set in the window; update forces the cool bar to update. */
	public void setControlSetVisible(IWorkbenchWindow window, String controlSetId, boolean visible, boolean update) {
		if (!(window instanceof WorkbenchWindow)) {
			return;
		}
		ICoolBarManager coolBar = ((WorkbenchWindow) window).getActionBars().getCoolBarManager();
		IContributionItem item = coolBar.find(controlSetId);
		if (item == null) {
			if (!visible) {
				return;
			}
			ToolBarManager toolBar = new ToolBarManager(SWT.FLAT);
			for (IConfigurationElement set : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
				if (controlSetId.equals(set.getAttribute("id"))) { //$NON-NLS-1$
					for (IConfigurationElement control : set.getChildren("control")) { //$NON-NLS-1$
						try {
							toolBar.add((IContributionItem) control.createExecutableExtension("class")); //$NON-NLS-1$
						} catch (CoreException e) {
							Platform.getLog(ControlSetHelper.class).log(e.getStatus());
						}
					}
				}
			}
			item = new ToolBarContributionItem(toolBar, controlSetId);
			coolBar.add(item);
		}
		item.setVisible(visible);
		coolBar.update(update);
	}
}
