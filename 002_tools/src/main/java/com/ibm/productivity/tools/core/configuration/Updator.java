/*
 * Keeps a user configuration directory in step with the installed share bundle. getInstance
 * creates a single instance, and init chooses the Windows or Linux bundle names and parses the
 * share.version file beside the user directory. When that parse fails, init writes the running
 * version and path, and that call returns null. process compares the recorded path with the
 * running share bundle's path. On a mismatch it may copy colour picker files, rewrites every file
 * under the user directory to swap the old path for the new one, and then records the new version
 * and path.
 */
package com.ibm.productivity.tools.core.configuration;

import com.ibm.productivity.tools.core.internal.core.postcfg.PostCfgHelper;
import com.ibm.productivity.tools.core.internal.core.postcfg.PostInstCfg;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class Updator {
	private static Updator instance;
	private static final String SHARE_BUNDLE_WIN32 = "com.ibm.productivity.tools.base.share.win32";
	private static final String SHARE_BUNDLE_LINUX = "com.ibm.productivity.tools.base.share.linux";
	private static final String USER_BUNDLE_WIN32 = "com.ibm.productivity.tools.base.user.win32";
	private static final String USER_BUNDLE_LINUX = "com.ibm.productivity.tools.base.user.linux";
	private static final String SHARE_VERSION = "share.version";
	private static final String CONNECTOR = "_";

	
	private static final Logger logger = Logger.getLogger(
			Updator.class.getPackage().getName());
	private static final String CLASS_NAME = Updator.class.getName();
	
	private String userPath;
	private String shareVersionPath;
	private ShareConfigurationFile scf;
	private String shareSymbolicName;
	private String userSymbolicName;
	
	/**
	 * The userPath argument matters only on the first call. After a failed init the instance stays
	 * assigned, so a later call returns it without running init again.
	 */
	public static Updator getInstance(String userPath) {
		logger.entering(CLASS_NAME, "getInstance", userPath);
		if (instance == null) {
			instance = new Updator(userPath);
			if (!instance.init()) {
				logger.exiting(CLASS_NAME, "getInstance");
				return null;
			}
		}
		logger.exiting(CLASS_NAME, "getInstance");
		
		return instance;
	}
	
	Updator(String userPath) {
		this.userPath = userPath;
	}
	
	/**
	 * Deletes the whole sodcPath tree only when it contains no share.version; if the file is
	 * present, nothing happens.
	 */
	public static void prepare(String sodcPath) {
		logger.entering(CLASS_NAME, "prepare", sodcPath);
		File config = new File(sodcPath + File.separator + SHARE_VERSION);
		if (!config.exists()) {
			File dir = new File(sodcPath);
			if (dir.exists()) {
				prepare(dir);
			}
		}
		logger.exiting(CLASS_NAME, "prepare");
	}
	
	/**
	 * Works depth first, so a directory's children are deleted before the directory itself. A
	 * failed delete is not reported.
	 */
	private static void prepare(File f) {
		logger.entering(CLASS_NAME, "prepare", f);
		if (f.isDirectory()) {
			String[] names = f.list();
			for (int i=0; i<names.length; i++) {
				File file = new File(f.getAbsolutePath() + File.separator 
						+ names[i]);
				prepare(file);
			}
		}

		f.delete();
		logger.exiting(CLASS_NAME, "prepare");
	}
	
	private boolean init() {
		logger.entering(CLASS_NAME, "init");
		File user = new File(userPath);
		// For example, userPath "/a/b/user" gives "/a/b/share.version".
		shareVersionPath = user.getParent() + File.separator + SHARE_VERSION;		
		// The Windows share bundle is tried first, then the Linux one; whichever is found also
		// selects the matching user bundle name.
		Bundle bundle = Platform.getBundle(SHARE_BUNDLE_WIN32);
		if (bundle == null) {
			bundle = Platform.getBundle(SHARE_BUNDLE_LINUX);
			if (bundle != null) {
				shareSymbolicName = SHARE_BUNDLE_LINUX;
				userSymbolicName = USER_BUNDLE_LINUX;
			} else {
				shareSymbolicName = "";
				userSymbolicName = "";
			}
			
		} else {
			shareSymbolicName = SHARE_BUNDLE_WIN32;
			userSymbolicName = USER_BUNDLE_WIN32;
		}
		scf = new ShareConfigurationFile(shareVersionPath);
		
		try {
			scf.parse();
		} catch (VersionDetectException e) {
			logger.logp(Level.INFO, CLASS_NAME, "getInstance", e.getMessage(), e);
			logger.info("Writing configuration");
			// Writing the running values here lets the next startup parse the file successfully.
			scf.reset(getRuntimeShareVer(), getRuntimeSharePath());
			logger.exiting(CLASS_NAME, "init", Boolean.valueOf(false));
			return false;
		}

		logger.exiting(CLASS_NAME, "init", Boolean.valueOf(true));
		return true;
		
	
	}
	
	/**
	 * Whether need update Color Picker.
	 * 1. Get install date from share.version
	 * 2. If installdate is smaller than 20090300, do update
	 * 
	 * @return
	 */
	private boolean needUpdateColorPicker() {
		// Characters 6 to 13 of the recorded version are compared as text with "20090300". If
		// those characters are "20081215", compareTo returns a positive value, so the update is
		// needed. The version must be at least 14 characters long.
		logger.entering(CLASS_NAME, "needUpdateColorPicker");
		String endDate = "20090300";
		String curDate = scf.getVersion().substring(6,14);
		logger.exiting(CLASS_NAME, "needUpdateColorPicker", Boolean.valueOf(true));
		return (endDate.compareTo(curDate))>0;
	}
	
	private void updateColorPicker() {
		logger.entering(CLASS_NAME, "updateColorPicker");
		// Both files are copied from the user bundle's config folder over the same paths under
		// userPath.
		String[] toReplace = {"/config/standard.soc", "/config/standard.sog"};
		for (int i=0; i<toReplace.length; i++) {
			File oldFile = new File(userPath + toReplace[i]);
			logger.info("Copy file: " + toReplace[i]);
			PostCfgHelper.CopyFile(getRuntimeUserPath() + toReplace[i], userPath + toReplace[i]);
		}
		logger.exiting(CLASS_NAME, "updateColorPicker", Boolean.valueOf(true));
	}
	
	/**
	 * The decision depends on the recorded path, not the version. If userPath is not a directory,
	 * a RuntimeException is thrown before any file is changed.
	 */
	public void process() {
		logger.entering(CLASS_NAME, "process");
		if (!isSamePath()) {
			File user = new File(userPath);
			if (!user.isDirectory()) {
				logger.severe("Invalid user path");
				logger.exiting(CLASS_NAME, "process");
				throw new RuntimeException("Invalid user path");
			}
			HashMap replacements = new HashMap();
			// There is a single replacement: the recorded share path maps to the path of the
			// running share bundle.
			replacements.put(scf.getPath(), getRuntimeSharePath());
			if (needUpdateColorPicker()) {
				updateColorPicker();
			}
			try {
			update(user, replacements);
			// This is reached after the whole tree is walked, because update logs and skips
			// per-file errors; the new values are recorded even if some files failed.
			scf.reset(getRuntimeShareVer(), getRuntimeSharePath());
			} catch (VersionDetectException e) {
				logger.warning("The share version might not be filed! " +
						"Stop updating!");
			}
		} else {
			logger.info("Versions match");
		}
			
		logger.exiting(CLASS_NAME, "process");
	}
	
	private String locate(String version) {
		// For example, version "1.0" gives the share bundle name followed by "_1.0".
		return shareSymbolicName + CONNECTOR + version;
	}
	
	private boolean isSamePath() {
		logger.entering(CLASS_NAME, "isSamePath");
		boolean ret = false;
		try {
			// A null recorded path throws here and is treated as a mismatch, so process goes on to
			// update.
			ret = scf.getPath().equals(getRuntimeSharePath());
		} catch (Exception e) {
			
		}
		logger.exiting(CLASS_NAME, "isSamePath", new Boolean(ret));
		return ret;
	}
	
	private boolean isSameVersion() {
		logger.entering(CLASS_NAME, "isSameVersion");
		boolean b = false;
		try {
			b = scf.getVersion().equals(getRuntimeShareVer());
		} catch (Exception e) {
			
		}
		logger.exiting(CLASS_NAME, "isSameVersion", new Boolean(b));
		return b;
	}
	

	/**
	 * Walks the tree recursively and reads each regular file in full as UTF-8 lines. A file is
	 * rewritten only if some line matched, using the platform line separator and ending with a
	 * final line break. A failure in one file is logged and does not stop the walk.
	 */
	private void update(File f, HashMap replacements) {
		logger.entering(CLASS_NAME, "update", new Object[] {f, replacements});
		if (f.isDirectory()) {
			String[] names = f.list();
			for (int i=0; i<names.length; i++) {
				File file = new File(f.getAbsolutePath() + File.separator 
						+ names[i]);
				update(file, replacements );
			}
		} else {
			try {
				boolean updateIt = false;
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(f), "utf-8"));
				String line = reader.readLine();
				List lines = new ArrayList();
				while(line != null) {
					Set keys = replacements.keySet();
					Iterator iter = keys.iterator();
					// The keys are applied one after another to the line, so each key sees any
					// text already replaced by an earlier key.
					while (iter.hasNext()) {
						String filed = (String)iter.next();
						if (line.indexOf(filed) >= 0) {
							logger.info("Found old version");
							logger.info("Old one: " + line);
							updateIt = true;
							// indexOf matches the key literally, but replaceAll treats the key as
							// a regular expression and the value as a replacement pattern.
							line = line.replaceAll(filed, 
									(String)replacements.get(filed));
							logger.info("New one: " + line);
						}
					}
					
					lines.add(line);
					line = reader.readLine();
				}
				reader.close();
				
				if (updateIt) {
					logger.info("Begin to update " + f.getAbsolutePath());
					BufferedWriter writer = new BufferedWriter(
							new OutputStreamWriter(
							new FileOutputStream(f), "utf-8"));
					Iterator iter = lines.iterator();
					while (iter.hasNext()) {
						String line2Write = (String)iter.next();
						writer.write(line2Write);
						writer.newLine();
					}
					
					writer.close();
				}
			} catch (Exception e) {
				logger.severe(e.getMessage());
			}
		}
		logger.exiting(CLASS_NAME, "update");
	}
	
	/**
	 * Gets current share version from osgi
	 * @return
	 */
	protected String getRuntimeShareVer() {
		logger.entering(CLASS_NAME, "getRuntimeShareVer");
		// Returns the Bundle-Version header of the share bundle chosen in init.
		Bundle bundle = Platform.getBundle(shareSymbolicName);
		Dictionary headers = bundle.getHeaders();
		String version = (String)headers.get("Bundle-Version");
		logger.exiting(CLASS_NAME, version);
		return version;
	}
	
	protected String getRuntimeSharePath() {
		logger.entering(CLASS_NAME, "getRuntimeSharePath");
		// Resolves the bundle root to a file location and shortens it with
		// PostInstCfg.getShortPath. If that fails, the error is logged and path stays null, so the
		// final replaceAll throws NullPointerException.
		Bundle bundle = Platform.getBundle(shareSymbolicName);
		String path = null;
		try {
			URL url = FileLocator.resolve(bundle.getEntry("/"));
			path = PostInstCfg.getShortPath(
					new File(url.getFile()).getAbsolutePath());
		}catch (Exception e) {
			logger.logp(Level.SEVERE, CLASS_NAME, 
					"getRuntimeSharePath",e.getMessage(), e);
		}
		logger.exiting(CLASS_NAME, "getRuntimeSharePath", path);
		// The regex "\\\\" matches one backslash, so "C:\x\y" becomes "C:/x/y", the same form that
		// reset records.
		return path.replaceAll("\\\\", "/");
	}

    private String getRuntimeUserPath() {
    	logger.entering(CLASS_NAME, "getRuntimeUserPath");
		// Same resolution as getRuntimeSharePath, applied to the user bundle; updateColorPicker
		// uses this as its source folder.
		Bundle bundle = Platform.getBundle(userSymbolicName);
		String path = null;
		try {
			URL url = FileLocator.resolve(bundle.getEntry("/"));
			path = PostInstCfg.getShortPath(
					new File(url.getFile()).getAbsolutePath());
		}catch (Exception e) {
			logger.logp(Level.SEVERE, CLASS_NAME, 
					"getRuntimeUserPath",e.getMessage(), e);
		}
		logger.exiting(CLASS_NAME, "getRuntimeUserPath", path);
		return path.replaceAll("\\\\", "/");
	}	
	
	/**
	 * Get share version from file share.version
	 * @return
	 */
	protected String getFiledShareVer() {
		logger.entering(CLASS_NAME, "getFiledShareVer");
		// Returns only the first line, unparsed, and returns null for an empty file. A missing or
		// unreadable file ends in VersionDetectException.
		File file = new File(shareVersionPath);
		
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "utf-8"));
			String line = reader.readLine();
			reader.close();
			logger.exiting(CLASS_NAME, line);
			return line;
		} catch (FileNotFoundException e) {
			logger.severe("share.version is not found");
		} catch (IOException e) {
			logger.severe(e.getMessage());
		}
		logger.exiting(CLASS_NAME, "");
		throw new VersionDetectException();
		
	}
	
	/**
	 * Set version to file share.version
	 * 
	 * @param version
	 */
	protected void fileShareVer(String version) {
		logger.entering(CLASS_NAME, "setFiledShareVer", version);
		// Overwrites the file with the bare version and no line break; a failure to create or
		// write is only logged.
		File file = new File(shareVersionPath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				logger.logp(Level.SEVERE, CLASS_NAME, "setFiledShareVer",
						"Error occured when creating file", e);
				return;
			}
		}
		try {
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file), "utf-8"));
			writer.write(version);
			writer.close();
		} catch(Exception e) {
			logger.logp(Level.SEVERE, CLASS_NAME, "setFiledShareVer",
					"Error occured when writing " +
					"share runtime version", e);
		}
		logger.exiting(CLASS_NAME, "setFiledShareVer");
	}
}
