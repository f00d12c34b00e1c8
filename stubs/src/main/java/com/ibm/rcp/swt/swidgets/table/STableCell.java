/*
 * Stand-in for the client platform's table cell, not the project's own code: one column of an
 * STableItem. Its data is the control shown in the cell, if the viewer's control provider gave one.
 */
package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.widgets.Control;

public class STableCell {
	private final STableItem item;
	private final int column;
	private Object data;
	private TableEditor editor;

	STableCell(STableItem item, int column) {
		this.item = item;
		this.column = column;
	}

	public Object getData() {
		return data;
	}

	public boolean isDisposed() {
		return item.isDisposed();
	}

	/** Shows the control over the cell, centred, and keeps it as the cell's data. */
	void setControl(Control control) {
		editor = new TableEditor(item.getParent());
		editor.horizontalAlignment = SWT.CENTER;
		editor.minimumWidth = control.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		editor.setEditor(control, item, column);
		data = control;
	}

	void dispose() {
		if (editor != null) {
			editor.dispose();
		}
		if (data instanceof Control) {
			((Control) data).dispose();
		}
		data = null;
	}
}
