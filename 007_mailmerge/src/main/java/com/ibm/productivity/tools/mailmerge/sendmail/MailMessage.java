/*
 * Holds one outgoing mail as plain Java values that do not depend on the office API.
 * MailSendService fills it from a UNO message, and either delegate can send it. Each field has
 * only a getter and a setter. Arrays are stored and returned as the same objects, not copied.
 */
package com.ibm.productivity.tools.mailmerge.sendmail;

public class MailMessage {
	// defines the services can be shut down at the time for send mail
	public static final int HOST_LOCAL = 3840; // sending when off line

	// defines the encoding mask for the mail
	public static final int COMPRESS_NONE = 0; // use no compression
	public static final int COMPRESS_HUFF = 1; // use Huffman compression
	public static final int COMPRESS_LZ1 = 2; // use Lempel-Ziv compression
	public static final int RECOMPRESS_HUFF = 3; // add Huffman compression to
													// already encoded data

	private String[] sendToList = new String[0];
	/**
	 * The address and file lists start as empty arrays, so a message that never sets them can
	 * still be looped over; a setter may replace them with null.
	 */
	private String[] copyToList = new String[0];
	private String[] blindCopyToList = new String[0];
	/**
	 * sourceFileNames and attachFileNames are parallel: entry i is a file path and the name it is
	 * attached under.
	 */
	private String[] sourceFileNames = new String[0];
	private String[] attachFileNames = new String[0];
	private String subject = ""; //$NON-NLS-1$
	private String body = ""; //$NON-NLS-1$
	/**
	 * priority and report start as "N" and "B"; no value passed to their setters is checked here.
	 */
	private String priority = "N";
	private String report = "B"; //$NON-NLS-1$
	private int mode = HOST_LOCAL;
	private boolean toLocal;

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return this.mode;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public String getReport() {
		return this.report;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getBody() {
		return this.body;
	}

	public void setToLocal(boolean toLocal) {
		this.toLocal = toLocal;
	}

	public boolean isToLocal() {
		return this.toLocal;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getPriority() {
		return this.priority;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return this.subject;
	}

	public void setAttachFileNames(String[] attachFileNames) {
		this.attachFileNames = attachFileNames;
	}

	public String[] getAttachFileNames() {
		return this.attachFileNames;
	}

	public void setSourceFileNames(String[] sourceFileNames) {
		this.sourceFileNames = sourceFileNames;
	}

	public String[] getSourceFileNames() {
		return this.sourceFileNames;
	}

	public void setBlindCopyToList(String[] blindCopyToList) {
		this.blindCopyToList = blindCopyToList;
	}

	public String[] getBlindCopyToList() {
		return this.blindCopyToList;
	}

	public void setCopyToList(String[] receiverList) {
		this.copyToList = receiverList;
	}

	public String[] getCopyToList() {
		return this.copyToList;
	}

	public void setSendToList(String[] sendList) {
		this.sendToList = sendList;
	}

	public String[] getSendToList() {
		return this.sendToList;
	}
}
