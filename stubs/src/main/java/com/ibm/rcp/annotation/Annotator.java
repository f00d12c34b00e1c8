/*
 * Stand-in for the client platform's annotation framework (com.ibm.rcp.annotation), which is not available here.
 * Written for this build from the project's calls; not the project's own code.
 * Finds the content of the enabled content types in a text. The annotators come with the
 * content types, and this host contributes none.
 */
package com.ibm.rcp.annotation;

import com.ibm.rcp.content.ContentType;
import com.ibm.rcp.content.ContentTypeRegistry;

public class Annotator {

	public static IDocumentAnnotation[] annotate(Object document, String text) {
		ContentType[] types = ContentTypeRegistry.getDefault().getContentTypes();
		for (int i = 0; i < types.length; i++)
			if (types[i].isEnabled())
				throw new UnsupportedOperationException("No annotator for " + types[i].getId());
		return new IDocumentAnnotation[0];
	}
}
