package com.ibm.productivity.tools.core.serviceability;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

/**
 * Managers for processs serviceabilities.
 * <p>
 * This class is not intended to be instantiated or subclassed.
 * </p>
 * 
 * 
 * @see IProcessServiceability
 */
public class ServiceabilityManager {

	/**
	 * Id of the process serviceability extension point.
	 */
	public static final String ServiceabilityID = "com.ibm.productivity.tools.core.processService"; //$NON-NLS-1$

	public ServiceabilityManager() {
	}

	/**
	 * Returns the list of all process serviceability.
	 * 
	 * @return an array of process serviceability 
	 */
	public static ServiceabilityPhase[] getPhase() {

        // The registry is read on every call, so each call returns new phase objects and reflects
        // the extensions present at that moment.
        IExtensionPoint extensionPoint = Platform.getExtensionRegistry()
                .getExtensionPoint(ServiceabilityID);
        IConfigurationElement[] elements = extensionPoint.getConfigurationElements();
        List phases = new ArrayList();

        for (int i = 0; i < elements.length; i++) {
            phases.add(new ServiceabilityPhase(elements[i]));
        }

        // Order follows the registry's configuration elements; an empty array is returned when
        // none are declared.
        return (ServiceabilityPhase[])phases.toArray(new ServiceabilityPhase[phases.size()]);
	}



}
