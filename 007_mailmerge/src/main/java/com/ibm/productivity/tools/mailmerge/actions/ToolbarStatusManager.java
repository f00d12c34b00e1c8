/*
 * A single shared instance keeps the listeners, and each fired event goes to every listener in
 * turn, on the caller's thread.
 */
package com.ibm.productivity.tools.mailmerge.actions;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Shares the preview state between the preview sidebar and the preview toolbar actions: the
 * sidebar fires its selection, status and finish-merge changes, and every listener hears them.
 */
public class ToolbarStatusManager {

	private static final ToolbarStatusManager manager = new ToolbarStatusManager();

	/**
	 * ListenerList ignores a listener that is already registered, so adding the same one twice
	 * does not deliver events twice.
	 */
	private final ListenerList<IPropertyChangeListener> listeners = new ListenerList<IPropertyChangeListener>();

	public static ToolbarStatusManager getDefault() {
		return manager;
	}

	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		listeners.add(listener);
	}

	public void firePropertyChange(PropertyChangeEvent event) {
		for (IPropertyChangeListener listener : listeners) {
			listener.propertyChange(event);
		}
	}

	/**
	 * Clears the shared list for every caller, not just for one.
	 */
	public void clearListeners() {
		listeners.clear();
	}
}
