/*
 * Stand-in for the client platform's text analyzer (com.ibm.rcp.textanalyzer), which is not
 * available here. Written for this build from the project's calls; not the project's own code.
 * A word of a user dictionary; type 1 is a plain (positive) entry, 2 a negative one.
 */
package com.ibm.rcp.textanalyzer.spellchecker.udm;

public class UserWord {

	public static final int POSITIVE = 1;

	public static final int NEGATIVE = 2;

	private String userWord;

	private String replaceWord = "";

	private int type = POSITIVE;

	public String getUserWord() {
		return userWord;
	}

	public void setUserWord(String userWord) {
		this.userWord = userWord;
	}

	public String getReplaceWord() {
		return replaceWord;
	}

	public void setReplaceWord(String replaceWord) {
		this.replaceWord = replaceWord;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
