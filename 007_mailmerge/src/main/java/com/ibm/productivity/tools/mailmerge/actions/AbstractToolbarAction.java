/*
 * Base for toolbar actions that work on the recipient selected in a table. Each instance registers
 * itself with the shared toolbar status manager when it is constructed. It keeps the table viewer
 * that last fired a selection or status change, so subclasses can later read the first selected
 * row as a data model.
 */
package com.ibm.productivity.tools.mailmerge.actions;

import com.ibm.productivity.tools.mailmerge.providers.DataModel;
import com.ibm.rcp.jface.viewers.TableViewer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

public abstract class AbstractToolbarAction extends Action implements IPropertyChangeListener {
	protected TableViewer viewer = null;
	
	
	/**
	 * Because registration happens in the constructor, every subclass instance listens from the
	 * moment it is created.
	 */
	public AbstractToolbarAction() {
		ToolbarStatusManager.getDefault().addPropertyChangeListener(this);
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		if(event != null) {
			String property = null;
			if(event.getProperty() != null) {
				property = event.getProperty();
			}
			if(("SELECTION_CHANGE_PROPERTY".equals(property)) || //$NON-NLS-1$
					("STATUS_CHANGE_PROPERTY".equals(property))) { //$NON-NLS-1$
				Object source = event.getSource();
				if(source instanceof TableViewer) {
					viewer = (TableViewer) source;
				}
			}
		}
	}
	
	/**
	 * Returns null until an event has supplied a viewer, when the selection is not structured, or
	 * when its first element is not a data model; only the first selected element is used.
	 */
	protected DataModel getSelectedRecip(){
		DataModel model = null;
		if(viewer != null) {
			ISelection selection = viewer.getSelection();
			if(selection instanceof StructuredSelection)
			{
				StructuredSelection structuredSel = (StructuredSelection) selection;
				Object obj = structuredSel.getFirstElement();
				if(obj instanceof DataModel) {
					model = (DataModel) obj;
				}
			}
		}
		return model;
	}

}
