/*
 * Stand-in for the client platform's search options of a paged viewer, not the project's own code.
 */
package com.ibm.rcp.jface.viewers;

public class FindOptions {
}
