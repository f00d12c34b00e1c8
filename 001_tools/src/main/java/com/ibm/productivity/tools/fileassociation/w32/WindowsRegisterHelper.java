/*
 * Loads the native library on the first getInstance call and keeps that single instance; the lock
 * on getInstance stops two threads from each building one.
 */
package com.ibm.productivity.tools.fileassociation.w32;

/**
 * Writes values of the Windows registry through the native library "fileassociation", which
 * exists only on Windows.
 */
public class WindowsRegisterHelper {

	private static WindowsRegisterHelper instance = null;

	private WindowsRegisterHelper() {
		// Throws UnsatisfiedLinkError when the library can't be loaded; no instance is kept then,
		// so a later call tries again.
		System.loadLibrary("fileassociation"); //$NON-NLS-1$
	}

	public static synchronized WindowsRegisterHelper getInstance() {
		if (instance == null) {
			instance = new WindowsRegisterHelper();
		}
		return instance;
	}

	/**
	 * @param hKey the root key, for example -2147483647 for HKEY_CURRENT_USER
	 * @param type the value type, 1 for a string
	 */
	public native boolean setValue(int hKey, String subKey, String name, String value, long type, boolean expand);

	public native boolean deleteValue(int hKey, String subKey, String name);
}
