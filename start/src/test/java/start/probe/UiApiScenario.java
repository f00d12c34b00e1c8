/*
 * Drives the UI plug-in's public API the way another plug-in would. The steps documents, control
 * and viewer run in that order inside one syncExec on the UI thread. The first exception ends the
 * remaining steps and is recorded as a "failed" line. Because the UI thread is held for the whole
 * run, the waits use pump, which keeps SWT events and the office's asynchronous commands flowing.
 * start.probe.out must be set: otherwise new File(null) throws NullPointerException before
 * syncExec, and Probe's catch records it.
 */
package start.probe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import com.ibm.productivity.tools.ui.RichDocumentControl;
import com.ibm.productivity.tools.ui.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.ui.internal.recovery.RichDocumentAutoSaverManager;
import com.ibm.productivity.tools.ui.internal.recovery.RichDocumentAutoSaverManagerFactory;
import com.ibm.productivity.tools.ui.internal.recovery.RichDocumentCrashManager;
import com.ibm.productivity.tools.ui.internal.recovery.RichDocumentErrorManagerFactory;
import com.ibm.productivity.tools.ui.model.DocumentInfo;
import com.ibm.productivity.tools.ui.model.RichDocument;
import com.ibm.productivity.tools.ui.model.RichDocumentProvider;
import com.ibm.productivity.tools.ui.statusline.RichDocumentStatusLineContributionItemFactory;
import com.ibm.productivity.tools.ui.statusline.WriterStatusLineContributionItemFactory;
import com.ibm.productivity.tools.ui.viewer.RichDocumentViewer;
import com.sun.star.beans.XPropertySet;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XController;
import com.sun.star.frame.XStorable;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.view.XViewSettingsSupplier;

/**
 * Runs inside the started program (test code): uses the UI plug-in's API as another plug-in does,
 * on the text file named by start.probe.document, writing into the folder start.probe.out.
 * U1: documents from a file, a type and a stream, saved, exported and printed; U2: a control and a
 * viewer showing a document, with their commands, modify listener and status-line items; U3: the
 * auto-save and crash managers.
 */
class UiApiScenario {

	static void run(Display display, List<String> lines) {
		String path = System.getProperty("start.probe.document");
		File out = new File(System.getProperty("start.probe.out"));
		// SWT widgets must be created on the display thread, which is why all three steps run
		// inside this syncExec.
		display.syncExec(() -> {
			try {
				documents(display, path, out, lines);
				control(display, path, out, lines);
				viewer(display, path, out, lines);
			} catch (Exception e) {
				lines.add("failed " + e);
				e.printStackTrace();
			}
		});
	}

