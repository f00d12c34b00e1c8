/*
 * Hands out loggers that write every message to the Eclipse platform log of the core plug-in.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.core.util.ILoggerFactory;

public class OSGILoggerFactory implements ILoggerFactory {

    public ILogger createLogger(Class klass) {
        // Each call returns a new adapter instance, so no logger is cached between calls.
        return new OSGILoggerAdapter();
    }

}
