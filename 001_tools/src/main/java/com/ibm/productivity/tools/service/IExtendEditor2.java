/*
 * Adds document-level hooks, so one listener can follow both a view and the document it loads.
 */
package com.ibm.productivity.tools.service;

import org.eclipse.ui.IViewPart;

/**
 * Also told when an editor view opens and closes its document.
 */
public interface IExtendEditor2 extends IExtendEditor {

	public void preDocumentOpen(IViewPart viewPart);

	public void postDocumentOpen(IViewPart viewPart);

	public void preDocumentClose(IViewPart view);

	public void postDocumentClose(IViewPart view);
}
