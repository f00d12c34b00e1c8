/*
 * Stand-in for the client platform's table, not the project's own code: an SWT table. Its body
 * and its header are the table itself.
 */
package com.ibm.rcp.swt.swidgets.table;

import java.util.Arrays;
import java.util.ListIterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class STable extends Table {

	public STable(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
		// subclassing is meant here
	}

	public Composite getBody() {
		return this;
	}

	public Control getHeader() {
		return this;
	}

	@Override
	public STableItem[] getSelection() {
		TableItem[] items = super.getSelection();
		return Arrays.copyOf(items, items.length, STableItem[].class);
	}

	@Override
	public STableColumn[] getColumns() {
		TableColumn[] columns = super.getColumns();
		return Arrays.copyOf(columns, columns.length, STableColumn[].class);
	}

	public ListIterator<TableItem> getItemIterator() {
		return Arrays.asList(getItems()).listIterator();
	}

	public void removeAllColumns() {
		for (TableColumn column : super.getColumns()) {
			column.dispose();
		}
	}

	/** Moves the selection one row down, as the Down key does; key listeners hear it first. */
	public void arrowDown() {
		arrow(SWT.ARROW_DOWN, 1);
	}

	/** Moves the selection one row up, as the Up key does. */
	public void arrowUp() {
		arrow(SWT.ARROW_UP, -1);
	}

	private void arrow(int keyCode, int step) {
		Event event = new Event();
		event.keyCode = keyCode;
		notifyListeners(SWT.KeyDown, event);
		int index = getSelectionIndex() + step;
		if (index >= 0 && index < getItemCount()) {
			setSelection(index);
		}
	}

	public void setFocusItem(STableItem item) {
		if (item != null && !item.isDisposed()) {
			showItem(item);
		}
	}

	/* The native table draws its own focus, lines, trimming and right-click selection. */

	public void setShowFocusBorder(boolean show) {
	}

	public void setBottomLineVisible(boolean visible) {
	}

	public void setLineColor(Color color) {
	}

	public void setAllowSelectionOnRightClick(boolean allow) {
	}

	public void setItemTrimming(boolean trimming) {
	}
}
