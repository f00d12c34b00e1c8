/*
 * Stand-in for the client platform's editor add-in framework (EAF) API; not the project's own
 * code. It keeps the delegates that editors register; the editor manager follows which of them
 * belongs to the active window.
 */
package com.ibm.rcp.editor.addin.api;

import com.ibm.rcp.editor.addin.editorspi.IEditorDelegate;

public class EAF {

	private static final EditorManager manager = new EditorManager();

	public static EditorManager getEditorManager() {
		return manager;
	}

	public static void register(IEditorDelegate delegate) {
		manager.add(delegate);
	}
}
