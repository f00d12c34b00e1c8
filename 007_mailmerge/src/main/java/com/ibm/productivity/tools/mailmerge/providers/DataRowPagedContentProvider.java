/*
 * Serves the controller's row list to a paged table viewer. inputChanged must run first: it copies
 * the controller's row data into a DataModel array and sets totalCount. The page methods then
 * slice that array into initial, next and previous pages, each reporting its starting offset and
 * the total. The offset-based getPage methods and the find methods return null, and setRange and
 * dispose do nothing.
 */
package com.ibm.productivity.tools.mailmerge.providers;

import com.ibm.rcp.jface.viewers.CpException;
import com.ibm.rcp.jface.viewers.FindOptions;
import com.ibm.rcp.jface.viewers.FindPagedContent;
import com.ibm.rcp.jface.viewers.IPagedContentProvider;
import com.ibm.rcp.jface.viewers.PagedContent;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;

public class DataRowPagedContentProvider implements IPagedContentProvider {

	private MailMergeController controller = null;
	private int totalCount = 0;
	private Object[] elements = null;

	public DataRowPagedContentProvider(MailMergeController controller) {
		this.controller = controller;
	}

	public PagedContent getInitialPage(int limit) throws CpException {
		
		PagedContent result = new PagedContent();
		Object[] array = null;
		
		// When every row fits, the array itself is returned rather than a copy; it is null when no
		// row data was loaded.
		if (totalCount <= limit) {
			array = elements;
		}
		else {
			if (elements == null || limit > elements.length)
				limit = totalCount;		
			// Copies the first limit rows, so a limit of 50 over 120 rows yields elements 0..49.
			array = new Object[limit];
			
			for (int i = 0; i < limit; i++) {
				array[i] = elements[i];
			}
		}
		
		result.setObjects(array);
		result.setStartingOffset(0);
		result.setTotalObjectCount(totalCount);
				
		return result;
	}

	public PagedContent getNextPage(int nextEnd, int numberOfElements) throws CpException {
		
		PagedContent result = new PagedContent();
		Object[] array = null;
		
		int end = nextEnd; 
		// Trims the page at the end of the data: nextEnd 100 with 50 requested and totalCount 120
		// gives 20 rows from index 100. A count of zero or less leaves the page's objects null.
		if (numberOfElements + nextEnd > totalCount) {
			numberOfElements = totalCount - nextEnd;
		}
		if (numberOfElements > 0) {
			array = new Object[numberOfElements];
			for (int i = 0; i < numberOfElements; i++) {
				array[i] = elements[end + i];
			}
		}
		
		result.setObjects(array);
		result.setStartingOffset(nextEnd);
		result.setTotalObjectCount(totalCount);
		
		return result;
	}

	public PagedContent getPage(Object input, int offsetDelta) throws CpException {
		return null;
	}

	public PagedContent getPage(int previousOffset, int offsetDelta) throws CpException {
		return null;
	}

	public PagedContent getPreviousPage(int previousStart, int numberOfElements) throws CpException {
		
		PagedContent result = new PagedContent();
		Object[] array = null;
		
		int start = previousStart;
		if (start < 0) start = 0;
		// The page ends at start and reaches back at most to index 0, so previousStart 10 with 50
		// requested yields 11 rows.
		if (numberOfElements > start + 1) numberOfElements = start + 1;
		array = new Object[numberOfElements];
		// Fills the array in ascending order: start 10 with 3 rows holds elements 8, 9 and 10, and
		// the offset reported is 8.
		for (int i = numberOfElements - 1; i >= 0; i--) {
			array[(numberOfElements - 1) - i] = elements[start - i];
		}
		
		result.setObjects(array);
		result.setStartingOffset(start - numberOfElements + 1);
		result.setTotalObjectCount(totalCount);
		
		return result;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		// Cleared first, so an input that is not a controller leaves an empty model with
		// totalCount 0.
		elements = null;
		
		if (newInput instanceof MailMergeController) {			
			controller = (MailMergeController) newInput;
			List list = controller.getRowData();
			if (list != null)
				elements = list.toArray(new DataModel[0]);
		}
		
		totalCount = (elements == null) ? 0 : elements.length;
	}

	public void setRange(Object obj, Object obj1) {
	}
	
	public FindPagedContent find(String regex, Object start, FindOptions opts,
			int arg3) throws CpException {
		return null;
	}

	public FindPagedContent findAgain(String regex, Object start,
			FindOptions opts, int arg3) throws CpException {
		return null;
	}

	public FindPagedContent findInColumn(String name, String regex, int arg2)
			throws CpException {
		return null;
	}
}
