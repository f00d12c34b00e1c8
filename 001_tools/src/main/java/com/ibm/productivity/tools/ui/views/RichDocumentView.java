/*
 * Declares what other plug-ins may do with an open rich document view: run operations and listen
 * to them, reach the office model, read the document type and file path, and get or set a
 * configuration map.
 */
package com.ibm.productivity.tools.ui.views;

import com.ibm.productivity.tools.ui.views.operations.Operation;
import com.ibm.productivity.tools.ui.views.operations.OperationListener;

import java.util.Map;

/**
 * A view that shows a rich document, as other plug-ins see it.
 */
public interface RichDocumentView {

	/**
	 * Runs an operation made by the OperationFactory on the view.
	 * 
	 * @throws UnsupportedOperationException when the view or the file format does not allow it
	 */
	public void executeOperation(Operation operation) throws UnsupportedOperationException;

	public void addOperationListener(OperationListener listener);

	public void removeOperationListener(OperationListener listener);

	/**
	 * @return the office model of the document (an XModel)
	 */
	public Object getUNOModel();

	/**
	 * @return the type of the document shown, or null when there is none
	 */
	public RichDocumentType getDocumentType();

	/**
	 * @return the path of the document's file, or null for a new document
	 */
	public String getFilePath();

	public Map getConfigMap();

	public void setConfigMap(Map configMap);
}
