/*
 * Drives the mail merge feature of the running program through its real widgets and controller,
 * one step after another, and records each observed result as a text line in the list given to
 * run. This code runs off the display thread. Every widget access is passed to the display thread
 * with syncExec or asyncExec, and waitFor polls until the UI or the office has caught up. The
 * first step finds the sidebar and controller and keeps them in static fields. Every later step
 * reuses them, so the steps must run in the order written. Private widgets are reached by
 * reflection through field, and tool items and buttons are found by walking the control tree.
 */
package start.probe;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.internal.WorkbenchWindow;

import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.mailmerge.actions.ExcludeRecipAction;
import com.ibm.productivity.tools.mailmerge.actions.NextRecipAction;
import com.ibm.productivity.tools.mailmerge.preferences.MailMergePreferencePage;
import com.ibm.productivity.tools.mailmerge.providers.MailMergeController;
import com.ibm.productivity.tools.mailmerge.services.IMailMergeListener;
import com.ibm.productivity.tools.mailmerge.services.MailMergeEvent;
import com.ibm.productivity.tools.mailmerge.ui.MailMergeSidebar;
import com.ibm.productivity.tools.mailmerge.ui.SendEmailDialog;
import com.ibm.productivity.tools.mailmerge.util.MailMergeUtil;
import com.ibm.productivity.tools.mailmerge.util.UNOUtil;
import com.ibm.rcp.jface.action.SActionContributionItem;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XEnumeration;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.text.MailMergeFieldMap;
import com.sun.star.text.XDependentTextField;
import com.sun.star.text.XMailMergeService;
import com.sun.star.text.XText;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.XModifiable;

/**
 * Runs inside the started program (test code): mail merge on the text document that the probe
 * opened, as a user goes through it. Tools > Mail Merge opens the sidebar; the recipient list
 * (start.probe.data, a CSV file) is opened as the sidebar reopens a document's list; a field is
 * inserted by a double click; a document field of another name is matched; the preview lists,
 * checks and steps through the recipients; the merge is saved (to start.probe.out) and printed,
 * its e-mail settings reach the office, and Send E-mail mails it; the office's mail merge service
 * merges; the preference page takes the Notes folder (start.probe.notes); a Notes database is a
 * recipient list too. The other dialogs are left out: their results are set as the dialogs set
 * them, and the restart dialog is answered "later".
 */
class MailMergeScenario {

	/**
	 * Set in the first step on the display thread and read by every later step; if it stays null,
	 * the next step fails with an exception that run records.
	 */
	private static MailMergeSidebar sidebar;
	private static MailMergeController controller;

	/**
	 * Any exception ends the scenario at that step. It is appended as a "failed" line, so the
	 * lines already gathered are kept, and its stack trace goes to standard error.
	 */
	static void run(IWorkbench workbench, Display display, List<String> lines) {
		try {
			steps(workbench, display, lines);
		} catch (Exception e) {
			lines.add("failed " + e);
			e.printStackTrace();
		}
	}

