/*
 * Stand-in for the client platform's text analyzer (com.ibm.rcp.textanalyzer), which is not
 * available here. Written for this build from the project's calls; not the project's own code.
 * A named user dictionary of one locale; it keeps its words for the life of the process.
 */
package com.ibm.rcp.textanalyzer.spellchecker.udm;

import java.util.ArrayList;
import java.util.List;

public class UserDictionary {

	private final String locale;

	private final String name;

	private final List<UserWord> words = new ArrayList<UserWord>();

	UserDictionary(String locale, String name) {
		this.locale = locale;
		this.name = name;
	}

	public String getLocale() {
		return locale;
	}

	public String getName() {
		return name;
	}

	public synchronized UserWord[] getUserWords() {
		return words.toArray(new UserWord[words.size()]);
	}

	/** Adds the word, or replaces the entry of the same word; false for an empty word. */
	public synchronized boolean addUserWord(UserWord word) {
		if (word == null || word.getUserWord() == null || word.getUserWord().length() == 0)
			return false;
		removeUserWord(word.getUserWord());
		return words.add(word);
	}

	public synchronized boolean removeUserWord(String word) {
		for (int i = 0; i < words.size(); i++) {
			if (words.get(i).getUserWord().equals(word)) {
				words.remove(i);
				return true;
			}
		}
		return false;
	}
}
