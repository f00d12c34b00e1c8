package com.ibm.productivity.tools.core.internal.core.util;

/**
 * 
 * this class defines some utility function to check the basic information
 * about execution environments, such as OS type, path separator and environment delimiter.
 *
 */

public class EnvironmentAdvisor {
	
	private static boolean isWindowsOS = false;
	private static String pathSeparator = "/";
	private static String envDelimiter  = ":";

	
	static{
		// The values are fixed once, when the class loads. Any os.name beginning with "Windows"
		// counts as Windows.
		String os_name = System.getProperty("os.name");
		
		isWindowsOS = os_name.startsWith("Windows");
		
		if (isWindowsOS) {
			pathSeparator = "\\";
			envDelimiter  = ";";
		}
		else {
			pathSeparator = "/";
			envDelimiter  = ":";
		}
	}  	
		
	
	public static boolean isWindowsOS(){
		return isWindowsOS;
	}
	
	public static String getPathSeparator(){
		return pathSeparator;
	}
	
	public static String getEnvDelimiter(){
		return envDelimiter;
	}

}
