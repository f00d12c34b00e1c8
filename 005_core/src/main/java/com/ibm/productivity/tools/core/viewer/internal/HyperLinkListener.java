/*
 * Opens hyperlink targets reported by the embedded control in the platform browser.
 */
package com.ibm.productivity.tools.core.viewer.internal;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.rcp.applauncher.BrowserFactory;
import com.ibm.rcp.applauncher.LaunchContext;

import java.util.Properties;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class HyperLinkListener implements Listener {

	private static final ILogger logger = LoggerAdvisor.getLogger(HyperLinkListener.class);

	public void handleEvent(Event event) {
		// The event data must be a Properties object holding "LinkTarget", and an empty target is
		// ignored.
		final String url = ((Properties)(event.data)).getProperty("LinkTarget");
		if (url.equals("")) 
			return;
		else {
			// The launch runs later on the UI thread. Any failure is only written to the trace
			// log, and only when tracing is enabled.
			Display.getDefault().asyncExec(new Runnable(){
				public void run(){
					try{
						BrowserFactory.getBrowserInstance().launch(new LaunchContext(url));
					}
					catch (Exception ex){
						if (logger.isTraceEventEnabled() )
							logger.traceEvent(this, "HyperLinkListener", "Exception", ex);
					}
				}
			});	
		}
	}

}
