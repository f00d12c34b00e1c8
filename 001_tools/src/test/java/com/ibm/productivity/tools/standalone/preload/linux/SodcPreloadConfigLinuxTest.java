/*
 * Calls enablePreload on a temporary folder used as the home directory and reads back
 * .gnome2/session-manual. In a home with no such file, the file is created with the marker line
 * and a client count. In an existing file whose count is written with spaces, the count is raised
 * by one and rewritten without spaces. The new client is numbered after the existing ones.
 */
package com.ibm.productivity.tools.standalone.preload.linux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The GNOME session file that enabling preload writes into a home folder without ~/.config.
 */
public class SodcPreloadConfigLinuxTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SodcPreloadConfigLinux_Impl preload() {
		// The temporary folder is passed as the home path; the remaining arguments are the values
		// the implementation is given for program paths, options and its table.
		return new SodcPreloadConfigLinux_Impl(folder.getRoot().getPath(), "/opt/office/program/", "/opt/office/program", //$NON-NLS-1$ //$NON-NLS-2$
				"-headless", new Hashtable()); //$NON-NLS-1$
	}

	@Test
	public void enablingInAFreshHomeWritesTheSessionEntry() throws Exception {
		// The folder starts empty, so .gnome2 and the session file must be created.
		preload().enablePreload();
		List lines = Files.readAllLines(new File(folder.getRoot(), ".gnome2/session-manual").toPath()); //$NON-NLS-1$
		assertTrue(lines.toString(), lines.contains("#Preload for SODC")); //$NON-NLS-1$
		assertTrue(lines.toString(), lines.contains("num_clients=3")); //$NON-NLS-1$
	}

	@Test
	public void enablingKeepsASessionFileWithSpacesInItsClientCount() throws Exception {
		File session = new File(folder.newFolder(".gnome2"), "session-manual"); //$NON-NLS-1$
		// Starts from one client (index 0) and a count line written with spaces around the equals
		// sign.
		Files.write(session.toPath(), Arrays.asList("[Default]", "num_clients = 1", "0,RestartCommand=xterm")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		preload().enablePreload();
		List lines = Files.readAllLines(session.toPath());
		// Count 1 becomes 2, and the new entries use index 1, the next free one. The restart
		// command runs a preload.sh under the home folder's .kde/Autostart.
		assertEquals(Arrays.asList("[Default]", "num_clients=2", "0,RestartCommand=xterm", "#Preload for SODC", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"1,RestartStyleHint=3", "1,Priority=50", "1,RestartCommand=sh " + folder.getRoot().getPath() + "/.kde/Autostart/preload.sh"), lines); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
