/*
 * Stand-in for the office engine's UNO type com.sun.star.frame.XCloseReferenceDialog, which the LibreOffice UNO jar lacks.
 * Written for this build from its callers; it is not the project's own code.
 * A spreadsheet document closes its open cell-reference input dialog through it.
 */

package com.sun.star.frame;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XCloseReferenceDialog extends XInterface {

	void CloseReferenceDialog() throws com.sun.star.io.IOException;

	public static final TypeInfo[] UNOTYPEINFO = {
		new MethodTypeInfo("CloseReferenceDialog", 0, 0)
	};
}
