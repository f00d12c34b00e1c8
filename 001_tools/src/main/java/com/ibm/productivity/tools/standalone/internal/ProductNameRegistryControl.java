/*
 * Finds and creates the single INameProvider contributed to this plugin's productname extension
 * point, accepting contributions only from the two branding plugin ids. The singleton scans the
 * registry when it is built. getProvider scans again whenever no provider exists yet.
 * registryChanged, when called with a delta touching the productname point, clears the provider
 * and rescans. If several qualifying elements exist, each is created in turn, and the last one
 * that succeeds is kept.
 */
package com.ibm.productivity.tools.standalone.internal;

import com.ibm.productivity.tools.standalone.api.INameProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;

public class ProductNameRegistryControl implements IRegistryChangeListener{
	public static final String PLUGIN_ID = "com.ibm.productivity.tools.standalone"; //$NON-NLS-1$
	public static final String SEDITOR_NOTES_BRANDING_PLUGIN_ID = "com.ibm.productivity.tools.notes.branding"; //$NON-NLS-1$
	public static final String SEDITOR_STANDALONE_BRANDING_PLUGIN_ID = "com.ibm.productivity.tools.standalone.branding"; //$NON-NLS-1$
	public static final String EXTENSION_NAME = "productname"; //$NON-NLS-1$
	private static ProductNameRegistryControl instance = null;	
	private String id;
	private String name;
	private INameProvider providerClass = null;
	private static final String ATT_ID = "id"; //$NON-NLS-1$
	private static final String ATT_NAME = "name"; //$NON-NLS-1$
	private static final String ATT_CLASS = "class"; //$NON-NLS-1$
	private static final String CLAZZ = ProductNameRegistryControl.class.getName(); 
	private static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.standalone"); //$NON-NLS-1$	
	
	private ProductNameRegistryControl(){
		getContributions();
	}
	
	public static ProductNameRegistryControl getInstance(){
		// Built on the first call, and the constructor runs the registry scan.
		if (instance == null) instance = new ProductNameRegistryControl();
		return instance;
	}
	
	public void registryChanged(IRegistryChangeEvent arg0) {
		if (checkChangedConfiguration(arg0)) {
			providerClass = null;
			getContributions();
		}
	}
	
	public INameProvider getProvider() {
		// While no provider could be created, every call repeats the registry scan.
		if (providerClass == null) getContributions();
		
		return providerClass;
 	}
	
	/**
	 * Instantiate the name provider contributed to the "productname" extension point
	 * by the branding plugins. Contributions from other plugins are skipped.
	 */
	private void getContributions(){
		String method = "getContributions"; //$NON-NLS-1$
		// This guard makes the scan a no-op once a provider exists, which is why registryChanged
		// clears the field before rescanning.
		if (providerClass == null) {
			IExtension[] extensions = Platform.getExtensionRegistry().getExtensionPoint(
					ProductNameRegistryControl.PLUGIN_ID, 
					ProductNameRegistryControl.EXTENSION_NAME).getExtensions();
			if ( extensions.length > 1)
				logger.logp( Level.INFO, CLAZZ, method, "Product name provider extensions > 1"); //$NON-NLS-1$
			
			for (int i = 0; i < extensions.length; i++) {
				String contributorPlugin = extensions[i].getNamespaceIdentifier();
				
				// The namespace comparison ignores case; a contribution from any other plugin is
				// logged and skipped.
				if (! ProductNameRegistryControl.SEDITOR_NOTES_BRANDING_PLUGIN_ID.equalsIgnoreCase(contributorPlugin) && !ProductNameRegistryControl.SEDITOR_STANDALONE_BRANDING_PLUGIN_ID.equalsIgnoreCase(contributorPlugin)) {
					logger.logp( Level.INFO, CLAZZ, method, "Invalid product name contribution. This contributor is:" + extensions[i].getNamespaceIdentifier()); //$NON-NLS-1$
					continue;
				}
				IConfigurationElement[] elements = extensions[i].getConfigurationElements();
				if ( elements.length > 1)
					logger.logp( Level.INFO, CLAZZ, method, "Product name provider's elements > 1"); //$NON-NLS-1$
				for (int j = 0; j < elements.length; j++) {
					IConfigurationElement element = elements[j];
					// id and name are overwritten for each element, so they end up holding the
					// last element's values even when that element's class fails to load.
					this.id = element.getAttribute(ATT_ID);
					this.name = element.getAttribute(ATT_NAME);
					// Instantiate the class
					try{
						// Each successful creation replaces the previous provider; a CoreException
						// keeps whatever provider was created before.
						providerClass = (INameProvider) element.createExecutableExtension(ATT_CLASS);
					} catch (CoreException e){
						e.printStackTrace();
						logger.logp(Level.WARNING, CLAZZ, method, "Product name provider's class can not be started.", e); //$NON-NLS-1$
					}
				}
			}
		}
	}
	
	/**
	 * Check if registry changed values belong to the "productname" extension point.
	 * @param event, registry changes event. 
	 * @return true if extension deltas is from productname contribution.
	 */
	private boolean checkChangedConfiguration(IRegistryChangeEvent event) {
		IExtensionDelta[] deltas = event.getExtensionDeltas();
		for ( int index = 0;index < deltas.length; index++ ) {
			// Only the simple id is compared, without regard to case, so an extension point named
			// productname in any namespace counts as a match.
			String extensionPointIdentifier = deltas[index].getExtensionPoint().getSimpleIdentifier();
			if (extensionPointIdentifier.equalsIgnoreCase(ProductNameRegistryControl.EXTENSION_NAME))
				return true;
		}
		return false;
	}
}
