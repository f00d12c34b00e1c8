package com.ibm.productivity.tools.core.recovery;

import java.util.Timer;
import java.util.Vector;

/**
 * @see IRichDocumentAutoSaverManager
 */
public class RichDocumentAutoSaveManager implements IRichDocumentAutoSaverManager {
	
	private long mDelay;
	private long mPeriod;
	private Vector vDocs = new Vector();
	private Timer t = new Timer();
	
	/**
	 * Static, so constructing another manager replaces the task that every instance cancels and
	 * fills.
	 */
	private static AutoSaveTask autoTask;
    boolean timerStatus;
	
	/**
	 * Creates an instance with default values.
	 */
	public RichDocumentAutoSaveManager()
	{
		// Stored in milliseconds; the defaults are one minute before the first save and one minute
		// between saves.
		mDelay = 60*1000;
		mPeriod = 60*1000;
        autoTask = new AutoSaveTask();
        timerStatus=false;
	}
	
	/**
	 * Creates an instance with given values
	 * 
	 * @param delay
	 * @param period
	 */
	public RichDocumentAutoSaveManager(long delay, long period)
	{
		// Arguments are in seconds, for example delay 30 becomes 30000 ms; the getters divide by
		// 1000 again.
		mDelay = delay*1000;
		mPeriod = period*1000;
        autoTask = new AutoSaveTask();
        timerStatus = false;
	}
	
	/**
	 * Reschedules the timer with all tasks when it is running.
	 */
	public synchronized boolean addTask(IRichDocumentAutoSaveListener task){
		vDocs.add(task);
		// Nothing is scheduled unless timerStatus is true; otherwise the document is only recorded
		// in vDocs.
		if (isTimerStatus()) {
            // A cancelled TimerTask cannot be scheduled again, so a new task is built and refilled
            // from vDocs, which holds every registered document.
            autoTask.cancel();
            autoTask = new AutoSaveTask();
        
			for (int i=0; i<vDocs.size(); i++) {
				IRichDocumentAutoSaveListener tempTask = (IRichDocumentAutoSaveListener)vDocs.get(i);
				autoTask.addTask(tempTask);
			}
		    
			t.schedule(autoTask, mDelay, mPeriod);
		}
        return true;
	}
	
	public synchronized void removeTask(IRichDocumentAutoSaveListener task) {
        autoTask.removeTask(task);
        vDocs.remove(task);
	}
	
	public void start(){
	}
	
	public void stop(){
	}
	
	/*
	 * Return the current delay
	 *
	 */
	public long getDelay(){
		return (mDelay/1000);
	}
	
	/*
	 * set the delay for the manager
	 *
	 * @param delay
	 */
	public void setDelay(long delay){
		mDelay = delay*1000;
	}
	
	/*
	 * Return the current period
	 *
	 */
	public long getPeriod(){
		return (mPeriod/1000);
	}
	
	/*
	 * set the period for the manager
	 *
	 * @param period
	 */
	public void setPeriod(long period){
		mPeriod = period*1000;
	}

	/**
	 * @return Returns the timerStatus.
	 */
	public boolean isTimerStatus() {
		return timerStatus;
	}
}
