/*
 * Creates and removes per-user login entries that run the command from getStartCommand() through a
 * script, ~/.kde/Autostart/symphonyPreload.sh. enablePreload runs the disable pass first, then
 * writes ~/.config/autostart/symphony_preload.desktop, whose Exec line runs that script, and then
 * writes the script itself and marks it executable. Disabling deletes both files when present.
 * Errors are logged and each public method returns true.
 */
package com.ibm.productivity.tools.standalone.preload.linux;

import com.ibm.productivity.tools.standalone.preload.AbstractSymphonyPreloadConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SymphonyPreloadLinux_Impl extends AbstractSymphonyPreloadConfig
{	
    /**
     * Shared by every instance, with each method logging its failures under its own method name.
     */
    private static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.standalone");
    
	public SymphonyPreloadLinux_Impl(String szUserPath, String szStartCommand) 
	{
		super(szUserPath, szStartCommand);		
	}
	
	/**
	 * Enables Symphony preload.
	 */
	@Override
	public boolean enablePreload()
	{
		// Removing first ensures both files are rewritten with the current start command.
		disableLnx_Impl();
		enableLnx_Impl();
		return true;
	}
	/**
	 * Disables Symphony preload.
	 */
	@Override
	public boolean disablePreload()
	{
		disableLnx_Impl();
		return true;
	}
	
	/**
	 * Enables Symphony preload for linux (Gnome and KDE).
	 */
	private boolean enableLnx_Impl()
	{	
		enableGnome_Impl();
		enableKDE_Impl();
		return true;
	}
	
	/**
	 * Enables Symphony preload in Gnome.
	 */
	private boolean enableGnome_Impl()
	{		
		File autostartFile = null;
		try 
		{
			// Each mkdir creates one level, so the user path must already exist; otherwise
			// createNewFile throws IOException, which is logged.
			autostartFile = new File(getUserPath() + "/.config");
             if (!(autostartFile.exists())) 
             {
            	 autostartFile.mkdir();
             }
             autostartFile = new File(getUserPath() + "/.config/autostart");
             if (!(autostartFile.exists()))
             {
            	 autostartFile.mkdir();
             }
             autostartFile = null;

			Vector items = new Vector();
			items.clear();
			items.add("[Desktop Entry]");
			items.add("Name=Symphony_Preload");
			items.add("Encoding=UTF-8");
			items.add("Version=1.0");
			// The GNOME entry only runs the script, so it depends on enableKDE_Impl writing
			// symphonyPreload.sh.
			items.add("Exec=sh " + getUserPath() + "/.kde/Autostart/symphonyPreload.sh");
			items.add("X-GNOME-Autostart-enabled=true");
			 
			String fileName = getUserPath() + "/.config/autostart/symphony_preload.desktop";
			autostartFile = new File(fileName);
			if (autostartFile.exists())
			{
				// An existing entry is replaced rather than appended to.
				autostartFile.delete();
			}
			autostartFile.createNewFile();
			autostartFile = null;
			BufferedWriter file = null;
			file = new BufferedWriter(new FileWriter(fileName));
			for (int i=0; i < items.size(); i++)
				file.write((String)items.elementAt(i) + "\n");
			file.close();
		}
		catch (IOException e)
		{
			logger.logp(Level.WARNING,SymphonyPreloadLinux_Impl.class.getName(),"enableGnome_Impl","enable Gnome error when Write symphony_preload.desktop !",e);
		}  			
		return true;
	}
	
	
	/**
	 * Enables Symphony preload in KDE.
	 */
	private boolean enableKDE_Impl()
	{			
			try 
			{
				File f = new File(getUserPath() + "/.kde");
				if (!f.exists()) 
				{
					f.mkdir();
				}
				f = new File(getUserPath() +  "/.kde/Autostart");
				if (!f.exists()) 
				{
					f.mkdir();
				}
				f = null;
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			Vector items = new Vector();
			items.clear();
			items.add("#!/bin/sh"); 
			items.add("");  
			// The start command is written as given, as the script's only command line.
			items.add(getStartCommand()); 		
			writeKDE(getUserPath() + "/.kde/Autostart/symphonyPreload.sh", items);
			return true;		
	}
	
	/**
	 * Replaces the file with the given lines, then starts chmod a+x on it without waiting, so true
	 * means chmod was launched.
	 */
	private boolean writeKDE(String filename, Vector items)
	{
		try
		{
			File f = new File(filename);
			if (f.exists())
			{
				f.delete();
			}
			f.createNewFile();
			f = null;
			
			BufferedWriter file = null;
			file = new BufferedWriter(new FileWriter(filename));
			for (int i=0; i < items.size(); i++)
				file.write((String)items.elementAt(i) + "\n");
			file.close();
			
			String[] cmdArray = new String[3];
			cmdArray[0] = "chmod";
			cmdArray[1] = "a+x";
			cmdArray[2] = filename;
			Runtime.getRuntime().exec(cmdArray);	
			return true;
		}
		
		catch (IOException e)
		{
			logger.logp(Level.WARNING,SymphonyPreloadLinux_Impl.class.getName(),"writeKDE","WriteKDE error!",e);
			return false;
		 }
	}
	/**
	 * Disables Symphony preload for linux (Gnome and KDE).
	 */
	private boolean disableLnx_Impl()
	{
		disableGnome_Impl();
		disableKDE_Impl();
		return true;
	}
	/**
	 * Disables Symphony preload in Gnome.
	 */
	private boolean disableGnome_Impl()
	{
		try //.config
		{
			// When the .desktop file is deleted the method returns at once; the result is true
			// either way.
			File f = new  File(getUserPath() + "/.config/autostart/symphony_preload.desktop");
			if(f.exists())
			{
				f.delete();
				f=null;
				return true;
			}
		}catch (Exception e)
		{
			logger.logp(Level.WARNING,SymphonyPreloadLinux_Impl.class.getName(),"disableGnome_Impl","delete symphony_preload.desktop error!",e);	
		}		
		return true;
	}
	
	/**
	 * Disables Symphony preload in KDE.
	 */
	private boolean disableKDE_Impl()
	{
		
		try 
		{
			// Deleting a missing script is skipped, so disabling twice is harmless.
			File f = new File(getUserPath() + "/.kde/Autostart/symphonyPreload.sh");
			if (f.exists())
			{
				f.delete();
			}
			f = null;
		} 
		catch (Exception e)
		{
			logger.logp(Level.WARNING,SymphonyPreloadLinux_Impl.class.getName(),"disableKDE_Impl","delete symphonyPreload.sh!",e);
		}
		return true;
	}
}
