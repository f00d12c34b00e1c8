/*
 * Sends every logger call to the Eclipse platform log of the bundle named by PLUGIN_NAME, with all
 * levels reported as enabled. Trace calls are joined into one space-separated line and logged at
 * INFO. Info, warn, error and fatal calls go through MessageFormat when parameters are given, and
 * are logged at INFO, WARNING, ERROR and ERROR. Public methods only fill in null defaults or a
 * class name and pass on to a few private helpers, which build a Status and log it at once;
 * nothing is kept between calls.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class OSGILoggerAdapter extends DummyLogger {
	
	/**
	 * Serves both as the plugin id inside each Status and as the name of the bundle whose log
	 * receives it.
	 */
	private static String PLUGIN_NAME = "com.ibm.productivity.tools.core";

	/**
	 * Every is*Enabled check returns true, so callers that guard on these always build and send
	 * their messages.
	 */
	public boolean isErrorEnabled() {
		return true;
	}

	public boolean isFatalEnabled() {
		return true;
	}

	public boolean isInfoEnabled() {
		return true;
	}

	public boolean isTraceDebugEnabled() {
		return true;
	}

	public boolean isTraceEnabled() {
		return true;
	}

	public boolean isTraceEntryExitEnabled() {
		return true;
	}

	public boolean isTraceEventEnabled() {
		return true;
	}

	public boolean isWarnEnabled() {
		return true;
	}

	/**
	 * The text becomes the start of the trace line, and the throwable, if any, is attached to the
	 * Status.
	 */
	public void trace(String textOrKey, Throwable e) {
		logTrace(textOrKey, null, null, e);
	}

	public void trace(String textOrKey) {
		logTrace(textOrKey, null, null, null);
	}

	/**
	 * Entry and exit lines are the simple class name, the method name and the marker; for example,
	 * an object of class a.b.Foo with "run" gives "Foo run Entry".
	 */
	public void traceEntry(Object source, String methodName) {
		logTrace(getSimpleClassName(source), methodName, "Entry", null);
	}

	public void traceExit(Object source, String methodName) {
		logTrace(getSimpleClassName(source), methodName, "Exit", null);
	}

	public void traceEvent(Object source, String methodName, String addlInfo) {
		logTrace(getSimpleClassName(source), methodName, addlInfo, null);
	}

	public void traceEvent(Object source, String methodName, String addlInfo,
			Throwable e) {
		logTrace(getSimpleClassName(source), methodName, addlInfo, e);
	}

	/**
	 * Uses the class name as given, so no instance is needed.
	 */
	public void traceEvent(String sourceClassName, String methodName,
			String addlInfo, Throwable e) {
		logTrace(sourceClassName, methodName, addlInfo, e);
	}

	public void error(String textOrKey, Object[] parms, Throwable e) {
		logError(textOrKey, null, parms, e);
	}

	public void error(String textOrKey, Object[] parms) {
		logError(textOrKey, null, parms, null);
	}

	public void error(String textOrKey, String correlator, Object[] parms,
			Throwable e) {
		logError(textOrKey, correlator, parms, e);
	}

	public void error(String textOrKey, String correlator, Object[] parms) {
		logError(textOrKey, correlator, parms, null);
	}

	public void error(String textOrKey, String correlator) {
		logError(textOrKey, correlator, null, null);
	}

	public void error(String textOrKey) {
		logError(textOrKey, null, null, null);
	}

	/**
	 * fatal goes through logError like error, so fatal messages are logged at ERROR severity with
	 * nothing that marks them apart.
	 */
	public void fatal(String textOrKey, Object[] parms, Throwable e) {
		logError(textOrKey, null, parms, e);
	}

	public void fatal(String textOrKey, Object[] parms) {
		logError(textOrKey, null, parms, null);
	}

	public void fatal(String textOrKey, String correlator, Object[] parms,
			Throwable e) {
		logError(textOrKey, correlator, parms, e);
	}

	public void fatal(String textOrKey, String correlator, Object[] parms) {
		logError(textOrKey, correlator, parms, null);
	}

	public void fatal(String textOrKey, String correlator) {
		logError(textOrKey, correlator, null, null);
	}

	public void fatal(String textOrKey) {
		logError(textOrKey, null, null, null);
	}

	public void info(String textOrKey, Object[] parms, Throwable e) {
		logInfo(textOrKey, null, parms, e);
	}

	public void info(String textOrKey, Object[] parms) {
		logInfo(textOrKey, null, parms, null);
	}

	public void info(String textOrKey, String correlator, Object[] parms,
			Throwable e) {
		logInfo(textOrKey, correlator, parms, e);
	}

	public void info(String textOrKey, String correlator, Object[] parms) {
		logInfo(textOrKey, correlator, parms, null);
	}

	public void info(String textOrKey, String correlator) {
		logInfo(textOrKey, correlator, null, null);
	}

	public void info(String textOrKey) {
		logInfo(textOrKey, null, null, null);
	}

	public void warn(String textOrKey, Object[] parms, Throwable e) {
		logWarning(textOrKey, null, parms, e);
	}

	public void warn(String textOrKey, Object[] parms) {
		logWarning(textOrKey, null, parms, null);
	}

	public void warn(String textOrKey, String correlator, Object[] parms,
			Throwable e) {
		logWarning(textOrKey, correlator, parms, e);
	}

	public void warn(String textOrKey, String correlator, Object[] parms) {
		logWarning(textOrKey, correlator, parms, null);
	}

	public void warn(String textOrKey, String correlator) {
		logWarning(textOrKey, correlator, null, null);
	}

	public void warn(String textOrKey) {
		logWarning(textOrKey, null, null, null);
	}

	/**
	 * Cuts the package from the runtime class name: a.b.Outer$Inner becomes Outer$Inner. A class
	 * with no package keeps its full name, because lastIndexOf gives -1 and -1 + 1 is 0. A null
	 * source throws NullPointerException.
	 */
	private String getSimpleClassName(Object source) {
		String fullyQualifiedName = source.getClass().getName();
		return fullyQualifiedName.substring(fullyQualifiedName
				.lastIndexOf(".") + 1);
	}

	private void logTrace(String className, String methodName, String addlInfo,
			Throwable e) {

		// The StringBuffer constructor throws NullPointerException on a null className, so
		// trace(null) fails here; a null methodName or addlInfo is just skipped.
		StringBuffer sb = new StringBuffer(className);

		if (methodName != null) {
			sb.append(" ");
			sb.append(methodName);
		}
		if (addlInfo != null) {
			sb.append(" ");
			sb.append(addlInfo);
		}

		// Trace text is logged as written at INFO and is never run through MessageFormat, so
		// braces and quotes stay in the line.
		Status status = new Status(IStatus.INFO, PLUGIN_NAME, IStatus.OK, sb.toString(), e);
		Platform.getLog(Platform.getBundle(PLUGIN_NAME)).log(status);

	}

	private void logInfo(String key, String correlator, Object[] parms,
			Throwable e) {
		// The correlator is appended to the key after a space, before formatting. Any braces or
		// quotes in the correlator are therefore formatted as well when parms are given.
		logMessage(IStatus.INFO, correlator != null ? key + " " + correlator : key, parms, e);
	}

	private void logWarning(String key, String correlator, Object[] parms,
			Throwable e) {
		logMessage(IStatus.WARNING, correlator != null ? key + " " + correlator : key, parms, e);
	}

	/**
	 * Worked example: error("Failed {0}", "c1", new Object[]{"x"}) formats the pattern "Failed {0}
	 * c1" and logs "Failed x c1" at ERROR.
	 */
	private void logError(String key, String correlator, Object[] parms,
			Throwable e) {
		logMessage(IStatus.ERROR, correlator != null ? key + " " + correlator : key, parms, e);
	}

	private void logMessage(int severity, String textOrKey, Object[] parms,
			Throwable e) {

		// textOrKey is used directly as a MessageFormat pattern, not looked up as a key. With null
		// parms it is logged as written, so placeholders, quotes and braces stay in the text.
		// With parms, a single quote starts a quoted section, so "don't" is logged as "dont".
		// A pattern that MessageFormat cannot parse is logged as written.
		String formattedMessage;
		try {
			// An empty parms array still goes through MessageFormat, so quotes are still
			// processed, and a "{0}" with no matching argument is left in the text as "{0}".
			formattedMessage = parms == null ? textOrKey : MessageFormat.format(textOrKey, parms);
		} catch (IllegalArgumentException iae) {
			formattedMessage = textOrKey;
		}
		// IStatus.OK is the status code here; the severity comes from the caller.
		Status status = new Status(severity, PLUGIN_NAME, IStatus.OK, formattedMessage, e);

		Platform.getLog(Platform.getBundle(PLUGIN_NAME)).log(status);
	}

}
