/*
 * Builds SODCColorTable objects without running their constructors and gives them settings objects
 * that answer each feedback request with a fixed array and record the index of each removal
 * request. table() allocates the object, sets its settings, colour list and listener list by
 * reflection, then runs the private load method on those fields. The tests check which indexes
 * reach the settings on delete and rename, and that inserting works when no colours were loaded.
 */
package com.ibm.productivity.tools.preferences.utils;

import static org.junit.Assert.assertEquals;

import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.sun.star.beans.PropertyValue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.swt.graphics.Color;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The back end keeps its own copy of the colour table and removes entries by its own index.
 */
public class SODCColorTableTest {

	@BeforeClass
	public static void emptyExtensionRegistry() throws Exception {
		// The core's loggers look in the extension registry; outside the platform it is empty.
		Object token = new Object();
		// The same token serves as master and user token of the new registry.
		final IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
		// A default registry that already exists, for example one installed by another test class,
		// is kept.
		if (RegistryFactory.getRegistry() == null)
			RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}

	/** Stands in for the office: answers GetAll and records the index of each removal. */
	static class FakeSettings extends SODCConfigSettings {
		/**
		 * Indexes in the order the removals were sent; compared against a list of Longs in the
		 * test.
		 */
		final List removed = new ArrayList();
		PropertyValue[] all;
		public PropertyValue[] sendConfigMsgWithFeedback(String url, PropertyValue[] args) {
			// Returns all, which stays null unless the test sets it;
			// insertWorksWhenTheBackEndSentNoTable depends on that null.
			return all;
		}
		public void sendConfigMsg(String url, PropertyValue[] args) {
			// Only URLs ending in RemoveByIndex() are recorded; every other message is ignored.
			if (url.endsWith("RemoveByIndex()"))
				removed.add(args[0].Value);
		}
	}

	static PropertyValue color(String name, long value) {
		PropertyValue p = new PropertyValue();
		p.Name = name;
		p.Value = Long.valueOf(value);
		return p;
	}

	static SODCColorTable table(FakeSettings settings) throws Exception {
		Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		f.setAccessible(true);
		Object unsafe = f.get(null);
		Method alloc = unsafe.getClass().getMethod("allocateInstance", Class.class);
		// allocateInstance creates the object without calling any constructor, so every field the
		// table uses must be set by hand below.
		SODCColorTable table = (SODCColorTable) alloc.invoke(unsafe, SODCColorTable.class);
		set(table, "mConfigSettings", settings);
		set(table, "colorTable", new ArrayList());
		set(table, "colorListeners", new ArrayList());
		Method load = SODCColorTable.class.getDeclaredMethod("loadSODCColorTable");
		load.setAccessible(true);
		// Runs after the three fields are set, because loading works on them.
		load.invoke(table);
		return table;
	}

	static void set(Object o, String name, Object value) throws Exception {
		// The field is looked up on SODCColorTable itself, and a null object sets a static field
		// such as singletonColorTable.
		Field f = SODCColorTable.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	@Test
	public void removalsAndRenamesTellTheBackEndTheRightIndex() throws Exception {
		FakeSettings settings = new FakeSettings();
		settings.all = new PropertyValue[] { color("A", 1), color("B", 2), color("C", 3) };
		SODCColorTable table = table(settings);

		// Trace: deleting 0 removes A and sends 0; the table is then B, C, so deleting 1 removes C
		// and sends 1; renaming entry 0 to X sends no removal; deleting 0 then sends 0.
		table.deleteColorByIndex(0);
		// The back end now holds B, C: C is its entry 1.
		table.deleteColorByIndex(1);
		table.modifyColorByIndex(0, "X", new Color(1, 2, 3));
		table.deleteColorByIndex(0);

		// The removal indexes recorded from the trace above, in order: 0, 1, 0.
		assertEquals(List.of(Long.valueOf(0), Long.valueOf(1), Long.valueOf(0)), settings.removed);
		assertEquals(0, table.getSODCColorTableCount());
	}

	@Test
	public void insertWorksWhenTheBackEndSentNoTable() throws Exception {
		// settings.all stays null here, so loading receives no colours.
		SODCColorTable table = table(new FakeSettings());
		table.insertColor("A", new Color(1, 2, 3));
		assertEquals("A", table.getNameByIndex(0));
	}
}
