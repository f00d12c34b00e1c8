/*
 * Stand-in for the office engine's UNO type com.sun.star.smarttag.XSmartTagResult, which the LibreOffice UNO jar lacks.
 * Written for this build from its callers; it is not the project's own code.
 */

package com.sun.star.smarttag;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XSmartTagResult extends XInterface {

	Object getId();

	int getOffset();

	int getRecognizeType();

	String getText();

	public static final TypeInfo[] UNOTYPEINFO = {
		new MethodTypeInfo("getId", 0, TypeInfo.ANY),
		new MethodTypeInfo("getOffset", 1, 0),
		new MethodTypeInfo("getRecognizeType", 2, 0),
		new MethodTypeInfo("getText", 3, 0)
	};
}
