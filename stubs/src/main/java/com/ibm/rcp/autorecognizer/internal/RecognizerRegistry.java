/*
 * Stand-in for the client platform's auto recognizer (com.ibm.rcp.autorecognizer), which is not available here.
 * Written for this build from the project's calls; not the project's own code.
 * The recognizers that plug-ins contribute. This host contributes none.
 */
package com.ibm.rcp.autorecognizer.internal;

import com.ibm.rcp.autorecognizer.recognizer.IAutoRecognizer;

import java.util.ArrayList;
import java.util.List;

public class RecognizerRegistry {

	private static final RecognizerRegistry instance = new RecognizerRegistry();

	private final List<IAutoRecognizer> recognizers = new ArrayList<IAutoRecognizer>();

	public static RecognizerRegistry getInstance() {
		return instance;
	}

	public synchronized int count() {
		return recognizers.size();
	}

	public synchronized IAutoRecognizer[] getRecognizers() {
		return recognizers.toArray(new IAutoRecognizer[recognizers.size()]);
	}
}
