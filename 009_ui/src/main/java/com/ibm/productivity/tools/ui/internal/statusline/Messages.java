/*
 * Reads localized strings for the status line from a resource bundle loaded once when the class
 * initializes.
 */
package com.ibm.productivity.tools.ui.internal.statusline;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
   private static final String BUNDLE_NAME = "com.ibm.productivity.tools.ui.internal.statusline.messages"; //$NON-NLS-1$

   private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
         .getBundle(BUNDLE_NAME);

   private Messages() {
   }

   public static String getString(String key) {
      try {
         return RESOURCE_BUNDLE.getString(key);
      } catch (MissingResourceException e) {
         // A missing key comes back wrapped, as in "!FieldUnit.Unit4!", instead of throwing.
         return '!' + key + '!';
      }
   }
}