	/**
	 * The three system properties must be set: a missing one makes new File throw a
	 * NullPointerException before any step runs.
	 */
	private static void steps(IWorkbench workbench, Display display, List<String> lines) throws Exception {
		File out = new File(System.getProperty("start.probe.out"));
		String data = new File(System.getProperty("start.probe.data")).toURI().toString();
		// Only the first workbench window is used, and it is cast to the workbench's own window
		// class, whose shell and pages are reached below.
		WorkbenchWindow window = (WorkbenchWindow) workbench.getWorkbenchWindows()[0];

		// M1: once the text document is loaded, Tools > Mail Merge opens the sidebar.
		boolean[] item = new boolean[1];
		// The condition is retried until the active part adapts to a document viewer of filter
		// type 2 whose office frame has a model, so the menu is never fired before the document is
		// loaded.
		waitFor(display, () -> {
			IWorkbenchPart part = window.getActivePage().getActivePart();
			IRichDocumentViewer viewer = part == null ? null : (IRichDocumentViewer) part.getAdapter(IRichDocumentViewer.class);
			if (viewer == null || viewer.getFilterType() != 2 || viewer.getODCControl().getOfficeFrame().getXModel() == null) {
				return false;
			}
			for (MenuItem top : window.getShell().getMenuBar().getItems()) {
				if (top.getText().replace("&", "").equals("Tools")) {
					Menu menu = top.getMenu();
					// Sending Show first lets the menu's show listeners fill in its contribution
					// items, as JFace menu managers do, which is why the items are searched only
					// afterwards; Hide is sent back once the search is done.
					menu.notifyListeners(SWT.Show, new Event());
					for (MenuItem mailMerge : menu.getItems()) {
						// The item is found by its contribution's id, not by its label;
						// setSelection comes before the Selection event so a check-style item
						// reads as checked.
						if (mailMerge.getData() instanceof ActionContributionItem && "mailmerge".equals(((ActionContributionItem) mailMerge.getData()).getId())) {
							mailMerge.setSelection(true);
							mailMerge.notifyListeners(SWT.Selection, new Event());
							item[0] = true;
						}
					}
					menu.notifyListeners(SWT.Hide, new Event());
				}
			}
			// item[0] is only ever set to true, so once the item has been fired the wait ends and
			// the menu is not fired again.
			return item[0];
		});
		lines.add("mailmerge item " + item[0]);
		// Runs once the wait ends, even after a timeout; in that case sidebar may be null and the
		// sidebar line reads false.
		display.syncExec(() -> {
			sidebar = MailMergeUtil.getCurrentMailMergeSidebar(window);
			controller = sidebar == null ? null : sidebar.getController();
			lines.add("sidebar " + (sidebar != null && sidebar.isVisible() && sidebar.getControl().isVisible()));
		});
		// If no sidebar was found, controller is null and this throws, ending the scenario through
		// run's catch.
		XModel model = controller.getXModel();

		// M2: the recipient list is opened and its fields listed; a double click inserts one.
		org.eclipse.swt.widgets.List fields = (org.eclipse.swt.widgets.List) field(sidebar, "fieldsList");
		// Points the controller at the CSV file's URL with command "people" and lets the sidebar
		// reload its settings, which fills the fields list later; hence the wait for items and
		// enablement.
		display.syncExec(() -> {
			controller.setDataSourceURL(data);
			controller.setCommand("people");
			sidebar.initMailMergeSettings();
		});
		waitFor(display, () -> fields.getItemCount() > 0 && fields.isEnabled());
		display.syncExec(() -> {
			lines.add("fields " + String.join(",", fields.getItems()));
			fields.setSelection(0);
			// Selecting item 0 and then firing a double click inserts that column's field; the
			// next line reads the document's fields back through UNO.
			fields.notifyListeners(SWT.MouseDoubleClick, new Event());
		});
		lines.add("inserted " + fieldsOf(model));

		// M3: a field of a column that the list lacks is marked, and matched to a column.
		XText text = UnoRuntime.queryInterface(XTextDocument.class, model).getText();
		// Creates a database field on the controller's data source, command "people", command type
		// 0, for column Name, and appends it at the end of the document text.
		XDependentTextField name = MailMergeUtil.createTextField(model, controller.getDataSource().getName(), "people", 0, "Name");
		MailMergeUtil.insertField(text, text.getEnd(), name);
		// fieldsOf renders each field as its column name followed by its shown content, so the
		// unmatched line shows what markFields did to the Name field's content.
		display.syncExec(sidebar::markFields);
		lines.add("unmatched " + fieldsOf(model));
		display.syncExec(() -> {
			// Maps document column Name to list column LastName. Reinitializing applies the map,
			// and the wait ends once no field renders as "Name<", that is, once the Name field no
			// longer shows content starting with "<".
			controller.setMailMergeFieldMap(new MailMergeFieldMap[] { new MailMergeFieldMap("Name", "LastName") });
			sidebar.initMailMergeSettings();
		});
		waitFor(display, () -> !fieldsOf(model).contains("Name<"));
		lines.add("matched " + fieldsOf(model));

		// M4: the preview lists the recipients; select all, deselect all, then Next and Exclude
		// from the preview tool bar.
		Object preview = sidebar.getMergePreviewSidebar();
		// Pressing the sidebar's preview button loads the recipient rows. The wait covers rows
		// being present, loading having finished and the Next tool item being enabled.
		display.syncExec(() -> ((Control) field(sidebar, "previewRecipBtn")).notifyListeners(SWT.Selection, new Event()));
		waitFor(display, () -> controller.getRowData() != null && !controller.getIsLoadingData() && nextEnabled(window));
		lines.add("rows " + controller.getRowData().size());
		// The select and deselect buttons are reached reflectively on the preview object taken
		// above; press fires Selection without changing their state.
		press(display, (Control) field(preview, "deselectAllBtn"));
		waitFor(display, () -> sidebar.getMergePreviewSidebar().getSelections().length == 0);
		lines.add("deselected " + Arrays.toString(sidebar.getMergePreviewSidebar().getSelections()));
		press(display, (Control) field(preview, "selectAllBtn"));
		// This wait holds only when exactly three recipients end up selected, so it depends on the
		// rows of the list in use.
		waitFor(display, () -> sidebar.getMergePreviewSidebar().getSelections().length == 3 && nextEnabled(window));
		lines.add("selected " + Arrays.toString(sidebar.getMergePreviewSidebar().getSelections()));
		// Next and Exclude are fired on the preview tool bar items of those actions; the excluded
		// line records the selection right after Exclude.
		display.syncExec(() -> toolItem(window, NextRecipAction.ID).notifyListeners(SWT.Selection, new Event()));
		display.syncExec(() -> toolItem(window, ExcludeRecipAction.ID).notifyListeners(SWT.Selection, new Event()));
		lines.add("excluded " + Arrays.toString(sidebar.getMergePreviewSidebar().getSelections()));
		// The preview of the recipient that Next moved to puts the selection back when it ends.
		waitFor(display, () -> Arrays.stream(Job.getJobManager().find(null)).noneMatch(job -> job.getName().equals("Preview mail merge result")));

		// M5: save one file per recipient named after a column, then one file of the second
		// recipient of the selection, print, and send e-mail, with what the dialogs hand on (the
		// save dialog's folder exists).
		new File(out, "records").mkdirs();
		new File(out, "single").mkdirs();
		// Collects the completion events of every non-preview merge. Each later step waits for the
		// list to reach the next size, 1 to 4, so each merge finishes before the next one starts.
		List<MailMergeEvent> merged = new ArrayList<>();
		controller.getMailMerge().addMailMergeListener(new IMailMergeListener() {
			public void handleMergeStartEvent(MailMergeEvent event) {
			}

			public void handleMergingEvent(MailMergeEvent event) {
			}

			public void handleMergeCompleteEvent(MailMergeEvent event) {
				// Preview merges, which run while stepping through recipients, are left out so
				// they do not count toward the expected sizes.
				if (!MailMergeUtil.MAILMERGETYPE_PREVIEW.equals(event.mailMergeType)) {
					merged.add(event);
				}
			}
		});
		// First merge: every record as its own file with the writer8 filter, into the records
		// folder, each file named after its LastName value with an empty prefix.
		display.syncExec(() -> {
			controller.setSelections(sidebar.getMergePreviewSidebar().getSelections());
			controller.setIsMergeAllDocument(true);
			controller.setOutputFrom(null);
			controller.setOutputTo(null);
			controller.setMergeAsOneFile(Boolean.FALSE);
			controller.setFileFilterName("writer8");
			controller.setOutputURL(new File(out, "records").toURI().toString());
			controller.setFilePrefixName("");
			controller.setFieldForFileName("LastName");
			controller.setMailMergeType(MailMergeUtil.MAILMERGETYPE_FILE);
			sidebar.executeMailMerge();
		});
		waitFor(display, () -> merged.size() == 1);
		// Second merge: only the range 2 to 2, as one file with the prefix "letters" and no
		// file-name column, into the single folder; the merge type is not set again here.
		display.syncExec(() -> {
			controller.setIsMergeAllDocument(false);
			controller.setOutputFrom(2);
			controller.setOutputTo(2);
			controller.setMergeAsOneFile(Boolean.TRUE);
			controller.setOutputURL(new File(out, "single").toURI().toString());
			controller.setFilePrefixName("letters");
			controller.setFieldForFileName(null);
			sidebar.executeMailMerge();
		});
		waitFor(display, () -> merged.size() == 2);
		// Third merge: all records again, with the range cleared, and the printer as the merge
		// type.
		display.syncExec(() -> {
			controller.setIsMergeAllDocument(true);
			controller.setOutputFrom(null);
			controller.setOutputTo(null);
			controller.setMailMergeType(MailMergeUtil.MAILMERGETYPE_PRINTER);
			sidebar.executeMailMerge();
		});
		waitFor(display, () -> merged.size() == 3);
		// Records the three merge types in the order their completion events arrived.
		lines.add("merged " + merged.get(0).mailMergeType + " " + merged.get(1).mailMergeType + " " + merged.get(2).mailMergeType);
		display.syncExec(() -> {
			controller.setMailAddressFieldName("Email");
			controller.setMailCopyTo(new String[] { "boss@example.com" });
			controller.setMailSubject("Invitation");
			controller.setMailAttachmentName("letter");
		});
		// The settings just made on the controller are read back from the office's mail merge
		// object through its property set, which shows they reached the office.
		XPropertySet office = UnoRuntime.queryInterface(XPropertySet.class, controller.getMailMerge().getMailMergeUNOObject());
		lines.add("mail " + office.getPropertyValue("AddressFromColumn") + " " + Arrays.toString((String[]) office.getPropertyValue("CopiesTo"))
				+ " " + office.getPropertyValue("Subject") + " " + office.getPropertyValue("AttachmentName"));

		// Finish Merge > Send E-mail..., its dialog (filled from those settings) answered with OK and
		// an ODT attachment: the office mails each checked recipient through the mail service.
		display.asyncExec(() -> sidebar.doSend());
		// asyncExec is used so that this thread is not held while doSend runs; meanwhile the
		// dialog is found by its shell's data.
		SendEmailDialog[] dialog = new SendEmailDialog[1];
		waitFor(display, () -> {
			for (Shell shell : display.getShells()) {
				if (shell.getData() instanceof SendEmailDialog) {
					dialog[0] = (SendEmailDialog) shell.getData();
				}
			}
			return dialog[0] != null;
		});
		// Switches the attachment type from PDF to ODT on the dialog's buttons directly, then
		// calls okPressed; the fourth completion event is the e-mail merge.
		display.syncExec(() -> {
			((Button) field(dialog[0], "typePDF")).setSelection(false);
			((Button) field(dialog[0], "typeODT")).setSelection(true);
			dialog[0].okPressed();
		});
		waitFor(display, () -> merged.size() == 4);
		lines.add("mailed " + merged.get(merged.size() - 1).mailMergeType);

		// M6: the mail merge service, as the office gets it from the plug-ins' service factory,
		// merges a stored letter.
		String letter = new File(out, "letter.odt").toURI().toString();
		// Stores the current document as letter.odt, which becomes the service's DocumentURL.
		UnoRuntime.queryInterface(XStorable.class, model).storeToURL(letter, new PropertyValue[0]);
		// The service is created by the plug-ins' factory, itself obtained from the office's
		// multi-service factory, so the plug-ins' implementation is the one exercised.
		XMultiServiceFactory plugins = UnoRuntime.queryInterface(XMultiServiceFactory.class,
				UNOUtil.getMultiServiceFactory().createInstance("com.ibm.productivity.tools.ExpeditorServiceFactory"));
		Object service = plugins.createInstance("com.sun.star.text.MailMergeService");
		XPropertySet settings = UnoRuntime.queryInterface(XPropertySet.class, service);
		settings.setPropertyValue("DocumentURL", letter);
		// OutputType takes a short, hence the explicit Short value.
		settings.setPropertyValue("OutputType", Short.valueOf((short) 2));
		new File(out, "api").mkdirs();
		settings.setPropertyValue("OutputURL", new File(out, "api").toURI().toString());
		settings.setPropertyValue("FileNamePrefix", "api");
		settings.setPropertyValue("SaveAsOneFile", Boolean.FALSE);
		XMailMergeService mailMerge = UnoRuntime.queryInterface(XMailMergeService.class, service);
		// Opens the same CSV URL and command with command type 0. The line is added as soon as
		// execute returns, with no wait for output files.
		mailMerge.openDataSourceWithCommand(data, "people", 0);
		mailMerge.execute();
		lines.add("service merged");

		// M8: the preference page takes the Notes folder, and the restart dialog is answered.
		File notes = new File(System.getProperty("start.probe.notes"));
		// The page is built outside any Preferences dialog, on a new shell, and its Notes folder
		// text is set through its private field.
		MailMergePreferencePage page = new MailMergePreferencePage();
		display.syncExec(() -> {
			page.init(workbench);
			page.createControl(new Shell(display));
			((Text) field(page, "notesInstallPathText")).setText(notes.getPath());
		});
		boolean[] ok = new boolean[1];
		// performOk runs asynchronously because it leads to the restart dialog; the loop below
		// answers that dialog, and then the code waits for performOk's result.
		display.asyncExec(() -> ok[0] = page.performOk());
		boolean[] restart = new boolean[1];
		waitFor(display, () -> {
			for (Shell shell : display.getShells()) {
				List<Control> buttons = new ArrayList<>();
				controls(shell, Button.class, buttons);
				// The restart dialog is recognised as a visible shell with exactly three buttons,
				// the second of them a radio button; the second radio is selected and the third
				// button is pressed.
				if (shell.isVisible() && buttons.size() == 3 && (buttons.get(1).getStyle() & SWT.RADIO) != 0) {
					((Button) buttons.get(0)).setSelection(false);
					((Button) buttons.get(1)).setSelection(true);
					buttons.get(1).notifyListeners(SWT.Selection, new Event());
					buttons.get(2).notifyListeners(SWT.Selection, new Event());
					restart[0] = true;
				}
			}
			return restart[0];
		});
		// ok[0] becomes true only if performOk returns true.
		waitFor(display, () -> ok[0]);
		lines.add("restart dialog " + restart[0]);

		// M2 with a Notes database (start.probe.nsf) through the Notes stand-in, the Notes folder
		// of the start being on the library path: its contacts view gives the fields.
		String nsf = "sdbc:notes:" + new File(System.getProperty("start.probe.nsf")).toURI();
		// Same path as the CSV list, but with an sdbc:notes: URL and a view name; the wait needs
		// more than four fields.
		display.syncExec(() -> {
			controller.setDataSourceURL(nsf);
			controller.setCommand("My Contacts");
			sidebar.initMailMergeSettings();
		});
		waitFor(display, () -> fields.getItemCount() > 4 && fields.isEnabled());
		display.syncExec(() -> lines.add("notes fields " + String.join(",", fields.getItems())));
		// The letter is left as it was saved, so that the program closes without asking.
		UnoRuntime.queryInterface(XModifiable.class, model).setModified(false);
	}

