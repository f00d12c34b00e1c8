/*
 * Runs checks inside the running workbench against the document views and adds one result line per
 * check to a list that the caller writes out. Each entry point (run, crash, officeExit, autosave,
 * recovered) catches any exception into a "frame failed" line, so the report still gets the lines
 * added before the failure. Widgets are touched only through display.syncExec or asyncExec, while
 * waiting happens on the calling thread in polling loops. await is the shared loop: it reads a
 * string on the UI thread until a predicate holds or ten seconds pass, and it returns the last
 * value either way.
 */
package start.probe;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchWindow;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.recovery.IRichDocumentAutoSaverManager;
import com.ibm.productivity.tools.core.recovery.RichDocumentAutoSaverManagerFactory;
import com.ibm.productivity.tools.core.statusline.SODCStatusLineContributionItem;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.actions.CommonAction;
import com.ibm.productivity.tools.ui.views.RichDocumentContentSelection;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.XModifiable;

/**
 * Runs inside the started program (test code), on the text document that the probe opened: the
 * status line items and their updates, an office command of an action through the viewer with a
 * menu item that follows the command's state, the selected text that another view reads, and the
 * auto-save timer of the core's recovery.
 */
@SuppressWarnings("restriction")
class FrameScenario {

	/**
	 * The view id that document looks up among the active page's view references.
	 */
	static final String WRITER_VIEW = "com.ibm.productivity.tools.ui.writer";

	/**
	 * One failing check ends the scenario with a line instead of an exception to the caller, and
	 * the stack trace goes to standard error.
	 */
	static void run(IWorkbench workbench, Display display, List<String> lines) {
		try {
			document(workbench, display, lines);
		} catch (Exception e) {
			lines.add("frame failed " + e);
			e.printStackTrace();
		}
	}

