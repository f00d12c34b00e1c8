/*
 * Callback run once per crash with the signal name or OSM_SIGNAL_CRASH.
 */
package com.ibm.productivity.tools.ui.internal.recovery;

public interface RichDocumentErrorListener {
	public final static String OSM_SIGNAL_CRASH = "OSM";
	public void handle(String signal);
}
