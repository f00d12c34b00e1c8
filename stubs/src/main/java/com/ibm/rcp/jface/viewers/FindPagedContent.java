/*
 * Stand-in for the client platform's page of search results, not the project's own code.
 */
package com.ibm.rcp.jface.viewers;

public class FindPagedContent extends PagedContent {
}
