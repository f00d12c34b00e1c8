/*
 * Pins down MailMergeUtil's handling of recipient selections: checkSelections keeps row numbers
 * from one up to the row count, and parseSelections reads the comma-separated stored form.
 */
package com.ibm.productivity.tools.mailmerge.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The recipient selections: the stored "1,2,6" form and the check against the row count.
 */
public class MailMergeUtilTest {

	@Test
	public void checkSelectionsKeepsRowsFromOneToTheCount() {
		// With a count of 8, the values 0, null and 9 are dropped and the kept numbers stay in
		// their order: {1,0,2,null,4,9} gives {1,2,4}.
		assertArrayEquals(new Integer[] { 1, 2, 4 }, MailMergeUtil.checkSelections(new Integer[] { 1, 0, 2, null, 4, 9 }, 8));
		// When every number is out of range the result is an empty array; only a null input gives
		// null.
		assertArrayEquals(new Integer[0], MailMergeUtil.checkSelections(new Integer[] { 9 }, 8));
		assertNull(MailMergeUtil.checkSelections(null, 8));
	}

	@Test
	public void parseSelectionsDropsBadTokensAndReadsZeroAsAll() {
		assertArrayEquals(new Integer[] { 1, 6 }, MailMergeUtil.parseSelections("1,x,6"));
		// "0" yields an empty array, read as all rows, whereas input with no valid token at all,
		// or an empty string, yields null.
		assertArrayEquals(new Integer[0], MailMergeUtil.parseSelections("0"));
		assertNull(MailMergeUtil.parseSelections("x"));
		assertNull(MailMergeUtil.parseSelections(""));
	}
}
