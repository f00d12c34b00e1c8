/*
 * Immutable value object holding the target file name of a save-as request, exactly as it was
 * passed to the constructor.
 */
package com.ibm.productivity.tools.ui.views.internal.operations;

import com.ibm.productivity.tools.ui.views.operations.SaveAsOperation;

public class SaveAsOperationImpl implements SaveAsOperation {

	private final String fileName;

	public SaveAsOperationImpl(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
