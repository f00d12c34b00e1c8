package com.ibm.productivity.tools.core.viewer;

/**
 * The rich document view.
 * 
 * 
 */
public interface IRichDocumentViewPart {
	/**
	 * @return the document viewer. This can be type cast to the proper document
	 *         view.
	 */
	IRichDocumentViewer getActiveRichDocumentViewer();
}
