/*
 * Tracks the six boolean options a spell checker honours, keeping for each a persistent value and
 * a per-call result. The constructor resets every flag, reads each named property from the
 * supplied property set, and pushes the upper-case and digit options, negated, to the Text
 * Analyzer preference store. Later, propertyChange updates the persistent values by handle,
 * mirrors the same two options to Text Analyzer, and broadcasts a LinguServiceEvent whose flags
 * say which earlier results must be rechecked. Before each check, SetTmpPropVals seeds the result
 * fields from the persistent ones and overrides them with per-call properties, and the Is… getters
 * return those results.
 */
package com.ibm.productivity.tools.core.linguistic.spell;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.beans.PropertyChangeEvent;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.linguistic2.LinguServiceEvent;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.IUnoObjectInterface;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

public class PropChgHelper_Spell extends PropChgHelper implements IUnoObjectInterface {
   /**
    * Persistent option values, set from the property set at construction and updated by
    * propertyChange; they are kept across calls.
    */
   boolean bIsIgnoreControlCharacters; 
   boolean bIsUseDictionaryList; 
   boolean bIsGermanPreReform;
   boolean bIsSpellUpperCase;
   boolean bIsSpellWithDigits;
   boolean bIsSpellCapitalization;
   
   // temporary results
   boolean bResIsIgnoreControlCharacters; 
   /**
    * The Is… getters return these fields. SetTmpPropVals rebuilds them from the persistent fields
    * plus that call's overrides, and the constructor starts them equal to the persistent values.
    */
   boolean bResIsUseDictionaryList; 
   boolean bResIsGermanPreReform; 
   boolean bResIsSpellUpperCase; 
   boolean bResIsSpellWithDigits; 
   boolean bResIsSpellCapitalization; 
   
   // constants
   public static final int UPH_IS_GERMAN_PRE_REFORM = 0;    
   /**
    * These handle values are matched against PropertyChangeEvent.PropertyHandle in propertyChange
    * and against PropertyValue.Handle in SetTmpPropVals.
    */
   public static final int UPH_IS_USE_DICTIONARY_LIST = 1;    
   public static final int UPH_IS_IGNORE_CONTROL_CHARACTERS = 2; 
   public static final int UPH_IS_SPELL_UPPER_CASE = 3;    
   public static final int UPH_IS_SPELL_WITH_DIGITS = 4;    
   public static final int UPH_IS_SPELL_CAPITALIZATION = 5;    

   /**
    * The constructor reads these names from the property set and picks the target field by each
    * name's position in this array.
    */
   static final String [] aPropNames = { "IsGermanPreReform", "IsIgnoreControlCharacters", "IsUseDictionaryList", "IsSpellUpperCase", "IsSpellWithDigits", "IsSpellCapitalization" };   

   public PropChgHelper_Spell(XInterface xEvtSource, XPropertySet xPropertySet) {
      super(xEvtSource, xPropertySet, aPropNames);

      // get non-volatile data
      SetDefault();
      // The loop reads whatever names GetPropNames returns. A null property set or an empty name
      // list leaves every flag at the false set by SetDefault.
      int nLen = this.GetPropNames().length;
      if (xPropertySet != null && nLen != 0) {
         String[] aProps = this.GetPropNames();
         for (int i = 0; i < nLen; i++) {
            // A property that is missing, fails to read or holds a non-boolean value is stored as
            // false. The three exception kinds are only traced and never rethrown, so the loop
            // goes on to the next name.
            boolean bVal = false;
            try {
               Object aObj = xPropertySet.getPropertyValue(aProps[i]);
               if (AnyConverter.isBoolean(aObj))
                  bVal = ((Boolean)AnyConverter.toBoolean(aObj)).booleanValue();
            } catch (UnknownPropertyException e) {
              ILogger logger = LoggerAdvisor.getLogger(null);
     	      if( logger.isTraceEventEnabled() ) logger.traceEvent( "PropChgHelper_Spell", "UnknownPropertyException", e.toString() );
            } catch (WrappedTargetException e) {
              ILogger logger = LoggerAdvisor.getLogger(null);
     	      if( logger.isTraceEventEnabled() ) logger.traceEvent( "PropChgHelper_Spell", "WrappedTargetException", e.toString() );
            } catch (com.sun.star.lang.IllegalArgumentException e) {
              ILogger logger = LoggerAdvisor.getLogger(null);
     	      if( logger.isTraceEventEnabled() ) logger.traceEvent( "PropChgHelper_Spell", "IllegalArgumentException", e.toString() );
            }

            // matched by name; the order of aPropNames differs from the handle numbering
            if (aProps[i] == aPropNames[UPH_IS_GERMAN_PRE_REFORM]) {
               // Each branch writes both the persistent value and its per-call result, so the
               // getters report the stored options even before any SetTmpPropVals call.
               bIsGermanPreReform = bVal;
               this.bResIsGermanPreReform = bVal;
            } else if (aProps[i] == aPropNames[1]) {
               bIsIgnoreControlCharacters = bVal;
               this.bResIsIgnoreControlCharacters = bVal;
            } else if (aProps[i] == aPropNames[2]) {
               bIsUseDictionaryList = bVal;
                this.bResIsUseDictionaryList = bVal;
            } else if (aProps[i] == aPropNames[UPH_IS_SPELL_UPPER_CASE]) {
               bIsSpellUpperCase = bVal;
               this.bResIsSpellUpperCase = bVal;
            } else if (aProps[i] == aPropNames[UPH_IS_SPELL_WITH_DIGITS]) {
               bIsSpellWithDigits = bVal;
               this.bResIsSpellWithDigits = bVal;
            } else if (aProps[i] == aPropNames[UPH_IS_SPELL_CAPITALIZATION]) {
               bIsSpellCapitalization = bVal;
               this.bResIsSpellCapitalization = bVal;
            } 
         }
      }
      
      // Sync Text Analyzer settings with ODC ones.
      com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerPreference tapref =
         com.ibm.rcp.textanalyzer.TextAnalyzerFactory.getSpellCheckerPreference();
      // Preference 2 receives the negation of bIsSpellUpperCase and preference 1 that of
      // bIsSpellWithDigits, so a true option stores false in Text Analyzer. propertyChange repeats
      // this mapping when either option changes. A TextAnalyzerException is only traced, and
      // construction still completes.
      try {
         tapref.setBooleanPreference(2,
               !bIsSpellUpperCase);
         tapref.setBooleanPreference(1,
               !bIsSpellWithDigits);
      } catch (com.ibm.rcp.textanalyzer.TextAnalyzerException e) {
        ILogger logger = LoggerAdvisor.getLogger(null);
    	if( logger.isTraceEventEnabled() ) logger.traceEvent( "PropChgHelper_Spell", "TextAnalyzerException", e.toString() );
      }
   }
   
