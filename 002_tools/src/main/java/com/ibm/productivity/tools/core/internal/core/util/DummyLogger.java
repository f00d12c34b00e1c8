/*
 * Implements ILogger as a logger that records nothing: each logging method has an empty body, and
 * each is...Enabled query returns false. Callers that check an is...Enabled method before building
 * a message therefore skip that work. Calls made without such a check still evaluate their
 * arguments, which are then discarded. The class has no fields, so one instance can be shared by
 * any number of callers, and no call order is required.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.util.ILogger;

/**
 * Fits where an ILogger is required but no output is wanted. No method reads its arguments, so
 * null messages, parameter arrays and throwables are all accepted.
 */
public class DummyLogger implements ILogger {

	/**
	 * Takes no arguments and sets nothing, because the logger keeps no state.
	 */
	public DummyLogger() {
	}

	/**
	 * Discards the message; no debug overload formats or writes anything.
	 */
	@Override
	public void debug(String message) {
	}

	@Override
	public void debug(String message, Object[] params) {
	}

	@Override
	public void debug(String message, Object[] params, Throwable source) {
	}

	@Override
	public void error(String message) {
	}

	@Override
	public void info(String message) {
	}

	/**
	 * Returns false, so code that guards a debug call with this check never builds the message.
	 */
	@Override
	public boolean isDebugEnabled() {
		return false;
	}

	/**
	 * Returns false like every other is...Enabled method here, so even error-level guards are
	 * skipped.
	 */
	@Override
	public boolean isErrorEnabled() {
		return false;
	}

	@Override
	public boolean isWarnEnabled() {
		return false;
	}

	@Override
	public void trace(String message) {
	}

	@Override
	public void trace(String message, Throwable source) {
	}

	@Override
	public void warn(String message) {
	}

	@Override
	public void error(String sourceFile, String message) {
	}

	@Override
	public void warn(String sourceFile, String message) {
	}

	/**
	 * This String-source overload takes the message before the type, while the Object-source
	 * overload below takes the type first; both ignore all three arguments.
	 */
	@Override
	public void traceEvent(String sourceFile, String message, String type) {
	}

	@Override
	public void traceEvent(Object source, String type, String message) {
	}

	@Override
	public void traceEntry(Object source, String method) {
	}

	@Override
	public void traceEntryExit(Object source, String method, Object result) {
	}

	@Override
	public void traceEntryExit(Object source, String method, String message) {
	}

	@Override
	public void traceDebug(Object source, String method, String message) {
	}

	@Override
	public boolean isTraceEnabled() {
		return false;
	}

	@Override
	public boolean isTraceEntryExitEnabled() {
		return false;
	}

	/**
	 * Returns false, so callers that test it before tracing skip their traceEvent call. The focus
	 * and frame helpers do this test, and in the frame helper it also skips the stack trace print.
	 */
	@Override
	public boolean isTraceEventEnabled() {
		return false;
	}

	/**
	 * fatal does nothing like the others, and isFatalEnabled below reports false.
	 */
	@Override
	public void fatal(String message) {
	}

	@Override
	public boolean isFatalEnabled() {
		return false;
	}

	@Override
	public boolean isTraceDebugEnabled() {
		return false;
	}

	@Override
	public boolean isInfoEnabled() {
		return false;
	}

	/**
	 * Parameter arrays are never read, so passing null or an empty array makes no difference.
	 */
	@Override
	public void traceEntry(Object source, String method, Object[] params) {
	}

	@Override
	public void traceEntryExit(Object source, String method, String key,
			Object[] params) {
	}

	@Override
	public void traceEvent(Object source, String type, String message,
			Throwable t) {
	}

	@Override
	public void traceDebug(String message) {
	}

	@Override
	public void traceDebug(Object source, String method, String message,
			Throwable t) {
	}

	@Override
	public void traceEvent(Object source, String type, String message,
			Object[] params) {
	}

	/**
	 * The category argument is ignored just as the message is.
	 */
	@Override
	public void info(String category, String message) {
	}

	@Override
	public void error(String message, Object[] params) {
	}

	@Override
	public void error(String message, Object[] params, Throwable source) {
	}

	@Override
	public void warn(String message, Object[] params) {
	}

