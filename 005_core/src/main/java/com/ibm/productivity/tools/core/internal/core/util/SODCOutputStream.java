/*
 * Adapts a Java OutputStream to the UNO XOutputStream interface. Each UNO call goes straight to
 * the wrapped stream, and any Java IOException is thrown again as a UNO IOException with the same
 * message.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import com.sun.star.io.BufferSizeExceededException;
import com.sun.star.io.IOException;
import com.sun.star.io.NotConnectedException;
import com.sun.star.io.XOutputStream;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * A class to interface SODC OutputStream with Open Office Stream 
 *
 */
public class SODCOutputStream implements XOutputStream{
	
	private OutputStream _ostream = null;

	/**
	 * Opens a fixed Windows path for writing and throws FileNotFoundException when that file
	 * cannot be opened or created.
	 */
	public SODCOutputStream() throws FileNotFoundException
	{
		this( new FileOutputStream("c:\\tmp\\2.sxc") );
	}
	/**
	 * Keeps the caller's stream as given, and closeOutput closes it.
	 */
	public SODCOutputStream(OutputStream ostream)
	{
		_ostream = ostream;
	}

	public void writeBytes(byte[] bytes )
			throws NotConnectedException, BufferSizeExceededException, IOException {
				try {
					_ostream.write( bytes );
				} catch (java.io.IOException e) {
					// The wrapped Java stream, not this adapter, is named as the source of the UNO
					// exception.
					throw new IOException( e.getMessage(), _ostream );
				}
	}

	public void flush()
			throws NotConnectedException, BufferSizeExceededException, IOException {
				try {
					_ostream.flush();
				} catch (java.io.IOException e) {
					throw new IOException( e.getMessage(), _ostream );
				}			
	}

	public void closeOutput()
	        throws NotConnectedException, BufferSizeExceededException, IOException {
				try {
					_ostream.close();
				} catch (java.io.IOException e) {
					throw new IOException( e.getMessage(), _ostream );
				}			
	}
	
	private static final int WRITELIMIT = Integer.MAX_VALUE;	
}
