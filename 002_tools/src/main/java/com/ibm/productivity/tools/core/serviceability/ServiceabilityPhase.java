package com.ibm.productivity.tools.core.serviceability;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * An object which describes a process serviceability type extension (named by the
 * {@link ServiceabilityManager#ServiceabilityID} extension point) but <strong>has
 * not been created yet </strong>. An {@link IProcessServiceability} instance is
 * created using the {@link ServiceabilityPhase#createProcessServiceability()} method
 * . <nodefine>
 *
 * @see IProcessServiceability
 * @see ServiceabilityManager#getPhase()
 *  </nodefine>
 */
public class ServiceabilityPhase {
    private Logger logger;
	public static final String CLAZZ = ServiceabilityPhase.class.getName();
	{
		this.logger = Logger.getLogger(CLAZZ);
	}
    /**
     * Phase extension point attribute: <code>phase</code>.
     * @noreference This field is not intended to be referenced by clients.
     */
    public static final String ATT_PHASE = "phase";

    private IConfigurationElement configElement;


    private String id;

    private String pluginId;

    private String label;

    /**
     * Create a new ServiceabilityPhase.
     * 
     * @param configElement
     * @noreference This constructor is not intended to be referenced by clients.
     */
    ServiceabilityPhase(IConfigurationElement configElement) {
        this.configElement = configElement;
        this.id = configElement.getAttribute("id");
        // The namespace is the id of the plug-in that contributed the extension.
        this.pluginId = configElement.getNamespace();
        this.label = configElement.getAttribute("label");
    }

    /**
     * Creates the process serviceability object represented by this descriptor.
     * 
     * @return the created object, or null if no extension can be created
     */
    public IProcessServiceability createProcessServiceability() {
    	String method = "createProcessServiceability";
    	// entering and exiting record the extension id at FINER level, so they appear only when
    	// that level is enabled.
    	logger.entering(CLAZZ, method, id);
        IProcessServiceability service = null;
        try {
            // The "class" attribute names the implementation; a new instance is created on every
            // call.
            service = (IProcessServiceability) configElement.createExecutableExtension("class");
        } catch (CoreException e) {
        	logger.logp(Level.SEVERE, CLAZZ, method, "Can't create process serviceability.",  e);
        }
        logger.exiting(CLAZZ, method, id);
        return service;
    }
    
}
