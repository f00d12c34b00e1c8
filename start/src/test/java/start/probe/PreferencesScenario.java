/*
 * Exercises preference pages end to end. Each step reads the current office configuration value,
 * opens the Preferences dialog on one page without blocking, flips a control as a click would, and
 * presses OK through the dialog's own okPressed. It then polls the configuration until the value
 * arrives and often reopens the page to check that it reads the value back. All widget access goes
 * through syncExec on the display thread. Configuration reads and writes run on the calling thread
 * through short-lived reader and writer objects. Results are appended as text lines, and run stops
 * at the first throwable and records it, so later steps are skipped.
 */
package start.probe;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.core.preferences.SodcProperties;
import com.ibm.productivity.tools.preferences.Messages;
import com.ibm.productivity.tools.preferences.utils.ColorConfigData;
import com.ibm.productivity.tools.preferences.utils.FieldUnit;

/**
 * Runs inside the started program (test code): opens preference pages of the Preferences dialog
 * as the user does, changes a value, presses OK and reads what reached the office configuration,
 * then opens the page again. The preload and the file association write into the folders that the
 * test names (user.home, XDG_CONFIG_HOME, XDG_DATA_HOME).
 */
class PreferencesScenario {

	/**
	 * Prefix of the page ids; COMMON and WRITER are the configuration roots passed to read and
	 * write.
	 */
	static final String PAGES = "com.ibm.productivity.tools.preferences.";
	static final String COMMON = "/org.openoffice.Office.Common";
	static final String WRITER = "/org.openoffice.Office.Writer";

	/**
	 * The steps run in this order and share only the office configuration and the files they
	 * touch.
	 */
	static void run(Display display, List<String> lines) {
		try {
			documentEditors(display, lines);
			languages(display, lines);
			writer(display, lines);
			colors(display, lines);
			preloadAndTypes(display, lines);
		} catch (Throwable e) {
			lines.add("preferences failed " + e);
			e.printStackTrace();
		}
	}

	/** P1: the view page reads a setting, writes the one changed back and only that one. */
	static void documentEditors(Display display, List<String> lines) throws Exception {
		// The page's DisplayLast check box should mirror this value; after the click and OK, the
		// stored value must be its negation.
		boolean history = (Boolean) read(COMMON, "Font/View/History");
		PreferenceDialog dialog = open(display, PAGES + "ViewEditor");
		lines.add("view shows " + (selected(display, button(display, dialog, Messages.getString("ViewEditor.DisplayLast"))) == history));
		// Changed behind the open page: the page must not write it back, as it is unchanged there.
		boolean preview = (Boolean) read(COMMON, "Font/View/ShowFontBoxWYSIWYG");
		// Flipped directly in the configuration while the page is open, so the "view untouched"
		// line shows whether OK wrote the page's unchanged value over it.
		write(COMMON, "Font/View/ShowFontBoxWYSIWYG", Boolean.valueOf(!preview));
		click(display, button(display, dialog, Messages.getString("ViewEditor.DisplayLast")));
		ok(display, dialog);
		// await polls for up to ten seconds, and the line shows false if the value never arrives.
		lines.add("view written " + await(() -> read(COMMON, "Font/View/History").equals(!history)));
		lines.add("view untouched " + read(COMMON, "Font/View/ShowFontBoxWYSIWYG").equals(!preview));
		dialog = open(display, PAGES + "ViewEditor");
		lines.add("view reread " + (selected(display, button(display, dialog, Messages.getString("ViewEditor.DisplayLast"))) == !history));
		close(display, dialog);
	}

	/** P2: the writing aids page: its check boxes are the dictionaries, then six options, the first spelling words in capitals. */
	static void languages(Display display, List<String> lines) throws Exception {
		boolean upper = (Boolean) read("/org.openoffice.Office.Linguistic", "SpellChecking/IsSpellUpperCase");
		PreferenceDialog dialog = open(display, "com.ibm.productivity.tools.core.preferences.languages.WritingAidsEditor");
		List<Control> checks = controls(display, dialog, Button.class);
		// Keeps only check-style buttons, so radio and push buttons do not shift the count. The
		// option is counted from the end, sixth from last, because the dictionaries come before
		// the six options.
		checks.removeIf(check -> (value(display, check::getStyle) & SWT.CHECK) == 0);
		Button option = (Button) checks.get(checks.size() - 6);
		lines.add("aids shows " + (selected(display, option) == upper));
		click(display, option);
		ok(display, dialog);
		lines.add("aids written " + await(() -> read("/org.openoffice.Office.Linguistic", "SpellChecking/IsSpellUpperCase").equals(!upper)));
		// Reopening and closing the page checks only that it opens again without an exception.
		close(display, open(display, "com.ibm.productivity.tools.core.preferences.languages.WritingAidsEditor"));
	}

