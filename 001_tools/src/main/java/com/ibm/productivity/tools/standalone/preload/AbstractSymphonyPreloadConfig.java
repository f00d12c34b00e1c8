package com.ibm.productivity.tools.standalone.preload;

/**
 * Symphony counterpart of AbstractSodcPreloadConfig. It keeps only a user profile and a start
 * command, both fixed at construction.
 */
public abstract class AbstractSymphonyPreloadConfig
{
	/**
	 * symphony user profile
	 */
	private String m_szUserPath = null;

	/**
	 * command to start symphony soffice
	 */
	private String m_szStartCommand = null;

	/**
	 * construction method
	 * 
	 * @param szUserPath the path of user profile
	 * @param szStartCommand the command to start symphony soffice
	 */
	protected AbstractSymphonyPreloadConfig(String szUserPath, String szStartCommand)
	{
		m_szUserPath = szUserPath;
		m_szStartCommand = szStartCommand;
	}

	/**
	 * enable preload
	 * 
	 * @return boolean
	 */
	public abstract boolean enablePreload();

	/**
	 * disable preload
	 * 
	 * @return boolean
	 */
	public abstract boolean disablePreload();

	/**
	 * getter for user profile
	 * 
	 * @return the user profile
	 */
	public String getUserPath()
	{
		return m_szUserPath;
	}

	/**
	 * get command to start symphony soffice
	 * 
	 * @return command to start symphony soffice
	 */
	public String getStartCommand()
	{
		return m_szStartCommand;
	}
}
