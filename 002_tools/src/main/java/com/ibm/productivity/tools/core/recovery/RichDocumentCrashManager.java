package com.ibm.productivity.tools.core.recovery;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.UnoOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.internal.core.util.XSODCStatusListener;
import com.ibm.productivity.tools.core.service.HeartbeatService;
import com.ibm.productivity.tools.core.serviceability.ServiceabilityManager;
import com.ibm.productivity.tools.core.serviceability.ServiceabilityPhase;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.frame.DispatchResultEvent;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XDispatchResultListener;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.EventObject;
import com.sun.star.uno.UnoRuntime;

import java.util.Vector;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.swt.widgets.Display;

/**
 * Manage all the documents listeners. After received a crash
 * message from one documents, it trigger each document listener
 * to do the save work.
 */
public class RichDocumentCrashManager implements IRichDocumentCrashManager{

	private Vector vcDocs = new Vector();
	/*
	 * Add a listener
	 */
	public void AddRichDocumentCrashListener(IRichDocumentCrashListener cListener) {
		vcDocs.add(cListener);
	}
	/*
	 * Delete a listener
	 */
	public void DeleteRichDocumentCrashListener(IRichDocumentCrashListener cListener) {
		vcDocs.remove(cListener);
	}
	/*
	 * Received a signal info from SuperODC (in order be sure the only one of processing)  
	 */
	public void handleSignal(final String signal){
		// Catch only the crash signal
		if (signal.indexOf("SIG")>=0){
			// Any signal text containing "SIG" qualifies; handling runs on the SWT UI thread and
			// this call blocks until it finishes.
			final String sig = signal;
			Display.getDefault().syncExec( new Runnable() {
				public void run() {
					handleDocs(sig);
				}
			});
		} 
	}
	
	/*
	 * Get the XStatusListener of Event "OSM"
	 */
	public XStatusListener getOSMCrashListener(){
		XStatusListener xListener = new XSODCStatusListener() {
			public void statusChanged(final FeatureStateEvent arg0) {
				// Handle this event within SWT UI thread
				final XDispatchResultListener xResultListener=(XDispatchResultListener)UnoRuntime.queryInterface(XDispatchResultListener.class, arg0.Source); 
				Display.getDefault().syncExec( new Runnable() {
					public void run() {
						// Stop heart beat as soon as possible.
						HeartbeatService heart = SuperODCPlugin.getDefault().getHeartbeatService();
						if (heart != null) {
							heart.stopHeartbeat();
						}
						// The flag is set only while listeners handle "OSM" and cleared
						// afterwards.
						UnoOfficeFrame.setIntendedCrashMessageFromsoffice(true);
						handleDocs("OSM");
						UnoOfficeFrame.setIntendedCrashMessageFromsoffice(false);
						// The sender is answered only if it supports XDispatchResultListener, and
						// only after every document has been handled.
						if(xResultListener!=null) {
							xResultListener.dispatchFinished(new DispatchResultEvent());
						}
					}
				});
			}
			public void disposing(EventObject arg0) {} 
			
			// Each listener instance gets its own UNO id.
			final String Oid=java.util.UUID.randomUUID().toString();
			public String getOid() {
				return Oid;
			}
		};
		return xListener;
	}

	/*
	 * Operate every listener to do the process
	 * 
	 */
	private synchronized void handleDocs(String signal) {
        // Every serviceability extension is told the process ended before any document listener
        // runs; SafeRunner keeps one failing extension from stopping the others, and its failure
        // is dropped.
        ServiceabilityPhase[] phases = ServiceabilityManager.getPhase();
        for (int i = 0; i < phases.length; i++) {
            final ServiceabilityPhase phase = phases[i];
            SafeRunner.run(new ISafeRunnable() {
                public void handleException(Throwable exception) {
                }

                public void run() throws Exception {
                        phase.createProcessServiceability().processTerminal();
                }
            });
        }
        
		// Listeners are taken from the end and removed after handling, so each is called once,
		// newest first, and the list is empty afterwards.
		while (vcDocs.size() > 0) {
			IRichDocumentCrashListener cListener = (IRichDocumentCrashListener) vcDocs.get(vcDocs.size()-1);
			// A failing listener must not stop the rest; its stack trace is printed only when
			// error logging is enabled.
			try {
				cListener.handle(signal);
			} catch (Exception ex) {
				ILogger logger = LoggerAdvisor.getLogger(null);
				if (logger.isErrorEnabled()) {
					ex.printStackTrace();
				}
			}
			DeleteRichDocumentCrashListener(cListener);
		}
	}
}
