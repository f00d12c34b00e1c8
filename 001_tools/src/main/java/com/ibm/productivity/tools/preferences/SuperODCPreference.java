/*
 * Collects, as interface constants, the string keys and fixed tables that the preference pages
 * share: keys for single settings, the appearance item names with their default color values, and
 * the identifiers of the preference pages. None of the members has behavior; other classes read
 * them. ViewEditor in this package passes the six VIEW_ keys to the plugin preference store's
 * getDefaultBoolean and getDefaultInt when the user restores defaults. The page identifiers are
 * gathered in PreferencePageID, which lists each of the thirty PREF_ constants exactly once, in
 * the order they are declared.
 */
package com.ibm.productivity.tools.preferences;

/**
 * Holds global simple constants
 */
public interface SuperODCPreference {
	 /**
	  * The quoted text, not the constant name, is the key a store is read and written under, so
	  * editing a value here moves every caller to a different key while the constant name stays
	  * the same.
	  */
	 public final static String HELP_AGENT_ACTIVATE= "Help_Agent_Activate";
	 public final static String HELP_AGENT_DURATION= "Help_Agent_Duration";
	 
	 public final static String ACCESSIBILITY_SUPPORT_TOOLS= "Accessibility_Support_Tools";
	 public final static String ACCESSIBILITY_SELECTION_READONLY= "Accessibility_Selection_Readonly";
	 public final static String ACCESSIBILITY_ANIMATED_GRAPHICS= "Accessibility_Animated_Graphics";
	 public final static String ACCESSIBILITY_ANIMATED_TEXT= "Accessibility_Animated_Text";
	 public final static String ACCESSIBILITY_HELPTIPS_DISAPPEAR= "Accessibility_HelpTips_Disappear";
	 public final static String ACCESIBILITY_HELPTIPS_SECONDS= "Accessibility_HelpTips_Seconds";
	 	 
	 
	 /**
	  * These six keys are read by ViewEditor.performDefaults: the first four as booleans for its
	  * check boxes, the last two as ints used directly as combo box positions, where only 0 to 2
	  * select one of the three items.
	  */
	 public final static String VIEW_PREVIEW = "View_Preview";
	 public final static String VIEW_DISPLAY = "View_Display";
	 public final static String VIEW_SINGLE_LINE = "View_Single_Line";
	 public final static String VIEW_REFRESH3D = "View_Refresh3D";
	 public final static String VIEW_MOUSE_MIDDLEBUTTON = "View_Mouse_MiddleButton";
	 /**
	  * ViewEditor looks up the mouse positioning default under exactly this text, so a default has
	  * to be registered under the same spelling to take effect.
	  */
	 public final static String VIEW_MOUSE_POSITION = "View_Mouse_Posion";
	 
	 public final static String MEMORY_UNDO_STEPS = "Memory_Undo_Steps";
	 public final static String MEMORY_TOTAL_CACHESIZE = "Memory_Totle_CacheSize";
	 public final static String MEMORY_MAXOLE_OBJ = "Memory_MaxOle_Obj";
	 public final static String MEMORY_OBJ_RELEASE = "Memory_Obj_Release";
	 public final static String MEMORY_MAX_OBJ = "Memory_Max_Obj";
	 
	 public final static String PRINT_WARNING_PAPERSIZE = "Print_Warning_PaperSize";
	 public final static String PRINT_WARNING_PAPERORIENTATION = "Print_Warning_PaperOrientation";
	 public final static String PRINT_WARNING_TRANSPARENCY = "Print_Warning_Transparency";	
	 public final static String PRINT_REDUCEBITMAPS = "Print_Option_Printer_ReduceBitmaps";
	 public final static String PRINT_REDUCEGRADIENTS = "Print_Option_Printer_ReduceGradients";
	 public final static String PRINT_REDUCETRANSPARENCY = "Print_Option_Printer_ReduceTransparency";
	 public final static String PRINT_REDUCEBITMAPINCLUDESTRANSPARENCY = "Print_Option_Printer_ReducedBitmapIncludesTransparency";
	 public final static String PRINT_CONVERTTOGREYSCALES = "Print_Option_Printer_ConvertToGreyscales";
	 public final static String PRINT_REDUCEBITMAPMODE = "Print_Option_Printer_ReducedBitmapMode";
	 public final static String PRINT_REDUCETRANSPARENCYMODE = "Print_Option_Printer_ReducedTransparencyMode";
	 public final static String PRINT_REDUCEGRADIENTMODE = "Print_Option_Printer_ReducedGradientMode";
	 public final static String PRINT_REDUCEGRADIENTSTEPCOUNT = "Print_Option_Printer_ReducedGradientStepCount";
	 public final static String PRINT_REDUCEBITMAPRESOLUTION = "Print_Option_Printer_ReducedBitmapResolution";
	 
