/*
 * A UNO service factory that creates one instance of a Java class by reflection on the first
 * request and returns that same object on every later request. createInstanceWithArguments goes
 * through createInstance and then passes the arguments to the instance's XInitialization each
 * time, so one instance may be initialized many times. Both methods synchronize on the factory, so
 * concurrent first requests still create only one instance.
 */
package com.ibm.productivity.tools.core.linguistic;

import com.sun.star.lang.XInitialization;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lang.XSingleServiceFactory;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.uno.UnoRuntime;

/**
 * A service factory that creates its implementation once and hands out that one instance on every
 * request. Arguments are passed to the instance through XInitialization each time.
 */
public class OneInstanceFactory extends WeakBase implements XSingleServiceFactory, XServiceInfo {

	private final Class aMyClass;
	private final String aSvcImplName;
	private final String[] aSupportedSvcNames;
	private final XMultiServiceFactory xMultiFactory;
	/**
	 * Null until a creation succeeds, so after a failed creation the next request tries again.
	 */
	private Object xInstantiatedService;

	public OneInstanceFactory(Class aMyClass, String aSvcImplName, String[] aSupportedSvcNames,
			XMultiServiceFactory xMultiFactory) {
		this.aMyClass = aMyClass;
		this.aSvcImplName = aSvcImplName;
		this.aSupportedSvcNames = aSupportedSvcNames;
		this.xMultiFactory = xMultiFactory;
	}

	public synchronized Object createInstance() throws com.sun.star.uno.Exception {
		if (xInstantiatedService == null) {
			try {
				// The class needs an accessible no-argument constructor. A missing, inaccessible
				// or throwing constructor becomes a UNO exception carrying the reflective error's
				// text, with this factory as its context.
				xInstantiatedService = aMyClass.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new com.sun.star.uno.Exception(e.toString(), this);
			}
		}
		return xInstantiatedService;
	}

	public synchronized Object createInstanceWithArguments(Object[] aArguments) throws com.sun.star.uno.Exception {
		// Also synchronized on the factory, so the instance is created and initialized under one
		// lock, and the nested call re-enters the same monitor.
		Object xService = createInstance();
		XInitialization xInit = UnoRuntime.queryInterface(XInitialization.class, xService);
		// Initialization is skipped for null or empty arguments and for instances without
		// XInitialization, but the instance is still returned.
		if (xInit != null && aArguments != null && aArguments.length > 0)
			xInit.initialize(aArguments);
		return xService;
	}

	public String getImplementationName() {
		return aSvcImplName;
	}

	public boolean supportsService(String aServiceName) {
		// Exact, case-sensitive comparison against the names given to the constructor.
		for (int i = 0; i < aSupportedSvcNames.length; i++)
			if (aSupportedSvcNames[i].equals(aServiceName))
				return true;
		return false;
	}

	public String[] getSupportedServiceNames() {
		// Returns the constructor's array itself, so a caller that changes it also changes what
		// supportsService accepts.
		return aSupportedSvcNames;
	}
}
