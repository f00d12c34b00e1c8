/*
 * Writes and removes per-user login entries that run a generated shell script,
 * ~/.kde/Autostart/preload.sh, which starts soffice.bin with the configured library path,
 * environment and start parameters. enablePreload first runs the disable pass and then recreates
 * everything: a GNOME entry and the script itself, which every GNOME entry executes. The GNOME
 * entry is either an autostart .desktop file, when ~/.config exists, or a three-line client block
 * under a "#Preload for SODC" marker in ~/.gnome2/session-manual. The haveGnomeArgument flag links
 * the steps: WriteGnomeForDisable reads it to decide whether to strip the marker block and stores
 * whether one was found, and writeGnome adds a block only while it is false.
 */
package com.ibm.productivity.tools.standalone.preload.linux;

import com.ibm.productivity.tools.standalone.preload.AbstractSodcPreloadConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Implementation for the Linux platform.
 */
public class SodcPreloadConfigLinux_Impl extends AbstractSodcPreloadConfig
{	
	/**
	 * flag if GNOME preload start has been configured
	 */
	private boolean haveGnomeArgument = false;
	
	public SodcPreloadConfigLinux_Impl(String szUserPath, String szExePath, String szLibPath, String szStartServiceParameter, Map envItems) 
	{
		super(szUserPath,szExePath, szLibPath, szStartServiceParameter, envItems);
	}
	
