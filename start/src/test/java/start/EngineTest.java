/*
 * Starts the program with the "engine" scenario, giving it a text file to load and a path to save
 * to. It then checks the printed lines and the saved file's bytes. The whole check runs in one
 * test and one start.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The office engine, started and connected by the core inside the started program: a text file
 * that the test writes is loaded into the core's office frame, changed, saved through the frame's
 * save call, and read back here.
 */
public class EngineTest {

	@Test
	public void engineLoadsChangesAndSavesAText() throws Exception {
		File work = StartTest.work("engine-run");
		File document = new File(work, "letter.txt");
		File saved = new File(work, "saved.txt");
		// The file must exist before the start because the scenario loads it from the path passed
		// in start.probe.document.
		Files.write(document.toPath(), "Dear reader,".getBytes("UTF-8"));
		List<String> seen = StartTest.start(work, "-Dstart.probe.scenario=engine -Dstart.probe.document=" + document
				+ " -Dstart.probe.saved=" + saved);
		assertTrue(seen.toString(), seen.contains("factory true"));
		assertTrue(seen.toString(), seen.contains("loaded true"));
		assertTrue(seen.toString(), seen.contains("saved"));
		// The same file loaded from a stream (as a document opened from a remote place).
		assertTrue(seen.toString(), seen.contains("stream loaded true"));
		assertTrue(seen.toString(), seen.contains("stream text Dear reader,"));
		assertTrue(seen.toString(), seen.contains("ui control created"));
		// DefaultLocaleAll: the Western, Asian and complex default languages and two flags.
		assertTrue(seen.toString(), seen.contains("locales 5"));
		// trim removes only characters up to the space, so the byte order mark at the start of the
		// saved text stays and the expected string has to begin with it.
		assertTrue(seen.toString(), seen.contains("guide true"));
		// The office's text filter starts the file with a byte order mark.
		assertEquals("\uFEFFDear reader, changed", new String(Files.readAllBytes(saved.toPath()), "UTF-8").trim());
	}
}
