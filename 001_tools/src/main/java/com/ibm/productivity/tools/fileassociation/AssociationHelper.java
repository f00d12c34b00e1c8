/*
 * Picks the association by the os.name property: a name starting with "windows", ignoring case,
 * gives null, and every other system gets the desktop-file association.
 */
package com.ibm.productivity.tools.fileassociation;

import com.ibm.productivity.tools.fileassociation.linux.DesktopAssociation;
import com.ibm.productivity.tools.filetype.Configuration;

/**
 * Gives the association of this platform.
 */
public class AssociationHelper {

	/**
	 * @return the association through the freedesktop.org files of the user, which also is its
	 *         IPolicy; null on Windows, whose registry association is not part of this plug-in
	 */
	public static IAssociation getImp(Configuration configuration) {
		// Callers must check for null before use.
		if (System.getProperty("os.name").toLowerCase().startsWith("windows")) { //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		return new DesktopAssociation(configuration);
	}
}
