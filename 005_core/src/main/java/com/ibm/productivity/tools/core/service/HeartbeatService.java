/*
 * Registers heartbeat listeners and offers two ways to end: stopHeartbeat halts the heartbeat, and
 * euthanatize ends the office service.
 */
package com.ibm.productivity.tools.core.service;

/**
 * The heartbeat that keeps the office service alive, registered as an OSGi service by the core
 * plug-in.
 */
public interface HeartbeatService {

	public void addHeartbeatEvent(HeartbeatListener listener);

	public void stopHeartbeat();

	/** Ends the office service. */
	public void euthanatize();
}
