/*
 * Checks how SafeBufferedReader splits lines and its guard against overlong lines. Both tests read
 * from an in-memory string.
 */
package com.ibm.productivity.tools.ui.internal.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;

import org.junit.Test;

/**
 * SafeBufferedReader: line ends and the line length limit.
 */
public class SafeBufferedReaderTest {

	@Test
	public void crLfIsOneLineEndAndALastLineNeedsNoTerminator() throws IOException {
		// The input mixes CR LF, CR alone and LF alone, and ends without a terminator. It must
		// give four lines and then null, so CR LF counts as one line end.
		SafeBufferedReader reader = new SafeBufferedReader(new StringReader("a\r\nb\rc\nd"));
		assertEquals("a", reader.readLine());
		assertEquals("b", reader.readLine());
		assertEquals("c", reader.readLine());
		assertEquals("d", reader.readLine());
		assertNull(reader.readLine());
	}

	@Test
	public void aLineLongerThanTheLimitIsRefused() {
		// A line of 200001 characters is over the limit, so readLine throws an IOException with
		// the message "Line too long" instead of returning the line.
		char[] line = new char[200001];
		Arrays.fill(line, 'x');
		try {
			new SafeBufferedReader(new StringReader(new String(line) + "\n")).readLine();
			fail();
		} catch (IOException e) {
			assertEquals("Line too long", e.getMessage());
		}
	}
}
