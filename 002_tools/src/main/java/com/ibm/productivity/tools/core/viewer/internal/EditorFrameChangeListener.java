/*
 * Swaps action sets when the in-place frame inside an office control opens or closes. The event's
 * detail field carries the previous in-place type, and the current type comes from the control's
 * in-place frame manager. The set to hide is hidden unless another view is active whose control
 * would show the same type. The set to show is shown only when this viewer's view is the active
 * part. Afterwards menus, status and toolbar listeners are notified.
 */
package com.ibm.productivity.tools.core.viewer.internal;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.viewer.AbstractRichDocumentViewer;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewPart;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchPart;

/*
 * Internal class
 */

public class EditorFrameChangeListener implements Listener {
	
	private AbstractRichDocumentViewer viewer;
	private SuperODCControl control; 

	public EditorFrameChangeListener(AbstractRichDocumentViewer viewer) {
		
		this.viewer = viewer; 
		this.control = viewer.getODCControl(); 
	}
	 public void handleEvent(Event event) {
		 
      	if( this.control == null ) return; 
      	
		IWorkbenchPart part = viewer.getView().getSite().getWorkbenchWindow().getActivePage().getActivePart(); 
		int mainType = this.viewer.getOfficeFrame().getDocumentType(); /*associated with frame. */
		int previousInplaceType = event.detail;
		int inplaceType = this.control.getInplaceFrameMgr().getInplaceFrameType();
		// When the in-place frame has closed (current type 0), the previous in-place type is
		// hidden and the main type shown; otherwise the main type is hidden and the in-place type
		// shown, e.g. detail 5, in-place 0, main 2 hides 5 and shows 2.
		int typeToHide = inplaceType == 0 ? previousInplaceType : mainType;  //previous one
		int typeToShow = inplaceType == 0 ? mainType : inplaceType; //current one is focused.
		boolean bHide = true; 
		IRichDocumentViewer activeViewer = (IRichDocumentViewer)part.getAdapter(IRichDocumentViewer.class);
		Control newControl = null; 
		if ( activeViewer != null)
		    newControl = activeViewer.getControl();
		
	if ( newControl !=null && newControl instanceof SuperODCControl ) {
			
			int newMainType = ((SuperODCControl)newControl).getRichDocument().getDocumentType();
			int newInplaceType = ((SuperODCControl)newControl).getInplaceFrameMgr().getInplaceFrameType();
			// The other control's main or in-place type is picked by this control's in-place type.
			int newTypeToShow = inplaceType == 0 ? newMainType : newInplaceType;
			// Hiding is skipped only when the active part is a different view whose control shows
			// the type being hidden.
			if( ! viewer.getView().equals(part) && newTypeToShow == typeToHide ) 
				bHide=false; 
		}
		
		if ( bHide ) {
			viewer.getView().getSite().getWorkbenchWindow().getActivePage().hideActionSet(this.viewer.getActionSetName(typeToHide));
			viewer.hideActionSetAsian(typeToHide);
		}
		
		// show the action set for the current document type
		if ( viewer.getView().equals(part.getAdapter(IRichDocumentViewPart.class)) ) {
			viewer.getView().getSite().getWorkbenchWindow().getActivePage().showActionSet(this.viewer.getActionSetName(typeToShow));
			viewer.showActionSetAsian(typeToShow);
		}
		
		this.control.getMenuMgr().updateMenuItems(); 
		this.control.getBarStatusManager().statusChangeNotify(64, null);
		this.control.getBarStatusManager().toolbarmenuChangeNotify();
		
	 }
}
