package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.io.BufferSizeExceededException;
import com.sun.star.io.IOException;
import com.sun.star.io.NotConnectedException;
import com.sun.star.io.XInputStream;
import com.sun.star.io.XSeekable;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * JUNO XInputStream implementation of a plain file input stream
 */
public class SODCInputStream implements XInputStream, XSeekable
{
	private final static ILogger logger = LoggerAdvisor.getLogger(SODCInputStream.class);
	
	private InputStream _istream = null;
	private int length = 0;

	/**
	 * Passed to mark so BufferedInputStream keeps every byte read after the mark, letting reset
	 * and seek return to the start from any position.
	 */
	private final static int READLIMIT = Integer.MAX_VALUE;

	/**
	 * Wrap a regular java InputStream
	 * 
	 * @param  istream The stream to be wrapped
	 */
	public SODCInputStream(InputStream istream)
	{
		_istream = new BufferedInputStream(istream);
		
		_istream.mark(READLIMIT);
		
		// Failures here are only traced; the object is still built, possibly with length 0.
		try {
		      // Counted while the whole stream is buffered below; getLength always returns this value.
		      length = 0;
			
		      // skip to the end so the whole stream is buffered, then rewind to the mark
		      long skipped;
		      while((skipped = _istream.skip(Math.max(available(), 1))) > 0)
		      {
		         // Skipping with a mark set reads into the buffer instead of discarding, so the
		         // data stays reachable after reset.
		         length += (int) skipped;
		      }
		      
		      _istream.reset();
		    
		} catch (NotConnectedException e) 
		{
			if(logger.isTraceEventEnabled()) logger.traceEvent(this, "SODCInputStream", "unable to input stream when not connected", e);			 //$NON-NLS-1$ //$NON-NLS-2$	    
		} catch (com.sun.star.io.IOException e) 
		{
			if(logger.isTraceEventEnabled()) logger.traceEvent(this, "SODCInputStream", "unable to input stream when IOException", e);			 //$NON-NLS-1$ //$NON-NLS-2$
		} catch (java.io.IOException e) 
		{
			if(logger.isTraceEventEnabled()) logger.traceEvent(this, "SODCInputStream", "unable to input stream when IOException", e);			 //$NON-NLS-1$ //$NON-NLS-2$
		}


	}

	/**
	 * Try to read an array of bytes with the specified size. Returns 0 if
	 * nothing is available or the end of the stream is reached.
	 * 
	 * @param data
	 *            data[0] receives a new array holding the bytes read.
	 * @param nMaxBytesToRead
	 *            The maximum number of bytes to read.
	 * @return the number of bytes read
	 */
	public int readBytes(byte[][] data, int nMaxBytesToRead)
			throws NotConnectedException, BufferSizeExceededException,
			IOException {

		// Returns before allocating, so data[0] is left untouched when nothing is available.
		if (available() <= 0) return 0;

		int count = -1;
	
		// The buffer is handed back to the caller through data[0]
		data[0] = new byte[nMaxBytesToRead];
		
		try 
		{
		
			// After a short read data[0] is trimmed so it holds only the count bytes read.
			count = _istream.read(data[0], 0, nMaxBytesToRead);
			
			// translate EOF to 0
			if (count < 0) 
				count = 0;
			
			if (count < nMaxBytesToRead)
			{
				byte[] trimmed = new byte[count];
				System.arraycopy(data[0], 0, trimmed, 0, count);
				data[0] = trimmed;
			}
			
 		} catch (java.io.IOException e) 
		{
 			throw new com.sun.star.io.IOException(e.getMessage(), _istream);
		}

		return count;
	}

	/**
	 * Try to read up to the specified number of bytes.
	 * 
	 * @param data
	 *            data[0] receives a new array holding the bytes read.
	 * @param maxSize
	 *            The maximum number of bytes to read.
	 * @return the number of bytes read, or 0 at the end of the stream
	 */
     public int readSomeBytes(byte[][] data, int maxSize)
			throws NotConnectedException, BufferSizeExceededException,
			IOException 
	{	 
		// As in readBytes, end of stream gives 0 here, and data[0] is still replaced.
		int count = -1;

		data[0] = new byte[maxSize];

		try {

			count = _istream.read(data[0], 0, maxSize);

			if (count < 0)
				count = 0;

		} catch (java.io.IOException e) {
			throw new com.sun.star.io.IOException(e.getMessage(), _istream);
		}

		return count;
	}

	/**
	 * Skip the specified number of bytes.
	 * 
	 * @param count
	 *            The number of bytes to be skipped.
	 */
	public void skipBytes(int count) throws NotConnectedException,
			BufferSizeExceededException, IOException {
		try {
			_istream.skip(count);
		} catch (java.io.IOException e) 
		{
			throw new com.sun.star.io.IOException(e.getMessage(), _istream);
		}
	}

	/**
	 * Returns the number of bytes which can be read without blocking -- in
	 * other words, the number of bytes currently available.
	 * 
	 * @return unsigned long
	 */
	public int available() throws NotConnectedException, IOException
	{
		int nAvail = 0;
		
		try {
			nAvail = _istream.available();
			return nAvail;
		} catch (java.io.IOException e) 
		{
			throw new com.sun.star.io.IOException(e.getMessage(), _istream);
		} 

	}

	/**
	 * Cause the stream to free its resources.
	 */
	public void closeInput() throws NotConnectedException, IOException {
		try {
			_istream.close();
		} catch (java.io.IOException e) 
		{
			throw new com.sun.star.io.IOException(e.getMessage(), _istream);
		}
	}

	public long getPosition() throws com.sun.star.io.IOException {
		
		// position tracking is not implemented
		return 0;
	}
	
	public void seek(long nPos) throws com.sun.star.lang.IllegalArgumentException,
			com.sun.star.io.IOException 
	{
	  // rewind to the start, keep the mark there and skip forward
	  try 
	  {
		   // nPos counts from the stream start: reset returns to the mark, and marking again keeps
		   // the start reachable for the next seek. Errors are only traced, leaving the position
		   // wherever the failure occurred.
		   _istream.reset();
		   _istream.mark(READLIMIT);
		   _istream.skip(nPos);
		
	  } catch (Exception e) 
	  { 
		  if(logger.isTraceEventEnabled()) logger.traceEvent(this, "seek", "Exception", e); //$NON-NLS-1$
	  }
	}

	public long getLength() throws com.sun.star.io.IOException {
		return length;
	}

	/**
	 * Returns to the mark, which the constructor and seek always keep at the start of the stream.
	 */
	public void reset()
	{
		try {
			_istream.reset();
		} catch (java.io.IOException e) {
			if(logger.isTraceEventEnabled()) logger.traceEvent(this, "reset", "Exception", e);	 //$NON-NLS-1$
		}
	}

}
