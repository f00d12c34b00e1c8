package com.ibm.productivity.tools.core.viewer;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.model.IRichDocument;
import com.ibm.productivity.tools.core.model.IRichDocumentProvider;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The base Interface of all document viewers
 * 
 */

public interface IRichDocumentViewer {
	/**
	 * Return the SWT control created of this viewer
	 * 
	 */
	public Control getControl();

	/**
	 * Set a document provider to the Viewer
	 * 
	 * @param dp
	 */
	public void setDocumentProvider(IRichDocumentProvider dp);

	/**
	 * Use the document from the input to show on the viewer
	 * 
	 * @param input
	 * @return return true if create a remoteFrame successfully
	 */
	public boolean setInput(Object input);

	/**
	 * Set an array to set all the action set name of this viewer
	 * 
	 * @param actionSetName
	 */
	public void setActionSetName(String[] actionSetName);


	/**
	 * Return the document in this viewer
	 */
	public IRichDocument getDocument();

	/**
	 * Set the editable status of document viewer
	 * 
	 * @param editable
	 */
	public void setEditable(boolean editable);

	/**
	 * return the editable status of the document viewer
	 */
	public boolean getEditable();

	/**
	 * Show the toolbar with the given id.
	 * 
	 * @param mode
	 */
	public void enableToolBars(int mode);

	/**
	 * Releases listeners and the control; the viewer must not be used afterwards.
	 */
	public void dispose();

	/** Return the workbench part that hosts this viewer */
	public IWorkbenchPart getView();

	public SuperODCControl getODCControl();

	/**
	 * Runs an office command by id and returns whether it succeeded.
	 */
	public boolean processActions(String id);

	public boolean processActionsWithParameter(String id, String name, Object value);

	public void addViewerStatusListener();

	public void addDocumentModifiedListener(IRichDocumentModifiedListener listener);

	/**
	 * Attaches or detaches selection tracking and remembers the flag for getEnableSelection.
	 */
	public void setEnableSelection(boolean enableSelection);

	public boolean getEnableSelection();

	/**
	 * True when the hosted office window has focus.
	 */
	public boolean isActive();

	public int getFilterType();

	public boolean getMenuStatus(String menuId);
	
	public void addSelectionChangedListener(ISelectionChangedListener listener);
	
	public void removeSelectionChangedListener(ISelectionChangedListener listener);
	
	/**
	 * Returns the joined text of the current selection, or "" when there is none.
	 */
	public String getSelectedText(String format);
}
