package com.ibm.productivity.tools.core.serviceability;

/**
 * The metadata for a process. Plug-ins can supply process serviceability
 * instances through the {@link ServiceabilityManager}.
 * 
 */
public interface IProcessServiceability {

	/**
	 * This method is invoked when a new process starts.
     * 
	 * @param descriptor
	 *            the descriptor of the started process
	 */
    public void processStarted(Object descriptor);
    
    
    /**
     * This method is invoked when a process finishes.
	 *         
	 */
    public void processTerminal();
}
