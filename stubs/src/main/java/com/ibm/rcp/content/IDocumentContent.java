/*
 * Stand-in for the client platform's content types (com.ibm.rcp.content), which is not available here.
 * Written for this build from the project's calls; not the project's own code.
 * A piece of content found in a document.
 */
package com.ibm.rcp.content;

public interface IDocumentContent {

	IContentType getContentType();
}
