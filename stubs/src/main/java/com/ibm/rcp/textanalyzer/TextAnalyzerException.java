/*
 * Stand-in for the client platform's text analyzer (com.ibm.rcp.textanalyzer), which is not
 * available here. Written for this build from the project's calls; not the project's own code.
 * Unchecked, as the callers catch it around calls that they also make outside a try.
 */
package com.ibm.rcp.textanalyzer;

public class TextAnalyzerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public TextAnalyzerException(String message) {
		super(message);
	}
}
