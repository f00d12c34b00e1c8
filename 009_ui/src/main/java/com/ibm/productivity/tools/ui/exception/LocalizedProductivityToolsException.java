package com.ibm.productivity.tools.ui.exception;

import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Base class for all encapsulator exceptions that supports
 * return of locale-specific, localized exception message strings. 
 * 
 * This enables support for multiple language (NLS) without the
 * requirement for the resource bundle to be located in a plugin
 * that will always be on the classpath.
 * 
 */
public class LocalizedProductivityToolsException extends ProductivityToolsException
{
	private static final long	serialVersionUID	= 3943550580074098986L;
	private String	messageKey	= "err.UnspecifiedError"; //$NON-NLS-1$
	private String	localizedMessage;
	private Locale	messageLocale;

	/**
	 * Constructor: Create a new exception, with a specified localization key
	 * to be resolved, and construct the error string accordingly.
	 * @param messageKey The localization key for the message for this exception.
	 * @param productivityToolsException The nested exception.
	 */
	public LocalizedProductivityToolsException( String messageKey, Throwable productivityToolsException )
	{
		// A null message goes to the base class so the text comes only from getMessage. A null key
		// from the shorter constructors produces the invalid-key placeholder.
		super( null, productivityToolsException );
		this.localizedMessage = null;
		this.messageLocale    = null;
		this.messageKey       = messageKey;
	}
	
	/**
	 * Constructor: Create a new exception with the default error localization 
	 * message.
	 */
	public LocalizedProductivityToolsException()
	{
		this( null, null );
	}

	/**
	 * Constructor: Create a new exception, with a specified localization key
	 * to be resolved, and construct the error string accordingly.
	 * @param messageKey The localization key for the message for this exception.
	 */
	public LocalizedProductivityToolsException( String messageKey )
	{
		this( messageKey, null );
	}
	
	/**
	 * Constructor: Create a new exception with the specified nested exception.
	 * @param productivityToolsException The nested exception.
	 */
	public LocalizedProductivityToolsException( Throwable productivityToolsException )
	{
		this( null, productivityToolsException );
	}
	
	/**
	 * Get the error message for this encapsulator exception.
	 * @return The error message string.
	 */
	public String getMessage()
	{
		// The cached text is reused only while the default locale matches the one it was resolved
		// under. A failed lookup does not record the locale, so it is retried on every call.
		if( ( this.localizedMessage == null ) ||
		    ( !Locale.getDefault().equals( this.messageLocale ) )
		  )
		{
			if ( this.messageKey == null )
			{
				localizedMessage = "*** Error message unavailable (invalid message key) ***"; //$NON-NLS-1$
			}
			else
			{
				ResourceBundle resourceBundle;
				resourceBundle = this.getResourceBundle( this );
				if ( resourceBundle == null )
				{
					this.localizedMessage = "*** Error message unavailable (unable to access bundle file) ***"; //$NON-NLS-1$
				}
				else
				{
					try
					{
						// getObject throws for an absent key, and the cast throws for a non-string
						// value; both end in the placeholder below.
						this.localizedMessage = ( String ) ( resourceBundle.getObject( this.messageKey ) );
						this.messageLocale = Locale.getDefault();
					}
					catch( Exception e )
					{
						this.localizedMessage = "*** Error message unavailable (invalid message key) ***"; //$NON-NLS-1$
					}
				}
			}
		}
		return this.localizedMessage;
	}
	
	/**
	 * Attempt to get the resource bundle for the specified object's
	 * package, based upon the convention of the bundle name being the
	 * package name followed by a dot and the last segment of the
	 * package name. Return null, if the resource bundle cannot be found.
	 * @param object The specified object.
	 * @return The resource bundle, or null if not found.
	 */
	private ResourceBundle getResourceBundle( Object object )
	{
		ResourceBundle bundle = null;
		try 
		{
			// Get the bundle, using conventional path
			String packageName = object.getClass().getPackage().getName();
			// For package com.ibm.productivity.tools.ui.exception the bundle name is
			// com.ibm.productivity.tools.ui.exception.exception. With no dot in the name,
			// lastIndexOf gives -1 and the whole name repeats.
			String bundleName = new StringBuilder(packageName).append(".").append(packageName.substring(packageName.lastIndexOf(".") + 1)).toString(); //$NON-NLS-1$ //$NON-NLS-2$
			// Uses the default locale; a missing bundle or a null package throws here and is
			// caught, so the caller gets null.
			bundle = PropertyResourceBundle.getBundle( bundleName );
		}
		catch ( Exception e )
		{
			// Just eat the exception
		}
		return bundle;
	}
}
