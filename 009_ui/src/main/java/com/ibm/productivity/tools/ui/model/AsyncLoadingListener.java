package com.ibm.productivity.tools.ui.model;

/**
 * 
 * Listen to the load events fired while in Asynchronous loading.
 * 
 */
public interface AsyncLoadingListener
{
  /**
   * Is called when the document loading has started.
   * 
   * 
   * @param doc The RichDocument that is being loaded.
   */
  public void loadStarted(RichDocument doc);
  
  /**
   * Is called when the document loading is completed.
   * 
   * 
   * @param doc The RichDocument that has successfully loaded.
   */
  public void loadFinished(RichDocument doc);
  
  /**
   * Is called when the document loading is cancelled.
   * 
   * 
   * @param doc The RichDocument that is being loaded when cancelled.
   */
  public void loadCancelled(RichDocument doc);
}
