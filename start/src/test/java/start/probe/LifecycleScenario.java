package start.probe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.core.internal.core.SODCServiceConnection;
import com.ibm.productivity.tools.service.EditorService;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.actions.CommonAction;
import com.ibm.productivity.tools.standalone.internal.RecentFileManager;
import com.ibm.productivity.tools.standalone.launcher.ProdToolsLauncherContributionItem;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;
import com.ibm.rcp.ui.launcher.LauncherContributionItem;
import com.ibm.rcp.ui.launcher.LauncherManager;
import com.ibm.rcp.ui.launcher.UrlLauncherContributionItem;
import com.sun.star.awt.XDialog;
import com.sun.star.awt.XExtendedToolkit;
import com.sun.star.beans.PropertyValue;
import com.sun.star.container.XIndexAccess;
import com.sun.star.frame.DispatchResultEvent;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XDispatchResultListener;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XNotifyingDispatch;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.sheet.XSpreadsheet;
import com.sun.star.sheet.XSpreadsheetDocument;
import com.sun.star.text.XText;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.URL;
import com.sun.star.util.XCloseable;

/**
 * Runs inside the started program (test code): the document jobs as a user starts them, through
 * the program's launcher items, handlers, actions and the services that it gives the office, up
 * to the dialogs a user answers. The program's message dialogs are answered here, and the
 * office's envelope dialog is cancelled; file dialogs are not opened, the jobs go on from the
 * step after them. The files are in the folder named by start.probe.files, where the test holds
 * a lock on locked.odt. The shutdown's lines are added to the report once the workbench closed.
 */
class LifecycleScenario {

	private static final String OPEN_DOCUMENT_TEXT = "OpenDocument Text";

	static void run(Display display, List<String> lines) {
		try {
			steps(display, lines);
		} catch (Exception e) {
			lines.add("lifecycle failed " + e);
			e.printStackTrace();
		}
	}

