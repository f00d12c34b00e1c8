package com.ibm.productivity.tools.core.preferences;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.sun.star.beans.PropertyValue;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.uno.UnoRuntime;

/**
 * Creates configuration update-access views and caches the configuration provider on first use.
 */
public class SODCViewRoot {
	
	private Object viewRoot;
	
	private XMultiServiceFactory xProvider;
	
	/**
	 * Create the configurationUpdateAccess object to read or write for the specified 
	 * node path.
	 * @param nodePath - path of the configuration node
	 * @return Object
	 * @exception com.sun.star.uno.Exception
	 */
	public Object createUpdatableView( String nodePath ) throws com.sun.star.uno.Exception {
		
		if(xProvider == null) {
			// Created lazily and reused for every later view from this instance.
			xProvider = this.createProvider();}

		// Create update access
		String cUpdatableView= "com.sun.star.configuration.ConfigurationUpdateAccess";

		// create a property value to set the nodepath (for read/write)
		//
		PropertyValue aPathArgument = new PropertyValue();
		// "nodepath" selects the configuration subtree that the view reads and writes.
		aPathArgument.Name = "nodepath";
		aPathArgument.Value = nodePath;

		// Argument list
		//
		Object[] aArguments = new Object[1];
		aArguments[0] = aPathArgument;

		// create the access object with our argument list
		// 
		Object xViewRoot = xProvider.createInstanceWithArguments( 
				cUpdatableView, aArguments );

		return xViewRoot;		
	}

	/**
	 * Create a ConfigurationProvider
	 * @return XMultiServiceFactory
	 * @exception com.sun.star.uno.Exception
	 */
	public XMultiServiceFactory createProvider() throws com.sun.star.uno.Exception {

		XMultiServiceFactory xServiceManager = SuperODCPlugin.getDefault().getConnectionService()
				.getServiceFactory();

		// create the provider service
		//
		String sProviderService = "com.sun.star.configuration.ConfigurationProvider";
		// Null if the created service does not offer XMultiServiceFactory.
		XMultiServiceFactory xProvider = (XMultiServiceFactory) UnoRuntime.queryInterface(XMultiServiceFactory.class,
				xServiceManager.createInstance( sProviderService  ));
		
		// Also cached here, so calling createProvider directly replaces the provider used by later
		// views.
		this.xProvider=xProvider;
		//
		return xProvider;
	}
	
	

	/**
	 * Creates the configurationUpdateAccess object with the given write mode.
	 * 
	 * @param nodePath - path of the configuration node
	 * @param bAsync - whether writes are performed lazily (asynchronously)
	 * @return the newly created object
	 * @exception com.sun.star.uno.Exception
	 */
	Object createUpdatableView( String nodePath , boolean bAsync ) throws com.sun.star.uno.Exception {

		if(xProvider==null)
			xProvider=this.createProvider();
		// Create update access
		String cUpdatableView= "com.sun.star.configuration.ConfigurationUpdateAccess";

		// create a property value to set the nodepath (for read/write)
		//
		PropertyValue aPathArgument = new PropertyValue();
		aPathArgument.Name = "nodepath";
		aPathArgument.Value = nodePath;

		// create a property value to set the asynchronous mode
		//
		PropertyValue aModeArgument = new PropertyValue();
		// With "lazywrite" true the view may defer writes, so changes still need commitChanges, as
		// SodcProperties.setPropertyValue does.
		aModeArgument.Name = "lazywrite";
		aModeArgument.Value = new Boolean( bAsync );

		// Argument list
		//
		Object[] aArguments = new Object[2];
		aArguments[0] = aPathArgument;
		aArguments[1] = aModeArgument;

		// create the access object with our argument list
		// 
		Object xViewRoot = xProvider.createInstanceWithArguments( 
				cUpdatableView, aArguments );

		return xViewRoot;		
	}
	

}
