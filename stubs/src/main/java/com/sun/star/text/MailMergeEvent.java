/*
 * Stand-in, not the project's own code: the office engine's mail merge event. LibreOffice's struct
 * of this name holds only Model; the engine's also tells the progress and the mail of the record.
 * This class takes the place of LibreOffice's on the class path.
 */
package com.sun.star.text;

import com.sun.star.frame.XModel;
import com.sun.star.lang.EventObject;
import com.sun.star.lib.uno.typeinfo.MemberTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

public class MailMergeEvent extends EventObject {
	public XModel Model;

	public int TotalCount;

	public int CurrentIndex;

	public String OutputFileURL = "";

	/** The recipients, separated by commas. */
	public String Recipient = "";

	public String[] CcRecipient = new String[0];

	public String[] BccRecipient = new String[0];

	public String Subject = "";

	public String AttachmentName = "";

	public static final TypeInfo[] UNOTYPEINFO = {
			new MemberTypeInfo("Model", 0, 0),
			new MemberTypeInfo("TotalCount", 1, 0),
			new MemberTypeInfo("CurrentIndex", 2, 0),
			new MemberTypeInfo("OutputFileURL", 3, 0),
			new MemberTypeInfo("Recipient", 4, 0),
			new MemberTypeInfo("CcRecipient", 5, 0),
			new MemberTypeInfo("BccRecipient", 6, 0),
			new MemberTypeInfo("Subject", 7, 0),
			new MemberTypeInfo("AttachmentName", 8, 0) };

	public MailMergeEvent() {
	}
}
