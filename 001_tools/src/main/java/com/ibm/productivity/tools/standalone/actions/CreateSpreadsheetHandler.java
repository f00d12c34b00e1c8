/*
 * Command handler that opens a new blank spreadsheet by binding the action to the active workbench
 * window and running it; creation completes asynchronously on the display thread.
 */
package com.ibm.productivity.tools.standalone.actions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

public class CreateSpreadsheetHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent arg0) throws ExecutionException {
		CommonAction action = new CommonAction.NewSpreadsheetAction();
		if (action != null) {
			action.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			action.run(null);
		}
		return null;
	}
}
