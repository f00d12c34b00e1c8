/*
 * Stand-in for the client platform's paged content provider, not the project's own code: hands a
 * viewer its rows one page at a time.
 */
package com.ibm.rcp.jface.viewers;

import org.eclipse.jface.viewers.IContentProvider;

public interface IPagedContentProvider extends IContentProvider {
	/** The first page, of at most limit objects. */
	PagedContent getInitialPage(int limit) throws CpException;

	/** The page of at most numberOfElements objects from offset nextEnd on. */
	PagedContent getNextPage(int nextEnd, int numberOfElements) throws CpException;
}
