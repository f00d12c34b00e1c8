/*
 * Collects constants shared by the processing preference pages: key strings, default values, and
 * fixed lists of display labels. ProcessEditors reads and writes the two GERNERAL_ keys with
 * getInt and setValue on the plugin preference store, and treats -1 as meaning no value has been
 * saved yet.
 */
package com.ibm.productivity.tools.preferences.processeditors;

/**
 * 
 * <b>ProcessingPreference</b> class is to list public constants about preference<br>
 * 
 */
public interface ProcessingPreference
{
	/**
	 * View preference page default property
	 */
	public static final String VIEW_PAGE_DISPLAY_GUIDES = "View_Page_Display_Guides";
	/**
	 * Each constant's value is the key text itself, so changing a value leaves anything stored
	 * under the old text unreachable through the constant.
	 */
	public static final String VIEW_PAGE_DISPLAY_GRAPHICS = "View_Page_Display_Graphics";
	public static final String VIEW_PAGE_DISPLAY_SIMPLE = "View_Page_Display_Simple";
	public static final String VIEW_PAGE_DISPLAY_TABLES = "View_Page_Display_Tables";
	public static final String VIEW_PAGE_DISPLAY_LARGE = "View_Page_Display_Large";
	public static final String VIEW_PAGE_DISPLAY_DRAWING_CONTROL = "View_Page_Display_Drawing_Control";
	public static final String VIEW_PAGE_DISPLAY_FIELD = "View_Page_Display_Field";
	public static final String VIEW_PAGE_DISPLAY_NOTES = "View_Page_Display_Notes";
	/**
	 * View window preference default property
	 */
	public static final String VIEW_WINDOW_DISPLAY_HORIZONTAL = "View_Window_Display_Horizontal";
	public static final String VIEW_WINDOW_DISPLAY_VERTICAL = "View_Window_Display_Vertical";
	public static final String VIEW_WINDOW_DISPLAY_SMOOTH = "View_Window_Display_Smooth";
	/**
	 * Font preference default property
	 */
	public static final String FONT_INSERT = "Insert";
	public static final String FONT_DELETE = "Delete";
	public static final String FONT_ATTRIBUTES = "Attributes";
	public static final String FONT_STYLE = "Times new roman";
	/**
	 * FONT_STYLE and FONT_SIZE hold default values, not keys.
	 */
	public static final int FONT_SIZE = 18;
	/**
	 * General preference default property, which used to save values to the IDE
	 * instead of the configuration  
	 */
	public static final String GERNERAL_MEASUREMENT_UNIT = "processing_general_measurement_unit";
	/**
	 * ProcessEditors stores the FieldUnitTable id of the chosen unit under the first key. Under
	 * the second it stores the tab stop in hundredths of a millimetre, multiplied by ten when the
	 * unit id is 6.
	 */
	public static final String GERNERAL_TAB_STOP = "processing_tab_stop";

	/**
	 * Position matters in these label lists: any selection index taken from them follows this
	 * order, with "[None]" first here.
	 */
	public static final String[] CHANGE_OPTIONS_STYLE = { "[None]", "Bold",
			"Italic", "Strikethrough", "Underlined", "Underlined: double",
			"Uppercase", "Lowercase", "Small caps", "Title font",
			"Background color" };

	/**
	 * Trailing spaces are part of the first entry's text, so exact-text lookups must include them.
	 * The same holds for the padded entries in DOCUMENT_LANGUAGES and DOCUMENT_LINE_STYLE.
	 */
	public static final String[] CHANGE_LINES_STYLE = { "[None]               ",
			"Left margin", "Right margin", "Outer margin", "Inner margin" };

	public static final String[] DEFAULT_FONTS = { "Arial", "Arial Black",
			"Arial Narrow", "Basemic", "Basemic Symbol", "Basemic Times",
			"Batang", "BatangChe", "Bitstream Vera Sans",
			"Bitstream Vera Sans Momo", "Bitstream Vera Serif",
			"Book Antiqua", "Bookman Old Style", "Century Gothic",
			"Comic Sans MS", "Courier", "Courier New", "CourierThai", "Dotum",
			"DotumChe", "Estrangelo Edessa", "Fixedsys", "Franklin Gothic Medium",
			"Garamond", "Gautami", "Georgia", "Gulim", "GulimChe", "Gungsuh",
			"GungsuhChe", "Impact", "Kartika", "Kingsoft Phonetic Plain",
			"Latha", "Lucida Bright", "Lucida Console", "Lucida Sans",
			"Lucida Sans Typewriter", "Lucida Sans Unicode", "Mangal",
			"Marlett", "Microsoft Sans Serif", "MingLiU", "Modern",
			"Monotype Corsiva", "MS Gothic", "MS Mincho", "MS PGothic",
			"MS PMincho", "MS Sans Serif", "MS Serif", "MS UI Gothic",
			"MV Boli", "OpenSymbol", "Palatino Linotype", "PMingLiU",
			"Raavi", "Roman", "Script", "Shruti", "Small Fonts", "Sylfaen",
			"Symbol", "System", "Tahoma", "Terminal", "Thonburi",
			"Times New Roman", "Trebuchet MS", "Tunga", "Verdana", "Vrinda",
			"Webdings", "Wingdings", "Wingdings 2", "Wingdings 3", "WST_Czec",
			"WST_Engl", "WST_Fren", "WST_Germ", "WST_Ital", "WST_Span",
			"WST_Swed", "\u00b7\u00bd\u00d5\u00fd\u00ca\u00e6\u00cc\u00e5",
			"\u00b7\u00bd\u00d5\u00fd\u00d2\u00a6\u00cc\u00e5",
			"\u00b7\u00c2\u00cb\u00ce_GB2312", "\u00ba\u00da\u00cc\u00e5",
			"\u00bb\u00aa\u00ce\u00c4\u00b2\u00ca\u00d4\u00c6",
			"\u00bb\u00aa\u00ce\u00c4\u00cf\u00b8\u00ba\u00da",
			"\u00bb\u00aa\u00ce\u00c4\u00d0\u00c2\u00ce\u00ba",
			"\u00bb\u00aa\u00ce\u00c4\u00d0\u00d0\u00bf\u00ac",
			"\u00bb\u00aa\u00ce\u00c4\u00d6\u00d0\u00cb\u00ce",
			"\u00bf\u00ac\u00cc\u00e5_GB2312", "\u00c1\u00a5\u00ca\u00e9",
			"\u00cb\u00ce\u00cc\u00e5", "\u00d0\u00c2\u00cb\u00ce\u00cc\u00e5",
			"\u00d3\u00d7\u00d4\u00b2" };
	/**
	 * "[None]" is at index 0 here as well, followed by seven language labels.
	 */
	public static final String[] DOCUMENT_LANGUAGES = { "[None]", "Afrikaans",
			"Alanian", "English (Australia)", "English (Zimbabwe)",
			"English (UK)", "English (UAS)      ", "Estonian" };

	/**
	 * Unlike the lists above, index 0 here is "Invisible" rather than "[None]".
	 */
	public static final String[] DOCUMENT_LINE_STYLE = { "Invisible",
			"Continuous                 ", "Ultrafine dashed", "Fine dashed",
			"Ultrafine 2 dots 3 dashed",
			"Fine dotted", "Line with fine dots", "Fine dashed (variabel)",
			"3 dashed 3 dots (variable)", "Ultrafine dotted (variable)",
			"Line style 9", "2 dots 1 dash", "Dashed (variable)" };
}
