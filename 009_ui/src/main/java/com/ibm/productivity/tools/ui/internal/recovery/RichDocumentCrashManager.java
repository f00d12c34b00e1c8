/*
 * Contract for registering crash listeners and for obtaining the UNO status listener that notifies
 * them of an OSM crash.
 */
package com.ibm.productivity.tools.ui.internal.recovery;

import com.sun.star.frame.XStatusListener;

public interface RichDocumentCrashManager {
   public void AddRichDocumentCrashListener(
         RichDocumentErrorListener cListener);

   public void DeleteRichDocumentCrashListener(
         RichDocumentErrorListener cListener);

   public XStatusListener getOSMCrashListener();
}
