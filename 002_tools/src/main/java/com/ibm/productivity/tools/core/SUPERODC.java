/*
 * Holds only static constants for the embedded office control: toolbar bit flags, URLs that create
 * new documents, document-type codes, document service names, filter names, numeric command slots
 * and dispatcher command strings. SuperODCControl uses WRITER as its default document type. On
 * Windows it sends SID_CLOSEPOPUPWINDOWS to the office frame from a background job after a mouse
 * click. Most dispatcher strings are built by joining one shared prefix with a suffix, so changing
 * that prefix changes each of them.
 */
package com.ibm.productivity.tools.core;

/**
 * 
 * This class is used to define the constants.
 *
 */
public class SUPERODC {
	
	//Constants to describe toolbars available in office frame
	public static final int TOOLBAR_NONE = 0x0000;	
	/**
	 * Each toolbar flag is a distinct single bit, so OR-ing them gives a mask with no overlap, for
	 * example MENUBAR | STATUSBAR is 0x0081, and TOOLBAR_NONE (zero) means no bar at all.
	 */
	public static final int MENUBAR = 0x0001;
	public static final int OBJECTBAR = 0x0002;
	public static final int MAINTOOLBAR = 0x0004;
	public static final int FUNCTIONBAR = 0x0008;
	public static final int OPTIONBAR = 0x0010;
	public static final int FORMULABAR = 0x0020;
	public static final int PRESENTATIONBAR = 0x0040;
	/**
	 * STATUSBAR is the highest flag, so a mask of every flag fits in the low eight bits (0x00FF).
	 */
	public static final int STATUSBAR = 0x0080;

	/**
	 * These factory URLs ask the office to create a new empty document of the named kind instead
	 * of loading a file.
	 */
	public static final String NEW_WRITER = "private:factory/swriter";
	public static final String NEW_CALC = "private:factory/scalc";
	public static final String NEW_IMPRESS = "private:factory/simpress";
	/**
	 * The slot variants add a slot query to the same factory URL, so each still names the writer,
	 * calc or impress factory.
	 */
	public static final String NEW_ENVELOPE = "private:factory/swriter?slot=21050";
	public static final String NEW_WRITER_FROM_TEMPLATE = "private:factory/swriter?slot=10466";
	public static final String NEW_CALC_FROM_TEMPLATE = "private:factory/scalc?slot=10467";
	public static final String NEW_IMPRESS_FROM_TEMPLATE = "private:factory/simpress?slot=10425";

	/**
	 * Document-type codes are consecutive ints from 1 to 5; the one-argument SuperODCControl
	 * constructor passes WRITER as its type.
	 */
	public static final int CALC = 1;
	public static final int WRITER = 2;
	public static final int IMPRESS = 3;
	public static final int CHART = 4;
	public static final int ENVELOPE = 5;

	/**
	 * Zero is a separate value, not one of the document-type codes above.
	 */
	public static final int NOINPLACEFRAME = 0;
	
	//document service names
	public static final String TEXT_DOCUMENT = "com.sun.star.text.TextDocument";
	/**
	 * Service names are full UNO service names and must be matched exactly as written, dots and
	 * case included.
	 */
	public static final String SPREADSHEET_DOCUMENT = "com.sun.star.sheet.SpreadsheetDocument";
	public static final String PRESENTATION_DOCUMENT = "com.sun.star.presentation.PresentationDocument";
	
/*========================== Export Filters ================================*/

	
	//Export Filters
	public static final String OO_TEXT_DOC			  = "OpenStorm 1.0Beta2 Text Document";
	/**
	 * Filter names are matched as exact strings, so a template filter is a separate entry from its
	 * document filter, never a suffix added at run time.
	 */
	public static final String OO_TEXT_DOC_TPL		  = "OpenStorm 1.0Beta2 Text Document Template";
	public static final String MS_WORD2007 = "MS Word 2007 XML";   
	public static final String MS_WORD2007_TPL = "MS Word 2007 XML Template";
	public static final String MS_WORD97    = "Microsoft Word 97/2000/XP";      		
	public static final String MS_WORD97_TPL= "Microsoft Word(97/2000/XP/2003) Template";
	public static final String MS_WORD95 	= "Microsoft Word 95";         	
	public static final String MS_WORD60 	= "Microsoft Word 6.0";         
	public static final String RTF 			= "Rich Text Format";                
	public static final String STAR_WRITER50 = "StarWriter 5.0";                 
	public static final String STAR_WRITER50_TPL =  "StarWriter 5.0 Template";     
	public static final String STAR_WRITER40 = "StarWriter 4.0";                 
	public static final String STAR_WRITER40_TPL = "StarWriter 4.0 Template";    
	public static final String STAR_WRITER30 = "StarWriter 3.0";                 
	public static final String STAR_WRITER30_TPL = "StarWriter 3.0 Template";    
	/**
	 * PLAIN_TEXT and TEXT_ENCODED are two separate filter names, the second being the first with a
	 * suffix.
	 */
	public static final String PLAIN_TEXT = "Text";                          
	public static final String TEXT_ENCODED = "Text Encoded";                  
	public static final String HTML_WRITER =  "HTML Document (OpenStorm Writer)";     	
	public static final String OASIS_TEXT  =  "OpenDocument Text";      	
	public static final String OASIS_TEXT_TEMPLATE = "OpenDocument Text Template";	
	public static final String LOTUS_LWP = "Lotus WordPro";      	
	public static final String LOTUS_MWP = "Lotus WordPro Template";         	
	public static final String MS_WORD_2003_XML = "Microsoft Word 2003 XML";
	
