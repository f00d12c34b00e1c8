/*
 * Plain holder of one save notification: the event type code and the documents before and after
 * it, set through public fields.
 */
package com.ibm.productivity.tools.common;

/**
 * What an editor view reports to its {@link IEditorActionListener}s. The event types are 0 for a
 * save, 1 for a save as and 2 for a copy saved to another file.
 */
public class EditorEvent {
	public int eventType;
	public Document oldDocument;
	public Document newDocument;
}
