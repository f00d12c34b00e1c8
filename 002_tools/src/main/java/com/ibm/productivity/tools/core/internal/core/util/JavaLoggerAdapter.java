/*
 * Routes this program's logger calls to one java.util.logging Logger that all instances share
 * through the static _logger field. The first construction creates that Logger and can set its
 * level from a single digit read out of the eclipse.commands system property. The error, fatal,
 * info and warn overloads go through logError, logInfo or logWarning, which add an optional subid
 * to the id and then call logMessage to format the text and log it at SEVERE, INFO or WARNING. The
 * trace methods build a "class method message" string and log it at FINER, FINEST or FINE, and
 * each is*Enabled check tests the same level.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JavaLoggerAdapter extends DummyLogger {

	/**
	 * Logger.getLogger gives back the same Logger for the same name, so every adapter writes
	 * through one named logger.
	 */
	private final String PLUGIN_NAME = "com.ibm.productivity.tools.core";
	
	/*
	 * logger
	 */
	public static Logger _logger = null;
	
    /*
     * Constructor
     */
	public JavaLoggerAdapter() {
		
		// Exception and Error are both caught, so a bad level value only prints a stack trace and
		// the constructor still finishes; by then _logger has already been assigned.
		try {

	    	/*
	    	 * Create logger
	    	 */
			if ( _logger == null ) {
				
				// Later constructions find _logger set and skip this whole block, so the level is
				// read from the property only once per loaded class.
				_logger = Logger.getLogger(PLUGIN_NAME);
				
				/*
				 * Set the log level from the -commands 
				 */
				String cmds = System.getProperty("eclipse.commands");
				// The key is matched case-insensitively because both the search and the substring
				// start come from the lowercased string.
				if ( cmds != null ) {
					String dlArg = "editordebuglevel=";
					if ( cmds.toLowerCase().indexOf(dlArg) > -1 ) {
						// WARNING is replaced at once by the logger's current level, which can be
						// null (inherit). A digit outside 1 to 7 leaves that level unchanged.
						Level debuglevel = Level.WARNING;
						if ( _logger != null ) {
							debuglevel = _logger.getLevel();
						}
						// Only one character after the '=' is used: "editordebuglevel=5" gives
						// "5", and "editordebuglevel=12" gives "1". If the '=' ends the string,
						// substring(0, 1) throws, and the catch below handles it.
						String level = cmds.substring( cmds.toLowerCase().indexOf(dlArg) + dlArg.length() ).substring(0, 1);
						// A non-digit character such as "x" throws NumberFormatException, which is
						// caught below.
						int l = Integer.valueOf(level);
						// The digits run from most to least severe: 1 is SEVERE and 7 is FINEST.
						switch ( l ) {
						case 1:
							debuglevel = Level.SEVERE;
							break;
						case 2:
							debuglevel = Level.WARNING;
							break;
						case 3:
							debuglevel = Level.INFO;
							break;
						case 4:
							debuglevel = Level.CONFIG;
							break;
						case 5:
							debuglevel = Level.FINE;
							break;
						case 6:
							debuglevel = Level.FINER;
							break;
						case 7:
							debuglevel = Level.FINEST;
							break;
									
						}
						if ( _logger != null ) {
							_logger.setLevel(debuglevel);
							// This is logged at INFO, so it appears only when the new level is
							// INFO or finer; with digit 1 or 2 it is dropped.
							info("Editor logger level is set to " + debuglevel);
						}
					}
				}					
		}
	} catch (Exception e) {
	    e.printStackTrace();
	} catch (Error e) {
	    e.printStackTrace();
	}
		
	}

    
    /**
     * Error and fatal checks both test SEVERE, because both kinds of message are logged through
     * logError at SEVERE.
     */
    public boolean isErrorEnabled() {
        if (_logger != null) {
        	return _logger.isLoggable(Level.SEVERE);
        }
        else {
        	return false;
        }
    }
    
    public boolean isFatalEnabled() {
        if (_logger != null) {
        	return _logger.isLoggable(Level.SEVERE);
        }
        else {
        	return false;
        }
    }
    
    public boolean isInfoEnabled() {
        if (_logger != null) {
        	return _logger.isLoggable(Level.INFO);
        }
        else {
        	return false;
        }
    }
    
    /**
     * FINEST matches logDebug, which handles entry/exit and debugEntryExit output.
     */
    public boolean isTraceDebugEnabled() {
        if (_logger != null) {
        	return _logger.isLoggable(Level.FINEST);
        }
        else {
        	return false;
        }
    }
    
    /**
     * FINER matches logTrace, which the trace overloads and the Object-based traceEvent overloads
     * use.
     */
    public boolean isTraceEnabled() {
        if (_logger != null) {
        	return _logger.isLoggable(Level.FINER);
        }
        else {
        	return false;
        }
    }
    
    public boolean isTraceEntryExitEnabled() {
        if (_logger != null) {
        	return _logger.isLoggable(Level.FINEST);
        }
        else {
        	return false;
        }
    }
    
    /**
     * FINE matches only logEvent, which is reached from the String-classname traceEvent overload.
     */
    public boolean isTraceEventEnabled() {
        if (_logger != null) {
        	return _logger.isLoggable(Level.FINE);
        }
        else {
        	return false;
        }
    }
    
    public boolean isWarnEnabled() {
        if (_logger != null) {
        	return _logger.isLoggable(Level.WARNING);
        }
        else {
        	return false;
        }
    }
    
    public void trace(String message, Throwable e) {
        logTrace(message, null, null, e);
    }
    
    /**
     * The message goes in the classname slot, so the logged text is exactly the message; a null
     * message throws in the StringBuffer constructor.
     */
    public void trace(String message) {
        logTrace(message, null, null, null);
    }
    
    /**
     * This logs at FINEST as "<simple class> <method> Entry", for example "Editor open Entry".
     */
    public void traceEntry(Object object, String method) {
        logDebug(getSimpleClassName(object), method, "Entry", null);
    }
    
    public void traceEntry(String classname, String method) {
        logDebug(classname, method, "Entry", null);
    }
    
    public void traceExit(Object object, String method) {
        logDebug(getSimpleClassName(object), method, "Exit", null);
    }
    
    public void traceExit(String classname, String method) {
        logDebug(classname, method, "Exit", null);
    }
    
    /**
     * The Object overloads log at FINER through logTrace, while the String overload below logs at
     * FINE through logEvent.
     */
    public void traceEvent(Object object, String method, String event) {
        logTrace(getSimpleClassName(object), method, event, null);
    }
    
    public void traceEvent(Object object, String method, String event, Throwable e) {
        logTrace(getSimpleClassName(object), method, event, e);
    }
    
    public void traceEvent(String classname, String method, String event, Throwable e) {
        logEvent(classname, method, event, e);
    }
    
    /**
     * Error and fatal overloads both call logError, so they give the same SEVERE output; the id
     * serves as the MessageFormat pattern when params are given.
     */
    public void error(String id, Object[] params, Throwable e) {
        logError(id, null, params, e);
    }
    
    public void error(String id, Object[] params) {
        logError(id, null, params, null);
    }
    
    public void error(String id, String situid, Object[] params, Throwable e) {
        logError(id, situid, params, e);
    }
    
    public void error(String id, String situid, Object[] params) {
        logError(id, situid, params, null);
    }
    
    public void error(String id, String situid) {
        logError(id, situid, null, null);
    }
    
    public void error(String id) {
        logError(id, null, null, null);
    }
    
    public void fatal(String id, Object[] params, Throwable e) {
        logError(id, null, params, e);
    }
    
    public void fatal(String id, Object[] params) {
        logError(id, null, params, null);
    }
    
    public void fatal(String id, String situid, Object[] params, Throwable e) {
        logError(id, situid, params, e);
    }
    
    public void fatal(String id, String situid, Object[] params) {
        logError(id, situid, params, null);
    }
    
    public void fatal(String id, String situid) {
        logError(id, situid, null, null);
    }
    
    public void fatal(String id) {
        logError(id, null, null, null);
    }
    
    public void info(String id, Object[] params, Throwable e) {
        logInfo(id, null, params, e);
    }
    
    public void info(String id, Object[] params) {
        logInfo(id, null, params, null);
    }
    
    public void info(String id, String situid, Object[] params, Throwable e) {
        logInfo(id, situid, params, e);
    }
    
    public void info(String id, String situid, Object[] params) {
        logInfo(id, situid, params, null);
    }
    
    public void info(String id, String situid) {
        logInfo(id, situid, null, null);
    }
    
    public void info(String id) {
        logInfo(id, null, null, null);
    }
    
    public void warn(String id, Object[] params, Throwable e) {
        logWarning(id, null, params, e);
    }
    
    public void warn(String id, Object[] params) {
        logWarning(id, null, params, null);
    }
    
    public void warn(String id, String situid, Object[] params, Throwable e) {
        logWarning(id, situid, params, e);
    }
    
    public void warn(String id, String situid, Object[] params) {
        logWarning(id, situid, params, null);
    }
    
    public void warn(String id, String situid) {
        logWarning(id, situid, null, null);
    }
    
    public void warn(String id) {
        logWarning(id, null, null, null);
    }
    
	private String getSimpleClassName(Object obj)
	{
		// A null obj throws NullPointerException here.
		String name = obj.getClass().getName();
		int pos = name.lastIndexOf(".");
		// For "a.b.Foo", pos is 3 and the result is "Foo". With no dot, pos is -1 and the whole
		// name is returned. A nested class keeps its "Outer$Inner" form.
		return name.substring(pos+1);
	}
    
	public void debugEntryExit(Object obj, String s, Throwable t) {

        // Frame 0 of t's stack trace is where t was created, giving text like "save:42". An empty
        // stack trace throws ArrayIndexOutOfBoundsException.
        logDebug(obj.getClass().getName(), 
        		t.getStackTrace()[0].getMethodName() + ":" + t.getStackTrace()[0].getLineNumber(), 
        		s, null);
    
	}

    
    /**
     * log the trace message
     *
     * @param classname
     * @param methodname
     * @param message
     */
    private void  logTrace(String classname,String methodname,String message, Throwable t)
    {
        // The string is built before any level check; Logger.finer drops it if FINER is not
        // loggable.
        StringBuffer msgbuffer = new StringBuffer(classname);

        if(methodname != null){
            msgbuffer.append(" ");
            msgbuffer.append(methodname);
        }
        if(message != null){
             msgbuffer.append(" ");
             msgbuffer.append(message);
        }		
        if (_logger != null) {
            _logger.finer(msgbuffer.toString());
        }

    }
    
    /**
     * log the debug message
     *
     * @param classname
     * @param methodname
     * @param message
     */
    private void logDebug(String classname,String methodname,String message, Throwable t)
    {
        // Same layout as logTrace, but logged at FINEST.
        StringBuffer msgbuffer = new StringBuffer(classname);

        if(methodname != null){
               msgbuffer.append(" ");
                msgbuffer.append(methodname);
        }
        if(message != null){
                 msgbuffer.append(" ");
            msgbuffer.append(message);
        }
        if (_logger != null) {
            _logger.finest(msgbuffer.toString());
        }

    }

    /**
     * log the event message
     *
     * @param classname
     * @param methodname
     * @param message
     */
    private void logEvent(String classname,String methodname,String message, Throwable t)
    {
        // Same layout again, logged at FINE.
        StringBuffer msgbuffer = new StringBuffer(classname);

        if(methodname != null){
               msgbuffer.append(" ");
                msgbuffer.append(methodname);
        }
        if(message != null){
                 msgbuffer.append(" ");
            msgbuffer.append(message);
        }		
        if (_logger != null) {
            _logger.fine(msgbuffer.toString());
        }

    }

    /**
     * log the info message
     *
     * @param message
     * @param subid
     */
    private void logInfo(String message,String subid,Object args[], Throwable t)
    {
		// The subid is joined to the id before formatting, so with args it is parsed as part of
		// the MessageFormat pattern too.
		logMessage(1,message + (subid != null ? " " + subid : ""),args,t);
    }

    /**
     * log the warning message
     *
     * @param message
     * @param subid
     */
    private void logWarning(String message,String subid,Object args[], Throwable t)
    {
		// The code 2 selects WARNING in logMessage; without a subid, no trailing space is added.
		logMessage(2, message + (subid != null ? " " + subid : ""),args,t);
    }

    /**
     * log the error message
     *
     * @param message
     * @param subid
     */
    private void logError(String message,String subid,Object args[], Throwable t)
    {
		// The code 4 selects SEVERE in logMessage; fatal and error both end up here.
		logMessage(4, message + (subid != null ? " " + subid : ""),args,t);
    }

    /**
     * log the message
     *
     * @param severity 1 info, 2 warning, 4 error
     * @param message
     */
    private void logMessage(int severity, String message,Object args[], Throwable t)
    {
    		// With a pattern "Saved {0}" and args {"a.odt"}, this gives "Saved a.odt". With null
    		// args, the message is logged as written. With args, a single quote in the pattern is
    		// treated as MessageFormat quoting and does not appear in the output.
    		String msgText = args == null ? message : MessageFormat.format(message, args);
    		// Only codes 1, 2 and 4 are handled; any other value logs nothing.
    		if (_logger != null) {
    			switch (severity) {
    			case 1 :
    				_logger.info(msgText);
    				break;
    			case 4 :
    				_logger.severe(msgText);
    				break;
    			case 2 :
    				_logger.warning(msgText);
    				break;
    			}
    		}
    }

   
}
