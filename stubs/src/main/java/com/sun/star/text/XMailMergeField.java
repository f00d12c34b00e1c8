/*
 * Stand-in, not the project's own code: the office engine's interface of one mail merge field,
 * which the LibreOffice UNO jar lacks. The plug-in's MailMergeField implements it.
 */
package com.sun.star.text;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XMailMergeField extends XInterface {
	String getName();

	String getDataSourceName();

	String getCommand();

	/** The command type as an any (a long). */
	Object getCommandType();

	void remove() throws com.sun.star.uno.Exception;

	public static final TypeInfo[] UNOTYPEINFO = {
			new MethodTypeInfo("getName", 0, 0),
			new MethodTypeInfo("getDataSourceName", 1, 0),
			new MethodTypeInfo("getCommand", 2, 0),
			new MethodTypeInfo("getCommandType", 3, TypeInfo.ANY),
			new MethodTypeInfo("remove", 4, 0) };
}
