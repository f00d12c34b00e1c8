/*
 * Stand-in for the client platform's text analyzer (com.ibm.rcp.textanalyzer), which is not
 * available here. Written for this build from the project's calls; not the project's own code.
 * Checks words against the shared word lists and user dictionaries of its locale. Without a
 * shared word list for the locale it cannot judge a word, and reports none.
 */
package com.ibm.rcp.textanalyzer.spellchecker;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryManager;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionary;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserWord;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpellChecker {

	private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}'-]+");

	private final SpellCheckerPreference preference;

	private final Set<String> words = new HashSet<String>();

	private final Set<String> ignored = new HashSet<String>();

	private UserDictionary[] userDictionaries;

	private boolean hasSharedWords;

	public SpellChecker(SpellCheckerPreference preference) {
		this.preference = preference;
	}

	public String[] getSupportedLocales() {
		String folder = System.getProperty(DictionaryManager.FOLDER_PROPERTY);
		List<String> locales = new ArrayList<String>();
		String[] names = folder == null ? null : new File(folder).list();
		for (int i = 0; names != null && i < names.length; i++)
			if (names[i].endsWith(".dic"))
				locales.add(names[i].substring(0, names[i].length() - 4));
		return locales.toArray(new String[locales.size()]);
	}

	public synchronized void setLocale(String locale, DictionaryInfo[] shared, UserDictionary[] user) {
		words.clear();
		hasSharedWords = false;
		for (int i = 0; shared != null && i < shared.length; i++) {
			try {
				for (String line : Files.readAllLines(shared[i].getFile().toPath(), StandardCharsets.UTF_8))
					if (line.trim().length() > 0)
						words.add(line.trim());
				hasSharedWords = true;
			} catch (IOException e) {
				throw new TextAnalyzerException(e.toString());
			}
		}
		userDictionaries = user;
	}

	public synchronized MisspelledWord[] checkSpelling(String text, int maxSuggestions, boolean withSuggestions) {
		List<MisspelledWord> result = new ArrayList<MisspelledWord>();
		Matcher m = WORD.matcher(text == null ? "" : text);
		while (m.find()) {
			String word = m.group();
			if (!isKnown(word))
				result.add(new MisspelledWord(word, m.start(),
						withSuggestions ? getSuggestions(word, maxSuggestions, 0) : new String[0]));
		}
		return result.toArray(new MisspelledWord[result.size()]);
	}

	public synchronized String[] getSuggestions(String word, int maxSuggestions, int options) {
		List<String> result = new ArrayList<String>();
		for (String candidate : words) {
			if (result.size() >= maxSuggestions)
				break;
			if (isOneEditApart(word.toLowerCase(), candidate.toLowerCase()))
				result.add(candidate);
		}
		return result.toArray(new String[result.size()]);
	}

	public synchronized boolean addIgnoreWord(String word) {
		return ignored.add(word);
	}

	public synchronized void dispose() {
		words.clear();
		ignored.clear();
		userDictionaries = null;
		hasSharedWords = false;
	}

	private boolean isKnown(String word) {
		if (!hasSharedWords || ignored.contains(word) || words.contains(word) || words.contains(word.toLowerCase()))
			return true;
		if (preference.getBooleanPreference(SpellCheckerPreference.IGNORE_WORDS_WITH_DIGITS) && word.matches(".*\\d.*"))
			return true;
		if (preference.getBooleanPreference(SpellCheckerPreference.IGNORE_UPPERCASE_WORDS) && word.equals(word.toUpperCase()))
			return true;
		for (int i = 0; userDictionaries != null && i < userDictionaries.length; i++) {
			UserWord[] userWords = userDictionaries[i] == null ? new UserWord[0] : userDictionaries[i].getUserWords();
			for (int j = 0; j < userWords.length; j++)
				if (userWords[j].getUserWord().equals(word))
					return userWords[j].getType() != UserWord.NEGATIVE;
		}
		return false;
	}

	private static boolean isOneEditApart(String a, String b) {
		if (a.equals(b) || Math.abs(a.length() - b.length()) > 1)
			return false;
		int i = 0;
		while (i < a.length() && i < b.length() && a.charAt(i) == b.charAt(i))
			i++;
		if (a.length() == b.length())
			return a.substring(i + 1).equals(b.substring(i + 1))
					|| (i + 1 < a.length() && a.charAt(i) == b.charAt(i + 1) && a.charAt(i + 1) == b.charAt(i)
							&& a.substring(i + 2).equals(b.substring(i + 2)));
		return a.length() > b.length() ? a.substring(i + 1).equals(b.substring(i)) : a.substring(i).equals(b.substring(i + 1));
	}
}