	private static void steps(Display display, List<String> lines) throws Exception {
		File files = new File(System.getProperty("start.probe.files"));
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getWorkbenchWindows()[0];
		write(new File(files, "letter.odt"), "Dear reader");
		write(new File(files, "second.odt"), "Second letter");
		write(new File(files, "third.odt"), "Third letter");
		Files.write(new File(files, "notes.xyz").toPath(), "notes".getBytes());
		for (IViewPart shown : editors(display)) {
			close(display, shown);
		}

		// D1: the launcher's Text Document, Spreadsheet and Presentation items, and the office's
		// own request for a new document.
		SEditorAbstractView view = opened(display, () -> LauncherManager.getInstance().launch(launcherItem("document"), false));
		lines.add("d1 launcher " + isText(view));
		close(display, view);
		SEditorAbstractView sheetView = opened(display, () -> LauncherManager.getInstance().launch(launcherItem("spreadsheet"), false));
		lines.add("d1 launcher spreadsheet " + supports(sheetView, "com.sun.star.sheet.SpreadsheetDocument") + " " + sheetView.getPartName());
		// D4: the new spreadsheet saved as OpenDocument.
		cell(sheetView).setString("Crates");
		display.syncExec(() -> lines.add("d4 saveas ods " + sheetView.saveAs(new File(files, "stock.ods").getPath(), "OpenDocument Spreadsheet")));
		close(display, sheetView);
		view = opened(display, () -> LauncherManager.getInstance().launch(launcherItem("presentation"), false));
		lines.add("d1 launcher presentation " + supports(view, "com.sun.star.presentation.PresentationDocument") + " " + view.getPartName());
		close(display, view);
		Result result = new Result();
		XNotifyingDispatch loader = office("com.ibm.productivity.tools.core.loader.AsyncLoaderService");
		view = opened(display, () -> dispatch(loader, "private:factory/swriter", null, result));
		lines.add("d1 office " + isText(view) + " " + result.state());
		close(display, view);

		// D2: new from template and new envelope, through their commands.
		view = opened(display, () -> command(workbench, "com.ibm.productivity.tools.standalone.fromtmplate.Document"));
		lines.add("d2 template " + isText(view) + " " + ((Document) view.getAdapter(Document.class)).isNewFromTemplate());
		close(display, view);
		view = opened(display, () -> command(workbench, "com.ibm.productivity.tools.standalone.fromtmplate.Spreadsheet"));
		lines.add("d2 template spreadsheet " + supports(view, "com.sun.star.sheet.SpreadsheetDocument"));
		close(display, view);
		view = opened(display, () -> command(workbench, "com.ibm.productivity.tools.standalone.newEnvelope"));
		lines.add("d2 envelope " + ((Document) view.getAdapter(Document.class)).isNewEnvelope() + " " + cancelOfficeDialog());
		close(display, view);

		// D3: a file chosen in the open dialog, again, from the recent files, from a URL item,
		// in a format that no editor has, locked by another program, and from the office.
		File letter = new File(files, "letter.odt");
		view = opened(display, () -> open(window, letter));
		lines.add("d3 open " + text(view));
		int count = editors(display).size();
		display.syncExec(() -> open(window, letter));
		sleep(3000);
		SEditorAbstractView first = view;
		display.syncExec(() -> lines.add("d3 again " + (editors(display).size() == count) + " " + (window.getActivePage().getActivePart() == first)));
		close(display, view);
		view = opened(display, () -> RecentFileManager.getDefault().openRecentFile(RecentFileManager.RECENTFILES_KEY[0], window));
		lines.add("d3 recent " + text(view));
		SEditorAbstractView letterView = view;
		UrlLauncherContributionItem url = new UrlLauncherContributionItem();
		url.setUrl(new File(files, "second.odt").toURI().toString());
		view = opened(display, () -> LauncherManager.getInstance().launch(url, false));
		lines.add("d3 url " + text(view));
		int shown = editors(display).size();
		display.asyncExec(() -> open(window, new File(files, "notes.xyz")));
		lines.add("d3 unsupported " + answer(display, "OK") + " " + (editors(display).size() == shown));
		display.asyncExec(() -> open(window, new File(files, "locked.odt")));
		lines.add("d3 locked " + answer(display, "No") + " " + (editors(display).size() == shown));
		Result opening = new Result();
		XNotifyingDispatch toplevel = toplevelAPIs();
		view = opened(display, () -> dispatch(toplevel, new File(files, "third.odt").getPath(), "Open", opening));
		lines.add("d3 toplevel " + text(view) + " " + opening.state());
		SEditorAbstractView third = view;

		// D4: Save, Save As and Export as PDF from the menu's actions after their dialogs, Save As
		// of an opened text file as OpenDocument, Close with its save prompt, and the office's
		// Save, SaveAs and Close.
		boolean[] dirty = new boolean[1];
		display.syncExec(() -> letterView.addPropertyListener((source, property) -> dirty[0] |= property == IWorkbenchPartConstants.PROP_DIRTY && letterView.isDirty()));
		textOf(letterView).getText().getEnd().setString(" and more");
		for (int i = 0; i < 50 && !dirty[0]; i++) {
			sleep(200);
		}
		lines.add("d4 dirty " + dirty[0]);
		display.syncExec(() -> {
			window.getActivePage().activate(letterView);
			CommonAction save = new CommonAction.SaveAction();
			save.init(window);
			save.run(null);
			lines.add("d4 saved " + !letterView.isDirty());
			lines.add("d4 saveas " + letterView.saveAs(new File(files, "copy.odt").getPath(), OPEN_DOCUMENT_TEXT) + " " + letterView.getPartName());
			try (OutputStream out = new FileOutputStream(new File(files, "letter.pdf"))) {
				letterView.getActiveRichDocumentViewer().getDocument().exportToPDF(out);
			} catch (Exception e) {
				lines.add("d4 pdf " + e);
			}
		});
		File pack = new File(files, "pack.txt");
		Files.write(pack.toPath(), "First line\nSecond line\n".getBytes());
		SEditorAbstractView packView = opened(display, () -> open(window, pack));
		display.syncExec(() -> lines.add("d4 saveas text " + packView.saveAs(new File(files, "pack.odt").getPath(), OPEN_DOCUMENT_TEXT)));
		// The spreadsheet saved in D1 opened again, and saved as Excel.
		SEditorAbstractView stockView = opened(display, () -> open(window, new File(files, "stock.ods")));
		lines.add("d4 open ods " + cell(stockView).getString() + " " + stockView.getPartName());
		display.syncExec(() -> lines.add("d4 saveas xls " + stockView.saveAs(new File(files, "stock.xls").getPath(), "Microsoft Excel 97/2000/XP")));
		textOf(letterView).getText().getEnd().setString(" unsaved");
		display.asyncExec(() -> window.getActivePage().hideView(letterView));
		lines.add("d4 close " + answer(display, "No") + " " + gone(display, letterView));
		textOf(third).getText().getEnd().setString(" from the office");
		String frame = textOf(third).getCurrentController().getFrame().getName();
		Result saving = new Result();
		dispatch(toplevel, "", "Save", saving, frame);
		saving.state();
		Result savingAs = new Result();
		dispatch(toplevel, new File(files, "fourth.odt").getPath(), "SaveAs", savingAs, frame, OPEN_DOCUMENT_TEXT);
		savingAs.state();
		Result closing = new Result();
		dispatch(toplevel, frame, "Close", closing);
		lines.add("d4 toplevel " + saving.state() + " " + savingAs.state() + " " + closing.state() + " " + gone(display, third));

		// S2: once the workbench closed, whether the views closed without an error and the office
		// they showed ended.
		List<IViewPart> views = editors(display);
		List<ProcessHandle> office = new ArrayList<>();
		ProcessHandle.current().descendants().filter(p -> p.info().commandLine().orElse("").contains("soffice.bin")).forEach(office::add);
		List<Throwable> failures = new ArrayList<>();
		Platform.addLogListener((status, plugin) -> {
			if (status.getException() != null && Arrays.stream(status.getException().getStackTrace()).anyMatch(e -> e.getClassName().equals(SEditorAbstractView.class.getName()))) {
				failures.add(status.getException());
			}
		});
		workbench.addWorkbenchListener(new IWorkbenchListener() {
			public boolean preShutdown(IWorkbench closing, boolean forced) {
				return true;
			}

			public void postShutdown(IWorkbench closed) {
				List<String> shutdown = new ArrayList<>();
				shutdown.add("s2 views closed " + (!views.isEmpty() && views.stream().allMatch(v -> ((SEditorAbstractView) v).isDisposed())) + " " + failures);
				for (int i = 0; i < 50 && office.stream().anyMatch(ProcessHandle::isAlive); i++) {
					sleep(200);
				}
				shutdown.add("s2 office ended " + (!office.isEmpty() && office.stream().noneMatch(ProcessHandle::isAlive)));
				try {
					Files.write(Paths.get(System.getProperty("start.probe.result")), shutdown, StandardOpenOption.APPEND);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Writes a text document of the given text through the office, as a file of the test. */
	private static void write(File file, String text) throws Exception {
		XComponentLoader loader = UnoRuntime.queryInterface(XComponentLoader.class,
				SODCServiceConnection.getServiceFactory().createInstance("com.sun.star.frame.Desktop"));
		Object document = loader.loadComponentFromURL("private:factory/swriter", "_blank", 0, new PropertyValue[] { property("Hidden", Boolean.TRUE) });
		UnoRuntime.queryInterface(XTextDocument.class, document).getText().setString(text);
		UnoRuntime.queryInterface(XStorable.class, document).storeToURL(url(file), new PropertyValue[] { property("FilterName", "writer8") });
		UnoRuntime.queryInterface(XCloseable.class, document).close(true);
	}

	/**
	 * Runs the step on the UI thread, and waits for the document view that it opens, until the
	 * open has named it (the UI thread takes other calls while the office loads).
	 */
	private static SEditorAbstractView opened(Display display, Runnable step) {
		List<IViewPart> before = editors(display);
		display.asyncExec(step);
		SEditorAbstractView[] found = new SEditorAbstractView[1];
		for (int i = 0; i < 150 && found[0] == null; i++) {
			sleep(200);
			display.syncExec(() -> {
				for (IViewPart part : editors(display)) {
					if (!before.contains(part) && part.getAdapter(Document.class) != null
							&& !((SEditorAbstractView) part).getPartName().equals(part.getViewSite().getRegisteredName())) {
						found[0] = (SEditorAbstractView) part;
					}
				}
			});
		}
		return found[0];
	}

	private static List<IViewPart> editors(Display display) {
		List<IViewPart> editors = new ArrayList<>();
		display.syncExec(() -> editors.addAll(Arrays.asList(editorService().getEditors())));
		return editors;
	}

	private static EditorService editorService() {
		return SEditorPlugin.getDefault().getEditorService();
	}

	private static void close(Display display, IViewPart view) {
		display.syncExec(() -> editorService().close(view));
	}

	/** Waits until the view is closed, with its document. */
	private static boolean gone(Display display, SEditorAbstractView view) {
		for (int i = 0; i < 50 && (editors(display).contains(view) || view.getActiveRichDocumentViewer() != null); i++) {
			sleep(200);
		}
		return !editors(display).contains(view) && view.getActiveRichDocumentViewer() == null;
	}

	/** The open action that the file dialog's choice goes to. */
	private static void open(IWorkbenchWindow window, File file) {
		CommonAction.OpenAction action = new CommonAction.OpenAction();
		action.init(window);
		action.setURI(file.toURI());
		action.run(null);
	}

	private static void command(IWorkbench workbench, String id) {
		try {
			workbench.getService(IHandlerService.class).executeCommand(id, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The office document that the view shows. */
	private static XModel model(SEditorAbstractView view) {
		return view.getActiveRichDocumentViewer().getODCControl().getOfficeFrame().getXModel();
	}

	private static XTextDocument textOf(SEditorAbstractView view) {
		return UnoRuntime.queryInterface(XTextDocument.class, model(view));
	}

	private static String text(SEditorAbstractView view) {
		return view == null ? "no view" : textOf(view).getText().getString();
	}

	private static LauncherContributionItem launcherItem(String type) {
		for (LauncherContributionItem each : LauncherManager.getInstance().getItems()) {
			if (each instanceof ProdToolsLauncherContributionItem && type.equals(((ProdToolsLauncherContributionItem) each).getDocumentType())) {
				return each;
			}
		}
		return null;
	}

	private static boolean supports(SEditorAbstractView view, String service) {
		return view != null && UnoRuntime.queryInterface(XServiceInfo.class, model(view)).supportsService(service);
	}

	/** Cell A1 of the first sheet of the view's spreadsheet. */
	private static XText cell(SEditorAbstractView view) throws Exception {
		XSpreadsheetDocument document = UnoRuntime.queryInterface(XSpreadsheetDocument.class, model(view));
		XIndexAccess sheets = UnoRuntime.queryInterface(XIndexAccess.class, document.getSheets());
		return UnoRuntime.queryInterface(XText.class, UnoRuntime.queryInterface(XSpreadsheet.class, sheets.getByIndex(0)).getCellByPosition(0, 0));
	}

	private static boolean isText(SEditorAbstractView view) {
		return supports(view, "com.sun.star.text.TextDocument");
	}

	/** Presses the button of the program's next message dialog, and returns the dialog's message. */
	private static String answer(Display display, String button) {
		String[] message = new String[1];
		for (int i = 0; i < 150 && message[0] == null; i++) {
			sleep(200);
			display.syncExec(() -> {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && shell.getData() instanceof MessageDialog) {
						StringBuilder texts = new StringBuilder();
						press(shell, button, texts);
						message[0] = texts.toString().trim();
					}
				}
			});
		}
		return message[0];
	}

	private static void press(Composite composite, String button, StringBuilder texts) {
		for (Control control : composite.getChildren()) {
			if (control instanceof Label) {
				texts.append(((Label) control).getText()).append(' ');
			} else if (control instanceof Button && ((Button) control).getText().replace("&", "").equals(button)) {
				Control pressed = control;
				control.getDisplay().asyncExec(() -> pressed.notifyListeners(SWT.Selection, new Event()));
			} else if (control instanceof Composite) {
				press((Composite) control, button, texts);
			}
		}
	}

	/** Waits for the office's dialog, cancels it and returns its title. */
	private static String cancelOfficeDialog() throws Exception {
		XExtendedToolkit toolkit = UnoRuntime.queryInterface(XExtendedToolkit.class,
				SODCServiceConnection.getServiceFactory().createInstance("com.sun.star.awt.Toolkit"));
		for (int i = 0; i < 100; i++) {
			for (int j = 0; j < toolkit.getTopWindowCount(); j++) {
				XDialog dialog = UnoRuntime.queryInterface(XDialog.class, toolkit.getTopWindow(j));
				if (dialog != null) {
					String title = dialog.getTitle();
					dialog.endExecute();
					return title;
				}
			}
			sleep(200);
		}
		return "no dialog";
	}

	/** A service that the program gave the office, as the office makes it. */
	private static XNotifyingDispatch office(String service) throws Exception {
		return UnoRuntime.queryInterface(XNotifyingDispatch.class, SODCServiceConnection.getServiceFactory().createInstance(service));
	}

	private static XNotifyingDispatch toplevelAPIs() throws Exception {
		XMultiServiceFactory factory = UnoRuntime.queryInterface(XMultiServiceFactory.class,
				SODCServiceConnection.getServiceFactory().createInstance("com.ibm.productivity.tools.ExpeditorServiceFactory"));
		return UnoRuntime.queryInterface(XNotifyingDispatch.class, factory.createInstance("com.ibm.productivity.tools.ToplevelAPIs"));
	}

	/** Calls the office service with a URL and the values as properties, and waits for its result. */
	private static void dispatch(XNotifyingDispatch service, String complete, String name, Result result, Object... values) {
		URL url = new URL();
		url.Complete = complete;
		url.Name = name == null ? "" : name;
		PropertyValue[] properties = new PropertyValue[values.length];
		for (int i = 0; i < values.length; i++) {
			properties[i] = property("Value", values[i]);
		}
		service.dispatchWithNotification(url, properties, result);
	}

	private static PropertyValue property(String name, Object value) {
		PropertyValue property = new PropertyValue();
		property.Name = name;
		property.Value = value;
		return property;
	}

	private static String url(File file) {
		return file.toURI().toString().replaceFirst("^file:/(?!/)", "file:///");
	}

	/** The result that a program's service reports to the office. */
	static class Result implements XDispatchResultListener {
		private volatile DispatchResultEvent event;

		public void dispatchFinished(DispatchResultEvent finished) {
			event = finished;
		}

		public void disposing(EventObject source) {
		}

		String state() {
			for (int i = 0; i < 150 && event == null; i++) {
				sleep(200);
			}
			return event == null ? "none" : String.valueOf(event.State);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
