package com.ibm.productivity.tools.core.loader;

import com.sun.star.beans.PropertyValue;
import com.sun.star.comp.loader.FactoryHelper;
import com.sun.star.frame.XDispatchResultListener;
import com.sun.star.frame.XNotifyingDispatch;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lang.XSingleServiceFactory;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.registry.XRegistryKey;
import com.sun.star.util.URL;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

/**
 * UNO dispatch component that forwards dispatchWithNotification to AsyncLoader classes contributed
 * to the AsyncLoader extension point of com.ibm.productivity.tools.core. The other dispatch
 * methods do nothing.
 */
public class AsyncLoaderService extends WeakBase implements XNotifyingDispatch, XServiceInfo {

    private static final String m_ServiceName = "com.ibm.productivity.tools.core.loader.AsyncLoaderService";

    /**
     * Gets the implementation name.
     *
     * @return implementation name
     */
    @Override
	public String getImplementationName() {
        return this.getClass().getName();
    }; // getImplementationName

    /**
     * Gets all service names which are registered. Used also to register the component.
     *
     * @return array of service names
     */
    @Override
	public String[] getSupportedServiceNames() {
        String[] services = {
                m_ServiceName
        };
        return services;
    }; // getSupportedServiceNames

    /**
     * Determines if the given service is supported (case-insensitive name match).
     *
     * @param serviceName
     *            name of the service in question
     *
     * @return true if this service is supported, otherwise false
     */
    @Override
	public boolean supportsService(String serviceName) {

        // Case-insensitive. A null name throws NullPointerException.
        boolean retVal = (serviceName.equalsIgnoreCase(m_ServiceName)) ? true : false;

        return retVal;
    }; // supportsService

    /**
     * Implement static method. Instantiates these components.
     *
     * @param implName
     *            name of the implementation to instantiate
     * @param xFactory
     *            service manager
     * @param xRegistryKey
     *            registry key
     *
     * @return service factory of the object, null if the component cannot be instantiated
     */
    public static XSingleServiceFactory __getServiceFactory(String implName, XMultiServiceFactory xFactory, XRegistryKey xRegistryKey) {

        XSingleServiceFactory xSingleServiceFactory = null;

        // Returns null for any other implementation name.
        if (implName.equals(AsyncLoaderService.class.getName())) {
            xSingleServiceFactory = FactoryHelper.getServiceFactory(AsyncLoaderService.class, m_ServiceName, xFactory, xRegistryKey);
        }

        return xSingleServiceFactory;
    }; // __getServiceFactory

    @Override
	public void addStatusListener(XStatusListener xstatuslistener, URL url) {
    }

    @Override
	public void dispatch(URL url, PropertyValue[] apropertyvalue) {
    }

    @Override
	public void removeStatusListener(XStatusListener xstatuslistener, URL url) {
    }

    @Override
	public void dispatchWithNotification(URL url, PropertyValue[] apropertyvalue, final XDispatchResultListener xdispatchresultlistener) {

        String extentionPoint = "AsyncLoader";

        AsyncLoader serviceProvider = null;
        IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.productivity.tools.core", extentionPoint);
        // If the extension point or its extensions are missing, this returns without loading, and
        // the listener is never notified.
        if (point == null) {
            return;
        }

        IExtension[] extensions = point.getExtensions();

        if (extensions.length == 0) {
            return;
        }

        for (int exts = 0; exts < extensions.length; exts++) {
            IConfigurationElement[] elements = extensions[exts].getConfigurationElements();
            for (int i = 0; i < elements.length; i++) {
                String name = elements[i].getName();
                // Matches by suffix, so any element name ending in "AsyncLoader" qualifies.
                if (name.endsWith(extentionPoint)) {
                    try {
                        // A new loader instance is created from the element's "class" attribute on
                        // every dispatch.
                        serviceProvider = (AsyncLoader) elements[i].createExecutableExtension("class");
                        if (serviceProvider != null) {
                            ArrayList props = new ArrayList();
                            // apropertyvalue must not be null. Its values are copied in order into
                            // the list handed to the loader.
                            for (int idx = 0; idx < apropertyvalue.length; idx++) {
                                props.add(apropertyvalue[idx]);
                            }
                            // Each extension gets its own notifier around the same listener, so
                            // the listener may be called once per matching extension.
                            serviceProvider.loadDocumentWithNotification(url.Complete, props, new AsyncLoaderNotifier(xdispatchresultlistener));
                            // Only the first loader of each extension is used.
                            break;
                        }
                    } catch (CoreException e) {
                        // A loader that cannot be created is skipped, and the next matching
                        // element of the same extension is tried.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

	public void cancel() {
    }

}