	//Default spreadsheet filter
	public static final String OO_CALC ="OpenStorm 1.0Beta2 Spreadsheet" ;
	/**
	 * Spreadsheet filters follow the same pattern as the text filters: a document name, usually
	 * paired with a template name.
	 */
	public static final String OO_CALC_TPL = "OpenStorm 1.0Beta2 Spreadsheet Template";     
	public static final String DATA_INTER_CHG = "Data Interchange Format";        
	public static final String DBASE = "dBASE";                           
	public static final String MS_EXCEL2007 = "Calc MS Excel 2007 XML";
	public static final String MS_EXCEL2007_TPL = "Calc MS Excel 2007 XML Template";
	public static final String MS_EXCEL97 = "Microsoft Excel 97/2000/XP";           	
	public static final String MS_EXCEL97_TPL = "Microsoft Excel 97/2000/XP Template"; 	
	public static final String MS_EXCEL95 = "Microsoft Excel 95";          	   
	public static final String MS_EXCEL95_TPL = "Microsoft Excel 95 Template";         
	public static final String MS_EXCEL50 = "Microsoft Excel 5.0";         	
	public static final String MS_EXCEL50_TPL = "Microsoft Excel 5.0 Template";
	public static final String STAR_CALC50 = "StarCalc 5.0";                   
	public static final String STAR_CALC50_TPL = "StarCalc 5.0 Template";      	
	public static final String STAR_CALC40 = "StarCalc 4.0";                  
	public static final String STAR_CALC40_TPL = "StarCalc 4.0 Template";    	
	public static final String STAR_CALC30 = "StarCalc 3.0";                 
	public static final String STAR_CALC30_TPL = "StarCalc 3.0 Template";      
	public static final String SYLK = "SYLK";                             
	/**
	 * The CSV filter name is "Text CSV", which is distinct from the writer's plain "Text" filter
	 * above.
	 */
	public static final String TEXT_CSV = "Text CSV";                         
	public static final String HTML_CALC = "HTML Document (OpenStorm Calc)"; 
	public static final String OASIS_CALC = "OpenDocument Spreadsheet";
	public static final String OASIS_CALC_TEMPLATE = "OpenDocument Spreadsheet Template";
	public static final String LOTUS_123 = "Lotus 1-2-3 (2000/97/OS2)";
	public static final String LOTUS_12M = "Lotus 1-2-3 (2000/97/OS2) Template";
	public static final String MS_EXCEL_2003_XML = "Microsoft Excel 2003 XML";
	
	//Default presentation filter
	public static final String OO_IMPRESS = "OpenStorm 1.0Beta2 Presentation";
	/**
	 * Presentation filters also come in document and template pairs, plus a show variant for one
	 * format.
	 */
	public static final String OO_IMPRESS_TPL = "OpenStorm 1.0Beta2 Presentation Template";
	public static final String MS_PPT2007 = "Impress MS PowerPoint 2007 XML";
	public static final String MS_PPT2007_TPL = "Impress MS PowerPoint 2007 XML Template";
	public static final String MS_PPT97 ="Microsoft PowerPoint 97/2000/XP";
	public static final String MS_PPT97_SHOW ="Microsoft PowerPoint 97/2000/XP Show";
	public static final String MS_PPT97_TPL ="Microsoft PowerPoint 97/2000/XP Template";
	
	/**
	 * The drawing filters carry the impress application name in parentheses as part of the exact
	 * filter string.
	 */
	public static final String OO_DRAW = "OpenStorm 1.0Beta2 Drawing (OpenStorm Impress)";              	
	public static final String STAR_DRAW50 = "StarDraw 5.0 (OpenStorm Impress)";                
	public static final String STAR_DRAW30 = "StarDraw 3.0 (OpenStorm Impress)";                         
	public static final String STAR_IMPRESS50 = "StarImpress 5.0";            
	public static final String STAR_IMPRESS50_TPL = "StarImpress 5.0 Template";     	
	public static final String STAR_IMPRESS40 = "StarImpress 4.0";                 	
	public static final String STAR_IMPRESS40_TPL = "StarImpress 4.0 Template"; 
	public static final String OASIS_IMPRESS = "OpenDocument Presentation";          	
	public static final String OASIS_IMPRESS_TEMPLATE = "OpenDocument Presentation Template";; 
	public static final String LOTUS_PRZ = "Lotus Freelance Graphics";          
	public static final String LOTUS_MAS = "Lotus Freelance Graphics Template"; 
	public static final String LOTUS_SMC = "Lotus Freelance Graphics Template";

