/*
 * Stand-in for the client platform's auto recognizer (com.ibm.rcp.autorecognizer), which is not available here.
 * Written for this build from the project's calls; not the project's own code.
 */
package com.ibm.rcp.autorecognizer.recognizer;

import com.ibm.rcp.propertybroker.property.PropertyValue;

import java.util.List;

public interface IAutoRecognizer {

	/** The RecogniseResults found in the text. */
	List recognise(String text);

	IActionAdapter[] getActions(int resultId);

	PropertyValue getValue(int resultId);

	void removeScrapRecognizeResult(Integer resultId);
}
