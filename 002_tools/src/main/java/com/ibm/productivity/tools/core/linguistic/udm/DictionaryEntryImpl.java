/*
 * Holds one dictionary word, its replacement text and a negative flag behind the XDictionaryEntry
 * interface; the constructor stores all three and each getter returns its value unchanged.
 */
package com.ibm.productivity.tools.core.linguistic.udm;

import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.linguistic2.XDictionaryEntry;

public class DictionaryEntryImpl extends WeakBase
   implements XDictionaryEntry
{
   private String m_Word;
   private String m_Replacement;
   /**
    * True when the source user word has type 2, as DictionaryImpl.toInterface sets it.
    */
   private boolean m_isNegative;

   public DictionaryEntryImpl(String aWord, String aReplacement, boolean isNeg)
   {
         m_Word = aWord;
         m_Replacement = aReplacement;
         m_isNegative = isNeg;
   }

   public String getDictionaryWord()
   {
      return m_Word;
   }

   public boolean isNegative()
   {
      return m_isNegative;
   }

   public String getReplacementText()
   {
      return m_Replacement;
   }

}
