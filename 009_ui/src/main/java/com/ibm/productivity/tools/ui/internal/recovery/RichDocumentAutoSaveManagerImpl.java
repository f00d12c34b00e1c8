/*
 * Keeps the master list of auto-save listeners and drives a java.util.Timer that runs an
 * AutoSaveTask copied from that list. Delay and period are given and returned in seconds but
 * stored in milliseconds. A TimerTask cannot be scheduled twice, so start and a running addTask
 * each build a fresh task from vDocs, while stop cancels both timer and task.
 */
package com.ibm.productivity.tools.ui.internal.recovery;

import java.util.Timer;
import java.util.Vector;

class RichDocumentAutoSaveManagerImpl implements RichDocumentAutoSaverManager {
   /**
    * Master list that survives stop and start and feeds each new task.
    */
   private Vector vDocs = new Vector();

   private Timer t = new Timer();

   private long mDelay;

   private long mPeriod;

   private static AutoSaveTask autoTask;

   boolean timerStatus;

   public RichDocumentAutoSaveManagerImpl() {

      mDelay = 60000;
      mPeriod = 60000;
      autoTask = new AutoSaveTask();
      timerStatus = false;
   }

   public RichDocumentAutoSaveManagerImpl(long delay, long period) {
      // Seconds become milliseconds, so arguments (30, 120) store 30000 and 120000.
      mDelay = delay * 1000;
      mPeriod = period * 1000;
      autoTask = new AutoSaveTask();
      timerStatus = false;
   }

   public synchronized boolean addTask(RichDocumentAutoSaveListener task) {
      vDocs.add(task);
      if (isTimerStatus()) {
         // A scheduled TimerTask cannot be reused, so rebuild it with all listeners
         autoTask.cancel();
         autoTask = new AutoSaveTask();
         for (int i = 0; i < vDocs.size(); i++) {
            RichDocumentAutoSaveListener tempTask = (RichDocumentAutoSaveListener) vDocs
                  .get(i);
            autoTask.addTask(tempTask);
         }
         // Rescheduling restarts the wait, so adding a listener while running delays the next save
         // by a full mDelay.
         t.schedule(autoTask, mDelay, mPeriod);
         return true;
      }
      return true;
   }

   public synchronized void removeTask(RichDocumentAutoSaveListener task) {
      autoTask.removeTask(task);
      vDocs.remove(task);
   }

   public void start() {
      if (!isTimerStatus()) {
         // A new Timer is needed because stop cancels the old one, and a cancelled Timer refuses
         // new schedules.
         t = new Timer();
         timerStatus = true;

         autoTask = new AutoSaveTask();
         for (int i = 0; i < vDocs.size(); i++) {
            RichDocumentAutoSaveListener task = (RichDocumentAutoSaveListener) vDocs
                  .get(i);
            autoTask.addTask(task);
         }
         t.schedule(autoTask, mDelay, mPeriod);
      } else {
         return;
      }
   }

   public void stop() {
      t.cancel();
      autoTask.cancel();
      timerStatus = false;
   }

   public long getDelay() {
      return (mDelay / 1000);
   }

   public void setDelay(long delay) {
      mDelay = delay * 1000;
   }

   public long getPeriod() {
      return (mPeriod / 1000);
   }

   public void setPeriod(long period) {
      mPeriod = period * 1000;
   }

   public boolean isTimerStatus() {
      return timerStatus;
   }
}
