/*
 * Callback that a scheduled AutoSaveTask invokes on each timer tick.
 */
package com.ibm.productivity.tools.ui.internal.recovery;

public interface RichDocumentAutoSaveListener {
   public void autoSave();
}
