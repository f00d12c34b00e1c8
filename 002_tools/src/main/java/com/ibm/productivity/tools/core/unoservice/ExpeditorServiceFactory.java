/*
 * A UNO multi-service factory whose services are declared as Eclipse extensions of the
 * "UNOService" point in the com.ibm.productivity.tools.core namespace. On the first request for a
 * service name, createInstance or createInstanceWithArguments finds the matching extension,
 * instantiates its "class", wraps that class in a single-service factory and caches it through
 * insert. The cache in registerObjects maps each service name to its factory and is shared by the
 * XSet, XMultiServiceFactory and dispose methods. Later requests reuse the cached factory to make
 * instances. The static __getServiceFactory is the entry point through which this factory class
 * itself is handed out.
 */
package com.ibm.productivity.tools.core.unoservice;

import com.sun.star.container.ElementExistException;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XEnumeration;
import com.sun.star.container.XSet;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lang.XSingleServiceFactory;
import com.sun.star.lib.uno.helper.ComponentBase;
import com.sun.star.registry.XRegistryKey;
import com.sun.star.uno.Type;
import com.sun.star.uno.UnoRuntime;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

public class ExpeditorServiceFactory extends ComponentBase implements XServiceInfo, XSet, XMultiServiceFactory {
    final static private String m_ServiceName = "com.ibm.productivity.tools.ExpeditorServiceFactory";

    /**
     * Maps a service name to the XSingleServiceFactory that makes it. A factory supporting several
     * names is stored once per name.
     */
    private Map registerObjects = new HashMap ();

    // implement for XServicesInfo
    public String getImplementationName () {
        // getClass() is used rather than a literal, so a subclass reports its own name.
        return getClass().getName();
    }

    // implement for XServicesInfo
    public String[] getSupportedServiceNames() {
        String[] services = new String[1];
        services[0] = m_ServiceName;
        return services;
    }


    // implement for XServicesInfo
    public boolean supportsService(String serviceName) {
        // The match ignores case, unlike the exact-case key lookup in the cache.
        if (serviceName.equalsIgnoreCase(m_ServiceName))
            return true;

        return false;
    }

    // implement for XSet
    public boolean has(Object value) { 
        // Looks among the cached factories, not the names, so the argument is an object, not a
        // service name.
        return registerObjects.containsValue(value);
    }

    // implement for XSet
    public void insert(Object object) throws com.sun.star.lang.IllegalArgumentException, ElementExistException {
        // The object must expose XServiceInfo. Its supported names become the keys, so a later
        // object claiming the same name replaces the earlier one.
        XServiceInfo scvInfo = (XServiceInfo)UnoRuntime.queryInterface(XServiceInfo.class, object);
        String[] names = scvInfo.getSupportedServiceNames();
        for (int i = 0; i < names.length; i++) {
            registerObjects.put(names[i], object);
        }
    }

    // implement for XSet
    public void remove(Object object) throws com.sun.star.lang.IllegalArgumentException, NoSuchElementException {
        // Drops every name the object reports, even names now mapped to a different object.
        XServiceInfo scvInfo = (XServiceInfo)UnoRuntime.queryInterface(XServiceInfo.class, object);
        String[] names = scvInfo.getSupportedServiceNames();
        for (int i = 0; i < names.length; i++) {
            registerObjects.remove(names[i]);
        }
    }

    // implement for XSet
    public XEnumeration createEnumeration() {
        // Walks the map's values, so a factory stored under two names is enumerated twice.
        return new Enumeration(registerObjects.values().iterator());
    }

    public Type getElementType() {
        return Type.TYPE;
    }

    public boolean hasElements() {
        return !registerObjects.isEmpty();
    }

    // implement for XMultiServiceFactory
    public Object createInstance(String serviceName) throws com.sun.star.uno.Exception {
        //  look in cache to see if we've created this before
        if (!containService(serviceName)) {
            // The extension lookup runs only on a miss. If no extension matches, nothing is cached
            // and the lookup below yields null.
            registerService(serviceName);
        }

        // The cache is keyed by the names the factory reports, not by the name asked for. If the
        // factory does not list serviceName, this is null and the method returns null.
        XSingleServiceFactory fac = (XSingleServiceFactory)registerObjects.get(serviceName);
        if (fac != null) {
            XServiceInfo scvInfo = (XServiceInfo)UnoRuntime.queryInterface(XServiceInfo.class, fac);
            if (scvInfo.supportsService(serviceName))
                return fac.createInstance();
        }

        return null;
    }