	 public final static String SECUTITY_CONFIRMATION= "Security_Scripting_Confirmation";
	 public final static String SECUTITY_WARNING= "Security_Scripting_Warning";
	 public final static String SECUTITY_OFFICEBASIC= "Security_Scripting_OfficeBasic";
	 public final static String SECUTITY_SECUREURL= "Security_Scripting_SecureURL";
	 public final static String SECUTITY_ADD= "Security_Add";
	 public final static String SECUTITY_DELETE= "Security_Delete";
	 public final static String SECUTITY_NEWPATH = "Security_NewPath";
	 public final static String SECUTITY_SECURELEVEL= "Security_Level";
	 
	 public final static String EXTERNALAPPS_FTP = "ExternalApps_ftp";
	 public final static String EXTERNALAPPS_HTTPS = "ExternalApps_https";
	 public final static String EXTERNALAPPS_HTTP = "ExternalApps_http";
	 
	 public final static String COLOR_MODEL = "Color_model";
	 public final static String COLOR_INIT_INDEX = "Color_init_index";
	 public final static String ENABLE_PRELOAD = "Enable_preload";
	 
	 
	 public final static String LANGUAGE_FOR_DOCUMENT_ONLY= "Languages_For_Document_Only";
	 public final static String OO_LOADED= "OO_Loaded";
	 public final static String ASIANLANG_SUPPORT= "Asian_Language_Support";
	 public final static String CTL_SUPPORT= "CTL_Support";
	 
	 /**
	  * Holds 33 names; defaultColors below also has 33 entries, so adding, removing or reordering
	  * a name here needs the matching change there to keep the two counts equal.
	  */
	 public static String[] APPEARANCE= {"DocColor","DocBoundaries","AppBackground","ObjectBoundaries","TableBoundaries","FontColor", 
		"Links","LinksVisited","Spell","WriterTextGrid","WriterFieldShadings","WriterIdxShadings","WriterDirectCursor","WriterNotesIndicator",
		"WriterScriptIndicator","WriterSectionBoundaries","WriterPageBreaks", "CalcGrid","CalcPageBreak","CalcPageBreakManual",
		"CalcPageBreakAutomatic","CalcDetective", "CalcDetectiveError","CalcReference","CalcNotesBackground","DrawGrid",
		"BASICIdentifier","BASICComment","BASICNumber","BASICString","BASICOperator","BASICKeyword","BASICError"};
	
	 /**
	  * Holds 33 values, one for each APPEARANCE name in count, each written in at most six
	  * hexadecimal digits although the element type is long.
	  */
	 public static long[] defaultColors={0x000000,0xc0c0c0,0x808080,0xc0c0c0,0xc0c0c0,0x000000,
		  0x0000cc,0x000080,0xff0000,0xc0c0c0,0xc0c0c0,
		  0xc0c0c0,0x000000,0xffff00,0x008000,0xc0c0c0,0x000080,0xc0c0c0,
		  0x000080,0x2300DC,0x808080,0x0000ff,0xff0000,0xff0000,0xffffc0,0xc0c0c0,
		  0x008000,0x808080, 0xff0000,0xff0000,0x000080,0x000080,0x800000};
	 
