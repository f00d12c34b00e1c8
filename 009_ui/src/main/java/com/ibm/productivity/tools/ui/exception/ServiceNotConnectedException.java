package com.ibm.productivity.tools.ui.exception;

/**
 * Signals that a invalid attempt has been made to execute the Service.
 */
public class ServiceNotConnectedException
extends LocalizedProductivityToolsException
{
	private static final long	serialVersionUID	= -4837916832908319151L;
	private static final String ERR_SERVICE_NOT_CONNECTED = "err.serviceNotConnected"; //$NON-NLS-1$

	/**
	 * Construct a new exception with the specified message key.
	 */
	public ServiceNotConnectedException()
	{
		super(ServiceNotConnectedException.ERR_SERVICE_NOT_CONNECTED, null);
	}

	/**
	 * Construct a new exception with the specified message key and nested exception.
	 * @param productivityToolsException The nested exception.
	 */
	public ServiceNotConnectedException( Throwable productivityToolsException )
	{
		super(ServiceNotConnectedException.ERR_SERVICE_NOT_CONNECTED, productivityToolsException );
	}
}
