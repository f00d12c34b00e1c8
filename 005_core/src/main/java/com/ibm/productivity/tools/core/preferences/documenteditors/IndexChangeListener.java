package com.ibm.productivity.tools.core.preferences.documenteditors;

/**
 * Interface to handle Index value change.
 */
public interface IndexChangeListener
{
	/**
	 * Change an index in the model
	 *
	 * @param uniqueId the id for the index
	 * @param delta the change
	 */
	public void changeIndex(String uniqueId, int delta);
}
