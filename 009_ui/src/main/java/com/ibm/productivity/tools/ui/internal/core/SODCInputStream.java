/*
 * Presents a java.io.InputStream as a seekable UNO input stream. The constructor skips to the end
 * of the source to count its bytes, and this pulls the whole content into the buffer behind a mark
 * at offset 0. Seek, reset and getPosition rely on that mark staying at offset 0 and on the
 * content staying buffered. Read, skip, available and close calls go to the buffered stream, and
 * each java.io.IOException becomes the UNO IOException.
 */
package com.ibm.productivity.tools.ui.internal.core;

import com.sun.star.io.BufferSizeExceededException;
import com.sun.star.io.IOException;
import com.sun.star.io.NotConnectedException;
import com.sun.star.io.XInputStream;
import com.sun.star.io.XSeekable;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Arrays;

public class SODCInputStream implements XInputStream, XSeekable {
	
	private InputStream _istream = null; 
	/**
	 * Fixed at construction. If skipping fails, it keeps the count reached so far and the stream
	 * is not rewound.
	 */
	private int length = 0;
	
	private final static int READLIMIT = Integer.MAX_VALUE;

	public SODCInputStream(InputStream istream) {
		super();
		
		this._istream = new BufferedInputStream(istream);
		_istream.mark(READLIMIT);
		
		try {
			// The length is the number of bytes skipped to the end. getLength() reports that count.
		    // Skipping until the end pulls the source into the mark buffer. reset() then
		    // rewinds to offset 0.
		    long skipped;
		    // Asking for at least one byte keeps the loop going while available() reports 0 before
		    // the end. The loop stops once skip returns 0, so a 1000-byte source adds up to 1000.
		    while ((skipped = _istream.skip(Math.max(available(), 1))) > 0) {
		    	this.length += skipped;
		    }
			_istream.reset();
		} catch (NotConnectedException e) {
		} catch (IOException e) {
		} catch (java.io.IOException e) {
		}
	}
	
	public int readBytes(byte[][] buffers, int maxLength) throws NotConnectedException, BufferSizeExceededException, IOException {
		// With nothing available this returns 0 and leaves buffers untouched.
		if (available() <= 0) {
			return 0;
		}
		int count = -1;
		buffers[0] = new byte[maxLength];
		try {
			count = _istream.read(buffers[0], 0, maxLength);
		} catch (java.io.IOException e) {
			throw new IOException(e.getMessage(), this);
		}
		// End of stream (-1) is reported as 0 to the caller; buffers[0] holds only the bytes read.
		return trim(buffers, count);
	}

	/**
	 * Shrinks buffers[0] to the bytes actually read: with maxLength 8 and a 5-byte read it becomes
	 * a 5-element array and 5 is returned.
	 */
	private static int trim(byte[][] buffers, int count) {
		if (count < buffers[0].length)
			buffers[0] = Arrays.copyOf(buffers[0], count < 0 ? 0 : count);
		return (count < 0) ? 0 : count;
	}

	public int readSomeBytes(byte[][] buffers, int maxLength) throws NotConnectedException, BufferSizeExceededException, IOException {
		int count = -1;
		// As readBytes, this returns 0 at end of stream and buffers[0] holds only the bytes read.
		buffers[0] = new byte[maxLength];
		try {
			count = _istream.read(buffers[0], 0, maxLength);
		} catch (java.io.IOException e) {
			throw new IOException(e.getMessage(), this);
		}
		return trim(buffers, count);
	}

	public void skipBytes(int count) throws NotConnectedException, BufferSizeExceededException, IOException {
		try {
			_istream.skip(count);
		} catch (java.io.IOException e) {
			throw new IOException(e.getMessage(), this);
		}
	}

	public int available() throws NotConnectedException, IOException {
		int available = 0;
		try {
			available = _istream.available();
			return available;
		} catch (java.io.IOException e) {
			throw new IOException(e.getMessage(), this);
		}
	} 

	public void closeInput() throws NotConnectedException, IOException {
		try {
			_istream.close();
		} catch (java.io.IOException e) {
			throw new IOException(e.getMessage(), this);
		}
	}
	
	/**
	 * Rewinds to the offset-0 mark, marks there again and skips forward, so each location counts
	 * from the start. Failures are ignored.
	 */
	public void seek(long location) throws com.sun.star.lang.IllegalArgumentException, IOException {
		try {
			_istream.reset();
			_istream.mark(READLIMIT);
			_istream.skip(location);
		} catch (Exception e) {
		}
	}

	public long getPosition() throws IOException {
		// With length 1000 and 700 bytes available, the position is 300.
		return this.length - available();
	}

	public long getLength() throws IOException {
		return this.length;
	}
	
	public void reset() {
		try {
			_istream.reset();
		} catch (java.io.IOException e) {
		}
	}

}
