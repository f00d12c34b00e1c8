/*
 * Is what other plug-ins get from the OSGi registry to drive document views. create and open both
 * pick an embedded editor, have its provider build and vet a document, and return the view that
 * shows it; activate, close and getEditors work on views that are open already.
 */
package com.ibm.productivity.tools.service;

import java.util.Map;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Opens, activates and closes the editor views of the registered embedded editors. The plug-in
 * com.ibm.productivity.tools.standalone registers it as an OSGi service.
 */
public interface EditorService {

	/**
	 * Opens a view on a new document. The property "type" names the document type ("document",
	 * "spreadsheet" or "presentation"). The properties also go to the document, where
	 * "newFromTemplate" and "newEnvelope" ask for a document from a template or an envelope.
	 * 
	 * @return the view, or null when no editor took the request
	 */
	public IViewPart create(IWorkbenchWindow window, Map properties);

	/**
	 * Opens a view on the file that the property "uri" names. A file that is open already has its
	 * view activated instead.
	 * 
	 * @return the view, or null when the file was not opened
	 */
	public IViewPart open(IWorkbenchWindow window, Map properties);

	/**
	 * Brings the view forward on its own page.
	 */
	public void activate(IViewPart part);

	/**
	 * Closes the view; a modified document is offered for saving first.
	 */
	public void close(IViewPart part);

	/**
	 * @return the open editor views of all workbench windows
	 */
	public IViewPart[] getEditors();

	/**
	 * The registered editors in registration order, which DocumentFactory also follows;
	 * EditorServiceImpl returns a fresh copy on each call.
	 */
	public IEmbeddedEditorDescriptor[] getEmbeddedEditor();
}