   // reset all flags and their temporary results to false
   private void SetDefault() {
         // Chained assignments set each persistent flag and its result to false. The constructor
         // calls this before reading, so any property it cannot store stays false.
         bIsIgnoreControlCharacters = 
            bResIsIgnoreControlCharacters = false;
         bIsUseDictionaryList =
            bResIsUseDictionaryList = false;
         bIsGermanPreReform = bResIsGermanPreReform = false;
         bIsSpellUpperCase =
            bResIsSpellUpperCase = false;
         bIsSpellWithDigits =
            bResIsSpellWithDigits = false;
         bIsSpellCapitalization =
            bResIsSpellCapitalization = false;
   }

   @Override
   public void propertyChange(PropertyChangeEvent aEvt) throws com.sun.star.uno.RuntimeException {
      // With no property set the helper ignores every event, so no field changes and nothing is
      // broadcast.
      if (GetPropSet() != null) {
         // nLngSvcFlags collects LinguServiceEventFlags bits: bSCWA requests
         // SPELL_CORRECT_WORDS_AGAIN and bSWWA requests SPELL_WRONG_WORDS_AGAIN.
         short nLngSvcFlags = 0;
         boolean bSCWA = false;
         boolean bSWWA = false;

         // NewValue must be a Boolean; any other type makes this cast throw ClassCastException
         // before any field changes.
         boolean bVal = ((Boolean)aEvt.NewValue).booleanValue();

	  // Helper for Text Analyzer settings
	  com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerPreference tapref =
	     com.ibm.rcp.textanalyzer.TextAnalyzerFactory.getSpellCheckerPreference();
 
         switch (aEvt.PropertyHandle) {
            // A pre-reform or dictionary-list change can turn words either way, so both recheck
            // flags are raised whatever the old and new values are.
            case UPH_IS_GERMAN_PRE_REFORM :
               bIsGermanPreReform = bVal;
               bSCWA = true;
               bSWWA = true;
               break;
            case UPH_IS_USE_DICTIONARY_LIST :
               bIsUseDictionaryList = bVal;
               bSCWA = true;
               bSWWA = true;
               break;
            case UPH_IS_SPELL_UPPER_CASE :
               // The flags come from the old value, read before it is overwritten. Example: old
               // false and new true means upper-case words are now checked, so bSCWA is true and
               // only SPELL_CORRECT_WORDS_AGAIN is sent; an old value of true raises only bSWWA.
               bSCWA = (false == bIsSpellUpperCase);
               bSWWA = !bSCWA;
               bIsSpellUpperCase = bVal;
               try {
                  tapref.setBooleanPreference(2,
                        !bIsSpellUpperCase);
               } catch (com.ibm.rcp.textanalyzer.TextAnalyzerException e) {
                 ILogger logger = LoggerAdvisor.getLogger(null);
           	     if( logger.isTraceEventEnabled() ) logger.traceEvent( "PropChgHelper_Spell", "propertyChange TextAnalyzerException", e.toString() );
               }
               break;
            case UPH_IS_SPELL_WITH_DIGITS :
               // This follows the same old-value rule as upper case, and the negated new value is
               // mirrored to Text Analyzer preference 1.
               bSCWA = (false == bIsSpellWithDigits);
               bSWWA = !bSCWA;
               bIsSpellWithDigits = bVal;
               try {
                  tapref.setBooleanPreference(1,
                        !bIsSpellWithDigits);
               } catch (com.ibm.rcp.textanalyzer.TextAnalyzerException e) {
                 ILogger logger = LoggerAdvisor.getLogger(null);
           	     if( logger.isTraceEventEnabled() ) logger.traceEvent( "PropChgHelper_Spell", "propertyChange Exception", e.toString() );
               }
               break;
            // This option raises no flag, so changing it launches no event.
            case UPH_IS_IGNORE_CONTROL_CHARACTERS:
               bIsIgnoreControlCharacters = bVal;
               break;
            case UPH_IS_SPELL_CAPITALIZATION:
               // Capitalization follows the old-value rule but, unlike the two options above, is
               // not mirrored to Text Analyzer.
               bSCWA = (false == bIsSpellCapitalization);
               bSWWA = !bSCWA;
               bIsSpellCapitalization = bVal;
               break;
         }

         // Example: a dictionary-list change raises both flags and sends their OR. An unknown
         // handle leaves nLngSvcFlags at 0, and the check below skips the broadcast.
         if (bSCWA)
            nLngSvcFlags |= com.sun.star.linguistic2.LinguServiceEventFlags.SPELL_CORRECT_WORDS_AGAIN;
         if (bSWWA)
            nLngSvcFlags |= com.sun.star.linguistic2.LinguServiceEventFlags.SPELL_WRONG_WORDS_AGAIN;

         // notify the listeners
         if (nLngSvcFlags != 0) {
            LinguServiceEvent aEvent = new LinguServiceEvent( GetEvtSource(), nLngSvcFlags );
            LaunchEvent( aEvent );
         }
      }
   }


