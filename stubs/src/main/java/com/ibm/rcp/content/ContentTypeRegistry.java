/*
 * Stand-in for the client platform's content types (com.ibm.rcp.content), which is not available here.
 * Written for this build from the project's calls; not the project's own code.
 * The content types that plug-ins contribute. This host contributes none.
 */
package com.ibm.rcp.content;

import java.util.ArrayList;
import java.util.List;

public class ContentTypeRegistry {

	private static final ContentTypeRegistry instance = new ContentTypeRegistry();

	private final List<ContentType> contentTypes = new ArrayList<ContentType>();

	public static ContentTypeRegistry getDefault() {
		return instance;
	}

	public synchronized ContentType[] getContentTypes() {
		return contentTypes.toArray(new ContentType[contentTypes.size()]);
	}
}