	/** The database fields of the document: column name and shown content, in document order. */
	private static String fieldsOf(XModel model) {
		// Renders each field as its master's DataColumnName immediately followed by its Content,
		// separated by commas; for example, column LastName showing x gives "LastNamex".
		StringBuilder found = new StringBuilder();
		try {
			XEnumeration fields = UnoRuntime.queryInterface(XTextFieldsSupplier.class, model).getTextFields().createEnumeration();
			while (fields.hasMoreElements()) {
				XDependentTextField field = UnoRuntime.queryInterface(XDependentTextField.class, fields.nextElement());
				// Text fields that are not dependent fields, or that have no master, are skipped.
				if (field != null && field.getTextFieldMaster() != null) {
					found.append(found.length() > 0 ? "," : "").append(field.getTextFieldMaster().getPropertyValue("DataColumnName"))
							.append(UnoRuntime.queryInterface(XPropertySet.class, field).getPropertyValue("Content"));
				}
			}
		} catch (Exception e) {
			// A UNO failure is appended to the text instead of being thrown, so the caller's line
			// shows it and waits that test the text keep polling.
			found.append(e);
		}
		return found.toString();
	}

	/**
	 * Returns false while the item is absent, so waits that use it also cover the tool bar
	 * appearing.
	 */
	private static boolean nextEnabled(WorkbenchWindow window) {
		ToolItem next = toolItem(window, NextRecipAction.ID);
		return next != null && next.isEnabled();
	}

