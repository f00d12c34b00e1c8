/*
 * Callback pair around a view running an operation; both calls receive the same operation object
 * and the view that executes it.
 */
package com.ibm.productivity.tools.ui.views.operations;

import com.ibm.productivity.tools.ui.views.RichDocumentView;

/**
 * Told before and after a view executes an operation.
 */
public interface OperationListener {

	public void beforeExecute(Operation operation, RichDocumentView view);

	public void afterExecute(Operation operation, RichDocumentView view);
}
