package com.ibm.productivity.tools.ui.exception;

/**
 * Signals that an exceeding buffer exception has been detected.
 */
public class BufferSizeExceededException
extends LocalizedProductivityToolsException
{
	private static final long	serialVersionUID	= -448795737174314034L;
	/**
	 * The key is looked up in this package's resource bundle only when getMessage is called, not
	 * at construction.
	 */
	private static final String ERR_EXCEED_BUFFER_SIZE = "err.bufferSizeExceeded"; //$NON-NLS-1$

	/**
	 * Construct a new exception with the specified message key.
	 */
	public BufferSizeExceededException()
	{
		// Without a nested exception, getCause returns null.
		super(BufferSizeExceededException.ERR_EXCEED_BUFFER_SIZE, null);
	}

	/**
	 * Construct a new exception with the specified message key and nested exception.
	 * @param productivityToolsException The nested exception.
	 */
	public BufferSizeExceededException( Throwable productivityToolsException )
	{
		super(BufferSizeExceededException.ERR_EXCEED_BUFFER_SIZE, productivityToolsException );
	}
}
