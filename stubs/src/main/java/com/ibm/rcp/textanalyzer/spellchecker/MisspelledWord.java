/*
 * Stand-in for the client platform's text analyzer (com.ibm.rcp.textanalyzer), which is not
 * available here. Written for this build from the project's calls; not the project's own code.
 */
package com.ibm.rcp.textanalyzer.spellchecker;

public class MisspelledWord {

	private final String word;

	private final int offset;

	private final String[] suggestions;

	public MisspelledWord(String word, int offset, String[] suggestions) {
		this.word = word;
		this.offset = offset;
		this.suggestions = suggestions;
	}

	public String getWord() {
		return word;
	}

	public int getOffset() {
		return offset;
	}

	public String[] getSuggestions() {
		return suggestions;
	}
}
