/*
 * Collects crash listeners and, when a crash is reported, has each one handle it exactly once.
 * There are two entry points: handleSignal for signal names, and the status listener from
 * getOSMCrashListener. Both run handleDocs synchronously on the SWT display thread, so the caller
 * blocks until every listener is done. handleDocs empties the list as it goes, so a listener must
 * be added again to hear about a later crash.
 */
package com.ibm.productivity.tools.core.recovery;

import com.ibm.productivity.tools.core.internal.core.SODCServiceConnection;
import com.ibm.productivity.tools.core.internal.core.UnoOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.util.XSODCStatusListener;
import com.sun.star.frame.DispatchResultEvent;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XDispatchResultListener;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.EventObject;
import com.sun.star.uno.UnoRuntime;

import java.util.Vector;

import org.eclipse.swt.widgets.Display;

/**
 * RichDocumentCrashManager
 * 
 * An implementation of the crash manager that allows multiple crash listeners to
 * be notified upon a crash and each listener will perform a rich doc specific save
 * and close.
 */
public class RichDocumentCrashManager implements IRichDocumentCrashManager {

  
  /**
   * Holds listeners in the order they were added. It becomes empty after each crash is handled.
   */
  private Vector vcDocs = new Vector();
  
  /* (non-Javadoc)
   * @see com.ibm.productivity.tools.core.recovery.IRichDocumentManager#AddRichDocumentCrashListener(com.ibm.productivity.tools.core.recovery.IRichDocumentCrashListener)
   */
  public void AddRichDocumentCrashListener(IRichDocumentCrashListener document){
    vcDocs.add(document);
  }
  
  /* (non-Javadoc)
   * @see com.ibm.productivity.tools.core.recovery.IRichDocumentManager#DeleteRichDocumentCrashListener(com.ibm.productivity.tools.core.recovery.IRichDocumentCrashListener)
   */
  public void DeleteRichDocumentCrashListener(IRichDocumentCrashListener document){
    vcDocs.remove(document);
  }
  
  /* (non-Javadoc)
   * @see com.ibm.productivity.tools.core.recovery.IRichDocumentCrashManager#handleSignal(java.lang.String)
   */
  public void handleSignal(final String sig) {
      // Only names containing "SIG" go on. For example "SIGSEGV" from RcpSignalHandler passes,
      // while any other text is ignored.
      if (sig.indexOf("SIG") >= 0) {
          Display.getDefault().syncExec(new Runnable() {
              public void run() {
                handleDocs(sig);
              }
          });
      }
  }

  /* (non-Javadoc)
   * @see com.ibm.productivity.tools.core.recovery.IRichDocumentCrashManager#getOSMCrashListener()
   */
  public XStatusListener getOSMCrashListener() 
  {
    return new XSODCStatusListener()
    {
        // A fresh random id is made for each listener instance this method returns, and getOid
        // reports it.
        final String Oid = java.util.UUID.randomUUID().toString();
        
        public void statusChanged(final FeatureStateEvent event)
        {
          // This is null when the event source does not implement XDispatchResultListener, and
          // then no completion is sent back.
          final XDispatchResultListener xResultListener = (XDispatchResultListener)
               UnoRuntime.queryInterface(XDispatchResultListener.class,event.Source);

          // If office dies, first stop the heartbeat monitoring
          Display.getDefault().syncExec(new Runnable() {
            public void run()
            {
              SODCServiceConnection.stopHeartbeat();
              // The flag is true only while the listeners handle the "OSM" reason, and it is reset
              // right after.
              UnoOfficeFrame.setIntendedCrashMessageFromsoffice(true);
              handleDocs("OSM");
              UnoOfficeFrame.setIntendedCrashMessageFromsoffice(false);

              // Completion is reported only after every listener has run.
              if ( xResultListener!= null )
                xResultListener.dispatchFinished(new DispatchResultEvent());
            }}
          );
        }
        
        public void disposing(EventObject event)
        {
        }
        
        public String getOid()
        {
          return( this.Oid);
        }

    };
  }
  
  /**
   * Notify all listeners that crash has been detected
   */
  private synchronized void handleDocs(String reason)
  {
    IRichDocumentCrashListener document;
    while(vcDocs.size()>0)
    {
        // Taking the last element means the newest listener is handled first.
        document = (IRichDocumentCrashListener)vcDocs.get(vcDocs.size()-1);
        try{
          document.handle(reason);
        }catch(Exception e){
          e.printStackTrace();
        }
        // The listener is removed even when handle throws, so the list always shrinks by one and
        // the loop ends.
        DeleteRichDocumentCrashListener(document);
    }
  }  
}
