/*
 * Stand-in, not the project's own code: the office engine's mail merge service interface, which
 * the LibreOffice UNO jar lacks. The plug-in's MailMergeService implements it for the office.
 */
package com.sun.star.text;

import com.sun.star.beans.PropertyValue;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XMailMergeService extends XInterface {
	void openDataSource(String dsName) throws com.sun.star.uno.Exception;

	void openDataSourceWithCommand(String dsName, String command, int commandType) throws com.sun.star.uno.Exception;

	void openDataSourceWithProperty(String dsName, String filter, int commandType, PropertyValue[] properties)
			throws com.sun.star.uno.Exception;

	void showMailMergeSideBar(boolean showPreview) throws com.sun.star.uno.Exception;

	void execute() throws com.sun.star.uno.Exception;

	public static final TypeInfo[] UNOTYPEINFO = {
			new MethodTypeInfo("openDataSource", 0, 0),
			new MethodTypeInfo("openDataSourceWithCommand", 1, 0),
			new MethodTypeInfo("openDataSourceWithProperty", 2, 0),
			new MethodTypeInfo("showMailMergeSideBar", 3, 0),
			new MethodTypeInfo("execute", 4, 0) };
}
