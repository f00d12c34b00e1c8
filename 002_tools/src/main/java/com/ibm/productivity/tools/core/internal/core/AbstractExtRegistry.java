/*
 * Keeps a subclass's set of contributions to one extension point in step with the Eclipse
 * extension registry. The constructor subscribes the instance to registry changes. init() scans
 * the extension point once, unless initRegistry() reports the work is already done.
 * registryChanged then forwards each added or removed configuration element whose tag matches
 * _elementName to addElement or removeElement. Both init and registryChanged are synchronized on
 * the instance, so a change event cannot interleave with the initial scan.
 */
package com.ibm.productivity.tools.core.internal.core;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;

public abstract class AbstractExtRegistry implements IRegistryChangeListener {

    /**
     * Not filled here; subclasses own it and populate it from addElement/removeElement.
     */
    protected ArrayList registry;
    private final String _extensionNamespace;
    private final String _extensionName;
    private final String _elementName;

    private static final String CLASS_NAME = AbstractExtRegistry.class.getName();

    private static Logger _logger = Logger.getLogger(AbstractExtRegistry.class.getPackage().getName());

    public AbstractExtRegistry(String extensionNamespace, String extensionName, String elementName) {
	_extensionNamespace = extensionNamespace;
	_extensionName = extensionName;
	_elementName = elementName;

	// Change events can reach registryChanged from here on, whether or not init() has run yet;
	// they are handled the same way in either case.
	Platform.getExtensionRegistry().addRegistryChangeListener(this);
    }

    public synchronized void registryChanged(IRegistryChangeEvent event) {
	String METHOD = "registryChanged";

	_logger.entering(CLASS_NAME, "registryChanged");

	// Only deltas for this namespace and extension point are returned, so other extension points
	// never reach the subclass.
	IExtensionDelta[] deltas = event.getExtensionDeltas(_extensionNamespace, _extensionName);

	_logger.logp(Level.FINE, CLASS_NAME, "registryChanged", "Located " + deltas.length + " deltas in the registry");
	for (int i = 0; i < deltas.length; i++) {
	    IExtension iea = deltas[i].getExtension();

	    IConfigurationElement[] elements = iea.getConfigurationElements();
	    for (int j = 0; j < elements.length; j++) {
		// Elements with any other tag name are skipped, both here and in the full scan.
		if (elements[j].getName().equals(_elementName)) {
		    if (deltas[i].getKind() == IExtensionDelta.ADDED) {

			_logger.logp(Level.FINE, CLASS_NAME, "registryChanged", "Adding element " + elements[j].getName());

			addElement(elements[j]);
		    } else if (deltas[i].getKind() == IExtensionDelta.REMOVED) {

			_logger.logp(Level.FINE, CLASS_NAME, "registryChanged", "Removing element " + elements[j].getName());

			removeElement(elements[j]);
		    }
		}
	    }
	}

	_logger.exiting(CLASS_NAME, "registryChanged");
    }

    protected abstract void removeElement(IConfigurationElement element);

    protected abstract void addElement(IConfigurationElement element);

    /**
     * A full scan calls addElement for every matching element, so skipping it when initRegistry()
     * returns true keeps elements from being added twice.
     */
    protected synchronized void init() {
	// see if the registry was initialized...if it was then bail...
	if (initRegistry())
	    return;

	processExtensionRegistry();
    }

    /**
     * Returns true when the subclass already holds its data, which makes init() return without
     * scanning.
     */
    public abstract boolean initRegistry();

    private void processExtensionRegistry() {
	String METHOD = "processExtensionRegistry";

	_logger.entering(CLASS_NAME, "processExtensionRegistry");

	IExtensionRegistry extRegistry = Platform.getExtensionRegistry();
	IExtensionPoint extensionPoint = extRegistry.getExtensionPoint(_extensionNamespace, _extensionName);

	IConfigurationElement[] elements = extensionPoint.getConfigurationElements();

	_logger.logp(Level.FINE, CLASS_NAME, "processExtensionRegistry", "Located " + elements.length
		+ " elements in the extension registry");
	// Same filter as registryChanged, but only additions apply because this reads the registry's
	// current contents.
	for (int j = 0; j < elements.length; j++) {
	    if (elements[j].getName().equals(_elementName)) {
		addElement(elements[j]);
	    }
	}

	_logger.exiting(CLASS_NAME, "processExtensionRegistry");
    }
}
