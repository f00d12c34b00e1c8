package com.ibm.productivity.tools.standalone.launcher;

import com.ibm.productivity.tools.standalone.actions.CommonAction;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * This class is the handler for the launcher command. This class will be called when a menu item is
 * clicked by the user. It opens a new document of the requested type.
 */
public class ProdToolsLauncherItemHandler implements IHandler
{
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#addHandlerListener(org.eclipse.core.commands.IHandlerListener)
	 */
	public void addHandlerListener(IHandlerListener handlerListener)
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#dispose()
	 */
	public void dispose()
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		// getParameters fills this parameter with the item's document type. Matching is
		// case-insensitive. Any other value returns null without opening anything.
		String docType = event.getParameter(ProdToolsLauncherContributionItem.DOCUMENT_TYPE_KEY);
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		CommonAction action = null;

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
			// Unlike ProdToolsAPPItemListener, no window mode property is set, so the action keeps
			// its default.
			action.run(null);
		}
		
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#isEnabled()
	 */
	public boolean isEnabled()
	{
		// The handler is always enabled, so the command is never disabled through it.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#isHandled()
	 */
	public boolean isHandled()
	{
		// Always reports itself as handled, so the command framework always dispatches to execute.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#removeHandlerListener(org.eclipse.core.commands.IHandlerListener)
	 */
	public void removeHandlerListener(IHandlerListener handlerListener)
	{
	}

}
