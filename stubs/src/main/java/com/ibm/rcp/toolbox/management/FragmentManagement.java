/*
 * Stand-in for the client platform's toolbox management (com.ibm.rcp.toolbox.management), which is not available here.
 * Written for this build from the project's calls; not the project's own code.
 * Keeps the listeners to configuration transactions (imports of settings).
 */
package com.ibm.rcp.toolbox.management;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;

public class FragmentManagement {

	private static final List<IPropertyChangeListener> listeners = new ArrayList<IPropertyChangeListener>();

	public static synchronized void addTransactionListener(IPropertyChangeListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}
}