	/** P3: the writer's general page (measurement unit), its basic fonts and its changes page (how changes are shown). */
	static void writer(Display display, List<String> lines) throws Exception {
		PreferenceDialog dialog = open(display, PAGES + "processeditors.ProcessEditors");
		Combo unit = (Combo) controls(display, dialog, Combo.class).get(0);
		// Selects the centimetre entry by its unit name; the wait expects MeasureUnit to become 2.
		display.syncExec(() -> unit.select(unit.indexOf(FieldUnit.FUNIT_CM.getUnitName())));
		ok(display, dialog);
		lines.add("unit written " + await(() -> read(WRITER, "Layout/Other/MeasureUnit").equals(Integer.valueOf(2))));
		dialog = open(display, PAGES + "processeditors.ProcessEditors");
		Combo again = (Combo) controls(display, dialog, Combo.class).get(0);
		lines.add("unit reread " + FieldUnit.FUNIT_CM.getUnitName().equals(value(display, again::getText)));
		close(display, dialog);
		// The basic fonts page lists the office's fonts; its first list is the standard font.
		dialog = open(display, PAGES + "processeditors.FontEditor");
		Combo standard = (Combo) controls(display, dialog, Combo.class).get(0);
		// The last entry of the standard font list is chosen and set as the combo's text; the wait
		// compares it with DefaultFont/Standard.
		String font = value(display, () -> standard.getItem(standard.getItemCount() - 1));
		display.syncExec(() -> standard.setText(font));
		ok(display, dialog);
		lines.add("font written " + await(() -> font.equals(read(WRITER, "DefaultFont/Standard"))));
		// Deletions shown in capitals (list entry 4) and the change bar in the right margin (entry 2).
		dialog = open(display, PAGES + "processeditors.ChangeEditor");
		List<Control> combos = controls(display, dialog, Combo.class);
		display.syncExec(() -> {
			((Combo) combos.get(1)).select(4);
			((Combo) combos.get(3)).select(2);
		});
		ok(display, dialog);
		// Entry 2 of the fourth combo must be stored as Mark 1 and entry 4 of the second as
		// Attribute 5; the reread line then prints both selection indices, expected as 4 and 2.
		lines.add("changes written " + await(() -> read(WRITER, "Revision/LinesChanged/Mark").equals(Integer.valueOf(1))
				&& read(WRITER, "Revision/TextDisplay/Delete/Attribute").equals(Integer.valueOf(5))));
		dialog = open(display, PAGES + "processeditors.ChangeEditor");
		List<Control> reread = controls(display, dialog, Combo.class);
		lines.add("changes reread " + value(display, ((Combo) reread.get(1))::getSelectionIndex) + " " + value(display, ((Combo) reread.get(3))::getSelectionIndex));
		close(display, dialog);
	}

	/** The appearance entries of the color configuration and the office's entries of its scheme. */
	static void colors(Display display, List<String> lines) throws Exception {
		// Works on the shared color configuration object directly, with no dialog; init loads it
		// on the display thread.
		ColorConfigData data = ColorConfigData.getInstance();
		display.syncExec(data::init);
		int[] entries = { 8, 17, 26 };
		String[] names = { "Spell", "CalcGrid", "BASICIdentifier" };
		String scheme = "/org.openoffice.Office.UI/ColorScheme";
		// Prefix of the current scheme's entries, e.g. "ColorSchemes/<current scheme>/", to which
		// an entry name and "/Color" are added.
		String current = "ColorSchemes/" + read(scheme, "CurrentColorScheme") + "/";
		for (int i = 0; i < entries.length; i++) {
			// Entry ids 8, 17 and 26 get color table indices 3, 4 and 5 in turn.
			data.setColorConfigEntryValue(entries[i], i + 3, true);
		}
		data.storeColorConfigValue();
		for (int i = 0; i < entries.length; i++) {
			// The expected value is the color table's long at that index, narrowed to int for
			// comparison with the stored value; Spell, for example, expects index 3.
			long color = data.getColorTable().indexToLong(i + 3);
			String name = names[i];
			// name and color are locals so that the lambda captures effectively final values.
			lines.add("color " + name + " " + await(() -> read(scheme, current + name + "/Color").equals(Integer.valueOf((int) color))));
		}
		// updateColorConfig reloads the configuration; the reread line should show index 5 for
		// entry 26.
		display.syncExec(data::updateColorConfig);
		lines.add("color reread " + data.getColorConfigEntry(26).getColorIndex());
	}

