/*
 * Shows or hides the mail merge sidebar beside the active document. On run it finds the left and
 * right composites and the sash form through the active part's adapters. It builds the sidebar
 * into the left composite once, caches it there, and restores any data source stored in
 * preferences under the document's file path. Visibility then follows the checked state, and
 * selectionChanged sets that state from whether the sash form has a maximized control.
 */
package com.ibm.productivity.tools.mailmerge.actions;

import com.ibm.productivity.tools.core.internal.core.util.BarStatusManager;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.mailmerge.Activator;
import com.ibm.productivity.tools.mailmerge.providers.MailMergeController;
import com.ibm.productivity.tools.mailmerge.ui.MailMergeSidebar;
import com.ibm.productivity.tools.mailmerge.util.MailMergeUtil;
import com.ibm.productivity.tools.ui.views.RichDocumentView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public class MailMergeAction extends Action implements IMailAction {	
	
	private IWorkbenchWindow window = null;
	private MailMergeSidebar mailMergeSidebar;
	private SashForm sashForm;
	private Composite centerControl;
	
	
	public MailMergeAction(String text) {
		setText(text);
	}
	
	public MailMergeAction() {
	}

	
	/**
	 * The other constructors leave the window null, so init must be called before run or
	 * selectionChanged, which both dereference it.
	 */
	public MailMergeAction(IWorkbenchWindow window) {
		init(window);
	}

	public void init(IWorkbenchWindow win) {
		this.window = win;
	}
	
	public void run() {
		IWorkbenchPart part = window.getActivePage().getActivePart();
		Composite left = null;
		if(part != null) {
			Composite[] tempComps = null;
			Object object = part.getAdapter(Composite.class);
			
			// The part exposes its panes as a Composite array tagged with position data; the pane
			// tagged left hosts the sidebar, and the pane tagged right is maximized when the
			// sidebar is hidden.
			if(object instanceof Composite[]) {
				tempComps = (Composite[]) object;
				for(int i=0; i<tempComps.length; i++) {
					Composite comp = tempComps[i];
					if("left".equalsIgnoreCase( //$NON-NLS-1$
							(String) comp.getData("position"))) { //$NON-NLS-1$
						left = comp;
					}
					if("right".equalsIgnoreCase( //$NON-NLS-1$
							(String) comp.getData("position"))) { //$NON-NLS-1$
						centerControl = comp;
					}
				}
			}
			
			object = part.getAdapter(SashForm.class);
			
			if(object != null) {
				sashForm = (SashForm) object;
			}

			if(left != null) {
				// Caching the sidebar on the left composite makes later runs reuse it instead of
				// building a second one.
				Object controlObj = left.getData("MAILMERGESIDEBAR_DATA"); //$NON-NLS-1$
				if(controlObj instanceof MailMergeSidebar){
					mailMergeSidebar = (MailMergeSidebar) controlObj;
				} else {
					IRichDocumentViewer viewer = (IRichDocumentViewer) part.getAdapter(IRichDocumentViewer.class);
					if(viewer != null) {
						mailMergeSidebar = new MailMergeSidebar(left, viewer);
						RichDocumentView richDocumentView = (RichDocumentView)part.getAdapter(RichDocumentView.class);
						String filePath = richDocumentView.getFilePath();
						
						if (filePath != null && !filePath.equals("")) { //$NON-NLS-1$
							// Restore the data source settings stored for this document
							IPreferenceStore prefStore = Activator.getDefault().getPreferenceStore();
							// Preference keys are the document file path plus a suffix; settings
							// are restored only when both the URL and the table are non-empty, and
							// a missing command type reads as zero.
							String dataSourceFileURL = prefStore.getString(filePath + ".datasource"); //$NON-NLS-1$
							String dataSourceCommand = prefStore.getString(filePath + ".table"); //$NON-NLS-1$
							int dataSourceCommandType = prefStore.getInt(filePath + ".commandtype"); //$NON-NLS-1$
						
							if (dataSourceFileURL != null && dataSourceCommand != null &&
								!dataSourceFileURL.equals("") && !dataSourceCommand.equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
								MailMergeController controller = mailMergeSidebar.getController();
								controller.setDataSourceURL(dataSourceFileURL);
								controller.setCommand(dataSourceCommand);
								controller.setCommandType(new Integer(dataSourceCommandType));
								
								// -- Now create compressed selection object from compressed string in prefs
								String selectionStr = prefStore.getString(filePath + ".selection"); //$NON-NLS-1$
								controller.setSelections(MailMergeUtil.parseSelections(selectionStr));
							
								// Update the viewer
								mailMergeSidebar.initMailMergeSettings();
							}
						}
						
						left.setData("MailMerge", mailMergeSidebar); //$NON-NLS-1$
						left.setData("MAILMERGESIDEBAR_DATA", mailMergeSidebar); //$NON-NLS-1$
						// Lays out the parent again so the new sidebar is given space.
						left.getParent().layout(true,true);
					}
				}
			}
		}
		// Visibility follows the checked state, which selectionChanged derives from the sash form.
		setVisible(this.isChecked());
	}
	
	public void selectionChanged() {
		boolean enabled = true;
		String currentShell = BarStatusManager.getSuperODCControl().getBarStatusManager().getCurrentShell();
		// In the page view shell the action is enabled only when a sidebar exists and is in
		// preview mode; in any other shell it stays enabled.
		if("PageView".equalsIgnoreCase(currentShell)) { //$NON-NLS-1$
			MailMergeSidebar sidebar = MailMergeUtil.getCurrentMailMergeSidebar(window);
			if(sidebar == null) {
				enabled = false;
			} else {
				if(!sidebar.isMailMergePreview()) {
					enabled = false;
				}
			}
		}
		IWorkbenchPart part = window.getActivePage().getActivePart();
		if(part != null) {
			Object object = part.getAdapter(SashForm.class);
			
			if(object instanceof SashForm) {
				SashForm sf = (SashForm) object;
				Control c = sf.getMaximizedControl();
				// Checked means no control is maximized, so the sidebar pane is showing; checked
				// and enabled are applied only when the part adapts to a sash form.
				this.setChecked(c == null);
				setEnabled(enabled);
			}
		}
	}
	
	public void dispose() {
		
	}
	
	public void setVisible(boolean visible) {
		if(sashForm != null) {
			// Hiding maximizes the right pane, and showing clears the maximized control. Fields
			// stay null until run has found them, and a null field is skipped.
			sashForm.setMaximizedControl(visible?null:centerControl);
		}
		if(mailMergeSidebar != null) {
			mailMergeSidebar.setVisible(visible);
		}
	}

}
