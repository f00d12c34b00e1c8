/*
 * Models a text document as an AbstractRichDocument whose control can be given or left null, and
 * reports a fixed document type code.
 */
package com.ibm.productivity.tools.writer;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.model.AbstractRichDocument;

/**
 * This class models a text document.
 */
public class RichTextDocument extends AbstractRichDocument {
	public RichTextDocument(){
		// The no-argument form hands the superclass a null control rather than one from the
		// caller.
		super(null);
	}

	public RichTextDocument(SuperODCControl superODCControl){
		super(superODCControl);
	}

	 /**
	  * @see com.ibm.productivity.tools.core.model.AbstractRichDocument#getDocumentType()
	  */
  public int getDocumentType() {
	  // The same value 2 is returned by getFilterType in RichTextDocumentViewer.
	  return 2;
  }
}
