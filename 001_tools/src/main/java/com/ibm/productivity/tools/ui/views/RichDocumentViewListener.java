/*
 * Called through RichDocumentViewManager.fireEvent; an exception it throws is logged, and the
 * other listeners still run.
 */
package com.ibm.productivity.tools.ui.views;

/**
 * Told when a rich document view opens or closes its document. Listeners are registered through
 * the extension point com.ibm.productivity.tools.standalone.richDocumentViewListeners.
 */
public interface RichDocumentViewListener {
	public void handleEvent(RichDocumentViewEvent event);
}
