/*
 * Checks that the changes page produces no diff when its four stored change colours are all -1. A
 * colour table holding one colour of value 1 is allocated without its constructor and installed as
 * the static singleton. The page's readConfiguration is overridden to return the page's own static
 * options with the colours set to -1. After the page is built, the private getDiffPreference must
 * return null.
 */
package com.ibm.productivity.tools.preferences.processeditors;

import static org.junit.Assert.assertNull;

import com.ibm.productivity.tools.preferences.utils.SODCColorTable;
import com.sun.star.beans.PropertyValue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The changes page, built in a shell with its configuration read given by the test instead of the
 * office.
 */
public class ChangeEditorTest {

	@BeforeClass
	public static void emptyExtensionRegistry() throws Exception {
		// The core's loggers look in the extension registry; outside the platform it is empty.
		Object token = new Object();
		// The same token is both master and user token; an existing default registry is left in
		// place.
		final IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
		if (RegistryFactory.getRegistry() == null)
			RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}

	/**
	 * Sets a declared field of class c; a null target sets a static field.
	 */
	private static void set(Class<?> c, Object target, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}

	/** A colour table that holds one colour, of value 1. */
	private static void colourTableWithValueOne() throws Exception {
		Field u = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		u.setAccessible(true);
		Object unsafe = u.get(null);
		Method alloc = unsafe.getClass().getMethod("allocateInstance", Class.class);
		// No constructor runs, so colorTable, colorListeners and loadProps are set by hand, all
		// holding the same PropertyValue.
		SODCColorTable table = (SODCColorTable) alloc.invoke(unsafe, SODCColorTable.class);
		PropertyValue colour = new PropertyValue();
		colour.Name = "Near black";
		colour.Value = Long.valueOf(1);
		set(SODCColorTable.class, table, "colorTable", new ArrayList<Object>(Arrays.asList(colour)));
		set(SODCColorTable.class, table, "colorListeners", new ArrayList<Object>());
		set(SODCColorTable.class, table, "loadProps", new PropertyValue[] { colour });
		set(SODCColorTable.class, null, "singletonColorTable", table);
	}

	@Test
	public void storedByAuthorColoursAreNotRewritten() throws Exception {
		colourTableWithValueOne();
		ChangeEditor page = new ChangeEditor() {
			protected Options readConfiguration() {
				try {
					// options is read with a null target, so it is a static field; the override
					// changes that same object and returns it.
					Field f = ChangeEditor.class.getDeclaredField("options");
					f.setAccessible(true);
					Options stored = (Options) f.get(null);
					// The chained assignment gives all four colour fields the value -1.
					stored.InsertColor = stored.DeleteColor = stored.FormattingColor = stored.MarkColor = -1;
					return stored;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		page.createControl(new Shell(Display.getDefault()));
		Method diff = ChangeEditor.class.getDeclaredMethod("getDiffPreference");
		diff.setAccessible(true);
		// A null diff means the page has nothing to write back.
		assertNull(diff.invoke(page));
	}
}
