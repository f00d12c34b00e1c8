/*
 * A fixed set of four document kinds, compared by identity; the private constructor keeps others
 * from being made.
 */
package com.ibm.productivity.tools.ui.views;

/**
 * The kinds of document a {@link RichDocumentView} shows.
 */
public final class RichDocumentType {

	public static final RichDocumentType DOCUMENT_TYPE = new RichDocumentType("document"); //$NON-NLS-1$

	public static final RichDocumentType SPREADSHEET_TYPE = new RichDocumentType("spreadsheet"); //$NON-NLS-1$

	public static final RichDocumentType PRESENTATION_TYPE = new RichDocumentType("presentation"); //$NON-NLS-1$

	/**
	 * A text document made as an envelope.
	 */
	public static final RichDocumentType ENVELOPE_TYPE = new RichDocumentType("envelope"); //$NON-NLS-1$

	private final String name;

	private RichDocumentType(String name) {
		this.name = name;
	}

	/**
	 * The name becomes the EditorService type property, such as spreadsheet.
	 */
	public String toString() {
		return name;
	}
}
