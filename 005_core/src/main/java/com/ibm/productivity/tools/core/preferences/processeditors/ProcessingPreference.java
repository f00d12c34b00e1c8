/*
 * Constants for word-processing preference pages: lookup keys for view and window display options,
 * font defaults, and fixed display lists of styles, fonts, languages, line styles and proofing
 * options. Because they are interface fields, they are implicitly public, static and final. For
 * the arrays, final fixes only the reference, so any code can still reassign an element, and that
 * change is seen by every user of the constant.
 */
package com.ibm.productivity.tools.core.preferences.processeditors;

public interface ProcessingPreference
{
	/**
	 * String keys for page display options. Each value is a plain identifier, not a configuration
	 * path.
	 */
	public final static String VIEW_PAGE_DISPLAY_GUIDES = "View_Page_Display_Guides"; //$NON-NLS-1$
	public final static String VIEW_PAGE_DISPLAY_GRAPHICS = "View_Page_Display_Graphics"; //$NON-NLS-1$
	public final static String VIEW_PAGE_DISPLAY_SIMPLE = "View_Page_Display_Simple"; //$NON-NLS-1$
	public final static String VIEW_PAGE_DISPLAY_TABLES = "View_Page_Display_Tables"; //$NON-NLS-1$
	public final static String VIEW_PAGE_DISPLAY_LARGE = "View_Page_Display_Large"; //$NON-NLS-1$
	public final static String VIEW_PAGE_DISPLAY_DRAWING_CONTROL = "View_Page_Display_Drawing_Control"; //$NON-NLS-1$
	public final static String VIEW_PAGE_DISPLAY_FIELD = "View_Page_Display_Field"; //$NON-NLS-1$
	public final static String VIEW_PAGE_DISPLAY_NOTES = "View_Page_Display_Notes"; //$NON-NLS-1$

	/**
	 * Keys for the horizontal, vertical and smooth window display options.
	 */
	public final static String VIEW_WINDOW_DISPLAY_HORIZONTAL = "View_Window_Display_Horizontal"; //$NON-NLS-1$
	public final static String VIEW_WINDOW_DISPLAY_VERTICAL = "View_Window_Display_Vertical"; //$NON-NLS-1$
	public final static String VIEW_WINDOW_DISPLAY_SMOOTH = "View_Window_Display_Smooth"; //$NON-NLS-1$

	/**
	 * Labels and a default font name and size. FONT_SIZE is an int, not a string like the others.
	 */
	public final static String FONT_INSERT = "Insert"; //$NON-NLS-1$
	public final static String FONT_DELETE = "Delete";  //$NON-NLS-1$
	public final static String FONT_ATTRIBUTES = "Attributes";  //$NON-NLS-1$
	public final static String FONT_STYLE = "Times new roman";  //$NON-NLS-1$
	public final static int FONT_SIZE = 18;
 
	/**
	 * Character-style choices for changes. Index 0 is the "[None]" entry, so a selection index of
	 * 0 means no style.
	 */
	public final static String[] CHANGE_OPTIONS_STYLE = 
	{
		"[None]", //$NON-NLS-1$
		"Bold", //$NON-NLS-1$
		"Italic", //$NON-NLS-1$
		"Strikethrough", //$NON-NLS-1$
		"Underlined", //$NON-NLS-1$
		"Underlined: double", //$NON-NLS-1$
		"Uppercase", //$NON-NLS-1$
		"Lowercase", //$NON-NLS-1$
		"Small caps", //$NON-NLS-1$
		"Title font", //$NON-NLS-1$
		"Background color", //$NON-NLS-1$
	};

	/**
	 * Line-marking choices. Index 0 is "[None]", and the trailing spaces in that entry are part of
	 * the string, so a comparison with "[None]" without them fails.
	 */
	public final static String[] CHANGE_LINES_STYLE = 
	{
		"[None]               ", //$NON-NLS-1$
		"Left margin", //$NON-NLS-1$
		"Right margin", //$NON-NLS-1$
		"Outer margin", //$NON-NLS-1$
		"Inner margin", //$NON-NLS-1$
	};

