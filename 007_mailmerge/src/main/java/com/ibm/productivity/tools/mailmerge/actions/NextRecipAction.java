/*
 * Toolbar action that moves the recipient table's selection to the next checked recipient, in the
 * order of the controller's row data. run selects and scrolls to that row, then fires a
 * selection-change event through ToolbarStatusManager. propertyChange keeps the action enabled
 * only while a later checked recipient exists.
 */
package com.ibm.productivity.tools.mailmerge.actions;

import com.ibm.productivity.tools.mailmerge.Activator;
import com.ibm.productivity.tools.mailmerge.Messages;
import com.ibm.productivity.tools.mailmerge.providers.DataModel;
import com.ibm.productivity.tools.mailmerge.providers.MailMergeController;
import com.ibm.productivity.tools.mailmerge.ui.MailMergePreviewSidebar;
import com.ibm.productivity.tools.mailmerge.ui.MailMergeSidebar;
import com.ibm.productivity.tools.mailmerge.util.MailMergeUtil;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableItem;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.StructuredSelection;

public class NextRecipAction extends AbstractToolbarAction
{
	public static final String ID = "com.ibm.productivity.tools.mailmerge.nextrecip"; //$NON-NLS-1$
	
	/**
	 * Refreshed from the inherited selection on every run and on every relevant property change.
	 */
	private DataModel selectedRecip = null;
	
	public NextRecipAction()
	{
		setId(ID);
		setToolTipText(Messages.getString("str.mailmerge.toobar.tooltip.nextrecip")); //$NON-NLS-1$
	}

	public ImageDescriptor getDisabledImageDescriptor()
	{
		return Activator.getDefault().getImageDescriptor("next_recip_disabled.png"); //$NON-NLS-1$
	}

	public ImageDescriptor getImageDescriptor()
	{
		return Activator.getDefault().getImageDescriptor("next_recip_enabled.png"); //$NON-NLS-1$
	}
	
	/**
	 * Does nothing when there is no viewer, no selection or no later checked recipient.
	 */
	public void run()
	{
		if (viewer != null)
		{
			STable table = viewer.getTable();
			selectedRecip = getSelectedRecip();
			if (selectedRecip != null)
			{
				DataModel nextRecip = getNextCheckedRecipient(selectedRecip);
				if (nextRecip != null)
				{
					STableItem item = viewer.getItem(nextRecip);
					// If the viewer has no table item for the target, the table is stepped down
					// one row and the lookup is tried again.
					if (item == null)
					{
						table.arrowDown();
						item = viewer.getItem(nextRecip);
					}

					viewer.setSelection(new StructuredSelection(nextRecip), false);
					table.setFocusItem(item);
					table.showSelection();
					
					// The event carries the old and new recipient; listeners such as this action
					// and PreviousRecipAction recompute their enabled state from it.
					PropertyChangeEvent event = new PropertyChangeEvent(viewer, "SELECTION_CHANGE_PROPERTY", selectedRecip, nextRecip); //$NON-NLS-1$
					ToolbarStatusManager.getDefault().firePropertyChange(event);
				}
			}
		}
	}
	
	/**
	 * Finds the current recipient with indexOf, which uses equals, then scans forward for the
	 * first non-null checked row. For rows [A checked, B, C checked], A gives C and C gives null.
	 * Also returns null when there is no sidebar, no row list, or the current recipient is not in
	 * the list.
	 */
	private DataModel getNextCheckedRecipient(DataModel currentRecip)
	{
		DataModel nextCheckedRecip = null;
		MailMergeSidebar sidebar = MailMergeUtil.getCurrentMailMergeSidebar(null);
		if (sidebar != null)
		{
			MailMergePreviewSidebar mailMergePreviewSidebar = sidebar.getMergePreviewSidebar();
			MailMergeController controller = mailMergePreviewSidebar.getMailMergeController();
			List elements = controller.getRowData();
			if (elements != null)
			{
				int index = elements.indexOf(currentRecip);
				if (index != -1)
				{
					for(int i = index + 1; i < elements.size(); i++)
					{
						DataModel recip = (DataModel)elements.get(i);
						if (recip != null && recip.isChecked())
						{
							nextCheckedRecip = recip;
							break;
						}
					}
				}
			}
		}
		
		return nextCheckedRecip;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		super.propertyChange(event);
		
		// Only selection and status changes can change whether a next recipient exists.
		if (event.getProperty().equals("SELECTION_CHANGE_PROPERTY") || event.getProperty().equals("STATUS_CHANGE_PROPERTY")) //$NON-NLS-1$ //$NON-NLS-2$
		{
			selectedRecip = getSelectedRecip();
			DataModel nextCheckedRecip = getNextCheckedRecipient(selectedRecip);
			if (nextCheckedRecip != null)
			{
				setEnabled(true);
			}
			else
			{
				setEnabled(false);
			}
		}

	}
}
