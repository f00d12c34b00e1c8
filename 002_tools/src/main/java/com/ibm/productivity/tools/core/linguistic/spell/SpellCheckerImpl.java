/*
 * Implements the UNO spell checker service by passing word checks and suggestion requests to a
 * SpellCheckerInstance that SpellCheckerTable returns for a locale. Each request first maps the
 * caller's locale to a supported one, trying an exact match, then a second code name, then a
 * language-wide XX locale, and caches the mapping per instance. The supported list is built once
 * and kept in static fields shared by all instances. Option handling and listener broadcast sit in
 * a PropChgHelper_Spell, created by initialize or lazily by GetPropHelper. dispose releases the
 * helper, the shared SpellCheckerTable and the registered event listeners, after which listener
 * registration is refused.
 */
package com.ibm.productivity.tools.core.linguistic.spell;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.linguistic.LINGU;
import com.ibm.productivity.tools.core.linguistic.OneInstanceFactory;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.beans.XPropertySet;
import com.sun.star.comp.loader.FactoryHelper;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.Locale;
import com.sun.star.lang.XEventListener;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XSingleServiceFactory;
import com.sun.star.lib.uno.helper.ComponentBase;
import com.sun.star.linguistic2.XLinguServiceEventListener;
import com.sun.star.linguistic2.XSpellAlternatives;
import com.sun.star.registry.XRegistryKey;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SpellCheckerImpl extends ComponentBase implements
      com.sun.star.lang.XServiceInfo, com.sun.star.lang.XInitialization,
      com.sun.star.linguistic2.XSpellChecker, 
      com.sun.star.linguistic2.XLinguServiceEventBroadcaster, 
      com.sun.star.lang.XServiceDisplayName, com.sun.star.uno.IUnoObjectInterface{
 
  // Service specific part
  final public static String SERVICE_NAME = "com.sun.star.linguistic2.SpellChecker";
  
  /**
   * Display name of the spellchecker service.
   */
  final public static String SERVICE_DISPLAY_NAME = "TextAnalyzer SpellChecker";
  
  /**
   * Maximum number of suggestions to return for a word
   */
  static int MAX_SUGGESTIONS = 5; 
  
  // TextAnalyzer specific data
  PropChgHelper_Spell  aPropChgHelper; 
  
  // List holding XEventListener's
  ArrayList  aEvtListeners; 
  /**
   * dispose sets this once and nothing clears it; the listener add and remove methods check it
   * under LINGU.MUTEX.
   */
  boolean bDisposing; 
  /**
   * Static, so the first instance to call getLocales fills these lists and all instances reuse
   * them. aSuppLocales holds the checker's own locales; aSODCSuppLocales holds the renamed,
   * country-expanded list returned to callers.
   */
  static Locale[] aSuppLocales = null;
  static Locale[] aSODCSuppLocales = null;
  /**
   * Maps an ISO locale string to its matched supported locale. It is created on first use and
   * stores only successful matches.
   */
  HashMap aMappedLocaleSet; 

  /**
   * Random identifier per instance, returned by getOid.
   */
  final String Oid = java.util.UUID.randomUUID().toString();
  public String getOid()
  {
    return Oid;
  }

  /**
   * Default constructor
   */
  public SpellCheckerImpl() {
    aPropChgHelper = null;
    aEvtListeners = new ArrayList();
    bDisposing = false;
  }

  /**
   * Singleton instance accessor.
   * @param aLocal The locale to get the <code>SpellCheckerInstance</code> for.
   * @return The <code>SpellCheckerInstance</code> for the given locale.
   */
  public SpellCheckerInstance _getSpellCheckerInstance(Locale aLocal){
    String aLocName = null; 
    // A null locale passes a null name to SpellCheckerTable; getLocales uses this to get an
    // instance for listing locales.
    if(aLocal != null)
      aLocName = LINGU.locale2IsoString(aLocal);
    return SpellCheckerTable.getSpellCheckerInstance(aLocName);
  }

  PropChgHelper_Spell GetPropHelper(){
    // On first use, creates the helper from a new LinguProperties instance. If creating that
    // instance throws, the error is only traced and the helper gets a null property set, so every
    // option stays false and propertyChange ignores events. The helper registers as a listener
    // once, right after creation.
    if (aPropChgHelper == null) {
      XPropertySet xPropSet = null;	    
      try {
	xPropSet = (XPropertySet)
	  SuperODCPlugin.getDefault().getConnectionService().getServiceFactory().createInstance("com.sun.star.linguistic2.LinguProperties");
      } catch (com.sun.star.uno.Exception e) {
        ILogger logger = LoggerAdvisor.getLogger(null);
      	if( logger.isTraceEventEnabled() ) logger.traceEvent( "SpellCheckerImpl", "GetPropHelper Exception", e.toString() );
      }
      aPropChgHelper =  new PropChgHelper_Spell(this, xPropSet );
      aPropChgHelper.AddAsListenerTo();
    }
    return aPropChgHelper;
  }
  
  private boolean IsEqual(Locale aLoc1, Locale aLoc2){
    // Compares all three fields exactly; a null field in aLoc1 would throw NullPointerException.
    return (
       aLoc1.Language.equals(aLoc2.Language) &&
       aLoc1.Country.equals(aLoc2.Country) &&
       aLoc1.Variant.equals(aLoc2.Variant));
  }

  private boolean IsContained(Locale aSubLoc, Locale aParentLoc){
    String mulCtyStr = "XX";

    // True when the parent has the same language and the placeholder country XX; for example,
    // de-AT is contained in de-XX. The sub-locale's country and variant are not compared.
    return (
       aParentLoc.Language.equals(aSubLoc.Language) &&
       (aParentLoc.Country.equals(mulCtyStr)));
  }

  private Locale getMappedLocale(Locale aLoc){
    String aLocName = LINGU.locale2IsoString(aLoc);
    if(aMappedLocaleSet == null)
      aMappedLocaleSet = new HashMap();

    // A cached hit returns at once. Unmatched locales are never cached, so each later request for
    // one rescans the list.
    if (aMappedLocaleSet.containsKey(aLocName)){
      return (Locale)aMappedLocaleSet.get(aLocName);
    }

    // Fills the static aSuppLocales on demand.
    if (aSuppLocales == null || 0 == aSuppLocales.length)
      getLocales();

    int nLen = aSuppLocales.length;
    // checking Exact Match
    for (int i = 0; i < nLen; i++) {	   
      if(IsEqual(aLoc, aSuppLocales[i])){
        aMappedLocaleSet.put(aLocName, aSuppLocales[i]);
        return aSuppLocales[i];
      }
    }

    // checking for Second code names
    if(LINGU.hasSecondCodeNames(aLocName)){
      // Retries the exact comparison with the alternative ISO name from LINGU before falling back
      // to a language-only match.
      String a2ndName = LINGU.convert2AnotherName(aLocName);
      Locale a2ndLoc = LINGU.IsoString2Locale(a2ndName);
      for (int i = 0; i < nLen; i++) {	   
        if(IsEqual(a2ndLoc, aSuppLocales[i])){
          aMappedLocaleSet.put(aLocName, aSuppLocales[i]);
          return aSuppLocales[i];
        }
      }
    }

    // checking for Contained
    for (int i = 0; i < nLen; i++) {	   
      // The first XX entry with the same language wins.
      if(IsContained(aLoc, aSuppLocales[i])){
        aMappedLocaleSet.put(aLocName, aSuppLocales[i]);
        return aSuppLocales[i];
      }
    }

    // A null result means no supported locale fits; hasLocale depends on this.
    return null;
  }

  private boolean IsUpper(String aWord, Locale aLocale){
    // Upper-cases with the matching Java locale, so language-specific case rules apply. A word
    // with no cased letters, such as 123, also counts as upper case.
    java.util.Locale aLang= new java.util.Locale(aLocale.Language, aLocale.Country, aLocale.Variant);
    return (aWord.equals(aWord.toUpperCase(aLang)));
  }

  private boolean HasDigits(String aWord){
    // Returns true on the first Character.isDigit match; an empty word gives false.
    int nLen = aWord.length();
    for (int i = 0; i < nLen; i++) {
      if(Character.isDigit(aWord.charAt(i)))
	return true;
    }
    return false;
  }

  // do there exist any spelling alternatives for this word?
  private XSpellAlternatives GetProposals(String aWord, Locale aLocale){
    short nType = 4; // spelling error
    String [] aProposals = null;
    // Asks the mapped locale's instance for at most MAX_SUGGESTIONS suggestions and wraps them
    // with the original word and locale. The only caller, spell, checks hasLocale first, so the
    // mapped locale is non-null here.
    SpellCheckerInstance aSCInstance = _getSpellCheckerInstance(getMappedLocale(aLocale));
    aProposals = aSCInstance.getSuggestions(aWord,MAX_SUGGESTIONS);
    return new XSpellAlternatives_impl(aWord, aLocale, nType, aProposals);
    
  }

  // com.sun.star.lang.XServiceInfo  

  public String getImplementationName()  {
    // __getServiceFactory compares the requested implName against this class name.
    return  getClass().getName();
  }
   
  public boolean supportsService(String servicename) {
    // Only SERVICE_NAME is reported as supported.
    if(servicename.equals(SERVICE_NAME))
	return true; 
    else 
	return false; 
  }
  
  public String[] getSupportedServiceNames() {
    return getSupportedServiceNames_Static();
  }
  

  // com.sun.star.lang.XInitialization


  public void initialize(Object[] args)  throws com.sun.star.uno.Exception {
    // Only a call that finds no helper and gets exactly two arguments creates one. args[0] is
    // queried for XPropertySet and the second argument is ignored. Any other call does nothing,
    // and GetPropHelper creates the helper later on demand.
    synchronized (LINGU.MUTEX) {
      if (aPropChgHelper == null) {
        int nLen = args.length;
        if (2 == nLen) {
          XPropertySet xPropSet;
          xPropSet =
            (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, args[0]);
          aPropChgHelper = new PropChgHelper_Spell(this, xPropSet );
          aPropChgHelper.AddAsListenerTo();
        }
      }
    }
  }

  // com.sun.star.linguistic2.XSpellChecker 

   /**
    * Test if a particular string is a valid word
    * @param aWord The word to be tested
    * @param aLocal The Locale of the word to be tested
    * @param aProperties Additional properties to use for this evaluation.
    * @return <code>true</code> iff the word is valid.
    */
   public boolean isValid(String aWord, Locale aLocal,
      com.sun.star.beans.PropertyValue[] aProperties) throws com.sun.star.lang.IllegalArgumentException {
      boolean bRes = false;      
      // An empty Locale, an empty word or an unsupported locale is reported as correct, so such
      // text is never flagged.
      if (IsEqual(aLocal, new Locale()) || aWord.length() == 0)
          return true;
      else if (!hasLocale(aLocal))
      	  return true;

      // Get the properties
      PropChgHelper_Spell rHelper = GetPropHelper();
      // Refreshes the helper's per-call option results from aProperties before the check.
      rHelper.SetTmpPropVals( aProperties );

      // get the locale
      SpellCheckerInstance aSCInstance = _getSpellCheckerInstance(getMappedLocale(aLocal));

      //Check the spelling
      try{
	// The instance returns -1 for a correct word, and any other value marks the word misspelled. A
	// RuntimeException from the checker also yields true.
	short nFailure = aSCInstance.isValid(aWord,0);
	if (nFailure == -1) {
		bRes = true;
	}
     } catch (RuntimeException e){
       bRes = true;
     }

     return bRes;
  }


   /**
    * Test the spelling of a set of words.
    * @param aWords The an array of words to be tested
    * @param aLocale The Locale of the words to be tested
    * @param aProperties Additional properties to use for this evaluation.
    * @return Return an array of <code>true</code> or <code>false</code> iff the corresponding word is valid.
    */
  public boolean[] isValid2(String[] aWords, Locale aLocale,
      com.sun.star.beans.PropertyValue[] aProperties) throws com.sun.star.lang.IllegalArgumentException {
      int nWordCount = aWords.length; 
      boolean [] aRes = new boolean[nWordCount];
      // Every entry starts as true, so early returns and partial failures report words as correct.
      Arrays.fill(aRes, true); 
      if (IsEqual(aLocale, new Locale()) || aWords.length == 0)
          return aRes;
      else if (!hasLocale(aLocale))
      	  return aRes;

      // Get the properties
      PropChgHelper_Spell rHelper = GetPropHelper();
      rHelper.SetTmpPropVals( aProperties );

      // get the locale
      SpellCheckerInstance aSCInstance = _getSpellCheckerInstance(getMappedLocale(aLocale));

      //Check the spelling
      try{
	short nFailure = -1; 
	// If word i throws, the array comes back with results for the words before i and true for the
	// rest. For example, three words failing at the second give {result0, true, true}.
	for(int i = 0; i < nWordCount; i++){
	  nFailure = aSCInstance.isValid(aWords[i], 0);
	  aRes[i] = (nFailure == -1);
	}
      } catch (RuntimeException e){
        return aRes;
      }


      return aRes;
  }

   /**
    * Retrieve spelling suggestions for a word.
    * @param aWord The word to be spellled.
    * @param aLocale The Locale of the word to be spelled.
    * @param aProperties Additional properties to use for this evaluation.
    * @return An interface containing the results of the spell operation.
    */
  public XSpellAlternatives spell(String aWord, Locale aLocal,
      com.sun.star.beans.PropertyValue[] aProperties) throws com.sun.star.lang.IllegalArgumentException {

      // Returns null for an empty locale, an empty word, an unsupported locale or a correct word.
      // Only a misspelled word gets an XSpellAlternatives with up to MAX_SUGGESTIONS proposals.
      if (IsEqual(aLocal, new Locale()) || aWord.length() == 0)
         return null;
      else if (!hasLocale(aLocal))
      return null;

      XSpellAlternatives xRes = null;
      // isValid repeats the locale checks and applies aProperties before deciding.
      if (! isValid(aWord, aLocal, aProperties)) {
         xRes = GetProposals(aWord, aLocal);
      }
      return xRes; 
   }

   /** Retrieve a list of supported Locales
    * @return a list of supported locales 
    */
  public Locale[] getLocales(){
    // Once aSuppLocales is non-empty, the cached caller-facing list is returned without asking the
    // checker again.
    if(aSuppLocales != null && 0 != aSuppLocales.length)
      return aSODCSuppLocales;

    SpellCheckerInstance aSCInstance = _getSpellCheckerInstance(null);
    // Build the list of (sofficesuite) supported locales
    String[] aLocList = aSCInstance.getSupportedLocales();
    String aLocName;
    int numlocs = aLocList.length;
    aSuppLocales = new Locale[numlocs];
    ArrayList aSODCLocList = new ArrayList(); 
    for (int i = 0; i < numlocs; i++) {
      aLocName = aLocList[i];
      // aSuppLocales keeps the checker's own names, which getMappedLocale matches against; the
      // list built below uses the renamed ones.
      aSuppLocales[i] = LINGU.IsoString2Locale(aLocName);
      // mapping locales...
      if(aLocName.compareToIgnoreCase("iw-IL") == 0)
        aLocName = "he-IL";
      else if(aLocName.compareToIgnoreCase("ca-CT") == 0)
        aLocName = "ca-ES";

      Locale aSODCLocale = LINGU.IsoString2Locale(aLocName);
      // A language-wide locale with country XX is expanded into one entry per country that
      // LINGU.getCountriesbyLang returns for its language. For example, de-XX becomes one Locale
      // for each country listed for de.
      if ( aSODCLocale.Country.equals(new String("XX"))){
	  String aLocLang = aSODCLocale.Language;
	  String[] aCountries = LINGU.getCountriesbyLang(aLocLang);
	  for(int j = 0; j < aCountries.length; j++){
	      Locale aLocale = new Locale();
	      aLocale.Language = aLocLang;
	      aLocale.Country = aCountries[j];
	      aSODCLocList.add(aLocale);
	  }
      }else{
        aSODCLocList.add(aSODCLocale);
      }
    }
    // Changing to array
    aSODCSuppLocales = new Locale[aSODCLocList.size()];
    // Copies the collected entries into the static array that later calls return.
    System.arraycopy(aSODCLocList.toArray(), 0, aSODCSuppLocales, 0, aSODCSuppLocales.length);

    return aSODCSuppLocales;
  }

  public boolean hasLocale(Locale aLocal)  {
    // A locale counts as supported exactly when getMappedLocale finds a match, and that lookup
    // also caches the match.
    boolean bRes = false;
    // supported if the locale maps to one of the supported locales
    if(getMappedLocale(aLocal) != null)
      bRes = true; 
    return bRes; 
  }
  

  // com.sun.star.linguistic2.XLinguServiceEventBroadcaster

  public boolean addLinguServiceEventListener( XLinguServiceEventListener xListener )  {
    // The helper holds these listeners, so the first registration may create it through
    // GetPropHelper. After dispose, or for a null listener, the call returns false.
    synchronized( LINGU.MUTEX ) {
      boolean bRes = false;
      if (!bDisposing && xListener != null) {
          bRes = GetPropHelper().addLinguServiceEventListener( xListener );
      }
      return bRes;
    }
  }
  public boolean removeLinguServiceEventListener( XLinguServiceEventListener xListener ) {
    synchronized( LINGU.MUTEX ) {
      boolean bRes = false;
      if (!bDisposing && xListener != null) {
          // This uses the same dispose and null guard as adding, and removal is left to the
          // helper.
          bRes = GetPropHelper().removeLinguServiceEventListener( xListener );
      }
      return bRes;
    }
  }

  // com.sun.star.lang.XServiceDisplayName

  public String getServiceDisplayName(Locale aLocal ){
      // The same name is returned for every locale.
      return SERVICE_DISPLAY_NAME;
  }

  // com.sun.star.lang.XComponent

  @Override
  public void dispose() throws com.sun.star.uno.RuntimeException {
    // Only the first call does the work, under LINGU.MUTEX: the helper is told of disposal, the
    // shared SpellCheckerTable is disposed, then each listener added through addEventListerner
    // receives disposing. super.dispose runs after the lock is released, on every call.
    synchronized( LINGU.MUTEX ) {
        if (!bDisposing) {
            bDisposing = true;
            if (aPropChgHelper != null) {
                EventObject aEvtObj = new EventObject(this);
                aPropChgHelper.disposing( aEvtObj );
    	    }
            SpellCheckerTable.dispose();
            EventObject aListenerEvt = new EventObject(this);
            for (int i = 0; i < aEvtListeners.size(); i++)
                ((XEventListener) aEvtListeners.get(i)).disposing( aListenerEvt );
        }
    }
    super.dispose();
  }

  public void addEventListerner(XEventListener xListenner) throws com.sun.star.uno.RuntimeException {
    synchronized( LINGU.MUTEX ) {
        // The listener is ignored after dispose or when null. A duplicate is stored again, since
        // ArrayList does not filter entries.
        if (!bDisposing && xListenner != null)
            aEvtListeners.add( xListenner );
    }
  }

  public void removeEventListerner(XEventListener xListenner)  throws com.sun.star.uno.RuntimeException {
    synchronized( LINGU.MUTEX ) {
        // ArrayList.remove drops only the first equal entry.
        if (!bDisposing && xListenner != null)
            aEvtListeners.remove( xListenner );
    }
  }

  // Helper functions

  // Service specific part
  public static XSingleServiceFactory __getServiceFactory(
      String implName,
      XMultiServiceFactory multiFactory,
      XRegistryKey regKey)
  {
    XSingleServiceFactory xSingleServiceFactory = null;
    // Returns a factory only for this class's own implementation name, and null otherwise.
    if (implName.equals(SpellCheckerImpl.class.getName()) )
      xSingleServiceFactory = new OneInstanceFactory(
            SpellCheckerImpl.class,
            SpellCheckerImpl.class.getName(),
            SpellCheckerImpl.getSupportedServiceNames_Static(),
            multiFactory);
    return xSingleServiceFactory;
  }

  public static String[] getSupportedServiceNames_Static()  { 
	String[] services = new String[1];
	services[0] = SERVICE_NAME;
	return services;
  }

  public static boolean __writeRegistryServiceInfo(XRegistryKey xRegKey) {
    boolean bResult = true;
    String[]  aServices = getSupportedServiceNames_Static();
    int nLength = aServices.length;
    for( int i = 0; i < nLength; i++ )  {
	// The && short-circuits, so once a write fails no later service names are written and false is
	// returned.
	bResult = bResult &&
      		FactoryHelper.writeRegistryServiceInfo(
      SpellCheckerImpl.class.getName(),
      aServices[i], xRegKey );
    }
    return bResult;
  }

}
