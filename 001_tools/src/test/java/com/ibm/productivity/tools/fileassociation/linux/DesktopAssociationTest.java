/*
 * Checks how DesktopAssociation edits the user's mimeapps.list when a file type is offered to this
 * program. Entries that other programs already hold must survive, and repeating the association
 * must not add a duplicate. A stub configuration defines one application and one extension, and
 * the list and applications folder are redirected into a temporary folder.
 */
package com.ibm.productivity.tools.fileassociation.linux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.productivity.tools.filetype.Configuration;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The user's mimeapps.list as the file types page leaves it.
 */
public class DesktopAssociationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DesktopAssociation association() {
		// Configuration whose XML maps extension doc (mime type application/msword) to application
		// id writer.app; the launcher bundle path is null.
		final Configuration configuration = new Configuration() {
			protected InputStream getConfiguration(String filename) {
				return new ByteArrayInputStream(("<fileExtensions><application id=\"writer.app\" name=\"Documents\" execName=\"start.sh\" icon=\"x\"/>" //$NON-NLS-1$
						+ "<fileExtension id=\"doc\" mimeType=\"application/msword\" application=\"writer.app\" default=\"false\"/></fileExtensions>") //$NON-NLS-1$
						.getBytes(StandardCharsets.UTF_8));
			}

			public String getLauncherBundlePath() {
				return null;
			}
		};
		// Overrides the two locations so that nothing outside the JUnit temporary folder is read
		// or written.
		return new DesktopAssociation(configuration) {
			File getMimeAppsList() {
				return new File(folder.getRoot(), "mimeapps.list"); //$NON-NLS-1$
			}

			File getApplicationsDir() {
				return new File(folder.getRoot(), "applications"); //$NON-NLS-1$
			}
		};
	}

	@Test
	public void offeringTheProgramKeepsTheOtherProgramsOfTheType() throws Exception {
		File list = new File(folder.getRoot(), "mimeapps.list"); //$NON-NLS-1$
		// Starts from a list in which another program is already registered for the same mime
		// type.
		Files.write(list.toPath(), Arrays.asList("[Added Associations]", "application/msword=abiword.desktop;")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(association().associate("doc", false)); //$NON-NLS-1$
		// A second, fresh association with the same arguments must leave the file unchanged, so
		// the entry is appended only once.
		assertTrue(association().associate("doc", false)); //$NON-NLS-1$
		List lines = Files.readAllLines(list.toPath());
		// The new desktop entry, whose name contains the application id writer.app, follows
		// abiword.desktop on the same line; the existing entry is kept in front.
		assertEquals(Arrays.asList("[Added Associations]", "application/msword=abiword.desktop;productivity-tools-writer.app.desktop;"), lines); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
