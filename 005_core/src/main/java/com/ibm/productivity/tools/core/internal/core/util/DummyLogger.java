/*
 * Implements ILogger with methods that do nothing: every logging, tracing and entry or exit method
 * ignores its arguments, and every level query returns false. Callers that test a level before
 * logging, as the preload config writer and the blocking method helper test isTraceEventEnabled
 * before calling traceEvent, therefore skip the call and never build its message text.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.util.ILogger;

/**
 * Holds no state, so one instance can serve any number of callers and threads without
 * coordination.
 */
public class DummyLogger implements ILogger {

	/**
	 * The debug overloads ignore the message, the insertion array and the throwable alike; a null
	 * in any of them is accepted, since nothing is read.
	 */
	public void debug(String msg) {
	}

	public void debug(String msg, Object[] insertion) {
	}

	public void debug(String msg, Object[] insertion, Throwable t) {
	}

	/**
	 * Takes an object and a method name like the trace methods but, like them, records nothing.
	 */
	public void debugEntryExit(Object object, String method, Throwable throwable) {
	}

	/**
	 * The error overloads, including those with a separate details string, drop everything, so an
	 * error reported through this logger leaves no record.
	 */
	public void error(String msg) {
	}

	public void error(String msg, Object[] insertion) {
	}

	public void error(String msg, Object[] insertion, Throwable t) {
	}

	public void error(String msg, String details) {
	}

	public void error(String msg, String details, Object[] insertion) {
	}

	public void error(String msg, String details, Object[] insertion,
			Throwable t) {
	}

	/**
	 * Fatal messages are discarded in the same way; nothing here stops or signals the program.
	 */
	public void fatal(String msg) {
	}

	public void fatal(String msg, Object[] insertion) {
	}

	public void fatal(String msg, Object[] insertion, Throwable t) {
	}

	public void fatal(String msg, String details) {
	}

	public void fatal(String msg, String details, Object[] insertion) {
	}

	public void fatal(String msg, String details, Object[] insertion,
			Throwable t) {
	}

	/**
	 * The info overloads mirror the error and fatal sets, including the details variants, and are
	 * just as empty.
	 */
	public void info(String msg) {
	}

	public void info(String msg, Object[] insertion) {
	}

	public void info(String msg, Object[] insertion, Throwable t) {
	}

	public void info(String msg, String details) {
	}

	public void info(String msg, String details, Object[] insertion) {
	}

	public void info(String msg, String details, Object[] insertion,
			Throwable t) {
	}

	/**
	 * Each of the nine level queries returns false, so code of the form if (logger.isXEnabled())
	 * logger.x(...) never reaches the call and spends no time formatting its text.
	 */
	public boolean isDebugEnabled() {
		return false;
	}

	public boolean isErrorEnabled() {
		return false;
	}

	public boolean isFatalEnabled() {
		return false;
	}

	public boolean isInfoEnabled() {
		return false;
	}

	public boolean isTraceDebugEnabled() {
		return false;
	}

	public boolean isTraceEnabled() {
		return false;
	}

	public boolean isTraceEntryExitEnabled() {
		return false;
	}

	/**
	 * This is the guard used around traceEvent in the preload config writer and the blocking
	 * method helper; returning false here means their exception details are never passed on.
	 */
	public boolean isTraceEventEnabled() {
		return false;
	}

	public boolean isWarnEnabled() {
		return false;
	}

	/**
	 * The plain trace methods take a message and an optional throwable and drop both.
	 */
	public void trace(String msg, Throwable t) {
	}

	public void trace(String msg) {
	}

	public void traceDebug(Object object, String method, String text,
			Throwable throwable) {
	}

	public void traceDebug(Object object, String method, String text) {
	}

	public void traceDebug(String typeName, String method, String text,
			Throwable throwable) {
	}

	public void traceDebug(String typeName, String method, String text) {
	}

	public void traceDebug(String text) {
	}

	/**
	 * The traceEntry overloads accept either the calling object or a type name, with parameters as
	 * an array, a text or one primitive value; none of these is read.
	 */
	public void traceEntry(Object object, String method, Object[] parms) {
	}

	public void traceEntry(Object object, String method) {
	}

	public void traceEntry(String typeName, String method, boolean value) {
	}

	public void traceEntry(String typeName, String method, int value) {
	}

	public void traceEntry(String typeName, String method, long value) {
	}

	public void traceEntry(String typeName, String method, Object[] parms) {
	}

	public void traceEntry(String typeName, String method, String text) {
	}

	public void traceEntry(String typeName, String method) {
	}

	public void traceEntryExit(Object object, String method, Object returnValue) {
	}

	public void traceEntryExit(Object object, String method, String text,
			Object[] parms) {
	}

	public void traceEntryExit(Object object, String method, String text) {
	}

	public void traceEntryExit(String typeName, String method, Object returnValue) {
	}

	public void traceEntryExit(String typeName, String method, String text,
			Object[] parms) {
	}

	public void traceEntryExit(String typeName, String method, String text) {
	}

	public void traceEvent(Object object, String method, String text, Object[] parms) {
	}

	public void traceEvent(Object object, String method, String text, Throwable t) {
	}

	public void traceEvent(Object object, String method, String text) {
	}

	public void traceEvent(String typeName, String method, String text,
			Object[] parms) {
	}

	public void traceEvent(String typeName, String method, String text,
			Throwable t) {
	}

	public void traceEvent(String typeName, String method, String text) {
	}

	/**
	 * traceExit has an overload for each primitive return type plus Object, so a primitive result
	 * selects its own overload instead of being boxed; every one of them is empty.
	 */
	public void traceExit(Object object, String method, boolean value) {
	}

	public void traceExit(Object object, String method, byte value) {
	}

	public void traceExit(Object object, String method, char value) {
	}

	public void traceExit(Object object, String method, double value) {
	}

	public void traceExit(Object object, String method, float value) {
	}

	public void traceExit(Object object, String method, int value) {
	}

	public void traceExit(Object object, String method, long value) {
	}

	public void traceExit(Object object, String method, Object value) {
	}

	public void traceExit(Object object, String method, short value) {
	}

	public void traceExit(Object object, String method) {
	}

	public void traceExit(String typeName, String method, boolean value) {
	}

	public void traceExit(String typeName, String method, byte value) {
	}

	public void traceExit(String typeName, String method, char value) {
	}

	public void traceExit(String typeName, String method, double value) {
	}

	public void traceExit(String typeName, String method, float value) {
	}

	public void traceExit(String typeName, String method, int value) {
	}

	public void traceExit(String typeName, String method, long value) {
	}

	public void traceExit(String typeName, String method, Object value) {
	}

	public void traceExit(String typeName, String method, short value) {
	}

	public void traceExit(String typeName, String method) {
	}

	/**
	 * The warn overloads complete the set and, like the others, return at once.
	 */
	public void warn(String msg) {
	}

	public void warn(String msg, Object[] insertion) {
	}

	public void warn(String msg, Object[] insertion, Throwable t) {
	}

	public void warn(String msg, String details) {
	}

	public void warn(String msg, String details, Object[] insertion) {
	}

	public void warn(String msg, String details, Object[] insertion, Throwable t) {
	}

}
