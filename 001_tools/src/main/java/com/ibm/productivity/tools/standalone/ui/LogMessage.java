/*
 * Holds log message texts as public static fields that Eclipse NLS fills from the LogMessage
 * properties bundle when the class first loads; callers pass them to NLS.bind to fill in
 * placeholders.
 */
package com.ibm.productivity.tools.standalone.ui;

import org.eclipse.osgi.util.NLS;

public class LogMessage extends NLS
{
  private static final String BUNDLE_NAME = "com.ibm.productivity.tools.standalone.ui.LogMessage"; //$NON-NLS-1$

  /**
   * Each field gets the value of the bundle key with the same name; NLS puts a missing-message
   * text into a field with no key rather than leaving it null.
   */
  public static String W_WindowIsNull;
  public static String W_FileMenuIsNull;
  public static String E_OpenViewException;
  public static String E_PageIsNull;
  public static String E_WindowIsNull;
  public static String E_DocUnlockFail;
  public static String E_DocLockFail;
  public static String E_UtilLoadLib;
  public static String E_SavePreference;
  public static String E_GetRegTypes;
  public static String E_RegFileTypes;
  public static String E_UnRegFileTypes;
  public static String E_LoadDocument;
  public static String E_SaveDocument;
  public static String E_SaveBindings;
  public static String E_RestoreFail;
  public static String I_CommonAction;
  public static String I_NewSEditorDocument;
  public static String I_DocumentIsOpened;
  public static String ERROR_ILLEGALEXTEND;
  public static String ERROR_GETEXTEND;
  public static String INFO_INITIALIZEEXTENDS;
  
  static
  {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, LogMessage.class);
  }
}
