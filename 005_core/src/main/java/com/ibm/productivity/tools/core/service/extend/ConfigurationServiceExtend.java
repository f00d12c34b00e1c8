/*
 * Adds three flags to the configuration service: whether the office service is killed, whether it
 * is kept running, and whether the locale has changed.
 */
package com.ibm.productivity.tools.core.service.extend;

import com.ibm.productivity.tools.core.service.ConfigurationService;

/**
 * The configuration service with the settings that decide whether the office service is stopped
 * or kept.
 */
public interface ConfigurationServiceExtend extends ConfigurationService {

	public boolean isKillSvcEnabled();

	public boolean isKeepSvcEnabled();

	public boolean isLocaleChanged();
}
