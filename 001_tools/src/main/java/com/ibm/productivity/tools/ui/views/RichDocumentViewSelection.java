/*
 * Lets a selection's receiver reach the RichDocumentView it came from.
 */
package com.ibm.productivity.tools.ui.views;

import org.eclipse.jface.viewers.ISelection;

/**
 * A selection that names the rich document view it came from.
 */
public interface RichDocumentViewSelection extends ISelection {
	public RichDocumentView getView();
}
