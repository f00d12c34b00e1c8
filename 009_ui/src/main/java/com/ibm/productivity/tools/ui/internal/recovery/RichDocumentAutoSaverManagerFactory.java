/*
 * Hands out one shared auto-save manager, created lazily on the first call of either method.
 */
package com.ibm.productivity.tools.ui.internal.recovery;

public class RichDocumentAutoSaverManagerFactory {

   private static RichDocumentAutoSaverManager docSM;

   private RichDocumentAutoSaverManagerFactory() {
   }

   public static RichDocumentAutoSaverManager getAutoSaverManager(long delay,
         long period) {
      if (docSM == null) {
         // Only the first call's arguments count, and a negative delay or period falls back to the
         // 60-second defaults.
         if ((delay < 0) || (period < 0))
            docSM = new RichDocumentAutoSaveManagerImpl();
         else
            docSM = new RichDocumentAutoSaveManagerImpl(delay, period);
      }
      return docSM;
   }

   public static RichDocumentAutoSaverManager getAutoSaverManager() {
      if (docSM == null) {
         docSM = new RichDocumentAutoSaveManagerImpl();
      }
      return docSM;
   }
}
