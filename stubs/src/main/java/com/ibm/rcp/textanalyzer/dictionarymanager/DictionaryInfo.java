/*
 * Stand-in for the client platform's text analyzer (com.ibm.rcp.textanalyzer), which is not
 * available here. Written for this build from the project's calls; not the project's own code.
 * A shared dictionary: a word list file of one locale.
 */
package com.ibm.rcp.textanalyzer.dictionarymanager;

import java.io.File;

public class DictionaryInfo {

	private final String locale;

	private final File file;

	public DictionaryInfo(String locale, File file) {
		this.locale = locale;
		this.file = file;
	}

	public String getLocale() {
		return locale;
	}

	public File getFile() {
		return file;
	}
}
