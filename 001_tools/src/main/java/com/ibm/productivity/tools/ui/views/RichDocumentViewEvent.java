/*
 * Carries the source view and one of four event codes.
 */
package com.ibm.productivity.tools.ui.views;

import java.util.EventObject;

/**
 * Tells a {@link RichDocumentViewListener} that a view opened or closed its document. The source
 * is the {@link RichDocumentView}.
 */
public class RichDocumentViewEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * The codes come in pairs, around a document's open (1, 2) and its close (3, 4);
	 * RichDocumentViewNotifier sends them.
	 */
	public static final int PRE_DOCUMENT_OPEN = 1;
	public static final int POST_DOCUMENT_OPEN = 2;
	public static final int PRE_DOCUMENT_CLOSE = 3;
	public static final int POST_DOCUMENT_CLOSE = 4;

	private final int type;

	public RichDocumentViewEvent(RichDocumentView source, int type) {
		super(source);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