	/** U1, as the README's example goes, then from a type and from a stream. */
	private static void documents(Display display, String path, File out, List<String> lines) throws Exception {
		RichDocument document = new RichDocumentProvider().createRichDocument(path);
		document.load();
		try (OutputStream word = new FileOutputStream(new File(out, "letter.doc"))) {
			document.saveAs("MS Word 97", word);
		}
		try (OutputStream pdf = new FileOutputStream(new File(out, "letter.pdf"))) {
			document.exportToPDF(pdf);
		}
		// A stream that fails as the office writes to it leaves the office's connection as it was
		// (the steps below run on it).
		OutputStream closed = new FileOutputStream(new File(out, "closed.doc"));
		closed.close();
		// Only IOException is tolerated here. Any other exception reaches run's catch and skips
		// every later step. The saveAs to letter.odt that follows shows whether the connection
		// still works.
		try {
			document.saveAs("MS Word 97", closed);
		} catch (IOException e) {
			// the office may tell the failure or not
		}
		try (OutputStream odt = new FileOutputStream(new File(out, "letter.odt"))) {
			document.saveAs("OASIS OpenDocument Text 1.0", odt);
		}
		// The document type, its name and the dirty flag are taken after the saves, so the flag
		// shows the state once the document has been saved.
		lines.add("file " + document.getDocumentType() + " " + document.getDocumentTypeName() + " " + document.isDirty());
		DocumentInfo info = document.getDocumentInfo();
		// The dirty flag is read again after an info property is set, which records whether
		// changing the document info marks the document modified.
		info.setProperty("Reviewer", "Ann");
		lines.add("info " + info.getProperty("Reviewer") + " " + document.isDirty());
		// The office's default printer prints into a file: a printer command in the office's user
		// profile, which the office made at its start, takes what the office prints.
		File printed = new File(System.getProperty("start.probe.printed"));
		File printers = new File(System.getProperty("start.probe.printers"));
		// The printers file is rewritten on every run; its parent folders are created first,
		// because the office's profile may not have them yet.
		printers.getParentFile().mkdirs();
		Files.write(printers.toPath(), ("[Generic Printer]\nPrinter=SGENPRT/Generic Printer\nDefaultPrinter=1\nCommand=cat > " + printed + "\n")
				.getBytes("UTF-8"));
		document.print();
		// print returns before the output exists. This loop waits up to 15 seconds, pumping, until
		// the printed file appears. No line records a timeout; only the missing file shows it.
		for (long end = System.currentTimeMillis() + 15000; !printed.isFile() && System.currentTimeMillis() < end;) {
			pump(display, 200);
		}
		document.save(new File(out, "letter.txt").getPath());
		document.dispose();

		// The spreadsheet and presentation are created from type constants, with no file, and load
		// gives them empty content to save in the MS formats.
		RichDocument sheet = new RichDocumentProvider().createRichDocument(RichDocument.SPREADSHEET);
		sheet.load();
		try (OutputStream excel = new FileOutputStream(new File(out, "sheet.xls"))) {
			sheet.saveAs("MS Excel 97", excel);
		}
		lines.add("type " + sheet.getDocumentType());
		sheet.dispose();
		RichDocument slides = new RichDocumentProvider().createRichDocument(RichDocument.PRESENTATION);
		slides.load();
		try (OutputStream powerPoint = new FileOutputStream(new File(out, "slides.ppt"))) {
			slides.saveAs("MS PowerPoint 97", powerPoint);
		}
		lines.add("type " + slides.getDocumentType());
		slides.dispose();

		// The document is loaded from a stream. Its "stream" line adds the text read back through
		// text(), which needs a text document.
		RichDocument streamed = new RichDocumentProvider().createRichDocument(new FileInputStream(path));
		streamed.load();
		try (OutputStream copy = new FileOutputStream(new File(out, "stream.txt"))) {
			streamed.save(copy);
		}
		lines.add("stream " + streamed.getDocumentType() + " " + text(streamed));
		streamed.dispose();
	}

	/** U2: a document shown in a RichDocumentControl, with the control's commands. */
	private static void control(Display display, String path, File out, List<String> lines) throws Exception {
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(640, 480);
		shell.open();
		RichDocumentControl control = new RichDocumentControl(shell, SWT.NONE);
		shell.layout();
		// A file that may be written opens for editing.
		RichDocument document = new RichDocumentProvider().createRichDocument(path);
		control.setDocument(document);
		// selectAll and cut run asynchronously in the office, so the second of pumping comes
		// before the read. After a cut the line shows "cut []" followed by the dirty flag.
		control.selectAll();
		control.cut();
		pump(display, 1000);
		lines.add("cut [" + text(document) + "] " + control.isDirty());
		control.paste();
		pump(display, 1000);
		lines.add("paste [" + text(document) + "]");
		document.save(new File(out, "control.txt").getPath());
		// setEditable is checked through the model's XStorable read-only flag. Both lines read
		// true when the switch takes effect each way.
		control.setEditable(false);
		lines.add("read-only " + UnoRuntime.queryInterface(XStorable.class, document.getUNOModel()).isReadonly());
		control.setEditable(true);
		lines.add("editable " + !UnoRuntime.queryInterface(XStorable.class, document.getUNOModel()).isReadonly());
		control.enableBrowseViewMode(true);
		pump(display, 500);
		// Browse view mode maps to the ShowOnlineLayout view setting. Its value after switching on
		// and after switching off go into one line, such as "browse true false".
		String browse = "browse " + viewSettings(control).getPropertyValue("ShowOnlineLayout");
		control.enableBrowseViewMode(false);
		pump(display, 500);
		lines.add(browse + " " + viewSettings(control).getPropertyValue("ShowOnlineLayout"));
		try (OutputStream rtf = new FileOutputStream(new File(out, "control.rtf"))) {
			document.saveAs("Rich Text Format", rtf);
		}
		control.dispose();
		// After dispose, the control no longer holds its document, so the line reads "control
		// disposed true".
		lines.add("control disposed " + (control.getDocument() == null));
		shell.dispose();
	}

