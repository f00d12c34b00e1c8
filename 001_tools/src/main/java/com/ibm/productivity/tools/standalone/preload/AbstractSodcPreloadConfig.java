package com.ibm.productivity.tools.standalone.preload;

import java.util.Map;
import java.util.logging.Logger;

/**
 * Holds the paths, start parameters and environment that platform subclasses use to switch
 * preloading on or off.
 */
public abstract class AbstractSodcPreloadConfig
{
	/**
	 * path of the user
	 */
	private String m_szUserPath = null;

	/**
	 * path of the exe application
	 */
	private String m_szExePath = null;

	/**
	 * path of the library
	 */
	private String m_szLibPath = null;

	/**
	 * start service parameter
	 */
	protected String m_szStartServiceParameter = null;

	/**
	 * environments
	 */
	protected Map m_envItems;

	/**
	 * construction method
	 * 
	 * @param szUserPath the path of user profile
	 * @param szExePath the path of exec file
	 * @param szLibPath the path of library
	 * @param szStartServiceParameter start service parameter
	 * @param envItems environment items
	 */
	protected AbstractSodcPreloadConfig(String szUserPath, String szExePath, String szLibPath,
			String szStartServiceParameter, Map envItems)
	{
		setUserPath(szUserPath);
		setExePath(szExePath);
		setLibPath(szLibPath);
		setStartServiceParameter(szStartServiceParameter);
		// The map is stored by reference, so later changes made by the caller are visible here.
		m_envItems = envItems;
	}

	public abstract boolean enablePreload();

	public abstract boolean disablePreload();

	/**
	 * The exe and library paths are set only at construction. The user path and start parameter
	 * can still be changed through public setters.
	 */
	private void setExePath(String m_szExePath)
	{
		this.m_szExePath = m_szExePath;
	}

	protected String getExePath()
	{
		return m_szExePath;
	}

	private void setLibPath(String m_szLibPath)
	{
		this.m_szLibPath = m_szLibPath;
	}

	protected String getLibPath()
	{
		return m_szLibPath;
	}

	public String getUserPath()
	{
		return m_szUserPath;
	}

	public void setUserPath(String userPath)
	{
		this.m_szUserPath = userPath;
	}

	public void setStartServiceParameter(String m_szStartServiceParameter)
	{
		this.m_szStartServiceParameter = m_szStartServiceParameter;
	}

	/**
	 * Logger
	 */
	protected final static Logger logger = Logger.getLogger("com.ibm.productivity.tools.standalone"); //$NON-NLS-1$
}
