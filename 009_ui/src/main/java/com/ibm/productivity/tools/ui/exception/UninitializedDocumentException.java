package com.ibm.productivity.tools.ui.exception;

/**
 * Signals that an attempt to attach the Document Model to an uninitialized UI Document has been made.
 */
public class UninitializedDocumentException
extends LocalizedProductivityToolsException
{
	private static final long	serialVersionUID	= 1852269759122542324L;
	private static final String ERR_UNINITIALIZED_DOCUMENT = "err.uninitializedDocument"; //$NON-NLS-1$

	/**
	 * Construct a new exception with the specified message key.
	 */
	public UninitializedDocumentException()
	{
		super( UninitializedDocumentException.ERR_UNINITIALIZED_DOCUMENT, null );
	}

	/**
	 * Construct a new exception with the specified message key and nested exception.
	 * @param productivityToolsException The nested exception.
	 */
	public UninitializedDocumentException( Throwable productivityToolsException )
	{
		super( UninitializedDocumentException.ERR_UNINITIALIZED_DOCUMENT, productivityToolsException );
	}
}
