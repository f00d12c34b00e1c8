/*
 * Command handler that shows the file-open dialog. The action is not initialised, so its window is
 * null and the dialog falls back to the active workbench window.
 */
package com.ibm.productivity.tools.standalone.actions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class OpenHandler extends AbstractHandler {
	
	
	public static final String PRODTOOLS_SCHEME_ID = "com.ibm.productivity.tools.acceleratorConfiguration";

	@Override
	public Object execute(ExecutionEvent arg0) throws ExecutionException {
		CommonAction openAction = new CommonAction.OpenFileAction();
		openAction.run(null);
		return null;
	}
}
