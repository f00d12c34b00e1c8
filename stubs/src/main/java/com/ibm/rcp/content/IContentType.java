/*
 * Stand-in for the client platform's content types (com.ibm.rcp.content), which is not available here.
 * Written for this build from the project's calls; not the project's own code.
 */
package com.ibm.rcp.content;

public interface IContentType {

	String getId();

	boolean isEnabled();
}
