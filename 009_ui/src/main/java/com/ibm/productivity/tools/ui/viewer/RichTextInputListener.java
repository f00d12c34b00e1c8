package com.ibm.productivity.tools.ui.viewer;

import com.ibm.productivity.tools.ui.model.RichDocument;

/**
 * Listener for changes to a rich document viewer's input.
 */
public interface RichTextInputListener {

	/**
	 * This method is called when the rich document viewer's rich document is about
	 * to be replaced.
	 * 
	 * @param oldDocument the rich document being replaced
	 * @param newDocument the new rich document to be pushed into the rich text viewer
	 */
	void inputRichDocumentAboutToBeChanged(RichDocument oldDocument, RichDocument newDocument);

	/**
	 * This method is called when the rich document viewer's rich document has
	 * been replaced.
	 * 
	 * @param oldRichDocument the replaced rich document
	 * @param newRichDocument the new rich document
	 */	
	void inputRichDocumentChanged(RichDocument oldRichDocument, RichDocument newRichDocument);

}