	@Override
	public void warn(String message, Object[] params, Throwable source) {
	}

	@Override
	public void info(String message, Object[] params) {
	}

	@Override
	public void info(String message, Object[] params, Throwable source) {
	}

	@Override
	public void fatal(String message, Object[] params) {
	}

	@Override
	public void fatal(String message, Object[] params, Throwable source) {
	}

	@Override
	public void debugEntryExit(Object source, String method, Throwable t) {
	}

	/**
	 * These primitive overloads let a caller pass boolean, int or long values without boxing; each
	 * still discards its value.
	 */
	@Override
	public void traceEntry(String sourceFile, String message, boolean z) {
	}

	@Override
	public void traceEntry(String sourceFile, String message, int z) {
	}

	@Override
	public void traceEntry(String sourceFile, String message, long z) {
	}

	@Override
	public void traceEntry(String sourceFile, String message, Object[] z) {
	}

	@Override
	public void traceEntryExit(String sourceFile, String message, String key,
			Object[] params) {
	}

	@Override
	public void warn(String category, String message, Object[] params,
			Throwable source) {
	}

	@Override
	public void warn(String category, String message, Object[] params) {
	}

	@Override
	public void fatal(String category, String message, Object[] params,
			Throwable source) {
	}

	@Override
	public void fatal(String category, String message, Object[] params) {
	}

	@Override
	public void traceDebug(String category, String method, String message,
			Throwable t) {
	}

	@Override
	public void error(String category, String message, Object[] params,
			Throwable source) {
	}

	@Override
	public void error(String category, String message, Object[] params) {
	}

	@Override
	public void traceDebug(String category, String method, String message) {
	}

	@Override
	public void traceEntry(String sourceFile, String message, String z) {
	}

	@Override
	public void traceEntry(String sourceFile, String message) {
	}

	@Override
	public void traceEntryExit(String sourceFile, String message, Object result) {
	}

	@Override
	public void traceEntryExit(String sourceFile, String message, String key) {
	}

	@Override
	public void traceEvent(String sourceFile, String type, String message,
			Throwable t) {
	}

	@Override
	public void traceEvent(String sourceFile, String type, String message,
			Object[] params) {
	}

	/**
	 * traceExit has an overload for each primitive result type and for Object, with both String
	 * and Object sources; each ignores the result.
	 */
	@Override
	public void traceExit(String sourceFile, String message, Object result) {
	}

	@Override
	public void traceExit(String sourceFile, String message, byte result) {
	}

	@Override
	public void traceExit(String sourceFile, String message, char result) {
	}

	@Override
	public void traceExit(String sourceFile, String message, double result) {
	}

	@Override
	public void traceExit(String sourceFile, String message, float result) {
	}

	@Override
	public void traceExit(String sourceFile, String message, int result) {
	}

	@Override
	public void traceExit(String sourceFile, String message, long result) {
	}

	@Override
	public void traceExit(String sourceFile, String message, short result) {
	}

	@Override
	public void traceExit(String sourceFile, String message) {
	}

	@Override
	public void traceExit(String sourceFile, String message, boolean result) {
	}

	@Override
	public void traceExit(Object source, String method, Object result) {
	}

	@Override
	public void traceExit(Object source, String method, byte result) {
	}

	@Override
	public void traceExit(Object source, String method, char result) {
	}

	@Override
	public void traceExit(Object source, String method, double result) {
	}

	@Override
	public void traceExit(Object source, String method, float result) {
	}

	@Override
	public void traceExit(Object source, String method, int result) {
	}

	@Override
	public void traceExit(Object source, String method, long result) {
	}

	@Override
	public void traceExit(Object source, String method, short result) {
	}

	/**
	 * Exit without a result value; nothing is recorded.
	 */
	@Override
	public void traceExit(Object source, String method) {
	}

	@Override
	public void traceExit(Object source, String method, boolean result) {
	}

	@Override
	public void info(String category, String message, Object[] params,
			Throwable source) {
	}

	@Override
	public void info(String category, String message, Object[] params) {
	}

	/**
	 * Last fatal overload; like the rest, it returns at once and leaves no trace.
	 */
	@Override
	public void fatal(String category, String message) {
	}

}
