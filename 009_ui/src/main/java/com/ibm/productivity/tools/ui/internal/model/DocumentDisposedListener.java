package com.ibm.productivity.tools.ui.internal.model;

/**
 * Callback invoked once a document has been disposed, so that the
 * implementor can clean up whatever it keeps for that document.
 */
public interface DocumentDisposedListener {
	/**
	 * Takes no arguments, so an implementor must already hold its document.
	 */
	void disposed();
}
