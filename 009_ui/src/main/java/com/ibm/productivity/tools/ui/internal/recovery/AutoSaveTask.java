/*
 * Holds a list of auto-save listeners. Each time the timer fires run, it calls autoSave on every
 * listener, but only while Util.docLoadNum is zero. All three methods lock the task, so the list
 * cannot change during a pass.
 */
package com.ibm.productivity.tools.ui.internal.recovery;

import com.ibm.productivity.tools.ui.internal.core.Util;

import java.util.Vector;

class AutoSaveTask extends java.util.TimerTask {
   // Vector objects
   private Vector docs = new Vector();

   public AutoSaveTask() {
   }

   public synchronized void run() {
      for (int i = 0; i < docs.size(); i++) {
         RichDocumentAutoSaveListener task = (RichDocumentAutoSaveListener) docs
               .get(i);
         // Skip saving while documents are still being loaded
         if (Util.docLoadNum == 0)
            task.autoSave();
      }
   }

   public synchronized void addTask(RichDocumentAutoSaveListener task) {
      docs.add(task);
   }

   public synchronized void removeTask(RichDocumentAutoSaveListener task) {
      docs.remove(task);
   }
}
