package com.ibm.productivity.tools.core.viewer;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.model.IRichDocument;
import com.ibm.productivity.tools.core.model.IRichDocumentProvider;

import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Generic interface for a document viewer. This viewer presents the
 * {@link IRichDocument}.
 * 
 */
public interface IRichDocumentViewer {
	/**
	 * Get control in composite
	 * @return control in composite
	 */
	Control getControl();

	/**
	 * Set the document provider
	 * @param provider document provider
	 */
	void setDocumentProvider(IRichDocumentProvider provider);

	/**
	 * Add document into document viewer
	 * @param object - document(element in the tree)
	 * @return true if the input is supported by this document viewer
	 */
	boolean setInput(Object object);//add document to viewer(element in the tree)

	/**
	 * Generic method to set the name of the toolbars
	 * @param names toolbar names
	 */
	void setActionSetName(String[] names);

	/**
	 * Get the rich document
	 * @return rich document
	 */
	IRichDocument getDocument();

	/**
	 * Whether implicit to activate document for editting or not
	 * @param editable true if activate document for editting
	 */
	void setEditable(boolean editable);

	/**
	 * Identifies whether the document is editable.
	 * @return true if the document is editable
	 */
	boolean getEditable();

	/**
	 * Generic method to toggle the toolbar
	 * 
	 */
	void enableToolBars(int n);

	/**
	 * Dispose the resource used by this viewer
	 */
	void dispose();

	/**
	 * Get work bench part
	 * @return work bench part
	 */
	public IWorkbenchPart getView();

	/**
	 * Method to process a command
	 * 
	 * @return boolean success/failure of the command
	 */
	public boolean processActions(String s);

	/**
	 * AbstractRichDocumentViewer passes s, s1 and o unchanged to
	 * SuperODCControl.executeCommandWithParameter and returns its result.
	 */
	public boolean processActionsWithParameter(String s, String s1, Object o);

	/**
	 * Add ODC viewer observers
	 */
	void addViewerStatusListener();
	
	/**
	 * In AbstractRichDocumentViewer this is the same object that getControl returns.
	 */
	public SuperODCControl getODCControl();

	/**
	 * AbstractRichDocumentViewer registers the listener on its RemoteOfficeFrame, so this must be
	 * called before the viewer is disposed.
	 */
	void addDocumentModifiedListener(IRichDocumentModifiedListener listener);

	/**
	 * Identifies whether document displayed in this view is active
	 * @return true if document is active
	 */
	boolean isActive();
	/**
	 * Get type of document displayed
	 * @return type of the document
	 */
	int getFilterType();
	
	/**
	 * Get the status of the given menu
	 * @param menuName menu name
	 * @return menu status
	 */
	public boolean getMenuStatus(String menuName);



}
