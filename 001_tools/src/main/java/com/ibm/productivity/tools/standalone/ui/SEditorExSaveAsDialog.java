/*
 * Shows a save-as dialog through the native OpenLocalFileDialog from the seditorbean library,
 * using the filters, title, name and path held in SaveFileDialog. open() fills in missing filters,
 * turns the selected description into a 1-based index, and changes Display state around the
 * blocking native call. It then restores that state and stores the filter reported back as the new
 * selection.
 */
package com.ibm.productivity.tools.standalone.ui;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class SEditorExSaveAsDialog extends SaveFileDialog
{
  private static final String CLAZZ = SEditorExSaveAsDialog.class.getName();

  private static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.standalone");

  static
  {
    try
    {
      // This loads the native code behind OpenLocalFileDialog; if it throws an Exception, the
      // failure is logged with the library name.
      System.loadLibrary("seditorbean");
    }
    catch (Exception e)
    {
      logger.logp(Level.SEVERE, CLAZZ, "static block", NLS.bind(
          LogMessage.E_UtilLoadLib, "seditorbean"));
    }
  }

  private Shell sParent;

  private int sStyle;

  public SEditorExSaveAsDialog(Shell parent)
  {
    this(parent, SWT.PRIMARY_MODAL);
  }

  public SEditorExSaveAsDialog(Shell parent, int style)
  {
    sParent = parent;
    sStyle = style;
  }

  /**
   * Invokes a declared, possibly non-public method on the given object via
   * reflection; returns null on failure.
   */
  private Object callObjectInternalFunction(Object obj, String functionName,
      Class[] clazz, Object[] arguments)
  {
    // getDeclaredMethod searches only the object's exact class, and a null type array means a
    // method with no arguments; the accessible flag is reset to its earlier value after the call,
    // and each listed exception is printed and gives null.
    try
    {
      Method method = obj.getClass().getDeclaredMethod(functionName, clazz);
      boolean wasAccessible = method.isAccessible();
      if (method != null)
      {
        if (!wasAccessible)
          method.setAccessible(true);
        Object rt = method.invoke(obj, arguments);
        if (!wasAccessible)
          method.setAccessible(false);
        return rt;
      }
    }
    catch (IllegalArgumentException e)
    {
      e.printStackTrace();
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
    }
    catch (SecurityException e)
    {
      e.printStackTrace();
    }
    catch (InvocationTargetException e)
    {
      e.printStackTrace();
    }
    catch (NoSuchMethodException e)
    {
      e.printStackTrace();
    }

    return null;
  }

  public String open()
  {
    String[] filterNames = getFilterNames();
    String[] filterExtensions = getFilterExtensions();
    String[] filterDecs = getFilterDecs();
    int filterIndex = 0;

    // Null or empty arrays become a single "*.*" entry, so the native call always gets at least
    // one filter.
    if ((filterNames == null) || (filterNames.length == 0))
    {
      filterNames = new String[1];
      filterNames[0] = FILTER;
    }

    if ((filterExtensions == null) || (filterExtensions.length == 0))
    {
      filterExtensions = new String[1];
      filterExtensions[0] = FILTER;
    }

    if ((filterDecs == null) || (filterDecs.length == 0))
    {
      filterDecs = new String[1];
      filterDecs[0] = FILTER;
    }

    // The index sent to the native side is 1-based: with descriptions {"A","B"} and "B" selected
    // it is 2, and it stays 0 when nothing matches.
    for (int i = 0; i < filterDecs.length; i++)
    {
      if (filterDecs[i].equals(getSelectedFilter()))
      {
        filterIndex = i + 1;
        break;
      }
    }

    Shell oldModal = null;
    Display display = sParent.getDisplay();
    // Only APPLICATION_MODAL or SYSTEM_MODAL styles point Display's modal dialog shell at the
    // parent for the call; the default PRIMARY_MODAL does not.
    if ((sStyle & (SWT.APPLICATION_MODAL | SWT.SYSTEM_MODAL)) != 0)
    {
      oldModal = (Shell) callObjectInternalFunction(display, "getModalDialogShell", null, null);
      callObjectInternalFunction(display, "setModalDialogShell",
          new Class[]
          { Shell.class },
          new Object[]
          { sParent });
    }
    final String RUN_MESSAGES_IN_IDLE_KEY = "org.eclipse.swt.internal.win32.runMessagesInIdle";
    Boolean oldRunMessagesInIdle = (Boolean) Display.getCurrent().getData(
        RUN_MESSAGES_IN_IDLE_KEY);
    // The previous value, which may be null, is kept so it can be put back once the native call
    // returns.
    Display.getCurrent().setData(RUN_MESSAGES_IN_IDLE_KEY, new Boolean(true));

    String[] strArray = OpenLocalFileDialog((int) sParent.handle, getText(), getFileName(),
        getFilterPath(), filterNames, filterExtensions, filterIndex);

    if ((sStyle & (SWT.APPLICATION_MODAL | SWT.SYSTEM_MODAL)) != 0)
    {
      callObjectInternalFunction(display, "setModalDialogShell",
          new Class[]
          { Shell.class },
          new Object[]
          { oldModal });
    }
    Display.getCurrent().setData(RUN_MESSAGES_IN_IDLE_KEY, oldRunMessagesInIdle);

    if (strArray == null)
    {
      return null;
    }

    String fullPath = strArray[0];
    // the native dialog returns a 1-based filter index as a character
    filterIndex = (strArray[1].charAt(0)) - 1;

    // A character code of 2 gives index 1 here; a code of 0, or one past the description count,
    // falls back to the first description.
    if ((filterIndex < 0) || (filterIndex >= filterDecs.length))
    {
      filterIndex = 0;
    }
    setSelectedFilter(filterDecs[filterIndex]);

    return fullPath;
  }

  public native String[] OpenLocalFileDialog(int shellHandle, String title, String fileName,
      String filterPath, String[] filterNames, String[] filterExtensions, int filterIndex);
}
