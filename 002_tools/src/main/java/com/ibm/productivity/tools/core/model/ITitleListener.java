/*
 * Declares one callback that receives a new title string.
 */
package com.ibm.productivity.tools.core.model;

public interface ITitleListener {
	
	public void titleChanged(String title);
	
}
