package com.ibm.productivity.tools.writer;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.statusline.AbstractRichDocumentStatusLineProvider;

import org.eclipse.jface.action.IStatusLineManager;

/**
 * Status bar information for the rich text editor
 */
public class RichTextStatusLineProvider extends AbstractRichDocumentStatusLineProvider {

	// Slot IDs of the page status and page style fields
	private final short SID_PAGESTATUS		= 21181;
	private final short SID_STYLE			= 21182;
	
	/**
	 * Both arguments go unchanged to the superclass; this class only supplies the two slot IDs.
	 */
	public RichTextStatusLineProvider(IStatusLineManager statusManager, SuperODCControl odc) {
		super(statusManager, odc);
	}
	
	/*
	 * @see com.ibm.productivity.tools.core.statusline.AbstractRichDocumentStatusLineProvider#getPageStatusID()
	 */
	protected short getPageStatusID() {
		// Hands the superclass slot 21181 for the page status field.
		return SID_PAGESTATUS;
	}
	
	/*
	 * @see com.ibm.productivity.tools.core.statusline.AbstractRichDocumentStatusLineProvider#getPageStyleID()
	 */
	protected short getPageStyleID() {
		// Hands the superclass slot 21182 for the page style field.
		return SID_STYLE;
	}
	
}
