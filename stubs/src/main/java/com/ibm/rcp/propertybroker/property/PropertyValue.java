/*
 * Stand-in for the client platform's property broker (com.ibm.rcp.propertybroker), which is not available here.
 * Written for this build from the project's calls; not the project's own code.
 * A value handed to an action.
 */
package com.ibm.rcp.propertybroker.property;

public class PropertyValue {

	private final Object value;

	public PropertyValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
