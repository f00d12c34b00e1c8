/*
 * Stand-in for the office engine's UNO type com.ibm.productivity.tools.xforms.XHttpClientJava, which the LibreOffice UNO jar lacks.
 * Written for this build from its callers; it is not the project's own code.
 * The Java HTTP client (core.internal.core.HttpClientJava) that the engine's XForms submission calls.
 */

package com.ibm.productivity.tools.xforms;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XHttpClientJava extends XInterface {

	String test();

	void setRequestMethod(String method);

	void setRequestURL(String suffix);

	void setRequestContent(byte[] sContent, int length);

	String send();

	int getErrcode();

	int getResponseCode();

	String getResponseType();

	int getResponseLen();

	byte[] getResponseContent();

	public static final TypeInfo[] UNOTYPEINFO = {
		new MethodTypeInfo("test", 0, 0),
		new MethodTypeInfo("setRequestMethod", 1, 0),
		new MethodTypeInfo("setRequestURL", 2, 0),
		new MethodTypeInfo("setRequestContent", 3, 0),
		new MethodTypeInfo("send", 4, 0),
		new MethodTypeInfo("getErrcode", 5, 0),
		new MethodTypeInfo("getResponseCode", 6, 0),
		new MethodTypeInfo("getResponseType", 7, 0),
		new MethodTypeInfo("getResponseLen", 8, 0),
		new MethodTypeInfo("getResponseContent", 9, 0)
	};
}
