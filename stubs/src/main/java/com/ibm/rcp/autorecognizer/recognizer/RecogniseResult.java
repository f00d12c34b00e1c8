/*
 * Stand-in for the client platform's auto recognizer (com.ibm.rcp.autorecognizer), which is not available here.
 * Written for this build from the project's calls; not the project's own code.
 * One piece of text that a recognizer found.
 */
package com.ibm.rcp.autorecognizer.recognizer;

public class RecogniseResult {

	public boolean isSuccess;

	public String value;

	public int offset;

	public int id;
}