	/** P4: the preload's autostart entries at start and after it is turned off; a file type association. */
	static void preloadAndTypes(Display display, List<String> lines) throws Exception {
		String home = System.getProperty("user.home");
		// The two autostart files under the home directory must both exist at the start and both
		// be gone after the preload box is toggled and OK pressed.
		File desktop = new File(home, ".config/autostart/sodc_preload.desktop");
		File script = new File(home, ".kde/Autostart/preload.sh");
		lines.add("preload started " + (desktop.isFile() && script.isFile()));
		PreferenceDialog dialog = open(display, "com.ibm.productivity.tools.core.preferences.documenteditors.DocumentEditors");
		click(display, button(display, dialog, Messages.getString("DocumentEditors.EnablePreload")));
		ok(display, dialog);
		// Checked right after OK with no await.
		lines.add("preload stopped " + !(desktop.exists() || script.exists()));
		dialog = open(display, PAGES + "RelevancyPreferencePage");
		// Toggles the .docx box; the reopened page is expected to show the new state.
		click(display, button(display, dialog, ".docx"));
		ok(display, dialog);
		dialog = open(display, PAGES + "RelevancyPreferencePage");
		lines.add("types reread " + selected(display, button(display, dialog, ".docx")));
		close(display, dialog);
	}

	static PreferenceDialog open(Display display, String page) {
		PreferenceDialog[] dialog = new PreferenceDialog[1];
		display.syncExec(() -> {
			// Opens on the page id with only that page shown; because it does not block, open
			// returns at once and the caller can drive the dialog.
			dialog[0] = PreferencesUtil.createPreferenceDialogOn(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), page,
					new String[] { page }, null);
			dialog[0].setBlockOnOpen(false);
			dialog[0].open();
		});
		return dialog[0];
	}

	/** Presses OK, as the dialog's button does. */
	static void ok(Display display, PreferenceDialog dialog) {
		display.syncExec(() -> {
			try {
				// okPressed is protected, so it is invoked reflectively; it runs the pages'
				// performOk and then closes the dialog, as the OK button does.
				Method ok = PreferenceDialog.class.getDeclaredMethod("okPressed");
				ok.setAccessible(true);
				ok.invoke(dialog);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	static void close(Display display, PreferenceDialog dialog) {
		display.syncExec(dialog::close);
	}

	static void click(Display display, Button button) {
		display.syncExec(() -> {
			// The state is toggled first and then Selection is fired, as a user's click on a check
			// box does, so listeners read the new state.
			button.setSelection(!button.getSelection());
			button.notifyListeners(SWT.Selection, new Event());
		});
	}

	static Button button(Display display, PreferenceDialog dialog, String text) {
		// Matches the exact label text; throws IllegalStateException if no button on the page has
		// it.
		for (Control control : controls(display, dialog, Button.class)) {
			if (text.equals(value(display, ((Button) control)::getText))) {
				return (Button) control;
			}
		}
		throw new IllegalStateException("no button " + text);
	}

	static boolean selected(Display display, Button button) {
		return value(display, button::getSelection);
	}

	/** A widget's value, read in the display's thread. */
	static <T> T value(Display display, java.util.function.Supplier<T> getter) {
		// The list carries the value out of the lambda because syncExec returns nothing.
		List<T> value = new ArrayList<>();
		display.syncExec(() -> value.add(getter.get()));
		return value.get(0);
	}

	/** The page's controls of a kind, in the order of the page. */
	static List<Control> controls(Display display, PreferenceDialog dialog, Class<?> kind) {
		List<Control> found = new ArrayList<>();
		// Only the selected page's control tree is searched, depth first in child order.
		display.syncExec(() -> collect(((IPreferencePage) dialog.getSelectedPage()).getControl(), kind, found));
		return found;
	}

	static void collect(Control control, Class<?> kind, List<Control> found) {
		if (kind.isInstance(control)) {
			found.add(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collect(child, kind, found);
			}
		}
	}

	static Object read(String root, String path) throws com.sun.star.uno.Exception {
		// A new reader for each read, disposed in finally even when the read throws.
		SODCConfigSettings settings = new SODCConfigSettings(root);
		try {
			return settings.getPropertyValue(path);
		} finally {
			settings.disposeSodcReader();
		}
	}

	static void write(String root, String path, Object value) throws com.sun.star.uno.Exception {
		// A new writer for each write, disposed after the value is set.
		SodcProperties properties = new SodcProperties(root);
		properties.setPropertyValue(path, value);
		properties.dispose();
	}

	/** The settings messages are one-way: waits until the office shows the change. */
	static boolean await(Check check) throws Exception {
		// Checks first, so a condition that already holds returns at once. Otherwise it checks
		// again every 100 ms and returns false once ten seconds have passed; a check that throws
		// ends the wait with that exception.
		long deadline = System.currentTimeMillis() + 10000;
		while (!check.holds()) {
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			Thread.sleep(100);
		}
		return true;
	}

	/**
	 * Like a BooleanSupplier, but allowed to throw, as the configuration reads can.
	 */
	interface Check {
		boolean holds() throws Exception;
	}
}
