package com.ibm.productivity.tools.mailmerge.internal;

import com.ibm.productivity.tools.mailmerge.sendmail.MailMessage;

/**
 * The definition of Lotus Notes C APIs
 *
 */
public class NotesC {

	/**
	 * The native library is loaded once, when the class initialises. If it cannot be found, the
	 * first use fails with UnsatisfiedLinkError and later uses fail with NoClassDefFoundError.
	 */
	static
	{
		System.loadLibrary("notescapi");
	}
	
	/**
	 * Initialize Lotus Notes environment
	 */
	public final static native int NotesInit(String iniPath);
	
	/**
	 * Terminate Lotus Notes environment
	 */
	public final static native int NotesTerminate();
	
	/**
	 * send mail
	 */
	public final static native int Send(MailMessage mailMessage);
	
	/**
	 * get error text by return code
	 */
	public final static native String GetAPIError(int retCode);
	
	/**
	 * Initialize notes mail session
	 */
	public final static native int InitSession();
	
	/**
	 * Close notes mail session
	 */
	public final static native int CloseSession();
}
