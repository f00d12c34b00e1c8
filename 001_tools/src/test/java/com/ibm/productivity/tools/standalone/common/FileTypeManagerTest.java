/*
 * Queries FileTypeManager against the configuration file shipped with the plug-in: the type code
 * per extension, template detection and the format a template produces, and which formats can be
 * saved back. It also checks the filter records offered for one filter type. No setup is needed,
 * as the manager reads the configuration on its own.
 */
package com.ibm.productivity.tools.standalone.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The file type lookup over the fileAssociateConfig.xml that ships with the plug-in.
 */
public class FileTypeManagerTest {

	@Test
	public void theExtensionsApplicationGivesTheDocumentType() {
		// The lookup ignores case: "ODT" and "docx" both give code 2, while xls gives 1 and pps
		// gives 3.
		assertEquals(2, FileTypeManager.getRoughDocTypeByExtension("ODT"));
		assertEquals(2, FileTypeManager.getRoughDocTypeByExtension("docx"));
		assertEquals(1, FileTypeManager.getRoughDocTypeByExtension("xls"));
		assertEquals(3, FileTypeManager.getRoughDocTypeByExtension("pps"));
		// An extension missing from the configuration gives NONSUPPORT_TYPE.
		assertEquals(FileTypeManager.NONSUPPORT_TYPE, FileTypeManager.getRoughDocTypeByExtension("pdf"));
		// This is the reverse lookup: code 2 gives odt.
		assertEquals("odt", FileTypeManager.getDefaultExtension(2));
	}

	@Test
	public void aTemplateMakesADocumentOfItsOwnFormat() {
		// The test is on the file name's extension and ignores case.
		assertTrue(FileTypeManager.isTemplate("Letter.OTT"));
		assertFalse(FileTypeManager.isTemplate("letter.odt"));
		assertEquals("odt", FileTypeManager.getNewExtensionFromTemplate("ott"));
		assertEquals("doc", FileTypeManager.getNewExtensionFromTemplate("dot"));
		// An extension that is not a template gives an empty string, not null.
		assertEquals("", FileTypeManager.getNewExtensionFromTemplate("odt"));
	}

	@Test
	public void saveAsOffersTheFormatsOfTheSameApplicationThatCanBeSavedBack() {
		assertTrue(FileTypeManager.isSupportSavebackByExtension("doc"));
		// docx can be opened but not saved back, and its filter name is refused in the same way.
		assertFalse(FileTypeManager.isSupportSavebackByExtension("docx"));
		assertFalse(FileTypeManager.isSupportSavebackByFilter("MS Word 2007 XML"));
		List exts = new ArrayList();
		FilterRecord[] records = FileTypeManager.getSupportFilterRecsByFilterType("OpenDocument Text");
		for (int i = 0; i < records.length; i++) {
			exts.add(records[i].filterExt);
		}
		// Records come in configuration order and include template formats, all of the same
		// application as OpenDocument Text.
		assertEquals(Arrays.asList(new String[] { "odt", "ott", "doc", "dot", "rtf", "txt" }), exts);
		assertEquals("OpenDocument Text (*.odt)", records[0].filterSaveDesc);
	}
}
