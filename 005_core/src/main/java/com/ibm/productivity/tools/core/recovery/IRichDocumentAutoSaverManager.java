package com.ibm.productivity.tools.core.recovery;

/**
 * Interface for Auto Saver
 * 
 * 
 */
public interface IRichDocumentAutoSaverManager {

    /**
     * Add a listener to be auto saved
     * 
     * @param struct
     *            the listener to be added.
     * @return true if the listener was added.
     */
    public boolean addTask(IRichDocumentAutoSaveListener struct);

    /**
     * Remove the listener.
     * 
     * @param struct
     *            the listener to be removed.
     */
    public void removeTask(IRichDocumentAutoSaveListener struct);

    /**
     * Public method to start savers
     */
    public void start();

    /**
     * Public method to stop savers
     */
    public void stop();

    /**
     * Get delay of savers
     * 
     * @return delay
     */
    public long getDelay();

    /**
     * Set delay of savers
     * 
     * @param delay
     */
    public void setDelay(final long delay);

    /**
     * Get period of savers
     * 
     * @return period
     */
    public long getPeriod();

    /**
     * Set period of savers
     * 
     * @param period
     */
    public void setPeriod(final long period);

    /**
     * Get the status of savers
     * 
     * @return the timer status
     */
    public boolean isTimerStatus();
}