	/** U2: a RichDocumentViewer with its modify listener and status-line items; U3 on its document. */
	private static void viewer(Display display, String path, File out, List<String> lines) throws Exception {
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout(SWT.VERTICAL));
		shell.setSize(640, 520);
		shell.open();
		RichDocumentViewer viewer = new RichDocumentViewer(shell);
		Composite statusLine = new Composite(shell, SWT.NONE);
		statusLine.setLayout(new RowLayout());
		viewer.setInput(path);
		// Five status-line item factories are each made into a ControlContribution and filled into
		// the composite. The loop below reads every child of that composite as a CLabel.
		RichDocumentStatusLineContributionItemFactory[] items = { WriterStatusLineContributionItemFactory.PAGE_STATUS,
				WriterStatusLineContributionItemFactory.PAGE_STYLE, RichDocumentStatusLineContributionItemFactory.ZOOM,
				RichDocumentStatusLineContributionItemFactory.IS_MODIFY, WriterStatusLineContributionItemFactory.INSERT };
		for (RichDocumentStatusLineContributionItemFactory item : items) {
			((ControlContribution) item.createContributionItem(viewer)).fill(statusLine);
		}
		shell.layout(true, true);
		List<String> modified = new ArrayList<>();
		viewer.addDocumentModifyListener(() -> modified.add("modified"));
		// The edit appends " more" through UNO directly, not through the viewer. The modified list
		// therefore shows whether changes made at the UNO level reach the viewer's modify
		// listener.
		UnoRuntime.queryInterface(XTextDocument.class, viewer.getDocument().getUNOModel()).getText().getEnd().setString(" more");
		pump(display, 1500);
		StringBuilder labels = new StringBuilder();
		for (Control label : statusLine.getChildren()) {
			labels.append('[').append(((CLabel) label).getText().trim()).append(']');
		}
		lines.add("modify " + modified + " status " + labels);

		// U3: the auto-save manager runs its tasks on its timer; the task saves the viewer's document.
		File saved = new File(out, "auto.txt");
		RichDocumentAutoSaverManager autoSave = RichDocumentAutoSaverManagerFactory.getAutoSaverManager(1, 1);
		// The task calls syncExec because it runs on the manager's timer, not the UI thread. It
		// can only proceed while this UI thread is inside pump, where readAndDispatch runs it.
		autoSave.addTask(() -> display.syncExec(() -> {
			try {
				viewer.getDocument().save(saved.getPath());
			} catch (Exception e) {
				lines.add("auto-save failed " + e);
			}
		}));
		autoSave.start();
		for (long end = System.currentTimeMillis() + 10000; !saved.isFile() && System.currentTimeMillis() < end;) {
			pump(display, 200);
		}
		// The manager is stopped before the check, so no further saves run after the file is seen
		// or after 10 seconds have passed.
		autoSave.stop();
		lines.add("auto-saved " + saved.isFile());
		// The crash manager's listeners hear the crash that the engine reports to the listener that
		// each document registers with its frame; the engine's thread calls it.
		List<String> signals = new ArrayList<>();
		RichDocumentCrashManager crash = RichDocumentErrorManagerFactory.getCrashManager();
		crash.AddRichDocumentCrashListener(signals::add);
		Thread engine = new Thread(() -> crash.getOSMCrashListener().statusChanged(new FeatureStateEvent()));
		engine.start();
		// The loop dispatches events until the thread ends instead of calling join. join would
		// block the UI thread, and any listener work posted to the display could then never run.
		while (engine.isAlive()) {
			pump(display, 50);
		}
		lines.add("crash " + signals);
		viewer.dispose();
		pump(display, 500);
		shell.dispose();
	}

	private static String text(RichDocument document) throws Exception {
		// UnoRuntime.queryInterface returns null for a model without XTextDocument, so this throws
		// NullPointerException on a document that isn't text.
		return UnoRuntime.queryInterface(XTextDocument.class, document.getUNOModel()).getText().getString();
	}

	private static XPropertySet viewSettings(RichDocumentControl control) {
		// The view settings come from the controller of the office frame that backs the control.
		XController controller = RemoteOfficeFrame.getInstance(control).getMainFrame().getController();
		return UnoRuntime.queryInterface(XViewSettingsSupplier.class, controller).getViewSettings();
	}

	/** Lets the display and the office's asynchronous commands run for a while. */
	private static void pump(Display display, long millis) {
		// pump runs for at least the given time. When readAndDispatch finds no event, it sleeps 20
		// ms rather than spin; for example, pump(display, 200) on an idle display makes about ten
		// sleeps.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}
}
