package com.ibm.productivity.tools.ui.internal.core;

/**
 * Define internal constants, including OOo commands, constants and strings,
 * used by the encapsulator for which there is no public equivalent.
 * 
 * This is done to ensure that the UI and controllers do not need to reference
 * any of these and will therefore be insulated from future OOo API changes.
 */
public interface InternalConstants
{
	/** System dispatch command to create a new writer document. */
	public static final String NEW_WRITER = "private:factory/swriter"; //$NON-NLS-1$
	
	/** System dispatch command to create a new spreadsheet document. */
	public static final String NEW_SPREADSHEET = "private:factory/scalc"; //$NON-NLS-1$
	
	/** System dispatch command to create a new presentation document. */
	public static final String NEW_PRESENTATION = "private:factory/simpress?slot=10425"; //$NON-NLS-1$
	
	/** System dispatch command to create a new presentation document. */
	public static final String NEW_PRESENTATION_DIRECTLY = "private:factory/simpress"; //$NON-NLS-1$
	
	/** Ole creation mode for Impress chart. */
	public static final int CHART = 4;
	
	/** Empty in place frame for Ole document.*/
	public static final int NOINPLACEFRAME = 0;
	
	/** Service name to create text document. */
	public static final String TEXT_DOCUMENT  = "com.sun.star.text.TextDocument"; //$NON-NLS-1$
	
	/** Service name to create spreadsheet document. */
	public static final String SPREADSHEET_DOCUMENT  = "com.sun.star.sheet.SpreadsheetDocument"; //$NON-NLS-1$
	
	/** Service name to create presentation document. */
	public static final String PRESENTATION_DOCUMENT  = "com.sun.star.presentation.PresentationDocument"; //$NON-NLS-1$
	
	// WRITER DOCUMENTS
	
	/** Format name for StarWriter 5.0 document. */
	public static final String STAR_WRITER50 = "StarWriter 5.0"; //$NON-NLS-1$
	
	/** Format name for StarWriter 5.0 template document. */
	public static final String STAR_WRITER50_TEMPLATE = "StarWriter 5.0 Template"; //$NON-NLS-1$
	
	/** Format name for StarWriter 4.0 document. */
	public static final String STAR_WRITER40 = "StarWriter 4.0"; //$NON-NLS-1$

	/** Format name for StarWriter 4.0 template document. */
	public static final String STAR_WRITER40_TEMPLATE = "StarWriter 4.0 Template"; //$NON-NLS-1$

	/** Format name for StarWriter 3.0 document. */
	public static final String STAR_WRITER30 = "StarWriter 3.0"; //$NON-NLS-1$
		
	/** Format name for StarWriter 3.0 template document. */
	public static final String STAR_WRITER30_TEMPLATE = "StarWriter 3.0 Template"; //$NON-NLS-1$

	/** Format name for Data Interchange filter.  */
	public static final String DATA_INTER_CHG = "Data Interchange Format"; //$NON-NLS-1$

	/** Format name for dBASE (DBF) filter. */
	public static final String DBASE = "dBASE"; //$NON-NLS-1$

	// CALC DOCUMENTS
	
	/** Format name for StarCalc 5.0 document.*/
	public static final String STAR_CALC50 = "StarCalc 5.0"; //$NON-NLS-1$
	
	/** Format name for StarCalc 5.0 template document. */
	public static final String STAR_CALC50_TEMPLATE = "StarCalc 5.0 Template"; //$NON-NLS-1$
	
	/** Format name for StarCalc 4.0 document. */
	public static final String STAR_CALC40 = "StarCalc 4.0"; //$NON-NLS-1$
	
	/** Format name for StarCalc 4.0 template document. */
	public static final String STAR_CALC40_TEMPLATE = "StarCalc 4.0 Template"; //$NON-NLS-1$
	
	/** Format name for StarCalc 3.0 document. */
	public static final String STAR_CALC30 = "StarCalc 3.0"; //$NON-NLS-1$
	
	/** Format name for StarCalc 3.0 template document. */
	public static final String STAR_CALC30_TEMPLATE = "StarCalc 3.0 Template"; //$NON-NLS-1$
	
	/** Format name for SYLK filter.  */
	public static final String SYLK = "SYLK"; //$NON-NLS-1$
	
	// HTML Documents
	
	/** Format name for HTML document in Writer.*/
	public static final String HTML_WRITER     = "HTML Document (OpenOffice Writer)";  //$NON-NLS-1$
	
	/** Format name for HTML document in Calc.*/
	public static final String HTML_CALC      = "HTML Document (OpenOffice Calc)";  //$NON-NLS-1$
	
	// DRAW DOCUMENTS

	/** Format name for OpenOffice Draw 1.0 document. */
	public static final String OO_DRAW10 = "OpenOffice Drawing 1.0.2 (OpenOffice Impress)"; //$NON-NLS-1$
	
	/** Format name for StarDraw 5.0 document. */
	public static final String STAR_DRAW50 = "StarDraw 5.0 (OpenOffice Impress)"; //$NON-NLS-1$

	/** Format name for StarDraw 3.0 document. */
	public static final String STAR_DRAW30 = "StarDraw 3.0 (OpenOffice Impress)"; //$NON-NLS-1$
	
	// IMPRESS DOCUMENTS
	
