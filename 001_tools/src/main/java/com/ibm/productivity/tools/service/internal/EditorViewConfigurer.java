/*
 * Carries what the editor service hands an editor view's advisor: the document shown, the
 * perspective id, and the view part once it is known; the menu bar is always shown.
 */
package com.ibm.productivity.tools.service.internal;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.IEditorViewConfigurer;

import org.eclipse.ui.IViewPart;

/**
 * The configurer the editor service gives to the advisor of a view it opens. Editor views show the
 * menu bar.
 */
public class EditorViewConfigurer implements IEditorViewConfigurer {

	/**
	 * Null until setViewPart is called, and only code in this package can call it.
	 */
	private IViewPart viewPart;
	private final Document document;
	private final String perspectiveId;

	public EditorViewConfigurer(Document document, String perspectiveId) {
		this.document = document;
		this.perspectiveId = perspectiveId;
	}

	public IViewPart getViewPart() {
		return viewPart;
	}

	void setViewPart(IViewPart viewPart) {
		this.viewPart = viewPart;
	}

	public Document getDocument() {
		return document;
	}

	public String getPerspectiveId() {
		return perspectiveId;
	}

	public boolean getShowMenuBar() {
		return true;
	}
}
