/*
 * Turns SQL text into integer token codes, one per call to nextToken, reading characters from a
 * string through a moving position with one-character pushback. The first character picks the
 * branch: punctuation and operators map straight to codes, quoted or bracketed text is gathered
 * into a shared buffer, and letters or digits are collected greedily. Words are looked up
 * case-insensitively in a keyword table built by the constructor, so "Select" gives SELECT and
 * other words give ID. The text of the last word, quoted value or number is kept for getTokenValue
 * and is replaced by the next such token.
 */
package com.ibm.productivity.tools.mailmerge.notes.sql;

import java.util.HashMap;
import java.util.Map;

public class SQLScanner {
	public static final int SELECT = 0;
	public static final int FROM = 1;
	public static final int WHERE = 2;
	public static final int ID = 3;
	public static final int STRING = 4;
	public static final int COMMA = 5;
	public static final int SINGLEQUOTES = 6;
	public static final int DOUBLEQUOTES = 7;
	public static final int EQUAL = 8;
	public static final int AND = 9;
	public static final int OR = 10;
	public static final int LT = 11;
	public static final int GT = 12;
	public static final int NUMBER = 13;
	public static final int PLUS = 14;
	public static final int MINUS = 15;
	public static final int MULTI = 16;
	public static final int DIV = 17;
	public static final int LEFTPARENT = 18;
	public static final int RIGHTPARENT = 19;
	public static final int LEFTSQUARE = 20;
	public static final int RIGHTSQUARE = 21;
	public static final int DOT = 22;
	public static final int STAR = 23; //*
	public static final int LE = 24; // <=
	public static final int GE = 25; // >=
	public static final int NE = 26; // != and <>
	public static final int NOT = 27;

	public static final int ERROR_TOKEN = 100;
	/**
	 * EOF is -1, which read can never return for a real character because a char converts to 0
	 * through 65535.
	 */
	public static final int EOF = -1;
	/**
	 * keyWords and keyTokens are parallel arrays, with entry i of one paired with entry i of the
	 * other, so both must keep the same length and order; the punctuation entries are never
	 * reached by word lookup and only serve getToken.
	 */
	private String[] keyWords = {"select", "from", "where", "and", "or", "id", ",",
            "(", ")", "[", "]", "'", "\""};
	private int[] keyTokens = {SELECT, FROM, WHERE, AND, OR, ID,COMMA,
            LEFTPARENT, RIGHTPARENT, LEFTSQUARE, RIGHTSQUARE, SINGLEQUOTES, DOUBLEQUOTES};
	private String content;
	private String tokenValue;

	private Map keyMap = new HashMap();
	private Map tokenMap = new HashMap();

	/**
	 * Every successful branch that appends here resets the length to zero before returning, so
	 * each token starts from an empty buffer.
	 */
	private StringBuffer sb = new StringBuffer();
	
	private int position;
	/**
	 * Starts at 1 and changes only inside whitespace runs; it appears only in error messages.
	 */
	private int lineNumber = 1;


	public SQLScanner(String stream) {
		content = stream;
		initKeyWords();
	}
	private void initKeyWords() {
		int i ;
		for (i=0; i< keyWords.length; i++){
			keyMap.put(keyWords[i], new Integer(keyTokens[i]));
		}
		
		for (i=0; i< keyTokens.length; i++){
			tokenMap.put(new Integer(keyTokens[i]), keyWords[i]);
		}
	}
	
