/*
 * Builds a list of auto-save managers from the autosave extension point in this plugin's
 * namespace. Only AutoSaveManager elements whose type attribute is SODC are instantiated.
 * getAutoSaveManager calls the inherited init before reading the list and returns its first entry.
 */
package com.ibm.productivity.tools.core.autosave;

import com.ibm.productivity.tools.core.internal.core.AbstractExtRegistry;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IRegistryChangeListener;

public class AutoSaveManagerRegistry extends AbstractExtRegistry implements IRegistryChangeListener {

	private static final String EXTENSION_NAMESPACE = "com.ibm.productivity.tools.core";
	private static final String EXTENSION_ID = "autosave";
	private static final String ELEMENT_NAME = "AutoSaveManager";
	private static final String ATTRIBUTE_TYPE = "type";
	private static final String ATTRIBUTE_CLASS = "class";
	private static final String DOCUMENT_TYPE = "SODC";

	private static final Logger logger = Logger.getLogger(AutoSaveManagerRegistry.class.getPackage().getName());
	private static final String CLASS_NAME = AutoSaveManagerRegistry.class.getName();
	
	/**
	 * Holds the created executable extension objects; it is created by initRegistry.
	 */
	protected ArrayList registry;

	public AutoSaveManagerRegistry(){
		super(EXTENSION_NAMESPACE,EXTENSION_ID,ELEMENT_NAME);
		
	}
	
	/**
	 * Get AutoSaveManager 
	 * @return
	 */
	public synchronized IAutoSaveManager getAutoSaveManager() {
		// The list is read after init. If several SODC managers are contributed, only the first
		// one added is returned; an empty list gives null.
		init();
		if (!registry.isEmpty())
			return (IAutoSaveManager) registry.get(0);
		else {
			return null;
		}
	}
	
	protected void addElement(IConfigurationElement element) {
		final String METHOD_NAME = "addElement";
		logger.entering(CLASS_NAME, METHOD_NAME, element);

		// adding an auto save manager to the registry if it is supporting
		// SODC documents
		if (element.getAttribute(ATTRIBUTE_TYPE).equals(DOCUMENT_TYPE)) {
			try {
				// createExecutableExtension instantiates the class named by the class attribute; a
				// CoreException is logged and that element is skipped.
				registry.add(element.createExecutableExtension(ATTRIBUTE_CLASS));
			} catch (CoreException e) {
				logger.log(Level.SEVERE, "Error occurred when adding an element", e);
			}
		}
	}

	protected void removeElement(IConfigurationElement element) {
		registry.remove(element);
	}

	/**
	 * Initialize the AutoSaveManagerRegistry
	 */
	public boolean initRegistry() {
		// The first call creates the list and returns false; each later call returns true and
		// keeps the existing list.
		if (registry == null) {
			registry = new ArrayList();
			return false;
		}
		return true;
	}
}
