/*
 * Stand-in for the office engine's UNO type com.sun.star.heartbeat.XHeartbeat, which the LibreOffice UNO jar lacks.
 * Written for this build from its callers; it is not the project's own code.
 * The engine's singleton /singletons/com.sun.star.heartbeat.theHeartbeat answers it:
 * beat() is a pulse; setEnableAliveCheck(true) makes the engine expect pulses.
 */

package com.sun.star.heartbeat;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XHeartbeat extends XInterface {

	void beat();

	void setEnableAliveCheck(boolean bEnable);

	public static final TypeInfo[] UNOTYPEINFO = {
		new MethodTypeInfo("beat", 0, 0),
		new MethodTypeInfo("setEnableAliveCheck", 1, 0)
	};
}
