/*
 * Looks up UI strings by key in the seditorfiletype resource bundle, which the static block loads
 * once; if the bundle or a key is missing, the key itself is returned. The two-argument getMessage
 * uses the resolved text as a MessageFormat pattern, so "Open {0}" with {"a.odt"} gives "Open
 * a.odt".
 */
package com.ibm.productivity.tools.standalone.ui;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <DT>FileTypeMessage</DT>
 * <DD>
 * <p>Resolves file type strings from the resource bundle, falling back to the key.</p>
 * 
 */
public class FileTypeMessage 
{
  /**
   * These are keys into the bundle; getMessage returns the matching text, or the key string itself
   * when it cannot be resolved.
   */
  public static final String ASSO_TPLMENU_NEW = "str.tplmenu.new";
  public static final String ASSO_MENU_EDIT = "str.menu.edit";
  public static final String ASSO_MENU_OPEN = "str.menu.open";  
  //////////////////////// string externalization /////////////////////////////
  private static ResourceBundle ftResBundle = null;
  
  static
  {
    try
    {
      String bundleName = "com.ibm.productivity.tools.standalone.ui.seditorfiletype";
      ftResBundle = ResourceBundle.getBundle(bundleName);
    }
    catch (MissingResourceException re)
    {
      re.printStackTrace();
      // With a null bundle, every lookup falls back to returning its key.
      ftResBundle = null;
    }
  }
  
  private static String getResourceString(String key)
  {
    if (ftResBundle == null)
    {
      return key;
    }
    try
    {
      return ftResBundle.getString(key);
    }
    catch (MissingResourceException re)
    {
      return key;
    }
  }
  
  public static String getMessage(String key)
  {
    return getResourceString(key);  
  }
  
  public static String getMessage(String key, Object[] args)
  {
    String src = getResourceString(key);
    MessageFormat message = new MessageFormat(src);
    return message.format(args);
  }
  
  ////////////////////////// string externalization /////////////////////////////
}
