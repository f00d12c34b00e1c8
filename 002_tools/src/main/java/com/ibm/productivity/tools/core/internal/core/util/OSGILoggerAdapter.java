package com.ibm.productivity.tools.core.internal.core.util;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * 
 * Logger that writes every message to the Eclipse platform log of the core plug-in
 * 
 */
public class OSGILoggerAdapter extends DummyLogger {

	/**
	 * Plug-in id used both as the Status source and to look up the bundle whose log receives every
	 * entry.
	 */
	private static String PLUGIN_NAME = "com.ibm.productivity.tools.core";
	
        /**
         * Every level reports enabled, so callers' isXxxEnabled guards never suppress a call; any
         * filtering is left to the platform log.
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
     * Trace calls become INFO entries, since IStatus has no trace severity.
     */
    public void trace(String message, Throwable exception)
    {
    	logTrace(message, null, null, exception);
    }

    public void trace(String message)
   {
   	   logTrace(message, null, null, null);
   } 

 public void traceEntry(Object obj, String methodName)
 {
 	logTrace(getSimpleClassName(obj), methodName, "Entry", null);
 } 
 
public void traceExit(Object obj, String methodName)
{
	logTrace(getSimpleClassName(obj), methodName, "Exit", null);
} 

public void traceEvent(Object obj, String methodName, String message)
{
	logTrace(getSimpleClassName(obj), methodName, message, null);
} 

public void traceEvent(Object obj, String methodName, String message, Throwable exception)
{
	logTrace(getSimpleClassName(obj), methodName, message, exception);
}
    
    public void traceEvent(String classname, String methodname, String message, Throwable exception)
    {
    	logTrace(classname, methodname, message, exception);
    }

    /**
     * msgId is used directly as the MessageFormat pattern, not as a key looked up elsewhere.
     */
    public void error(String msgId, Object values[], Throwable exception) {
            logError(msgId, null, values, exception);
    }

    public void error(String msgId, Object values[]) {
            logError(msgId, null, values, null);
    }

    public void error(String msg, String situationType, Object values[], Throwable exception) {
            logError(msg, situationType, values, exception);
    }

    public void error(String msg, String situationType, Object values[]) {
            logError(msg, situationType, values, null);
    }

    public void error(String msg, String situationType) {
            logError(msg, situationType, null, null);
    }

    public void error(String msg) {
            logError(msg, null, null, null);
    }
    

    /**
     * Fatal messages are logged with ERROR severity, the highest IStatus offers.
     */
    public void fatal(String msgId, Object values[], Throwable exception) {
		logError(msgId, null, values, exception);        
    }

    public void fatal(String msgId, Object values[]) {
    	logError(msgId, null, values, null);    
    }

    public void fatal(String msg, String situationType, Object values[], Throwable exception) {
    	logError(msg, situationType, values, exception);
    }

    public void fatal(String msg, String situationType, Object values[]) {
    	logError(msg, situationType, values, null);
    }

    public void fatal(String msg, String situationType) {
    	logError(msg, situationType, null, null);

    }

    public void fatal(String msg) {
    	logError(msg, null, null, null);
    }  
    

    public void info(String msgId, Object values[], Throwable exception) {
            logInfo(msgId, null, values, exception);
    }

    public void info(String msgId, Object values[]) {
            logInfo(msgId, null, values, null);
    }

    public void info(String msg, String situationType, Object values[], Throwable exception) {
            logInfo(msg, situationType, values, exception);        
    }

    public void info(String msg, String situationType, Object values[]) {
            logInfo(msg, situationType, values, null);
    }

    public void info(String msg, String situationType) {
            logInfo(msg, situationType, null, null);
    }

    public void info(String msg) {
            logInfo(msg, null, null, null);
    }
    

    public void warn(String msgId, Object values[], Throwable exception) {
            logWarning(msgId, null, values, exception);
    }

    public void warn(String msgId, Object values[]) {
            logWarning(msgId, null, values, null);
    }

    public void warn(String msg, String situationType, Object values[], Throwable exception) {
            logWarning(msg, situationType, values, exception);
    }

    public void warn(String msg, String situationType, Object values[]) {
            logWarning(msg, situationType, values, null);
    }

