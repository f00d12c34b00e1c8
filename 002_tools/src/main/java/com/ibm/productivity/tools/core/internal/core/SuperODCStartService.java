/*
 * Creating an instance calls SODCServiceConnection.startEditorServiceAsync and keeps no state.
 */
package com.ibm.productivity.tools.core.internal.core;

public class SuperODCStartService {

	public SuperODCStartService() {
		SODCServiceConnection.startEditorServiceAsync();
	}

}