	 /**
	  * Each page identifier is written as a fully qualified class name under
	  * com.ibm.productivity.tools.preferences; the order used for the sequence is fixed by
	  * PreferencePageID, not by the order of these declarations.
	  */
	 public final static String PREF_PRODUCTOOLS ="com.ibm.productivity.tools.preferences.DocumentEditors";
	 public final static String PREF_LANGUAGE = "com.ibm.productivity.tools.preferences.languages.Languages";
	 public final static String PREF_SPREADSHEET ="com.ibm.productivity.tools.preferences.spreadsheets.SpreadSheets";
	 public final static String PREF_PRESENTATION ="com.ibm.productivity.tools.preferences.presentations.Presentations";
	 public final static String PREF_PROCESSEDITOR ="com.ibm.productivity.tools.preferences.processeditors.ProcessEditors";
	 public final static String PREF_ACCESSIBILITY = "com.ibm.productivity.tools.preferences.AccessibilityEditor";
	 public final static String PREF_COLORSCHEME = "com.ibm.productivity.tools.preferences.AppearanceEditor";
	 public final static String PREF_COLORS = "com.ibm.productivity.tools.preferences.ColorEditor";
	 public final static String PREF_FONTS = "com.ibm.productivity.tools.preferences.languages.FontsEditor";
	 public final static String PREF_MACROSECURITY = "com.ibm.productivity.tools.preferences.SecurityEditor";
	 public final static String PREF_MEMORY = "com.ibm.productivity.tools.preferences.MemoryEditor";
	 public final static String PREF_PRINT = "com.ibm.productivity.tools.preferences.PrintEditor";
	 /**
	  * This value equals the full name of the ViewEditor class in this package; the presentations,
	  * spreadsheets and processeditors packages each get their own ViewEditor identifier further
	  * down.
	  */
	 public final static String PREF_VIEW="com.ibm.productivity.tools.preferences.ViewEditor";
	 public final static String PREF_LANG_LANGUAGES="com.ibm.productivity.tools.preferences.languages.LanguageEditor";
	 public final static String PREF_LANG_SPEELCHECK ="com.ibm.productivity.tools.preferences.languages.WritingAidsEditor";
	 public final static String PREF_LANG_SEARCHJAPA= "com.ibm.productivity.tools.preferences.languages.asian.SearchEditor";
	 public final static String PREF_LANG_COMPLEXLAYOUT="com.ibm.productivity.tools.preferences.languages.ComplexLayoutEditor";
	 public final static String PREF_LANG_ASIANLAYOUT= "com.ibm.productivity.tools.preferences.languages.asian.LayoutEditor";
	 
	 /**
	  * The SD, SC and SW prefixes group the entries by package (presentations, spreadsheets and
	  * processeditors); the string value alone decides which class is meant.
	  */
	 public final static String PREF_SD_VIEW = "com.ibm.productivity.tools.preferences.presentations.ViewEditor";
	 public final static String PREF_SC_CALCULATE = "com.ibm.productivity.tools.preferences.spreadsheets.CalculateEditor";
	 public final static String PREF_SC_CHANGES = "com.ibm.productivity.tools.preferences.spreadsheets.ChangesEditor";
	 public final static String PREF_SC_SORTLISTS = "com.ibm.productivity.tools.preferences.spreadsheets.SortListsEditor";
	 public final static String PREF_SC_VIEW = "com.ibm.productivity.tools.preferences.spreadsheets.ViewEditor";
	 public final static String PREF_SW_CAPTION = "com.ibm.productivity.tools.preferences.processeditors.CaptionEditor";
	 public final static String PREF_SW_CHANGES = "com.ibm.productivity.tools.preferences.processeditors.ChangeEditor";
	 public final static String PREF_SW_WESTERNFONT = "com.ibm.productivity.tools.preferences.processeditors.FontEditor";
	 public final static String PREF_SW_FORMATAIDS = "com.ibm.productivity.tools.preferences.processeditors.FormatAidsEditor";
	 public final static String PREF_SW_VIEW = "com.ibm.productivity.tools.preferences.processeditors.ViewEditor";
	 public final static String PREF_SW_ASIANFONT = "com.ibm.productivity.tools.preferences.processeditors.FontAsiaEditor";
	 /**
	  * This is the last identifier; PreferencePageID, which follows, lists all thirty in
	  * declaration order, so a new PREF_ constant joins that sequence only if it is also added
	  * there.
	  */
	 public final static String PREF_SW_CTLFONT = "com.ibm.productivity.tools.preferences.processeditors.FontCTLEditor";
	 //page id sequence
	 public final static String[] PreferencePageID={ PREF_PRODUCTOOLS,PREF_LANGUAGE,PREF_SPREADSHEET,PREF_PRESENTATION,PREF_PROCESSEDITOR,
		 PREF_ACCESSIBILITY,PREF_COLORSCHEME,PREF_COLORS, PREF_FONTS,PREF_MACROSECURITY,PREF_MEMORY,PREF_PRINT,PREF_VIEW,
		 PREF_LANG_LANGUAGES,PREF_LANG_SPEELCHECK,PREF_LANG_SEARCHJAPA,PREF_LANG_COMPLEXLAYOUT,PREF_LANG_ASIANLAYOUT,
		 PREF_SD_VIEW,PREF_SC_CALCULATE,PREF_SC_CHANGES,PREF_SC_SORTLISTS,PREF_SC_VIEW,PREF_SW_CAPTION,PREF_SW_CHANGES,PREF_SW_WESTERNFONT,
		 PREF_SW_FORMATAIDS,PREF_SW_VIEW,PREF_SW_ASIANFONT,PREF_SW_CTLFONT
		 
}; 
 }
