/*
 * Stand-in for the client platform's auto recognizer (com.ibm.rcp.autorecognizer), which is not available here.
 * Written for this build from the project's calls; not the project's own code.
 */
package com.ibm.rcp.autorecognizer.recognizer;

import com.ibm.rcp.propertybroker.property.PropertyValue;

public interface IActionAdapter {

	String getActionLabel();

	void execute(PropertyValue value);
}
