package com.ibm.productivity.tools.core.linguistic.spell;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.linguistic.LinguOptions;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.TextAnalyzerFactory;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;
import com.ibm.rcp.textanalyzer.spellchecker.MisspelledWord;
import com.ibm.rcp.textanalyzer.spellchecker.SpellChecker;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionary;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryManager;

import java.util.ArrayList;

/**
 * A class will try to implement spellchecker function
 * with IBM text analyzer API.
 *
 */

public class SpellCheckerInstance 
{
	/**
	 * Created in the constructor or on first use, and kept after dispose.
	 */
	SpellChecker aDicSCInstance;					// Reference Dictionaries Spell Checker instance
	String aCurLocaleName;									// Current Locale
	DictionaryInfo[] aSharedDics;				// Shared Dictionaries Names under current Locale
	ArrayList aUserDicNames;						// User Dictionaries Names used
	UserDictionary[] aUserDicList;			// User Dictionaries used
	boolean bHasSetSharedDics;
	boolean bHasSetUserDics;
	
	/** 
	 * constructor
	 * @param aLocName: Locale
	 * If the current has been set locale, will re-construct SpellChecker instance with aLocName
     */
	public SpellCheckerInstance( String aLocName ) 
	{
    // Fields start null, so construction always obtains a new checker from the factory.
    if (aDicSCInstance == null)
    	aDicSCInstance = TextAnalyzerFactory.getSpellCheckerInstance();
    
  	 // A null or empty locale leaves the instance with no dictionaries and never calls setLocale.
  	 if ((aLocName != null) && (aLocName.length() > 0))
  	 {
    	 aCurLocaleName = aLocName;
    	 // setLocale assigns aCurLocaleName again itself.
    	 setLocale(aCurLocaleName);
  	 }
  	 else
  	 {
    	 aSharedDics = null;
   	 	 bHasSetSharedDics = false;   
   	 	 aUserDicList = null;
     	 aUserDicNames = null;
    	 bHasSetUserDics = false;
    	 aCurLocaleName = null;
  	 }
 }
  
  /** 
   * Get the list of shared dictionarie
   * @param aLocal: Locale
   */
	private DictionaryInfo[] getSharedDicList( String aLocal )
	{
    // Once filled, the cached array is returned for any aLocal until something sets aSharedDics
    // back to null.
    if (aSharedDics == null)
    	aSharedDics = TextAnalyzerFactory.getDictionaryManager().getDictionaryInfoByLocale(aLocal);

  	 return aSharedDics;
  }
  
  /** 
   * Get the list of user dictionarie
   */
	private UserDictionary[] getUserDictionaries()
	{
		// Called for its side effect of rebuilding aUserDicList from the active user dictionaries.
		// The result is null when none are active.
		IsUserDictionariesChanged();
    return aUserDicList;
  }
  
  
  /**
   * clear cache for user dictionaries, set as invalid
   * @param bIsDel: if delete the cache
   */
	private void deleteUserSCInstance( boolean bIsDel )
	{
	 	 // With false, nothing is cleared.
	 	 if(bIsDel)
	 	 {
	 	 	  if (aUserDicNames != null) 
	 	 	  {
	 	 	  	   aUserDicNames.clear();
	 	 	  	   aUserDicNames = null;
	 	 	  }
	 	 	  aUserDicList = null;
	 	 	  bHasSetUserDics = false;
	 	 }
  }
  
  /**
   * return supported Locale List
   */
	public String[] getSupportedLocales()
	{
    if (aDicSCInstance == null)
    	aDicSCInstance = TextAnalyzerFactory.getSpellCheckerInstance();
    
    return aDicSCInstance.getSupportedLocales();
  }
  
  
  /** 
   * set Locale
   * @param aLocal: Locale name
   */
	public void setLocale( String aLocal )
	{
  	 if (aCurLocaleName == null || !aCurLocaleName.equals(aLocal))
  	 {
  	 	 aSharedDics = null;
  	 	 bHasSetSharedDics = false;
  	 	 deleteUserSCInstance(true);
  	 }
  	 aCurLocaleName = aLocal;
    try
    {
       // The first call for a locale loads shared and user dictionaries. Later calls for the same
       // locale reuse the cached shared ones and reapply only when the active user list has changed.
       if (bHasSetSharedDics == false)
   	   {
    	  aSharedDics = getSharedDicList(aLocal);
    	  aUserDicList = getUserDictionaries();
    	  aDicSCInstance.setLocale(aLocal, aSharedDics, aUserDicList); 
    	  bHasSetSharedDics = true;
   	   }
   	   else
    	  if (IsUserDictionariesChanged() == true)
    	    aDicSCInstance.setLocale(aLocal, aSharedDics, aUserDicList);
    }
    catch (TextAnalyzerException e) 
    {
    	//set locale only with shared dictionaries
         try
         {
      	   // Falls back to shared dictionaries only. If this also fails, bHasSetSharedDics keeps
      	   // its old value and the failure is only logged.
      	   aDicSCInstance.setLocale(aLocal, aSharedDics, null); 
      	   bHasSetSharedDics = true;
         } 
         catch (TextAnalyzerException e1) {
     		ILogger logger = LoggerAdvisor.getLogger(null);
     		// The stack trace is printed only when error logging is enabled.
     		if (logger.isErrorEnabled()) 
     			e1.printStackTrace();
         }
    }
  }
   
