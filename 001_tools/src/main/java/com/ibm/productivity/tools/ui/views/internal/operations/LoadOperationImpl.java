/*
 * Holds a load request. The file name and the template flag are fixed at construction. A model
 * slot is also kept; it stays null until setUNOModel is called, and callers read it through
 * getUNOModel.
 */
package com.ibm.productivity.tools.ui.views.internal.operations;

import com.ibm.productivity.tools.ui.views.operations.LoadOperation;

public class LoadOperationImpl implements LoadOperation {

	private final String fileName;

	private final boolean asTemplate;

	/**
	 * Mutable and unsynchronized, unlike the final request fields; null until set.
	 */
	private Object unoModel;

	public LoadOperationImpl(String fileName, boolean asTemplate) {
		this.fileName = fileName;
		this.asTemplate = asTemplate;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean getAsTemplate() {
		return asTemplate;
	}

	public Object getUNOModel() {
		return unoModel;
	}

	/**
	 * Not declared by LoadOperation, so only code that holds this implementation type can fill in
	 * the model.
	 */
	public void setUNOModel(Object unoModel) {
		this.unoModel = unoModel;
	}
}
