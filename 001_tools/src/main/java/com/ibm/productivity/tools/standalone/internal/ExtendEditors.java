/*
 * Loads each contribution to the extendEditors extension point of the service bundle once, when
 * the shared INSTANCE is built during class initialization. The created IExtendEditor objects are
 * kept in the registry's element order. An element is skipped with a warning, without stopping the
 * load, if it lacks an id, if its class cannot be created or loaded, or if its class is not an
 * IExtendEditor. registryChanged does nothing, so contributions added or removed later are not
 * picked up.
 */
package com.ibm.productivity.tools.standalone.internal;

import com.ibm.productivity.tools.service.IExtendEditor;
import com.ibm.productivity.tools.standalone.ui.LogMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.AssertionFailedException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

public class ExtendEditors implements IRegistryChangeListener {
    
    private static final String CLAZZ = ExtendEditors.class.getName();
    private static final String BUNDLE_ID = "com.ibm.productivity.tools.service";
    private static Logger logger = Logger.getLogger("com.ibm.productivity.tools.standalone");

	public static final String EXTENSION_NAME = "extendEditors"; //$NON-NLS-1$

	/**
	 * Built eagerly, so the extension registry is read the first time this class is initialized.
	 */
	public static ExtendEditors INSTANCE = new ExtendEditors();
	
	
	private List editors;
	
	private static final String ATT_ID = "id"; //$NON-NLS-1$
	private static final String ATT_CLASS = "class"; //$NON-NLS-1$
	
	private ExtendEditors() {
		String method = "ExtendEditors";
		logger.entering(CLAZZ, method);
		
		editors = new ArrayList(3);
		
		logger.logp( Level.FINE,CLAZZ, method, LogMessage.INFO_INITIALIZEEXTENDS);
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getExtensionPoint(
				BUNDLE_ID, EXTENSION_NAME).getConfigurationElements();
		String id = null;
		for (int i = 0; i < elements.length; i++) {
			try {
				id = elements[i].getAttribute(ATT_ID);
				// A missing id throws AssertionFailedException, which skips this element before
				// its class is created.
				Assert.isNotNull(id);
				
				// A class that is not an IExtendEditor throws ClassCastException, which is logged
				// as an illegal contribution.
				IExtendEditor editor = (IExtendEditor) elements[i].createExecutableExtension(ATT_CLASS);
				editors.add(editor);
				
			} catch (AssertionFailedException e) {
				// Add an error log
				logger.logp( Level.WARNING,CLAZZ, method, LogMessage.ERROR_ILLEGALEXTEND);
			} catch (CoreException e) {
				// Add an error log
				logger.logp( Level.WARNING,CLAZZ, method,NLS.bind( LogMessage.ERROR_GETEXTEND,id));
			} catch (NoClassDefFoundError e) {
				logger.logp( Level.WARNING,CLAZZ, method, LogMessage.ERROR_ILLEGALEXTEND);
			} catch (ClassCastException e) {
				logger.logp( Level.WARNING,CLAZZ, method, LogMessage.ERROR_ILLEGALEXTEND);
			}
		}
		logger.exiting(CLAZZ, method);
	}
	
	public IExtendEditor[] getExtendEditors() {
		// Each call returns a new array, so changing it does not change the stored list.
		return (IExtendEditor[])editors.toArray(new IExtendEditor[editors.size()]);
	}

	public void registryChanged(IRegistryChangeEvent arg0) {
	}
}
