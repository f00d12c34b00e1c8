/*
 * Wraps a supplied InputStream for type detection, buffering its content so it can go into the
 * descriptor and then be rewound for the caller.
 */
package com.ibm.productivity.tools.ui.internal.core;

import com.sun.star.beans.PropertyValue;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The detector for input stream.
 *
 */
class InputStreamDetector
extends TypeDetector
{
	private InputStream stream;
	
	public InputStreamDetector(Object object)
	{
		super(object);
		stream = new BufferedInputStream((InputStream)object);
		// The mark limit of Integer.MAX_VALUE lets the buffer keep every skipped byte, so reset
		// can return to the start.
		stream.mark(Integer.MAX_VALUE);
		try
		{
			// Read the whole stream into the buffer so it can be reset and reread
			while(stream.available() > 0)
			{
				stream.skip(stream.available());
			}
			stream.reset();
		}
		catch (IOException e)
		{
			throw new RuntimeException("Error creating buffer input stream!\n" + e.getMessage());
		}
	}

	public Object action()
	{
		super.action();
		try
		{
			// Rewinds to the mark so the returned stream begins at its first byte, whatever reads
			// happened during detection.
			stream.reset();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e.getMessage());
		}
		
		return stream;
	}
	
	protected PropertyValue[][] getDescriptor()
	{
		PropertyValue arg = new PropertyValue();
		arg.Name = "InputStream";
		arg.Value = new SODCInputStream(stream);
		return new PropertyValue[][] {new PropertyValue[] {arg}};
	}
	
	public Object getInternalObject()
	{
		return stream;
	}
}