	/** Format name for StarImpress 5.0 document.*/
	public static final String STAR_IMPRESS50 = "StarImpress 5.0"; //$NON-NLS-1$
	
	/** Format name for StarImpress 5.0 template document. */
	public static final String STAR_IMPRESS50_TEMPLATE = "StarImpress 5.0 Template"; //$NON-NLS-1$
	
	/** Format name for StarImpress 4.0 document. */
	public static final String STAR_IMPRESS40 = "StarImpress 4.0"; //$NON-NLS-1$
	
	/** Format name for StarImpress 4.0 template document. */
	public static final String STAR_IMPRESS40_TEMPLATE = "StarImpress 4.0 Template"; //$NON-NLS-1$

	//--------------------------------------------------------------------------------------------------------
	//                                 INTERNAL OPENOFFICE COMMANDS                                          //
	//--------------------------------------------------------------------------------------------------------

	/** Align cursor in view to selection. */
	public static final short SID_ALIGHCURSOR = 26550;
	
	/** Print the current document on standard printer without dialog. */
	public static final short SID_PRINT = 5504;
	
	/** Display or hide the column and row headers in the view. */
	public static final short SID_TOGGLEHEADERS = 26242;
	
	/** Switch to browse mode, ie: read-only mode. */
	public static final short SID_BROWSER_MODE = 6313;
	
	/** Switch to drawing mode. Pointer mode is used when the drawing mode is left. */
	public static final short SID_DRAWINGMODE = 27009;
	
	/** Edit document, ie:disable read only mode and enable editing mode. */
	public static final short SID_EDITDOC = 6312;
	
	/** Display or hide the formula bar in the view. */
	public static final short SID_TOGGLEFUNCTIONBAR = 5910;

	/** Display or hide the main menubar in the view. */
	public static final short SID_TOGGLEMENUBAR = 6661;
	
	/** Display or hide the object bar in the view. */
	public static final short SID_TOGGLEOBJECTBAR = 5905;
	
	/** Display or hide the status bar in the view. */
	public static final short SID_TOGGLESTATUSBAR = 5920;

	/** Display or hide the presentation object bar in the view. */
	public static final short SID_TOGGLEPRESENTATIONBAR = 5928;
	
	/** Display or hide the tool bar in the view. */
	public static final short SID_TOGGLETOOLBAR = 5909;
	
	/** Display or hide the option bar in the view. */
	public static final short SID_TOGGLEOPTIONBAR = 5911;
	
	/** Display or hide the input line in the view. */
	public static final short SID_TOGGLEINPUTLINE = 26241;

	/** Switch focus between spreadsheet and other windows while keeping the hotkey F6. */
	public static final short SID_SWITCHSCFOCUS = 32253;

	/** Zoom to 100%. */
	public static final short SID_ZOOM = 10000;
	
	/** Detect whether the document has been modified, ie: is dirty. */
	public static final short SID_ISMODIFY = 5584;
	
	/** Insert file dialog. */
	public static final short SID_INSERT = 10221;
	
	/** Size dialog of object. */
	public static final short SID_SIZE = 10224;

	/** Right button menu event. */
	public static final short SID_CONTEXT = 5310;
	
	/** Hyperlink dialog. */
	public static final short SID_HYPERLINKS = 21186;
	
	/** Change function of selected cell. */
	public static final short SID_FUNCTION = 10224;
	
	/** Change the page status of current paragraph. */
	public static final short SID_SWPAGESTATUS = 21181;
	
	/** Change the style dialog. */
	public static final short SID_SWSTYLE = 21182;
	
	/** Change the selection mode. */
	public static final short SID_SWSELMODE = 21185;
	
	/** Change the page status (the selected cells) of the spreadsheet. */
	public static final short SID_SCPAGESTATUS = 26114;
	
	/** Change the cell style of spreadsheet. */
	public static final short SID_SCSTYLE = 26115;
	
	/** Change the selection mode of spreadsheet. */
	public static final short SID_SCSELMODE = 26116;
	
	/** Filter the rows on the current column criterion. */
	public static final short SID_SCINSTANTFILTER = 26140;
	
	/** Change the page status (the type of slide) of presentation. */
	public static final short SID_SDPAGESTATUS = 27086;
	
	/** Change the style dialog of presentation. */
	public static final short SID_SDSTYLE = 27087;
	
	/** Copy command of menu. */
	public static final short SID_COPY = 5711;
	
	/** Cut command of menu. */
	public static final short SID_CUT = 5710;
	
	/** Paste command of menu. */
	public static final short SID_PASTE = 5712;
	
	/** Select all command of menu. */
	public static final short SID_SELECTALL = 5723;
	
	/** Close all popup of status bar (spreadsheet). */
	public static final short SID_CLOSEPOPUPWINDOWS = 5304;
	
	/** Change the position and size of object. */
	public static final short SID_POSITION = 10223;
	
	/** Quick calculation of spreadsheet.*/
	public static final short SID_QUICK_CALCULATION = 26130;
	
	/** Protect tracked changes of writer. */
	public static final short SID_PROTECTTRACECHANGEMODE = 21823;
	
	/** Protect tracked changes of speadsheet. */
	public static final short SID_SCPROTECTTRACECHANGEMODE = 26084;
	
	/** Speadsheet insert sheet. */
	public static final short SID_SCINSERTSHEET = 26269;
}
