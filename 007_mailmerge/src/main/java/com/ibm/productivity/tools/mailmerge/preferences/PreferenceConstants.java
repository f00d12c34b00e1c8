package com.ibm.productivity.tools.mailmerge.preferences;

/**
 * These are shared keys and file names. NOTES_PATH_STRING holds the chosen directory with a
 * trailing separator, and LIBRARY_PATH_FILE is read from the configuration location.
 */
public class PreferenceConstants {

	/**
	 * Notes path String
	 */
	public static final String NOTES_PATH_STRING = "notespath"; 

	/**
	 * Property key for the 'library.path.append'
	 */
	public static final String LIBRARY_PATH_KEY = "library.path.append"; 
	/**
	 * Name of the properties file having operating system and platform specific properties
	 * which are required to run the application 
	 */
	public static final String LIBRARY_PATH_FILE = "rcpinstall.properties"; 
	/**
	 * Name of the help file
	 */
	public static final String HELP_FILE_NAME = "text/swriter/guild/mailmerge_preferences.html";  //$NON-NLS-1$
}
