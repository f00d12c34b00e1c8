package com.ibm.productivity.tools.core.autosave;

import org.eclipse.ui.part.ViewPart;

/**
 * 
 * The IAutoSaveManager interface defines all the supported methods for auto save management for documents. 
 * The managed documents must implement the IAutoSave interface. A class that implements this interface must
 * also implements the registerDocument, unregisterDocument, init, terminate and recover methods.
 *
 */
public interface IAutoSaveManager {

	/** 
	 * Registers a document for auto save. The document represented by the provided ViewPart is saved at 
	 * intervals defined in a preference page. The ViewPart to register must implement the IAutoSave 
	 * interface. 
	 * 
	 * @param document the ViewPart to register for auto save. 
	 */
	public void registerDocument(ViewPart document);
	
	/** 
	 * Unregisters a document for auto save. The provided ViewPart must be previously registered
	 * in the registerDocument method. 
	 * 
	 * @param document the ViewPart to unregister for auto save. 
	 */
	public void unregisterDocument(ViewPart document);
	
	/**
	 * Initializes the auto save manager and recovers previously auto saved documents if found.
	 * The implementer should take care of checking the auto save enable preference when implementing
	 * this method. This method is called at platform startup.
	 */
	public void init();
	
	/**
	 * Terminates the auto save manager and does not do any auto save processing or auto 
	 * recovery.
	 */
	public void terminate();
	
	/**
	 * Recovers previously auto saved documents of a particular document type. This method is called by
	 * after init and can be called from any UI actions by the user 
	 */
	public void recover();
}
