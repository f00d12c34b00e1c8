/*
 * Checks how DataRowPagedContentProvider cuts the controller's row list into pages. setUp fills
 * fifty rows, hands them to a MailMergeController, and feeds that controller to the provider
 * through inputChanged before any page is asked for. The tests then expect page bounds clamped to
 * the row count, and no objects once the input is not a controller.
 */
package com.ibm.productivity.tools.mailmerge.providers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.productivity.tools.mailmerge.services.OfficeFactory;
import com.ibm.productivity.tools.mailmerge.services.MailMerge;
import com.ibm.rcp.jface.viewers.PagedContent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The pages of recipients that the preview table fetches.
 */
public class DataRowPagedContentProviderTest {

	private final List<DataModel> rows = new ArrayList<DataModel>();
	private DataRowPagedContentProvider provider;

	@Before
	public void setUp() throws Exception {
		// With a factory that answers null to every createInstance call, the controller and its
		// MailMerge are built without a running office.
		OfficeFactory.install(null);
		MailMergeController controller = new MailMergeController(new MailMerge());
		for (int i = 1; i <= 50; i++) {
			// Row i has an empty first cell and i as text in the second, so rows 1 to 50 sit at
			// list indexes 0 to 49.
			rows.add(new DataModel(i, new String[] { "", String.valueOf(i) }));
		}
		controller.setRowData(rows);
		provider = new DataRowPagedContentProvider(controller);
		provider.inputChanged(null, null, controller);
	}

	@Test
	public void pagesAreClampedToTheRows() throws Exception {
		PagedContent first = provider.getInitialPage(20);
		assertArrayEquals(rows.subList(0, 20).toArray(), first.getObjects());
		assertEquals(50, first.getTotalObjectCount());

		// Offset 40 with a page size of 20 would reach index 60; the expected page stops at the
		// last row, ten rows in all.
		PagedContent next = provider.getNextPage(40, 20);
		assertArrayEquals(rows.subList(40, 50).toArray(), next.getObjects());
		assertEquals(40, next.getStartingOffset());
		// An offset equal to the row count gives a page with a null object array, not an empty
		// one.
		assertNull(provider.getNextPage(50, 20).getObjects());

		// A previous page of 5 from offset 9 is expected to start at 5 and hold indexes 5 to 9, so
		// the row at the offset itself is included.
		PagedContent previous = provider.getPreviousPage(9, 5);
		assertArrayEquals(rows.subList(5, 10).toArray(), previous.getObjects());
		assertEquals(5, previous.getStartingOffset());
	}

	@Test
	public void inputOtherThanAControllerEmptiesTheProvider() throws Exception {
		provider.inputChanged(null, null, "no controller");
		assertNull(provider.getInitialPage(20).getObjects());
		assertEquals(0, provider.getInitialPage(20).getTotalObjectCount());
	}
}
