/*
 * Stand-in for the office engine's UNO type com.sun.star.smarttag.XSmartTag, which the LibreOffice UNO jar lacks.
 * Written for this build from its callers; it is not the project's own code.
 * Service com.sun.star.smarttag.SmartTag, which the project implements in Java (core.smarttag.SmartTag).
 */

package com.sun.star.smarttag;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XSmartTag extends XInterface {

	XSmartTagResult[] recognise(String content);

	XAction[] getActions(Object datatypeInfo);

	void removeScrapSmartTagResult(Object[] resultID);

	void sendMsg(String msg);

	public static final TypeInfo[] UNOTYPEINFO = {
		new MethodTypeInfo("recognise", 0, 0),
		new MethodTypeInfo("getActions", 1, 0),
		new MethodTypeInfo("removeScrapSmartTagResult", 2, 0),
		new MethodTypeInfo("sendMsg", 3, 0)
	};
}
