/*
 * Holds product names for document, spreadsheet, presentation and general use, each in a plain
 * variant and a G11NDNT variant. The constructor asks ProductNameRegistryControl for the
 * registered INameProvider and looks up all eight keys once, caching the results. The getters only
 * return those cached strings. If no provider is available, every getter returns null. A provider
 * change after construction is not reflected in an existing instance, because nothing reads the
 * provider again.
 */
package com.ibm.productivity.tools.standalone.internal;

import com.ibm.productivity.tools.standalone.api.IBrandingNames;
import com.ibm.productivity.tools.standalone.api.INameProvider;

public class BrandingNames implements IBrandingNames {
	
	/**
	 * Keys passed to INameProvider.getName; each G11NDNT key below repeats its plain key with an
	 * extra segment.
	 */
	public static final String DOCUMENT_PRODUCT_NAME_KEY = "str.productname.document"; 
	public static final String SPREADSHEET_PRODUCT_NAME_KEY = "str.productname.spreadsheet";
	public static final String PRESENTATION_PRODUCT_NAME_KEY = "str.productname.presentation";
	public static final String PRODUCT_NAME_KEY = "str.productname";
	
	public static final String DOCUMENT_PRODUCT_NAME_G11NDNT_KEY = "str.productname.g11ndnt.document"; 
	public static final String SPREADSHEET_PRODUCT_NAME_G11NDNT_KEY = "str.productname.g11ndnt.spreadsheet";
	public static final String PRESENTATION_PRODUCT_NAME_G11NDNT_KEY = "str.productname.g11ndnt.presentation";
	public static final String PRODUCT_NAME_G11NDNT_KEY = "str.productname.g11ndnt";
	
	private String documentPN = null;
	private String spreadsheetPN = null;
	private String presentationPN = null;
	private String generalPN = null;
	private String documentPNG11NDNT = null;
	private String spreadsheetPNG11NDNT = null;
	private String presentationPNG11NDNT = null;
	private String generalPNG11NDNT = null;
	
	private INameProvider contributor = null;
	
	public BrandingNames(){
		// getProvider may run the registry scan here if no provider has been created yet.
		contributor = ProductNameRegistryControl.getInstance().getProvider();
		
		if (contributor != null){
			this.documentPN = contributor.getName(DOCUMENT_PRODUCT_NAME_KEY);
			this.spreadsheetPN = contributor.getName(SPREADSHEET_PRODUCT_NAME_KEY);
			this.presentationPN = contributor.getName(PRESENTATION_PRODUCT_NAME_KEY);
			this.generalPN = contributor.getName(PRODUCT_NAME_KEY);
			this.documentPNG11NDNT = contributor.getName(DOCUMENT_PRODUCT_NAME_G11NDNT_KEY);
			this.spreadsheetPNG11NDNT = contributor.getName(SPREADSHEET_PRODUCT_NAME_G11NDNT_KEY);
			this.presentationPNG11NDNT = contributor.getName(PRESENTATION_PRODUCT_NAME_G11NDNT_KEY);
			this.generalPNG11NDNT = contributor.getName(PRODUCT_NAME_G11NDNT_KEY);
		}
	}

	public String getDocumentProductName() {
		 return documentPN;
	}
	
	public String getDocumentG11NDNTProductName() {
		 return documentPNG11NDNT;
	}
	
	public String getSpreadsheetProductName() {
		 return spreadsheetPN;
	}
	
	public String getSpreadsheetG11NDNTProductName() {
		 return spreadsheetPNG11NDNT;
	}
	
	public String getPresentationProductName() {
		 return presentationPN;
	}
	
	public String getPresentationG11NDNTProductName() {
		 return presentationPNG11NDNT;
	}
	
	public String getProductName() {
		 return generalPN;
	}
	
	public String getG11NDNTProductName() {
		 return generalPNG11NDNT;
	}
}