   /**
    * Rebuilds the per-call results. It first copies every persistent value, then overrides one for
    * each entry whose Value is boolean and whose Handle is one of the six constants. Entries with
    * other handles or non-boolean values are skipped, and the persistent fields never change here.
    * aProperties must be non-null; an empty array leaves the results equal to the persistent
    * values.
    */
   public void SetTmpPropVals(PropertyValue [] aProperties) throws com.sun.star.lang.IllegalArgumentException {
      // set default properties
      bResIsGermanPreReform = bIsGermanPreReform;
      bResIsIgnoreControlCharacters = bIsIgnoreControlCharacters;
      bResIsUseDictionaryList = bIsUseDictionaryList;
      bResIsSpellUpperCase = bIsSpellUpperCase;
      bResIsSpellWithDigits = bIsSpellWithDigits;
      bResIsSpellCapitalization = bIsSpellCapitalization;

      for (int i = 0; i < aProperties.length; i++) {
         Object aObj = aProperties[i].Value;
         if (AnyConverter.isBoolean(aObj)) {
            boolean bResVal = ((Boolean)AnyConverter.toBoolean(aObj)).booleanValue();
            switch (aProperties[i].Handle) {
               case UPH_IS_GERMAN_PRE_REFORM :
                  bResIsGermanPreReform = bResVal;
                  break;
               case UPH_IS_USE_DICTIONARY_LIST :
                  bResIsUseDictionaryList = bResVal;
                  break;
               case UPH_IS_SPELL_UPPER_CASE :
                  bResIsSpellUpperCase = bResVal;
                  break;
               case UPH_IS_SPELL_WITH_DIGITS :
                  bResIsSpellWithDigits = bResVal;
                  break;
               case UPH_IS_IGNORE_CONTROL_CHARACTERS :
                  bResIsIgnoreControlCharacters = bResVal;
                  break;
               case UPH_IS_SPELL_CAPITALIZATION :
                  bResIsSpellCapitalization = bResVal;
                  break;
            }
         }
      }         

   }

   /**
    * The getters return the per-call results, meaning the latest SetTmpPropVals values, or the
    * constructor's values if SetTmpPropVals has not run.
    */
   public boolean IsGermanPreReform()           { return bResIsGermanPreReform; }
   public boolean IsIgnoreControlCharacters()   { return bResIsIgnoreControlCharacters; }
   public boolean IsUseDictionaryList()         { return bResIsUseDictionaryList; }
   public boolean IsSpellUpperCase()            { return bResIsSpellUpperCase; }
   public boolean IsSpellWithDigits()           { return bResIsSpellWithDigits; }
   public boolean IsSpellCapitalization()       { return bResIsSpellCapitalization; }

   /**
    * A random UUID is generated per instance, so each helper reports a distinct identifier through
    * getOid.
    */
   final String Oid = java.util.UUID.randomUUID().toString();
   public String getOid()
   {
       return Oid;
   }


}
