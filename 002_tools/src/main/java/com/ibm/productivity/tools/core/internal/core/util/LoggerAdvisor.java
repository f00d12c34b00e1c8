package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.core.util.ILoggerFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

/*****************************************************************
 * This class is responsible for finding out whether we have
 * extension for logger or not. If have extension for logger
 * on the classpath, then will use it, otherwise use the default logger.
 * 
 *******************************************************************/

public class LoggerAdvisor {
	
    /**
     * name of logger extension point
     */
    private final static String EXTENSION_POINT_LOGGER = "logger"; //$NON-NLS-1$
    
    /**
     * logger factory
     */
    private static ILoggerFactory factory;
    
    /**
     * <code>true</code> if we already tried to get the factory.
     */
    private static boolean haveInited = false;
    
    /**
     * 
     * Initializes the logger adviser, found out what is the extension
     *  implemented for logging is
     */
    private static void init(){
    	
    	// This is set before the lookup, so a missing extension point, missing extension or failed
    	// factory is not retried. From then on, getLogger returns DummyLogger.
    	haveInited = true;
    	
    	//get extension points from extension registry
        IExtensionPoint point = Platform.getExtensionRegistry().
            getExtensionPoint("com.ibm.productivity.tools.core", EXTENSION_POINT_LOGGER); //$NON-NLS-1$
        
        // if no found logger then return 
        if (point == null)
            return;
        
        //get all extensions
        IExtension[] extensions = point.getExtensions();
        
        // no extensions, nothing to use
        if (extensions.length == 0) {
            // Only the first extension is consulted, even when several are contributed.
            return;
        }
        
        //get element from first extension
        IConfigurationElement[] elements =
            extensions[0].getConfigurationElements();
        
        //Initialize the logger factory
        for (int i = 0; i < elements.length; i++) {
            // The first element whose name ends in "factory" and can be instantiated wins. A
            // CoreException moves on to the next such element. A class that is not an
            // ILoggerFactory fails the cast, and that exception leaves getLogger.
            if (elements[i].getName().endsWith("factory")) { //$NON-NLS-1$
                try {
                    factory = (ILoggerFactory) elements[i]
                            .createExecutableExtension("class"); //$NON-NLS-1$
                    break;
                } catch (CoreException ex) {
                    ex.printStackTrace();
                }
                         
            }
        }
    }
    
    
    /**
     * Returns a logger from the extension factory, or a dummy logger if none is available
     * 
     * @param klass type of class
     * @return logger object
     */
    public static ILogger getLogger(Class klass) {
    	
    	// Lookup runs at most once. Each call still asks the factory for a new logger, or returns
    	// a new DummyLogger.
    	if ( factory == null &&  !haveInited){
    		init();
    	}
    	
    	if ( factory != null ) {
    		return factory.createLogger(klass);
    	}else{
    		return new DummyLogger();
    	}
}

}
