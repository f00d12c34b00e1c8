/*
 * Every dialog goes through open, which resolves the message, titles the dialog with
 * str.product.name and returns the index of the pressed button. The public methods pick a dialog
 * kind, a message key and one of the fixed button sets. They then turn that index into a boolean
 * or a three-way choice. The bundle is loaded once, when the class is loaded.
 */
package com.ibm.productivity.tools.standalone.ui;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * <DT>UIMessage</DT>
 * <DD>
 * <p>Resolves the editor's user interface strings from the resource bundle, falling back to the
 * key, and shows the editor's messages and confirmations. Each dialog is titled with the product
 * name.</p>
 */
public class UIMessage
{
  //////////////////////// string externalization /////////////////////////////
  private static ResourceBundle uiResBundle = null;

  static
  {
    try
    {
      String bundleName = "com.ibm.productivity.tools.standalone.ui.UIMessage"; //$NON-NLS-1$
      uiResBundle = ResourceBundle.getBundle(bundleName);
    }
    catch (MissingResourceException re)
    {
      // If the bundle is missing, every lookup returns its key unchanged.
      re.printStackTrace();
      uiResBundle = null;
    }
  }

  /**
   * Both a missing bundle and an absent key fall back; for example, getMessage("msg.save.error")
   * with no such entry returns msg.save.error.
   */
  public static String getMessage(String key)
  {
    if (uiResBundle == null)
    {
      return key;
    }
    try
    {
      return uiResBundle.getString(key);
    }
    catch (MissingResourceException re)
    {
      return key;
    }
  }

  /**
   * Fills {0}, {1} and so on from args; msg.file.not.found with the path a.odt puts a.odt at {0}.
   * In such a pattern, a single quote must be doubled to show.
   */
  public static String getMessage(String key, Object[] args)
  {
    return new MessageFormat(getMessage(key)).format(args);
  }
  ////////////////////////// string externalization /////////////////////////////

  /**
   * Opens a message dialog with the given buttons.
   * 
   * @return the index of the button pressed, or -1 when the dialog was closed otherwise
   */
  private static int open(Shell shell, int kind, String messageKey, Object[] args, String[] buttons)
  {
    // Without args the text is shown as stored and is not passed through MessageFormat, so its
    // quotes and braces are left alone.
    String message = args == null ? getMessage(messageKey) : getMessage(messageKey, args);
    // null is the title image; the last argument makes the first button the default.
    MessageDialog dialog = new MessageDialog(shell, getMessage("str.product.name"), null, //$NON-NLS-1$
        message, kind, buttons, 0);
    return dialog.open();
  }

  /**
   * Fixed label sets; the index that open returns is a position in whichever set was passed.
   */
  private static final String[] OK = { IDialogConstants.OK_LABEL };
  private static final String[] OK_CANCEL = { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL };
  private static final String[] YES_NO = { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL };
  private static final String[] YES_NO_CANCEL = { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL,
      IDialogConstants.CANCEL_LABEL };

  /**
   * @return 0 to save, 1 to discard, 2 to cancel
   */
  private static int yesNoCancel(Shell shell, String messageKey)
  {
    int choice = open(shell, MessageDialog.QUESTION_WITH_CANCEL, messageKey, null, YES_NO_CANCEL);
    // Closing the dialog without a button, for example with Esc, gives -1, which counts as cancel:
    // -1 becomes 2.
    return choice == 0 || choice == 1 ? choice : 2;
  }

  public static void notsupportFormatDialog(Shell shell)
  {
    open(shell, MessageDialog.ERROR, "msg.not.support.format", null, OK); //$NON-NLS-1$
  }

  public static void promptFileNotFound(Shell shell, String path)
  {
    open(shell, MessageDialog.ERROR, "msg.file.not.found", new Object[] { path }, OK); //$NON-NLS-1$
  }

  /**
   * @return true to open the file, read-only, although another program has it open
   */
  public static boolean promptOpenByAnotherAppliationDlg(Shell shell)
  {
    // Yes is index 0, so only Yes gives true; No or closing the dialog gives false.
    return open(shell, MessageDialog.QUESTION, "msg.open.by.another", null, YES_NO) == 0; //$NON-NLS-1$
  }

  public static int confirmDialogSavingLocalWithCancelButton(Shell shell)
  {
    // Uses the same message as confirmDialogSavingLocal, but adds a third Cancel button.
    return yesNoCancel(shell, "msg.save.local"); //$NON-NLS-1$
  }

  public static int confirmDialogSavingRemoteWithCancelButton(Shell shell)
  {
    return yesNoCancel(shell, "msg.save.remote"); //$NON-NLS-1$
  }

  public static boolean confirmDialogSavingLocal(Shell shell)
  {
    return open(shell, MessageDialog.QUESTION, "msg.save.local", null, YES_NO) == 0; //$NON-NLS-1$
  }

  public static boolean confirmDialogSavingRemote(Shell shell)
  {
    return open(shell, MessageDialog.QUESTION, "msg.save.remote", null, YES_NO) == 0; //$NON-NLS-1$
  }

  /**
   * Asks with Yes and No only; closing the dialog counts as No.
   */
  public static boolean confirmDialogSavingBeforeCrash(Shell shell)
  {
    return open(shell, MessageDialog.QUESTION, "msg.save.before.crash", null, YES_NO) == 0; //$NON-NLS-1$
  }

  /**
   * @return true to choose another file, false to cancel the save
   */
  public static boolean confirmDialogOverwriteWithCancelButton(Shell shell)
  {
    // OK is index 0; Cancel or closing the dialog gives false.
    return open(shell, MessageDialog.WARNING, "msg.file.in.use", null, OK_CANCEL) == 0; //$NON-NLS-1$
  }

  /**
   * @return true to choose another file, false to cancel the save
   */
  public static boolean confirmDialogReadonlyWithCancelButton(Shell shell)
  {
    return open(shell, MessageDialog.WARNING, "msg.file.readonly", null, OK_CANCEL) == 0; //$NON-NLS-1$
  }

  /**
   * @return true to replace the existing file
   */
  public static boolean confirmDialogOverwrite(Shell shell)
  {
    // Only Yes replaces the file; No or closing the dialog keeps it.
    return open(shell, MessageDialog.QUESTION, "msg.file.exists", null, YES_NO) == 0; //$NON-NLS-1$
  }

  public static void reminderDialogSaving(Shell shell)
  {
    open(shell, MessageDialog.INFORMATION, "msg.save.remote.reminder", null, OK); //$NON-NLS-1$
  }

  public static void errorDialogSaving(Shell shell)
  {
    open(shell, MessageDialog.ERROR, "msg.save.error", null, OK); //$NON-NLS-1$
  }

  public static void errorDialogAccess(Shell shell)
  {
    open(shell, MessageDialog.ERROR, "msg.access.denied", null, OK); //$NON-NLS-1$
  }

  /**
   * @return true to remove the missing file from the recent files list
   */
  public static boolean confirmRMRecentFile(Shell shell)
  {
    return open(shell, MessageDialog.QUESTION, "msg.remove.recent.file", null, YES_NO) == 0; //$NON-NLS-1$
  }
}
