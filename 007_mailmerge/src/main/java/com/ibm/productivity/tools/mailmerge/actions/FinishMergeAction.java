package com.ibm.productivity.tools.mailmerge.actions;

import com.ibm.productivity.tools.mailmerge.Messages;
import com.ibm.productivity.tools.mailmerge.ui.MailMergeSidebar;
import com.ibm.productivity.tools.mailmerge.util.MailMergeUtil;

import org.eclipse.jface.action.Action;

/**
 * The FinishMergeAction class provides action to 
 * finish the merge process.
 * 
 * 
 */
public class FinishMergeAction extends Action {

	// The finish merge ID
	public static final String FINISH_MERGE_ID = "com.ibm.productivity.tools.mailmerge.finishmerge"; //$NON-NLS-1$

	// The save action ID
	public static final String SAVE_ACTION_ID = "com.ibm.productivity.tools.mailmerge.actions.saveaction"; //$NON-NLS-1$

	// The send action ID
	public static final String SEND_ACTION_ID = "com.ibm.productivity.tools.mailmerge.actions.sendaction"; //$NON-NLS-1$

	// The print action ID
	public static final String PRINT_ACTION_ID = "com.ibm.productivity.tools.mailmerge.actions.printaction"; //$NON-NLS-1$

	/**
	 * Creates the action for the given action ID
	 */
	public FinishMergeAction(String id){
		// A null or unknown id leaves the text unset, and run() then does nothing.
		setId(id);
		if(id != null && id.equals(SAVE_ACTION_ID))
			setText(Messages.getString("str.completemerge.btn.save"));		 //$NON-NLS-1$
		else if(id != null && id.equals(SEND_ACTION_ID))
			setText(Messages.getString("str.completemerge.btn.send")); //$NON-NLS-1$
		else if(id != null && id.equals(PRINT_ACTION_ID))
			setText(Messages.getString("str.completemerge.btn.print")); //$NON-NLS-1$
	}

	public void run() {
		// Get the sidebar
		MailMergeSidebar sidebar = MailMergeUtil.getCurrentMailMergeSidebar(null);
		if(sidebar != null) {
			String id = this.getId();
			if(id != null) {
				if(id.equals(SAVE_ACTION_ID))
					sidebar.doSave();
				else if(id.equals(SEND_ACTION_ID))
					sidebar.doSend();
				else if(id.equals(PRINT_ACTION_ID))
					sidebar.doPrint();
			}			
		}
	} 
}
