/*
 * Holds filter name strings grouped by family: writer, spreadsheet, presentation and Lotus
 * formats. Most formats that have a template form get a separate constant for it, and these names
 * are the kind of filter string that RichDocument.saveAs takes. The values are exact names, so
 * callers must match them character for character with equals rather than build them.
 */
package com.ibm.productivity.tools.ui.model;

/**
 * Fields in an interface are implicitly public static final, so implementers can use these names
 * unqualified.
 */
public interface FilterTypeConstants
{
  // Writer File Formats
  //--------------------------------------------------
  public static final String OO_TEXT10 = "OpenOffice 1.0.2 Text Document"; //$NON-NLS-1$
  /**
   * The OpenOffice template names append " Template" to the document name.
   */
  public static final String OO_TEXT10_TEMPLATE = "OpenOffice 1.0.2 Text Document Template"; //$NON-NLS-1$
  public static final String MS_WORD97 = "MS Word 97"; //$NON-NLS-1$
  /**
   * The Microsoft template names do not follow the document names: the Word 97 template uses a
   * different prefix and a version list, so they cannot be derived from MS_WORD97.
   */
  public static final String MS_WORD97_TEMPLATE = "Microsoft Word 97/2000/XP Template"; //$NON-NLS-1$
  public static final String MS_WORD95 = "Microsoft Word 95"; //$NON-NLS-1$
  public static final String MS_WORD60 = "Microsoft Word 6.0"; //$NON-NLS-1$
  public static final String RTF = "Rich Text Format"; //$NON-NLS-1$
  public static final String PLAIN_TEXT = "Text"; //$NON-NLS-1$
  /**
   * Kept distinct from PLAIN_TEXT; the two names differ only by the trailing word.
   */
  public static final String TEXT_ENCODED = "Text Encoded"; //$NON-NLS-1$
  public static final String ODF_TEXT10 = "OASIS OpenDocument Text 1.0"; //$NON-NLS-1$
  public static final String ODF_TEXT10_TEMPLATE = "OASIS OpenDocument Text 1.0 Template"; //$NON-NLS-1$
  
  // Spreadsheet File Formats
  //--------------------------------------------------
  public static final String OO_SPREADSHEET10 = "OpenOffice 1.0.2 Spreadsheet"; //$NON-NLS-1$
  public static final String OO_SPREADSHEET10_TEMPLATE = "OpenOffice 1.0.2 Spreadsheet Template"; //$NON-NLS-1$
  public static final String MS_EXCEL97 = "MS Excel 97"; //$NON-NLS-1$
  public static final String MS_EXCEL97_TEMPLATE = "Microsoft Excel 97/2000/XP Template"; //$NON-NLS-1$
  public static final String MS_EXCEL95 = "Microsoft Excel 95"; //$NON-NLS-1$
  public static final String MS_EXCEL95_TEMPLATE = "Microsoft Excel 95 Template"; //$NON-NLS-1$
  public static final String MS_EXCEL50 = "Microsoft Excel 5.0"; //$NON-NLS-1$
  public static final String MS_EXCEL50_TEMPLATE = "Microsoft Excel 5.0 Template"; //$NON-NLS-1$
  /**
   * The whole string, including the dashes and parentheses, is one name.
   */
  public static final String TEXT_CSV = "Text - txt - csv (StarCalc)"; //$NON-NLS-1$
  public static final String ODF_SPREADSHEET10 = "OASIS OpenDocument Spreadsheet 1.0"; //$NON-NLS-1$
  public static final String ODF_SPREADSHEET10_TEMPLATE = "OASIS OpenDocument Spreadsheet 1.0 Template"; //$NON-NLS-1$
  
  // Presentation File Formats
  //--------------------------------------------------
  public static final String OO_PRESENTATION10 = "OpenOffice 1.0.2 Presentation"; //$NON-NLS-1$
  public static final String OO_PRESENTATION10_TEMPLATE = "OpenOffice 1.0.2 Presentation Template"; //$NON-NLS-1$
  public static final String MS_PPT97 = "MS PowerPoint 97"; //$NON-NLS-1$
  public static final String MS_PPT97_TEMPLATE = "Microsoft PowerPoint 97/2000/XP Template"; //$NON-NLS-1$
  public static final String ODF_PRESENTATION10 = "OASIS OpenDocument Presentation 1.0"; //$NON-NLS-1$
  public static final String ODF_PRESENTATION10_TEMPLATE = "OASIS OpenDocument Presentation 1.0 Template"; //$NON-NLS-1$
  
  // Lotus File Formats
  //--------------------------------------------------
  public static final String LOTUS_WORDPRO = "Lotus Wordpro"; //$NON-NLS-1$
  public static final String LOTUS_WORDPRO_TEMPLATE = "Lotus Wordpro Template"; //$NON-NLS-1$
  public static final String LOTUS_FREELANCE_GRAPHICS = "Lotus Freelance Graphics"; //$NON-NLS-1$
  public static final String LOTUS_FREELANCE_GRAPHICS_TEMPLATE = "Lotus Freelance Graphics Template"; //$NON-NLS-1$
  /**
   * The parenthesised version list is part of the name, and the template constant below repeats it
   * before " Template".
   */
  public static final String LOTUS_1_2_3 = "Lotus 1-2-3(2000/97/OS2)"; //$NON-NLS-1$
  public static final String LOTUS_1_2_3_TEMPLATE = "Lotus 1-2-3(2000/97/OS2) Template"; //$NON-NLS-1$
}
