/*
 * Exposes the text analyzer's user dictionaries as a UNO searchable dictionary list, building a
 * list of DictionaryImpl wrappers on first use from every user dictionary plus a freshly created
 * ignore-all dictionary with an empty locale. Each listed dictionary gets the same shared event
 * listener, which turns entry changes into list-event flag bits and buffers the raw events.
 * flushEvents sends one DictionaryListEvent to every registered list listener, either at once or
 * later when beginCollectEvents/endCollectEvents nesting defers it. Most public methods lock the
 * shared LINGU.MUTEX. The list-listener vector and the registration flag are static, so all
 * instances share them, and connection termination resets both.
 */
package com.ibm.productivity.tools.core.linguistic.udm;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.linguistic.LINGU;
import com.ibm.productivity.tools.core.linguistic.OneInstanceFactory;
import com.ibm.productivity.tools.core.linguistic.spell.SpellCheckerTable;
import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.TextAnalyzerFactory;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionary;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryManager;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserWord;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XStorable;
import com.sun.star.io.IOException;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.Locale;
import com.sun.star.lang.XEventListener;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lang.XSingleServiceFactory;
import com.sun.star.lib.uno.helper.ComponentBase;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.linguistic2.DictionaryEvent;
import com.sun.star.linguistic2.DictionaryListEvent;
import com.sun.star.linguistic2.DictionaryType;
import com.sun.star.linguistic2.XDictionary;
import com.sun.star.linguistic2.XDictionary1;
import com.sun.star.linguistic2.XDictionaryEntry;
import com.sun.star.linguistic2.XDictionaryEventListener;
import com.sun.star.linguistic2.XDictionaryListEventListener;
import com.sun.star.linguistic2.XSearchableDictionaryList;
import com.sun.star.registry.XRegistryKey;
import com.sun.star.uno.IUnoObjectInterface;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Subclasses ComponentBase for UNO lifecycle support and implements IUnoObjectInterface only
 * through getOid; the service itself is reached through __getServiceFactory.
 */
