package com.ibm.productivity.tools.core.recovery;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;

/**
 * RichDocumentAutoSaverManagerFactory
 * 
 * A singleton factory for returning an auto save manager
 */
public class RichDocumentAutoSaverManagerFactory {

  private static IRichDocumentAutoSaverManager docSM;
  private static final ILogger logger = LoggerAdvisor.getLogger(RichDocumentAutoSaveManager.class);
  
  /**
   * Create a new auto save manager with user specified variables
   * @param delay
   * @param period
   * @return IRichDocumentAutoSaverManager
   */
  public static IRichDocumentAutoSaverManager getAutoSaverManager(long delay,long period){
    // Only the first call's arguments count. Later calls return the existing manager whatever
    // delay and period they pass.
    if(docSM == null){
        // A negative delay or period falls back to the 60-second defaults. Otherwise values are
        // seconds; delay 5 and period 10 become 5000 and 10000 milliseconds.
        if(delay<0||period<0){
            //if try to create auto saver with bad params, use defaults
            if (logger.isTraceEventEnabled()) {
              logger.traceEvent(RichDocumentAutoSaverManagerFactory.class.getSimpleName(), "getAutoSaverManager", "getAutoSaverManager parameter error,use default values!");
            }
            docSM = new RichDocumentAutoSaveManager();
        }
        else{
            docSM = new RichDocumentAutoSaveManager(delay,period);
        }
    }
    return docSM;
  }
  
  /**
   * Return an instance of the auto save manager, if not created, will be created
   * with default values
   * @return
   */
  public static IRichDocumentAutoSaverManager getAutoSaverManager(){
    // With no earlier call, the manager uses the defaults: a 60-second delay and period, not
    // started.
    if(docSM==null)
        docSM = new RichDocumentAutoSaveManager();
    return docSM;
  }
}