   //get current locale
   public String getSessionLocale()
   {
  	 return aCurLocaleName;
   }
  
  
  /** 
   * Detect if list of user dictionaries in Spell Checker is different with the ones in uno
   */
   public boolean IsUserDictionariesChanged()
   {
    //set the active user dictionaries
  	String[] aNewUserDicList = LinguOptions.getActiveUserDics(aCurLocaleName);
  	// With no active dictionaries, this reports a change only if some were loaded before, and
  	// clears them.
  	if (null == aNewUserDicList || 0 == aNewUserDicList.length) {
  	  if (aUserDicNames != null) {
        deleteUserSCInstance(true);
        return true;
      }
      return false;
  	}

    int aNewDicNum = aNewUserDicList.length;
    if (aUserDicNames != null)
    {
       // Order is ignored: equal size and every new name present counts as the same. A new list
       // [a, a] against an old [a, b] therefore counts as unchanged.
       boolean bIsSame = true;
       if (aUserDicNames.size() != aNewDicNum)
         bIsSame = false;
       else
       {
         for (int i = 0; i < aNewDicNum; i++ )
           if (!aUserDicNames.contains(aNewUserDicList[i]))
           {
             bIsSame = false;
             break;
           }
       }
       
       if (bIsSame)
       	 return false;
       else
       	 deleteUserSCInstance(true);
    }
    
    //user the new user dictionary list
    
    UserDictionaryManager aUserDicMgr = TextAnalyzerFactory.getUserDictionaryManager();
    // Both lists are rebuilt together so aUserDicNames.get(i) names aUserDicList[i].
    aUserDicList = new UserDictionary[aNewDicNum];
    aUserDicNames = new ArrayList();
    
    for (int i = 0; i < aNewDicNum; i++ )
    {
       aUserDicNames.add(aNewUserDicList[i]);
       aUserDicList[i] = aUserDicMgr.getUserDictionary(aCurLocaleName, aNewUserDicList[i]);
       // Falls back to the "mul-xx" dictionary of the same name. The entry stays null if neither
       // exists.
       if (aUserDicList[i] == null)
    	 aUserDicList[i] = aUserDicMgr.getUserDictionary("mul-xx", aNewUserDicList[i]);
     }
  
     // Also true on the first load, when no names were held before.
     return true;
  } 
   
  /** 
   * Check selected word is valid in Shared Dictionaries
   */
	public short isValid( String aWord, int MaxSugg )
	{
    // Gives -1 when there is no checker or nothing is reported, and 4 when checkSpelling returns
    // at least one misspelled word.
    short nRes = -1;
    MisspelledWord[] aSharedWordsList = null;
    MisspelledWord[] aUserWordsList = null;
    
    if (aDicSCInstance != null)
      aSharedWordsList = aDicSCInstance.checkSpelling(aWord, MaxSugg, false);
      
    if (aSharedWordsList != null && aSharedWordsList.length > 0)
      nRes = 4;
      
    return nRes;
  }
  
  /** 
   * get Suggestion
   */
	public String[] getSuggestions( String aWord, int MaxSugg )
	{
    String[]  aSharedProposals = null;
    String[]  aUserProposals = null;
  
    if (aDicSCInstance != null)
      aSharedProposals = aDicSCInstance.getSuggestions(aWord, MaxSugg, 1);

    String[] aSuggestions = null;    
    int i = 0, aSharedSuggCount = 0, aUserSuggCount = 0;

	aSharedSuggCount = (aSharedProposals == null) ? 0 : aSharedProposals.length;
	aUserSuggCount = (aUserProposals == null) ? 0 : aUserProposals.length;    
    
    // Never null: empty when neither source gives suggestions.
    aSuggestions = new String[aSharedSuggCount + aUserSuggCount];
    
    for (i = 0; i < aSharedSuggCount; i++)
        aSuggestions[i] = aSharedProposals[i];
    // i continues from aSharedSuggCount, so user proposals follow the shared ones.
    for (int j = 0; j < aUserSuggCount; i++, j++)
        aSuggestions[i] = aUserProposals[j];
        
    return aSuggestions;
  }
  
  /**
   * dispose current SpellChecker Instance
   */
	public void dispose()
	{
    // Clearing the flags makes a later setLocale reload everything.
    bHasSetSharedDics = false;   
    bHasSetUserDics = false;
    if (aDicSCInstance != null) 
    	aDicSCInstance.dispose();
  }
  
  
  /** 
   * in current user dictionary add the selected word
   * @param aWord: the seleted word that should be added to the dictionary
   */
	public boolean addIgnoreWord( String aWord )
	{
		boolean bAdded = false;
		// Returns false when there is no checker.
		if (aDicSCInstance != null)
			bAdded = aDicSCInstance.addIgnoreWord(aWord);

		return bAdded;
	}
}// end of class
