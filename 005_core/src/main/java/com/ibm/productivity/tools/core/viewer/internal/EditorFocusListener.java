/*
 * Shows and hides workbench action sets as the viewer's embedded control gains and loses focus.
 * Both handlers compute one active type: the in-place frame's type when it is nonzero, otherwise
 * the office frame's document type. That type selects the action set name and the matching Asian
 * set. Each handler ends by refreshing the control's menu items unless it returns early.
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

public class EditorFocusListener implements FocusListener{
	private AbstractRichDocumentViewer viewer;
	private SuperODCControl control;
	
	public EditorFocusListener(AbstractRichDocumentViewer viewer){
		this.viewer = viewer;
		this.control = viewer.getODCControl();	
	}
	
	/**
	 * Returns early, touching no action set, if there is no control, site, window or active page.
	 */
	public void focusGained(FocusEvent e) {
		if (control == null)
			return;
		//If the view has focus, we set the newly activate action set
		int documentType = viewer.getOfficeFrame().getDocumentType();
		int embeddedPartType = 	 
			control.getInplaceFrameMgr().getInplaceFrameType();
		int type = embeddedPartType == 0 ? documentType : embeddedPartType;
		if (viewer.getView().getSite() == null)
			return;
		IWorkbenchWindow window = viewer.getView().getSite().getWorkbenchWindow();
		if (window == null)
			return;
		if (window.getActivePage() == null)
			return;
		
		// The viewer's filter type names the set shown before. When it differs from the current
		// type, that set is hidden first so it does not stay visible beside the new one. For
		// example, filter 1 and type 2 hides set 1 and then shows set 2.
		if (viewer.getFilterType()!= type){
			window.getActivePage().hideActionSet(viewer.getActionSetName(viewer.getFilterType()));
			viewer.hideActionSetAsian(viewer.getFilterType());
		}
		window.getActivePage().showActionSet(viewer.getActionSetName(type));
		viewer.showActionSetAsian(type);

		control.getMenuMgr().updateMenuItems();
	}
	public void focusLost(FocusEvent e) {
		if (control == null || control.isDisposed()) 
			return;
		int documentType = viewer.getOfficeFrame().getDocumentType();
		int embeddedPartType = 	 
			control.getInplaceFrameMgr().getInplaceFrameType();
		int type = embeddedPartType == 0 ? documentType : embeddedPartType;
		// If focus moves to the workbench shell or to no control, isHidden stays true and the set
		// is hidden. If focus moves to another embedded control, the set is kept only when that
		// control resolves to the same type.
		Control hasFocus = control.getDisplay().getFocusControl();
		Shell shell = null;
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null)
			shell =	PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		
		boolean isHidden = true;
		if (hasFocus == shell || hasFocus == null)
				isHidden = true;
		else if (hasFocus instanceof SuperODCControl) {
			int hasFocusDocumentType = ((SuperODCControl) hasFocus)
					.getOfficeFrame().getDocumentType();
			int hasFocusEmbeddedPartType = ((SuperODCControl) hasFocus)
					.getInplaceFrameMgr().getInplaceFrameType();
			int hasFocus_type = (hasFocusEmbeddedPartType == 0) ? hasFocusDocumentType
					: hasFocusEmbeddedPartType;
			if (hasFocus_type == type)
				isHidden = false;
		}
		if (isHidden){
			viewer.getView().getSite().getWorkbenchWindow().getActivePage()
							.hideActionSet(viewer.getActionSetName(type));
			viewer.hideActionSetAsian(type);
		}
		this.control.getMenuMgr().updateMenuItems();
	}
}
