package com.ibm.productivity.tools.core.util;

/**
 * Abstraction layer for simple logging
 *  
 * 
 */
public interface ILogger {
	/**
	 * Logs a diagnostic message
	 * 
	 * @param format
	 *            String or Resource bundle
	 */
	void debug(String format, Object[] parameters, Throwable exception);

	/**
	 * Logs a diagnostic message
	 * 
	 * @param format
	 *            String or Resource bundle
	 */
	void debug(String format, Object[] parameters);

	/**
	 * Logs a diagnostic message
	 * 
	 * @param message
	 *            diagnostic message
	 */
	void debug(String message);

	/**
	 * Logs information to trace entry/exit into the given method
	 */
	void debugEntryExit(Object scopeObject, String methodName,
			Throwable exception);

	/**
	 * Logs an error condition.
	 */
	void error(String format, Object[] parameters, Throwable exception);

	/**
	 * Logs an error condition.
	 */
	void error(String format, Object[] parameters);

	/**
	 * Logs an error condition.
	 */
	void error(String logFormatKey, String format, Object[] parameters,
			Throwable exception);

	/**
	 * Logs an error condition.
	 */
	void error(String logFormatKey, String format, Object[] parameters);

	/**
	 * Logs an error condition.
	 */
	void error(String logFormatKey, String format);

	/**
	 * Logs an error condition.
	 * 
	 * @param message
	 *            the message to log
	 */
	void error(String message);

	/**
	 * Logs a fatal condition.
	 */
	void fatal(String format, Object[] parameters, Throwable exception);

	/**
	 * Logs a fatal condition.
	 */
	void fatal(String format, Object[] parameters);

	/**
	 * Logs a fatal condition.
	 */
	void fatal(String logFormatKey, String format, Object[] parameters,
			Throwable exception);

	/**
	 * Logs a fatal condition.
	 */
	void fatal(String logFormatKey, String format, Object[] parameters);

	/**
	 * Logs a fatal condition.
	 */
	void fatal(String logFormatKey, String format);

	/**
	 * Logs a fatal condition.
	 * 
	 * @param message
	 *            the message to log
	 */
	void fatal(String message);

	/**
	 * Logs an informational message
	 */
	void info(String format, Object[] parameters, Throwable exception);

	/**
	 * Logs an informational message
	 */
	void info(String format, Object[] parameters);

	/**
	 * Logs an informational message
	 */
	void info(String logFormatKey, String format, Object[] parameters,
			Throwable exception);

	/**
	 * Logs an informational message
	 */
	void info(String logFormatKey, String format, Object[] parameters);

	/**
	 * Logs an informational message
	 */
	void info(String logFormatKey, String format);

	/**
	 * Logs an informational message
	 * 
	 * @param format
	 *            the message to log
	 */
	void info(String format);

	/**
	 * Identifies whether logging is enabled for the DEBUG level
	 * 
	 * @return boolean <code>true</code> if the logging is enabled for the
	 *         specified Priority, otherwise <code>false</code>.
	 */
	boolean isDebugEnabled();

	/**
	 * Identifies whether logging is enabled for the ERROR level
	 * 
	 * @return boolean <code>true</code> if the logging is enabled for the
	 *         specified Priority, otherwise <code>false</code>.
	 */
	boolean isErrorEnabled();

	/**
	 * Identifies whether logging is enabled for the FATAL level
	 * 
	 * @return boolean <code>true</code> if the logging is enabled for the
	 *         specified Priority, otherwise <code>false</code>.
	 */
	boolean isFatalEnabled();

	/**
	 * Identifies whether logging is enabled for the INFO level
	 * 
	 * @return boolean <code>true</code> if the logging is enabled for the
	 *         specified Priority, otherwise <code>false</code>.
	 */
	boolean isInfoEnabled();

	/**
	 * Identifies whether trace debug logging is enabled
	 * 
	 * @return boolean <code>true</code> if the logging is enabled for the
	 *         specified Priority, otherwise <code>false</code>.
	 */
	boolean isTraceDebugEnabled();

	/**
	 * Identifies whether trace logging is enabled
	 * 
	 * @return boolean <code>true</code> if the logging is enabled for the
	 *         specified Priority, otherwise <code>false</code>.
	 */
	boolean isTraceEnabled();

