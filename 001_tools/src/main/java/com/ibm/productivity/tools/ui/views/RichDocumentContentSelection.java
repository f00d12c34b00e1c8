/*
 * Gives a view's selected content both as HTML markup and as plain text.
 */
package com.ibm.productivity.tools.ui.views;

import org.eclipse.jface.viewers.ISelection;

/**
 * The content selected in a rich document view.
 */
public interface RichDocumentContentSelection extends ISelection {

	public String getHTMLText();

	public String getPlainText();
}
