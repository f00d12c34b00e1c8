/*
 * Immutable record of one fileExtension element, tying an extension to a MIME type and, through
 * its id, to an Application; DesktopAssociation uses the MIME type as the key in mimeapps.list.
 */
package com.ibm.productivity.tools.filetype;

/**
 * A file extension that the program can be associated with, as fileExtensionsConfig.xml lists it.
 */
public class FileExtension {

	private final String id;
	private final String mimeType;
	private final String applicationId;
	/**
	 * True only when the element's default attribute reads exactly "true".
	 */
	private final boolean isDefault;

	public FileExtension(String id, String mimeType, String applicationId, boolean isDefault) {
		this.id = id;
		this.mimeType = mimeType;
		this.applicationId = applicationId;
		this.isDefault = isDefault;
	}

	/**
	 * @return the extension without the dot, for example "odt"
	 */
	public String getId() {
		return id;
	}

	/**
	 * The key under which DesktopAssociation reads and writes this extension's entries.
	 */
	public String getMimeType() {
		return mimeType;
	}

	/**
	 * @return the id of the {@link Application} that opens the extension
	 */
	public String getApplicationId() {
		return applicationId;
	}

	/**
	 * @return true when the extension is associated by default
	 */
	public boolean isDefault() {
		return isDefault;
	}
}
