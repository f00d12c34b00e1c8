/*
 * Stand-in for the office engine's UNO type com.sun.star.system.XOfficeBridgeNum, which the LibreOffice UNO jar lacks.
 * Written for this build from its callers; it is not the project's own code.
 * Service com.sun.star.system.OfficeBridgeNum: the number of UNO bridges connected to the engine.
 */

package com.sun.star.system;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XOfficeBridgeNum extends XInterface {

	short GetBridgeNum();

	public static final TypeInfo[] UNOTYPEINFO = {
		new MethodTypeInfo("GetBridgeNum", 0, 0)
	};
}
