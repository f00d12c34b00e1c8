package com.ibm.productivity.tools.core.recovery;

/**
 * Interface for listener that will be executed when service exited
 * 
 * 
 */

public interface IServiceExitListener {

    /**
     * Handler function that the executor will call when event is captured
     * 
     */
    public void handleEvent();
}
