/*
 * Every createLogger call returns a new OSGILoggerAdapter; the requested class is ignored.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.core.util.ILoggerFactory;

public class OSGILoggerFactory implements ILoggerFactory {

	public ILogger createLogger(Class logClass) {
		return new OSGILoggerAdapter();
	}

}
