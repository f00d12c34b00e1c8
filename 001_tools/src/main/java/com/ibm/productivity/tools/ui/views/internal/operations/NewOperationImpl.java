/*
 * Holds a request for a new document of one type, fixed at construction. It also keeps a model
 * slot that stays null until setUNOModel fills it.
 */
package com.ibm.productivity.tools.ui.views.internal.operations;

import com.ibm.productivity.tools.ui.views.RichDocumentType;
import com.ibm.productivity.tools.ui.views.operations.NewOperation;

public class NewOperationImpl implements NewOperation {

	private final RichDocumentType type;

	private Object unoModel;

	public NewOperationImpl(RichDocumentType type) {
		this.type = type;
	}

	public RichDocumentType getType() {
		return type;
	}

	public Object getUNOModel() {
		return unoModel;
	}

	/**
	 * Only callers that hold the implementation type can set this, because NewOperation declares
	 * only the getter.
	 */
	public void setUNOModel(Object unoModel) {
		this.unoModel = unoModel;
	}
}
