/*
 * Stand-in for the client platform's table row, not the project's own code: an SWT table item
 * with cells that can hold a control.
 */
package com.ibm.rcp.swt.swidgets.table;

import com.ibm.rcp.jface.viewers.IControlProvider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

public class STableItem extends TableItem {
	private final Map<Integer, STableCell> cells = new HashMap<Integer, STableCell>();
	private Object element;

	public STableItem(STable parent, int style) {
		super(parent, style);
		addListener(SWT.Dispose, e -> disposeCells());
	}

	public STableItem(STable parent, int style, int index) {
		super(parent, style, index);
		addListener(SWT.Dispose, e -> disposeCells());
	}

	@Override
	protected void checkSubclass() {
		// subclassing is meant here
	}

	public STableCell getCell(int column) {
		STableCell cell = cells.get(column);
		if (cell == null) {
			cell = new STableCell(this, column);
			cells.put(column, cell);
		}
		return cell;
	}

	/**
	 * Applies the columns' paint modifiers and puts the provider's controls in the cells. The
	 * controls of a former element are disposed first.
	 */
	public void update(Object element, IControlProvider controlProvider) {
		if (element != this.element) {
			disposeCells();
			this.element = element;
		}
		STable table = (STable) getParent();
		for (int column = 0; column < table.getColumnCount(); column++) {
			IPaintModifier modifier = ((STableColumn) table.getColumn(column)).getCellPaintModifier();
			if (modifier != null) {
				setBackground(column, modifier.getBackground(element));
				Color foreground = modifier.getForeground(element);
				if (foreground != null) {
					setForeground(column, foreground);
				}
			}
			STableCell cell = getCell(column);
			if (controlProvider != null && cell.getData() == null) {
				Control control = controlProvider.getCellControl(element, column);
				if (control != null) {
					cell.setControl(control);
				}
			}
		}
	}

	private void disposeCells() {
		for (STableCell cell : cells.values()) {
			cell.dispose();
		}
		cells.clear();
	}
}
