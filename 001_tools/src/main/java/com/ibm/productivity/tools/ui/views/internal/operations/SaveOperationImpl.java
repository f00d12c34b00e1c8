/*
 * Immutable value object holding the silent-mode flag of a save request, as it was passed to the
 * constructor.
 */
package com.ibm.productivity.tools.ui.views.internal.operations;

import com.ibm.productivity.tools.ui.views.operations.SaveOperation;

public class SaveOperationImpl implements SaveOperation {

	private final boolean silentMode;

	public SaveOperationImpl(boolean silentMode) {
		this.silentMode = silentMode;
	}

	public boolean getSilentMode() {
		return silentMode;
	}
}
