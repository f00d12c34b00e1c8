package com.ibm.productivity.tools.core.linguistic.udm;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.linguistic.LINGU;
import com.ibm.productivity.tools.core.linguistic.LinguOptions;
import com.ibm.productivity.tools.core.linguistic.spell.SpellCheckerTable;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionary;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryManager;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserWord;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XStorable;
import com.sun.star.io.IOException;
import com.sun.star.lang.Locale;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.linguistic2.DictionaryEvent;
import com.sun.star.linguistic2.DictionaryType;
import com.sun.star.linguistic2.XDictionary;
import com.sun.star.linguistic2.XDictionary1;
import com.sun.star.linguistic2.XDictionaryEntry;
import com.sun.star.linguistic2.XDictionaryEventListener;
import com.sun.star.linguistic2.XIsoConvertor;
import com.sun.star.uno.UnoRuntime;

import java.util.Vector;

/**
 * UNO dictionary backed by a text analyzer user dictionary. Changes are reported to registered
 * listeners, and the store methods do nothing.
 */
public class  DictionaryImpl extends WeakBase
    implements XDictionary, XStorable
{
	//member data
	
	//Dictionary persistent elements
	private UserDictionaryManager m_UDM;
	private UserDictionary m_UserDict;
	private Locale m_Locale;
	private String m_Name;
	private DictionaryType m_Type;
	private static Object m_LingSvcMgr = null;
	private Vector m_vctDicChangeLsnr;
	
	//constructor
	public DictionaryImpl(UserDictionaryManager aUDM, String aName, Locale aLocale, DictionaryType eType) throws Exception
	{
		// init must run before create, which reads m_Locale and m_Name.
		init(aUDM, aName, aLocale, eType);
		try
		{
			 create();
		}
		catch(TextAnalyzerException e)
		{
			// Rethrown unchanged. A null result from the manager surfaces instead as a plain
			// Exception from create.
			throw e;
		}		
	}
	
	/**
	 * Wraps an existing dictionary. If the lookup fails, the error is only logged and m_UserDict
	 * stays null.
	 */
	DictionaryImpl(UserDictionaryManager aUDM, UserDictionary dic)
	{
		synchronized(LINGU.MUTEX)
		{
			 try
			 {
				 // Dictionaries wrapped this way are always MIXED.
				 init(aUDM, dic.getName(), 
						 	LINGU.IsoString2Locale(dic.getLocale()), 
						 	DictionaryType.MIXED);		
				 // Fetched again by ISO locale string and name instead of using dic directly.
				 m_UserDict = m_UDM.getUserDictionary(LINGU.locale2IsoString(m_Locale), m_Name);
			 }
			 catch (IllegalArgumentException e)
			 {
	     		ILogger logger = LoggerAdvisor.getLogger(null);
	    		if (logger.isErrorEnabled()) 
					e.printStackTrace();
	     	  }
	          catch (TextAnalyzerException e)
	          {
	     		ILogger logger = LoggerAdvisor.getLogger(null);
	    		if (logger.isErrorEnabled()) 
					e.printStackTrace();
	          }
		}
	}
	
	private void init(UserDictionaryManager aUDM, String aName, 
               Locale aLocale, DictionaryType eType)
	{
		synchronized(LINGU.MUTEX)
		{
		   m_UDM = aUDM;
	       m_Name = aName;
	       m_Locale = aLocale;
	       m_Type = eType;
	       m_vctDicChangeLsnr = new Vector();
		}
    }
	
/*XDictionary*/
   //Methods
   /** returns the language (not locale) of the dictionary.
   
    <p>Special value 255 (no language) is used for 'language independent'
    dictionaries.</p>
	*/
	public short getLanguage()
	{
      // language independent ?
	    if (m_Locale.Country.length() == 0 && m_Locale.Language.length() == 0)
	    	return 255;
	
	    // The converter needs the linguistic service manager. Without it the method falls through
	    // to 1023.
	    XIsoConvertor cvt = null;
	    cvt = (XIsoConvertor) UnoRuntime.queryInterface(
	           XIsoConvertor.class, createLinguSvcMgr());
	    if(null != cvt)
	    	return cvt.locale2Language(m_Locale);

	    // default 'language' is 'undetermined' for this context
	    // (conv dicts and the like)
	    return 1023;

      }
	
	
	   /** sets the language (not locale) of the dictionary.
	   
	    <p>Special value 255 (no language) is used for 'language independent'
	    dictionaries.</p>
		*/
   public void setLanguage(short nLang)
   {
	   synchronized(LINGU.MUTEX)
	   {
		   //language independent: use an empty locale
		   if(nLang == 255)
		   {
			   // An empty locale makes getLanguage report 255 afterwards, since both Country and
			   // Language are empty.
			   setLocale(new Locale());
	      return;
		   }
	
		   //get Linguistic Service Manager
		   XIsoConvertor cvt = null;
		   cvt = (XIsoConvertor) UnoRuntime.queryInterface(
				   XIsoConvertor.class, createLinguSvcMgr());
		
		   // Without a converter, the locale stays unchanged and no event is fired.
		   if(null != cvt)
			   setLocale(cvt.language2Locale(nLang));
	   }

   }

   /**
    * returns the dictionary's type (always mixed)
    */
   public DictionaryType getDictionaryType()
   {
      return DictionaryType.MIXED;
   }

   /**
    * If active is set true the dictionary will be used for spelling,
    * otherwise not.
    *
    * @param bActivate   new state
    */
   public void setActive(boolean bActivate)
   {
	   synchronized(LINGU.MUTEX)
	   {
	      // Listeners are told before the spell checkers are refreshed. The active state itself is
	      // not stored here.
	      if(bActivate)
	    	  launchEvents((short) 32,null);	// activated
	      else
	    	  launchEvents((short) 64,null);	// deactivated
        
	      SpellCheckerTable.ModifyUserDictionaries();
	   }
   }


   /**
    * Returns whether dictionary is active and will be used for spelling.
    *
    * @returns whether dictionary is active for spelling
    */
   public boolean isActive()
   {
	   // Read from LinguOptions by name, so renaming changes what this reports.
	   return LinguOptions.IsActive(m_Name);
   }

   /**
    * Returns the number of entries contained in the dictionary.
    */
   public int getCount()
   {
	   try
	   {
		   // The cast wraps above 32767 entries: 40000 entries give -25536.
		   return (short)(m_UserDict.getUserWords().length);
	   }
	   catch(TextAnalyzerException e)
	   {
	 		ILogger logger = LoggerAdvisor.getLogger(null);
			if (logger.isTraceEventEnabled()) 
				logger.traceEvent("DictionaryImpl", "getCount Exception", e.toString());
			// A read failure is reported as zero entries.
			return 0;
	   }
   }

   /**
    * Looks for a word in the dictionary.
    *
    * @param	aWord   the word to be looked for
    * @returns the dictionary entry representing the word or null if not found
    */
   public XDictionaryEntry getEntry(String aWord)
   {
	   try
	   {
		   UserWord[] words = m_UserDict.getUserWords();
		   for(int i=0; i<words.length; i++)
		   {
			   // Exact, case-sensitive match; the first match wins.
			   if(words[i].getUserWord().equals(aWord))
				   return toInterface(words[i]);
		   }
	   }
	   catch(TextAnalyzerException e)
	   {
	 		ILogger logger = LoggerAdvisor.getLogger(null);
			if (logger.isTraceEventEnabled()) 
				logger.traceEvent("DictionaryImpl", "getEntry Exception", e.toString());
	   }
  	   return null;
   }

   /**
    * Adds an entry to the dictionary.
    *
    * @param   xDicEntry   the entry containing the information about the word
    * @returns true if successful, false otherwise
    */
   public boolean addEntry(XDictionaryEntry xDicEntry)
   {
	   return add(xDicEntry.getDictionaryWord(),xDicEntry.isNegative(),xDicEntry.getReplacementText());
   }
   
   public boolean add(String aWord,boolean bIsNegative,String aRplcText)
   {
	   synchronized(LINGU.MUTEX)
	   {
	      UserWord word = new UserWord();
	      word.setUserWord(aWord);
	      word.setReplaceWord(aRplcText);
	      word.setType(bIsNegative?2:1);	// 2 = negative, 1 = flat
	      try
	      {
		      // The event fires only on success and carries a new entry built from word.
		      boolean bSuccess = m_UserDict.addUserWord(word);
		      if(bSuccess)
			      launchEvents((short) 1, toInterface(word));	// entry added
		      return bSuccess;
	      }
	      catch(TextAnalyzerException e)
	      {
	 		ILogger logger = LoggerAdvisor.getLogger(null);
			if (logger.isTraceEventEnabled()) 
					logger.traceEvent("DictionaryImpl", "add Exception", e.toString());
	      }
	      return false;
	   }
   }
   
   /**
    * Removes an entry from the dictionary.
    *
    * @returns true if successful, false otherwise
    */
   public boolean remove(String aWord)
   {
	   synchronized(LINGU.MUTEX)
	   {
	      try
	      {
	    	  //fire event after delete
	    	  XDictionaryEntry entry = getEntry(aWord);
		      // The entry is looked up first because it cannot be found after removal. It is null
		      // when the word is absent.
		      boolean bRet = m_UserDict.removeUserWord(aWord);
		      if (bRet)
		    		  launchEvents((short) 2,entry);	// entry deleted
		    	  
		      return bRet;
	      }
	      catch(TextAnalyzerException e)
	      {
	         e.printStackTrace();
	         return false;
	      }
	   }
    }

   /** Returns whether dictionary reached/can reach maximum size.
   
       <p>This dictionary can grow, so false is always returned.</p>
   */
   public boolean isFull()
   {
      return false;
   }

   /** returns all dictionary entries.
   */
   public XDictionaryEntry[] getEntries()
   {	
      // Stays null, not empty, when reading the words fails.
      XDictionaryEntry[] entries = null;
      try
      {
	      UserWord[] words = m_UserDict.getUserWords();
	      entries = new DictionaryEntryImpl[words.length];
	      for(int i=0; i<words.length; i++)
	    	  entries[i] = toInterface(words[i]);
      }
      catch(TextAnalyzerException e)
      {
         e.printStackTrace();
      }
      return entries;
   }

   /** Clear entries of dictionary.
   
       <p>Registered listeners are informed by a dictionary-cleared event.</p>
   */
   public void clear()
   {
      synchronized(LINGU.MUTEX)
      {
	      try
	      {
	    	  int total = 0;
		      UserWord[] words = m_UserDict.getUserWords();
		      // A null word list counts as empty. The cleared event fires even for zero entries,
		      // and individual removal results are ignored.
		      total = (words == null) ? 0 : words.length;
		      for(int i=0;  i<total; i++)
		      {
			    	  m_UserDict.removeUserWord(words[i].getUserWord());
		      }
		      launchEvents((short) 16,null);	// entries cleared
	      }
	      catch(TextAnalyzerException e)
	      {
	         e.printStackTrace();
	      }	   
      }

   }

   /** Inform a dictionary change listener about changes to this dictionary.
   */
   public boolean addDictionaryEventListener(XDictionaryEventListener xListener)
   {
      synchronized(LINGU.MUTEX)
      {
	      // A duplicate listener is not added again, and the call still returns true.
	      if(!m_vctDicChangeLsnr.contains(xListener))
	    	  return m_vctDicChangeLsnr.add(xListener);
	      else
	    	  return true;
      }
   }

   /** remove listener added with AddDictionaryEventListener.

    @returns true  if removing succeeded and false otherwise
    */
   public boolean removeDictionaryEventListener(XDictionaryEventListener xListener)
   {
      synchronized(LINGU.MUTEX)
      {
	      return m_vctDicChangeLsnr.remove(xListener);
      }
   }

   /** Locale of the dictionary
   
    <p>The property only applies to dictionaries with languages given.
    For any other it will be set to Locale{"","",""}.
	*/
    public Locale getLocale()
    {
    	return m_Locale;
    }

    public void setLocale(Locale aLocale)
    {
    	synchronized(LINGU.MUTEX)
    	{
    	      try {
		    	  UserWord[] words = m_UserDict.getUserWords();
		    	  // The words are read before the delete so they can be copied into the recreated
		    	  // dictionary. If create throws, the dictionary is recreated under the old locale
		    	  // with its words.
		    	  Locale oldLocale = m_Locale;
		    	  m_UDM.deleteUserDictionary(m_UserDict);
		    	  m_Locale = aLocale;
		    	  try
		    	  {
		    		  create();
		    	  }
		    	  catch(Exception e)
		    	  {
		    		  m_Locale = oldLocale;
		    		  create();
		    		  for(int i = 0; i < words.length; i++)
		    			  m_UserDict.addUserWord(words[i]);
		    		  throw e;
		    	  }
		    	  //restore the entries in new user dictionary
		    	  for(int i = 0; i < words.length; i++)
		    		  m_UserDict.addUserWord(words[i]);
		    	  
		    	  launchEvents((short) 8,null);	// language changed
    	      } catch(TextAnalyzerException e)
    	      {
    	    	  e.printStackTrace();
    	      } catch(Exception e)
    	      {
    	    	  e.printStackTrace();
    	      }
      }
    }

	/*XDictionary1*/
	
	   /** returns the name of the dictionary.
		*/
	   public String getName()
	   {
	      return m_Name;
	   }
	
	   public void setName(String aName)
	   {
	      synchronized(LINGU.MUTEX)
	      {
	    	   try
	    	   {
		    	  UserWord[] words = m_UserDict.getUserWords();
		    	  String oldName = m_Name;
		    	  m_UDM.deleteUserDictionary(m_UserDict);
		    	  // Same delete-and-recreate order as setLocale. If create fails, the dictionary
		    	  // is recreated under the old name with its words.
		    	  m_Name = aName;
		    	  try
		    	  {
		    		  create();
		    	  }
		    	  catch(Exception e)
		    	  {
		    		  m_Name = oldName;
		    		  create();
		    		  for(int i = 0; i < words.length; i++)
		    			  m_UserDict.addUserWord(words[i]);
		    		  throw e;
		    	  }
		    	  //restore the entries in new user dictionary
		    	  for(int i = 0; i < words.length; i++)
		    		  m_UserDict.addUserWord(words[i]);
		    	  
		    	  launchEvents((short) 4,null);	// name changed
	    	   } catch(TextAnalyzerException e)
	    	   {
	    	      e.printStackTrace();
	    	   } catch(Exception e)
	    	   {
	    		   e.printStackTrace();
	    	   }
         }
	   }
	
	   /** This dictionary has no storage location.
	   */
	    public boolean hasLocation()
	    {
	      return false;
	    }

	    public String getLocation()
	    {
	    	return null;
	    }

	    public boolean isReadonly()
	    {
	    	return false;
	    }

	    /** Not supported; does nothing.
	    */
		public void store()
		throws IOException
		{
			
		}

	
		   /** Not supported; does nothing.
		    */
		   public void storeAsURL(String aURL, PropertyValue[] aArgs)
		   throws IOException
		   {
		
		   }

		   /** Not supported; does nothing.
		    */
		   public void storeToURL(String aURL, PropertyValue[] aArgs)
		   throws IOException
		   {
		
		   }
	
    //helper functions
	private void create() throws Exception
	{ 
		try{
			// The dictionary is keyed by ISO locale string and name. A null result is turned into
			// an Exception.
			m_UserDict = m_UDM.createUserDictionary(LINGU.locale2IsoString(m_Locale), m_Name);
			if(null == m_UserDict)
				throw new Exception("Fail to create user dictionary " + m_Name);
		}catch(TextAnalyzerException e)
		{
			throw e;
		}
	}
	
  	private static Object createLinguSvcMgr()
  	{  	   
  	   try
	   {
  		   // Each call creates a new service manager and overwrites the shared static. On failure
  		   // the previous value, or null, is returned.
  		   m_LingSvcMgr = SuperODCPlugin.getDefault().getConnectionService().getServiceFactory().createInstance(
           "com.sun.star.linguistic2.LinguServiceManager");
	   }
	   catch(com.sun.star.uno.Exception e)
	   {
		   e.printStackTrace();
	   }
	   return m_LingSvcMgr;
  	}
  	
  	private void launchEvents(short flag,XDictionaryEntry entry)
  	{
  		// Listeners run in order on the calling thread, and each gets its own event with this as
  		// source.
  		for(int i=0; i<m_vctDicChangeLsnr.size(); i++)
  		{
  			XDictionaryEventListener lsnr = (XDictionaryEventListener)m_vctDicChangeLsnr.get(i);
  			lsnr.processDictionaryEvent(new DictionaryEvent(this,flag,entry));
  		}
  	}
  	
  	private XDictionaryEntry toInterface(UserWord word)
  	{
  		// Only type 2 maps to negative; every other type maps to not negative.
  		return new DictionaryEntryImpl(word.getUserWord(),word.getReplaceWord(),
  				word.getType() == 2);
  	}
}