public class DictionaryListImpl extends ComponentBase
                                implements XServiceInfo,
                                           XSearchableDictionaryList,
                                           IUnoObjectInterface
{
    // constants
    public static final String SERVICE_NAME = "com.sun.star.linguistic2.DictionaryList";

    // java uno interface information
    final String Oid = java.util.UUID.randomUUID().toString();
    /**
     * The id is a random UUID made once per instance, so each instance reports a distinct, stable
     * object id.
     */
    public String getOid() { return Oid; }

    // number of collect events in nested call
    private short                               m_nNumCollectEvent  = 0;


    /**
     * Static, so a listener added through any instance receives the list events flushed by every
     * instance; the first constructor creates it and the terminate listener empties it.
     */
    private static Vector           m_vctDictListEventLsnr = null;
    /**
     * Static guard so that only the first instance built after startup, or after a connection
     * termination, registers the terminate listener.
     */
    private static boolean          bRegisterListenerOK = false;
    private UserDictionaryManager m_UDM;

    // pending events to be launched (with collecting of events)
    private short                               m_nEvents = 0;
    /**
     * Raw DictionaryEvent objects received since the last delivered flush, copied into the
     * outgoing DictionaryListEvent and then cleared.
     */
    private Vector                              m_vctEvents;

    /**
     * Null until the list is first needed; _createDictList replaces it with a freshly built list.
     */
    private ArrayList       m_arrDicList = null;

    /**
     * Used both as the name of the ignore-all user dictionary created in _createDictList and as
     * the fixed name returned by DicIgnoreAll.
     */
    private final String IGNOREALL_DIC_NAME = "IgnoreAllList";

    public DictionaryListImpl() 
    {
        // Construction runs under the shared mutex so that two instances built at once cannot both
        // register the terminate listener or both create the static vector.
        synchronized (LINGU.MUTEX)
        {
            if (!bRegisterListenerOK)
            {
                registerTerminateListener();
                bRegisterListenerOK = true;
            }
            // Every instance fetches its manager from the factory here; all later dictionary
            // lookups and deletions go through it.
            m_UDM = TextAnalyzerFactory.getUserDictionaryManager();
            
            if (m_vctDictListEventLsnr==null)
            {
                m_vctDictListEventLsnr=new Vector();
            }
            // The event buffer belongs to the instance, unlike the static listener vector.
            m_vctEvents=new Vector();
            
            // m_arrDicList is still null in a new instance, so this branch runs on every
            // construction and removes stored ignore-all and change-all dictionaries before the
            // list is built.
            if (m_arrDicList==null)
            {
                RemoveDefaultDicts();
            }
        }
    }
    
    /**
     * Fetches dictionaries with the same "*" argument _createDictList uses, and deletes each one
     * named IgnoreAllList or ChangeAllList, matching names without regard to case.
     */
    private void RemoveDefaultDicts()
    {
        final UserDictionary[] dics = m_UDM.getUserDictionaries("*");
        if (dics==null)
        {
            return;
        }
        for(int j=0; j<dics.length; j++)
        {
            try
            {
                //delete ignore all dict
                if (0==dics[j].getName().compareToIgnoreCase("IgnoreAllList"))
                {
                    m_UDM.deleteUserDictionary(dics[j]);
                    dics[j] = null;
                }
                //delete change all dict
                else if (0==dics[j].getName().compareToIgnoreCase("ChangeAllList"))
                {
                    m_UDM.deleteUserDictionary(dics[j]);
                    dics[j] = null;
                }
            }
            catch (TextAnalyzerException e)
            {
                // If one deletion fails, the exception is printed and the loop moves on to the
                // remaining dictionaries.
                e.printStackTrace();
            }
        }
    }
    
    /**
	 * @see com.sun.star.lang.XServiceInfo#getImplementationName()
	 */
	public String getImplementationName()
	{
		// Returns the runtime class name, which for this class equals the name __getServiceFactory
		// compares against.
		return getClass().getName();
	}

	/**
	 * @see com.sun.star.lang.XServiceInfo#supportsService(java.lang.String)
	 */
	public boolean supportsService(String servicename)
	{
        // The match is exact and case-sensitive against the single supported service name.
        if (servicename.equals(SERVICE_NAME))
        {
            return true;
        }
        return false;
	}

	/**
	 * @see com.sun.star.lang.XServiceInfo#getSupportedServiceNames()
	 */
	public String[] getSupportedServiceNames()
	{
		return getSupportedServiceNames_Static();
	}
	
    /**
     * (non-Javadoc)
     * @see com.sun.star.linguistic2.XSearchableDictionaryList#queryDictionaryEntry(java.lang.String, com.sun.star.lang.Locale, boolean, boolean)
     */
    public XDictionaryEntry queryDictionaryEntry(String aWord, Locale aLocal,
                                                  boolean bSearchPosDics,
                                                  boolean bSpellEntry)
    {
        // Converts the locale to its ISO string, wraps each user dictionary for that locale in a
        // DictionaryImpl, and returns the first entry found. If the word is in the second and
        // third dictionaries, the second one's entry is returned. Null comes back when the manager
        // returns no array or when no dictionary holds the word.
        synchronized(LINGU.MUTEX)
        {
            //get the user dictionary list;
            final UserDictionary[] ud = m_UDM.getUserDictionaries(LINGU.locale2IsoString(aLocal));
            if (null==ud)
            {
                return null;
            }
            
            DictionaryImpl dic = null;
            XDictionaryEntry entry = null;
            for(int i=0; i<ud.length; i++)
            {
                try
                {
                    dic = new DictionaryImpl(m_UDM, ud[i]);
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                
                entry = dic.getEntry(aWord);
                if (null!=entry)
                {
                    break;
                }
            }
            return entry;
        }
    }

    /**
     * (non-Javadoc)
     * @see com.sun.star.linguistic2.XSearchableDictionaryList#getCount()
     */
    public short getCount()
    {
        synchronized(LINGU.MUTEX)
        {
            // Goes through getDictionaries, so asking for the count also builds the list if it
            // does not exist yet; the size is narrowed to short.
            return (short)getDictionaries().length;
        }
    }

    /**
     * (non-Javadoc)
     * @see com.sun.star.linguistic2.XSearchableDictionaryList#getDictionaries()
     */
    public XDictionary[] getDictionaries()
    {
        synchronized(LINGU.MUTEX)
        {
            // The list is built lazily on first access rather than in the constructor.
            if (m_arrDicList == null)
            {
                _createDictList();
            }
            final int count = m_arrDicList.size();
            // Callers get a new array, so changing it does not change the internal list.
            final XDictionary[] aDicList = new XDictionary[count];
            for(int i=0; i<count; i++)
                aDicList[i] = (XDictionary) m_arrDicList.get(i);
            return aDicList;
        }
    }

    /**
     * Replaces m_arrDicList with a new list of every user dictionary, each wrapped and given the
     * shared event listener, then creates the ignore-all dictionary and adds it through
     * addDictionary.
     */
    private ArrayList _createDictList()
    {
        synchronized(LINGU.MUTEX)
        {
            // The field is assigned before the nested addDictionary call, so that call sees a
            // non-null list and does not start a second rebuild.
            m_arrDicList = new ArrayList();
            final UserDictionary[] dics = m_UDM.getUserDictionaries("*");
            final int total = (dics==null)?0:dics.length;
            XDictionary dic = null;
            for(int j=0; j<total; j++)
            {
                //convert a userdictionary instance to xdictionary so as to
                //get an arraylist of entries.
                dic = new DictionaryImpl(m_UDM, dics[j]);
                dic.addDictionaryEventListener(m_DicEvtLnsr);
                m_arrDicList.add(dic);
            }
            try
            {
                // An empty language and country give the ignore-all dictionary the same empty
                // locale that DicIgnoreAll.getLocale reports.
                final Locale aLocale = new Locale();
                aLocale.Country = "";
                aLocale.Language = "";
                final String LocaleStr = LINGU.locale2IsoString(aLocale);
                final UserDictionary xdict = m_UDM.createUserDictionary(LocaleStr, IGNOREALL_DIC_NAME);
                // addDictionary accepts the wrapper only if the manager can find the dictionary by
                // locale and name, so a null result or a failed lookup leaves the list without it.
                if(xdict!=null)
                {
                    XDictionary xIgnAll = new DictionaryImpl(m_UDM, xdict);
                    addDictionary(xIgnAll);
                    // The dictionary is activated only after it is listed and has the shared
                    // listener attached.
                    xIgnAll.setActive(true);
                }
            }
            catch(Exception e)
            {
                // If creating the ignore-all dictionary fails, the list built from the existing
                // dictionaries is still kept and returned.
                e.printStackTrace();
            }
            return m_arrDicList;
        }
    }
    /**
     * (non-Javadoc)
     * @see com.sun.star.linguistic2.XSearchableDictionaryList#getDictionaryByName(java.lang.String)
     */
    public XDictionary getDictionaryByName(String aDictionaryName)
    {
        synchronized(LINGU.MUTEX)
        {
            // May build the list as a side effect; names are compared exactly here, while
            // removeDictionary compares them without regard to case.
            final XDictionary[] dics = getDictionaries();
            
            for(int i=0; i<dics.length; i++)
            {
                if( dics[i].getName().equals(aDictionaryName))
                {
                    return dics[i];
                }
            }
            // The first exact name match wins regardless of locale; null means no listed
            // dictionary has that name.
            return null;
        }
    }

    /**
     * (non-Javadoc)
     * @see com.sun.star.linguistic2.XSearchableDictionaryList#addDictionary(com.sun.star.linguistic2.XDictionary)
     */
    public boolean addDictionary(XDictionary xDictionary)
    {
        synchronized(LINGU.MUTEX)
        {
            // Rejects null, and also any dictionary the manager cannot find by ISO locale string
            // and name, so only dictionaries backed by a stored user dictionary are listed.
            if(null==xDictionary)
            {
                return false;
            }
            UserDictionary dic = m_UDM.getUserDictionary(LINGU.locale2IsoString(xDictionary.getLocale()), xDictionary.getName());
            if(null!=dic)
            {
                if (null==m_arrDicList)
                {
                    _createDictList();
                }
                // Nothing checks for duplicates, so adding the same dictionary twice lists it
                // twice and attaches the shared listener to it again.
                m_arrDicList.add(xDictionary);                
                xDictionary.addDictionaryEventListener(m_DicEvtLnsr);
                //need to fire DictionaryEventAdded in later time.
                return true;
            }
            return false;
        }
    }
    
    /**
     * (non-Javadoc)
     * @see com.sun.star.linguistic2.XSearchableDictionaryList#removeDictionary(com.sun.star.linguistic2.XDictionary)
     */
    public boolean removeDictionary(XDictionary xDictionary)
    {
        // Deactivates the dictionary and detaches the shared listener, drops the first list entry
        // whose name matches without regard to case, then permanently deletes the backing user
        // dictionary.
        synchronized(LINGU.MUTEX)
        {
            if(null==xDictionary)
            {
                return false;
            }
            // The dictionary is deactivated and detached before anything is removed, so no further
            // change events from it reach this list.
            xDictionary.setActive(false);
            xDictionary.removeDictionaryEventListener(m_DicEvtLnsr);
            //remove from the dictionary
            if (null==m_arrDicList)
            {
                _createDictList();
            }
            String dicName = xDictionary.getName();
            for(int i=0; i<m_arrDicList.size(); i++)
            {
                if(0==((XDictionary)m_arrDicList.get(i)).getName().compareToIgnoreCase(dicName))
                {
                    m_arrDicList.remove(i);
                    break;
                }
            }
            
            // The return value reflects only the manager deletion: false when the dictionary is
            // unknown or deletion throws, even if a list entry was already removed.
            final UserDictionary dic = m_UDM.getUserDictionary(LINGU.locale2IsoString(xDictionary.getLocale()), xDictionary.getName());
            if(null!=dic)
            {
                try
                {
                    //remove from the umd
                    final boolean bRet = m_UDM.deleteUserDictionary(dic);
                    //need to check; System Dictionary is not allowed add, remove, setActive and setName
                    //need to fire DictionaryEventAdded in later time.
                    return bRet;
                }
                catch (TextAnalyzerException e)
                {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }
    
    /**
     * (non-Javadoc)
     * @see com.sun.star.linguistic2.XSearchableDictionaryList#addDictionaryListEventListener(com.sun.star.linguistic2.XDictionaryListEventListener, boolean)
     */
    public boolean addDictionaryListEventListener(XDictionaryListEventListener xListener, boolean bReceiveVerbose)
    {
        synchronized (LINGU.MUTEX)
        {
            // A listener that is already registered is not added again, and the call still reports
            // true.
            if (!m_vctDictListEventLsnr.contains(xListener))
            {
                return m_vctDictListEventLsnr.add(xListener);
            }
        
            return true;
        }
    }

    /**
     * (non-Javadoc)
     * @see com.sun.star.linguistic2.XSearchableDictionaryList#removeDictionaryListEventListener(com.sun.star.linguistic2.XDictionaryListEventListener)
     */
    public boolean removeDictionaryListEventListener(XDictionaryListEventListener xListener)
    {
        synchronized (LINGU.MUTEX)
        {
            // Returns false when the listener was not registered; the vector is static, so the
            // removal affects every instance.
            return m_vctDictListEventLsnr.remove(xListener);
        }
    }
    
    // resets the shared listener state when the connection is terminated
    private void registerTerminateListener() 
    {
    
        // When the connection terminates, the static listener vector is emptied and the flag is
        // reset, so the next instance constructed registers a new terminate listener.
        SuperODCPlugin.getDefault().getConnectionService().addTerminatedListener(new XEventListener()
        {
            public void disposing(EventObject evtObj) 
            {   
                m_vctDictListEventLsnr.clear();
                bRegisterListenerOK = false;
            }
        });
    
    }
    
    /**
     * (non-Javadoc)
     * @see com.sun.star.linguistic2.XSearchableDictionaryList#beginCollectEvents()
     */
    public short beginCollectEvents()
    {
        // Increments without taking the mutex and returns the new depth; two nested begins give 1
        // and then 2.
        return ++m_nNumCollectEvent;
    }

    /**
     * (non-Javadoc)
     * @see com.sun.star.linguistic2.XSearchableDictionaryList#endCollectEvents()
     */
    public short endCollectEvents()
    {
        // At depth zero the call returns 0 without flushing, so unmatched end calls do nothing.
        if (m_nNumCollectEvent <= 0)
        {
            return 0;
        }
        synchronized(LINGU.MUTEX)
        {
            // Pending events are flushed before the decrement, so they are delivered at every end
            // call and not only the outermost one; from depth 2, an end call flushes and returns
            // 1.
            flushEvents();
            return --m_nNumCollectEvent;
        }
    }
    
    /**
     * (non-Javadoc)
     * @see com.sun.star.linguistic2.XSearchableDictionaryList#flushEvents()
     */
    public short flushEvents()
    {
    
        // Runs only when a flag bit is set; events buffered without flags, for example from
        // inactive dictionaries, stay in m_vctEvents and go out with the next flagged flush.
        if (m_nEvents != 0)
        {
            DictionaryEvent[] events = new DictionaryEvent[m_vctEvents.size()];
            for (int i=0; i<events.length; i++)
            {
                events[i]=(DictionaryEvent)m_vctEvents.get(i);
            }
            // One list event carries the combined flag mask and every buffered dictionary event in
            // arrival order, with this list as its source.
            final DictionaryListEvent evt = new DictionaryListEvent(this, m_nEvents, events);
            Iterator it=m_vctDictListEventLsnr.iterator();
            XDictionaryListEventListener xListener=null;
            while(it.hasNext())
            {
                xListener=(XDictionaryListEventListener)it.next();
                // Null entries in the listener vector are skipped instead of being called.
                if (null!=xListener)
                {
                    xListener.processDictionaryListEvent(evt);
                }
            }
            m_nEvents    = 0;
            m_vctEvents.clear();
        }
        // Returns the current nesting depth, not the number of events sent.
        return m_nNumCollectEvent;
    }
    
    /**
     * (non-Javadoc)
     * @see com.sun.star.linguistic2.XSearchableDictionaryList#createDictionary(java.lang.String, com.sun.star.lang.Locale, com.sun.star.linguistic2.DictionaryType, java.lang.String)
     */
    public XDictionary createDictionary(String aName, Locale aLocale, DictionaryType eDicType, String aURL)
    {
        synchronized(LINGU.MUTEX)
        {
            XDictionary dic = null;
            // An existing listed dictionary with that name, in any locale, is removed and its
            // stored user dictionary deleted; if none is listed, a stored but unlisted dictionary
            // with the same name and locale is deleted instead.
            dic = getDictionaryByName(aName);
            if(dic!=null)
            {
                removeDictionary(dic);
                dic = null;
            }
            else
            {
                //check if the dictionary has been created but not added to the dic list
                this.removeTempDictionary(aName, aLocale);
            }
            try
            {
                // The new dictionary is not added to the list; callers must pass it to
                // addDictionary for it to be listed and observed.
                dic = new DictionaryImpl(m_UDM, aName, aLocale, eDicType);
                return dic;
            }
            catch (TextAnalyzerException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Reached only when construction throws, so a null result means creation failed after
            // any old dictionary was already deleted.
            return null;
        }
    }
    
    /**
     * Deletes the stored user dictionary found by ISO locale string and name, returning the
     * manager's result, or false when it is absent or the deletion throws.
     */
    private boolean removeTempDictionary(String aName, Locale aLocale)
    {
        final UserDictionary dic = m_UDM.getUserDictionary(LINGU.locale2IsoString(aLocale), aName);
        if(null!=dic)
        {
            try
            {
                //remove from the umd
                final boolean bRet = m_UDM.deleteUserDictionary(dic);
                //need to check; System Dictionary is not allowed add, remove, setActive and setName
                //need to fire DictionaryEventAdded in later time.
                return bRet;
            }
            catch (TextAnalyzerException e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }
    
    /**
     * @return the service names supported by this implementation
     */
    public static String[] getSupportedServiceNames_Static()
    {
    	// Holds exactly one service name, which is also the only one supportsService accepts.
    	final String[] services = new String[1];
        services[0] = SERVICE_NAME;                // add additional services if any
        return services;
    }
    
    public static XSingleServiceFactory __getServiceFactory(String implName, XMultiServiceFactory multiFactory, XRegistryKey regKey)
    {
		XSingleServiceFactory xSingleServiceFactory = null;
		
		// A OneInstanceFactory is returned only when the requested name is this class's name; any
		// other name yields null.
		if (implName.equals(DictionaryListImpl.class.getName()))
		{
			xSingleServiceFactory = new OneInstanceFactory(DictionaryListImpl.class,
		        												   DictionaryListImpl.class.getName(), 
		        												   getSupportedServiceNames_Static(), 
		        												   multiFactory);
        }

		return xSingleServiceFactory;
	}

    /**
     * The empty override means ComponentBase's own dispose handling never runs for this object.
     */
    @Override
    public void dispose() {
        // nothing to do
    }

    /**
     * In-memory ignore-all dictionary: words live only in m_vctWords, each new word is also passed
     * to SpellCheckerTable.addIgnoreWord, and additions are reported only to this object's own
     * listeners. Its storage methods have no effect.
     */
    private class DicIgnoreAll extends WeakBase
                                               implements XDictionary,
                                                          XStorable{
        /**
         * Every word is held as a UserWord with an empty replacement and type 1.
         */
        private Vector m_vctWords = new Vector();
        private Vector m_vctDicEventlsnr = new Vector();
        
        public DicIgnoreAll()
        {
        }
        /* (non-Javadoc)
         * @see com.sun.star.linguistic2.XDictionary#add(java.lang.String, boolean, java.lang.String)
         */
        public boolean add(String aWord, boolean bIsNegative, String aRplcText)
        {
            // aWord is the only argument used; replacement and type are fixed, so the three-field
            // duplicate test amounts to an exact word match. Adding "foo" twice returns true and
            // then false, with one event with flag 1 sent to the listeners.
            synchronized(LINGU.MUTEX)
            {
                final UserWord word = new UserWord();
                word.setUserWord(aWord);
                word.setReplaceWord("");
                word.setType(1);
                boolean bInList = false;
                for(int i=0; i<this.m_vctWords.size(); i++)
                {
                    UserWord oneWrd = (UserWord)this.m_vctWords.get(i);
                    if(oneWrd.getUserWord().equals(word.getUserWord()))
                    {
                        if(oneWrd.getReplaceWord().equals(word.getReplaceWord()))
                        {
                            if(oneWrd.getType()==word.getType())
                            {
                                bInList = true;
                                break;
                            }
                        }
                    }
                }
                if(!bInList)
                {
                    this.m_vctWords.add(word);
                    SpellCheckerTable.addIgnoreWord(word.getUserWord());
                    this.launchEvents((short) 1, this.toInterface(word));
                    return true;
                }
                return false;
            }
        }

        /* (non-Javadoc)
         * @see com.sun.star.linguistic2.XDictionary#addDictionaryEventListener(com.sun.star.linguistic2.XDictionaryEventListener)
         */
        public boolean addDictionaryEventListener(XDictionaryEventListener xListener)
        {
            // Not synchronized, unlike add; a listener already present is not added again and the
            // call reports true.
            if (!this.m_vctDicEventlsnr.contains(xListener))
            {
                return this.m_vctDicEventlsnr.add(xListener);
            }
        
            return true;
        }
        
        /* (non-Javadoc)
         * @see com.sun.star.linguistic2.XDictionary#addEntry(com.sun.star.linguistic2.XDictionaryEntry)
         */
        public boolean addEntry(XDictionaryEntry entry)
        {
            synchronized(LINGU.MUTEX)
            {
                // The entry's negative flag and replacement text are passed on, but add does not
                // use them.
                return add(entry.getDictionaryWord(),
                    entry.isNegative(),
                    entry.getReplacementText());
            }
        }
        
        /**
         * Each listener receives its own new DictionaryEvent with this dictionary as the source.
         */
        private void launchEvents(final short flag, final XDictionaryEntry entry)
        {
            for(int i=0; i<this.m_vctDicEventlsnr.size(); i++)
            {
                XDictionaryEventListener lsnr = (XDictionaryEventListener)this.m_vctDicEventlsnr.get(i);
                lsnr.processDictionaryEvent(new DictionaryEvent(this,flag,entry));
            }
        }
        
        private XDictionaryEntry toInterface(UserWord word)
        {
            // Only type 2 maps to a negative entry, so words stored by add, which all have type 1,
            // come back as positive entries.
            return new DictionaryEntryImpl(word.getUserWord(),word.getReplaceWord(), word.getType()==2);
        }
        
        /* (non-Javadoc)
         * @see com.sun.star.linguistic2.XDictionary#clear()
         */
        public void clear()
        {
            //Need to see how to clear all words in ignore all and check it
            return;
        }

        /* (non-Javadoc)
         * @see com.sun.star.linguistic2.XDictionary#getCount()
         */
        public int getCount()
        {
            // Counts the words held in memory; nothing here is read from the user dictionary
            // manager.
            return (short)m_vctWords.size();
        }

        /* (non-Javadoc)
         * @see com.sun.star.linguistic2.XDictionary#getDictionaryType()
         */
        public DictionaryType getDictionaryType()
        {
            return DictionaryType.POSITIVE;
        }
        
        /* (non-Javadoc)
         * @see com.sun.star.linguistic2.XDictionary#getEntries()
         */
        public XDictionaryEntry[] getEntries()
        {
            // A new entry object is built for every word on each call, so callers never share
            // entries with this dictionary.
            final XDictionaryEntry[] entries = new XDictionaryEntry[m_vctWords.size()];
            for(int i=0; i<m_vctWords.size(); i++)
            {
                UserWord word = (UserWord)m_vctWords.get(i);
                entries[i] = new DictionaryEntryImpl(word.getUserWord(),word.getReplaceWord(),word.getType()==2);
            }
            return entries;
        }
        /* (non-Javadoc)
         * @see com.sun.star.linguistic2.XDictionary#getEntry(java.lang.String)
         */
        public XDictionaryEntry getEntry(String aWord)
        {
            XDictionaryEntry entry = null;
            for (int i=0; i<m_vctWords.size(); i++)
            {
                UserWord word = (UserWord)m_vctWords.get(i);
                // The match is exact and case-sensitive, and the first matching word is returned.
                if(aWord.equals(word.getUserWord()))
                {
                    entry = new DictionaryEntryImpl(word.getUserWord(),word.getReplaceWord(),word.getType()==2);
                    return entry;
                }
            }
            return null;
        }
        /* (non-Javadoc)
         * @see com.sun.star.linguistic2.XDictionary1#getLanguage()
         */
        public short getLanguage()
        {
            // no specific language
            return 255;
        }
        /* (non-Javadoc)
         * @see com.sun.star.linguistic2.XDictionary#isActive()
         */
        public boolean isActive()
        {
            // Always active, so the shared list listener never filters out events from this
            // dictionary as inactive.
            return true;
        }
        /* (non-Javadoc)
         * @see com.sun.star.linguistic2.XDictionary#isFull()
         */
        public boolean isFull()
        {
            return false;
        }
        /* (non-Javadoc)
         * @see com.sun.star.linguistic2.XDictionary#remove(java.lang.String)
         */
        public boolean remove(String word)
        {
            //Need to add remove word from internal worklist.
            return false;
        }

        /* (non-Javadoc)
         * @see com.sun.star.linguistic2.XDictionary#removeDictionaryEventListener(com.sun.star.linguistic2.XDictionaryEventListener)
         */
        public boolean removeDictionaryEventListener(XDictionaryEventListener xListener)
        {
            return this.m_vctDicEventlsnr.remove(xListener);
        }

        /* (non-Javadoc)
         * @see com.sun.star.linguistic2.XDictionary#setActive(boolean)
         */
        public void setActive(boolean bActive)
        {
            //Need to check if "Ignore all words" is allowed change to active(false)
            return;
        }

        /* (non-Javadoc)
         * @see com.sun.star.linguistic2.XDictionary1#setLanguage(short)
         */
        public void setLanguage(short eLang)
        {
            //language is always none so this method doesn't need do anything
        }

        /* (non-Javadoc)
         * @see com.sun.star.linguistic2.XDictionary#getName()
         */
        public String getName()
        {
            // Fixed to the same name that _createDictList uses for the ignore-all user dictionary.
            return IGNOREALL_DIC_NAME;
        }

        /* (non-Javadoc)
         * @see com.sun.star.linguistic2.XDictionary#setName(java.lang.String)
         */
        public void setName(String name)
        {
            //cannot change name for this dictionary instance.
            return; 
        }
        /* (non-Javadoc)
         * @see com.sun.star.linguistic2.XDictionary#getLocale()
         */
        public Locale getLocale()
        {
            // A new empty locale is returned on each call, matching the locale _createDictList
            // creates the ignore-all dictionary with.
            final Locale alocale = new Locale();
            alocale.Country = "";
            alocale.Language = "";
            return alocale;
        }

        /* (non-Javadoc)
         * @see com.sun.star.linguistic2.XDictionary#setLocale(com.sun.star.lang.Locale)
         */
        public void setLocale(Locale alocale)
        {
            //this dictionary is static and supported all languages, so locale is fixed. 
            return;
        }
        
        /* (non-Javadoc)
         * @see com.sun.star.frame.XStorable#getLocation()
         */
        public String getLocation()
        {
            // There is no backing location, so this is null and hasLocation reports false.
            return null;
        }
        /* (non-Javadoc)
         * @see com.sun.star.frame.XStorable#hasLocation()
         */
        public boolean hasLocation()
        {
            return false;
        }
        /* (non-Javadoc)
         * @see com.sun.star.frame.XStorable#isReadonly()
         */
        public boolean isReadonly()
        {
            // Reported as writable, because add changes the in-memory word list.
            return false;
        }
        
        
        /* (non-Javadoc)
         * @see com.sun.star.frame.XStorable#store()
         */
        public void store() throws IOException
        {
            // it always add entries to dictionary instantly, so nothing to be added here
            return;
        }

        /* (non-Javadoc)
         * @see com.sun.star.frame.XStorable#storeAsURL(java.lang.String, com.sun.star.beans.PropertyValue[])
         */
        public void storeAsURL(String aURL, PropertyValue[] aArgs) throws IOException
        {
            // Saving to a URL does nothing because the words exist only in memory.
            return;
        }
        /* (non-Javadoc)
         * @see com.sun.star.frame.XStorable#storeToURL(java.lang.String, com.sun.star.beans.PropertyValue[])
         */
        public void storeToURL(String aURL, PropertyValue[] aArgs) throws IOException
        {
            // Storing to a URL is also a no-op.
            return;
        }

    }
    
    // set event listener
    XDictionaryEventListener m_DicEvtLnsr = new XDictionaryEventListener(){
        // collects dictionary events into list event flags and flushes them unless collecting
        public void processDictionaryEvent(DictionaryEvent dicEvt )
        {
            // Events whose source does not provide XDictionary are dropped before they are
            // buffered.
            XDictionary dic = (XDictionary) UnoRuntime.queryInterface(
                    XDictionary.class, dicEvt.Source);
            if (null==dic)
            {
                return;
            }
            XDictionaryEntry entry = dicEvt.xDictionaryEntry;
            // Event bit 1 sets list flag 1, or 4 for a negative entry. Bit 2 sets 2, or 8. Bit
            // 0x10 sets 0xa, that is 2 and 8 together. Only active dictionaries count. For
            // example, nEvent 3 with a negative entry gives 4|8 = 12.
            if ((dicEvt.nEvent & 1) != 0 
                    && dic.isActive() )
            {
                m_nEvents |= (entry.isNegative() ? 4 : 1);
            }
            if ((dicEvt.nEvent & 2) != 0 
                    && dic.isActive() )
            {
                m_nEvents |= (entry.isNegative() ? 8 : 2);
            }
            if ((dicEvt.nEvent & 0x10) != 0
                    && dic.isActive() )
            {
                m_nEvents |= 0xa;
            }
            
            // The raw event is buffered even when it set no flag, so it travels with the next
            // flagged flush.
            m_vctEvents.add(dicEvt);

            // Outside a collect block, a flagged event is sent at once; inside one, it waits for
            // endCollectEvents or an explicit flushEvents.
            if (m_nEvents!=0 && m_nNumCollectEvent==0)
            {
                flushEvents();
            }
        }
        public void disposing(EventObject evtObj) 
        {
            m_vctDictListEventLsnr.remove(evtObj);
        }
    };
    
}
