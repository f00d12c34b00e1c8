/*
 * Stand-in for the client platform's launcher item attribute; not the project's own code. It is
 * one attribute child (name, value) of an item at the extension point
 * com.ibm.rcp.ui.launcher.launcherItems.
 */
package com.ibm.rcp.ui.launcher;

public class Param {

	private final String name;
	private final String value;

	public Param(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
