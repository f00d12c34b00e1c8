/*
 * Pairs a document type name with the provider that handles it; create requests are matched
 * against getType.
 */
package com.ibm.productivity.tools.service;

import com.ibm.productivity.tools.common.EditorProvider;

/**
 * One embedded editor, as its plug-in registers it.
 */
public interface IEmbeddedEditorDescriptor {

	/**
	 * @return the document type the editor shows: "document", "spreadsheet" or "presentation"
	 */
	public String getType();

	/**
	 * Callers skip editors whose provider is null.
	 */
	public EditorProvider getEditorProvider();
}
