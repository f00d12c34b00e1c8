/*
 * Stand-in for the client platform's paged table viewer, not the project's own code: a JFace table
 * viewer on an STable. It shows the first page of its CollectionContentProvider and appends the
 * next page when the last row comes into view or the Down key is pressed on it. Each fetched page
 * is handed to asyncFetchCompleted once it is shown. Cells take the controls of the control
 * provider.
 */
package com.ibm.rcp.jface.viewers;

import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableItem;

import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;

public class TableViewer extends org.eclipse.jface.viewers.TableViewer {
	private IControlProvider controlProvider;
	private boolean fetchPending;

	public TableViewer(STable table) {
		super(table);
		table.addListener(SWT.Paint, e -> {
			if (!fetchPending && isLastRowVisible()) {
				fetchPending = true;
				table.getDisplay().asyncExec(this::fetchNextPage);
			}
		});
		table.addListener(SWT.KeyDown, e -> {
			if (e.keyCode == SWT.ARROW_DOWN && table.getSelectionIndex() == table.getItemCount() - 1) {
				fetchNextPage();
			}
		});
	}

	/** Called on the UI thread after a fetched page is shown. */
	protected void asyncFetchCompleted(Object[] objs) {
	}

	@Override
	public STable getTable() {
		return (STable) super.getTable();
	}

	public STableItem getItem(Object element) {
		Widget item = findItem(element);
		return item instanceof STableItem ? (STableItem) item : null;
	}

	/** The element of the topmost visible row, or null when there are no rows. */
	public Object getTopData() {
		STable table = getTable();
		return table.getItemCount() == 0 ? null : table.getItem(table.getTopIndex()).getData();
	}

	public void setControlProvider(IControlProvider controlProvider) {
		this.controlProvider = controlProvider;
	}

	public boolean isDisposed() {
		return getControl().isDisposed();
	}

	public void removeAll() {
		Item[] items = getTable().getItems();
		Object[] elements = new Object[items.length];
		for (int i = 0; i < items.length; i++) {
			elements[i] = items[i].getData();
		}
		remove(elements);
	}

	@Override
	protected void inputChanged(Object input, Object oldInput) {
		super.inputChanged(input, oldInput);
		fetched(getRows(0));
	}

	@Override
	protected ViewerRow internalCreateNewRowPart(int style, int rowIndex) {
		STableItem item = rowIndex >= 0 ? new STableItem(getTable(), style, rowIndex) : new STableItem(getTable(), style);
		return getViewerRowFromItem(item);
	}

	@Override
	protected void doUpdateItem(Widget widget, Object element, boolean fullMap) {
		super.doUpdateItem(widget, element, fullMap);
		if (widget instanceof STableItem && !widget.isDisposed()) {
			((STableItem) widget).update(element, controlProvider);
		}
	}

	private boolean isLastRowVisible() {
		STable table = getTable();
		int count = table.getItemCount();
		int rows = table.getClientArea().height / Math.max(1, table.getItemHeight());
		return count > 0 && table.getTopIndex() + rows >= count;
	}

	private void fetchNextPage() {
		fetchPending = false;
		if (isDisposed() || !(getContentProvider() instanceof CollectionContentProvider)) {
			return;
		}
		CollectionContentProvider provider = (CollectionContentProvider) getContentProvider();
		int loaded = getTable().getItemCount();
		if (loaded < provider.getTotalCount()) {
			add(provider.getNextPage(loaded));
			fetched(getRows(loaded));
		}
	}

	private Object[] getRows(int from) {
		Item[] items = getTable().getItems();
		Object[] rows = new Object[Math.max(0, items.length - from)];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = items[from + i].getData();
		}
		return rows;
	}

	private void fetched(Object[] rows) {
		getControl().getDisplay().asyncExec(() -> {
			if (!isDisposed()) {
				asyncFetchCompleted(rows);
			}
		});
	}
}
