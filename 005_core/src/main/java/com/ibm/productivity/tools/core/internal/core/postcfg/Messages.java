/*
 * Holds the localized error and information texts for the post-configuration code as public static
 * String fields, which NLS fills from the postcfg properties bundle in this package when the class
 * is first loaded; callers read the fields directly.
 */
package com.ibm.productivity.tools.core.internal.core.postcfg;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Base name of the properties bundle; NLS loads it along with any locale variants and assigns
	 * each key's text to the field with the same name.
	 */
	private static String BUNDLE_NAME = "com.ibm.productivity.tools.core.internal.core.postcfg.postcfg";

	
	/**
	 * These three are reassigned in the static block after loading, so any bundle text for them is
	 * replaced and callers receive the key name itself.
	 */
	public static String err_wrongAtSetAutoToolsPath_1;
	public static String err_CheckPreLoad;
	public static String err_SetPreLoad;
	
	public static String 	err_cantGetApplicationPath;
	public static String 	err_notFoundEqualSign_1;
	public static String 	err_foundDuplicatePlugins ;
	public static String 	err_cantCreatbackupFolder ;
	public static String 	err_cantGetExtension ;
	public static String 	err_unableLoadFont ;
	public static String 	err_illegalName_1 ;
	public static String 	err_wrongAtSetHelpPath_1 ;
	public static String 	err_wrongAtSetTemplatePath_1 ;
	public static String 	err_wrongAtWriteJavaIni ;
	public static String 	err_copySrcError ;
	public static String 	err_setDictionary ;
	public static String 	err_generateDictionaryList ;


	
	/**
	 * Fields prefixed info_ hold informational texts and the err_ fields above report failures;
	 * the split is by name only, and all of them are loaded the same way.
	 */
	public static String 	info_environmentValue_2 ;
	public static String 	info_setHelpPath_1 ;
	public static String 	info_setAutoToolsPath_1 ;
	public static String 	info_setTemplatePath_1 ;
	public static String 	info_pluginEnabledValue_1 ;
	public static String 	info_exceptionReportPath_1 ;
	public static String 	info_pathEnvValue_1  ;
	public static String 	info_resourceEnvValue_1  ;
	public static String 	info_helpEnvValue_1  ;
	public static String 	info_templateEnvValue_1 ;
	public static String 	info_userEnvValue_1 ;
	public static String 	info_shareEnvValue_1 ;
	public static String 	info_galleryEnvValue_1 ;
	public static String 	info_fontEnvValue_1 ;
	public static String 	info_resourceLocaleEnvValue_1;
	public static String 	info_autocorrEnvValue_1 ;
	public static String 	info_autotextEnvValue_1 ;
	public static String 	info_wordbookEnvValue_1 ;

	// NLS.initializeMessages() sets all static member variables of this class;
	// the preload keys are then set to their own names.
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
		err_wrongAtSetAutoToolsPath_1 = "err_wrongAtSetAutoToolsPath_1";
		err_CheckPreLoad = "err_CheckPreLoad";
		err_SetPreLoad = "err_SetPreLoad";
	}
}
