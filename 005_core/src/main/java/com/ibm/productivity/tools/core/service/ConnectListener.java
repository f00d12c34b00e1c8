/*
 * Callbacks around one connection: preConnected comes first, then postConnected with the office's
 * service factory, ready for creating office services.
 */
package com.ibm.productivity.tools.core.service;

import com.sun.star.lang.XMultiServiceFactory;

/**
 * Told by the ConnectionService before it connects to the office service, and after it has
 * connected, with the service factory of the office.
 */
public interface ConnectListener {

	public void preConnected();

	public void postConnected(XMultiServiceFactory factory);
}
