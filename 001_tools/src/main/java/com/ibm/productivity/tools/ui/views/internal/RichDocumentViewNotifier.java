/*
 * Receives the editor service's document open and close callbacks and forwards each one as a
 * RichDocumentViewEvent through RichDocumentViewManager. The view open and close callbacks do
 * nothing.
 */
package com.ibm.productivity.tools.ui.views.internal;

import com.ibm.productivity.tools.service.IExtendEditor2;
import com.ibm.productivity.tools.ui.views.RichDocumentView;
import com.ibm.productivity.tools.ui.views.RichDocumentViewEvent;

import org.eclipse.ui.IViewPart;

/**
 * Turns an editor view's document open and close into {@link RichDocumentViewEvent}s. It is
 * registered as an extend editor in this plug-in's plugin.xml.
 */
public class RichDocumentViewNotifier implements IExtendEditor2 {

	private void fire(IViewPart view, int type) {
		// A view that does not adapt to RichDocumentView sends no event.
		RichDocumentView richView = (RichDocumentView) view.getAdapter(RichDocumentView.class);
		if (richView != null) {
			RichDocumentViewManager.getInstance().fireEvent(new RichDocumentViewEvent(richView, type));
		}
	}

	public void preDocumentOpen(IViewPart viewPart) {
		fire(viewPart, RichDocumentViewEvent.PRE_DOCUMENT_OPEN);
	}

	public void postDocumentOpen(IViewPart viewPart) {
		fire(viewPart, RichDocumentViewEvent.POST_DOCUMENT_OPEN);
	}

	public void preDocumentClose(IViewPart view) {
		fire(view, RichDocumentViewEvent.PRE_DOCUMENT_CLOSE);
	}

	public void postDocumentClose(IViewPart view) {
		fire(view, RichDocumentViewEvent.POST_DOCUMENT_CLOSE);
	}

	/**
	 * Left empty, so listeners hear only about documents and not about the view itself.
	 */
	public void preViewOpen(IViewPart viewPart) {
	}

	public void postViewOpen(IViewPart viewPart) {
	}

	public void preViewClose(IViewPart view) {
	}

	public void postViewClose(IViewPart view) {
	}
}
