/*
 * Contract for a service that keeps auto-save listeners, starts and stops their periodic saving,
 * and exposes its delay and period settings.
 */
package com.ibm.productivity.tools.ui.internal.recovery;

public interface RichDocumentAutoSaverManager {
   public boolean addTask(RichDocumentAutoSaveListener task);

   public void removeTask(RichDocumentAutoSaveListener task);

   public void start();

   public void stop();

   public long getDelay();

   public void setDelay(long delay);

   public long getPeriod();

   public void setPeriod(long period);

   public boolean isTimerStatus();
}
