/*
 * Stand-in, not the project's own code: the office engine's struct of one merged mail, handed to
 * XMailSend.send, which the LibreOffice UNO jar lacks.
 */
package com.sun.star.text;

import com.sun.star.lib.uno.typeinfo.MemberTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

public class MailMessage {
	/** The recipients, separated by commas. */
	public String Recipient = "";

	public String[] CcRecipient = new String[0];

	public String[] BccRecipient = new String[0];

	public String Subject = "";

	/** The URLs of the attached files. */
	public String[] Attachement = new String[0];

	public static final TypeInfo[] UNOTYPEINFO = {
			new MemberTypeInfo("Recipient", 0, 0),
			new MemberTypeInfo("CcRecipient", 1, 0),
			new MemberTypeInfo("BccRecipient", 2, 0),
			new MemberTypeInfo("Subject", 3, 0),
			new MemberTypeInfo("Attachement", 4, 0) };

	public MailMessage() {
	}
}