	/**
	 * Characters that match no case and are not whitespace, letters or digits, such as '#' or ';',
	 * are skipped by the read at the bottom of the loop.
	 */
	public int nextToken(){
		int next;
		Object obj ;
		next= read();
		while (next !=EOF ){
			switch (next){
				case '.': return DOT;
				case ',': return COMMA;
				// The first closing quote ends the value, so 'abc' gives STRING with value abc; an
				// unterminated quote reaches error, which throws with the line and position.
				case '\'': //注意转义字符
					next =read();
					while (next != '\''){
						if (next == EOF) break;
						sb.append((char)next);
						next =read();
					}
					if (next== '\''){
						tokenValue =sb.toString();
						sb.setLength(0);
						return STRING;
					}else{
						error("lack of '");
						unread();
						return ERROR_TOKEN;
					}
				// Double quotes delimit an identifier rather than a string, so "First Name"
				// returns ID with value First Name, spaces included.
				case '"': //注意转义字符
					next =read();
					while (next != '"'){
						if (next == EOF) break;
						sb.append((char)next);
						next =read();
					}
					if (next== '"'){
						tokenValue =sb.toString();
						sb.setLength(0);
						return ID;
					}else{
						error("lack of \"");
						unread();
						return ERROR_TOKEN;
					}
				case '[': //注意转义字符
					next =read();
					while (next != ']'){
						if (next == EOF) break;
						sb.append((char)next);
						next =read();
					}
					if (next== ']'){
						tokenValue =sb.toString();
						sb.setLength(0);
						return ID;
					}else{
						error("lack of ]");
						unread();
						return ERROR_TOKEN;
					}
				case '(': return LEFTPARENT;
				case '=': return EQUAL;
				case ')': return RIGHTPARENT;
				case '-': return MINUS;
				case '+': return PLUS;
				case '*': return MULTI;
				case '/': return DIV;
				// One character of lookahead: "<=" gives LE, "<>" gives NE, and anything else is
				// pushed back so it is read again as the start of the next token.
				case '<': next = read();
							if (next=='=') return LE;
							else if(next=='>') return NE;
							else {
								unread();
								return LT;
							}
				case '>': next = read();
							if (next=='=') return GE;
							else{
								unread();
								return GT;
							}
				case '!': next = read();
						if (next=='=' ) return NE;
						else{
							unread();
							return NOT;
						}
				default:
					// Only '\r' characters after the first character of a run are counted, so "
					// \r\n" adds one line but a lone "\n" adds none.
					if (Character.isWhitespace((char)next)){
						next = read();
						while (Character.isWhitespace((char)next)){
							if (next== '\r')
								lineNumber++;
							next = read();
						}
						if (next==EOF) return EOF;
						else unread();
					} else if (Character.isJavaIdentifierStart((char) next)) {
						sb.append((char)next);
						next= read();
						while (Character.isJavaIdentifierPart((char)next)){
							sb.append((char)next);
							next = read();
						}
						// Push back only when a real character ended the word, because read does
						// not advance the position at end of input.
						if (next != EOF) unread();
						tokenValue = sb.toString();
						obj = keyMap.get(tokenValue.toLowerCase());

						if (obj !=null) {
							sb.setLength(0);//clear the buffer
							return ((Integer)obj).intValue();
						}
						else {
							sb.setLength(0);
							return ID;
						}
					}
					else if (Character.isDigit((char)next)){
						sb.append((char)next);
						next= read();
						while (Character.isDigit((char)next)){
							sb.append((char)next);
							next = read();
						}
						if (next != EOF) unread();
						tokenValue = sb.toString();
						sb.setLength(0);
						return NUMBER;
					}
				
			}
			next =read();
		}
		return EOF;
	}
	private void error(String errMsg){
		throw new IllegalArgumentException("Error at line " + getLineNumber() + " Position at " + getPosition()
						+ " tokenValue " + getTokenValue() + " " + errMsg);
	}
	
	public int read(){
		if (position >= content.length()){
			return EOF;
		} else {
			return content.charAt(position++);
		}
	}
	/**
	 * Moves the position back one without checks, so callers must pair it with a read that
	 * advanced.
	 */
	public void unread(){
		position --;
	}
	int getLineNumber(){
		return lineNumber;
	}
	int getPosition(){
		return position;
	}
	String getTokenValue(){
		return tokenValue;
	}
	
	/**
	 * Reverse lookup from code to spelling, e.g. COMMA gives ","; codes outside the keyword table,
	 * such as NUMBER, give null.
	 */
	String getToken(int tokenType){
		return (String)tokenMap.get(new Integer(tokenType));
	}
}
