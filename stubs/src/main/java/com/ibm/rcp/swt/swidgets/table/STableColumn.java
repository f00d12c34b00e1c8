/*
 * Stand-in for the client platform's table column, not the project's own code: an SWT table
 * column with a paint modifier for its cells.
 */
package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.TableColumn;

public class STableColumn extends TableColumn {
	private IPaintModifier cellPaintModifier;

	public STableColumn(STable parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
		// subclassing is meant here
	}

	/** SWT draws the selection over the cell colours itself; there is nothing to mask. */
	public void setMaskCodedColorWithSelection(boolean mask) {
	}

	public void setCellPaintModifier(IPaintModifier modifier) {
		this.cellPaintModifier = modifier;
	}

	public IPaintModifier getCellPaintModifier() {
		return cellPaintModifier;
	}

	/** An SWT table has one header colour, so this sets it for the whole header. */
	public void setHeaderFontColor(Color color) {
		getParent().setHeaderForeground(color);
	}
}
