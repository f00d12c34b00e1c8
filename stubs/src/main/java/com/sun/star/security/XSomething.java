/*
 * Stand-in for the office engine's UNO type com.sun.star.security.XSomething, which the LibreOffice UNO jar lacks.
 * Written for this build from its callers; it is not the project's own code.
 * Service com.sun.star.security.MyService1: the engine side that takes the Java cipher.
 */

package com.sun.star.security;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XSomething extends XInterface {

	void registerJCE(XSomethingA xJCE);

	public static final TypeInfo[] UNOTYPEINFO = {
		new MethodTypeInfo("registerJCE", 0, 0)
	};
}
