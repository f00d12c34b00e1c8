/*
 * Launches the program as an external process through stubs/start.sh, with the test jar as an
 * extra bundle. It waits for the program to exit and hands back the lines the probe wrote to a
 * report file; the package's other tests start it through start and work. The default test checks
 * the window, the perspective, the views and one activation line per module. It shapes those
 * expectations by whether each module's built jar holds classes. Each start gets a freshly emptied
 * folder below the build folder, which holds the workspace, configuration, console log and report.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;

import org.junit.Test;

import start.probe.Probe;

/**
 * Starts the program as the README says (stubs/start.sh, under xvfb-run where no display is set),
 * with the probe bundle, and checks what the probe saw and that the program exits with 0.
 */
public class StartTest {

	/**
	 * Build folder name, the same in every module; it is also handed to start.sh as
	 * BUILD_DIR_NAME.
	 */
	private static final String BUILD = System.getProperty("build.dir.name", "target");
	/**
	 * Parent of the working directory; the modules' build folders and stubs/start.sh are resolved
	 * against it.
	 */
	static final File ROOT = new File(System.getProperty("user.dir")).getAbsoluteFile().getParentFile();

	/** Each bundle that has an activator, with its module. */
	private static final String[] MODULES = { "005_core", "001_tools", "009_ui", "003_tools", "007_mailmerge" };

	@Test
	public void startOpensTheWindowRunsTheActivatorsAndExits() throws Exception {
		// No extra options, so only the report path reaches the program.
		List<String> seen = start(work("start-run"), "");
		// The window line must be the first line the probe wrote, not just present somewhere.
		assertEquals(seen.toString(), "window true", seen.get(0));
		// The main window opens on the document perspective, whose views first use the plug-ins.
		boolean perspective = holdsClasses("003_tools");
		// Whether the perspective module was built with classes also decides the activation suffix
		// checked below.
		if (perspective) {
			assertTrue(seen.toString(), seen.contains("perspective com.ibm.productivity.tools.ui.documentperspective"));
		}
		// File > New > Text Document opens a writer view.
		if (holdsClasses("001_tools")) {
			assertTrue(seen.toString(), seen.contains("view com.ibm.productivity.tools.ui.writer"));
		}
		// The UI plug-in's activator has run and the UI plug-in finds the core's connection service.
		if (holdsClasses("009_ui")) {
			assertTrue(seen.toString(), seen.contains("ui connection true"));
		}
		for (int i = 0; i < MODULES.length; i++) {
			boolean present = holdsClasses(MODULES[i]);
			// Probe.ACTIVATED is read by the same index as MODULES, so both must list the bundles
			// in the same order. A module without classes expects the suffix " absent". With
			// classes it expects " active" when the perspective module is present too, else no
			// suffix. The check only needs a line starting with that text.
			String expected = Probe.ACTIVATED[i] + (!present ? " absent" : perspective ? " active" : "");
			assertTrue(seen.toString(), seen.stream().anyMatch(line -> line.startsWith(expected)));
		}
	}

	/** Runs the program with the probe, and returns the probe's lines once it exited with 0. */
	static List<String> start(File work, String options) throws IOException, InterruptedException {
		// Exit code 0 is the one every start expects unless a caller asks for another.
		return start(work, options, 0);
	}

	/** Runs the program with the probe, and returns the probe's lines once it exited with the code given. */
	static List<String> start(File work, String options, int exitCode) throws IOException, InterruptedException {
		File result = new File(work, "probe.txt");
		File console = new File(work, "console.log");
		List<String> command = new ArrayList<>();
		// Without a display the program runs under xvfb-run, whose -a option picks a free server
		// number.
		if (System.getenv("DISPLAY") == null) {
			command.add("xvfb-run");
			command.add("-a");
		}
		command.add(new File(ROOT, "stubs/start.sh").getPath());
		command.add("-data");
		command.add(new File(work, "workspace").getPath());
		command.add("-configuration");
		command.add(new File(work, "configuration").getPath());
		command.add("-bundle");
		command.add(new File(ROOT, "start/" + BUILD + "/start-1.0.0-tests.jar").getPath());
		// Standard error joins standard output in console.log, which the failure messages below
		// quote.
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(console);
		builder.environment().put("BUILD_DIR_NAME", BUILD);
		// The report path comes first and the caller's options follow after a space; an empty
		// option string just leaves a trailing space.
		builder.environment().put("JAVA_OPTS", "-Dstart.probe.result=" + result + " " + options);
		Process program = builder.start();
		// The processes that the program starts (the office engine) are ended with it.
		Set<ProcessHandle> started = new HashSet<>();
		// At most three minutes. Each pass gathers the program's descendants and then waits half a
		// second, so processes it started are known even if they outlive it.
		long deadline = System.currentTimeMillis() + 180000;
		boolean exited = false;
		while (!exited && System.currentTimeMillis() < deadline) {
			program.descendants().forEach(started::add);
			exited = program.waitFor(500, TimeUnit.MILLISECONDS);
		}
		// Ended whether or not the program exited, so no engine is left running into the next
		// start.
		started.forEach(ProcessHandle::destroyForcibly);
		if (!exited) {
			program.destroyForcibly();
		}
		// Read with the platform's default charset.
		String log = new String(Files.readAllBytes(console.toPath()));
		// This check must come before exitValue, which throws while a forcibly ended process has
		// not yet terminated.
		assertTrue("the program did not exit:\n" + log, exited);
		assertEquals("exit code; console:\n" + log, exitCode, program.exitValue());
		assertTrue("no probe report; console:\n" + log, result.isFile());
		return Files.readAllLines(result.toPath());
	}

	/** Whether the module's jar holds classes, which brings its bundle into the start. */
	private static boolean holdsClasses(String module) throws IOException {
		// Only jars whose names end in 1.0.0.jar count; listFiles gives null when the build folder
		// is missing, which counts as no classes.
		File[] jars = new File(ROOT, module + "/" + BUILD).listFiles((dir, name) -> name.endsWith("1.0.0.jar"));
		if (jars != null) {
			for (File jar : jars) {
				try (JarFile file = new JarFile(jar)) {
					for (Enumeration<?> entries = file.entries(); entries.hasMoreElements();) {
						// The first class entry decides; a jar of resources only gives false.
						if (entries.nextElement().toString().endsWith(".class")) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/** A fresh folder for one start. */
	static File work(String name) {
		File work = new File(ROOT, "start/" + BUILD + "/" + name);
		// Wipes what a former run left, so reports and workspaces never mix across runs.
		delete(work);
		work.mkdirs();
		return work;
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Runs after the children are gone, since a folder is only deleted when empty; a failed
		// delete is not reported.
		file.delete();
	}
}