    public void warn(String msg, String situationType) {
            logWarning(msg, situationType, null, null);        
    }

    public void warn(String msg) {
            logWarning(msg, null, null, null);
    }
    
    /**
     * Strips the package, so "com.example.Foo" gives "Foo"; a name with no dot gives -1 and so the
     * whole name. Nested classes keep the dollar sign, e.g. "Outer$Inner". A null obj throws
     * NullPointerException.
     */
    private String getSimpleClassName(Object obj)
    {
    	String name = obj.getClass().getName();
    	
		int pos = name.lastIndexOf(".");
		
		return name.substring(pos+1);
		
    }
	   
   private void logTrace(String classname, String methodname, String message, Throwable exception)
   {
   	   // classname must not be null, as the StringBuffer constructor throws on it. Null method
   	   // name or message parts are left out, so traceEntry gives "Foo open Entry".
   	   StringBuffer msgbuffer = new StringBuffer(classname);
   	   
   	   if(methodname != null)
   	   {
   	   	msgbuffer.append(" ");
   	   	msgbuffer.append(methodname);
   	   }
   	   
   	   if(message != null)
   	   {
   	   	msgbuffer.append(" ");
   	   	msgbuffer.append(message);
   	   }
   	   
   	   // Trace text skips MessageFormat, so braces and quotes in it need no escaping.
   	   IStatus status = new Status(IStatus.INFO, PLUGIN_NAME, 0, msgbuffer.toString(), exception);
   	   Bundle bundle = Platform.getBundle(PLUGIN_NAME);
		Platform.getLog(bundle).log(status);	   
   	
   }  

    /**
	 * Logs the specified message with info severity, perhaps with arguments for variable substitution
	 * and a named situation
	 * 
	 * @param msgId		The message to log
	 * @param situationName	The name of the situation, appended to the message
	 * @param args			The arguments that are to be substituted into the message
	 * @param ex			The exception to attach, may be null
	 */
	private void logInfo(String msgId, String situationName, Object args[], Throwable ex) {
		logMessage(IStatus.INFO, situationName != null ? msgId + " " + situationName : msgId, args, ex);	
		
	}
	
	/**
	 * Logs the specified message with warning severity, perhaps with arguments for variable substitution
	 * and a named situation
	 * 
	 * @param msgId		The message to log
	 * @param situationName	The name of the situation, appended to the message
	 * @param args			The arguments that are to be substituted into the message
	 * @param ex			The exception to attach, may be null
	 */
	private void logWarning(String msgId, String situationName, Object args[], Throwable ex) {

		logMessage(IStatus.WARNING, situationName != null ? msgId + " " + situationName : msgId, args, ex);
		
	}
	
	/**
	 * Logs the specified message with error severity, perhaps with arguments for variable substitution
	 * and a named situation
	 * 
	 * @param msgId		The message to log
	 * @param situationName	The name of the situation, appended to the message
	 * @param args			The arguments that are to be substituted into the message
	 * @param ex			The exception to attach, may be null
	 */
	private void logError(String msgId, String situationName, Object args[], Throwable ex) {
		logMessage(IStatus.ERROR, situationName != null ? msgId + " " + situationName : msgId, args, ex);
	}
	
    /**
	 * Formats the message with the given arguments and writes it to the platform log
	 * 
	 * @param severity	The IStatus severity
	 * @param msgId		The message pattern to log
	 * @param args			The arguments that are to be substituted into the message
	 * @param ex			The exception to attach, may be null
     */
    private void logMessage(int severity, String msgId, Object args[], Throwable ex) {
    	// With null args the text is logged as written. Otherwise it passes through MessageFormat,
    	// so a single quote or brace in it is read as pattern syntax.
    	String msgText;
    	try {
    		msgText = args == null ? msgId : MessageFormat.format(msgId, args);
    	} catch (IllegalArgumentException iae) {
    		msgText = msgId;
    	}
    	IStatus status = new Status(severity, PLUGIN_NAME, 0, msgText, ex);
        Bundle bundle = Platform.getBundle(PLUGIN_NAME);
      	Platform.getLog(bundle).log(status);
    }
    
}
