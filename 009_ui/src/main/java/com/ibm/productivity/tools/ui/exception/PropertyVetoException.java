package com.ibm.productivity.tools.ui.exception;

/**
 * Signals that an attempt to set property has been rejected.
 */
public class PropertyVetoException
extends LocalizedProductivityToolsException
{
	private static final long	serialVersionUID	= -448795737174315034L;
	private static final String ERR_PROPERTY_VETO = "err.PropertyVeto"; //$NON-NLS-1$

	/**
	 * Construct a new exception with the specified message key.
	 */
	public PropertyVetoException()
	{
		super(PropertyVetoException.ERR_PROPERTY_VETO, null);
	}

	/**
	 * Construct a new exception with the specified message key and nested exception.
	 * @param productivityToolsException The nested exception.
	 */
	public PropertyVetoException( Throwable productivityToolsException )
	{
		super(PropertyVetoException.ERR_PROPERTY_VETO, productivityToolsException );
	}
}
