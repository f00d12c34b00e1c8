/*
 * Base for platform-specific preload setups. The constructor stores a user path, an executable
 * path, a library path, a start parameter and an environment table. Subclasses implement
 * enablePreload and disablePreload using these values.
 */
package com.ibm.productivity.tools.core.internal.core.postcfg;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;

import java.util.Hashtable;

public abstract class AbstractSodcPreloadConfig {
	private String m_szUserPath = null;
	private String m_szExePath = null;
	private String m_szLibPath = null;
	/**
	 * Protected, like m_envItems, so subclasses read it directly; there is no getter for it.
	 */
	protected String m_szStartServiceParameter = null;
	/**
	 * Environment names mapped to values, stored as the reference passed in; the Linux subclass
	 * enumerates it and so needs it non-null.
	 */
	protected Hashtable m_envItems;
	private static final ILogger logger = LoggerAdvisor.getLogger(AbstractSodcPreloadConfig.class);
	protected AbstractSodcPreloadConfig(String szUserPath, String szExePath, String szLibPath, String szParameter,
                                        Hashtable envItems) {
		// The user path and start parameter have public setters and can change after construction;
		// the exe and lib paths are fixed here.
		setUserPath(szUserPath);
		setExePath(szExePath);
		setLibPath(szLibPath);
		setStartServiceParameter(szParameter);
		m_envItems = envItems;
	}

	abstract public boolean enablePreload();

	abstract public boolean disablePreload();

	private void setExePath(String path) {
		m_szExePath = path;
	}

	protected String getExePath() {
		return m_szExePath;
	}

	private void setLibPath(String path) {
		m_szLibPath = path;
	}

	protected String getLibPath() {
		return m_szLibPath;
	}

	public String getUserPath() {
		return m_szUserPath;
	}

	public void setUserPath(String m_szUserPath) {
		this.m_szUserPath = m_szUserPath;
	}

    public void setStartServiceParameter(String serviceParameter) {
        this.m_szStartServiceParameter = serviceParameter;
    }

}
