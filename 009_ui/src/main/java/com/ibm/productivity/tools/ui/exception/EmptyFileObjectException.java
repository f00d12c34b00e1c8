package com.ibm.productivity.tools.ui.exception;

/**
 * Signals that an exception while loading an empty file exception
 * has been detected.
 */
public class EmptyFileObjectException
extends LocalizedProductivityToolsException
{
	private static final long	serialVersionUID	= 2200368958967532525L;
	/**
	 * The key text is fetched from the package bundle on the first getMessage call and cached per
	 * default locale.
	 */
	private static final String ERR_EMPTY_FILE_OBJ = "err.emptyFileObject"; //$NON-NLS-1$

	/**
	 * Construct a new exception with the specified message key.
	 */
	public EmptyFileObjectException()
	{
		// The cause stays null here, so printStackTrace prints no nested section.
		super(EmptyFileObjectException.ERR_EMPTY_FILE_OBJ, null);
	}

	/**
	 * Construct a new exception with the specified message key and nested exception.
	 * @param productivityToolsException The nested exception.
	 */
	public EmptyFileObjectException( Throwable productivityToolsException )
	{
		super(EmptyFileObjectException.ERR_EMPTY_FILE_OBJ, productivityToolsException );
	}
}
