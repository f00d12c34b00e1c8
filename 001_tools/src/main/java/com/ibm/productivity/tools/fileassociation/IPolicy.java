/*
 * DesktopAssociation always answers 1, since it writes only the user's own files.
 */
package com.ibm.productivity.tools.fileassociation;

/**
 * Where associations and start-up entries are kept: 0 for all users of the machine, 1 for the
 * current user only.
 */
public interface IPolicy {

	public int getCurrentPolicy();

	public boolean isCurrentUserAdmin();
}
