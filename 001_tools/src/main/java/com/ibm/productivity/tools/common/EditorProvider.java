/*
 * Is the contract each embedded editor fulfils for EditorServiceImpl, which calls checkSupported
 * to pick a provider, createDocument and prepareOpen to build and vet the document, then
 * getValidWindow, getPerspectiveID and getViewID to place the view.
 */
package com.ibm.productivity.tools.common;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * The editor of one document type: it makes its documents and names the view and perspective that
 * show them. Each provider is registered through the extension point
 * com.ibm.productivity.tools.standalone.embeddedEditors.
 */
public interface EditorProvider {

	/**
	 * @param uri the file, or null for a new document
	 * @param properties the open request's properties
	 */
	public Document createDocument(URI uri, Map properties);

	/**
	 * Both DocumentFactory and EditorServiceImpl log an IOException from here and go on to the
	 * next provider.
	 */
	public boolean checkSupported(URI uri) throws IOException;

	/**
	 * @return true when the document should be opened. It returns false after it has told the
	 *         user why not, or after it has activated a view that shows the document already.
	 */
	public boolean prepareOpen(Document document);

	/**
	 * The service shows this view with a new secondary id for each document, so the view must
	 * allow several instances.
	 */
	public String getViewID();

	/**
	 * Null keeps the current perspective; otherwise the service switches to it unless some
	 * editor's perspective is showing already.
	 */
	public String getPerspectiveID();

	public ImageDescriptor getImageDescriptor();

	public Image getImage();

	/**
	 * @return the window that shall show the view
	 */
	public IWorkbenchWindow getValidWindow(IWorkbenchWindow current);
}
