/*
 * Expects DataFileType.isSupport to match an extension against a semicolon-separated pattern list,
 * with or without the leading "*." and ignoring case, and to answer false for a null extension or
 * a null pattern list.
 */
package com.ibm.productivity.tools.mailmerge.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The check of a data file's extension against the types that a data source handler declares.
 */
public class DataFileTypeTest {

	@Test
	public void extensionMatchesWithOrWithoutStarDotInAnyCase() {
		DataFileType type = new DataFileType("Spreadsheets", "*.ods;*.xls");
		assertTrue(type.isSupport("ods"));
		assertTrue(type.isSupport("*.XLS"));
		assertFalse(type.isSupport("csv"));
		assertFalse(type.isSupport(null));
		assertFalse(new DataFileType("None", null).isSupport("ods"));
	}
}