	private static void document(IWorkbench workbench, Display display, List<String> lines) throws Exception {
		// One-element arrays carry values out of the syncExec lambdas, which may only capture
		// effectively final locals.
		IViewPart[] view = new IViewPart[1];
		IWorkbenchWindow[] window = new IWorkbenchWindow[1];
		display.syncExec(() -> {
			window[0] = workbench.getActiveWorkbenchWindow();
			// If several references match, the last one wins. If none matches, view[0] stays null
			// and the wait below throws a NullPointerException, which run reports.
			for (IViewReference reference : window[0].getActivePage().getViewReferences()) {
				if (WRITER_VIEW.equals(reference.getId())) {
					view[0] = reference.getView(true);
				}
			}
		});
		// The view loads its document after it opened.
		long loaded = System.currentTimeMillis() + 30000;
		// Polls every 200 ms until the view adapts to a viewer whose frame has a model. After 30 s
		// the code goes on anyway, and the calls below then fail into run's catch.
		while ((view[0].getAdapter(IRichDocumentViewer.class) == null
				|| view[0].getAdapter(IRichDocumentViewer.class).getODCControl().getOfficeFrame().getXModel() == null)
				&& System.currentTimeMillis() < loaded) {
			Thread.sleep(200);
		}
		IRichDocumentViewer viewer = view[0].getAdapter(IRichDocumentViewer.class);
		RemoteOfficeFrame frame = viewer.getODCControl().getOfficeFrame();
		IStatusLineManager status = view[0].getViewSite().getActionBars().getStatusLineManager();
		// D6: the status line shows the office's page, zoom, modified state and page style, and
		// follows their changes.
		lines.add("status " + await(display, () -> statusLine(status), text -> !text.contains("||||")));
		XTextDocument text = UnoRuntime.queryInterface(XTextDocument.class, frame.getXModel());
		// Writing text and setting the zoom both change what the status line shows. The next wait
		// ends only when one line contains both "*" and "150".
		text.getText().setString("Hello frame");
		frame.setZoom((short) 3, (short) 150);
		lines.add("status changed " + await(display, () -> statusLine(status), line -> line.contains("*") && line.contains("150")));

		// D5: a menu item whose action maps to an office command follows the command's state, and
		// the action runs the command (as CommonAction hands an action's id to the viewer).
		Action copy = new Action("Copy") {
		};
		// menuState finds the menu item by this id.
		copy.setId("copy");
		// The cast to the internal WorkbenchWindow reaches the menu bar manager, which is why the
		// class suppresses "restriction". If findMenuUsingPath finds no "edit" menu it returns
		// null, and edit.add then throws inside syncExec.
		MenuManager bar = (MenuManager) ((WorkbenchWindow) window[0]).getMenuBarManager();
		MenuManager edit = (MenuManager) bar.findMenuUsingPath("edit");
		// The action is added and the viewer focused on the UI thread, then updateMenuItems pushes
		// the office's command states to the menu before it is read.
		display.syncExec(() -> {
			edit.add(copy);
			bar.updateAll(true);
			viewer.getControl().setFocus();
			viewer.getODCControl().getMenuMgr().updateMenuItems();
		});
		// With nothing selected the item should read "false"; after "selectAll" it should read
		// "true". A timed-out await still records the last state it read.
		lines.add("copy before " + await(display, () -> menuState(edit, "copy"), state -> state.equals("false")));
		lines.add("action " + viewer.processActions("selectAll"));
		lines.add("copy after " + await(display, () -> menuState(edit, "copy"), state -> state.equals("true")));

		// D7: another view reads the selected text of the document's view from the selection.
		display.syncExec(() -> {
			// This assumes the window's selection is structured and its first element adaptable.
			// Otherwise the cast fails, or content is null, and the error ends in run's catch.
			Object selection = ((IStructuredSelection) window[0].getSelectionService().getSelection()).getFirstElement();
			RichDocumentContentSelection content = ((org.eclipse.core.runtime.IAdaptable) selection).getAdapter(RichDocumentContentSelection.class);
			lines.add("selected plain " + content.getPlainText());
			lines.add("selected html " + content.getHTMLText());
		});

		// D8: the core's auto-save manager saves the documents of its tasks on its timer.
		File saved = new File(System.getProperty("start.probe.autosaved"));
		IRichDocumentAutoSaverManager autosave = RichDocumentAutoSaverManagerFactory.getAutoSaverManager(1, 1);
		// The manager calls the added task on its timer between start and stop; an IOException
		// from the save is only printed.
		autosave.addTask(() -> {
			try {
				frame.autosaveToURL(saved.toURI().toString().replaceFirst("^file:/(?!/)", "file:///"));
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		});
		autosave.start();
		// Waits up to 20 s. stop runs whether or not the file appeared, so the timer never
		// outlives the check.
		long deadline = System.currentTimeMillis() + 20000;
		while (!saved.isFile() && System.currentTimeMillis() < deadline) {
			Thread.sleep(200);
		}
		autosave.stop();
		lines.add("autosaved " + saved.isFile());
		// The probe closes the workbench next, with no question about the changed document.
		UnoRuntime.queryInterface(XModifiable.class, text).setModified(false);
	}

	/**
	 * D8, in a start of its own: a text file opened in a view beside a new document and changed is
	 * saved by the crash manager when the program gets a signal, which then ends the program. The
	 * lines are written before the signal.
	 */
	static void crash(IWorkbench workbench, Display display, List<String> lines) {
		try {
			IWorkbenchWindow[] window = new IWorkbenchWindow[1];
			display.syncExec(() -> window[0] = workbench.getActiveWorkbenchWindow());
			// The new document that the probe opened stays beside the text file; it has no file to
			// save to.
			loaded(window[0], display);
			// Changing the text file's content makes it unsaved, so the crash manager has
			// something to save.
			File file = new File(System.getProperty("start.probe.document"));
			IRichDocumentViewer viewer = open(window[0], display, file);
			XTextDocument text = UnoRuntime.queryInterface(XTextDocument.class, viewer.getODCControl().getOfficeFrame().getXModel());
			text.getText().setString("Dear reader, kept");
			// Two views are expected: the new document and the text file.
			lines.add("views before signal " + await(display, () -> views(window[0]), count -> count.equals("2")));
			// The lines must be on disk before the signal, because the program ends during its
			// handling and the caller never gets to write them. Files.write replaces any earlier
			// content of the result file.
			Files.write(new File(System.getProperty("start.probe.result")).toPath(), lines);
			// Sends SIGHUP to this process through the "kill" command; waitFor waits only for that
			// command to exit, not for the signal to be handled.
			new ProcessBuilder("kill", "-HUP", String.valueOf(ProcessHandle.current().pid())).start().waitFor();
			// The crash manager asks whether to save and saves the text file.
			await(display, () -> answer(display, "Yes"), answered -> answered.equals("true"));
			// Keeps this scenario from going on while the program ends from the signal. If the
			// program is still alive after a minute, the method just returns.
			Thread.sleep(60000);
		} catch (Exception e) {
			lines.add("frame failed " + e);
			e.printStackTrace();
		}
	}

	/** D8, in a start of its own: when the office engine ends, the views close. */
	static void officeExit(IWorkbench workbench, Display display, List<String> lines) {
		try {
			IWorkbenchWindow[] window = new IWorkbenchWindow[1];
			display.syncExec(() -> window[0] = workbench.getActiveWorkbenchWindow());
			loaded(window[0], display);
			open(window[0], display, new File(System.getProperty("start.probe.document")));
			lines.add("views before office exit " + await(display, () -> views(window[0]), count -> count.equals("2")));
			// Forcibly ends every descendant whose command ends with "soffice.bin". orElse("")
			// skips processes whose command is not visible.
			ProcessHandle.current().descendants().filter(process -> process.info().command().orElse("").endsWith("soffice.bin"))
					.forEach(ProcessHandle::destroyForcibly);
			// Once the office is gone, every view is expected to close, leaving zero.
			lines.add("views after office exit " + await(display, () -> views(window[0]), count -> count.equals("0")));
			// The view's closing ends on the UI thread before the probe closes the workbench.
			Thread.sleep(4000);
		} catch (Exception e) {
			lines.add("frame failed " + e);
			e.printStackTrace();
		}
	}

	/** Opens the file as the file menu does, and returns the viewer once its document loaded. */
	private static IRichDocumentViewer open(IWorkbenchWindow window, Display display, File file) throws InterruptedException {
		// Does what the file dialog's choice does: the URI is set instead of being asked for, and
		// run happens on the UI thread.
		CommonAction.OpenAction open = new CommonAction.OpenAction();
		open.init(window);
		open.setURI(file.toURI());
		display.syncExec(() -> open.run(null));
		return loaded(window, display);
	}

	/** The viewer of the last view opened, once its document loaded. */
	private static IRichDocumentViewer loaded(IWorkbenchWindow window, Display display) throws InterruptedException {
		IRichDocumentViewer[] viewer = new IRichDocumentViewer[1];
		await(display, () -> {
			// The last view reference is taken as the newest view, and getView(true) creates it if
			// needed. If await times out, the last read is returned, possibly null or a viewer
			// without a model.
			IViewReference[] views = window.getActivePage().getViewReferences();
			viewer[0] = views.length == 0 ? null : views[views.length - 1].getView(true).getAdapter(IRichDocumentViewer.class);
			return String.valueOf(viewer[0] != null && viewer[0].getODCControl().getOfficeFrame().getXModel() != null);
		}, loaded -> loaded.equals("true"));
		return viewer[0];
	}

	/** Presses the button of an open dialog, if one is open. */
	private static String answer(Display display, String button) {
		// Searches every shell, including the workbench window, and presses the first button whose
		// text matches.
		for (Shell shell : display.getShells()) {
			if (press(shell, button)) {
				return "true";
			}
		}
		return "false";
	}

	private static boolean press(Control control, String button) {
		// Mnemonic ampersands are dropped before comparing, so "&Yes" matches "Yes". The Selection
		// event is sent straight to the button's listeners, with no check that it is visible or
		// enabled.
		if (control instanceof Button && button.equals(((Button) control).getText().replace("&", ""))) {
			control.notifyListeners(SWT.Selection, new Event());
			return true;
		}
		// Depth-first search; the first match ends it.
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				if (press(child, button)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String views(IWorkbenchWindow window) {
		return String.valueOf(window.getActivePage().getViewReferences().length);
	}

	/** The texts of the status line items, in their order, between bars. */
	private static String statusLine(IStatusLineManager status) {
		// Builds "|a|b|c|d|" from the four item ids in fixed order. If find returns null or an
		// item of another class, label throws and the read fails.
		StringBuilder line = new StringBuilder("|");
		for (String id : new String[] { "SODCPageNumber", "SODCZoom", "SODCModify", "SODCStyle" }) {
			line.append(label(status.find(id)).getText().trim()).append('|');
		}
		return line.toString();
	}

	private static CLabel label(Object item) {
		try {
			// The item's label is only reachable through the private field m_label, read by
			// reflection. A missing field becomes an IllegalStateException.
			Field field = SODCStatusLineContributionItem.class.getDeclaredField("m_label");
			field.setAccessible(true);
			return (CLabel) field.get(item);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether the menu item of the action is enabled, once its menu has been shown. */
	private static String menuState(MenuManager menu, String id) {
		// Sending SWT.Show makes the menu manager update its items as if the menu were opened, so
		// the enabled states are current. "none" means no item carries the id.
		menu.getMenu().notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getMenu().getItems()) {
			if (item.getData() instanceof org.eclipse.jface.action.ActionContributionItem
					&& id.equals(((org.eclipse.jface.action.ActionContributionItem) item.getData()).getId())) {
				return String.valueOf(item.getEnabled());
			}
		}
		return "none";
	}

	/**
	 * Lets await take a lambda that reads one string on the UI thread.
	 */
	interface Read {
		String read();
	}

	/**
	 * Decides on the calling thread whether the last read value ends the wait.
	 */
	interface Until {
		boolean done(String value);
	}

	/** Reads on the UI thread until the value is the awaited one or ten seconds passed. */
	private static String await(Display display, Read read, Until until) throws InterruptedException {
		// Each round sleeps 300 ms before reading, so even a value that is ready at once costs one
		// sleep. On timeout the last value comes back unchanged; for example, a menu state that
		// never turns "true" is returned as "false".
		String[] value = new String[1];
		long deadline = System.currentTimeMillis() + 10000;
		do {
			Thread.sleep(300);
			display.syncExec(() -> value[0] = read.read());
		} while (!until.done(value[0]) && System.currentTimeMillis() < deadline);
		return value[0];
	}

	/**
	 * D8, in a start of its own with Autosave on every minute: a text file opened in a view and
	 * changed gets its copy in the standalone plug-in's state location, which the probe keeps; the
	 * view closed without saving leaves no copy.
	 */
	static void autosave(IWorkbench workbench, Display display, List<String> lines) {
		try {
			// The editor service opens the file as File > Open does, and gives its view.
			IViewPart[] view = new IViewPart[1];
			String uri = new File(System.getProperty("start.probe.document")).toURI().toString();
			// The request map is a HashMap copy because Map.of gives an immutable map. The open
			// runs on the UI thread and its view is carried out through view[0].
			display.syncExec(() -> view[0] = SEditorPlugin.getDefault().getEditorService().open(workbench.getActiveWorkbenchWindow(), new HashMap<>(Map.of("uri", uri))));
			XTextDocument text = UnoRuntime.queryInterface(XTextDocument.class, view[0].getAdapter(IRichDocumentViewer.class).getODCControl().getOfficeFrame().getXModel());
			// Appending at the end changes the document without replacing its text.
			text.getText().getEnd().setString(" and two");
			File copy = Platform.getStateLocation(Platform.getBundle("com.ibm.productivity.tools.standalone")).append("autosave/auto.txt").toFile();
			// The copy is written on the UI thread, so it is whole when the UI thread sees it.
			boolean[] saved = new boolean[1];
			// Polls once a second for up to 100 s, checking the copy's existence on the UI thread.
			for (long deadline = System.currentTimeMillis() + 100000; !saved[0] && System.currentTimeMillis() < deadline;) {
				Thread.sleep(1000);
				display.syncExec(() -> saved[0] = copy.isFile());
			}
			// If the copy never appeared, or the target already exists, Files.copy throws and the
			// scenario ends with "frame failed".
			Files.copy(copy.toPath(), new File(System.getProperty("start.probe.copy")).toPath());
			// asyncExec, because hiding a changed view opens a save prompt that holds the UI
			// thread; the await below answers "No" from this thread.
			display.asyncExec(() -> view[0].getSite().getPage().hideView(view[0]));
			lines.add("asked " + await(display, () -> answer(display, "No"), answered -> answered.equals("true")));
			// Waits up to ten seconds for the copy to be removed after the view closed unsaved.
			lines.add("copy left " + await(display, () -> String.valueOf(copy.isFile()), left -> left.equals("false")));
		} catch (Exception e) {
			lines.add("frame failed " + e);
			e.printStackTrace();
		}
	}

	/** The next start: the copy left in the state location opens in a view of its own. */
	static void recovered(IWorkbench workbench, Display display, List<String> lines) {
		try {
			lines.add("recovered " + await(display, () -> {
				for (IViewReference reference : workbench.getActiveWorkbenchWindow().getActivePage().getViewReferences()) {
					// A view has its document once the document loaded.
					Document document = reference.getView(true).getAdapter(Document.class);
					// String.valueOf turns a null URI into "null" instead of throwing. A view
					// whose URI does not match is passed over until the recovered one shows up.
					if (document != null && String.valueOf(document.getURI()).endsWith("/recovered/auto.txt")) {
						IRichDocumentViewer viewer = reference.getView(true).getAdapter(IRichDocumentViewer.class);
						return UnoRuntime.queryInterface(XTextDocument.class, viewer.getODCControl().getOfficeFrame().getXModel()).getText().getString();
					}
				}
				return "none";
			}, text -> !text.equals("none")));
		} catch (Exception e) {
			lines.add("frame failed " + e);
			e.printStackTrace();
		}
	}
}
