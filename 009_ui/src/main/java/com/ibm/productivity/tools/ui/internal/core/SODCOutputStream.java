/*
 * Passes UNO write, flush and close calls to a wrapped java.io.OutputStream. The caller supplies
 * that stream, or the no-argument constructor opens a file. The wrapper keeps no buffer or state
 * of its own, so ordering and buffering come from the wrapped stream.
 */
package com.ibm.productivity.tools.ui.internal.core;

import com.sun.star.io.BufferSizeExceededException;
import com.sun.star.io.IOException;
import com.sun.star.io.NotConnectedException;
import com.sun.star.io.XOutputStream;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Adapts a java.io.OutputStream to UNO XOutputStream. Each java.io.IOException is rethrown as the
 * UNO IOException, with this UNO stream as context.
 */
public class SODCOutputStream implements XOutputStream {
	
	private static final int WRITELIMIT = Integer.MAX_VALUE;
	private OutputStream _ostream = null; 

	public SODCOutputStream() throws FileNotFoundException
    {
		// The no-argument form writes to a fixed file path and throws FileNotFoundException if
		// that file cannot be opened.
		this(new FileOutputStream("c:\\tmp\\2.sxc")); //$NON-NLS-1$
	}
	public SODCOutputStream(OutputStream ostream) 
	{
		super();
		
		this._ostream = ostream;
	}
	public void writeBytes(byte[] aData) throws NotConnectedException, BufferSizeExceededException, IOException {
		try {
			this._ostream.write(aData);
        } catch (java.io.IOException e) {
            throw new IOException(e.getMessage(), this);
        }
	}
	public void flush() throws NotConnectedException, BufferSizeExceededException, IOException {
		try{
			this._ostream.flush();
		} catch (java.io.IOException e) {
			throw new IOException(e.getMessage(), this);
		}
	}
	
	public void closeOutput() throws NotConnectedException, BufferSizeExceededException, IOException {
		try {
			// Closes the wrapped stream, so a stream the caller passed in can no longer be used
			// afterwards.
			this._ostream.close();
        } catch (java.io.IOException e) {
            throw new IOException(e.getMessage(), this);
        }
	}

}
