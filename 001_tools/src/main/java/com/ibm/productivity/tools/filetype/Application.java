/*
 * Immutable record of one application element; Configuration builds it from the element's
 * attributes, which are empty strings when absent, and DesktopAssociation writes its name, program
 * and icon into a desktop entry.
 */
package com.ibm.productivity.tools.filetype;

/**
 * A program that files are associated with, as fileExtensionsConfig.xml lists it.
 */
public class Application {

	private final String id;
	private final String name;
	private final String execName;
	private final String icon;

	public Application(String id, String name, String execName, String icon) {
		this.id = id;
		this.name = name;
		this.execName = execName;
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the file name of the program in the launcher bundle's folder
	 */
	public String getExecName() {
		return execName;
	}

	public String getIcon() {
		return icon;
	}
}
