/*
 * Collects crash listeners and runs each one once on the SWT display thread, then drops it. A
 * crash can arrive either as a signal name or through the UNO status listener. Both entry points
 * use syncExec, so the caller blocks until all listeners have run.
 */
package com.ibm.productivity.tools.ui.internal.recovery;

import com.ibm.productivity.tools.ui.internal.core.Util;
import com.sun.star.frame.DispatchResultEvent;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XDispatchResultListener;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.EventObject;
import com.sun.star.uno.UnoRuntime;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;

class RichDocumentCrashManagerImpl implements RichDocumentCrashManager {
   private static Logger logger = Logger.getLogger(RichDocumentCrashManagerImpl.class.getPackage().getName());
	private Vector vcDocs = new Vector();
   
   public RichDocumentCrashManagerImpl() {
	}

	public void AddRichDocumentCrashListener(RichDocumentErrorListener cListener) {
		vcDocs.add(cListener);
	}

	public void DeleteRichDocumentCrashListener(RichDocumentErrorListener cListener) {
		vcDocs.remove(cListener);
	}

	public void handleSignal(String signal) {
		// Only strings containing SIG, such as SIGSEGV, trigger handling; any other string is
		// ignored.
		if (signal.indexOf("SIG") >= 0) {
			final String sig = signal;
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					handleDocs(sig);
				}
            });
		}
	}

	public XStatusListener getOSMCrashListener(){
		XStatusListener xListener = new XStatusListener(){
			public void statusChanged(FeatureStateEvent fevent) {
				
				XDispatchResultListener xResultListener = (XDispatchResultListener)UnoRuntime.queryInterface(XDispatchResultListener.class,fevent.Source);
				
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
					    /*
					     * Mark the crash message as intended while the listeners
					     * handle it, then reset the flag.
					     */
					Util.intendedcrashmessagefromsoffice = true;
       					handleDocs("OSM");     
       					Util.intendedcrashmessagefromsoffice =false;
					// The dispatch result listener is told once the crash listeners have run. It
					// is null when the event source lacks that interface.
					if (xResultListener!=null){
						xResultListener.dispatchFinished(new DispatchResultEvent());
					}
				
				}
            });
			}
			public void disposing(EventObject e) {
			}
			
		};
	return xListener;
		
	}

	private synchronized void handleDocs(String signal) {
		// Drains the list from its end. Each listener is removed after one call even when it
		// throws, so a second crash report finds an empty list.
		while (vcDocs.size() > 0) {
			RichDocumentErrorListener cListener = (RichDocumentErrorListener) vcDocs.get(vcDocs.size() - 1);
			try {
				cListener.handle(signal);
			}
			catch (Exception ex) {
				logger.log(Level.WARNING, ex.getMessage()); 
			}
			DeleteRichDocumentCrashListener(cListener);
		}
	}
}
