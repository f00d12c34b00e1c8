/*
 * Keeps the viewer's action sets in step with workbench part activation. partActivated refreshes
 * the menu arm listener for any rich document part. When that part is this viewer's view, it also
 * shows the set for the current type. partDeactivated hides that set and deactivates the office
 * frame. The type is the in-place frame's type when nonzero, otherwise the document type. The
 * remaining callbacks change no state.
 */
package com.ibm.productivity.tools.core.viewer.internal;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.viewer.AbstractRichDocumentViewer;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewPart;

import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;

public class WorkbenchPartListener implements IPartListener2 {
	private AbstractRichDocumentViewer viewer;
	private SuperODCControl control;
	
	public WorkbenchPartListener(AbstractRichDocumentViewer viewer){
		this.viewer = viewer;
		this.control = viewer.getODCControl();
	}

	public void partActivated(IWorkbenchPartReference partRef) {
		if ((partRef.getPart(false) instanceof IRichDocumentViewPart)
				&& control != null) {
			// This runs for any rich document part, not just this viewer's, so the arm listener is
			// refreshed whenever such a part becomes active.
			this.control.getMenuMgr().updateMenuitemArmListener();
			if (viewer.getView().equals(partRef.getPart(false))) {
				// If the view has focus, we must set the newly activate action
				// set
				int documentType = viewer.getOfficeFrame().getDocumentType();
				
				int embeddedPartType = 	 
					control.getInplaceFrameMgr().getInplaceFrameType();
				int type = embeddedPartType == 0 ? documentType : embeddedPartType;
				
				IWorkbenchWindow window = viewer.getView().getSite().getWorkbenchWindow();
				// Showing is skipped without a window or active page, and no set appears until a
				// later activation.
				if (window != null && window.getActivePage() != null ) {
					window.getActivePage().showActionSet(viewer.getActionSetName(type));
					viewer.showActionSetAsian(type);
				}
			}
		}
	}

	public void partBroughtToTop(IWorkbenchPartReference partRef) {
	}

	public void partClosed(IWorkbenchPartReference partRef) {
	}

	public void partDeactivated(IWorkbenchPartReference partRef) {
		if (viewer.getView().equals(partRef.getPart(false))) {
			// If the view is deactivate - which could happen when the
			// ODE gets focus - we remove the active action set
			if (control == null)
				return;
			int documentType = viewer.getOfficeFrame().getDocumentType();
			int embeddedPartType = 	 
				control.getInplaceFrameMgr().getInplaceFrameType();
			int type = embeddedPartType == 0 ? documentType : embeddedPartType;
			IWorkbenchPart viewPart = viewer.getView();
			// The site and window are resolved step by step, so a view without a site or window
			// skips hiding instead of throwing. The office frame is still deactivated afterwards
			// in either case.
			IWorkbenchPartSite site = null;
			IWorkbenchWindow window = null;
			if (viewPart != null){
				site = viewPart.getSite();
				if (site != null){
					window = site.getWorkbenchWindow();
				}
			}
			if (window != null && window.getActivePage() != null ){
				viewer.getView().getSite().getWorkbenchWindow().getActivePage().hideActionSet(viewer.getActionSetName(type));
				viewer.hideActionSetAsian(type);
			}

			viewer.getOfficeFrame().deactivateFrame();
		}
	}

	public void partOpened(IWorkbenchPartReference partRef) {
	}

	public void partHidden(IWorkbenchPartReference partRef) {
		if (this.viewer.getView().equals(partRef.getPart(false))) {
			if (!(partRef.getPage().getActivePart() instanceof IRichDocumentViewPart)) {
				if (control == null)
					return;
			}
		}
	}

	public void partVisible(IWorkbenchPartReference partRef) {
		if (control == null)
			return;
		if (partRef.getPart(false) instanceof IRichDocumentViewPart	&& !control.isDisposed()) {
			if (control.isVisible()&& partRef.getPart(false) != this.viewer.getView()) {
			}

		}
	}
	public void partInputChanged(IWorkbenchPartReference partRef) {
	}
}
