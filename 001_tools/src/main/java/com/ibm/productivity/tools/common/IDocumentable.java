/*
 * Is reached through a view's getAdapter, both to load a document and to decide which views count
 * as editors.
 */
package com.ibm.productivity.tools.common;

/**
 * An editor view that loads, saves and closes a {@link Document}.
 */
public interface IDocumentable {

	/**
	 * False makes EditorServiceImpl close the view it just showed and return null.
	 */
	public boolean load(Document doc);

	public void close();

	public boolean save(boolean silence);

	public boolean saveAs(Document newdoc, String filter, boolean silence);

	public void registerActionListener(IEditorActionListener listener);

	public void removeActionListener(IEditorActionListener listener);
}
