package com.ibm.productivity.tools.mailmerge.util;

import com.ibm.productivity.tools.mailmerge.Activator;

import java.io.File;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;

/**
 * Finds the Notes install directory on java.library.path. One shared instance is created on the
 * first call to getNotesBootstrap.
 */
public class NotesBootstrap
{	
	private static final String WIN32_NOTESWC_DLL = "nnoteswc.dll";
	private static final String WIN32_NOTES_EXECUTABLE = "nlnotes.exe";
	private static final String CARBON_NOTESWC_DLL = "libnoteswc.dylib";
	private static final String CARBON_NOTES_EXECUTABLE = "Notes";
	private static final String GTK_NOTESWC_DLL = "libnoteswc.so";
	private static final String GTK_NOTES_EXECUTABLE = "notes";
	
	/**
	 * Holds the platform file separator, not necessarily a backslash.
	 */
	private String BACK_SLASH = File.separator;
	
	private String newNotesPath = null;
	private static NotesBootstrap _singleton;
	

	/**
	 * This method identifies the Notes directory by parsing the java.library.path system property
	 * and searching for the notes exe and dll.  If present, the directory location is returned.
	 * If not present, returns NULL
	 * 
	 * @return the location of the Notes directory
	 */
	public String getLibraryNotesPath() {
		String notesPath = null;
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// Scanning stops at the preferred path when it is found; otherwise the last matching entry
		// wins. Entries always end with a separator, so the preference matches only if it is
		// stored with one.
		String prefNotesPath = store.getString("notespath");

		if( null == notesPath ) {
			String tokenizer = ";";
			// The path list separator is ":" on Linux and macOS and ";" elsewhere.
			if( Platform.getOS().equals(Platform.OS_LINUX) || Platform.getOS().equals(Platform.OS_MACOSX) ) {
				tokenizer = ":";
			}

			String path = (String)System.getProperty("java.library.path");
			StringTokenizer st = new StringTokenizer(path, tokenizer);
		    while (st.hasMoreTokens()) {
		    	String token = st.nextToken();
		    	// For example, "/opt/notes" becomes "/opt/notes/", so file names can be appended
		    	// directly.
		    	if( !token.endsWith(BACK_SLASH)) {
		    		token = token.concat(BACK_SLASH);
		    	}
		    	if(isNotesPath(token)) {
		    		notesPath = token;
		    		if(notesPath.equals(prefNotesPath))
		    			break;
		    	}
		    }
		}

		return notesPath;
	}
			
	
	/**
	 * This method identifies if a directory is Notes directory by identifying the presence of the
	 * notes exe and dll.
	 * 
	 * @param possibleNotesPath the path to check
	 * 
	 * @return true if notes exists, false otherwise
	 */
	public boolean isNotesPath(String possibleNotesPath) {
		boolean isNotesPath = false;

		if(null == possibleNotesPath)
			return isNotesPath;
		
		if( !possibleNotesPath.endsWith(BACK_SLASH)) {
			possibleNotesPath = possibleNotesPath.concat(BACK_SLASH);
		}
		
		// Both the executable and the library for the current SWT platform must exist. Any other
		// platform always yields false.
		if( SWT.getPlatform().equals("win32") ) {
			if (new File(possibleNotesPath+WIN32_NOTES_EXECUTABLE).exists() && new File(possibleNotesPath+WIN32_NOTESWC_DLL).exists()) {
				isNotesPath = true;
			}
		} else if( SWT.getPlatform().equals("gtk") ) {
			if (new File(possibleNotesPath+GTK_NOTES_EXECUTABLE).exists() && new File(possibleNotesPath+GTK_NOTESWC_DLL).exists()) {
				isNotesPath = true;
			}
		} else if( SWT.getPlatform().equals("carbon") ) {
			if (new File(possibleNotesPath+CARBON_NOTES_EXECUTABLE).exists() && new File(possibleNotesPath+CARBON_NOTESWC_DLL).exists()) {
				isNotesPath = true;
			}
		}
		return isNotesPath;
	}
	
	
	public boolean isNotesReady() {
		String path = getLibraryNotesPath();
		return isNotesPath(path);
	}
	
	
	public static NotesBootstrap getNotesBootstrap() {
		if(null == _singleton) {
			_singleton = new NotesBootstrap();
		}
		
		return _singleton;
	}
	
	
	public void setNewNotesPath(String path) {
		newNotesPath = path;
	}
	

	public String getNewNotesPath() {
		return newNotesPath;
	}
}
