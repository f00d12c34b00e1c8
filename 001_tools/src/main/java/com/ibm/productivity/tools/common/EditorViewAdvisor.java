/*
 * Gives an editor's plug-in hooks into one view's life; every hook is empty, so subclasses
 * override only the steps they need, and they switch workbench contexts on and off through the two
 * abstract methods.
 */
package com.ibm.productivity.tools.common;

import org.eclipse.ui.contexts.IContextActivation;

/**
 * Takes part in the life of one editor view, as a workbench advisor does in the life of the
 * workbench. The editor service calls initialize, then preViewOpen and postViewOpen once the view
 * exists, then preDocumentOpen and postDocumentOpen around the first load. The view calls
 * postViewClose when it is disposed.
 */
public abstract class EditorViewAdvisor {

	private IEditorViewConfigurer configurer;

	/**
	 * The service sets the configurer's view part only after showView returns, which is after
	 * initialize has run.
	 */
	public EditorViewAdvisor(IEditorViewConfigurer configurer) {
		this.configurer = configurer;
	}

	public IEditorViewConfigurer getEditorViewConfigurer() {
		return configurer;
	}

	public void initialize() {
	}

	public void preViewOpen() {
	}

	public void postViewOpen() {
	}

	public void preDocumentOpen() {
	}

	public void postDocumentOpen() {
	}

	/**
	 * Called from EditorView.dispose, after the part itself has been disposed.
	 */
	public void postViewClose() {
	}

	/**
	 * @return the token that disableContext takes back
	 */
	protected abstract IContextActivation enableContext(String contextId);

	/**
	 * Takes a token that enableContext returned.
	 */
	protected abstract void disableContext(IContextActivation contextToken);
}