	/**
	 * Fixed list of font names. It is a constant array, not the fonts actually installed on the
	 * machine.
	 */
	public final static String[] DEFAULT_FONTS = { "Arial", "Arial Black", "Arial Narrow", "Basemic", "Basemic Symbol", "Basemic Times", "Batang", "BatangChe", "Bitstream Vera Sans", "Bitstream Vera Sans Momo", "Bitstream Vera Serif", "Book Antiqua", "Bookman Old Style", "Century Gothic", "Comic Sans MS", "Courier", "Courier New", "CourierThai", "Dotum", "DotumChe", "Estrangelo Edessa", "Fixedsys", "Franklin Gothic Medium", "Garamond", "Gautami", "Georgia", "Gulim", "GulimChe", "Gungsuh", "GungsuhChe", "Impact", "Kartika", "Kingsoft Phonetic Plain", "Latha", "Lucida Bright", "Lucida Console", "Lucida Sans", "Lucida Sans Typewriter", "Lucida Sans Unicode", "Mangal", "Marlett", "Microsoft Sans Serif", "MingLiU", "Modern", "Monotype Corsiva", "MS Gothic", "MS Mincho", "MS PGothic", "MS PMincho", "MS Sans Serif", "MS Serif", "MS UI Gothic", "MV Boli", "OpenSymbol", "Palatino Linotype", "PMingLiU", "Raavi", "Roman", "Script", "Shruti", "Small Fonts", "Sylfaen", "Symbol", "System", "Tahoma", "Terminal", "Thonburi", "Times New Roman", "Trebuchet MS", "Tunga", "Verdana", "Vrinda", "Webdings", "Wingdings", "Wingdings 2", "Wingdings 3", "WST_Czec", "WST_Engl", "WST_Fren", "WST_Germ", "WST_Ital", "WST_Span", "WST_Swed", "\u65b9\u6b63\u8212\u4f53", "\u65b9\u6b63\u59da\u4f53", "\u4eff\u5b8b_GB2312", "\u9ed1\u4f53", "\u534e\u6587\u5f69\u4e91", "\u534e\u6587\u7ec6\u9ed1", "\u534e\u6587\u65b0\u9b4f", "\u534e\u6587\u884c\u6977", "\u534e\u6587\u4e2d\u5b8b", "\u6977\u4f53_GB2312", "\u96b6\u4e66", "\u5b8b\u4f53", "\u65b0\u5b8b\u4f53", "\u5e7c\u5706" }; //$NON-NLS-1$
 
 	/**
 	 * Language choices. Index 0 is "[None]", and some entries keep trailing spaces that are part
 	 * of their value.
 	 */
 	public final static String[] DOCUMENT_LANGUAGES = 
	{
		"[None]", //$NON-NLS-1$
		"Afrikaans", //$NON-NLS-1$
		"Alanian", //$NON-NLS-1$
		"English (Australia)", //$NON-NLS-1$
		"English (Zimbabwe)", //$NON-NLS-1$
		"English (UK)", //$NON-NLS-1$
		"English (UAS)      ", //$NON-NLS-1$
		"Estonian", //$NON-NLS-1$
	};
 
	/**
	 * Line-style labels in a fixed order. Index 0 is "Invisible", and the second entry carries
	 * trailing spaces.
	 */
	public final static String[] DOCUMENT_LINE_STYLE = { "Invisible", "Continuous                 ", "Ultrafine dashed", "Fine dashed", "Ultrafine 2 dots 3 dashed", "Fine dotted", "Line with fine dots", "Fine dashed (variabel)", "3 dashed 3 dots (variable)", "Ultrafine dotted (variable)", "Line style 9", "2 dots 1 dash", "Dashed (variable)" }; //$NON-NLS-1$
	
	/**
	 * Proofing option labels. They are paired by index with DOCUMENT_AIDS_CHECKED, so both arrays
	 * hold seven entries.
	 */
	public final static String[] DOCUMENT_AIDS_OPTIONS = {
		"Check uppercase words", //$NON-NLS-1$
		"Check words with numbers",  //$NON-NLS-1$
		"Check capitalization",  //$NON-NLS-1$
		"Check special regions",  //$NON-NLS-1$
		"Check in all languages",  //$NON-NLS-1$
		"Instant Check",  //$NON-NLS-1$
		"Do not mark errors"};  //$NON-NLS-1$
	/**
	 * Initial checked state for each entry of DOCUMENT_AIDS_OPTIONS at the same index. All seven
	 * start checked, and adding an option needs a matching entry here.
	 */
	public final static boolean[] DOCUMENT_AIDS_CHECKED = { true, true, true, true, true, true, true };

}
