/*
 * Stand-in for the office engine's UNO type com.sun.star.ui.dialogs.XPreferencePicker, which the LibreOffice UNO jar lacks.
 * Written for this build from its callers; it is not the project's own code.
 * The engine asks the Java side to open a preference page by its id.
 */

package com.sun.star.ui.dialogs;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XPreferencePicker extends XInterface {

	void openPreferencePage(String pageId);

	public static final TypeInfo[] UNOTYPEINFO = {
		new MethodTypeInfo("openPreferencePage", 0, 0)
	};
}
