package com.ibm.productivity.tools.core.recovery;

/**
 * All RichDocument need implement this interface and add themselves as auto
 * listener in order to be auto saved.
 * 
 */
public interface IRichDocumentAutoSaveListener {

    /**
     * Called from AutoSaveTask.run while that task's lock is held and no document is loading.
     */
    public void autoSave();
}
