/*
 * Stand-in for the client platform's cell paint modifier, not the project's own code: gives the
 * colours of a column's cells for the row's element (null keeps the table's colour).
 */
package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.graphics.Color;

public interface IPaintModifier {
	Color getBackground(Object element);

	Color getForeground(Object element);
}
