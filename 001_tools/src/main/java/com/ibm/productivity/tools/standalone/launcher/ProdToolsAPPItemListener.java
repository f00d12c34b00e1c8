/*
 * Intercepts a launcher request to open an item in a new window. When the item is a
 * ProdToolsLauncherContributionItem, it stops the launcher's own handling. It then runs the new
 * document, presentation or spreadsheet action that matches the item's document type, against the
 * active workbench window. The other three callbacks do nothing.
 */
package com.ibm.productivity.tools.standalone.launcher;

import com.ibm.productivity.tools.standalone.actions.CommonAction;
import com.ibm.rcp.ui.launcher.ILauncherListener;
import com.ibm.rcp.ui.launcher.LauncherEvent;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ProdToolsAPPItemListener implements ILauncherListener
{

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.ui.launcher.ILauncherListener#postLaunchItem(com.ibm.rcp.ui.launcher.LauncherEvent)
	 */
	public void postLaunchItem(LauncherEvent eventObj)
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.ui.launcher.ILauncherListener#postLaunchItemInNewWindow(com.ibm.rcp.ui.launcher.LauncherEvent)
	 */
	public void postLaunchItemInNewWindow(LauncherEvent launcherEvent)
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.ui.launcher.ILauncherListener#preLaunchItem(com.ibm.rcp.ui.launcher.LauncherEvent)
	 */
	public void preLaunchItem(LauncherEvent eventObj)
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.ui.launcher.ILauncherListener#preLaunchItemInNewWindow(com.ibm.rcp.ui.launcher.LauncherEvent)
	 */
	public void preLaunchItemInNewWindow(LauncherEvent launcherEvent)
	{
		if (launcherEvent.getLauncherContributionItem() instanceof ProdToolsLauncherContributionItem)
		{
			// doIt is cleared before the type is matched, so an item whose type names none of the
			// three kinds still has its default launch stopped and opens nothing.
			launcherEvent.doIt = false;
			ProdToolsLauncherContributionItem item = (ProdToolsLauncherContributionItem) launcherEvent.getLauncherContributionItem();
			String docType = item.getDocumentType();
			CommonAction.AbstractOpenAction action = null;
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

			// Matching ignores case, so "Spreadsheet" also selects the spreadsheet action; the
			// type must not be null here.
			if (docType.equalsIgnoreCase("document")) //$NON-NLS-1$
			{
				action = new CommonAction.NewDocumentAction();
			}
			else if (docType.equalsIgnoreCase("presentation")) //$NON-NLS-1$
			{
				action = new CommonAction.NewPresentationAction();
			}
			else if (docType.equalsIgnoreCase("spreadsheet")) //$NON-NLS-1$
			{
				action = new CommonAction.NewSpreadsheetAction();
			}
			if (action != null)
			{
				action.init(window);
				// Only this new-window path sets windowmode to 3, the same value the URL listener
				// sets when it opens in a new window; the command handler sets none.
				action.setProperty("windowmode", String.valueOf(3)); //$NON-NLS-1$
				action.run(null);
			}
		}
	}

}
