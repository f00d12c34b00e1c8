/*
 * Stand-in for the client platform's extended table label provider, not the project's own code:
 * row indentation, expandable cells and column spans.
 */
package com.ibm.rcp.jface.viewers;

public interface IExtendTableLabelProvider {
	int getIndentLevel(Object element);

	boolean isExpandable(Object element, int columnIndex);

	int columnSpan(Object element, int column);
}
