/*
 * Holds the JFace selection-changed listeners that SelectionChangeListener notifies; it keeps no
 * selection, so getSelection returns null and setSelection does nothing.
 */
package com.ibm.productivity.tools.selection;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;

public class SelectionProvider implements ISelectionProvider
{
	/**
	 * Duplicates are kept, and remove drops only the first equal entry.
	 */
	private List listeners = new ArrayList();
	
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.add(listener);

	}

	public ISelection getSelection() {
		
		return null;
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.remove(listener);
	}

	public void setSelection(ISelection s) {
		
	}
	
	/**
	 * Returns a new array on each call, so callers can iterate it while the list changes.
	 */
	public Object[] getListeners() {
		return listeners.toArray();
	}

}
