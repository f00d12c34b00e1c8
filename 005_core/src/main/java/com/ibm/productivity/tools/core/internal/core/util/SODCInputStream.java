package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.io.BufferSizeExceededException;
import com.sun.star.io.IOException;
import com.sun.star.io.NotConnectedException;
import com.sun.star.io.XInputStream;
import com.sun.star.io.XSeekable;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * A class to interface SODC InputStream with Open Office Stream
 * 
 */
public class SODCInputStream implements XInputStream, XSeekable
{

	private static final ILogger logger = LoggerAdvisor.getLogger(SODCInputStream.class);
	private InputStream _istream = null;
	private int length = 0;

	/**
	 * Buffers the stream under a mark that never expires, so reset and seek can return to the
	 * start. length is the number of bytes skipped to reach the end. Failures are only
	 * traced.
	 */
	public SODCInputStream(InputStream istream)
	{
		_istream = new BufferedInputStream( istream );
		_istream.mark(READLIMIT);
		try
		{
			length = 0;
			long skipped;
			// With the mark set, BufferedInputStream keeps every byte it skips. Skipping to the
			// end therefore loads the whole content into memory before reset.
			while( (skipped = _istream.skip(Math.max(available(), 1))) > 0 ) {
				length += skipped; // Get length
			}
			_istream.reset();
		}
		catch (NotConnectedException e)
		{
			if (logger.isTraceEventEnabled())
				logger.traceEvent(this, "SODCInputStream",
				        "unable to input stream when not connected", e);
		}
		catch (IOException e)
		{
			if (logger.isTraceEventEnabled()) 
				logger.traceEvent(this, "SODCInputStream",
						"unable to input stream when IOException", e);
		}
		catch (java.io.IOException e1) {
			if (logger.isTraceEventEnabled()) 
				logger.traceEvent(this, "SODCInputStream",
						"unable to input stream when IOException", e1);
		}
	}

	/**
	 * Returns 0 at end of stream, never -1. buffer[0] gets a new array holding the bytes read.
	 */
	public int readBytes(byte[][] buffer, int bytes)
		throws NotConnectedException, BufferSizeExceededException, IOException {

		if (available() <= 0)
			return 0;
		int readbyte = -1;
		buffer[0] = new byte[bytes];
		
		try {
			readbyte = _istream.read(buffer[0], 0, bytes);
		} catch (java.io.IOException e) {
			throw new IOException(e.getMessage(), this);
		}
		
		return trim(buffer, readbyte);
	}
	
	/**
	 * As readBytes, this returns 0 at end of stream.
	 */
	public int readSomeBytes(byte[][] buffer, int bytes)
			throws NotConnectedException, BufferSizeExceededException, IOException {
			int readbyte = -1;
			buffer[0] = new byte[bytes];
			
			try {
				readbyte =  _istream.read(buffer[0], 0, bytes);
			} catch (java.io.IOException e) {
				throw new IOException(e.getMessage(), this);
			}
			
			return trim(buffer, readbyte);
	}

	/** Cuts buffer[0] down to the bytes read, and gives their count, 0 at end of stream. */
	private static int trim(byte[][] buffer, int readbyte) {
		if (readbyte < buffer[0].length)
			buffer[0] = Arrays.copyOf(buffer[0], readbyte < 0 ? 0 : readbyte);
		return (readbyte < 0 ? 0 : readbyte);
	}

	public void skipBytes(int bytes)
		throws NotConnectedException, BufferSizeExceededException, IOException {
		try {
			_istream.skip(bytes);
		} catch (java.io.IOException e) {
			throw new IOException(e.getMessage(), this);
		}
	}

	public int available()
		throws NotConnectedException, IOException {
		try {
			return _istream.available();
		} catch (java.io.IOException e) {
			throw new IOException(e.getMessage(), this);
		}
	}

	public void closeInput()
		throws NotConnectedException, IOException {
		try {
			_istream.close();
		} catch (java.io.IOException e) {
			throw new IOException(e.getMessage(), this);
		}
	}

	/**
	 * The seek is absolute: reset goes back to the start, the mark is set again there, and then
	 * val bytes are skipped. Errors are only traced, so a failed seek leaves the position unknown.
	 */
	public void seek(long val) throws com.sun.star.lang.IllegalArgumentException, IOException {
		try {
			_istream.reset();
			_istream.mark(READLIMIT);
			_istream.skip(val);
		} catch (Exception e) {
			if (logger.isTraceEventEnabled())
				logger.traceEvent(this, "seek",
						"Exception", e);
		} 
	}

	public long getPosition() throws IOException {
		return length - available();
	}

	/**
	 * The value measured in the constructor; it is not updated later.
	 */
	public long getLength() throws IOException {
		return length;
	}

	public void reset(){
		try {
			_istream.reset();
		} catch (java.io.IOException e) {
			if (logger.isTraceEventEnabled())
				logger.traceEvent(this, "reset",
						"Exception", e);
		} 
		
	}

	/**
	 * Integer.MAX_VALUE keeps the mark valid however much is read.
	 */
	private static final int READLIMIT = Integer.MAX_VALUE;
}
