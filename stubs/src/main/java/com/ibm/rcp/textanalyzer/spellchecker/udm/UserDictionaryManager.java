/*
 * Stand-in for the client platform's text analyzer (com.ibm.rcp.textanalyzer), which is not
 * available here. Written for this build from the project's calls; not the project's own code.
 * Keeps the user dictionaries by locale and name; the locale "*" stands for every locale.
 */
package com.ibm.rcp.textanalyzer.spellchecker.udm;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;

import java.util.ArrayList;
import java.util.List;

public class UserDictionaryManager {

	private final List<UserDictionary> dictionaries = new ArrayList<UserDictionary>();

	public synchronized UserDictionary[] getUserDictionaries(String locale) {
		List<UserDictionary> result = new ArrayList<UserDictionary>();
		for (UserDictionary d : dictionaries)
			if ("*".equals(locale) || d.getLocale().equals(locale))
				result.add(d);
		return result.toArray(new UserDictionary[result.size()]);
	}

	public synchronized UserDictionary getUserDictionary(String locale, String name) {
		for (UserDictionary d : dictionaries)
			if (d.getLocale().equals(locale) && d.getName().equals(name))
				return d;
		return null;
	}

	/** Creates the dictionary; null when one already stands under the locale and name. */
	public synchronized UserDictionary createUserDictionary(String locale, String name) {
		if (locale == null || name == null || name.length() == 0)
			throw new TextAnalyzerException("A user dictionary needs a locale and a name");
		if (getUserDictionary(locale, name) != null)
			return null;
		UserDictionary d = new UserDictionary(locale, name);
		dictionaries.add(d);
		return d;
	}

	public synchronized boolean deleteUserDictionary(UserDictionary dictionary) {
		return dictionaries.remove(dictionary);
	}
}
