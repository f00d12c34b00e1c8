/*
 * Rich document model on the shared base class; the constructors hand the base an optional
 * control, and the document type reported is always 2.
 */
package com.ibm.productivity.tools.writer;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.model.AbstractRichDocument;

public class RichTextDocument extends AbstractRichDocument {
	
	public RichTextDocument() {
		// The base class receives null as its control here.
		super(null);
	}

	public RichTextDocument(SuperODCControl odc) {
		super(odc);
	}

	public int getDocumentType() {
		return 2;
	}
}
