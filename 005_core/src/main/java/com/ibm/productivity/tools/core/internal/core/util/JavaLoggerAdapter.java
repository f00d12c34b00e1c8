/*
 * Bridges the logging calls inherited from DummyLogger onto one java.util.logging Logger, shared
 * by every instance through a static field. The first constructed instance creates that Logger and
 * may set its level from one digit in the eclipse.commands system property. The error, fatal, warn
 * and info overloads pass through logError, logWarning and logInfo, which join their text and hand
 * it to logMessage for optional MessageFormat substitution. The trace and debug overloads build
 * space-separated strings through logTrace, logDebug and logEvent. Each is*Enabled query asks the
 * shared Logger whether its matching level is loggable and answers false while it is null.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JavaLoggerAdapter extends DummyLogger {
	private final String PLUGIN_NAME = "com.ibm.productivity.tools.core";
	/**
	 * Static, so every adapter writes to the same Logger and only the first successful constructor
	 * call configures it.
	 */
	public static Logger _logger = null;

	/**
	 * These codes are not java.util.logging levels; they only select a branch in logMessage's
	 * switch.
	 */
	private static final int LEVEL_INFORMATION = 1;

	private static final int LEVEL_WARNING = 2;

	private static final int LEVEL_ERROR = 4;

	public JavaLoggerAdapter() {
		super();
		try {
			// Runs only while the shared Logger is unset, so later instances keep whatever level
			// the first one chose.
			if (_logger == null) {
				_logger = Logger.getLogger(PLUGIN_NAME);
				String sCommands = System.getProperty("eclipse.commands");
				if (sCommands != null) {
					String sSearch = "editordebuglevel=";
					if (sCommands.toLowerCase().contains(sSearch)) {
						int nSearch = sSearch.length();
						int n = sCommands.indexOf(sSearch);
						// Takes only the single character after the '=', so 'editordebuglevel=3'
						// yields "3" and a two-digit value keeps just its first digit; a
						// non-digit, or nothing after the '=', throws, and the catch below prints
						// it without changing the level.
						String s = sCommands.substring(n + nSearch).substring(
								0, 1);
						int i = Integer.valueOf(s);
						// Starts from the Logger's current level, so a digit of 0, 8 or 9 falls to
						// default and sets that same level back.
						Level level = Level.WARNING;
						if (_logger != null) {
							level = _logger.getLevel();
						}
						// Maps 1 to 7 from most to least severe: for example 3 gives INFO and 7
						// gives FINEST.
						switch (i) {
						case 1:
							level = Level.SEVERE;
							break;
						case 2:
							level = Level.WARNING;
							break;
						case 3:
							level = Level.INFO;
							break;
						case 4:
							level = Level.CONFIG;
							break;
						case 5:
							level = Level.FINE;
							break;
						case 6:
							level = Level.FINER;
							break;
						case 7:
							level = Level.FINEST;
						default:
							break;
						}
						if (_logger != null) {
							_logger.setLevel(level);
							// This goes through logMessage at INFO, so it only appears when the
							// new level admits INFO: a digit of 1 or 2 sets SEVERE or WARNING and
							// suppresses it.
							info("Editor logger level is set to " + level);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Error err) {
			err.printStackTrace();
		}
	}

	public boolean isErrorEnabled() {
		if (_logger != null)
			return _logger.isLoggable(Level.SEVERE);
		return false;
	}

	/**
	 * Error and fatal share SEVERE because logError serves both sets of overloads.
	 */
	public boolean isFatalEnabled() {
		if (_logger != null)
			return _logger.isLoggable(Level.SEVERE);
		return false;
	}

	public boolean isInfoEnabled() {
		if (_logger != null)
			return _logger.isLoggable(Level.INFO);
		return false;
	}

	/**
	 * Same FINEST check as isTraceEntryExitEnabled, matching the level logDebug writes at.
	 */
	public boolean isTraceDebugEnabled() {
		if (_logger != null)
			return _logger.isLoggable(Level.FINEST);
		return false;
	}

	/**
	 * FINER matches logTrace, which serves trace and the Object-based traceEvent overloads.
	 */
	public boolean isTraceEnabled() {
		if (_logger != null)
			return _logger.isLoggable(Level.FINER);
		return false;
	}

	public boolean isTraceEntryExitEnabled() {
		if (_logger != null)
			return _logger.isLoggable(Level.FINEST);
		return false;
	}

	/**
	 * FINE matches logEvent, which only the String-based traceEvent overload reaches.
	 */
	public boolean isTraceEventEnabled() {
		if (_logger != null)
			return _logger.isLoggable(Level.FINE);
		return false;
	}

	public boolean isWarnEnabled() {
		if (_logger != null)
			return _logger.isLoggable(Level.WARNING);
		return false;
	}

	/**
	 * The message fills logTrace's className slot, so it is logged alone at FINER; the Throwable
	 * does not appear in the output.
	 */
	public void trace(String message, Throwable thr) {
		logTrace(message, null, null, thr);
	}

	public void trace(String message) {
		logTrace(message, null, null, null);
	}

	public void traceEntry(Object object, String methodName) {
		// Logs at FINEST as simple class name, method and 'Entry', for example 'Editor save
		// Entry'.
		logDebug(getSimpleClassName(object), methodName, "Entry", null);
	}

	public void traceEntry(String className, String methodName) {
		logDebug(className, methodName, "Entry", null);
	}

	public void traceExit(Object object, String methodName) {
		logDebug(getSimpleClassName(object), methodName, "Exit", null);
	}

	public void traceExit(String className, String methodName) {
		logDebug(className, methodName, "Exit", null);
	}

	public void traceEvent(Object thisObject, String methodName, String message) {
		logTrace(getSimpleClassName(thisObject), methodName, message, null);
	}

	public void traceEvent(Object thisObject, String methodName,
			String message, Throwable thr) {
		logTrace(getSimpleClassName(thisObject), methodName, message, thr);
	}

	public void traceEvent(String className, String methodName, String message,
			Throwable thr) {
		// Unlike the Object overloads this goes to logEvent at FINE, which writes className, then
		// methodName, then message, each space-separated when non-null.
		logEvent(className, methodName, message, thr);
	}

	/**
	 * Message-key overloads pass null as the second part, so the key alone, after insert
	 * substitution, becomes the text; the class-and-method overloads below log 'className
	 * methodName'.
	 */
	public void error(String messageKey, Object[] inserts, Throwable thr) {
		logError(messageKey, null, inserts, thr);
	}

	public void error(String messageKey, Object[] inserts) {
		logError(messageKey, null, inserts, null);
	}

	public void error(String className, String methodName, Object[] inserts,
			Throwable thr) {
		logError(className, methodName, inserts, thr);
	}

	public void error(String className, String methodName, Object[] inserts) {
		logError(className, methodName, inserts, null);
	}

	public void error(String className, String methodName) {
		logError(className, methodName, null, null);
	}

	public void error(String messageKey) {
		logError(messageKey, null, null, null);
	}

	/**
	 * The fatal overloads mirror error one for one and also end at SEVERE.
	 */
	public void fatal(String messageKey, Object[] inserts, Throwable thr) {
		logError(messageKey, null, inserts, thr);
	}

	public void fatal(String messageKey, Object[] inserts) {
		logError(messageKey, null, inserts, null);
	}

	public void fatal(String className, String methodName, Object[] inserts,
			Throwable thr) {
		logError(className, methodName, inserts, thr);
	}

	public void fatal(String className, String methodName, Object[] inserts) {
		logError(className, methodName, inserts, null);
	}

	public void fatal(String className, String methodName) {
		logError(className, methodName, null, null);
	}

	public void fatal(String messageKey) {
		logError(messageKey, null, null, null);
	}

	public void info(String messageKey, Object[] inserts, Throwable thr) {
		logInfo(messageKey, null, inserts, thr);
	}

	public void info(String messageKey, Object[] inserts) {
		logInfo(messageKey, null, inserts, null);
	}

	public void info(String className, String methodName, Object[] inserts,
			Throwable thr) {
		logInfo(className, methodName, inserts, thr);
	}

	public void info(String className, String methodName, Object[] inserts) {
		logInfo(className, methodName, inserts, null);
	}

	public void info(String className, String methodName) {
		logInfo(className, methodName, null, null);
	}

	public void info(String message) {
		logInfo(message, null, null, null);
	}

	public void warn(String messageKey, Object[] inserts, Throwable thr) {
		logWarning(messageKey, null, inserts, thr);
	}

	public void warn(String messageKey, Object[] inserts) {
		logWarning(messageKey, null, inserts, null);
	}

	public void warn(String className, String methodName, Object[] inserts,
			Throwable thr) {
		logWarning(className, methodName, inserts, thr);
	}

	public void warn(String className, String methodName, Object[] inserts) {
		logWarning(className, methodName, inserts, null);
	}

	public void warn(String className, String methodName) {
		logWarning(className, methodName, null, null);
	}

	public void warn(String messageKey) {
		logWarning(messageKey, null, null, null);
	}

	/**
	 * Drops the package: 'a.b.Outer$Inner' becomes 'Outer$Inner', and a name with no dot comes
	 * back whole because lastIndexOf gives -1.
	 */
	private String getSimpleClassName(Object object) {
		String className = object.getClass().getName();
		int index = className.lastIndexOf(".");
		return className.substring(index + 1);
	}

	public void debugEntryExit(Object className, String methodName, Throwable th) {
		logDebug(className.getClass().getName(),
				th.getStackTrace()[0].getMethodName() + ":"
						+ th.getStackTrace()[0].getLineNumber(), methodName,
				null);
	}

	/**
	 * Builds 'className [methodName] [message]', skipping null parts, and logs it at FINER; the
	 * Throwable is not included.
	 */
	private void logTrace(String className, String methodName, String message,
			Throwable thr) {
		StringBuffer logString = new StringBuffer(className);
		if (methodName != null) {
			logString.append(" ");
			logString.append(methodName);
		}
		if (message != null) {
			logString.append(" ");
			logString.append(message);
		}

		if (_logger != null)
			_logger.finer(logString.toString());
	}

	/**
	 * Same joining as logTrace, but written at FINEST.
	 */
	private void logDebug(String className, String methodName, String message,
			Throwable thr) {
		StringBuffer logString = new StringBuffer(className);
		if (methodName != null) {
			logString.append(" ");
			logString.append(methodName);
		}
		if (message != null) {
			logString.append(" ");
			logString.append(message);
		}

		if (_logger != null)
			_logger.finest(logString.toString());
	}

	/**
	 * Appends its second and then third argument after className, skipping nulls, and logs at
	 * FINE.
	 */
	private void logEvent(String className, String messageKey,
			String methodName, Throwable thr) {
		StringBuffer logString = new StringBuffer(className);
		if (messageKey != null) {
			logString.append(" ");
			logString.append(messageKey);
		}
		if (methodName != null) {
			logString.append(" ");
			logString.append(methodName);
		}
		if (_logger != null)
			_logger.fine(logString.toString());
	}

	/**
	 * With inserts, the joined text is used as a MessageFormat pattern, so quotes and braces in the
	 * key or class name are read by the formatter.
	 */
	private void logInfo(String messageKey, String className,
			Object[] messageKeys, Throwable th) {

		// className here carries whatever second part the caller passed, usually a method name, so
		// info("Cls", "run") yields 'Cls run'.
		String message = className != null ? messageKey + " " + className : messageKey;
		logMessage(LEVEL_INFORMATION, message, messageKeys, th);
	}

	private void logWarning(String messageKey, String className,
			Object[] messageKeys, Throwable th) {

		String message = className != null ? messageKey + " " + className : messageKey;
		logMessage(LEVEL_WARNING, message, messageKeys, th);
	}

	private void logError(String messageKey, String className,
			Object[] messageKeys, Throwable th) {

		String message = className != null ? messageKey + " " + className : messageKey;
		logMessage(LEVEL_ERROR, message, messageKeys, th);
	}

	/**
	 * Formatting runs even when _logger is null or the level is off. A level other than the three
	 * constants is formatted and then discarded. Text without inserts is logged as written.
	 */
	private void logMessage(int level, String text, Object[] inserts, Throwable th) {
		// Example: text 'Saved {0}' with inserts {"a.odt"} becomes 'Saved a.odt'.
		String message = inserts == null ? text : MessageFormat.format(text, inserts);
		if (_logger != null)
			switch (level) {
			case LEVEL_INFORMATION:
				_logger.info(message);
				break;
			case LEVEL_WARNING:
				_logger.warning(message);
				break;
			case LEVEL_ERROR:
				_logger.severe(message);
				break;
			default:
				break;
			}
	}
}
