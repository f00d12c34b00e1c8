/*
 * Stand-in for the client platform's layout data of a control shown in a table cell, not the
 * project's own code. The control is centred in its cell at its preferred size.
 */
package com.ibm.rcp.swt.swidgets.table;

public class ControlLayoutData {
}
