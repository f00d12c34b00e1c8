package com.ibm.productivity.tools.core.internal.core.util;

/*	Defines some constants which represent situation
 * names.
 */
public class Situation {

	/** 
	 * The situation name triggered by a trace event
	 * 
	 *
	 */
	public static String SITUATION_REPORT_TRACE = "REPORT TRACE"; //$NON-NLS-1$
	
	/**
	 * These fields are public and not final, so any code can reassign a name for the whole JVM.
	 * Names may contain spaces, e.g. "CONNECT AVAILABLE".
	 */
	public static String SITUATION_CREATE = "CREATE"; //$NON-NLS-1$
	public static String SITUATION_CONNECT = "CONNECT"; //$NON-NLS-1$
	public static String SITUATION_CONNECT_AVAILABLE = "CONNECT AVAILABLE"; //$NON-NLS-1$
	public static String SITUATION_CONFIGURE = "CONFIGURE"; //$NON-NLS-1$
	public static String SITUATION_DEPENDENCY_NOT_MET = "DEPENDENCY NOT MET"; //$NON-NLS-1$
	
	public static String SITUATION_REPORT = "REPORT"; //$NON-NLS-1$
	public static String SITUATION_REPORT_HEARTBEAT = "HEARTBEAT"; //$NON-NLS-1$

	/** 
	 * The situation name triggered by a tracking event
	 * 
	 *
	 */
	public static String SITUATION_REPORT_TRACE_TRACKING = "REPORT TRACE TRACKING"; //$NON-NLS-1$
	
}
