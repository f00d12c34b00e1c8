/*
 * Stand-in for the office engine's UNO type com.ibm.productivity.tools.xforms.XHttpClientCpp, which the LibreOffice UNO jar lacks.
 * Written for this build from its callers; it is not the project's own code.
 * Service com.ibm.productivity.tools.xforms.XFormsHttpClient: the engine side that takes the Java HTTP client.
 */

package com.ibm.productivity.tools.xforms;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XHttpClientCpp extends XInterface {

	String registerHttpClientJava(XHttpClientJava xClient);

	public static final TypeInfo[] UNOTYPEINFO = {
		new MethodTypeInfo("registerHttpClientJava", 0, 0)
	};
}
