/*
 * Stand-in for the client platform's annotation framework (com.ibm.rcp.annotation), which is not available here.
 * Written for this build from the project's calls; not the project's own code.
 * A piece of content found at an offset of a text.
 */
package com.ibm.rcp.annotation;

import com.ibm.rcp.content.IDocumentContent;

public interface IDocumentAnnotation {

	String getText();

	int getOffset();

	IDocumentContent getContent();
}
