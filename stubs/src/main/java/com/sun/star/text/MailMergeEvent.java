/*
 * Stand-in, not the project's own code: the office engine's mail merge event. LibreOffice's struct
 * of this name holds only Model; the engine's also tells the progress and the mail of the record.
 * This class takes the place of LibreOffice's on the class path. Its UNO member is Model alone, as
 * in LibreOffice, because the bridge reads and writes only the members that UNOTYPEINFO names: the
 * other fields stay unset when LibreOffice sends the event.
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

	public String OutputFileURL;

	/** The recipients, separated by commas. */
	public String Recipient;

	public String[] CcRecipient;

	public String[] BccRecipient;

	public String Subject;

	public String AttachmentName;

	public static final TypeInfo[] UNOTYPEINFO = { new MemberTypeInfo("Model", 0, 0) };

	public MailMergeEvent() {
	}
}
