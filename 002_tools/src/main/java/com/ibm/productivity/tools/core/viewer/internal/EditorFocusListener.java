/*
 * Keeps the workbench action sets in step with keyboard focus on an embedded office control. On
 * focus gain it works out the document type to show, hides the set of the type remembered from the
 * last gain, shows the new set and records its type in a static field that every instance shares.
 * On focus loss it hides the current type's set unless focus moved to another office control with
 * the same type. Both paths end by refreshing the control's menu items.
 */
package com.ibm.productivity.tools.core.viewer.internal;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.viewer.AbstractRichDocumentViewer;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/*
 * Internal class
 */

public class EditorFocusListener implements FocusListener {
	
	private AbstractRichDocumentViewer viewer;
	private SuperODCControl control; 
	// document type whose action set was shown last; 0 means none
	private static int HIDE_TYPE=0; 
	
	public EditorFocusListener(AbstractRichDocumentViewer viewer) {		
		this.viewer = viewer; 
		this.control = viewer.getODCControl(); 		
	}

	public void focusGained(FocusEvent event) {
		
		if( this.control == null ) return; 
		
		int mainType = this.viewer.getOfficeFrame().getDocumentType();
		int inplaceType = this.control.getInplaceFrameMgr().getInplaceFrameType();
		// An in-place frame type of 0 means no embedded frame is active, so the main document's
		// type is used; for example in-place 0 and main 3 give 3, while in-place 5 gives 5.
		int typeToShow = inplaceType == 0 ? mainType : inplaceType;
		// The viewer lets go of its view when it is disposed, and the office may give focus back
		// while its frame closes.
		if(viewer.getView() == null || viewer.getView().getSite() == null) return;
		IWorkbenchWindow win = this.viewer.getView().getSite().getWorkbenchWindow();
		if(win == null ) return;
		if (win.getActivePage() == null) return;
		// Nothing is hidden when the remembered type is 0, meaning no set has been shown yet, or
		// when it equals the type about to be shown, so that set is not hidden and then shown
		// again.
		if( HIDE_TYPE != typeToShow && HIDE_TYPE != 0) {
			win.getActivePage().hideActionSet(this.viewer.getActionSetName(HIDE_TYPE));
			this.viewer.hideActionSetAsian(HIDE_TYPE);
		}
		
		// show the action set for the current document type
		win.getActivePage().showActionSet(this.viewer.getActionSetName(typeToShow));
		this.viewer.showActionSetAsian(typeToShow);
		
		// The field is static, so a later focus gain in any viewer hides this type's set before it
		// shows its own.
		HIDE_TYPE = typeToShow; 
		this.control.getBarStatusManager().toolbarmenuChangeNotify(); 
		this.control.getMenuMgr().updateMenuItems(); 

	}

	public void focusLost(FocusEvent event) {
		
		if( this.control == null || this.control.isDisposed()) return; 
		
		int mainType = this.viewer.getOfficeFrame().getDocumentType();
		int inplaceType = this.control.getInplaceFrameMgr().getInplaceFrameType();
		int typeToHide = inplaceType == 0 ? mainType : inplaceType;
		// The focused control is compared with the active workbench window's shell below, and
		// focus on that shell never keeps the set.
		Control focusControl  = this.control.getDisplay().getFocusControl();
		Shell topShell = null;
		
		if ( PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null)	
			topShell= PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

		boolean bHide = true; 
		// When focus went to another office control whose type, worked out the same way, matches
		// the one leaving, its set stays visible because that control would show the same set.
		if ( focusControl != topShell && focusControl !=null && focusControl instanceof SuperODCControl ) {
			
			int mainType1 = ((SuperODCControl)focusControl).getOfficeFrame().getDocumentType();
			int inplaceType1 = ((SuperODCControl)focusControl).getInplaceFrameMgr().getInplaceFrameType();
			int typeToHide1 = inplaceType1 == 0 ? mainType1 : inplaceType1;
			if( typeToHide1 == typeToHide ) bHide=false; 
		}
		
		if (bHide) {
		    // The view may already be gone, so the page-level set is hidden only when a view
		    // exists, but the Asian set is hidden either way.
		    if(!(viewer.getView() == null)) {
			if (viewer.getView().getSite().getWorkbenchWindow().getActivePage() != null)
			    viewer.getView().getSite().getWorkbenchWindow().getActivePage().hideActionSet(viewer.getActionSetName(typeToHide));
		    }
		    viewer.hideActionSetAsian(typeToHide);
		}
		this.control.getMenuMgr().updateMenuItems(); 
	}
}
