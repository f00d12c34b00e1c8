/*
 * Read-only window on a view for its advisor; the service fills it in while the view is being
 * opened.
 */
package com.ibm.productivity.tools.common;

import org.eclipse.ui.IViewPart;

/**
 * What an {@link EditorViewAdvisor} knows of the view it advises.
 */
public interface IEditorViewConfigurer {

	/**
	 * Null until showView has returned in EditorServiceImpl.openView.
	 */
	public IViewPart getViewPart();

	/**
	 * @return the document the view opens, or null before one is given
	 */
	public Document getDocument();

	public String getPerspectiveId();

	public boolean getShowMenuBar();
}
