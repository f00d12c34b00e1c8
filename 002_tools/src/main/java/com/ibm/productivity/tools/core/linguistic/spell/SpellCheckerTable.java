package com.ibm.productivity.tools.core.linguistic.spell;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.XEventListener;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * A class for make all created SpellCheckerInstance controlled to free memory. 
 * @see SpellCheckerInstance
 */

public class SpellCheckerTable 
{
	/**
	 * Maps locale name to its instance. The locale-less instance from a null request is not stored
	 * until a locale is first given.
	 */
	static Hashtable aSpellCheckerTable = new Hashtable();
	static String aCurLocaleName;
	static SpellCheckerInstance aCurSCInstance;     // spell checker instance for current locale
	
    /**
     * Resets the static current state shared by all callers.
     */
    public SpellCheckerTable()  
    {
       aCurLocaleName = null;
       aCurSCInstance = null;
    }
  
	private static boolean bRegisterListenerOK = false;
	
	public static SpellCheckerInstance getSpellCheckerInstance( String aLocName)
	{
		// Registered once per connection. The terminate handler clears the flag so the next
		// request registers again.
		if (!bRegisterListenerOK)
		{
			registerTerminateListener();
		    bRegisterListenerOK = true;
		}
		
		if (aSpellCheckerTable == null)
			aSpellCheckerTable = new Hashtable();
      
		if (aLocName == null)
		{
			// A null locale returns the current instance, creating a locale-less one only if none
			// exists. aCurLocaleName is left unchanged.
			if (aCurSCInstance == null)
		      aCurSCInstance =  new SpellCheckerInstance(null);
		    
			return aCurSCInstance;
		}
      
		if (aCurLocaleName == null)
		{
			// The first named locale reuses the locale-less instance by switching its locale, then
			// stores it under aLocName.
			if (aCurSCInstance != null) 
				aCurSCInstance.setLocale(aLocName);
			else
				aCurSCInstance =  new SpellCheckerInstance(aLocName);
  	  	  		
			aSpellCheckerTable.put(aLocName, aCurSCInstance);
		    aCurLocaleName = aLocName;
			return aCurSCInstance;
		}
  
		if (aCurLocaleName.equals(aLocName) && (aCurSCInstance != null))
		    return aCurSCInstance;
     
		// Switching back to a cached locale reuses its instance without calling setLocale again.
		SpellCheckerInstance aSCInstance = (SpellCheckerInstance)aSpellCheckerTable.get(aLocName);
      
		if (aSCInstance == null)
		{
		    aSCInstance = new SpellCheckerInstance(aLocName);
		    aSpellCheckerTable.put(aLocName, aSCInstance);
		}
      
		aCurLocaleName = aLocName;
		aCurSCInstance = aSCInstance;

		return aCurSCInstance;
   }
  
   /**
	* add selected word to all user dictionaries 
    */
   public static void addIgnoreWord( String aWord )
   {
	   SpellCheckerInstance aSCIns = null;
	   Enumeration aAllElements = aSpellCheckerTable.elements();
	   while (aAllElements.hasMoreElements()) 
       {
           aSCIns = (SpellCheckerInstance)aAllElements.nextElement();
           if(aSCIns != null)
               aSCIns.addIgnoreWord(aWord);   
	   }  
   }
   
   /**
    * Does nothing; instances are disposed when the connection terminates
    */
   public static void dispose()
   {
   }

   /**
    * Update all user dictionaries, if added new user dictionary,
    * the old spell checker instance will be updated
    */
   public static void ModifyUserDictionaries()
   {
	   SpellCheckerInstance aSCIns = null;
	   Enumeration aAllElements = aSpellCheckerTable.elements();
	   while (aAllElements.hasMoreElements()) 
       {
           aSCIns = (SpellCheckerInstance)aAllElements.nextElement();
           // Reapplying an instance's own locale makes it reread the active user dictionaries.
           if(aSCIns != null)
        	   aSCIns.setLocale(aSCIns.getSessionLocale());   
	   } 
   }
   
   
   /** RegisterTerminateListener */
   public static void registerTerminateListener()
   {
   	   SuperODCPlugin.getDefault().getConnectionService().addTerminatedListener(new XEventListener() {
			public void disposing(EventObject evtObj) {
		        SpellCheckerInstance aSCIns = null;
				   Enumeration aAllElements = aSpellCheckerTable.elements();
				   while (aAllElements.hasMoreElements()) 
			       {
			           aSCIns = (SpellCheckerInstance)aAllElements.nextElement();
			           if(aSCIns != null)
			               aSCIns.dispose();   
				   } 
				   // aCurLocaleName is reset, so the next request with a named locale is stored
				   // in the empty table as the first named locale.
				   aSpellCheckerTable.clear();
				   aCurSCInstance = null;
				   aCurLocaleName = null;
				   bRegisterListenerOK = false;
	         }
		});
   }
}//end of SpellCheckerTable.