	/**
	 * Identifies whether entry/exit tracing is enabled
	 * 
	 * @return boolean <code>true</code> if the logging is enabled for the
	 *         specified Priority, otherwise <code>false</code>.
	 */
	boolean isTraceEntryExitEnabled();

	/**
	 * Identifies whether event tracing is enabled
	 * 
	 * @return boolean <code>true</code> if the logging is enabled for the
	 *         specified Priority, otherwise <code>false</code>.
	 */
	boolean isTraceEventEnabled();

	/**
	 * Identifies whether logging is enabled for the WARN level
	 * 
	 * @return boolean <code>true</code> if the logging is enabled for the
	 *         specified Priority, otherwise <code>false</code>.
	 */
	boolean isWarnEnabled();

	/**
	 * Log a standard trace message
	 * 
	 * @param format
	 *            the message to log
	 * @param t
	 *            exception with a thrown stack
	 */
	void trace(String format, Throwable t);

	/**
	 * Log a standard trace message
	 */
	void trace(String format);

	/**
	 * Logs debugging information for the specified scope
	 */
	void traceDebug(Object scopeObject, String enclosingMethod, String format);

	/**
	 * Logs debugging information for the specified scope
	 */
	void traceDebug(Object scopeObject, String enclosingMethod, String format,
			Throwable throwable);

	/**
	 * Logs debugging information for the specified scope
	 */
	void traceDebug(String fullyQualifiedClazz, String method, String format);

	/**
	 * Logs debugging information for the specified scope
	 */
	void traceDebug(String format, String fullyQualifiedClazz, String method,
			Throwable throwable);

	/**
	 * Logs debugging information
	 */
	void traceDebug(String format);

	/**
	 * Logs information to trace entry into the given method
	 */
	void traceEntry(Object scopeObject, String methodName, Object[] parameters);

	/**
	 * Logs information to trace entry into the given method
	 */
	void traceEntry(Object scopeObject, String methodName);

	/**
	 * Logs information to trace entry into the given method
	 */
	void traceEntry(String fullyQualifiedClassName, String methodName,
			boolean lineNumber);

	/**
	 * Logs information to trace entry into the given method
	 */
	void traceEntry(String fullyQualifiedClassName, String methodName,
			int lineNumber);

	/**
	 * Logs information to trace entry into the given method
	 */
	void traceEntry(String fullyQualifiedClassName, String methodName,
			long lineNumber);

	/**
	 * Logs information to trace entry into the given method
	 */
	void traceEntry(String fullyQualifiedClassName, String methodName,
			Object[] parameters);

	/**
	 * Logs information to trace entry into the given method
	 */
	void traceEntry(String fullyQualifiedClassName, String methodName,
			String lineNumber);

	/**
	 * Logs information to trace entry into the given method
	 */
	void traceEntry(String fullyQualifiedClassName, String methodName);

	/**
	 * Logs information to trace entry/exit into the given method
	 */
	void traceEntryExit(Object scopeObject, String methodName, Object id);

	/**
	 * Logs information to trace entry/exit into the given method
	 */
	void traceEntryExit(Object scopeObject, String methodName, String id,
			Object[] parameters);

	/**
	 * Logs information to trace entry/exit into the given method
	 */
	void traceEntryExit(Object scopeObject, String methodName, String id);

	/**
	 * Logs information to trace entry/exit into the given method
	 */
	void traceEntryExit(String fullyQualifiedClazz, String methodName, Object id);

	/**
	 * Logs information to trace entry/exit into the given method
	 */
	void traceEntryExit(String fullyQualifiedClazz, String methodName,
			String id, Object[] parameters);

	/**
	 * Logs information to trace entry/exit into the given method
	 */
	void traceEntryExit(String fullyQualifiedClazz, String methodName, String id);

	/**
	 * Used to trace an event
	 */
	void traceEvent(Object scopeObject, String enclosingMethodName,
			String eventName, Object[] parameters);

	/**
	 * Used to trace an event
	 */
	void traceEvent(Object scopeObject, String enclosingMethodName,
			String eventName, Throwable throwable);

	/**
	 * Used to trace an event
	 */
	void traceEvent(Object scopeObject, String enclosingMethodName,
			String eventName);

