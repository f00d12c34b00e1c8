/*
 * Swaps action sets when the embedded control reports a frame change, using the event's detail
 * field as one of the two types involved.
 */
package com.ibm.productivity.tools.core.viewer.internal;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.viewer.AbstractRichDocumentViewer;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchPart;

public class EditorFrameChangeListener implements Listener {
	private AbstractRichDocumentViewer viewer;
	private SuperODCControl control;
	
	public EditorFrameChangeListener(AbstractRichDocumentViewer viewer){
		this.viewer = viewer;
		this.control = viewer.getODCControl();
	}
	
	public void handleEvent(Event event) {
		if (control == null)
			return;
		IWorkbenchPart part = viewer.getView().getSite().getWorkbenchWindow().getActivePage().getActivePart();
		int documentType = viewer.getOfficeFrame().getDocumentType();
		int type = event.detail;
		
		int embeddedPartType = 	 
			control.getInplaceFrameMgr().getInplaceFrameType();
		// With no in-place frame (type 0), the set for event.detail is hidden and the document
		// type's set is shown. With an in-place frame, the document type's set is hidden and the
		// embedded part's set is shown. For example, embedded 0, detail 5 and document 1 hides set
		// 5 and shows set 1.
		int old_type = embeddedPartType == 0 ? type : documentType;
		int new_type = embeddedPartType == 0 ? documentType : embeddedPartType;
		
		viewer.getView().getSite().getWorkbenchWindow().getActivePage().hideActionSet(viewer.getActionSetName(old_type));
		viewer.hideActionSetAsian(old_type);
		// The new set is shown only while this viewer's view is the active part, but the old set
		// is hidden either way.
		if (viewer.getView().equals(part)) {
			viewer.getView().getSite().getWorkbenchWindow().getActivePage().showActionSet(viewer.getActionSetName(new_type));
			viewer.showActionSetAsian(new_type);
		}

		this.control.getMenuMgr().updateMenuItems();
		
	}
}
