package com.ibm.productivity.tools.ui.exception;

/**
 * Signals that the Document Model is attached to a UI Document that has been already initialized.
 */
public class DocumentAlreadyInitializedException
extends LocalizedProductivityToolsException
{
	private static final long	serialVersionUID	= 1852269759122542324L;
	/**
	 * Resolved lazily against this package's bundle; a key absent from the bundle yields a
	 * placeholder message rather than an exception.
	 */
	private static final String ERR_INITIALIZED_DOCUMENT = "err.documentAlreadyInitialized"; //$NON-NLS-1$

	/**
	 * Construct a new exception with the specified message key.
	 */
	public DocumentAlreadyInitializedException()
	{
		// Both constructors share the same key, so the message text never depends on the nested
		// exception.
		super( DocumentAlreadyInitializedException.ERR_INITIALIZED_DOCUMENT, null );
	}

	/**
	 * Construct a new exception with the specified message key and nested exception.
	 * @param productivityToolsException The nested exception.
	 */
	public DocumentAlreadyInitializedException( Throwable productivityToolsException )
	{
		super( DocumentAlreadyInitializedException.ERR_INITIALIZED_DOCUMENT, productivityToolsException );
	}
}
