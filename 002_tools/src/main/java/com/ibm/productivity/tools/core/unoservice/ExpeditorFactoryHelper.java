/*
 * Exposes two static ways to build a UNO single-service factory for a class: a standard factory
 * from the UNO loader's FactoryHelper, or a OneInstanceFactory built from the given service names.
 */
package com.ibm.productivity.tools.core.unoservice;

import com.ibm.productivity.tools.core.linguistic.OneInstanceFactory;
import com.sun.star.comp.loader.FactoryHelper;
import com.sun.star.lang.XMultiServiceFactory;

public class ExpeditorFactoryHelper {
	public static com.sun.star.lang.XSingleServiceFactory createXSingleServiceFactory (java.lang.Class aMyClass, java.lang.String aSvcImplName, com.sun.star.lang.XMultiServiceFactory xMusiFactory, com.sun.star.registry.XRegistryKey xKey){
		return FactoryHelper.getServiceFactory( aMyClass, aSvcImplName,xMusiFactory,xKey);
	}
	
	/**
	 * Unlike the other method, this one takes the supported service names directly and takes no
	 * registry key.
	 */
	public static com.sun.star.lang.XSingleServiceFactory createOneInstanceSingleServiceFactory (Class aMyClass, String aSvcImplName, String[] aSupportedSvcNames, XMultiServiceFactory xMultiFactory) {
	    return new OneInstanceFactory (aMyClass, aSvcImplName, aSupportedSvcNames, xMultiFactory);
	}
}
