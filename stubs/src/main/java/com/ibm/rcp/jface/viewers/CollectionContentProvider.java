/*
 * Stand-in for the client platform's collection content provider, not the project's own code: a
 * JFace content provider that gives a viewer the pages of a paged content provider.
 */
package com.ibm.rcp.jface.viewers;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class CollectionContentProvider implements IStructuredContentProvider {
	/** The number of rows fetched at a time. */
	static final int PAGE_SIZE = 50;

	private final IPagedContentProvider provider;
	private int totalCount;

	public CollectionContentProvider(IPagedContentProvider provider) {
		this.provider = provider;
	}

	/** The first page of the input. */
	public Object[] getElements(Object inputElement) {
		try {
			return objects(provider.getInitialPage(PAGE_SIZE));
		} catch (CpException e) {
			return new Object[0];
		}
	}

	/** The page after the first offset rows. */
	Object[] getNextPage(int offset) {
		try {
			return objects(provider.getNextPage(offset, PAGE_SIZE));
		} catch (CpException e) {
			return new Object[0];
		}
	}

	int getTotalCount() {
		return totalCount;
	}

	private Object[] objects(PagedContent page) {
		totalCount = page == null ? 0 : page.getTotalObjectCount();
		return page == null || page.getObjects() == null ? new Object[0] : page.getObjects();
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		provider.inputChanged(viewer, oldInput, newInput);
	}

	public void dispose() {
		provider.dispose();
	}
}
