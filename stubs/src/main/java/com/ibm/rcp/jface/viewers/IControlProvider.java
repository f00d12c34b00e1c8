/*
 * Stand-in for the client platform's provider of controls in table cells, not the project's own
 * code. The viewer shows the control it returns in the cell; null leaves the cell to the label
 * provider.
 */
package com.ibm.rcp.jface.viewers;

import org.eclipse.swt.widgets.Control;

public interface IControlProvider {
	Control getCellControl(Object element, int column);
}
