/*
 * An IStartup that does nothing unless the system property start.probe.result names a file. It
 * waits for the main window to show an active page, opens a new text document where the standalone
 * plug-in is present, and checks that the listed bundles reach ACTIVE. It then runs the one
 * scenario named by start.probe.scenario. Every step appends a line to a shared list, which
 * earlyStartup writes to the result file in a finally block, so a partial result is still written
 * after a failure. The UI work goes through Display.syncExec, because earlyStartup is not called
 * on the UI thread.
 */
package start.probe;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.osgi.framework.Bundle;

/**
 * Runs inside the started program (test code): waits until the main window is open and the
 * plug-ins' activators have run, writes what it saw to the file named by start.probe.result,
 * and closes the workbench.
 */
public class Probe implements IStartup {

	/** The bundles whose activators the start runs. */
	public static final String[] ACTIVATED = { "com.ibm.productivity.tools.core", "com.ibm.productivity.tools.standalone",
			"com.ibm.productivity.tools.ui", "com.ibm.productivity.tools.ui.writer", "com.ibm.productivity.tools.mailmerge" };

	/**
	 * The id of the command that look executes through IHandlerService to open a new text
	 * document; it is the File > New > Text Document step.
	 */
	static final String NEW_DOCUMENT = "com.ibm.productivity.tools.ui.common.actions.newDocument";

	public void earlyStartup() {
		String result = System.getProperty("start.probe.result");
		// Without the property, the probe returns at once and the workbench runs as usual.
		if (result == null) {
			return;
		}
		IWorkbench workbench = PlatformUI.getWorkbench();
		Display display = workbench.getDisplay();
		List<String> lines = new ArrayList<>();
		try {
			look(workbench, display, lines);
		} catch (Throwable t) {
			lines.add("error " + t);
			t.printStackTrace();
		} finally {
			try {
				Files.write(Paths.get(result), lines);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The close is posted with asyncExec from this non-UI thread, after the result is
			// written or its write has failed.
			display.asyncExec(workbench::close);
		}
	}

	private void look(IWorkbench workbench, Display display, List<String> lines) {
		// look uses single-element arrays so that the syncExec lambdas can hand values back; a
		// local variable can't be assigned inside them.
		String[] window = new String[1];
		// The window gets 60 seconds. If it never shows, the lines read "window false" and
		// "perspective null".
		long deadline = System.currentTimeMillis() + 60000;
		while (window[0] == null && System.currentTimeMillis() < deadline) {
			display.syncExec(() -> {
				IWorkbenchWindow main = workbench.getActiveWorkbenchWindow();
				if (main != null && main.getShell().isVisible() && main.getActivePage() != null) {
					// A page with no perspective is recorded as "none", so the loop still ends
					// once a page exists.
					window[0] = main.getActivePage().getPerspective() == null ? "none" : main.getActivePage().getPerspective().getId();
				}
			});
			sleep(200);
		}
		lines.add("window " + (window[0] != null));
		lines.add("perspective " + window[0]);
		// File > New > Text Document, as a user starts to work: its view first uses the plug-ins.
		if (Platform.getBundle("com.ibm.productivity.tools.standalone") != null) {
			String[] view = new String[1];
			display.syncExec(() -> {
				try {
					workbench.getService(IHandlerService.class).executeCommand(NEW_DOCUMENT, null);
				} catch (Exception e) {
					view[0] = e.toString();
				}
			});
			// The view wait ends 30 seconds after the window deadline, so it can take up to 90
			// seconds from the start of look. It also ends when executeCommand fails, because the
			// exception text fills view[0]; with no view it records "view null".
			while (view[0] == null && System.currentTimeMillis() < deadline + 30000) {
				display.syncExec(() -> {
					IViewReference[] views = workbench.getActiveWorkbenchWindow().getActivePage().getViewReferences();
					view[0] = views.length == 0 ? null : views[0].getId();
				});
				sleep(200);
			}
			lines.add("view " + view[0]);
		}
		// Another plug-in uses the UI plug-in's API, which looks the core's connection service up.
		if (Platform.getBundle("com.ibm.productivity.tools.ui") != null) {
			lines.add("ui connection " + (UiUse.connection() != null));
		}
		// This is one fresh 20-second budget for all five bundles, not 20 seconds each. A bundle
		// that stays inactive uses up the time, and the later bundles are then read without
		// waiting.
		deadline = System.currentTimeMillis() + 20000;
		for (String id : ACTIVATED) {
			Bundle bundle = Platform.getBundle(id);
			while (bundle != null && bundle.getState() != Bundle.ACTIVE && System.currentTimeMillis() < deadline) {
				sleep(200);
			}
			lines.add(id + " " + (bundle == null ? "absent" : bundle.getState() == Bundle.ACTIVE ? "active" : "inactive"));
		}
		// Each scenario compares against its own exact value, so at most one runs; a missing or
		// unknown value runs none.
		if ("engine".equals(System.getProperty("start.probe.scenario"))) {
			EngineScenario.run(display, lines);
		}
		if ("mailmerge".equals(System.getProperty("start.probe.scenario"))) {
			MailMergeScenario.run(workbench, display, lines);
		}
		if ("frame".equals(System.getProperty("start.probe.scenario"))) {
			FrameScenario.run(workbench, display, lines);
		}
		if ("frame-crash".equals(System.getProperty("start.probe.scenario"))) {
			FrameScenario.crash(workbench, display, lines);
		}
		if ("frame-office-exit".equals(System.getProperty("start.probe.scenario"))) {
			FrameScenario.officeExit(workbench, display, lines);
		}
		if ("frame-autosave".equals(System.getProperty("start.probe.scenario"))) {
			FrameScenario.autosave(workbench, display, lines);
		}
		if ("frame-recovered".equals(System.getProperty("start.probe.scenario"))) {
			FrameScenario.recovered(workbench, display, lines);
		}
		if ("api".equals(System.getProperty("start.probe.scenario"))) {
			ApiScenario.run(display, lines);
		}
		if ("uiapi".equals(System.getProperty("start.probe.scenario"))) {
			UiApiScenario.run(display, lines);
		}
		if ("lifecycle".equals(System.getProperty("start.probe.scenario"))) {
			LifecycleScenario.run(display, lines);
		}
		if ("preferences".equals(System.getProperty("start.probe.scenario"))) {
			PreferencesScenario.run(display, lines);
		}
	}

	/** Kept apart, so that the probe runs where the UI plug-in is not in the start. */
	static class UiUse {
		static Object connection() {
			return com.ibm.productivity.tools.ui.internal.ProductivityToolsUIPlugin.getInstance().getConnectionService();
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// The interrupt flag is restored. A later Thread.sleep then throws at once, so the
			// wait loops keep polling until their deadlines.
			Thread.currentThread().interrupt();
		}
	}
}
