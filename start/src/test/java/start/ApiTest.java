/*
 * Starts the program once with the "api" scenario and checks the lines it printed. Those lines
 * show the office creating and calling the Java UNO services, spell checking through the text
 * analyzer and user dictionaries, and other plug-ins driving the editor API. The @BeforeClass
 * method writes a word list, passes its folder as a system property and stores the printed lines
 * in a shared list. Every test only searches that list.
 */
package start;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Java UNO services that the core inserts into the office, the spell checker and user
 * dictionaries that it serves to the office, and the editor API for other plug-ins, in one start of
 * the program (the probe's "api" scenario).
 */
public class ApiTest {

	/**
	 * These are the lines that the started program printed, filled once before any test runs and
	 * only read afterwards.
	 */
	private static List<String> seen;

	@BeforeClass
	public static void start() throws Exception {
		File work = StartTest.work("api-run");
		// The text analyzer's word list of its one locale.
		Files.write(new File(work, "en-US.dic").toPath(), "dear\nreader\nworld\n".getBytes("UTF-8"));
		seen = StartTest.start(work, "-Dstart.probe.scenario=api -Dstart.probe.api=" + work + " -Dtextanalyzer.dictionaries=" + work
				+ " -Declipse.registry.nulltoken=true");
	}

	@Test
	public void officeCreatesAndCallsTheJavaServicesByTheirNames() {
		// Each service line holds the service name the office asked for and then the class that
		// answered it.
		assertSeen("service com.ibm.productivity.tools.ExpeditorServiceFactory com.ibm.productivity.tools.core.unoservice.ExpeditorServiceFactory");
		assertSeen("service com.ibm.productivity.tools.core.loader.AsyncLoaderService com.ibm.productivity.tools.core.loader.AsyncLoaderService");
		assertSeen("service com.sun.star.security.JCECipher com.ibm.productivity.tools.core.internal.core.SecurityJCEJava");
		assertSeen("service com.sun.star.smarttag.SmartTag com.ibm.productivity.tools.core.smarttag.SmartTag");
		// The plug-ins' UNOService contributions, through the service factory.
		assertSeen("service com.ibm.productivity.tools.ToplevelAPIs com.ibm.productivity.tools.standalone.uno.ToplevelAPIs");
		assertSeen("service HttpClient com.ibm.productivity.tools.core.internal.core.HttpClientJava");
		// The HTTP service's call returned status 200 with the shown body.
		assertSeen("http 200 <answer/>");
		// The cipher works on this JVM, which has no IBM provider.
		assertSeen("cipher true Dear reader");
		// The async loader hands the office's request to the standalone plug-in's loader.
		assertSeen("async AsyncLoader");
	}

	@Test
	public void officeSpellsWithTheTextAnalyzerAndTheUserDictionaries() {
		// Only this one implementation is required in the spellcheckers line, because other
		// entries may share it.
		assertTrue(seen.toString(), seen.stream().anyMatch(line -> line.startsWith("spellcheckers") && line.contains(
				"com.ibm.productivity.tools.core.linguistic.spell.SpellCheckerImpl")));
		// The misspelling "wrold" gets "world" as its suggestion, which comes from the word list
		// written in the @BeforeClass method.
		assertSeen("spell wrold [world]");
		assertSeen("user wrold true");
		// No recognizer is contributed here, so the office is told to send no text.
		assertSeen("smarttags 0 false");
	}

	@Test
	public void otherPluginsUseTheEditorApi() {
		// RichDocumentViewFactory, with the operation listener.
		assertSeen("factory views 1 document");
		assertSeen("factory before SaveAsOperationImpl");
		assertSeen("factory after SaveAsOperationImpl");
		assertSeen("factory saved true true");
		assertSeen("factory closed 0");
		assertSeen("factory opened true");
		// The extend editors tell the contributed view listeners: open, then close.
		assertTrue(seen.toString(), seen.stream().anyMatch(line -> line.startsWith("view events [1, 2, 3, 4")));
		// The add-in framework's delegate of the view.
		assertSeen("eaf path true");
		assertSeen("eaf saveTo true true");
		// A plug-in's own view, through the EditorDelegate service.
		assertSeen("own after NewOperationImpl");
		assertSeen("own new document true");
		assertSeen("own loaded true");
		assertSeen("own after SaveOperationImpl");
		assertSeen("own after CloseOperationImpl");
		assertSeen("own closed true");
		// A branding plug-in that comes later names the product.
		assertSeen("product Probe Suite, Probe Sheets");
	}

	@Test
	public void anAddInDoesNotSaveOverAReadOnlyFile() {
		// The read-only save reports false and 0, and the file is not written.
		assertSeen("eaf saveTo readonly false 0");
	}

	/**
	 * The match is exact on a whole line. The message carries every printed line, so a failure
	 * shows what the program printed instead.
	 */
	private static void assertSeen(String line) {
		assertTrue(line + " in " + seen, seen.contains(line));
	}
}
