package com.ibm.productivity.tools.standalone.api;

/**
 * Provides names by key.
 * 
 */
public interface INameProvider {

	/**
	 * Get name by specified key.
	 * 
	 * @param key
	 * @return the name for the key
	 */
	public String getName(String key);

}
