package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.core.util.ILoggerFactory;

public class JavaLoggerFactory implements ILoggerFactory {

	/**
	 * Default Constructor
	 */
	public JavaLoggerFactory() {
		super();
	}

    /**
     * @param theClass class (ignored)
     * @return a new JavaLoggerAdapter
     * @see ILoggerFactory#createLogger(Class)
     */
    public ILogger createLogger(Class theClass) {
    	// All adapters share one static Logger, so theClass does not change the output.
    	return new JavaLoggerAdapter();
    }

}
