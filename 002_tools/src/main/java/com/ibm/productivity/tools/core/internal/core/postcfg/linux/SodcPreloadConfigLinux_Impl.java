/*
 * Writes and removes per-user autostart entries that launch soffice.bin through a shell script.
 * For GNOME it uses either a .config/autostart desktop file or numbered client entries in
 * .gnome2/session-manual; for KDE it writes .kde/Autostart/preload.sh, which the GNOME entries
 * also run. enablePreload first runs the disable path to clear earlier entries and then writes new
 * ones, while disablePreload only clears them. The haveGnomeArgument flag carries state between
 * those steps and decides whether session-manual gets a new block or loses its old one. The
 * constructor also appends this system plugin's directory to library.path.append in
 * rcpinstall.properties.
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

	private static final ILogger logger = LoggerAdvisor.getLogger(SodcPreloadConfigLinux_Impl.class);

	/**
	 * Set to true by enablePreload, then overwritten by WriteGnomeForDisable with whether
	 * session-manual already held a '#Preload for SODC' marker; disableGnome_Impl clears it when
	 * .gnome2 is missing. While true, writeGnome leaves session-manual untouched and
	 * WriteGnomeForDisable keeps marker blocks instead of dropping them.
	 */
	private boolean haveGnomeArgument = false;

	public SodcPreloadConfigLinux_Impl(String szUserPath, String szExePath, String szLibPath, String szParameter,
                                       Hashtable envItems) {
		super(szUserPath, szExePath, szLibPath, szParameter, envItems);
		// Runs on every construction; once the entry is in the property, later runs find it and
		// leave the file unchanged.
		trickStartupLibraryPath();
	}

	@Override
	public boolean enablePreload() {
		//disable - remove previous entry
		//enable - add entry
		haveGnomeArgument = true;
		// Setting the flag before disabling makes WriteGnomeForDisable keep any existing marker
		// block and report whether one exists, so writeGnome does not add a second block.
		// Disabling first also deletes the old desktop file and script before they are rewritten.
		disableLnx_Impl();
		enableLnx_Impl();
		return true;
	}

	@Override
	public boolean disablePreload() {
		// Runs with whatever haveGnomeArgument currently holds; while it is false,
		// WriteGnomeForDisable strips the marker block from session-manual.
		disableLnx_Impl();
		return true;
	}

	private boolean enableLnx_Impl() {
		// The GNOME entries run preload.sh, which enableKDE_Impl writes next; the results of both
		// calls are ignored.
		enableGnome_Impl();
		enableKDE_Impl();
		return true;
	}

	private boolean disableLnx_Impl() {
		disableGnome_Impl();
		disableKDE_Impl();
		return true;
	}

	private boolean enableGnome_Impl() {
		// An existing ~/.config selects the desktop-file form and returns early; otherwise the
		// .gnome2/session-manual form is used. Failures to create a directory are only traced.
		if (new File(getUserPath() + "/.config").exists()) {
			try {
				File dir = new File(getUserPath() + "/.config/autostart");
				if (!dir.exists()) {
					dir.mkdir();
				}
			} catch (Exception e) {
				if (logger.isTraceEventEnabled())
					logger.traceEvent(this, "enableGnome_Impl", "enable Gnome error when create autostart dir!", e);
			}

			Vector preloadSessions = new Vector();
			preloadSessions.clear();
			preloadSessions.add("[Desktop Entry]");
			preloadSessions.add("Name=SODC_Preload");
			preloadSessions.add("Encoding=UTF-8");
			preloadSessions.add("Version=1.0");
			preloadSessions.add("Exec=sh " + getUserPath() + "/.kde/Autostart/preload.sh");
			preloadSessions.add("X-GNOME-Autostart-enabled=true");
			try {
				final String path = getUserPath() + "/.config/autostart/sodc_preload.desktop";
				File file = new File(path);
				// The file is deleted and recreated, so its content is exactly the six lines
				// above.
				if (file.exists()) {
					file.delete();
				}

				file.createNewFile();
				file = null;
				file = null;
				BufferedWriter out = new BufferedWriter(new FileWriter(path));
				for (int index = 0; index < preloadSessions.size(); index++) {
					out.write((String) preloadSessions.elementAt(index) + "\n");
				}
				out.close();
			} catch (IOException e) {
				if (logger.isTraceEventEnabled())
					logger.traceEvent(this, "enableGnome_Impl", "enable Gnome error when Write sodc_preload.desktop !", e);
			}

			return true;
		}

		try {
			File dir = new File(getUserPath() + "/.gnome2");
			if (!dir.exists()) {
				dir.mkdir();
			}
		} catch (Exception e) {
			if (logger.isTraceEventEnabled())
				logger.traceEvent(this, "enableGnome_Impl", "enable Gnome error when create .gnome2 dir!", e);
		}
		// These lines are a blank line, a [Default] header and num_clients=3; writeGnome uses them
		// only when session-manual has no num_clients line.
		final String serverSession = "";
		final String defaultNum = "num_clients";
		final String serverClients = "3";
		Vector preloadServerSessions = new Vector();
		preloadServerSessions.clear();
		preloadServerSessions.add(serverSession);
		preloadServerSessions.add("[Default]");
		preloadServerSessions.add(defaultNum + "=" + serverClients);
		Vector preloadSessions = new Vector();
		preloadSessions.clear();
		// writeGnome prefixes each entry with a client number; all three get the same number,
		// because index/3 is 0 for indexes 0 to 2.
		preloadSessions.add(",RestartStyleHint=3");
		preloadSessions.add(",Priority=50");
		preloadSessions.add(",RestartCommand=" + "sh " + getUserPath() + "/.kde/Autostart/preload.sh");
		writeGnome(getUserPath() + "/.gnome2/session-manual", preloadSessions, preloadServerSessions);
		return true;
	}

	private boolean disableGnome_Impl() {

		try {
			// Returning after the delete means session-manual is only cleaned when no desktop file
			// existed.
			File file = new File(getUserPath() + "/.config/autostart/sodc_preload.desktop");
			if (file.exists()) {
				file.delete();
				file = null;
				return true;
			}
		} catch (Exception e) {
			if (logger.isTraceEventEnabled())
				logger.traceEvent(this, "disableGnome_Impl", "delete sodc_preload.desktop error!", e);
		}

		try {
			File dir = new File(getUserPath() + "/.gnome2");
			if (!dir.exists()) {
				dir = null;
				haveGnomeArgument = false;
				// This false result is ignored by disableLnx_Impl.
				return false;
			} else {
				dir = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		WriteGnomeForDisable(getUserPath() + "/.gnome2/session-manual");
		return true;
	}

	private boolean enableKDE_Impl() {
		try {
			// mkdir creates only the last directory of a path, so .kde and .kde/Autostart are made
			// one after the other.
			File dir = new File(getUserPath() + "/.kde");
			if (!dir.exists()) {
				dir.mkdir();
			}
			dir = new File(getUserPath() + "/.kde/Autostart");
			if (!dir.exists()) {
				dir.mkdir();
			}
			dir = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		Vector preloadSessions = new Vector();
		preloadSessions.clear();
		preloadSessions.add("#!/bin/sh");
		preloadSessions.add("");
		// The script starts soffice.bin only when the number of ps lines matching soffice.bin is
		// at most one.
		preloadSessions.add("PROCNUM=`ps xww | grep soffice.bin | cut -c1-5 | wc -l`");
		preloadSessions.add("if [ $PROCNUM -le \"1\" ] ; then");
		// getLibPath becomes the whole LD_LIBRARY_PATH, replacing any inherited value.
		preloadSessions.add("    export LD_LIBRARY_PATH=\"" + getLibPath() + "\"");
		// Each key and value becomes an export line in the Hashtable's enumeration order, with the
		// value placed inside double quotes as given.
		for (Enumeration envVars= m_envItems.keys();envVars.hasMoreElements();) {
			Object envName = envVars.nextElement();
			preloadSessions.add("    export "+ envName + "=\"" + m_envItems.get(envName) + "\"");
		}
		// The exe path is joined to 'soffice.bin' with no separator, so it must end with '/'. For
		// example, '/opt/x/program/' gives '/opt/x/program/soffice.bin' followed by the start
		// parameter.
		preloadSessions.add("    " + getExePath() + "soffice.bin " + m_szStartServiceParameter);
		preloadSessions.add("fi");
		writeKDE(getUserPath() + "/.kde/Autostart/preload.sh", preloadSessions);
		return true;
	}

	private boolean disableKDE_Impl() {
		try {
			File file = new File(getUserPath() + "/.kde/Autostart/preload.sh");
			if (file.exists()) {
				file.delete();
			}
			file = null;
		} catch (Exception e) {
			if (logger.isTraceEventEnabled())
				logger.traceEvent(this, "disableKDE_Impl", "enable KDE error when create .kde/Autostart dir!", e);
		}
		return true;
	}

	/**
	 * Inserts the preload entries into session-manual through a temporary copy. The original is
	 * renamed to path.tmp, or an empty .tmp is created if it is missing; the copy is then read
	 * line by line and rewritten to path, and the .tmp is deleted. Returns true without writing
	 * anything while haveGnomeArgument is set.
	 */
	private boolean writeGnome(String path, Vector preLoadSession, Vector orignalSession) {

		if (haveGnomeArgument) {
			return true;
		}

		String defaultNum = "num_clients";
		int num = 0;
		File file = null;
		BufferedWriter outStream = null;
		BufferedReader inputStream = null;
		String line;
		boolean flag;
		boolean hasDefault;

		try {
			file = new File(path);
			if (file.exists()) {
				file.renameTo(new File(path + ".tmp"));
			} else {
				(new File(path + ".tmp")).createNewFile();
			}
			file.createNewFile();
			file = null;
		} catch (IOException e) {
			if (logger.isTraceEventEnabled())
				logger.traceEvent(this, "writeGnome", "Write Gnome error when create .temp file!", e);
		}

		inputStream = null;
		outStream = null;

		try {
			flag = false;
			hasDefault = false;
			inputStream = new BufferedReader(new FileReader(path + ".tmp"));
			outStream = new BufferedWriter(new FileWriter(path));
			line = inputStream.readLine();

			while (line != null) {
				//Add preload command lines to session-manual file
				if (flag && ((line.trim().length() == 0) || line.trim().charAt(0) == '[')) {
					// A blank or '[' line closes the section holding num_clients, so the block
					// goes in just before it.
					outStream.write("#Preload for SODC" + "\n");
					for (int index = 0; index < preLoadSession.size(); index++) {
						// Each entry is numbered num + index/3. After 'num_clients=3', all three
						// are written as '3,RestartStyleHint=3', '3,Priority=50' and
						// '3,RestartCommand=...'.
						outStream.write(String.valueOf(num + index / 3) + (String) preLoadSession.elementAt(index) + "\n");
					}
					hasDefault = true;
					flag = false;
				}
				//add " num_clients=..." to session-manual
				if ((line.trim().length() > defaultNum.length() + 1)
					&& (defaultNum.equalsIgnoreCase(line.substring(0, defaultNum.length())))) {
					// A line counts when it has more than 12 trimmed characters and a
					// case-insensitive 'num_clients' prefix. For 'num_clients=3', num becomes 3,
					// the line is rewritten as 'num_clients=4', and flag is armed for the insert
					// above.
					num = (new Integer(line.substring(line.indexOf('=') + 1).trim())).intValue();
					line = defaultNum + "=" + String.valueOf(num + 1);
					flag = true;

				}

				outStream.write(line + "\n");
				line = inputStream.readLine();
			}

			// This covers a num_clients line in the last section, where end of file comes before
			// any blank or '[' line.
			if (flag && line == null) {
				outStream.write("#Preload for SODC" + "\n");

				for (int i = 0; i < preLoadSession.size(); i++) {
					outStream.write(String.valueOf(num + i / 3) + (String) preLoadSession.elementAt(i) + "\n");
				}

				hasDefault = true;
				flag = false;
			}

			// When no num_clients line was found, a fresh [Default] section with num_clients=3 is
			// appended, followed by the entries numbered 0.
			if (!hasDefault) {
				for (int i = 0; i < orignalSession.size(); i++) {
					outStream.write((String) orignalSession.elementAt(i) + "\n");
				}

				outStream.write("#Preload for SODC" + "\n");
				for (int i = 0; i < preLoadSession.size(); i++) {
					outStream.write(String.valueOf(i / 3) + (String) preLoadSession.elementAt(i) + "\n");
				}

			}
			inputStream.close();
			inputStream = null;
			outStream.close();
			outStream = null;
			// The .tmp copy is removed only after both streams have closed; an IOException skips
			// this, leaves the copy and returns false.
			file = new File(path + ".tmp");
			if (file.exists()) {
				file.delete();
			}
			file = null;
		} catch (IOException e) {
			if (logger.isTraceEventEnabled())
				logger.traceEvent(this, "writeGnome", "enable Gnorme error when write session!", e);

			return false;

		}
		return true;
	}

	/**
	 * Copies session-manual through a .tmp file, dropping each marker block while
	 * haveGnomeArgument is false and keeping it while true; afterwards the flag records whether
	 * any marker was seen. If session-manual is missing, no .tmp exists, so the FileReader fails;
	 * the failure is traced, the flag is cleared and the method returns false.
	 */
	private boolean WriteGnomeForDisable(String path) {
		File file = null;
		BufferedWriter outStream = null;
		BufferedReader inputStream = null;
		String line;
		boolean defaultFlag;

		try {
			file = new File(path);
			if (file.exists()) {
				file.renameTo(new File(path + ".tmp"));
			}
			file.createNewFile();
			file = null;
		} catch (IOException e) {
			if (logger.isTraceEventEnabled())
				logger.traceEvent(this, "WriteGnomeForDisable", "Write Gnome error when create .temp file for disable!",
								  e);

		}

		inputStream = null;
		outStream = null;

		try {
			defaultFlag = false;
			inputStream = new BufferedReader(new FileReader(path + ".tmp"));
			outStream = new BufferedWriter(new FileWriter(path));
			line = inputStream.readLine();

			while (line != null) {
				//Delete the preload command lines when disabling preload
				if (line.trim().equalsIgnoreCase("#Preload for SODC")) {
					defaultFlag = true;
					if (!haveGnomeArgument) {
						// Four reads consume the three entries after the marker plus the next
						// line, which the write below keeps. The net effect drops the marker and
						// exactly three entries.
						for (int i = 0; i < 4; i++) // skip lines
						{
							line = inputStream.readLine();
						}

						// End of file inside the block: continue re-tests the loop condition,
						// which ends the loop without writing null.
						if (line == null) {
							continue;
						}
					}
				}

				outStream.write(line + "\n");
				line = inputStream.readLine();
			}

			haveGnomeArgument = defaultFlag;
			inputStream.close();
			inputStream = null;
			outStream.close();
			outStream = null;
			file = new File(path + ".tmp");
			if (file.exists()) {
				file.delete();
			}
			file = null;
		} catch (IOException e) {
			if (logger.isTraceEventEnabled())
				logger.traceEvent(this, "WriteGnomeForDisable", "enable Gnome error when write session for disable!",
								  e);

			haveGnomeArgument = false;
			return false;
		}

		return true;
	}

	/**
	 * Replaces the file with the given lines, one per line, then starts chmod a+x on it. The chmod
	 * process is not waited for and its exit status is not checked.
	 */
	private boolean writeKDE(String path, Vector preloadSessions) {
		File file = null;
		BufferedWriter outStream = null;

		try {
			file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			file = null;
			file = null;
			outStream = new BufferedWriter(new FileWriter(path));

			for (int index = 0; index < preloadSessions.size(); index++) {
				outStream.write((String) preloadSessions.elementAt(index) + "\n");
			}

			outStream.close();
			outStream = null;

			//make the script executable
			String[] cmd = new String[3];
			cmd[0] = "chmod";
			cmd[1] = "a+x";
			cmd[2] = path;
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			if (logger.isTraceEventEnabled())
				logger.traceEvent(this, "writeKDE", "WriteKDE error!", e);

			return false;

		}

		return true;
	}
	
	/**
	 * Builds '::' plus this bundle's local directory and appends it to library.path.append in
	 * rcpinstall.properties, unless the value already contains it. For example, an existing '/a'
	 * becomes '/a::<dir>', and a missing property becomes just '::<dir>'. IO failures are only
	 * traced.
	 */
	private void trickStartupLibraryPath() {
		//Append the base.system.linux plugin directory to library.path.append in rcpinstall.properties

		String libPath = null;

		Bundle libBundle = Platform.getBundle("com.ibm.productivity.tools.base.system.linux");
		try {
			IPath lazyResourcePath = new Path(Platform.asLocalURL(libBundle.getEntry("/")).getPath());
            libPath = lazyResourcePath.toOSString();
		} catch (IOException e) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent(this, "trickStartupLibraryPath", "Error getting plugin path: ", e);
			}
		}

		String libPathSeperator = "::";  //Double ':' delimits the entry from the previous value
		String libPathEntry = libPathSeperator + libPath;
		
		// osgi.configuration.area is a URL such as 'file:/opt/app/configuration/'; it must end
		// with '/' for the file name to join, and the 'file:' scheme is stripped below.
		String rcpPropFileName = System.getProperty("osgi.configuration.area") + "rcpinstall.properties";
		//Remove the URL protocol name
		if (rcpPropFileName.startsWith("file:")) {
			rcpPropFileName = rcpPropFileName.substring(5);
		}
		
		File rcpConfigFile = new File(rcpPropFileName);
		
		Properties rcpConfigProp = new Properties();
		try {
			rcpConfigProp.load(new FileInputStream(rcpConfigFile));
		
			String libPathValue = rcpConfigProp.getProperty("library.path.append");
			String newLibPathValue = null;
			if (libPathValue == null) {
				//Don't have previous value, use our plugin path
				
				newLibPathValue = libPathEntry;
			} else {
				//Check the previous value and append our plugin path if we are not in it
				
				if (libPathValue.indexOf(libPathEntry) == -1) {
					newLibPathValue = libPathValue + libPathEntry;
				}
			}
			
			// A null value here means the entry was already present, so the file is not rewritten.
			if (newLibPathValue != null) {
				rcpConfigProp.setProperty("library.path.append", newLibPathValue);
				rcpConfigProp.store(new FileOutputStream(rcpConfigFile), null);
			}
		} catch (IOException e) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent(this, "trickStartupLibraryPath", "Error appending system plugin path: ", e);
			}
		}		
	}
}
