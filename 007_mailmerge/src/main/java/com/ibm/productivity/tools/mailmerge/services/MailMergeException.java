package com.ibm.productivity.tools.mailmerge.services;

/**
 * Carries a numeric cause from the ERR_ constants so callers need not parse the message; the
 * one-argument constructor leaves it at ERR_DEFAULT.
 */
public class MailMergeException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Default Error Code
	 */
	public final static int ERR_DEFAULT = 1;
	/**
	 * no settings found
	 */
	public final static int ERR_NO_SETTINGS = 2;
	/**
	 * no MailMerge Service
	 */
	public final static int ERR_NO_MAILMERGESERVICE = 3;
	/**
	 * MailMergeType not correct
	 */
	public final static int ERR_MAILMERGETYPE = 4;
	/**
	 * Datasource not correct
	 */
	public final static int ERR_DATASOURCE = 5;
	/**
	 * SourceDocument not correct
	 */
	public final static int ERR_SOURCEDOCUMENT = 6;
	/**
	 * outputname is not given
	 */
	public final static int ERR_NO_OUTPUTNAME = 7;
	/**
	 * execute error
	 */
	public final static int ERR_EXECUTE_ERROR = 8;
	/**
	 * can not open Data Source
	 */
	public final static int ERR_OPEN_DATASOURCE = 9;
	/**
	 * can not open MailMerge Sidebar
	 */
	public final static int ERR_OPENMAILMERGESIDEBAR = 10;

	/**
	 * the error code
	 */
	private int errorCode = ERR_DEFAULT;

	/**
	 * Create a new MailMergeException with the specified detail message.
	 * 
	 * @param message
	 *            The detail message
	 */
	public MailMergeException(String message) {
		super(message);
	}

	/**
	 * Create a new MailMergeException with the specified detail message and error code.
	 * 
	 * @param message
	 *            The detail message
	 * @param errorCode
	 *            The error code
	 */
	public MailMergeException(String message, int errorCode) {
		super(message);
		// Any int is kept as given; nothing checks that it is one of the ERR_ constants.
		this.errorCode = errorCode;
	}

	/**
	 * return the error code.
	 * 
	 * @return the error code
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
