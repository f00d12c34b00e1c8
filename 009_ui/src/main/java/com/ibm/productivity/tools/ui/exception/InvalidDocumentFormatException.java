package com.ibm.productivity.tools.ui.exception;

/**
 * Signals that a invalid document format exception has been detected.
 */
public class InvalidDocumentFormatException
extends LocalizedProductivityToolsException
{
	private static final long	serialVersionUID	= 2200368958967532625L;
	/**
	 * This key must exist in the package bundle, or getMessage returns the invalid-key
	 * placeholder.
	 */
	private static final String ERR_INVALID_FORMAT = "err.invalidDocumentFormat"; //$NON-NLS-1$

	/**
	 * Construct a new exception with the specified message key.
	 */
	public InvalidDocumentFormatException()
	{
		super(InvalidDocumentFormatException.ERR_INVALID_FORMAT, null);
	}

	/**
	 * Construct a new exception with the specified message key and nested exception.
	 * @param productivityToolsException The nested exception.
	 */
	public InvalidDocumentFormatException( Throwable productivityToolsException )
	{
		// The nested exception is only reported as the cause; its message is never merged into
		// this one.
		super(InvalidDocumentFormatException.ERR_INVALID_FORMAT, productivityToolsException );
	}
}
