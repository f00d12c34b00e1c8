/*
 * Adapts an existing view part as an SEditorAbstractView: site lookups go to the wrapped part, and
 * load records the incoming document so the viewer created for it takes its filter type from that
 * document.
 */
package com.ibm.productivity.tools.standalone.api.internal;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * UserDefinedView class extends the {@link SEditorAbstractView} class.
 *
 */
public class UserDefinedView extends SEditorAbstractView {

	IViewPart ownPart;
	Document tempDocument;

	private transient boolean starting = false;

	public UserDefinedView(IViewPart part) {
		this.ownPart = part;
	}

	public IWorkbenchPartSite getSite() {
		return this.ownPart.getSite();
	}

	/**
	 * Gets the IViewSite
	 */
	public IViewSite getViewSite() {
		return ownPart.getViewSite();
	}

	public boolean load(Document doc) {
		tempDocument = doc;
		Document olddoc = (Document) getAdapter(Document.class);
		// When the view has no current document but still holds a viewer, that viewer is disposed
		// and dropped so super.load builds a fresh one.
		if (olddoc == null && viewer != null) {
			try {
				viewer.dispose();
			} catch (NullPointerException e) {
				// ignored; the stale viewer is dropped below
			}
			viewer = null;
		}
		return super.load(doc);
	}

	protected IRichDocumentViewer createSODCDocumentViewer(Composite editArea) {
		int filter;
		// use the pending document's type, or 2 when none is set
		if (tempDocument != null)
			filter = tempDocument.getType();
		else
			filter = 2;
		return new RichDocumentViewer(editArea, this, filter);
	}
}
