package com.ibm.productivity.tools.standalone.api;

import com.ibm.productivity.tools.standalone.internal.BrandingNames;

/**
 * NamingFactory provides API for IBrandingNames implementation.
 */
public class NamingFactory {
	
	private static IBrandingNames nameProvider = null;

	/**
	 * Retrieves the name provider.
	 * 
	 * @return {@link IBrandingNames} the name provider
	 */
	public static IBrandingNames getNameProvider(){
		// Created on the first request; every later call returns that same BrandingNames instance.
		if(nameProvider == null)
			nameProvider = new BrandingNames();
		
		return nameProvider;
	}

}
