package com.ibm.productivity.tools.core.internal.core.postcfg;

/**
 * The Windows registry, through the Windows build of the native library. The root key is given as
 * its handle value (for example Integer.MIN_VALUE for HKEY_CLASSES_ROOT). Only the code's Windows
 * branches call it.
 */
public class RegEditor {

	/** The value, or null when the key or value is missing. */
	public static native String regDBGetKeyValueEx(String machine, int rootKey, String keyPath, String valueName);

	/** 0 on success. */
	public static native int regDBSetKeyValueEx(String machine, int rootKey, String keyPath, String valueName, String value);

	/** 0 on success. */
	public static native int regDeleteValue(String machine, int rootKey, String keyPath, String valueName);
}
