package com.ibm.productivity.tools.core.recovery;

import java.util.Timer;
import java.util.Vector;

/**
 * RichDocumentAutoSaverManager
 * 
 * An implementation of the auto save manager that allows many auto saves to run.
 * The list of all the tasks is managed here to allow for on the fly updating
 * of the save tasks that are running.
 */
public class RichDocumentAutoSaveManager implements IRichDocumentAutoSaverManager 
{
  /**
   * mDelay and mPeriod hold milliseconds. Constructors and setters take seconds and multiply by
   * 1000, and getters divide back; setPeriod(30) stores 30000 and getPeriod() returns 30.
   */
  private long mDelay;//starttime
  private long mPeriod;// period of tasks * 1000 milliseconds
  private Vector vDocs = new Vector();
  private Timer t  = new Timer();
  /**
   * Static, so all manager instances share one task, and constructing any manager replaces it.
   */
  private static AutoSaveTask autoTask;
  boolean timerStatus;
  /**
   * Create auto save manager with defualt settings
   */
  public RichDocumentAutoSaveManager()
  {
      // delay and period are default to one minute if not set and stop by default
      mDelay = 60000;
      mPeriod = 60000;
      autoTask = new AutoSaveTask();
      timerStatus = false;
  }

  /**
   * Create auto save manager with user specified start and period info
   * @param delay
   * @param period
   */
  public RichDocumentAutoSaveManager(long delay, long period)
  {
    mDelay = delay * 1000;
    mPeriod = period * 1000;
    autoTask = new AutoSaveTask();
    timerStatus = false;
  }

  /* (non-Javadoc)
   * @see com.ibm.productivity.tools.core.recovery.IRichDocumentAutoSaverManager#addTask(com.ibm.productivity.tools.core.recovery.IRichDocumentAutoSaveListener)
   */
  public synchronized boolean addTask(IRichDocumentAutoSaveListener document) 
  {
      vDocs.add(document);
      // A TimerTask that is scheduled or cancelled cannot be scheduled again. A fresh task holding
      // every document is therefore built, and it waits the full delay before its first run.
      if(this.isTimerStatus())//if auto save manager is running, replace the task with one holding all documents
      {
          autoTask.cancel();
          autoTask = new AutoSaveTask();
          IRichDocumentAutoSaveListener listener;
          for(int n = 0; n < vDocs.size(); n++)
          {
              listener = (IRichDocumentAutoSaveListener) vDocs.get(n);
              autoTask.addTask(listener);
          }
          
          t.schedule(autoTask, mDelay, mPeriod);
      }
      return true;
  }

  /* (non-Javadoc)
   * @see com.ibm.productivity.tools.core.recovery.IRichDocumentAutoSaverManager#removeTask(com.ibm.productivity.tools.core.recovery.IRichDocumentAutoSaveListener)
   */
  public synchronized void removeTask(IRichDocumentAutoSaveListener document) 
  {
      // Removing from vDocs as well keeps later rebuilds in addTask and start from bringing the
      // document back.
      autoTask.removeTask(document);
      vDocs.remove(document);
  }
  
  /* (non-Javadoc)
   * @see com.ibm.productivity.tools.core.recovery.IRichDocumentAutoSaverManager#start()
   */
  public void start()
  {
    if (!isTimerStatus())//if auto saver not running, start it
    {
        // A cancelled Timer cannot schedule new tasks, and stop cancels it, so each start needs a
        // new Timer.
        t = new Timer();
        this.timerStatus = true;
        autoTask = new AutoSaveTask();
        IRichDocumentAutoSaveListener listener;
        for(int n = 0; n < vDocs.size(); n++)
        {
            listener = (IRichDocumentAutoSaveListener) vDocs.get(n);
            autoTask.addTask(listener);
        }
     
        t.schedule(autoTask, mDelay, mPeriod);
    }
  }
  /* (non-Javadoc)
   * @see com.ibm.productivity.tools.core.recovery.IRichDocumentAutoSaverManager#stop()
   */
  public void stop()
  {
    t.cancel();
    autoTask.cancel();
    this.timerStatus = false;
  }
  /* (non-Javadoc)
   * @see com.ibm.productivity.tools.core.recovery.IRichDocumentAutoSaverManager#getDelay()
   */
  public long getDelay() 
  {
      return mDelay/1000;
  }
  /* (non-Javadoc)
   * @see com.ibm.productivity.tools.core.recovery.IRichDocumentAutoSaverManager#setDelay(long)
   */
  public void setDelay(long delay) 
  {
      // Takes effect only when a task is next scheduled by start, or by addTask while running; a
      // running schedule keeps its old delay.
      mDelay = delay * 1000;
  }
  /* (non-Javadoc)
   * @see com.ibm.productivity.tools.core.recovery.IRichDocumentAutoSaverManager#getPeriod()
   */
  public long getPeriod() 
  {
      return mPeriod/1000;
  }
  /* (non-Javadoc)
   * @see com.ibm.productivity.tools.core.recovery.IRichDocumentAutoSaverManager#setPeriod(long)
   */
  public void setPeriod(long period) 
  {
      // Same timing as setDelay; the new period applies only from the next scheduling.
      mPeriod = period * 1000;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.productivity.tools.core.recovery.IRichDocumentAutoSaverManager#isTimerStatus()
   */
  public boolean isTimerStatus() 
  {
    return timerStatus;
  }
}
