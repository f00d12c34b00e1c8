/*
 * Single public entry point for building operations, so callers depend only on the interfaces and
 * never on the internal implementation classes. Each static method wraps its arguments in a fresh
 * implementation object and returns it under its interface type. No instances are cached or
 * shared. No argument is checked, so a null type or file name is stored as given and surfaces only
 * when the operation is used.
 */
package com.ibm.productivity.tools.ui.views.operations;

import com.ibm.productivity.tools.ui.views.RichDocumentType;
import com.ibm.productivity.tools.ui.views.internal.operations.CloseOperationImpl;
import com.ibm.productivity.tools.ui.views.internal.operations.LoadOperationImpl;
import com.ibm.productivity.tools.ui.views.internal.operations.NewOperationImpl;
import com.ibm.productivity.tools.ui.views.internal.operations.SaveAsOperationImpl;
import com.ibm.productivity.tools.ui.views.internal.operations.SaveOperationImpl;

/**
 * Makes the operations that a RichDocumentView executes.
 */
public class OperationFactory {

	public static NewOperation createNewOperation(RichDocumentType type) {
		return new NewOperationImpl(type);
	}

	/**
	 * The returned object's model is null until something holding LoadOperationImpl sets it.
	 */
	public static LoadOperation createLoadOperation(String fileName, boolean asTemplate) {
		return new LoadOperationImpl(fileName, asTemplate);
	}

	public static SaveOperation createSaveOperation(boolean silentMode) {
		return new SaveOperationImpl(silentMode);
	}

	public static SaveAsOperation createSaveAsOperation(String fileName) {
		return new SaveAsOperationImpl(fileName);
	}

	public static CloseOperation createCloseOperation(boolean prompt) {
		return new CloseOperationImpl(prompt);
	}
}
