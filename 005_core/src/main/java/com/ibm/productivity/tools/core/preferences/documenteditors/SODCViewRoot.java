/*
 * Opens writable views onto office configuration nodes. On first use a ConfigurationProvider is
 * created from the connection's service factory and cached in xProvider. Each createUpdatableView
 * call then asks that provider for a ConfigurationUpdateAccess rooted at the given node path, and
 * one variant also passes a lazywrite flag.
 */
package com.ibm.productivity.tools.core.preferences.documenteditors;

import com.ibm.productivity.tools.core.internal.core.SODCServiceConnection;
import com.sun.star.beans.PropertyValue;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.uno.UnoRuntime;

public class SODCViewRoot {

	private  Object viewRoot;
	private XMultiServiceFactory xProvider;

    public Object createUpdatableView(String nodename) throws com.sun.star.uno.Exception {
      
    	// The provider is created once per instance and reused by both createUpdatableView
    	// variants.
    	if (xProvider == null) xProvider = createProvider(); // get config service
        PropertyValue[] nodePath = new PropertyValue[1];
        nodePath[0] = new PropertyValue();
        nodePath[0].Name = "nodepath"; //$NON-NLS-1$
        nodePath[0].Value = nodename;
        return xProvider.createInstanceWithArguments("com.sun.star.configuration.ConfigurationUpdateAccess", nodePath); //$NON-NLS-1$
    }
    
    public XMultiServiceFactory createProvider() throws com.sun.star.uno.Exception
    {
        XMultiServiceFactory xMSF = SODCServiceConnection.getServiceFactory();
       
        // Sets the cached field as well as returning it, so calling this directly replaces the
        // provider that later views use.
        xProvider = (XMultiServiceFactory)UnoRuntime.queryInterface(
                                       XMultiServiceFactory.class,
                                       xMSF.createInstance("com.sun.star.configuration.ConfigurationProvider")); //$NON-NLS-1$
        return xProvider;
    }
   
    Object createUpdatableView(String nodename, boolean deferred) throws com.sun.star.uno.Exception {
        
    	if (xProvider == null) xProvider = createProvider(); // get config service
    	
        PropertyValue[] nodePath = new PropertyValue[1];
        nodePath[0] = new PropertyValue();
        nodePath[0].Name = "nodepath"; //$NON-NLS-1$
        nodePath[0].Value = nodename;
        
        PropertyValue[] nodePath1 = new PropertyValue[1];
        nodePath1[0] = new PropertyValue();
        nodePath1[0].Name = "lazywrite"; //$NON-NLS-1$
        nodePath1[0].Value = new Boolean(deferred);
        // The arguments go as separate nodepath and lazywrite PropertyValues, with deferred passed
        // through unchanged as the lazywrite value.
        return xProvider.createInstanceWithArguments("com.sun.star.configuration.ConfigurationUpdateAccess", new Object[] { nodePath[0], nodePath1[0] }); //$NON-NLS-1$
    }
    
}