    // implement for XMultiServiceFactory
    public Object createInstanceWithArguments(String serviceName, Object[] arguments) throws com.sun.star.uno.Exception {
        // Same lookup and registration path as createInstance; only the final call passes the
        // arguments through.
        if (!containService(serviceName)) {
            registerService(serviceName);
        }

        XSingleServiceFactory fac = (XSingleServiceFactory)registerObjects.get(serviceName);
        if (fac != null) {
            XServiceInfo scvInfo = (XServiceInfo)UnoRuntime.queryInterface(XServiceInfo.class, fac);
            if (scvInfo.supportsService(serviceName))
                return fac.createInstanceWithArguments(arguments);
        }

        return null;
    }

    // implement for XMultiServiceFactory
    public String[] getAvailableServiceNames() {
        return (String[])registerObjects.keySet().toArray(new String[0]);
    }

    public void dispose() {
        super.dispose();
        // The parent dispose runs first, then the cache is emptied, so later requests register the
        // services again.
        registerObjects.clear();
    }

    // Register the Service
    private void registerService(String service) throws com.sun.star.uno.Exception {
    	// Reads the extension's serviceName and singleInstance attributes, instantiates its class,
    	// and inserts a factory for it. Returns quietly when no extension matches.
    	IConfigurationElement element = getConfigurationElement (service);
        if (element == null) return;
        boolean isSingle = false;
        String serviceName = element.getAttribute("serviceName");
        String single = element.getAttribute("singleInstance");
        if (single != null) {
            // Boolean.valueOf is true only for "true" in any case. A missing attribute or any
            // other text gives a normal factory.
            isSingle = Boolean.valueOf(single).booleanValue();
        }

        try {
            XSingleServiceFactory fac = null;
            // Eclipse creates an object here only so its runtime class can be read; the factories
            // make their own instances from that class.
            Object obj = element.createExecutableExtension("class");
            Class c = obj.getClass();
            if (isSingle) {
                // The one-instance factory is named after the implementation class and lists the
                // extension's serviceName as its only supported name.
                fac = ExpeditorFactoryHelper.createOneInstanceSingleServiceFactory(c, c.getName(),  new String[] {serviceName} , null);
            } else {
            	// The normal factory uses the service name as its implementation name and this
            	// factory as its multi-service factory.
            	fac = ExpeditorFactoryHelper.createXSingleServiceFactory(c, serviceName,  this , null);
            }
            insert(fac);

        } catch(CoreException e) {
            // Only the CoreException's text survives; its cause is not passed on.
            throw new com.sun.star.uno.Exception(e.toString());
        }
    }


    private boolean containService(String service) {
        // A name is cached when it maps to a non-null factory.
        return (registerObjects.get(service) != null);

    }

  
    private IConfigurationElement getConfigurationElement (String service) {
        String extentionPoint = "UNOService";
        // Returns null when the extension point is absent, which makes registerService a no-op.
        IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint ("com.ibm.productivity.tools.core", extentionPoint);
        if (point == null) {
            return null;
        }

        IConfigurationElement[] elements = point.getConfigurationElements();
        for (int i = 0; i < elements.length; i++) {
            // Only elements whose name ends in "UNOService" are checked. The first whose
            // serviceName equals the request exactly, with case counting, wins.
            if (elements[i].getName().endsWith(extentionPoint)) {
                String serviceName = elements[i].getAttribute("serviceName");
                if (serviceName.equals(service)) {
                    return elements[i];
                } 
            }
        }

        return null;
    }

    /// return the ServiceName
    public static String[] getSupportedServiceNames_Static()
    {
        String[] services = new String[1];
        services[0] = m_ServiceName;
        return services;
    }

    /* Return a single-instance service factory for this class,
     * or null if the implementation name does not match. */
    public static XSingleServiceFactory __getServiceFactory(
            String implName,
            XMultiServiceFactory multiFactory,
            XRegistryKey regKey) {
    	
    	XSingleServiceFactory xSingleServiceFactory = null;
        // Any other implementation name gets null, so the loader can try other classes. Otherwise
        // the factory gets the static name list and the caller's multi-service factory.
        if (implName.equals(ExpeditorServiceFactory.class.getName() ))
            // true -> we have only one instance
        	xSingleServiceFactory = ExpeditorFactoryHelper.createOneInstanceSingleServiceFactory (ExpeditorServiceFactory.class,
                                                ExpeditorServiceFactory.class.getName(),
                                                getSupportedServiceNames_Static(),
                                                multiFactory);

        return xSingleServiceFactory;
    }
}