	/**
	 * Used to trace an event
	 */
	void traceEvent(String fullyQualifiedClassName, String enclosingMethodName,
			String eventName, Object[] parameters);

	/**
	 * Used to trace an event
	 */
	void traceEvent(String fullyQualifiedClassName, String enclosingMethodName,
			String eventName, Throwable throwable);

	/**
	 * Used to trace an event
	 */
	void traceEvent(String fullyQualifiedClassName, String enclosingMethodName,
			String eventName);

	/**
	 * Logs information to trace exit from the given method
	 */
	void traceExit(Object scopeObject, String methodName, boolean returnValue);

	/**
	 * Logs information to trace exit from the given method
	 */
	void traceExit(Object scopeObject, String methodName, byte returnValue);

	/**
	 * Logs information to trace exit from the given method
	 */
	void traceExit(Object scopeObject, String methodName, char returnValue);

	/**
	 * Logs information to trace exit from the given method
	 */
	void traceExit(Object scopeObject, String methodName, double returnValue);

	/**
	 * Logs information to trace exit from the given method
	 */
	void traceExit(Object scopeObject, String methodName, float returnValue);

	/**
	 * Logs information to trace exit from the given method
	 */
	void traceExit(Object scopeObject, String methodName, int returnValue);

	/**
	 * Logs information to trace exit from the given method
	 */
	void traceExit(Object scopeObject, String methodName, long returnValue);

	/**
	 * Logs information to trace exit from the given method
	 */
	void traceExit(Object scopeObject, String methodName, Object returnValue);

	/**
	 * Logs information to trace exit from the given method
	 */
	void traceExit(Object scopeObject, String methodName, short returnValue);

	/**
	 * Logs information to trace exit from the given method
	 */
	void traceExit(Object scopeObject, String methodName);

	/**
	 * Logs information to trace exit from the given method
	 */
	void traceExit(String fullyQualifiedClassName, String methodName,
			boolean returnValue);

	/**
	 * Logs information to trace exit from the given method
	 */
	void traceExit(String fullyQualifiedClassName, String methodName,
			byte returnValue);

	/**
	 * Logs information to trace exit from the given method
	 */
	void traceExit(String fullyQualifiedClassName, String methodName,
			char returnValue);

	/**
	 * Logs information to trace exit from the given method
	 */
	void traceExit(String fullyQualifiedClassName, String methodName,
			double returnValue);

	/**
	 * Logs information to trace exit from the given method
	 */
	void traceExit(String fullyQualifiedClassName, String methodName,
			float returnValue);

	/**
	 * Logs information to trace exit from the given method
	 */
	void traceExit(String fullyQualifiedClassName, String methodName,
			int returnValue);

	/**
	 * Logs information to trace exit from the given method
	 */
	void traceExit(String fullyQualifiedClassName, String methodName,
			long returnValue);

	/**
	 * Logs information to trace exit from the given method
	 */
	void traceExit(String fullyQualifiedClassName, String methodName,
			Object returnValue);

	/**
	 * Logs information to trace exit from the given method
	 */
	void traceExit(String fullyQualifiedClassName, String methodName,
			short returnValue);

	/**
	 * Logs information to trace exit from the given method
	 */
	void traceExit(String fullyQualifiedClassName, String methodName);

	/**
	 * A warning message.
	 */
	void warn(String format, Object[] parameters, Throwable exception);

	/**
	 * A warning message.
	 * 
	 * @param format
	 *            format
	 * @param parameters
	 *            arguments to the format
	 */
	void warn(String format, Object[] parameters);

	/**
	 * A warning message.
	 */
	void warn(String logFormatKey, String format, Object[] parameters,
			Throwable exception);

	/**
	 * A warning message.
	 * 
	 * @param logFormatKey
	 *            key for the format
	 * @param format
	 *            format
	 * @param parameters
	 *            arguments to the format
	 */
	void warn(String logFormatKey, String format, Object[] parameters);

	/**
	 * A warning message.
	 * 
	 * @param logFormatKey
	 *            key for the format
	 * @param format
	 *            format
	 */
	void warn(String logFormatKey, String format);

	/**
	 * A warning message.
	 * 
	 * @param format
	 *            format
	 */
	void warn(String format);
}
