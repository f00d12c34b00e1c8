/*
 * Turns a help URL of the vnd.sun.star.help scheme into a page inside the help plug-in and opens
 * it through the workbench help system. The constructor parses the URL at once and stores the
 * module and file names, and run later displays "/", the plug-in name, "/" and the file name. A
 * URL with "text/" keeps everything from there on, with "xml" turned into "html". A URL without it
 * but containing "start" maps to its module's start page, or the common one, and any other URL
 * maps to the error page.
 */
package com.ibm.productivity.tools.core.viewer.internal;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class HelpRunnable implements Runnable{
	private String helpURL;
	private String fileName;
	private String moduleName;

	private final String HelpURLPrefix = "vnd.sun.star.help://";
	private final String PluginName = "com.ibm.productivity.tools.help";
	private final String WriterStartPage = "text/swriter/main0000.html";
	private final String PresentationStartPage = "text/simpress/main0000.html";
	private final String SpreadsheetStartPage = "text/scalc/main0000.html";
	private final String BasicStartPage = "text/sbasic/common/main0601.html";
	private final String CommonStartPage = "text/common/guide/main.html";
	private final String ChartStartPage = "text/schart/main0000.html";
	private final String ErrorStartPage = "text/common/05/err_html.html";
	
	private final String WRITER = "swriter";
	private final String SPREADSHEET = "scalc";
	private final String PRESENTATION = "simpress";
	private final String SBASIC = "sbasic";
	private final String CHART = "schart";
	private final String COMMON = "common";

	private static final ILogger logger = LoggerAdvisor.getLogger(HelpRunnable.class);
	
	public HelpRunnable(String helpURL)
	{
		this.helpURL = helpURL;
		parse();
	}
	
	public void run() {
			IWorkbenchHelpSystem helpSODCE32 =
				PlatformUI.getWorkbench().getHelpSystem();
			helpSODCE32.displayHelpResource("/" + PluginName + "/" + fileName);
	}
	
	//To parse HelpURL into modulename and filename.
	private void parse(){
		
		if (logger.isTraceEventEnabled())
			logger.traceEvent(this, "parse", "HelpURL:" + this.helpURL);//$NON-NLS-1$
		int iStart, iEnd;
		iStart = helpURL.indexOf(HelpURLPrefix); 
		if( iStart>=0) {
			iEnd = helpURL.indexOf("/",HelpURLPrefix.length());
			if( iEnd>=0)
				moduleName=helpURL.substring(HelpURLPrefix.length(),iEnd);
			else moduleName="";
		}
		if (logger.isTraceEventEnabled())
			logger.traceEvent(this, "parse", "Modulename:" + moduleName);//$NON-NLS-1$
		iStart = helpURL.indexOf("text/");
		if( iStart>=0) {
			fileName = helpURL.substring(iStart); 
			// replaceAll treats "xml" as a regular expression and replaces every occurrence, e.g.
			// "text/shared/main.xml" becomes "text/shared/main.html".
			fileName=fileName.replaceAll("xml","html");
		}
		else {
		  // Any occurrence of "start" counts, not just a final path segment.
		  iStart = helpURL.indexOf("start");  
		  
		  if(iStart>=0) {
			if (moduleName.equals(WRITER))
				fileName = WriterStartPage;
			else if (moduleName.equals(SPREADSHEET))
				fileName = SpreadsheetStartPage;
			else if (moduleName.equals(PRESENTATION))
				fileName = PresentationStartPage;
			else if (moduleName.equals(CHART))
				fileName = ChartStartPage;
			else if (moduleName.equals(SBASIC))
				fileName = BasicStartPage;
			else fileName = CommonStartPage;
		   }
		   else fileName = ErrorStartPage;
		}
		if (logger.isTraceEventEnabled())
		   logger.traceEvent(this, "parse", "FileName:" + fileName);//$NON-NLS-1$
	}
}
