/*
 * Immutable value object holding one flag, fixed at construction, that tells whether closing
 * should first offer to save a modified document.
 */
package com.ibm.productivity.tools.ui.views.internal.operations;

import com.ibm.productivity.tools.ui.views.operations.CloseOperation;

public class CloseOperationImpl implements CloseOperation {

	private final boolean prompt;

	public CloseOperationImpl(boolean prompt) {
		this.prompt = prompt;
	}

	public boolean isPrompt() {
		return prompt;
	}
}
