package com.ibm.productivity.tools.core.viewer;

/**
 * Listener for events in a {@link IRichDocument}
 * 
 * 
 */
public interface IRichDocumentListener {
}
