/*
 * Stand-in for the office engine's UNO type com.sun.star.smarttag.XAction, which the LibreOffice UNO jar lacks.
 * Written for this build from its callers; it is not the project's own code.
 */

package com.sun.star.smarttag;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XAction extends XInterface {

	String getCaption();

	boolean execute(Object params);

	public static final TypeInfo[] UNOTYPEINFO = {
		new MethodTypeInfo("getCaption", 0, 0),
		new MethodTypeInfo("execute", 1, 0)
	};
}
