package com.ibm.productivity.tools.standalone.api;

/**
 * IBrandingNames provides a set of brandable names like product name. That is,
 * your implementation class can rename the product name according to your
 * product brand.
 * 
 * 
 */
public interface IBrandingNames {

	/**
	 * Retrieves the text document product name.
	 * 
	 * @return the text document product name
	 */
	public String getDocumentProductName();

	/**
	 * Retrieves the text document product national language translations for
	 * "Do Not Translate".
	 * 
	 * @return the text document product name
	 */
	public String getDocumentG11NDNTProductName();

	/**
	 * Retrieves the spreadsheet product name.
	 * 
	 * @return the spreadsheet product name
	 */
	public String getSpreadsheetProductName();

	/**
	 * Retrieves the spreadsheet product name national language translations for
	 * "Do Not Translate".
	 * 
	 * @return the spreadsheet product name
	 */
	public String getSpreadsheetG11NDNTProductName();

	/**
	 * Retrieves the presentation product name.
	 * 
	 * @return the presentation product name
	 */
	public String getPresentationProductName();

	/**
	 * Retrieves the presentation product name national language translations
	 * for "Do Not Translate".
	 * 
	 * @return the presentation product name
	 */
	public String getPresentationG11NDNTProductName();

	/**
	 * Retrieves the product name.
	 * 
	 * @return the product name
	 */
	public String getProductName();
	
	/**
	 * Retrieves the product name national language translations for
	 * "Do Not Translate".
	 * 
	 * @return the product name
	 */
	public String getG11NDNTProductName();

}
