/*
 * Exercises TypeDetector.getInstance, which picks URLDetector for a String and InputStreamDetector
 * for a stream and refuses anything else, and checks the descriptor each detector builds for the
 * office's type detection. A stream is copied whole into a markable buffer so that the caller can
 * reset it after detection. SODCInputStream presents those bytes to the office as a UNO input
 * stream.
 */
package com.ibm.productivity.tools.ui.internal.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.star.beans.PropertyValue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;

import org.junit.Test;

/**
 * The type detectors: which detector an input gets, what it asks the office, and the buffering of
 * a stream so that it can be read again after detection.
 */
public class DetectorTest {

	@Test
	public void aStringIsDetectedAsItsUrl() {
		TypeDetector detector = TypeDetector.getInstance("file:///tmp/a.odt");
		assertTrue(detector instanceof URLDetector);
		// The descriptor is a nested PropertyValue array; the first entry of the first set carries
		// the input, named URL here and InputStream for a stream.
		PropertyValue arg = detector.getDescriptor()[0][0];
		assertEquals("URL", arg.Name);
		assertEquals("file:///tmp/a.odt", arg.Value);
	}

	@Test(expected = IllegalArgumentException.class)
	public void anInputThatIsNeitherUrlNorStreamIsRefused() {
		TypeDetector.getInstance(null);
	}

	@Test
	public void aStreamIsBufferedWholeAndHandedToTheOfficeAsAStream() throws Exception {
		TypeDetector detector = TypeDetector.getInstance(new ByteArrayInputStream("abc".getBytes("UTF-8")));
		assertTrue(detector instanceof InputStreamDetector);
		// The internal object is the buffered copy, not the original stream, and it reads back the
		// full content.
		InputStream buffered = (InputStream) detector.getInternalObject();
		assertEquals("abc", new String(buffered.readAllBytes(), "UTF-8"));

		PropertyValue arg = detector.getDescriptor()[0][0];
		assertEquals("InputStream", arg.Name);
		assertTrue(arg.Value instanceof SODCInputStream);
		// after detection the stream is rewound to its first byte
		buffered.reset();
		assertEquals("abc", new String(buffered.readAllBytes(), "UTF-8"));
	}

	@Test
	public void aStreamIsHandedToTheOfficeWholeAndWithoutTrailingBytes() throws Exception {
		// A source that reports only part of its content as available, such as one joined from
		// pieces.
		SODCInputStream stream = new SODCInputStream(new SequenceInputStream(
				new ByteArrayInputStream("abc".getBytes("UTF-8")), new ByteArrayInputStream("de".getBytes("UTF-8"))));
		// getLength reads the whole source, 3 + 2 = 5 bytes, instead of trusting available(),
		// which a SequenceInputStream reports only for its current piece.
		assertEquals(5, stream.getLength());
		byte[][] data = new byte[1][];
		// Asking for 8 bytes returns the 5 there are, in an array of exactly 5, so the office
		// receives no trailing zero bytes.
		assertEquals(5, stream.readBytes(data, 8));
		assertArrayEquals("abcde".getBytes("UTF-8"), data[0]);
		// At the end a read returns 0 and an empty array, not -1.
		assertEquals(0, stream.readSomeBytes(data, 8));
		assertEquals(0, data[0].length);
	}

	@Test
	public void onlyANamedTypeCountsAsRecognised() {
		TypeDetector detector = TypeDetector.getInstance("file:///tmp/a.odt");
		// Null and an empty type name both count as unrecognised; a non-empty name such as writer8
		// counts as recognised.
		assertFalse(detector.isRecognised(null));
		assertFalse(detector.isRecognised(""));
		assertTrue(detector.isRecognised("writer8"));
	}
}
