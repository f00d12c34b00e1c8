/*
 * Stand-in for the client platform's content provider exception, not the project's own code.
 */
package com.ibm.rcp.jface.viewers;

public class CpException extends Exception {
	private static final long serialVersionUID = 1L;
}
