/*
 * Stand-in for the office engine's UNO type com.sun.star.smil.XSmilElements, which the LibreOffice UNO jar lacks.
 * Written for this build from its callers; it is not the project's own code.
 * Queried on a presentation's draw page: the number of SMIL elements on it.
 */

package com.sun.star.smil;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XSmilElements extends XInterface {

	int getSmilElementCount();

	public static final TypeInfo[] UNOTYPEINFO = {
		new MethodTypeInfo("getSmilElementCount", 0, 0)
	};
}
