package com.ibm.productivity.tools.standalone.preload.win32;

import com.ibm.productivity.tools.fileassociation.w32.WindowsRegisterHelper;
import com.ibm.productivity.tools.standalone.preload.AbstractSymphonyPreloadConfig;

/**
 * This class provide access to enable and disable the Symphony preload
 * function for Win32 environment
 */
public class SymphonyPreloadWin32_Impl extends AbstractSymphonyPreloadConfig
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
    * Construct a Symphony preload data object from input data.
    * @param szUserPath The user path in which the config files resides in
    *        non-null string, should be a valid path
    * @param szStartCommand - The command to start the preload service
    * @param isMultiMode - Determine the mode of Preload and Lock services
    *        true is multi-user mode, otherwise is simple-user mode
    **/
   public SymphonyPreloadWin32_Impl(String szUserPath,
         String szStartCommand,boolean isMultiMode)
   {
      super(szUserPath, szStartCommand);

      // Multi-user mode uses -2147483647; simple-user mode uses -2147483646, the same value as the
      // field default.
      setRegKey( isMultiMode ? -2147483647 :
                               -2147483646 );

   }

   /**
    * enable preload service
    */
   public boolean enablePreload()
   {
      // The old value is deleted first so the start command replaces any earlier entry. This
      // always returns true.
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
   private void enableWin_Impl()
   {
      // Registers the start command, unchanged, as the SymphonyPreLoad value under the Run key.
      // Windows runs values under this key at user logon.
      WindowsRegisterHelper.getInstance().setValue(getRegKey(),
            "Software\\Microsoft\\Windows\\CurrentVersion\\Run",
            "SymphonyPreLoad", getStartCommand(),
            1L, false);
   }

   /**
    * window implementation of disable
    */
   private void disableWin_Impl()
   {
      // Only this value is removed. Other entries under the Run key are left untouched.
      WindowsRegisterHelper.getInstance().deleteValue(getRegKey(),
            "Software\\Microsoft\\Windows\\CurrentVersion\\Run",
            "SymphonyPreLoad");
   }

}
