package com.ibm.productivity.tools.core.recovery;

/**
 * RichDocumentCrashManagerFactory
 *
 * A factory for returning a single shared rich doc crash manager
 */
public class RichDocumentCrashManagerFactory {

  private static IRichDocumentCrashManager cManager;
  /**
   * Created on first call and returned on every later call.
   */
  public static IRichDocumentCrashManager getCrashManager() {
    if(cManager==null){
      cManager = new RichDocumentCrashManager();
      // The program's signals go to the crash manager from its creation on.
      new HandlersRegisterWrapper(cManager).registerSignals();
    }
    return cManager;
  }

}
