/*
 * Stand-in for the client platform's text analyzer (com.ibm.rcp.textanalyzer), which is not
 * available here. Written for this build from the project's calls; not the project's own code.
 * The shared dictionaries are plain word lists, one word a line, named <locale>.dic (for example
 * en-US.dic), in the folder that the system property textanalyzer.dictionaries names.
 */
package com.ibm.rcp.textanalyzer.dictionarymanager;

import java.io.File;

public class DictionaryManager {

	public static final String FOLDER_PROPERTY = "textanalyzer.dictionaries";

	public DictionaryInfo[] getDictionaryInfoByLocale(String locale) {
		String folder = System.getProperty(FOLDER_PROPERTY);
		if (folder == null || locale == null)
			return new DictionaryInfo[0];
		File file = new File(folder, locale + ".dic");
		return file.isFile() ? new DictionaryInfo[] { new DictionaryInfo(locale, file) } : new DictionaryInfo[0];
	}
}
