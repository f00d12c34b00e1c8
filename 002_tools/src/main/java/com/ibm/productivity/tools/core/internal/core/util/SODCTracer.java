package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.util.ILogger;

import java.util.HashMap;

import org.eclipse.core.runtime.Platform;

/**
 * JUNO plain intermediate tracing class for JUNO development
 * 
 */

public class SODCTracer
{
	/**
	 * Shared by all tracers and guarded by synchronizing on itself in getTracer.
	 */
	private static HashMap _tracingMap = new HashMap();
	private String _tracingString = null;
	private boolean enabled = false;
	private String _prefix = "[SODC Trace]"; //$NON-NLS-1$
	private final static ILogger logger = LoggerAdvisor.getLogger(SODCTracer.class);
	
	/**
	 * Private constructor. One SODCTracer exists per tracing option, see getTracer
	 */
	@SuppressWarnings("nls")
	private SODCTracer(String tracingString)
	{
		_tracingString = tracingString;
		
		// Only the exact, case-sensitive value "true" enables the tracer; a missing option is
		// traced and leaves it off. The option is read once, so later changes do not affect this
		// instance.
		String _tmp = Platform.getDebugOption(tracingString); 
		if ( _tmp == null )
	  {
			if (logger.isTraceEventEnabled()) logger.traceEvent(this, "<init>", "!!! NULL tracing options");
		}
		else if (!Platform.getDebugOption(tracingString).equals("true"))
		{
			// do nothing
		} else
			enabled = true;
	}

	/**
	 * @param tracingString the debug option that enables the tracer
	 * @return the cached tracer for this option, created on first use
	 */
	public static SODCTracer getTracer(String tracingString)
	{
		SODCTracer st = null;

		// Lookup and insert happen under one lock, so concurrent first requests for the same
		// option share one instance.
		synchronized (_tracingMap)
		{
			if (_tracingMap.containsKey(tracingString))
			{
				st = (SODCTracer) _tracingMap.get(tracingString);
			} else
			{
				st = new SODCTracer(tracingString);
				_tracingMap.put(tracingString, st);
			}
		}
		return st;
	}

	/**
	 * @param message the text to trace if the tracer is enabled
	 */
	public void trace(String message)
	{
		// Output needs both the debug option and the logger's trace-event level.
		if (enabled && logger.isTraceEventEnabled()) logger.traceEvent(this, "trace", _prefix + " " + message); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * @param prefix Each further call to trace(String) will prepend the prefix
	 */
	public void setPrefix(String prefix)
	{
		_prefix = prefix;
	}
}
