/*
 * Reads lines one character at a time and ends a line at '\r' or '\n', treating "\r\n" as a single
 * line end. A line longer than 200000 characters throws IOException.
 */
package com.ibm.productivity.tools.ui.internal.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class SafeBufferedReader extends BufferedReader {
	/**
	 * The last line-end character is kept across calls, so a '\n' right after a '\r' ends no extra
	 * line: "ab\r\ncd" gives "ab", then "cd".
	 */
	private int end_prev = -1;
	public SafeBufferedReader(Reader arg0) {
		super(arg0);
	}
	public SafeBufferedReader(Reader in, int sz) {
		super(in,sz);
	}

	public String readLine() throws IOException {
		int ONE_LINE_LIMIT = 200000;
		StringBuffer sb = null;
		char[] cChar = new char[1];
		int oneLineChars = 0;
		int count = 0;
		count = read(cChar, 0, 1);
		if(count == -1) return null;
		// skip the '\n' of a "\r\n" line end
		if(cChar[0] == '\n' && end_prev == '\r') {
			count = read(cChar, 0, 1);
			if(count == -1) return null;
		}

		if (sb == null) sb = new StringBuffer(""); //$NON-NLS-1$
		while (!(cChar[0] == '\n' || cChar[0] == '\r'))
		{
			sb.append(cChar);
			if (++oneLineChars > ONE_LINE_LIMIT) throw new IOException("Line too long"); //$NON-NLS-1$
			count = read(cChar, 0, 1);
			if(count == -1) return sb.toString();
		}
		end_prev = cChar[0];
		return sb.toString();
	}
}
