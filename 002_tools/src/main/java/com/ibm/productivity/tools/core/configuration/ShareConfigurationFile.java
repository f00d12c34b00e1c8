/*
 * Reads and writes a small UTF-8 key=value file that records a version and a path. parse loads
 * both values into fields and throws VersionDetectException if either is missing. The getters
 * return the parsed values, and reset overwrites the file with new ones. The constructor is
 * package-private, so only this package creates instances.
 */
package com.ibm.productivity.tools.core.configuration;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Parse share.version file
 */
public class ShareConfigurationFile {
	
	private String shareVersionPath;

	private String bundleVersion;

	private String bundlePath;

	private static final String VERSION_KEY = "version";
	private static final String PATH_KEY = "path";
	private static final Logger logger = Logger.getLogger(
			ShareConfigurationFile.class.getPackage().getName());
	private static final String CLASS_NAME = ShareConfigurationFile.class.getName();
	
	/**
	 * Only the path is stored; nothing is read until parse runs.
	 */
	ShareConfigurationFile(String filePath) {
		shareVersionPath = filePath;
	}

	public void parse() {
		File file = new File(shareVersionPath);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "utf-8"));
			HashMap values = new HashMap();
			String line = reader.readLine();
			
			while(line != null) {
				logger.info(line);
				try {
					// The split happens at every '='. The line "path=a=b" stores only "a", and a
					// line with no '=' throws an index exception that is logged, after which the
					// line is skipped. A repeated key keeps its last value.
					String[] subs = line.split("=");
					values.put(subs[0], subs[1]);
				} catch (Exception e) {
					logger.warning(e.getMessage());
				}
				line = reader.readLine();
			}
			reader.close();
			
			bundleVersion = (String)values.get(VERSION_KEY);
			bundlePath = (String)values.get(PATH_KEY);
			
			logger.exiting(CLASS_NAME, line);
		} catch (FileNotFoundException e) {
			logger.info("share.version is not found");
		} catch (IOException e) {
			logger.severe(e.getMessage());
		}
		// This check is also reached after a missing file or a read error. The fields are never
		// cleared, so values from an earlier successful parse can still satisfy it.
		if (bundleVersion == null || bundlePath == null) {
			throw new VersionDetectException("Error occured when parsing"
					+ " share.version."
					+ "  Please make sure the file exists and check the file " + "format");
		}
	}

	public String getVersion() {
		return bundleVersion;
	}
	
	public String getPath() {
		return bundlePath;
	}
	
	/**
	 * Recreates the share.version
	 * 
	 * @param version
	 */
	public void reset(String version, String path) {
		// Truncates the file and writes "version=" plus the version, a line break, then "path="
		// plus the path, with no final line break. A failure to create or write is only logged.
		logger.entering(CLASS_NAME, "reset", new Object[]{version, path});
		File file = new File(shareVersionPath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				logger.logp(Level.SEVERE, CLASS_NAME, "reset",
						"Error occured when creating file", e);
				return;
			}
		}
		try {
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file), "utf-8"));
			writer.write(VERSION_KEY + "=" + version);
			writer.newLine();
			writer.write(PATH_KEY + "=" + path);
			writer.close();
		} catch (Exception e) {
			logger.logp(Level.SEVERE, CLASS_NAME, "reset",
					"Error occured when writing " + "share runtime version",
					e);
		}
		logger.exiting(CLASS_NAME, "reset");
		
	}
}
