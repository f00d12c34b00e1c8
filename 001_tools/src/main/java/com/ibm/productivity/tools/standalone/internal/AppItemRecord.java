/*
 * Plain mutable record describing one application entry; every string field except appExtsOrder
 * starts empty, and isSofficeApp starts true.
 */
package com.ibm.productivity.tools.standalone.internal;

public class AppItemRecord {
	public String id = "";
	public String name = "";
	public boolean isSofficeApp = true;
	public String defaultNewType = "";
	public String appExtsOrder;
	public String mimeTypes = "";
	public String appIcon = "";
}
