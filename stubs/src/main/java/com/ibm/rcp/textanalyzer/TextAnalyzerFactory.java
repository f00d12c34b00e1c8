/*
 * Stand-in for the client platform's text analyzer (com.ibm.rcp.textanalyzer), which is not
 * available here. Written for this build from the project's calls; not the project's own code.
 * Hands out the one user dictionary manager, dictionary manager and spell checker preference of
 * this process, and a new spell checker on each request.
 */
package com.ibm.rcp.textanalyzer;

import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryManager;
import com.ibm.rcp.textanalyzer.spellchecker.SpellChecker;
import com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerPreference;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryManager;

public class TextAnalyzerFactory {

	private static final UserDictionaryManager userDictionaryManager = new UserDictionaryManager();

	private static final DictionaryManager dictionaryManager = new DictionaryManager();

	private static final SpellCheckerPreference spellCheckerPreference = new SpellCheckerPreference();

	public static UserDictionaryManager getUserDictionaryManager() {
		return userDictionaryManager;
	}

	public static DictionaryManager getDictionaryManager() {
		return dictionaryManager;
	}

	public static SpellCheckerPreference getSpellCheckerPreference() {
		return spellCheckerPreference;
	}

	public static SpellChecker getSpellCheckerInstance() {
		return new SpellChecker(spellCheckerPreference);
	}
}
