package com.ibm.productivity.tools.mailmerge.services;

/**
 * This helper class stores the Print parameters.
 * 
 *
 */
public class MailMergePrintOption {
	
	/**
	 * Number of Copys
	 */
	private Short copyCount = null;
	
	/**
	 * if the copy are collated
	 */
	private Boolean isCollate = null;
	
	/**
	 * Pages to Print
	 */
	private String pages = null;
	
	/**
	 * Without Param Constructor
	 */
	public MailMergePrintOption() {}

	/**
	 * @param copyCount the copyCount to set
	 */
	public void setCopyCount(Short copyCount) {
		// Every option starts null, meaning not set; no setter here checks the copy count, the
		// collate flag or the page string.
		this.copyCount = copyCount;
	}

	/**
	 * @return the copyCount
	 */
	public Short getCopyCount() {
		return copyCount;
	}

	/**
	 * @param isCollate the isCollate to set
	 */
	public void setIsCollate(Boolean isCollate) {
		this.isCollate = isCollate;
	}

	/**
	 * @return the isCollate
	 */
	public Boolean getIsCollate() {
		return isCollate;
	}

	/**
	 * @param pages the pages to set
	 */
	public void setPages(String pages) {
		this.pages = pages;
	}

	/**
	 * @return the pages
	 */
	public String getPages() {
		return pages;
	}
}
