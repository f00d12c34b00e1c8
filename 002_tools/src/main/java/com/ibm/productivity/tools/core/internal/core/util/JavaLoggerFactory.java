/*
 * Factory that ignores the requested class and returns a new JavaLoggerAdapter; every adapter
 * shares one static Logger.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.core.util.ILoggerFactory;

public class JavaLoggerFactory implements ILoggerFactory {
    /**
     * create instance of java logger adapter
     */
    public ILogger createLogger(Class klass) {
        return new JavaLoggerAdapter();
    }
}