	/**
	 * Enables SODC preload.
	 */
	@Override
	public boolean enablePreload()
	{
		// Setting the flag before the disable pass makes WriteGnomeForDisable keep an existing
		// session block and record that it was found, so writeGnome then skips adding a second
		// one; if none was found the flag drops to false and a block is written.
		haveGnomeArgument = true;
		// Removing first means the .desktop file and preload.sh are always rewritten from the
		// current paths and environment rather than left stale.
		disableLnx_Impl();
		enableLnx_Impl();
		return true;
	}
	/**
	 * Disables SODC preload.
	 */
	@Override
	public boolean disablePreload()
	{
		disableLnx_Impl();
		return true;
	}
	/**
	 * Enables SODC preload for linux (Gnome or KDE).
	 */
	private boolean enableLnx_Impl()
	{
		
		// GNOME entries only launch sh on preload.sh, so they rely on enableKDE_Impl writing that
		// script as well.
		enableGnome_Impl();
		enableKDE_Impl();
		return true;
	}
	/**
	 * Disables SODC preload for linux (Gnome or KDE).
	 */
	private boolean disableLnx_Impl()
	{
		disableGnome_Impl();
		disableKDE_Impl();
		return true;
	}
	/**
	 * Enables SODC preload in Gnome.
	 */
	private boolean enableGnome_Impl()
	{
		File autostartFile = null;
		// The existence of ~/.config selects the GNOME mechanism: an autostart .desktop file if
		// present, otherwise a client entry in ~/.gnome2/session-manual.
		if ((new File(getUserPath() + "/.config")).exists())
		{
			try {
				autostartFile = new File(getUserPath()
						+ "/.config/autostart");
				if (!(autostartFile.exists())) {
					// mkdir creates a single level; if it fails, createNewFile below throws
					// IOException, which is logged and leaves no launcher.
					autostartFile.mkdir();
				}
				autostartFile = null;
			} catch (Exception e) {
				logger
						.logp(
								Level.WARNING,
								SodcPreloadConfigLinux_Impl.class
										.getName(),
								"enableGnome_Impl",
								"enable Gnome error when create autostart dir!",
								e);
			}
			
			Vector items = new Vector();
			items.clear();
			items.add("[Desktop Entry]");
			items.add("Name=SODC_Preload");
			items.add("Encoding=UTF-8");
			items.add("Version=1.0");
			// The launcher runs the KDE autostart script, not soffice directly.
			items.add("Exec=sh " + getUserPath() + "/.kde/Autostart/preload.sh");
			items.add("X-GNOME-Autostart-enabled=true");
			try {
				String fileName = getUserPath()
						+ "/.config/autostart/sodc_preload.desktop";
				autostartFile = new File(fileName);
				if (autostartFile.exists()) {
					autostartFile.delete();
				}
				autostartFile.createNewFile();
				autostartFile = null;
				BufferedWriter file = null;
				file = new BufferedWriter(new FileWriter(fileName));
				for (int i = 0; i < items.size(); i++) {
					file.write((String) items.elementAt(i) + "\n");
				}
				file.close();
			} catch (IOException e) {
				logger.logp(Level.WARNING,
						SodcPreloadConfigLinux_Impl.class.getName(),
						"enableGnome_Impl",
						"enable Gnome error when Write sodc_preload.desktop !", e);
			}	
			return true;
		}
		else
		{
			try {
				File f = new File(getUserPath() + "/.gnome2");
				if (!f.exists()) {
					f.mkdir();
				}
				f = null;
			} catch (Exception e) {
				logger.logp(Level.WARNING,
						SodcPreloadConfigLinux_Impl.class.getName(),
						"enableGnome_Impl",
						"enable Gnome error when create .gnome2 dir!", e);
			}
			
			// The header is written only when the session file has no num_clients line; writeGnome
			// prefixes each item with a client index.
			Vector itemshead = new Vector();
			itemshead.clear();
			itemshead.add("");
			itemshead.add("[Default]");
			itemshead.add("num_clients=3");
			Vector items = new Vector();
			items.clear();
			items.add(",RestartStyleHint=3");
			items.add(",Priority=50");
			items.add(",RestartCommand=sh " + getUserPath() + "/.kde/Autostart/preload.sh");
			
			writeGnome(getUserPath() + "/.gnome2/session-manual", items, itemshead); 
			
			return true;
		}

	}
	/**
	 * Disables SODC preload in Gnome.
	 */
	private boolean disableGnome_Impl()
	{
		try //.config
		{
			// Deleting the .desktop file returns at once, so the session file is not touched in
			// that case.
			File f = new  File(getUserPath() + "/.config/autostart/sodc_preload.desktop");
			if(f.exists())
			{
				f.delete();
				f=null;
				return true;
			}
		}catch (Exception e)
		{
			logger.logp(Level.WARNING,SodcPreloadConfigLinux_Impl.class.getName(),"disableGnome_Impl","delete sodc_preload.desktop error!",e);	
		}
		
		try 
		{
			File f = new File(getUserPath() + "/.gnome2/session-manual");
			// Without ~/.gnome2/session-manual there is no session file to clean and no SODC entry
			// in it.
			if (!f.exists())
			{
				f=null;
				haveGnomeArgument = false;
				return false;
			}
			f=null;
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// Reached only when session-manual exists, so the rewrite below always has a file to read.
		WriteGnomeForDisable(getUserPath() + "/.gnome2/session-manual");
		
		return true;
	}
	/**
	 * Enables SODC preload in KDE.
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
			// The generated script counts ps lines containing soffice.bin and starts a new
			// instance only when at most one line matches.
			items.add("PROCNUM=`ps xww | grep soffice.bin | cut -c1-5 | wc -l`");
			items.add("if [ $PROCNUM -le \"1\" ] ; then");
			// LD_LIBRARY_PATH is replaced with getLibPath(), not appended to.
			items.add("    export LD_LIBRARY_PATH=\"" + getLibPath() +"\"");	
			// Each entry of m_envItems becomes an export KEY="value" line inside the if block,
			// with the value inserted unescaped.
			Iterator iterator = m_envItems.keySet().iterator();  
			Object key;
			while (iterator.hasNext()) 
			{  
			    key = iterator.next(); 
			    items.add("    export "+ key +"=\"" + m_envItems.get(key) + "\"");
			}
		
			// getExePath() is joined directly to "soffice.bin", so it must end with a path
			// separator.
			items.add("    " + getExePath() + "soffice.bin " + quoteArguments(m_szStartServiceParameter));
			items.add("fi");	
			writeKDE(getUserPath() + "/.kde/Autostart/preload.sh", items);
			 
			return true;
	}
	
	/**
	 * Splits on single spaces and wraps only tokens containing ';' in double quotes, appending a
	 * space after every token: "-a -b;c" becomes "-a \"-b;c\" ", and "" becomes " ".
	 */
	private String quoteArguments(String argument)
	{
		String space = " ";
		String quote = "\"";
		StringBuffer sb = new StringBuffer();
		String[] arguments = argument.split(" ");
		for(int i = 0; i < arguments.length; i++)
		{	
			// try with an easy approach, only add quotes when neccessary
			int j = 0;
			if ((j = arguments[i].indexOf(";")) == -1) {
				sb.append(arguments[i]);
			} else {
				sb.append(quote);
				sb.append(arguments[i]);
				sb.append(quote);
			}
			
			sb.append(space);
		}		
		
		return sb.toString();
	}
	
	/**
	 * Disables SODC preload in KDE.
	 */
	private boolean disableKDE_Impl()
	{
		
		try 
		{
			File f = new File(getUserPath() + "/.kde/Autostart/preload.sh");
			if (f.exists())
			{
				f.delete();
			}
			f = null;
		} 
		catch (Exception e)
		{
			logger.logp(Level.WARNING,SodcPreloadConfigLinux_Impl.class.getName(),"disableKDE_Impl","disable KDE error when create .kde/Autostart dir!",e);
		}
		
		return true;
	}
	
	/**
	 * Rewrites the session file by renaming it to .tmp and copying it back line by line, raising
	 * num_clients by one and inserting the SODC client block into the section that holds it.
	 */
	private boolean writeGnome(String filename, Vector items,Vector itemshead) 
	{
		// A block found by the preceding disable pass is kept, and nothing is added.
		if (haveGnomeArgument) // Preload entry already exists for GNOME
		{
			return true;
		}
		boolean haveWrite = false;
		try {
			File f = new File(filename);
			if (f.exists()) 
			{
				// With no existing file an empty .tmp is created, so the reader below opens it and
				// the no-num_clients branch appends a fresh section.
				f.renameTo(new File(filename + ".tmp"));
			}
			else
			{
				(new File(filename + ".tmp")).createNewFile();
			}
			f.createNewFile();
			f = null;
		}
		catch (IOException e) 
		{ 
			logger.logp(Level.WARNING,SodcPreloadConfigLinux_Impl.class.getName(),"writeGnome","Write Gnome error when create .temp file!",e);	
		}
		
		BufferedReader fileSrc = null;
		BufferedWriter fileDest = null;

		try 
		{
			fileSrc = new BufferedReader(new FileReader(filename + ".tmp"));
			fileDest = new BufferedWriter(new FileWriter(filename));
			String line = null;
			int cmdnum = 0;
			boolean isDefaultLabel = false;
			boolean additem = false;

			line = fileSrc.readLine();
			while (line != null)
			{
				if (additem == true)
				{
					// This check runs before the current line is copied, so the block lands just
					// before the first blank line or section header after num_clients.
					if ((line.trim().length() == 0) || (line.trim().charAt(0) == '['))
					{
						fileDest.write("#Preload for SODC\n");
						for (int i = 0; i < items.size(); i++)
						{
							// With three items, i/3 is 0 for each, so every line shares the index
							// cmdnum: num_clients=2 yields "2,RestartStyleHint=3", "2,Priority=50"
							// and "2,RestartCommand=…".
							fileDest.write(String.valueOf(cmdnum +i/3)+ (String) items.elementAt(i) + "\n");
						}
						additem = false;
						haveWrite = true;
					}
				}

				// Lines longer than 12 characters that start with num_clients in any case are
				// rewritten: num_clients=2 becomes num_clients=3, and the old count becomes the
				// new client index.
				if ((line.trim().length() > 12) && "num_clients".equalsIgnoreCase(line.substring(0, 11)))
				{
					cmdnum = (new Integer(line.substring(line.indexOf('=') + 1).trim())).intValue();
					line = "num_clients=" + String.valueOf(cmdnum + 1);
					additem = true;
				}

				fileDest.write(line + "\n");
				line = fileSrc.readLine();
			}

			// The file ended inside the num_clients section, so the block is appended at the end.
			if ((additem == true) && (line == null))
			{
				fileDest.write("#Preload for SODC\n");
				for (int i = 0; i < items.size(); i++)
				{
					fileDest.write(String.valueOf(cmdnum +i/3) + (String) items.elementAt(i) + "\n");
				}
				haveWrite = true;
				additem = false;
			}
			// No num_clients line was seen, so a new [Default] section is appended holding the
			// block as client 0.
			if (haveWrite == false)
			{
				haveWrite = true;
				for (int i = 0; i < itemshead.size();i++ )
				{
					fileDest.write((String) itemshead.elementAt(i) + "\n");
				}
				fileDest.write("#Preload for SODC\n");
				for (int i = 0; i < items.size(); i++)
				{
					fileDest.write(String.valueOf(0+i/3) + (String) items.elementAt(i) + "\n");
				}
			}
			fileSrc.close();
			fileDest.close();
			// The .tmp copy is deleted only after a successful rewrite; an IOException leaves it
			// behind.
			File f = new File(filename + ".tmp");
			if (f.exists())
			{
				f.delete();
			}
		}
		catch (IOException e) 
		{
			logger.logp(Level.WARNING,SodcPreloadConfigLinux_Impl.class.getName(),"writeGnome","enable Gnorme error when write session!",e);	
			return false;
		}	
		
		return true;
	}
	
	/**
	 * Copies the session file back from a .tmp copy, dropping each "#Preload for SODC" block
	 * unless haveGnomeArgument is set, then stores in the flag whether any marker was seen.
	 */
	private boolean WriteGnomeForDisable(String filename) 
	{
		try 
		{
			File f = new File(filename);
			if (f.exists()) {
				f.renameTo(new File(filename + ".tmp"));
			}
			f.createNewFile();
			f = null;
		} 
		catch (IOException e) 
		{
			logger.logp(Level.WARNING,SodcPreloadConfigLinux_Impl.class.getName(),"WriteGnomeForDisable","Write Gnome error when create .temp file for disable!",e);	
		}
		BufferedReader fileSrc = null;
		BufferedWriter fileDest = null;
		try
		{
			fileSrc = new BufferedReader(new FileReader(filename + ".tmp"));
			fileDest = new BufferedWriter(new FileWriter(filename));
			String line = fileSrc.readLine();
			boolean flag = false;
			while (line != null)
			{
				// When the flag is false, four reads consume the marker and the three client lines
				// writeGnome adds, and the fourth line read, the first after the block, is written
				// normally.
				if ((line.trim()).equalsIgnoreCase("#Preload for SODC"))
				{
					flag = true;
					if (haveGnomeArgument == false)
			            for (int i=0; i<4; i++)
			            {
			            	line=fileSrc.readLine();
			            	if (line == null)
			            		break;
			            }
				}
				if (line != null)
                    fileDest.write(line + "\n");
				line=fileSrc.readLine();
			}
			// Records whether any marker was present, which writeGnome later uses to skip adding a
			// duplicate.
			haveGnomeArgument = flag;
			fileSrc.close();
			fileDest.close();
			File f = new File(filename + ".tmp");
			if (f.exists())
			{
				f.delete();
			}
		} 
		catch (IOException e) 
		{
			logger.logp(Level.WARNING,SodcPreloadConfigLinux_Impl.class.getName(),"WriteGnomeForDisable","enable Gnome error when write session for disable!",e);	
			return false;
		}
		return true;
	}
	
	/**
	 * Replaces the file with the given lines and launches chmod a+x on it; the process is not
	 * waited for, so true means it was started.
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
			logger.logp(Level.WARNING,SodcPreloadConfigLinux_Impl.class.getName(),"writeKDE","WriteKDE error!",e);
			return false;
		 }
	}
}
