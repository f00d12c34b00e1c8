/*
 * Stand-in, not the project's own code: the office engine's mail sending interface, which the
 * LibreOffice UNO jar lacks. The plug-in's MailSendService implements it for the office.
 */
package com.sun.star.text;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XMailSend extends XInterface {
	boolean init() throws com.sun.star.uno.Exception;

	boolean send(MailMessage message) throws com.sun.star.uno.Exception;

	boolean terminate() throws com.sun.star.uno.Exception;

	public static final TypeInfo[] UNOTYPEINFO = {
			new MethodTypeInfo("init", 0, 0),
			new MethodTypeInfo("send", 1, 0),
			new MethodTypeInfo("terminate", 2, 0) };
}
