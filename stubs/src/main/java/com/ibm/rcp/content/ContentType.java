/*
 * Stand-in for the client platform's content types (com.ibm.rcp.content), which is not available here.
 * Written for this build from the project's calls; not the project's own code.
 * A kind of content (a person, a date, ...) that annotators find in text.
 */
package com.ibm.rcp.content;

public class ContentType implements IContentType {

	private final String id;

	private boolean enabled;

	public ContentType(String id, boolean enabled) {
		this.id = id;
		this.enabled = enabled;
	}

	public String getId() {
		return id;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
