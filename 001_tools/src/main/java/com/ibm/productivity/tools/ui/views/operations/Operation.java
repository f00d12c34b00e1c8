package com.ibm.productivity.tools.ui.views.operations;

/**
 * An operation that a RichDocumentView executes. Operations are made by the
 * {@link OperationFactory}.
 */
public interface Operation {
}
