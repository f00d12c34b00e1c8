/*
 * Toolbar contribution created from an extension declaration. The declared id selects which action
 * to build, and most calls are handed to an inner action contribution item that wraps that action.
 * The previous, next and exclude ids map to their recipient actions. The finish merge id yields a
 * drop-down of print, save and send, whose enabled state follows finish merge events from the
 * shared toolbar status manager. Nothing is added to cool bars.
 */
package com.ibm.productivity.tools.mailmerge.actions;

import com.ibm.productivity.tools.mailmerge.Messages;
import com.ibm.productivity.tools.ui.toolbar.controls.DropDownAction;
import com.ibm.rcp.jface.action.ISContributionItem;
import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SToolBar;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

public class MailMergeContributionItem extends SActionContributionItem implements ISContributionItem, IExecutableExtension {
	
	private String controlSetId;
	
	/**
	 * Built only in setInitializationData; the delegating methods dereference it, so calling them
	 * before that, or after a null config, throws a null pointer.
	 */
	protected SActionContributionItem actionContributionItem = null;

	public void setVisible(boolean flag) {
		actionContributionItem.setVisible(flag);
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.ISContributionItem#fill(com.ibm.rcp.swt.swidgets.SCoolBar, int)
	 */
	public void fill(SCoolBar parent, int index) {
		// Nothing is contributed to cool bars
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.SContributionManager#fill(com.ibm.rcp.swt.swidgets.SToolBar, int)
	 */
	public void fill(SToolBar parent, int index) {
		// Toolbar and menu fills all delegate to the inner item, which renders the wrapped action.
		actionContributionItem.fill(parent, index);
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.SActionContributionItem#getAction()
	 */
	public IAction getAction() {
		return actionContributionItem.getAction();
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.SContributionItem#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Equality and hashing both delegate to the inner item, so the two stay consistent with
		// each other.
		return actionContributionItem.equals(obj);
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.SContributionItem#fill(org.eclipse.swt.widgets.Composite)
	 */
	public void fill(Composite parent) {
		actionContributionItem.fill(parent);
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.SContributionItem#fill(org.eclipse.swt.widgets.Menu, int)
	 */
	public void fill(Menu parent, int index) {
		actionContributionItem.fill(parent, index);
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.SContributionItem#fill(com.ibm.rcp.swt.swidgets.SMenu, int)
	 */
	public void fill(SMenu parent, int index) {
		actionContributionItem.fill(parent, index);
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.SContributionItem#getMode()
	 */
	public int getMode() {
		return actionContributionItem.getMode();
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.SContributionItem#getParent()
	 */
	public IContributionManager getParent() {
		return actionContributionItem.getParent();
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.SContributionItem#hashCode()
	 */
	public int hashCode() {
		return actionContributionItem.hashCode();
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.SContributionItem#isDirty()
	 */
	public boolean isDirty() {
		return actionContributionItem.isDirty();
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.SContributionItem#isDynamic()
	 */
	public boolean isDynamic() {
		return actionContributionItem.isDynamic();
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.SContributionItem#isEnabled()
	 */
	public boolean isEnabled() {
		return actionContributionItem.isEnabled();
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.SContributionItem#isGroupMarker()
	 */
	public boolean isGroupMarker() {
		return actionContributionItem.isGroupMarker();
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.SContributionItem#isSeparator()
	 */
	public boolean isSeparator() {
		return actionContributionItem.isSeparator();
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.SContributionItem#isVisible()
	 */
	public boolean isVisible() {
		return actionContributionItem.isVisible();
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.SContributionItem#saveWidgetState()
	 */
	public void saveWidgetState() {
		actionContributionItem.saveWidgetState();
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.SContributionItem#setMode(int)
	 */
	public void setMode(int mode) {
		actionContributionItem.setMode(mode);
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.SContributionItem#setParent(org.eclipse.jface.action.IContributionManager)
	 */
	public void setParent(IContributionManager parent) {
		actionContributionItem.setParent(parent);
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.SContributionItem#toString()
	 */
	public String toString() {
		return actionContributionItem.toString();
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.action.SContributionItem#update(java.lang.String)
	 */
	public void update(String id) {
		actionContributionItem.update(id);
	}

	/**
	 * Method provides access to the Control Set ID of the item
	 * @return String
	 */
	public String getControlSetId() {
		// The id attribute read from the extension declaration, or null before initialization.
		return controlSetId;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IExecutableExtension#setInitializationData(org.eclipse.core.runtime.IConfigurationElement, java.lang.String, java.lang.Object)
	 */
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
		if(config != null) {
			// The id attribute chooses the action; an unknown id yields a null action, which is
			// still wrapped.
			controlSetId = config.getAttribute("id"); //$NON-NLS-1$
			actionContributionItem = new SActionContributionItem(getAction(controlSetId));
		}
	}
	
	private Action getAction(String controlSetId) {
		Action action = null;
		// These literals must match the declared ids; the exclude and finish merge values equal
		// ExcludeRecipAction.ID and FinishMergeAction.FINISH_MERGE_ID.
		if("com.ibm.productivity.tools.mailmerge.previousrecip".equals(controlSetId)) { //$NON-NLS-1$
			action = new PreviousRecipAction();
		} else if("com.ibm.productivity.tools.mailmerge.nextrecip".equals(controlSetId)) { //$NON-NLS-1$
			action = new NextRecipAction();
		} else if("com.ibm.productivity.tools.mailmerge.excluderecip".equals(controlSetId)) { //$NON-NLS-1$
			action = new ExcludeRecipAction();
		} else if("com.ibm.productivity.tools.mailmerge.finishmerge".equals(controlSetId)) { //$NON-NLS-1$
			List actionList = new ArrayList();
			// The list holds one item per finish action, and each routes by its id to the
			// sidebar's print, save or send.
			actionList.add(new ActionContributionItem(new FinishMergeAction(FinishMergeAction.PRINT_ACTION_ID)));
			actionList.add(new ActionContributionItem(new FinishMergeAction(FinishMergeAction.SAVE_ACTION_ID)));
			actionList.add(new ActionContributionItem(new FinishMergeAction(FinishMergeAction.SEND_ACTION_ID)));
			// The first argument is an anonymous Action with no overrides, so its run does nothing
			// by itself.
			action = new DropDownAction(new Action() {
				
			}, actionList);
			//set button text
			action.setText(Messages.getString("str.completemerge.btn.finishmerge")); //$NON-NLS-1$
			
			// A final copy is needed so the anonymous listener can capture it.
			final Action dropDownAction = action;
			// The listener is never removed here, and each call with the finish id adds another
			// one to the shared manager.
			ToolbarStatusManager.getDefault().addPropertyChangeListener(new IPropertyChangeListener() {

				public void propertyChange(PropertyChangeEvent event) {
					// Only a Boolean new value changes the enabled state; any other value is
					// ignored.
					if(event != null && "FINISHMERGE_CHANGE_PROPERTY".equals(event.getProperty())) { //$NON-NLS-1$
						Object value = event.getNewValue();
						if(value instanceof Boolean)
						dropDownAction.setEnabled(((Boolean)value).booleanValue());
					}
					
				}
				
			});
			
		
		}
		// Null when the id matched none of the four branches.
		return action;

	}
}
