/*
 * Turns a help URL into a resource path under the help plugin and opens it in the workbench help
 * system. The constructor parses at once, so moduleName and fileName are fixed before run is
 * called. run only joins the plugin id and fileName.
 */
package com.ibm.productivity.tools.core.viewer.internal;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;

import org.eclipse.ui.PlatformUI;

public class HelpRunnable implements Runnable{
	private String helpURL;
	private String fileName;
	private String moduleName;
	
	final private String HelpURLPrefix = "vnd.sun.star.help://";
	final private String PluginName = "com.ibm.productivity.tools.help";
	final private String WriterStartPage = "text/swriter/main0000.html";
    final private String PresentationStartPage = "text/simpress/main0000.html";
    final private String SpreadsheetStartPage = "text/scalc/main0000.html";
    final private String BasicStartPage = "text/sbasic/common/main0601.html";
    final private String CommonStartPage = "text/common/guide/main.html";
    final private String ChartStartPage = "text/schart/main0000.html";
    final private String ErrorStartPage = "text/common/05/err_html.html";
    final private String WRITER  = "swriter";
    final private String SPREADSHEET  = "scalc";
    final private String PRESENTATION = "simpress";
    final private String SBASIC = "sbasic";
    final private String CHART = "schart";
    final private String COMMON = "common";
    private static final ILogger logger = LoggerAdvisor.getLogger(HelpRunnable.class);

	public HelpRunnable(String helpURL){
		this.helpURL = helpURL;
		parse();
	}
	
	public void run(){
		
		// The resource path is the help plugin's id, rooted with a slash, followed by the parsed
		// fileName.
		PlatformUI.getWorkbench().getHelpSystem().displayHelpResource("/" + PluginName + "/" + fileName);

	}

	private void  parse(){
		if (logger.isTraceEventEnabled())
			logger.traceEvent(this, "parse", "HelpURL:"+helpURL);
		// The module name is the segment between the prefix and the next slash, so prefix +
		// "swriter/start" gives "swriter". With no slash after the prefix it is empty, and without
		// the prefix it stays null.
		if (helpURL.indexOf(HelpURLPrefix) >= 0) {
            int prefixLenth = HelpURLPrefix.length();
            int slashPos = helpURL.indexOf("/", prefixLenth);
            if (slashPos >= 0)
                moduleName = helpURL.substring(prefixLenth, slashPos);
            else
                moduleName = "";
         }
		
		if (logger.isTraceEventEnabled() )
			logger.traceEvent(this, "parse", "Modulename:"+moduleName);

		// A URL containing "text/" is used from that point on, with every "xml" replaced by
		// "html". For example, "...text/scalc/guide/x.xml" becomes "text/scalc/guide/x.html".
		int prefixLenth = helpURL.indexOf("text/");
		if (prefixLenth >= 0) {
            fileName = helpURL.substring(prefixLenth);
            fileName = fileName.replaceAll("xml", "html");
         }
         else if (helpURL.indexOf("start") >= 0) {
            if (moduleName.equals(WRITER)) fileName = WriterStartPage;
            else if (moduleName.equals(SPREADSHEET)) fileName = SpreadsheetStartPage;
            else if (moduleName.equals(PRESENTATION)) fileName = PresentationStartPage;
            else if (moduleName.equals(CHART)) fileName = ChartStartPage;
            else if (moduleName.equals(SBASIC)) fileName = BasicStartPage;
            else fileName = CommonStartPage;
         }
         else {
            fileName = ErrorStartPage;

         }
		
		if (logger.isTraceEventEnabled() )
			logger.traceEvent(this, "parse", "FileName:"+fileName);
	}
}
