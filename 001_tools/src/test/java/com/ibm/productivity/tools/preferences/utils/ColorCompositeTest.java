/*
 * Checks that a colour combo can count its items from the shared colour table before its list is
 * ever shown. The class setup reuses SODCColorTableTest's registry setup. The test installs a
 * two-colour table as the static singleton and clears the singleton afterwards.
 */
package com.ibm.productivity.tools.preferences.utils;

import static org.junit.Assert.assertEquals;

import com.sun.star.beans.PropertyValue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The colour combo over a colour table of the test's own.
 */
public class ColorCompositeTest {

	@BeforeClass
	public static void emptyExtensionRegistry() throws Exception {
		SODCColorTableTest.emptyExtensionRegistry();
	}

	@Test
	public void theItemsCanBeCountedBeforeTheListWasEverShown() throws Exception {
		SODCColorTableTest.FakeSettings settings = new SODCColorTableTest.FakeSettings();
		settings.all = new PropertyValue[] { SODCColorTableTest.color("A", 1), SODCColorTableTest.color("B", 2) }; //$NON-NLS-1$ //$NON-NLS-2$
		// A null target sets the static field, so a ColorComposite built after this line reads
		// this two-entry table.
		SODCColorTableTest.set(null, "singletonColorTable", SODCColorTableTest.table(settings)); //$NON-NLS-1$
		Shell shell = new Shell(Display.getDefault());
		try {
			assertEquals(2, new ColorComposite(shell, SWT.NONE).getItemCount());
		} finally {
			shell.dispose();
			// Clearing the singleton in finally keeps this table out of later tests, even when the
			// assertion fails.
			SODCColorTableTest.set(null, "singletonColorTable", null); //$NON-NLS-1$
		}
	}
}
