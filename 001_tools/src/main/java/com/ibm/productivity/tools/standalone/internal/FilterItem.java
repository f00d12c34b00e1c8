package com.ibm.productivity.tools.standalone.internal;

/**
 * One filter entry. Every field starts as an empty string.
 */
public class FilterItem {
	public String filterExt = "";
	public String filterName = "";
	public String filterOpenDescKey = "";
	public String filterSaveDescKey = "";
	public String filterAssoAppId = "";
}
