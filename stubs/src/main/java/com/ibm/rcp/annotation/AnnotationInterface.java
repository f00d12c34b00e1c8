/*
 * Stand-in for the client platform's annotation framework (com.ibm.rcp.annotation), which is not available here.
 * Written for this build from the project's calls; not the project's own code.
 * Keeps the listeners to the annotation settings.
 */
package com.ibm.rcp.annotation;

import java.util.ArrayList;
import java.util.List;

public class AnnotationInterface {

	private static final List<IAnnotationSettingsListener> listeners = new ArrayList<IAnnotationSettingsListener>();

	public static synchronized void addListener(IAnnotationSettingsListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}
}
