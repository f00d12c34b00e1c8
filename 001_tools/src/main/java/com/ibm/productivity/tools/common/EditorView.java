/*
 * Base for the document views: it keeps the restore memento and the advisor that EditorServiceImpl
 * sets after showView, and on dispose marks itself closed, reports its dirty state, disposes the
 * part and only then lets the advisor run postViewClose.
 */
package com.ibm.productivity.tools.common;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * A view that shows one {@link Document}. Its advisor, when the editor service gave it one, is told
 * when the view closes.
 */
public abstract class EditorView extends ViewPart implements IDocumentable {

	/**
	 * The state the view was restored from, or null for a view opened afresh.
	 */
	protected IMemento memento;

	private EditorViewAdvisor advisor;

	/**
	 * Set once in dispose and never cleared, so code that still holds the view can tell through
	 * isDisposed that it has closed.
	 */
	private boolean disposed = false;

	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		this.memento = memento;
	}

	/**
	 * Left empty so that subclasses build their own controls.
	 */
	public void createPartControl(Composite parent) {
	}

	public void setEditorViewAdvisor(EditorViewAdvisor advisor) {
		this.advisor = advisor;
	}

	public EditorViewAdvisor getEditorViewAdvisor() {
		return advisor;
	}

	public boolean isDisposed() {
		return disposed;
	}

	public void dispose() {
		disposed = true;
		// The workbench learns that the closed view has nothing left to save.
		firePropertyChange(IWorkbenchPartConstants.PROP_DIRTY);
		super.dispose();
		// Null for views whose editor has no advisor factory, and for views not opened through
		// EditorServiceImpl.openView, which alone calls setEditorViewAdvisor.
		if (advisor != null) {
			advisor.postViewClose();
		}
	}
}
