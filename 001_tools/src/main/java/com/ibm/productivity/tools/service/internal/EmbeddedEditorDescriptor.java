/*
 * Wraps one registry element and turns its class attributes into objects on demand. getType reads
 * the attribute on every call. getEditorProvider and getAdvisorFactory each create their object
 * once and cache it under the instance lock, so all threads share one instance. A failed creation
 * is logged and gives null, and because nothing is cached it is tried again on the next call.
 */
package com.ibm.productivity.tools.service.internal;

import com.ibm.productivity.tools.common.EditorProvider;
import com.ibm.productivity.tools.common.IEditorViewAdvisorFactory;
import com.ibm.productivity.tools.service.IEmbeddedEditorDescriptor;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * One embeddedEditor element of the extension point
 * com.ibm.productivity.tools.standalone.embeddedEditors: its type, its provider class and its
 * advisor factory class. The classes are made on first use.
 */
public class EmbeddedEditorDescriptor implements IEmbeddedEditorDescriptor {

	private static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.standalone"); //$NON-NLS-1$

	private final IConfigurationElement element;

	private EditorProvider provider;

	private IEditorViewAdvisorFactory advisorFactory;

	public EmbeddedEditorDescriptor(IConfigurationElement element) {
		this.element = element;
	}

	public String getType() {
		return element.getAttribute("type"); //$NON-NLS-1$
	}

	public synchronized EditorProvider getEditorProvider() {
		if (provider == null) {
			provider = (EditorProvider) create("provider"); //$NON-NLS-1$
		}
		return provider;
	}

	/**
	 * @return the factory of the view's advisors, or null when none is registered
	 */
	public synchronized IEditorViewAdvisorFactory getAdvisorFactory() {
		// Without an advisorFactory attribute nothing is created, and null is returned every time.
		if (advisorFactory == null && element.getAttribute("advisorFactory") != null) { //$NON-NLS-1$
			advisorFactory = (IEditorViewAdvisorFactory) create("advisorFactory"); //$NON-NLS-1$
		}
		return advisorFactory;
	}

	/**
	 * Gives null instead of throwing when the class can't be loaded or made; the log names the
	 * attribute's value.
	 */
	private Object create(String attribute) {
		try {
			return element.createExecutableExtension(attribute);
		} catch (CoreException e) {
			logger.logp(Level.WARNING, EmbeddedEditorDescriptor.class.getName(), "create", //$NON-NLS-1$
					"Can't create " + element.getAttribute(attribute), e); //$NON-NLS-1$
			return null;
		}
	}
}
