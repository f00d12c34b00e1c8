/*
 * Holds four public strings describing one file filter, each starting empty.
 */
package com.ibm.productivity.tools.standalone.common;

public class FilterRecord {
	public String filterExt = "";
	public String filterName = "";
	public String filterOpenDesc = "";
	public String filterSaveDesc = "";
}
