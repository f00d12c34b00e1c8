package com.ibm.productivity.tools.core.internal.core.postcfg.win32;

import com.ibm.productivity.tools.core.internal.core.postcfg.AbstractSodcPreloadConfig;
import com.ibm.productivity.tools.core.internal.core.postcfg.RegEditor;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Windows implementation of the preload setup: writes preload.cfg into the user path and registers
 * preload.exe under the current user's Run key, so Windows starts it at each logon.
 */
public class SodcPreloadConfigWin32_Impl extends AbstractSodcPreloadConfig 
{
	/**
	 * the SODC logger
	 */
	private final static ILogger logger = LoggerAdvisor.getLogger(SodcPreloadConfigWin32_Impl.class);
	
	/**
	 * constructor
	 */
	public SodcPreloadConfigWin32_Impl(String execPath, String dataPath, String libPath, String startSrvParam, Hashtable envItems)
	{
		super(execPath, dataPath, libPath, startSrvParam, envItems);
	}

	@Override
	public boolean enablePreload()
	{
		// Removes any existing SODCPreLoad value before writing it again, so enabling twice leaves
		// a single entry.
		disableWin_Impl();
		enableWin_Impl();
		return true;
		
		
	}
	
	@Override
	public boolean disablePreload()
	{
		disableWin_Impl();  
		return true;
	}
	
	/**
	 * this function enables the preload service on windows
	 * @return true on success 
	 */
	private boolean enableWin_Impl()
	{   
	    
		// Paths are joined by plain concatenation, so getUserPath() and getExePath() must end with
		// a path separator; preload.exe receives the user path as its only argument.
		writeWindows(getUserPath()+"preload.cfg", getLibPath());
		// -2147483647 is HKEY_CURRENT_USER
		// A trailing backslash is doubled so it does not escape the closing quote of the argument.
		String userArg = getUserPath().endsWith("\\") ? getUserPath() + "\\" : getUserPath();
		RegEditor.regDBSetKeyValueEx("", -2147483647, "Software\\Microsoft\\Windows\\CurrentVersion\\Run", "SODCPreLoad", "\"" + getExePath() + "preload.exe\" \"" + userArg + "\"");
		   
		return true;
		
	}
	
	/**
	 * this function disables the preload service on windows
	 * @return true
	 */
	private boolean disableWin_Impl()
	{		
		// -2147483647 is HKEY_CURRENT_USER
		RegEditor.regDeleteValue("", -2147483647, "Software\\Microsoft\\Windows\\CurrentVersion\\Run", "SODCPreLoad");
		return true;
	}

	/**
	 * this function writes the preload.cfg
	 * @param configFile the Full path of the configuration file 
	 * @param libPath 
	 * @return true on success false otherwise
	 */	
	private boolean writeWindows(String configFile, String libPath)
	{    	
		try 
		{

		   File f = new File(configFile);
	
		   /*if the preload.cfg file exists we delete it*/
		   if (f.exists()) 
		   {				
				f.delete();
		   }
	
		   f.createNewFile();
			 
		   BufferedWriter out = null;
		   Object objItemName = null;
		   Object objItemValue = null;
			
		   out = new BufferedWriter(new FileWriter(configFile));			 
				
		   // The file is the start service parameter line followed by one name=value line per
		   // environment item, in Hashtable order, which is unspecified.
		   out.write(m_szStartServiceParameter+"\n");   		
			
		   Enumeration ee = m_envItems.keys();
		   while (ee.hasMoreElements()) 
		   {
				objItemName = ee.nextElement();
				objItemValue = m_envItems.get(objItemName);
				out.write(objItemName+"="+objItemValue+"\n");
		   } 	
		 	
		   out.close();
		   return true;
		 
		}
		 catch (IOException e) 
		 {
		 	// A write failure is only traced and reported as false.
		 	if (logger.isTraceEventEnabled())
		 	{
		 		logger.traceEvent(this, "writeWindows", "error when write proload.cfg on windows", e);
		 	}
		 	return false;
		 }
    }
}
