package com.ibm.productivity.tools.core.util;

/**
 * Factory for ILogger
 *  
 * 
 * @see ILogger
 */
public interface ILoggerFactory {
	/**
	 * Create a new logger
	 * @param clazz The class of the owner of the logger
	 * @return an ILogger
	 * @see ILogger
	 */
	ILogger createLogger(Class clazz);

}
