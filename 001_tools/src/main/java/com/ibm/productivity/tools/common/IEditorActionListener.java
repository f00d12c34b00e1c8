/*
 * Receives the save events a view reports to its registered listeners.
 */
package com.ibm.productivity.tools.common;

public interface IEditorActionListener {
	public void handleAction(EditorEvent event);
}
