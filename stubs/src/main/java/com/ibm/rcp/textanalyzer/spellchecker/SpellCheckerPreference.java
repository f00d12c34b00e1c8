/*
 * Stand-in for the client platform's text analyzer (com.ibm.rcp.textanalyzer), which is not
 * available here. Written for this build from the project's calls; not the project's own code.
 * Boolean preferences of the spell checker: 1 = ignore words with digits, 2 = ignore words in
 * upper case.
 */
package com.ibm.rcp.textanalyzer.spellchecker;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;

import java.util.BitSet;

public class SpellCheckerPreference {

	public static final int IGNORE_WORDS_WITH_DIGITS = 1;

	public static final int IGNORE_UPPERCASE_WORDS = 2;

	private final BitSet values = new BitSet();

	public synchronized void setBooleanPreference(int preference, boolean value) {
		if (preference != IGNORE_WORDS_WITH_DIGITS && preference != IGNORE_UPPERCASE_WORDS)
			throw new TextAnalyzerException("Unknown preference " + preference);
		values.set(preference, value);
	}

	public synchronized boolean getBooleanPreference(int preference) {
		return values.get(preference);
	}
}