	/**
	 * Slot identifiers are declared as short because the office frame's command methods take a
	 * short slot number; executeCommand also converts mapped slot strings with Short.valueOf, so
	 * any slot must stay within 32767.
	 */
	public static final short SID_ALIGHCURSOR = 26550;
	/**
	 * 32253 lies below the short maximum of 32767, so the cast keeps the value unchanged.
	 */
	public static final short SID_MANAGESTORE_SAVE_INSERT = (short)32253;
	/**
	 * Print and save occupy adjacent slots, 5504 and 5505.
	 */
	public static final short SID_PRINT = 5504;
	public static final short SID_SAVE = 5505;
	/**
	 * Each toolbar toggle slot matches one of the toolbar bit flags by name.
	 */
	public static final short SID_TOGGLEFUNCTIONBAR = 5910;
	public static final short SID_TOGGLEMENUBAR = 6661;
	public static final short SID_TOGGLEOBJECTBAR = 5905;
	public static final short SID_TOGGLESTATUSBAR = 5920;
	public static final short SID_TOGGLEPRESENTATIONBAR = 5928;
	public static final short SID_TOGGLETOOLBAR = 5909;
	public static final short SID_TOGGLEOPTIONBAR= 5911;
	public static final short FID_TOGGLEINPUTLINE = 26241;

	/**
	 * SuperODCControl sends this slot from a system job after a mouse-down on Windows, and only
	 * when no modal dialog is active and this office frame has focus.
	 */
	public static final short SID_CLOSEPOPUPWINDOWS = 5304;

	public static final short SID_ISMODIFY = 5584;
	
	/**
	 * This holds the same value, 5909, as SID_TOGGLETOOLBAR, so either name sends the same slot.
	 */
	public static final short SID_MAINTOOLBAR = 5909;

	/**
	 * Cut, copy and paste are consecutive slots from 5710 to 5712.
	 */
	public static final short SID_CUT = 5710;
	public static final short SID_COPY = 5711;
	public static final short SID_PASTE = 5712;
	
	public static final short SID_SELECTALL =                  5723;      
    /**
     * The spreadsheet and non-spreadsheet protected change-tracking modes use different slots,
     * 26084 and 21823.
     */
    public static final short SID_SC_PROTECTEDTRACECHANGEMODE = 26084;
	public static final short SID_PROTECTEDTRACECHANGEMODE     =21823;
	public static final short SID_SC_INSERT =              26269;       
    public static final short SID_SC_REFRESHDATA           =26679;      
    public static final short SID_sC_IMPORTDATAFROMFILE    =26678;      
	
//  Frame&Advisor Specific UNO commands 
    public static final String UNO_DISPATCHER_SODC_DISPATCHER ="." + "uno:SodcDispatcher";  
	/**
	 * Derived names are the shared prefix plus a dotted suffix; for example this one becomes
	 * ".uno:SodcDispatcher.newCommand".
	 */
	public static final String UNO_DISPATCHER_DOCUSERINFO  = UNO_DISPATCHER_SODC_DISPATCHER + ".newCommand";
	/**
	 * The hyperlink command is a full literal, not built from the shared prefix, so changing that
	 * prefix leaves it unchanged.
	 */
	public static final String UNO_DISPATCHER_HYPERLINK = ".UNO:OSM:HyperLink";
	public static final String UNO_DISPATCHER_OSMHELP       = UNO_DISPATCHER_SODC_DISPATCHER + ".OSMHelp";
	public static final String UNO_DISPATCHER_INPLACEFRAME  = UNO_DISPATCHER_SODC_DISPATCHER + ".newFrame";
	public static final String UNO_DISPATCHER_MODALDIALOG   = UNO_DISPATCHER_SODC_DISPATCHER + ".ModalDialog";
	public static final String UNO_DISPATCHER_CRASHEXCEPTION= UNO_DISPATCHER_SODC_DISPATCHER + ".CrashException";
	public static final String UNO_DISPATCHER_AROPTIONS     = UNO_DISPATCHER_SODC_DISPATCHER + ".AROptions";
	/**
	 * This string is written out in full and does not reuse the shared prefix constant, so it must
	 * be edited separately from it.
	 */
	public static final String UNO_DISPATCHER_UPDATECONFIG  = "." + "uno:SodcDispathcer.UpdateConfig";
	/**
	 * The edit-template command is also a literal and separates its last part with a colon rather
	 * than a dot.
	 */
	public static final String UNO_DISPATCHER_EDITTEMPLATE  = ".uno:SodcDispatcher:EditTemplate";
	
	/**
	 * The status bar command follows the derived pattern and becomes
	 * ".uno:SodcDispatcher.StatusBarConfig".
	 */
	public static final String UNO_DISPATCHER_STATUSBAR  = UNO_DISPATCHER_SODC_DISPATCHER + ".StatusBarConfig";
	
}
