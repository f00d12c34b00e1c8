/*
 * Installs and removes Linux desktop login hooks that start soffice.bin in the background, with a
 * shell script preload.sh under the user's .kde/Autostart as the single launcher. For GNOME, an
 * entry in .config/autostart is written when .config exists; otherwise a client block is spliced
 * into .gnome2/session-manual. enablePreload always runs the full disable path before enabling,
 * and the haveGnomeArgument flag carries state from that disable pass to the session-manual
 * writer. Each construction also appends this platform's system plugin directory to
 * library.path.append in rcpinstall.properties.
 */
package com.ibm.productivity.tools.core.internal.core.postcfg.linux;

import com.ibm.productivity.tools.core.internal.core.postcfg.AbstractSodcPreloadConfig;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class SodcPreloadConfigLinux_Impl extends AbstractSodcPreloadConfig {
	
	private static final ILogger logger = 
		LoggerAdvisor.getLogger(SodcPreloadConfigLinux_Impl.class);
		
	/**
	 * While true, writeGnome leaves session-manual untouched and WriteGnomeForDisable keeps marked
	 * preload blocks; it starts false, so disablePreload on a new instance strips them.
	 */
	private boolean		haveGnomeArgument = false;
	
	/**
	 * Every construction also rewrites rcpinstall.properties when the plugin path is not yet
	 * listed there.
	 */
	public SodcPreloadConfigLinux_Impl(String szUserPath, 
										String szExePath, 
										String szLibPath, 
										String szStartServiceParameter,
										Hashtable envItems) {
		
		super(szUserPath, szExePath, szLibPath, szStartServiceParameter, envItems);
		trickStartupLibraryPath();
	}
	
	@Override
	public boolean enablePreload() {
		// Set before disabling, when session-manual exists, so the session-manual rewrite keeps any
		// existing preload block and resets the flag to whether one was found. writeGnome skips
		// while the flag is true, so a block is added only when no marker was found.
		haveGnomeArgument = new File(getUserPath() + "/.gnome2/session-manual").exists();
		disableLnx_Impl();
		enableLnx_Impl();
		return true;
	}
	
	@Override
	public boolean disablePreload() {
		disableLnx_Impl();
		return true;
	}
	
	private boolean enableLnx_Impl() {
		enableGnome_Impl();
		enableKDE_Impl();
		return true;
	}
	
	private boolean disableLnx_Impl() {
		disableGnome_Impl();
		disableKDE_Impl();
		return true;
	}
	
	/**
	 * When .config exists, an XDG autostart entry is written and the method returns before
	 * session-manual is touched; only otherwise is .gnome2 created and session-manual edited.
	 */
	private boolean enableGnome_Impl()  {
		File autostartFile = new File(getUserPath() + "/.config");
		if (autostartFile.exists()){
			try {
				autostartFile = new File(getUserPath() + "/.config/autostart");
				if (!autostartFile.exists()) {
					autostartFile.mkdir();
				}
				autostartFile = null;
			}catch (Exception e){
				if (logger.isTraceEventEnabled()) {
					logger.traceEvent(this, "enableGnome_Impl", "enable Gnome error when create autostart dir!", e);
				}
			}
			
			Vector items = new Vector();
			items.clear();
			items.add("[Desktop Entry]");
			items.add("Name=SODC_Preload");
			items.add("Encoding=UTF-8");
			items.add("Version=1.0");
			// The script is run through sh, so it works whether or not the chmod in writeKDE has
			// taken effect; enableKDE_Impl writes the script after this entry.
			items.add("Exec=sh " + getUserPath() + "/.kde/Autostart/preload.sh");
			items.add("X-GNOME-Autostart-enabled=true");
			
			//write
			try {
				String fileName = getUserPath() + "/.config/autostart/sodc_preload.desktop";
				autostartFile = new File(fileName);
	            if (autostartFile.exists()) {
	            	autostartFile.delete();
	            }
				autostartFile.createNewFile();
				autostartFile = null;
				BufferedWriter file = null; 
	            
				file = new BufferedWriter(new FileWriter(fileName));
	            for (int i=0;i<items.size();i++) {
	            	file.write((String)items.elementAt(i) + "\n");
	            }
				file.close();				
			}catch (IOException e) {
				if (logger.isTraceEventEnabled()) {
					logger.traceEvent(this, "enableGnome_Impl", "enable Gnome error when Write sodc_preload.desktop !", e);
				}
			}
			return true;
		}
		
		//create directory if not exists
		try {
			File f = new File(getUserPath() + "/.gnome2");
			if (!f.exists()){
				f.mkdir();
			}
			f = null;
		}catch (Exception e){
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent(this, "enableGnome_Impl", "enable Gnome error when create .gnome2 dir!", e);
			}
		}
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
	
	/**
	 * Returns right after deleting the desktop entry, so session-manual is cleaned only when no
	 * entry existed; false means .gnome2 is absent and nothing was edited.
	 */
	private boolean disableGnome_Impl() {
		//delete file
		try {
			File f = new File(getUserPath() + "/.config/autostart/sodc_preload.desktop");
			if (f.exists()) {
				f.delete();
				f = null;
				return true;
			}
		}catch (Exception e) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent(this, "disableGnome_Impl", "delete sodc_preload.desktop error!", e);
			}
		}
		
		File f;
		try { 
			f = new File(getUserPath() + "/.gnome2");
			if (!f.exists()){
				f = null;
				return false;
			}
			f = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		WriteGnomeForDisable(getUserPath() + "/.gnome2/session-manual");
		
		return true;
	}
	
	private boolean enableKDE_Impl() {
		File f;
		try {
			//create directories if not exist
			f = new File(getUserPath() + "/.kde");
			if (!f.exists()){
				f.mkdir();
			}
			f = new File(getUserPath() + "/.kde/Autostart");
			if (!f.exists()){
				f.mkdir();
			}
			f = null;
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		Vector items = new Vector();
		items.clear();
		items.add("#!/bin/sh");
		items.add("");
		// cut keeps each line short and wc -l counts them; the grep process itself matches
		// soffice.bin, so the block runs only when at most that one line is found, meaning no
		// instance is already running.
		items.add("PROCNUM=`ps xww | grep soffice.bin | cut -c1-5 | wc -l`");
		items.add("if [ $PROCNUM -le \"1\" ] ; then");
		items.add("    export LD_LIBRARY_PATH=\"" + getLibPath() + "\"");
		
        // Hashtable enumeration order is unspecified, so the export lines may appear in any order.
        for(Enumeration enums = m_envItems.keys(); enums.hasMoreElements();) {
        	Object key = enums.nextElement();
        	items.add("    export " + key + "=\"" + m_envItems.get(key) + "\"");        	   	
        }
        // getExePath is joined directly to soffice.bin, so it has to end with a path separator.
        items.add("    " + getExePath() + "soffice.bin " + m_szStartServiceParameter);

        items.add("fi");
        
        writeKDE(getUserPath() + "/.kde/Autostart/preload.sh", items);
        
        return true;
	}
	
	/**
	 * Only the script is removed; the .kde and Autostart directories stay.
	 */
	private boolean disableKDE_Impl() {
		File f;
		try{
			//delete file if exists
			f = new File(getUserPath() + "/.kde/Autostart/preload.sh");
			if (f.exists()) {
				f.delete();
			}
			f = null;
		}catch (Exception e) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent(this, "disableKDE_Impl", "enable KDE error when create .kde/Autostart dir!", e);
			}
		}
		
		return true;
	}
	
	/**
	 * Rebuilds the file through a .tmp copy: each line is copied, a num_clients line is
	 * incremented, and the preload block is inserted before the next blank line or section header,
	 * or at the end of the file.
	 */
	private boolean writeGnome(String filename, Vector items, Vector itemshead) { 
		if(haveGnomeArgument) return true;
		
		boolean	haveWrite = false;
		
		//copy files
		try {
			File f = new File(filename);
			if (f.exists()){
				f.renameTo(new File(filename + ".tmp"));
			}
			else {
				(new File(filename + ".tmp")).createNewFile();
			}
			f.createNewFile();
			f = null;
		}catch (IOException e) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent(this, "writeGnome", "Write Gnome error when create .temp file!", e);
			}
		}
		
		BufferedReader fileSrc = null;
		BufferedWriter fileDest = null;
		try {
			fileSrc = new BufferedReader(new FileReader(filename + ".tmp"));
			fileDest = new BufferedWriter(new FileWriter(filename));
			
			int cmdnum=0;
			boolean additem = false;
			String line = fileSrc.readLine();
			
			while (line != null) {
				if ((additem) && ((line.trim().length()==0) || (line.trim().charAt(0) == '['))) {
					//write new item
					fileDest.write("#Preload for SODC\n");
					for (int i=0;i<items.size();i++) {
						// With three items, i/3 is 0 for each, so all lines use the old client
						// count as their index; for num_clients=2 the line becomes num_clients=3
						// and the block lines start with 2, the next free index.
						fileDest.write((cmdnum+i/3) + (String)items.elementAt(i) + "\n");
					}
					additem = false;
					haveWrite = true;
				}
				//write num_clinet
				if ((line.trim().length()>12)&&("num_clients".equalsIgnoreCase(line.substring(0, 11)))) {
					// The value after '=' must parse as an int; NumberFormatException is unchecked
					// and escapes the IOException handler.
					cmdnum = new Integer(line.substring(line.indexOf('=') + 1).trim()).intValue();
					line = "num_clients=" + String.valueOf(cmdnum+1);
					additem = true;
				}
				//write others
				fileDest.write(line + "\n");
				line = fileSrc.readLine();
			}
			if (additem) {
				if (line == null){
					//write new item
					fileDest.write("#Preload for SODC\n");
					for (int i=0;i<items.size();i++) {
						fileDest.write((cmdnum+i/3) + (String)items.elementAt(i) + "\n");
					}
					additem = false;
					haveWrite = true;
				}
			}
			
			// No num_clients line was seen, so the header passed in (from enableGnome, a [Default]
			// section with num_clients=3) is appended and the block uses index 0.
			if (!haveWrite) {
				haveWrite = true;
				for (int i=0;i<itemshead.size();i++) {
					fileDest.write((String)itemshead.elementAt(i) + "\n");
				}
				fileDest.write("#Preload for SODC\n");
				for (int i=0;i<items.size();i++) {
					fileDest.write((int)(i/3) + (String)items.elementAt(i) + "\n");
				}
			}
			
			fileSrc.close();
			fileDest.close();
			File f = new File(filename + ".tmp");
			if (f.exists()) {
				f.delete();
			}
		}catch (IOException e) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent(this, "writeGnome", "enable Gnorme error when write session!", e);
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Moves the file to .tmp and copies it back line by line; if the file did not exist, no .tmp
	 * exists, so the read fails with an IOException and the method returns false.
	 */
	private boolean WriteGnomeForDisable(String filename) {
		//copy files
		try {
			File f = new File(filename);
			
			if (f.exists()){
				f.renameTo(new File(filename + ".tmp"));
			}
			f.createNewFile();
			f = null;
		}catch (IOException e) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent(this, "WriteGnomeForDisable", "Write Gnome error when create .temp file for disable!", e);
			}
		}
		
		BufferedReader fileSrc = null;
		BufferedWriter fileDest = null;
		try {
			fileSrc = new BufferedReader(new FileReader(filename + ".tmp"));
			fileDest = new BufferedWriter(new FileWriter(filename));
			
			String line = fileSrc.readLine();
			boolean flag = false;
			while (line != null) {
				if (line.trim().equalsIgnoreCase("#Preload for SODC")) {
					flag = true;
					if (!haveGnomeArgument) {
						// Skips the marker plus the three lines writeGnome puts after it by
						// reading four lines; the fourth is then written as ordinary content.
						for (int i=0;i<4;i++) {
							line = fileSrc.readLine();
						}
						if (line == null) continue;
					}
				}
				fileDest.write(line + "\n");
				line = fileSrc.readLine();
			}
			
			haveGnomeArgument = flag; 
			fileSrc.close();
			fileDest.close();
			
			File f = new File(filename + ".tmp");
			if (f.exists()) {
				f.delete();
			}
			
		}catch (IOException e) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent(this, "WriteGnomeForDisable", "enable Gnome error when write session for disable!", e);
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Replaces the file entirely, then makes it executable for all users through an external
	 * chmod.
	 */
	private boolean writeKDE(String filename, Vector items) {
		
		try {
			
			File f = new File(filename);
			if (f.exists()) {
				f.delete();
			}
			
			f.createNewFile();
			f = null;
			BufferedWriter file = null;
			file = new BufferedWriter(new FileWriter(filename));
			for (int i=0;i<items.size();i++) {
				file.write((String)items.elementAt(i) + "\n");
			}
			file.close();
			
			//change file mode
			String cmdArray[]	= new String[3]; 
			cmdArray[0]= "chmod" ; 	
			cmdArray[1]= "a+x" ;
			cmdArray[2]= filename ;
			// exec returns without waiting for chmod, and its exit status is not checked.
			Runtime.getRuntime().exec(cmdArray);
			
		}catch (IOException e) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent(this, "writeKDE", "WriteKDE error!", e);
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Finds the install directory of the system.linux bundle and appends it, prefixed with two
	 * colons, to library.path.append in rcpinstall.properties under the OSGi configuration area.
	 */
	private void trickStartupLibraryPath() {
		String sPluginPath = null;
		Bundle b = Platform.getBundle("com.ibm.productivity.tools.base.system.linux");
		try {
			IPath path = new Path(Platform.asLocalURL(b.getEntry("/")).getPath());
			sPluginPath = path.toOSString();
		} catch (IOException e1) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent(this, "trickStartupLibraryPath", "Error getting plugin path: ", e1);
			}
		}
		
		String sValueToBeAppended = "::" + sPluginPath; 
		
		String sInstallPropertyFile = System.getProperty("osgi.configuration.area") + "rcpinstall.properties";
		// osgi.configuration.area is a URL string; dropping the file: scheme leaves a path that
		// File can open.
		if (sInstallPropertyFile.startsWith("file:")) {
			sInstallPropertyFile = sInstallPropertyFile.substring(5);
		}
		File f = new File(sInstallPropertyFile);
		Properties props = new Properties();
		
		try {
			props.load(new FileInputStream(f));
			String oldValue = props.getProperty("library.path.append");
			String value = null;
			if (oldValue == null) {
				value = sValueToBeAppended;
			}
			else if (oldValue.indexOf(sValueToBeAppended) == -1) { //if non-existing
				value = oldValue + sValueToBeAppended;
			}
			if (value != null) {
				props.setProperty("library.path.append", value);
				props.store(new FileOutputStream(f), null);
			}
		} catch (IOException e) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent(this, "trickStartupLibraryPath", "Error appending system plugin path: ", e);
			}
		}
	}
}
