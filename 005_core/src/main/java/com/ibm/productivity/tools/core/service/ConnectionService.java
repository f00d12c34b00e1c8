/*
 * Manages the link to the office service: connecting and disconnecting, its state, the service
 * factory and the raw connection. It takes two kinds of listener, ConnectListener around
 * connecting and XEventListener when the connection ends. getServiceFactory connects on demand, so
 * callers need not call connect first but must handle a null factory.
 */
package com.ibm.productivity.tools.core.service;

import com.sun.star.connection.XConnection;
import com.sun.star.lang.XEventListener;
import com.sun.star.lang.XMultiServiceFactory;

/**
 * The connection to the office service, registered as an OSGi service by the core plug-in.
 */
public interface ConnectionService {

	/** Connects, starting the office service first when none answers. */
	public void connect();

	/** Stops the office service; the next call that needs it connects again. */
	public void disconnect();

	public boolean isConnected();

	/** The service factory of the office, connecting first when needed; null if that fails. */
	public XMultiServiceFactory getServiceFactory();

	public XConnection getConnection();

	/** Starts the office service without connecting to it. */
	public void startupService();

	public void addConnectListener(ConnectListener listener);

	public void removeConnetListener(ConnectListener listener);

	/** Told when the connection to the office ends. */
	public void addTerminatedListener(XEventListener listener);

	public void removeTerminatedListener(XEventListener listener);
}
