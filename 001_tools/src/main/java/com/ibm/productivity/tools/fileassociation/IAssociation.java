/*
 * Is the platform-neutral face of file association that AssociationHelper hands out;
 * DesktopAssociation answers through the user's mimeapps.list.
 */
package com.ibm.productivity.tools.fileassociation;

/**
 * Associates file extensions with the program on the desktop.
 */
public interface IAssociation {

	/**
	 * @return true when files with the extension open in the program
	 */
	public boolean isAssociating(String extension);

	/**
	 * @param isAssociating true to make the program the default for the extension, false only to
	 *            offer it among the programs that open it
	 */
	public boolean associate(String extension, boolean isAssociating);

	/**
	 * DesktopAssociation returns true also when the extension was not associated, and removes only
	 * the default entry.
	 */
	public boolean unAssociate(String extension);

	/**
	 * Makes the desktop see the changes.
	 */
	public void refresh();
}
