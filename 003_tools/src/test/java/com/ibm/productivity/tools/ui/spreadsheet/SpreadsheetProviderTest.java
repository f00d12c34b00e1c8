package com.ibm.productivity.tools.ui.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.productivity.tools.ui.presentation.PresentationProvider;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The spreadsheet and presentation providers' rules that need no office: which files each takes,
 * and the names of the new documents each makes.
 */
public class SpreadsheetProviderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final SpreadsheetProvider spreadsheets = new SpreadsheetProvider();
	private final PresentationProvider presentations = new PresentationProvider();

	@Test
	public void eachTakesTheFilesOfItsTypeByTheirExtension() throws Exception {
		assertTrue(spreadsheets.checkSupported(new File("/docs/Stock.ODS").toURI()));
		assertTrue(spreadsheets.checkSupported(new File("/docs/stock.xls").toURI()));
		assertFalse(spreadsheets.checkSupported(new File("/docs/slides.odp").toURI()));
		assertTrue(presentations.checkSupported(new File("/docs/slides.odp").toURI()));
		assertTrue(presentations.checkSupported(new File("/docs/slides.ppt").toURI()));
		assertFalse(presentations.checkSupported(new File("/docs/stock.ods").toURI()));
		assertFalse(spreadsheets.checkSupported(new File("/docs/letter.odt").toURI()));
		assertFalse(spreadsheets.checkSupported(new File("/docs/ods").toURI()));
	}

	@Test
	public void spreadsheetsTakeAnXmlFileOnlyWhenItIsAnExcel2003Sheet() throws Exception {
		URI sheet = xml("sheet.xml", "<?mso-application progid=\"Excel.Sheet\"?>");
		assertTrue(spreadsheets.checkSupported(sheet));
		assertFalse(presentations.checkSupported(sheet));
		assertFalse(spreadsheets.checkSupported(xml("word.xml", "<?mso-application progid=\"Word.Document\"?>")));
	}

	private URI xml(String name, String instruction) throws Exception {
		File file = folder.newFile(name);
		Files.writeString(file.toPath(), "<?xml version=\"1.0\"?>\n" + instruction + "\n<root/>\n");
		return file.toURI();
	}

	@Test
	public void newSpreadsheetsAndPresentationsAreNumberedEachOnTheirOwn() {
		assertEquals("New Spreadsheet", spreadsheets.createDocument(null, new HashMap()).getName());
		assertEquals("New Presentation", presentations.createDocument(null, new HashMap()).getName());
		assertEquals("ods", spreadsheets.createDocument(null, new HashMap()).getFormat());
		assertEquals("New Presentation 2", presentations.createDocument(null, new HashMap()).getName());
		assertEquals("odp", presentations.createDocument(null, new HashMap()).getFormat());
	}
}