	/** The item of the preview tool bar (a control set of the window's cool bar) that shows the action. */
	private static ToolItem toolItem(WorkbenchWindow window, String actionId) {
		// Searches every tool bar under the window's shell, depth first, and returns the first
		// item whose contribution's action has the given id, or null if there is none.
		List<Control> bars = new ArrayList<>();
		controls(window.getShell(), ToolBar.class, bars);
		for (Control bar : bars) {
			for (ToolItem item : ((ToolBar) bar).getItems()) {
				if (item.getData() instanceof SActionContributionItem && actionId.equals(((SActionContributionItem) item.getData()).getAction().getId())) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Depth first, parent before children, in child order; the starting control is included if it
	 * matches.
	 */
	private static void controls(Control control, Class<?> type, List<Control> found) {
		if (type.isInstance(control)) {
			found.add(control);
		}
		if (control instanceof org.eclipse.swt.widgets.Composite) {
			for (Control child : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
				controls(child, type, found);
			}
		}
	}

	private static void press(Display display, Control button) {
		// Fires Selection without changing the button's selection state.
		display.syncExec(() -> button.notifyListeners(SWT.Selection, new Event()));
	}

	/**
	 * Reads only a field declared on the owner's own runtime class, so inherited fields are not
	 * found; an unknown name throws IllegalStateException.
	 */
	private static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits on the display thread's view of the program until the condition holds (60 s at most). */
	private static void waitFor(Display display, BooleanSupplier condition) throws InterruptedException {
		// Each check runs on the display thread, and this thread sleeps 300 ms between checks so
		// the UI can progress. After 60 s it returns without error, and the next step's line shows
		// the outcome.
		boolean[] met = new boolean[1];
		long deadline = System.currentTimeMillis() + 60000;
		while (!met[0] && System.currentTimeMillis() < deadline) {
			display.syncExec(() -> met[0] = condition.getAsBoolean());
			Thread.sleep(300);
		}
	}
}
