/*
 * Hands out one shared tracer per debug-option name, kept in a static map. A tracer is enabled
 * only if Platform.getDebugOption gives "true" when it is built, and later changes to the option
 * are not read. Enabled tracers write through the class logger, e.g. trace("hi") logs "[SODC
 * Trace] hi".
 */
package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.util.ILogger;

import java.util.HashMap;

import org.eclipse.core.runtime.Platform;

public class SODCTracer {
	private static HashMap _tracingMap = new HashMap();

	private String _tracingString = null;
	private boolean enabled = false;
	private String _prefix = "[SODC Trace]";
    private static final ILogger logger = LoggerAdvisor.getLogger(SODCTracer.class);

	
	private SODCTracer(String str) {
		_tracingString = str;
		// A missing option leaves the tracer disabled; the constructor logs that and returns
		// early.
		if ( Platform.getDebugOption(str) == null) {
		    if  (logger.isTraceEventEnabled()) {
		    	logger.traceEvent(this,"<init>","!!! NULL tracing options");
		    }
		    return;

		}

		if ( Platform.getDebugOption(str).equals("true")) {
			enabled = true;
		}
	}
	
	public static SODCTracer getTracer(String str) {
	    SODCTracer tracer = null;

	    // Locking the map makes concurrent callers with the same name get the same instance.
	    synchronized (_tracingMap) {
			if (_tracingMap.containsKey(str)) {
			    tracer = (SODCTracer) _tracingMap.get(str);
			} else {
				tracer = new SODCTracer(str);
				_tracingMap.put(str, tracer);
			}
	    }
		return tracer;
	}

	public void trace(String str) {
		if( enabled ) {
            if  (logger.isTraceEventEnabled()) {
            	logger.traceEvent(this,"trace",_prefix+" "+str);
            }

		}
	}
	
	/**
	 * Tracers are shared by name, so a new prefix applies to every caller holding this tracer.
	 */
	public void setPrefix(String pf) {
		_prefix = pf;
	}
}
