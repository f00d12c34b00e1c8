package com.ibm.productivity.tools.core.internal.core.util;

import com.sun.star.io.BufferSizeExceededException;
import com.sun.star.io.IOException;
import com.sun.star.io.NotConnectedException;
import com.sun.star.io.XOutputStream;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SODCOutputStream implements XOutputStream {

	final private static int WRITELIMIT = 2147483647; 
	private OutputStream _ostream = null;

	public SODCOutputStream()
		throws FileNotFoundException
	{
		// Without an argument the stream writes to a fixed file path, throwing
		// FileNotFoundException if it cannot be opened.
		this(new FileOutputStream("c:\\tmp\\2.sxc")); //$NON-NLS-1$ 
	}
	
	public SODCOutputStream(OutputStream ostream) {

		// The caller's stream is used directly; closeOutput closes it.
		_ostream = ostream;
		
	}
	
	/**
	 * Write the given bytes to the wrapped stream.
	 * 
	 * @param aData
	 *            The bytes to be written.
	 */
	public void writeBytes(byte[] aData) throws NotConnectedException,
			BufferSizeExceededException, IOException
	{

		try {
			_ostream.write(aData);			
		} catch (java.io.IOException e) {
			// Java I/O failures are rethrown as the UNO IOException, with the wrapped stream as
			// context.
			throw new IOException(e.getMessage(), _ostream);
		}
	}

	/**
	 * Write back all data in the buffer to the stream.
	 */
	public void flush() throws NotConnectedException,
			BufferSizeExceededException, IOException 
	{
		
		try {
			_ostream.flush();
		} catch (java.io.IOException e) {

			throw new IOException(e.getMessage(), _ostream);
		}
	}

	/**
	 * Close the wrapped stream; further calls to writeBytes() will fail.
	 */
	public void closeOutput() throws NotConnectedException,
			BufferSizeExceededException, IOException 
	{
		try {
			_ostream.close();
		} catch (java.io.IOException e) 
		{
			throw new IOException(e.getMessage(), _ostream);
		}
	}
}
