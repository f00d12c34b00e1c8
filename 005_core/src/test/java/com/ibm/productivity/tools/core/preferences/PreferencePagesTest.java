/*
 * Builds the core's change, language and print preference pages in a shell, overriding
 * readConfiguration so the options come from the test. The class setup installs an empty extension
 * registry and creates a SuperODCPlugin whose preference store is the shared static store.
 * printPageAfterRestoreDefaults writes a default into that same store. The helpers field and call
 * reach private fields and no-argument methods by reflection. The options objects are static
 * fields of the pages, so a change to one lasts past its test unless it is reset.
 */
package com.ibm.productivity.tools.core.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.preferences.documenteditors.PrintEditor;
import com.ibm.productivity.tools.core.preferences.documenteditors.SODCColorTable;
import com.ibm.productivity.tools.core.preferences.languages.LanguageEditor;
import com.ibm.productivity.tools.core.preferences.processeditors.ChangeEditor;
import com.sun.star.beans.PropertyValue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The core's preference pages, built in a shell with their configuration read given by the test
 * instead of the office.
 */
public class PreferencePagesTest {

	/**
	 * Shared by the plugin created in setup and by printPageAfterRestoreDefaults, which sets a
	 * default in it.
	 */
	private static final PreferenceStore store = new PreferenceStore();

	@BeforeClass
	public static void plugin() throws Exception {
		// The core's loggers look in the extension registry; outside the platform it is empty.
		Object token = new Object();
		// One token serves as master and user token; an existing default registry is kept.
		final IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
		if (RegistryFactory.getRegistry() == null)
			RegistryFactory.setDefaultRegistryProvider(() -> registry);
		// The plugin is not kept in a field; its override makes the shared store the preference
		// store.
		new SuperODCPlugin() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
	}

	/**
	 * A null target reads a static field such as a page's options.
	 */
	private static Object field(Class<?> c, Object target, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	/**
	 * Only no-argument methods declared on c itself can be called this way.
	 */
	private static Object call(PreferencePage page, Class<?> c, String method) throws Exception {
		Method m = c.getDeclaredMethod(method);
		m.setAccessible(true);
		return m.invoke(page);
	}

	/** A colour table that holds one colour, of value 1. */
	private static void colourTableWithValueOne() throws Exception {
		Field u = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		u.setAccessible(true);
		Object unsafe = u.get(null);
		Method alloc = unsafe.getClass().getMethod("allocateInstance", Class.class);
		// No constructor runs, so the loop sets colorTable, colorListeners and loadProps by hand,
		// each holding the same colour.
		SODCColorTable table = (SODCColorTable) alloc.invoke(unsafe, SODCColorTable.class);
		PropertyValue colour = new PropertyValue();
		colour.Name = "Near black";
		colour.Value = Long.valueOf(1);
		for (Object[] f : new Object[][] { { "colorTable", new ArrayList<Object>(Arrays.asList(colour)) },
				{ "colorListeners", new ArrayList<Object>() }, { "loadProps", new PropertyValue[] { colour } } }) {
			Field field = SODCColorTable.class.getDeclaredField((String) f[0]);
			field.setAccessible(true);
			field.set(table, f[1]);
		}
		Field single = SODCColorTable.class.getDeclaredField("singletonColorTable");
		single.setAccessible(true);
		// A null target sets the static singleton that the pages read.
		single.set(null, table);
	}

	@Test
	public void storedByAuthorChangeColoursAreNotRewritten() throws Exception {
		colourTableWithValueOne();
		ChangeEditor page = new ChangeEditor() {
			protected Options readConfiguration() {
				try {
					Options stored = (Options) field(ChangeEditor.class, null, "options");
					// All four change colours are stored as -1.
					stored.InsertColor = stored.DeleteColor = stored.FormattingColor = stored.MarkColor = -1;
					return stored;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		page.createControl(new Shell(Display.getDefault()));
		// A null diff means the page writes nothing back.
		assertNull(call(page, ChangeEditor.class, "getDiffPreference"));
	}

	@Test
	public void okSendsNothingWhenTheLanguageSettingsCouldNotBeRead() {
		LanguageEditor page = new LanguageEditor() {
			protected Options readConfiguration() throws com.sun.star.uno.Exception {
				// Reading the configuration fails with a UNO exception, yet OK must still succeed.
				throw new com.sun.star.uno.Exception("no office");
			}
		};
		page.createControl(new Shell(Display.getDefault()));
		// true means the page accepted OK even though it had no settings to send.
		assertTrue(page.performOk());
	}

	/** A print page, read from the stored settings that the change sets, after Restore Defaults. */
	private static PrintEditor printPageAfterRestoreDefaults(Consumer<PrintEditor.Options> change) throws Exception {
		// Gives Restore Defaults a stored default of 64 for the step count.
		store.setDefault("Print_Option_Printer_ReducedGradientStepCount", "64");
		PrintEditor page = new PrintEditor() {
			protected Options readConfiguration() {
				try {
					Options stored = (Options) field(PrintEditor.class, null, "options");
					change.accept(stored);
					return stored;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		page.createControl(new Shell(Display.getDefault()));
		// performDefaults is called by reflection after the controls exist, as the Restore
		// Defaults button would call it.
		call(page, PrintEditor.class, "performDefaults");
		return page;
	}

	@Test
	public void restoreDefaultsWritesTheDefaultPrintModes() throws Exception {
		PrintEditor page = printPageAfterRestoreDefaults(stored -> {
			// The mode and its old value are both 1; a diff whose first entry is
			// ReducedGradientMode shows that Restore Defaults changed the mode from 1.
			stored.ReducedGradientMode = stored.oldReducedGradientMode = 1;
			stored.ReducedGradientStepCount = 64;
		});
		PropertyValue[] diff = (PropertyValue[]) call(page, PrintEditor.class, "getDiffPreference");
		assertNotNull(diff);
		// The diff key uses "/" where the store key uses "_".
		assertEquals("Print/Option/Printer/ReducedGradientMode", diff[0].Name);
	}

	@Test
	public void aReduceBoxTickedAfterRestoreDefaultsEnablesItsModes() throws Exception {
		// The finally block resets the static ReduceGradients to false so later tests do not start
		// with it set.
		try {
			PrintEditor page = printPageAfterRestoreDefaults(stored -> stored.ReduceGradients = true);
			Button reduce = (Button) field(PrintEditor.class, page, "butReduceGradients");
			reduce.setSelection(true);
			// setSelection sends no selection event in SWT, so the listeners are notified by hand.
			reduce.notifyListeners(SWT.Selection, new Event());
			// The first mode button becomes enabled once the reduce box is ticked.
			assertTrue(((Button) field(PrintEditor.class, page, "butReducedGradientMode0")).getEnabled());
		} finally {
			((PrintEditor.Options) field(PrintEditor.class, null, "options")).ReduceGradients = false;
		}
	}
}
