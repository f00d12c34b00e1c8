/*
 * Toolbar action that toggles whether the selected recipient takes part in the merge, and switches
 * its label between exclude and include to match that recipient's checked state. The checked state
 * lives both on the data model and on a button held in the first cell of the recipient's table
 * row, so a run keeps the two in step. Status events from the shared manager update the label and
 * the enabled state when the selection moves.
 */
package com.ibm.productivity.tools.mailmerge.actions;

import com.ibm.productivity.tools.mailmerge.Messages;
import com.ibm.productivity.tools.mailmerge.providers.DataModel;
import com.ibm.rcp.swt.swidgets.table.STableCell;
import com.ibm.rcp.swt.swidgets.table.STableItem;

import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

public class ExcludeRecipAction extends AbstractToolbarAction {
	
	public static final String ID = "com.ibm.productivity.tools.mailmerge.excluderecip"; //$NON-NLS-1$

	/**
	 * The label follows the checked flag: a checked recipient shows exclude and an unchecked one
	 * shows include.
	 */
	private final int STATUS_EXCLUDE = 0;
	private final int STATUS_INCLUDE = 1;
	
	private DataModel selectedRecip = null;
	
	private int status = STATUS_EXCLUDE;
	public ExcludeRecipAction() {
		status = STATUS_EXCLUDE;
		setId(ID);
		setText(Messages.getString("str.mailmerge.toobar.excluderecip")); //$NON-NLS-1$
		setToolTipText(Messages.getString("str.mailmerge.toobar.excluderecip")); //$NON-NLS-1$
	}
	
	/**
	 * Updates the toolbar
	 */
	private void updateToolbar() {
		// Forces the cool bar to redraw so a changed label appears; this needs the concrete
		// workbench window type and does nothing for any other window.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if(window instanceof WorkbenchWindow) {
			WorkbenchWindow win = (WorkbenchWindow) window;
			if(win.getActionBars() != null) {
				ICoolBarManager coolbar = win.getActionBars().getCoolBarManager();
				if(coolbar != null) {
					coolbar.update(true);
				}				
			}
		}
	}

	public void run() {
		// Get the currently selected recip
		selectedRecip = getSelectedRecip();
		
		if(selectedRecip != null) {
			// Toggle the check selection
			selectedRecip.setChecked(!selectedRecip.isChecked());
			if(viewer != null) {
				// The button is set from the model, not toggled on its own, so both end up equal
				// even if they differed before; the label only changes when the cell holds a
				// button.
				STableItem tableItem = viewer.getItem(selectedRecip);
				STableCell tableCell = tableItem.getCell(0);
				if(tableCell.getData() instanceof Button) {
					Button button = (Button)tableCell.getData();
					
					// Update the check selection
					button.setSelection(selectedRecip.isChecked());
					
					if(selectedRecip.isChecked()) {
						status = STATUS_EXCLUDE;
						setText(Messages.getString("str.mailmerge.toobar.excluderecip")); //$NON-NLS-1$
					} else {
						status = STATUS_INCLUDE;
						setText(Messages.getString("str.mailmerge.toobar.includerecip")); //$NON-NLS-1$
					}
					updateToolbar();
				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.productivity.tools.mailmerge.actions.AbstractToolbarAction#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		boolean update = false;
		if(viewer != null) {
			// The action is disabled while the viewer reports no top data, which is checked on
			// every event that carries a viewer.
			if(viewer.getTopData() == null) {
				this.setEnabled(false);
			} else {
				this.setEnabled(true);
			}
			selectedRecip = getSelectedRecip();
			if((selectedRecip != null) && ((event.getProperty().equals("SELECTION_CHANGE_PROPERTY")) ||  //$NON-NLS-1$
					(event.getProperty().equals("STATUS_CHANGE_PROPERTY")))) { //$NON-NLS-1$
				
				if(selectedRecip.isChecked()) {
					// The status check means the label and toolbar change only on a real
					// transition: a checked recipient while include is showing flips to exclude,
					// but a repeat event with the same state does nothing.
					if(status == STATUS_INCLUDE) {
						update = true;
						status = STATUS_EXCLUDE;
						setText(Messages.getString("str.mailmerge.toobar.excluderecip")); //$NON-NLS-1$
					}
				} else {
					if(status == STATUS_EXCLUDE) {
						update = true;
						status = STATUS_INCLUDE;
						setText(Messages.getString("str.mailmerge.toobar.includerecip")); //$NON-NLS-1$
					}
				}
			}
			if(update) {
				updateToolbar();
			}
		}
	}

}
