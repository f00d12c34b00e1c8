/*
 * Exposes the text selected in an editor view part, fetched on every call from the part's active
 * rich-document viewer as HTML or as plain text.
 */
package com.ibm.productivity.tools.standalone.views;

import com.ibm.productivity.tools.ui.views.RichDocumentContentSelection;

import org.eclipse.ui.IViewPart;

public class ContentSelectionImpl implements RichDocumentContentSelection {
	private IViewPart part = null;
	
	public ContentSelectionImpl(IViewPart part){
		this.part = part;
	}
	public String getHTMLText() {
		// The part is adapted to SEditorAbstractView again on each call, so the viewer that is
		// active at call time is the one read.
		SEditorAbstractView slibEditorView = (SEditorAbstractView)part.getAdapter(SEditorAbstractView.class);
		return slibEditorView.getActiveRichDocumentViewer().getSelectedText("HTML");
	}

	public String getPlainText() {
		SEditorAbstractView slibEditorView = (SEditorAbstractView)part.getAdapter(SEditorAbstractView.class);
		return slibEditorView.getActiveRichDocumentViewer().getSelectedText("PlainText");
	}

	public boolean isEmpty() {
		return false;
	}

}
