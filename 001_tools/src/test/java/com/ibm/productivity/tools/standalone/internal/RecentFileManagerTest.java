/*
 * Tests RecentFileManager's ordering, size limit, temp-folder rule and switching the list off. Its
 * preference store is replaced by a map-backed store, injected through an SEditorPlugin subclass
 * created once before the manager is fetched. Each test clears the map and enables three slots
 * first, so tests do not see each other's entries.
 */
package com.ibm.productivity.tools.standalone.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.productivity.tools.standalone.SEditorPlugin;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The recent files list, kept in the plug-in's preference store (here in memory, as the platform
 * is not running).
 */
public class RecentFileManagerTest {

	/**
	 * Holds every stored preference as a string; it is cleared before each test, and integers are
	 * written as their decimal text.
	 */
	private static final Map values = new HashMap();

	private static RecentFileManager manager;

	@BeforeClass
	public static void startPlugin() {
		// A detached preferences node; all the store methods the manager uses are overridden, so
		// the node only satisfies the constructor.
		final IEclipsePreferences node = (IEclipsePreferences) new EclipsePreferences().node("test"); //$NON-NLS-1$
		IScopeContext scope = new IScopeContext() {
			public String getName() {
				return "test"; //$NON-NLS-1$
			}

			public IPath getLocation() {
				return null;
			}

			public IEclipsePreferences getNode(String qualifier) {
				return node;
			}
		};
		// A missing key reads as "" from getString. getInt parses the stored text, so it relies on
		// the key having been written.
		final IPreferenceStore store = new ScopedPreferenceStore(scope, "test") { //$NON-NLS-1$
			public boolean contains(String key) {
				return values.containsKey(key);
			}

			public String getString(String key) {
				return values.containsKey(key) ? (String) values.get(key) : ""; //$NON-NLS-1$
			}

			public int getInt(String key) {
				return Integer.parseInt((String) values.get(key));
			}

			public void setValue(String key, String value) {
				values.put(key, value);
			}

			public void setValue(String key, int value) {
				values.put(key, String.valueOf(value));
			}

			// Nothing is persisted; values live only in the map.
			public void save() {
			}
		};
		// Made only for its overridden store, and made before the manager is fetched below.
		new SEditorPlugin() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		manager = RecentFileManager.getDefault();
	}

	@Before
	public void threeEmptySlots() {
		// Clears the values first, so re-enabling with three slots starts empty.
		values.clear();
		manager.updateRecentFile(true, 3);
	}

	private String[] firstFour() {
		// The expected fourth entry is "" rather than padding null, so the returned array is
		// longer than the three slots in use.
		return Arrays.copyOf(manager.getRecentFiles(), 4);
	}

	@Test
	public void anOpenedFileComesFirstOnceAndTheOldestDropsOut() {
		manager.updateRecentMenu("/docs/a.odt", false); //$NON-NLS-1$
		manager.updateRecentMenu("/docs/b.odt", false); //$NON-NLS-1$
		manager.updateRecentMenu("/docs/c.odt", false); //$NON-NLS-1$
		// Reopening b moves it to the front instead of adding it twice, giving b, c, a.
		manager.updateRecentMenu("/docs/b.odt", false); //$NON-NLS-1$
		assertArrayEquals(new String[] { "/docs/b.odt", "/docs/c.odt", "/docs/a.odt", "" }, firstFour()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// A fourth file fills the limit of three, so a, the oldest, drops out: d, b, c.
		manager.updateRecentMenu("/docs/d.odt", false); //$NON-NLS-1$
		assertArrayEquals(new String[] { "/docs/d.odt", "/docs/b.odt", "/docs/c.odt", "" }, firstFour()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	@Test
	public void aFileInTheTempFolderIsListedOnlyWhenSaved() {
		String temp = new File(System.getProperty("java.io.tmpdir"), "x.odt").getPath(); //$NON-NLS-1$ //$NON-NLS-2$
		// A file under java.io.tmpdir is skipped when the flag is false.
		manager.updateRecentMenu(temp, false);
		assertEquals("", manager.getRecentFiles()[0]); //$NON-NLS-1$
		// The same path is listed once the flag says it was saved.
		manager.updateRecentMenu(temp, true);
		assertEquals(temp, manager.getRecentFiles()[0]);
	}

	@Test
	public void aSwitchedOffListForgetsItsFiles() {
		manager.updateRecentMenu("/docs/a.odt", false); //$NON-NLS-1$
		// Turning the list off empties the slots and also writes "" to the stored first key.
		manager.updateRecentFile(false, 3);
		assertArrayEquals(new String[] { "", "", "", "" }, firstFour()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertEquals("", values.get(RecentFileManager.RECENTFILES_KEY[0])); //$NON-NLS-1$
	}
}
