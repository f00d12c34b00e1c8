/*
 * Stand-in for the office engine's UNO type com.sun.star.linguistic2.XIsoConvertor, which the LibreOffice UNO jar lacks.
 * Written for this build from its callers; it is not the project's own code.
 * Queried on the linguistic service manager: converts between locales and language ids.
 */

package com.sun.star.linguistic2;

import com.sun.star.lang.Locale;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XIsoConvertor extends XInterface {

	short locale2Language(Locale aLocale);

	Locale language2Locale(short nLanguage);

	public static final TypeInfo[] UNOTYPEINFO = {
		new MethodTypeInfo("locale2Language", 0, 0),
		new MethodTypeInfo("language2Locale", 1, 0)
	};
}
