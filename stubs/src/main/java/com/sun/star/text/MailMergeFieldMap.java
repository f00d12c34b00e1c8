/*
 * Stand-in, not the project's own code: the office engine's struct that maps a field of the
 * document to a column of the data source, which the LibreOffice UNO jar lacks.
 */
package com.sun.star.text;

import com.sun.star.lib.uno.typeinfo.MemberTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

public class MailMergeFieldMap {
	public String SourceName = "";

	public String TargetName = "";

	public static final TypeInfo[] UNOTYPEINFO = {
			new MemberTypeInfo("SourceName", 0, 0),
			new MemberTypeInfo("TargetName", 1, 0) };

	public MailMergeFieldMap() {
	}

	public MailMergeFieldMap(String SourceName, String TargetName) {
		this.SourceName = SourceName;
		this.TargetName = TargetName;
	}
}
