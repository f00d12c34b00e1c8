package com.ibm.productivity.tools.ui.exception;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

/** 
 * Base class for all exceptions that supports nested exceptions as well as
 * full locale support.
 * 
 */
public class ProductivityToolsException extends Exception
{
	/**
	 * Named after this package; only the no-argument printStackTrace writes to it.
	 */
	private static Logger logger = Logger.getLogger(ProductivityToolsException.class.getPackage().getName());
	private static final long serialVersionUID     = 30L;
	/**
	 * Held apart from Throwable's own cause field; getCause below returns it instead.
	 */
	private Throwable         nestedException;

	/**
	 * Constructor: Create a new exception with the specified error message and
	 * the specified nested exception.
	 * @param errorMessage The specified message.
	 * @param productivityToolsException The nested exception.
	 */
	public ProductivityToolsException( String errorMessage, Throwable productivityToolsException )
	{
		super( errorMessage );
		this.nestedException = productivityToolsException;
	}

	/**
	 * Constructor: Create a new exception with the default error message.
	 */
	public ProductivityToolsException()
	{
		this( null, null );
	}

	/**
	 * Constructor: Create a new exception with the specified error message.
	 * @param errorMessage The specified message.
	 * @see Exception
	 */
	public ProductivityToolsException( String errorMessage )
	{
		this( errorMessage, null );
	}

	/**
	 * Constructor: Create a new exception with the specified nested exception.
	 * @param productivityToolsException The nested exception.
	 */
	public ProductivityToolsException( Throwable productivityToolsException )
	{
		this( null, productivityToolsException );
	}

	/**
	 * Returns the cause of this exception, which is the nested exception
	 * given in the constructor. Null is returned if the cause is
	 * non-existent or is this exception itself.
	 */
	public Throwable getCause()
	{
		// Returns null when an exception was passed as its own cause, so a cause chain cannot loop
		// back on itself.
		return this.nestedException != this ? this.nestedException : null;
	}

	/**
	 * Log the message of this exception, as well as the message
	 * of the exception embedded within us.
	 */
	public void printStackTrace()
	{
		// Logs messages at WARNING instead of printing a trace. getLocalizedMessage gives the
		// localized text, including any overridden getMessage of the localized subclasses.
		logger.log(Level.WARNING, getLocalizedMessage());
		if ( this.nestedException != null )
		{
			logger.log(Level.WARNING, new StringBuilder("Nested exception is: ").append(this.nestedException.getMessage()).toString()); //$NON-NLS-1$
		}
	}

	/**
	 * Print the stack trace, as well as any stack traces
	 * for any exceptions embedded within us.
	 * @param printStream The specified output stream.
	 */
	public void printStackTrace( PrintStream printStream )
	{
		super.printStackTrace( printStream );
		if ( this.nestedException != null ) 
		{
			// The nested trace follows this exception's own trace on the same stream.
			printStream.println("Nested exception is: "); //$NON-NLS-1$
			this.nestedException.printStackTrace( printStream );
		}
	}

	/**
	 * Print the stack trace, as well as any stack traces
	 * for any exceptions embedded within us.
	 * @param printWriter The specified output writer.
	 */
	public void printStackTrace( PrintWriter printWriter )
	{
		super.printStackTrace( printWriter );
		if( this.nestedException != null ) 
		{
			printWriter.println("Nested exception is: "); //$NON-NLS-1$
			this.nestedException.printStackTrace( printWriter );
		}
	}
}
