/*
 * Stand-in for the client platform's EAF editor manager; not the project's own code. It holds
 * the registered editor delegates and, on updateContext, takes the one whose shell is active as
 * the add-ins' current editor. Delegates of closed windows are dropped.
 */
package com.ibm.rcp.editor.addin.api;

import com.ibm.rcp.editor.addin.editorspi.IEditorDelegate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class EditorManager {

	private final List delegates = new ArrayList();

	private IEditorDelegate current;

	synchronized void add(IEditorDelegate delegate) {
		delegates.add(delegate);
	}

	public synchronized void updateContext() {
		Shell active = Display.getDefault().getActiveShell();
		for (Iterator it = delegates.iterator(); it.hasNext();) {
			IEditorDelegate delegate = (IEditorDelegate) it.next();
			Shell shell = delegate.getShell();
			if (shell == null || shell.isDisposed()) {
				it.remove();
			} else if (shell == active) {
				current = delegate;
			}
		}
	}
}
