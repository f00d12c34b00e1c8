/*
 * Answers a spell check for one misspelled word through XSpellAlternatives, returning the values
 * given at construction. The count of alternatives is derived from the proposals array.
 */
package com.ibm.productivity.tools.core.linguistic.spell;

import com.sun.star.lang.Locale;
import com.sun.star.linguistic2.XSpellAlternatives;

/**
 * The answer to a misspelled word: the word, its locale, the kind of failure and the proposals.
 */
public class XSpellAlternatives_impl implements XSpellAlternatives {

	private final String aWord;
	private final Locale aLocale;
	private final short nType;
	private final String[] aAlt;

	public XSpellAlternatives_impl(String aWord, Locale aLocale, short nType, String[] aAlt) {
		this.aWord = aWord;
		this.aLocale = aLocale;
		this.nType = nType;
		// Null proposals become an empty array, so the count is 0 and getAlternatives never
		// returns null.
		this.aAlt = aAlt == null ? new String[0] : aAlt;
	}

	public String getWord() {
		return aWord;
	}

	public Locale getLocale() {
		return aLocale;
	}

	public short getFailureType() {
		return nType;
	}

	public short getAlternativesCount() {
		// The length is narrowed to short, so more than 32767 proposals would wrap to a negative
		// count.
		return (short) aAlt.length;
	}

	public String[] getAlternatives() {
		return aAlt;
	}
}
