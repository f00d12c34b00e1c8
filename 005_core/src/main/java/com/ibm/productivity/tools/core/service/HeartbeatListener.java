/*
 * One callback, unexpectedDisposed, for reacting when the office service disappears without being
 * stopped on purpose.
 */
package com.ibm.productivity.tools.core.service;

/**
 * Told by the HeartbeatService when the office service has gone away unexpectedly.
 */
public interface HeartbeatListener {

	public void unexpectedDisposed();
}
