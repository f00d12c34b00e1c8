/*
 * Opens a hyperlink clicked in a document in the default browser. The target is read from the
 * "LinkTarget" property of the Properties object carried in the event data.
 */
package com.ibm.productivity.tools.core.viewer.internal;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.rcp.ui.browser.launcher.BrowserLauncher;

import java.util.Properties;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class HyperLinkListener implements Listener{

	private static final ILogger logger = LoggerAdvisor.getLogger(HyperLinkListener.class);
	
	public void handleEvent(Event e) {
		final String url = ((Properties)e.data).getProperty("LinkTarget");		
		if(!url.equals("")){	
			// The launch is queued with asyncExec, so the event handler returns first; a failure
			// to launch is only written to the trace log.
			Display.getDefault().asyncExec(new Runnable(){
				public void run(){
					try{
						BrowserLauncher.getLauncher().launchURLasDefault(url);
					}catch(Exception e){
						if (logger.isTraceEventEnabled())
							logger.traceEvent(this, "HyperLinkListener", "Exception", e);//$NON-NLS-1$
					}
				}
			});
		}
	}

}
