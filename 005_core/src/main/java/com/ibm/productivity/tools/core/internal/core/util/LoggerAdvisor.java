package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.core.util.ILoggerFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

/**
 * LoggerAdvisor is a static class that vends implementations of ILogger.
 */
public class LoggerAdvisor {

	private static final String EXTENSION_POINT_LOGGER = "logger"; //$NON-NLS-1$

	private static ILoggerFactory factory;
	// Ensures the registry is only parsed once.
	private static boolean haveInited = false;

	/**
	 * Parse registry to find the registered ILoggerFactory.
	 */
	private static void init() {
		// This is set before parsing, so a missing extension point or a failed class load is never
		// retried. Later calls then get DummyLogger.
		haveInited = true;
		IExtensionPoint loggerPoint = Platform.getExtensionRegistry()
				.getExtensionPoint("com.ibm.productivity.tools.core", EXTENSION_POINT_LOGGER); //$NON-NLS-1$
		if (loggerPoint == null) {
			return;
		}
        IExtension[] extensions = loggerPoint.getExtensions();
        if (extensions.length==0) {
			return;
		}
        // Only the first extension is used.
		IConfigurationElement[] elements = extensions[0]
				.getConfigurationElements();
        for (int i = 0; i < elements.length; i++) {
            // Any element whose name ends in "factory" qualifies. The first one whose class loads
            // wins, and a CoreException moves on to the next.
            if (elements[i].getName().endsWith("factory")) { //$NON-NLS-1$
                try {
                    factory = (ILoggerFactory) elements[i]
                            .createExecutableExtension("class"); //$NON-NLS-1$
					return;
                } catch (CoreException e) {
                    e.printStackTrace();
                }
            }
        }
    }

	/**
	 * Create and return a new logger. If a factory can not be found to produce
	 * loggers, it will return a DummyLogger instance instead.
	 * 
	 * @param c
	 *            Class
	 * @return an ILogger implementation
	 */
    public static ILogger getLogger(Class c) {
		if (factory == null && !haveInited) {
			init();
		}
        // Once found, the factory is reused for every later call.
        if (factory != null) {
            return factory.createLogger(c);
    	}

        return new DummyLogger();
    }

}
