/*
 * Stand-in, not the project's own code: the office engine's interface of the mail merge fields of
 * a document, which the LibreOffice UNO jar lacks. The plug-in's MailMergeFields implements it.
 */
package com.sun.star.text;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XMailMergeFields extends XInterface {
	int getCount() throws com.sun.star.uno.Exception;

	XMailMergeField[] getItems() throws com.sun.star.uno.Exception;

	XMailMergeField add(String fieldName) throws com.sun.star.uno.Exception;

	XMailMergeField addByRange(XTextRange textRange, String fieldName) throws com.sun.star.uno.Exception;

	public static final TypeInfo[] UNOTYPEINFO = {
			new MethodTypeInfo("getCount", 0, 0),
			new MethodTypeInfo("getItems", 1, 0),
			new MethodTypeInfo("add", 2, 0),
			new MethodTypeInfo("addByRange", 3, 0) };
}
