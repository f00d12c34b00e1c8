package com.ibm.productivity.tools.core.internal.core.util;

/**
 * Generic listener for status changes.
 * 
 *
 */
public interface StatusChangeListener 
{
	/**
	 * The status has changed.  
	 * 
	 * @param statusType A constant representing the type of status that changed
	 * @param changeInfo Any additional information describing the change
	 */
	public void statusChanged(int statusType, Object changeInfo);
}
