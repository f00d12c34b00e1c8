/*
 * Getters for the settings used to locate and start the office service; getStartServiceParameter
 * gives the start arguments, and getSystemEnvironment answers one variable by key.
 */
package com.ibm.productivity.tools.core.service;

import java.util.Map;

/**
 * The configuration of the office service (its install path, environment, start parameters and
 * locale), registered as an OSGi service by the core plug-in.
 */
public interface ConfigurationService {

	public String getApplicationPath();

	public String getUserDir();

	public String getLocale();

	public String getSystemEnvironment(String key);

	/** The environment that the office service is started with. */
	public Map getEnviroments();

	public String[] getStartServiceParameter();
}
