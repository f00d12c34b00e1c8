package com.ibm.productivity.tools.standalone.preload.win32;

import com.ibm.productivity.tools.fileassociation.w32.WindowsRegisterHelper;
import com.ibm.productivity.tools.standalone.preload.AbstractSodcPreloadConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

/**
 * This class provide access to enable and disable the SODC preload function
 * for Win32 environment
 */
public class SodcPreloadConfigWin32_Impl extends AbstractSodcPreloadConfig
{
   /** The HKEY which stored the registry information for simple mode */
   private int m_regKey = -2147483646;

   /**
    * Set hkey that stored the registry information
    * @param regKey : hkey
    */
   public void setRegKey(int regKey)
   {
      m_regKey = regKey;
   }

   /**
    * Get hkey that stored the registry information
    * @return hkey
    */
   public int getRegKey()
   {
      return m_regKey;
   }


   /**
    * Construct a Sodc preload data object from input data.
    * @param szUserPath:
    *        the user path in which the config files resides in
    *        non-null string, should be a valid path
    * @param szExePath:
    *        the exe path/path of the preload.exe
    *        non-null string, should be a valid path
    * @param szLibPath:
    *        the lib path(java lib path) for the symphony use.
    * @param szStartServiceParameter:
    *        the parameter following the startServiceCommand
    *        non-null string, should be a part of a command line.
    * @param envItems:
    *        the environment items to be set when start symphony preload
    *        service. The key and value in the envItems will be
    *        written as a key-value pair.
    * @param isMultiMode:
    *        Determine the mode of Preload and Lock services
    *        true is multi-user mode, otherwise is simple-user mode
    **/
   public SodcPreloadConfigWin32_Impl(String szUserPath, String szExePath,
                                      String szLibPath, String szStartServiceParameter,
                                      Map envItems,boolean isMultiMode)
   {
      super(szUserPath, szExePath, szLibPath, szStartServiceParameter,
            envItems);

      // Multi-user mode uses -2147483647; simple-user mode uses -2147483646, which is the same
      // value as the field default.
      setRegKey( isMultiMode ? -2147483647 :
                               -2147483646 );

   }

   /**
    * enable preload service
    */
   public boolean enablePreload()
   {
      // The old value is deleted before the new one is written, so a repeated enable replaces the
      // entry. The helper results are not checked, so this always returns true.
      disableWin_Impl();
      enableWin_Impl();
      return true;
   }

   /**
    * disable preload service
    */
   public boolean disablePreload()
   {
      disableWin_Impl();
      return true;
   }

   /**
    * window implementation of enable
    */
   private boolean enableWin_Impl()
   {
      // The content argument is not written; the file holds the start-service parameter and the
      // environment items. The path strings are joined directly, so the user path must end with a
      // separator.
      writeWindows(getUserPath()+"preload.cfg", getLibPath());
      return WindowsRegisterHelper.getInstance().setValue(getRegKey(), "Software\\Microsoft\\Windows\\CurrentVersion\\Run",
          "SODCPreLoad", quoteArg(getExePath()+"preload.exe")+" "+quoteArg(getUserPath()), 1L, false);
   }

   /**
    * Wrap a command line part in double quotes, doubling trailing backslashes
    * so that they do not escape the closing quote.
    */
   private static String quoteArg(String s)
   {
      String tail = "";
      for (int i = s.length() - 1; i >= 0 && s.charAt(i) == '\\'; i--)
      {
         tail += "\\";
      }
      return "\"" + s + tail + "\"";
   }

   /**
    * window implementation of disable
    */
   private boolean disableWin_Impl()
   {
      // Removes only the SODCPreLoad value under the Run key. The preload.cfg file is left in
      // place.
      return WindowsRegisterHelper.getInstance().deleteValue(getRegKey(), "Software\\Microsoft\\Windows\\CurrentVersion\\Run",
          "SODCPreLoad");
   }

   /**To create a preload.cfg file.
    */
   private boolean writeWindows(String filename, String content)
   {
      try{
         File f=new File(filename);
         if (f.exists())
         {
            f.delete();
         }
         f.createNewFile();
         f=null;
         BufferedWriter file=null;
         file=new BufferedWriter(new FileWriter(filename));

         // File format: the first line is the start-service parameter, then one key=value line per
         // entry, each ending in '\n'. A null value is written as the text null.
         file.write(m_szStartServiceParameter+"\n");
         Iterator it=m_envItems.keySet().iterator();
         while (it.hasNext())
         {
            Object key=it.next();
            file.write(key+"="+m_envItems.get(key)+"\n");
         }
         file.close();
      }
      catch (IOException e)
      {
         // On an I/O error this logs at INFO level and returns false.
         logger.logp(Level.INFO, SodcPreloadConfigWin32_Impl.class.getName(),
                    "writeWindows", "error when write proload.cfg on windows", e);
         return false;
      }
      return true;
   }
}
