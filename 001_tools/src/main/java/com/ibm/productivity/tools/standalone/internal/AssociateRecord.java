/*
 * Groups the application entries and association entries read from one association file URL; both
 * Vectors start empty and extsOrder starts null.
 */
package com.ibm.productivity.tools.standalone.internal;

import java.net.URL;
import java.util.Vector;

public class AssociateRecord {
	public URL assoFile;
	public String extsOrder;
	public Vector appItems;
	public Vector items;
	public AssociateRecord(URL fileName) {
		assoFile = fileName;
		appItems = new Vector();
		items = new Vector();
	}
}
