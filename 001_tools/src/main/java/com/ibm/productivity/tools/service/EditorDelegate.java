package com.ibm.productivity.tools.service;

import org.eclipse.ui.IViewPart;

/**
 * Lets another plug-in's view show documents. The plug-in com.ibm.productivity.tools.standalone
 * registers it as an OSGi service.
 */
public interface EditorDelegate {

	/**
	 * @return an editor view that shows its documents in the given part
	 */
	public IViewPart create(IViewPart part);

	/**
	 * @return the RichDocumentView of the part; when obj is a RichDocumentView, the listeners
	 *         are handed obj
	 */
	public Object createWrap(IViewPart part, Object obj);
}
