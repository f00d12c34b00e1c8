/*
 * Stand-in for the client platform's editor add-in framework (EAF) SPI; not the project's own
 * code. An editor hands EAF one delegate per open view, through which add-ins act on the document.
 */
package com.ibm.rcp.editor.addin.editorspi;

import org.eclipse.swt.widgets.Shell;

public interface IEditorDelegate {

	public Shell getShell();

	public boolean save();

	public boolean saveTo(String fileName);

	public boolean openFrom(String fileName);

	public boolean close(String fileName);

	public String getActiveFilePath();

	public String[] getFilterExtensions();

	public String[] getFilterNames();

	public boolean isFileOpened(String filePath);

	public void setTitle(String title);
}
