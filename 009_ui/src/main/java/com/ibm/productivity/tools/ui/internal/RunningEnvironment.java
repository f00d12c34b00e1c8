/*
 * Holds process-wide static settings: the running mode, which defaults to RCP_MODE, and the
 * connection URL.
 */
package com.ibm.productivity.tools.ui.internal;

public class RunningEnvironment
{
	public static final int RCP_MODE = 1;
	public static final int STANDALONE_MODE = 2;
	private static int runningMode = RunningEnvironment.RCP_MODE;
	
	public static void setRunningMode(int runningMode)
	{
		RunningEnvironment.runningMode = runningMode;
	}
	
	public static int getRunningMode()
	{
		return runningMode;
	}
	
	public static final String DEFAULT_CONNECT_URL = "uno:socket,host=localhost,port=8100;urp;StarOffice.NamingService";
	private static String connectionURL = "";
	
	public static void setConnectionURL(String connectionURL)
	{
		RunningEnvironment.connectionURL = connectionURL;
	}
	
	public static String getConnectionURL()
	{
		// An empty URL, the initial value, means none was set, so DEFAULT_CONNECT_URL is returned.
		// Any other value, null included, is returned as given.
		if ("".equals(connectionURL))
			return DEFAULT_CONNECT_URL;
		else
			return connectionURL;
	}
	
	private RunningEnvironment()
	{
	}
}
