/*
 * Tests, with no office running, which files the text, spreadsheet and presentation providers take
 * and how they name new documents. Extension cases use paths that need not exist, while XML cases
 * write small files to a temporary folder so that the providers read their processing instruction.
 * The numbering test opens a static mock of PlatformUI, captures the window listener the text
 * provider registers on the workbench, and drives it by closing windows. The document name
 * counters are static, so the expected names assume no documents of that type were made earlier in
 * the same run.
 */
package com.ibm.productivity.tools.ui.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.ui.presentation.PresentationProvider;
import com.ibm.productivity.tools.ui.spreadsheet.SpreadsheetProvider;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.HashMap;

import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;

/**
 * The text document, spreadsheet and presentation providers' rules that need no office: which
 * files each takes, and the names of the new documents each makes.
 */
public class DocumentProviderTest {

	/**
	 * JUnit creates the folder before each test and deletes it afterwards, so tests can reuse
	 * names such as sheet.xml.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final DocumentProvider provider = new DocumentProvider();
	private final SpreadsheetProvider spreadsheets = new SpreadsheetProvider();
	private final PresentationProvider presentations = new PresentationProvider();

	@Test
	public void takesTextDocumentsByTheirExtension() throws Exception {
		// Extension matching ignores letter case: ODT is taken like odt.
		assertTrue(provider.checkSupported(new File("/docs/Letter.ODT").toURI()));
		assertTrue(provider.checkSupported(new File("/docs/letter.doc").toURI()));
		assertFalse(provider.checkSupported(new File("/docs/sheet.xls").toURI()));
		// A trailing dot leaves an empty extension and a missing dot leaves the whole path, and
		// the provider refuses both.
		assertFalse(provider.checkSupported(new File("/docs/letter.").toURI()));
		assertFalse(provider.checkSupported(new File("/docs/letter").toURI()));
	}

	@Test
	public void takesAnXmlFileOnlyWhenItIsAWord2003Document() throws Exception {
		// The three files differ only in their mso-application instruction, so that instruction
		// alone decides the answer.
		assertTrue(provider.checkSupported(xml("word.xml", "<?mso-application progid=\"Word.Document\"?>")));
		assertFalse(provider.checkSupported(xml("sheet.xml", "<?mso-application progid=\"Excel.Sheet\"?>")));
		// With an empty instruction the file is plain XML, and the provider refuses it.
		assertFalse(provider.checkSupported(xml("plain.xml", "")));
	}

	@Test
	public void spreadsheetsAndPresentationsAreTakenByTheirExtension() throws Exception {
		assertTrue(spreadsheets.checkSupported(new File("/docs/Stock.ODS").toURI()));
		assertTrue(spreadsheets.checkSupported(new File("/docs/stock.xls").toURI()));
		// Each provider compares against its own type number, so the spreadsheet provider refuses
		// an odp file that the presentation provider takes.
		assertFalse(spreadsheets.checkSupported(new File("/docs/slides.odp").toURI()));
		assertTrue(presentations.checkSupported(new File("/docs/slides.odp").toURI()));
		assertTrue(presentations.checkSupported(new File("/docs/slides.ppt").toURI()));
		assertFalse(presentations.checkSupported(new File("/docs/stock.ods").toURI()));
		assertFalse(spreadsheets.checkSupported(new File("/docs/letter.odt").toURI()));
		// Without a dot the whole path is the extension, so a file merely named ods is refused.
		assertFalse(spreadsheets.checkSupported(new File("/docs/ods").toURI()));
	}

	@Test
	public void spreadsheetsTakeAnXmlFileOnlyWhenItIsAnExcel2003Sheet() throws Exception {
		URI sheet = xml("sheet.xml", "<?mso-application progid=\"Excel.Sheet\"?>");
		assertTrue(spreadsheets.checkSupported(sheet));
		// The content check answers the spreadsheet type for this file, which differs from the
		// presentation provider's type 3.
		assertFalse(presentations.checkSupported(sheet));
		assertFalse(spreadsheets.checkSupported(xml("word.xml", "<?mso-application progid=\"Word.Document\"?>")));
	}

	private URI xml(String name, String instruction) throws Exception {
		File file = folder.newFile(name);
		// The XML declaration comes first, then the instruction line, then a root element.
		Files.writeString(file.toPath(), "<?xml version=\"1.0\"?>\n" + instruction + "\n<root/>\n");
		return file.toURI();
	}

	@Test
	public void newDocumentsAreNumberedUntilTheLastWindowCloses() {
		IWorkbench workbench = mock(IWorkbench.class);
		try (MockedStatic<PlatformUI> ui = mockStatic(PlatformUI.class)) {
			// The text provider reaches the workbench through PlatformUI, so documents must be
			// created while this static mock is open.
			ui.when(PlatformUI::getWorkbench).thenReturn(workbench);
			Document first = provider.createDocument(null, new HashMap());
			Document second = provider.createDocument(null, new HashMap());
			assertTrue(first.isNew());
			assertEquals("New Document", first.getName());
			// New text documents get odt as their format.
			assertEquals("odt", first.getFormat());
			assertEquals("New Document 2", second.getName());

			ArgumentCaptor<IWindowListener> listener = ArgumentCaptor.forClass(IWindowListener.class);
			// verify also fails the test unless the provider registered exactly one window
			// listener on the workbench.
			verify(workbench).addWindowListener(listener.capture());
			// With two windows reported, closing one continues the numbering, so the next name
			// takes 3.
			when(workbench.getWorkbenchWindowCount()).thenReturn(2);
			listener.getValue().windowClosed(null);
			assertEquals("New Document 3", provider.createDocument(null, new HashMap()).getName());
			// When one window is reported at the time of closing, numbering starts again at the
			// bare name.
			when(workbench.getWorkbenchWindowCount()).thenReturn(1);
			listener.getValue().windowClosed(null);
			assertEquals("New Document", provider.createDocument(null, new HashMap()).getName());
		}
	}

	@Test
	public void newSpreadsheetsAndPresentationsAreNumberedEachOnTheirOwn() {
		// Spreadsheets and presentations keep separate static counters, so the first presentation
		// has no number even though a spreadsheet was made first.
		assertEquals("New Spreadsheet", spreadsheets.createDocument(null, new HashMap()).getName());
		assertEquals("New Presentation", presentations.createDocument(null, new HashMap()).getName());
		// This second spreadsheet uses up number 2, but only its format is checked.
		assertEquals("ods", spreadsheets.createDocument(null, new HashMap()).getFormat());
		assertEquals("New Presentation 2", presentations.createDocument(null, new HashMap()).getName());
		// A presentation's format comes from the inherited getDefaultExtension, which asks for
		// type 3.
		assertEquals("odp", presentations.createDocument(null, new HashMap()).getFormat());
	}
}
