package com.ibm.productivity.tools.core.linguistic;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.preferences.SODCViewRoot;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.TextAnalyzerFactory;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionary;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryManager;
import com.sun.star.beans.XHierarchicalPropertySet;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Reads the names of active user dictionaries from the office linguistic configuration.
 */
public class LinguOptions {
	private static final String OPTIONPATH_LINGUISTIC = "/org.openoffice.Office.Linguistic/";
	private static final String PROPERTY_NAME = "General/DictionaryList/ActiveDictionaries";
	private static final String SERVICENAME_HIERARCHICALNAMEACCESS  = 
								"com.sun.star.configuration.ConfigurationUpdateAccess";

	/**
	 * get active user dictionaries for a specific locale, including the multilingual ones
	 * @param sLocale locale in ISO-format
	 * @return names of the active user dictionaries, empty if none
	 */
	public static String[] getActiveUserDics(String sLocale)
	{
		// A null locale returns at once, before the configuration is opened.
		if(null == sLocale)
			return new String[0];
		
		SODCViewRoot xRoot = new SODCViewRoot();
		try
		{
			// read the list of active dictionaries from the configuration
			Object xViewRoot = xRoot.createUpdatableView(LinguOptions.OPTIONPATH_LINGUISTIC);
			XHierarchicalPropertySet xPropSet = (XHierarchicalPropertySet)
					UnoRuntime.queryInterface( XHierarchicalPropertySet.class , xViewRoot );
			Object aObject = xPropSet.getHierarchicalPropertyValue(LinguOptions.PROPERTY_NAME);
			((XComponent)UnoRuntime.queryInterface(XComponent.class, xViewRoot)).dispose();
			
			// The view was disposed after the value was read, and the value is still used here.
			// The cast assumes the property holds a string array; any other type throws
			// ClassCastException, which is not caught.
			String[] sActiveDics = (String[])aObject;
			
			
			UserDictionaryManager aUDM = TextAnalyzerFactory.getUserDictionaryManager(); 
		
			// get the locale and mul user dictionaries
			UserDictionary[] localeDics = aUDM.getUserDictionaries( sLocale );
			UserDictionary[] multiLangDics = aUDM.getUserDictionaries( "mul-xx" );
			
			List lstDics = null; 
			
			if ((localeDics != null && localeDics.length > 0) || 
					(multiLangDics != null && multiLangDics.length > 0))
			{ 
				lstDics = new ArrayList(); 
				if (localeDics != null)
					lstDics.addAll( Arrays.asList( localeDics ) ); 
				if (multiLangDics != null)
					lstDics.addAll( Arrays.asList( multiLangDics ) ); 
			}
			
			// no user dictionary installed
			if ( lstDics == null || lstDics.size() == 0)
				return new String[0];
			
			// the locale and multilingual user dictionaries
			UserDictionary[] dics = new UserDictionary[lstDics.size()];
			dics = (UserDictionary[])lstDics.toArray( dics );
				
			Vector vctDics = new Vector();
			
			// The result keeps the order of dics, locale dictionaries before multilingual ones,
			// not the configuration order. A name listed twice in the configuration is added
			// twice.
			for(int i = 0; i < dics.length; i++)
			{
				for(int j = 0; j < sActiveDics.length; j ++)
				{
					if(sActiveDics[j].equals(dics[i].getName()))
						vctDics.add(sActiveDics[j]); 
				}
			}
			
			String[] sUserDics = new String[vctDics.size()];
			for(int i= 0; i< sUserDics.length; i++)
				sUserDics[i] = (String)vctDics.get(i);
			
			return sUserDics;
		}
		catch (com.sun.star.uno.Exception e)
		{
			// Failures only reach the trace log. The caller gets the same empty array as when no
			// dictionary is active.
			ILogger logger = LoggerAdvisor.getLogger( null );

	        if( logger.isTraceEventEnabled() )
	        {
	          logger.traceEvent( "LinguOptions", "getAllActiveUserDics Exception", e.toString() ); 
	        }
			
			return new String[0];
		}
		catch (TextAnalyzerException e)
		{
			ILogger logger = LoggerAdvisor.getLogger( null );

	        if( logger.isTraceEventEnabled() )
	        {
	          logger.traceEvent( "LinguOptions", "TextAnalyzerException", e.toString() ); 
	        }
			
			return new String[0];
		}
			
	}
	
	/**
	 * get all active user dictionaries
	 * @return names of all active dictionaries, empty on error
	 */
	public static String[] getAllActiveUserDics()
	{
		SODCViewRoot xRoot = new SODCViewRoot();
		try
		{
			// read the list of active dictionaries from the configuration
			Object xViewRoot = xRoot.createUpdatableView(LinguOptions.OPTIONPATH_LINGUISTIC);
			XHierarchicalPropertySet xPropSet = (XHierarchicalPropertySet)
					UnoRuntime.queryInterface( XHierarchicalPropertySet.class , xViewRoot );
			Object aObject = xPropSet.getHierarchicalPropertyValue(LinguOptions.PROPERTY_NAME);
			
			((XComponent)UnoRuntime.queryInterface(XComponent.class, xViewRoot)).dispose();
			// The same cast as in getActiveUserDics; a ClassCastException is not caught here
			// either.
			String[] sActiveDics = (String[])aObject;
			
			return sActiveDics;
		}
		catch (com.sun.star.uno.Exception e)
		{
			ILogger logger = LoggerAdvisor.getLogger( null );

	        if( logger.isTraceEventEnabled() )
	        {
	          logger.traceEvent( "LinguOptions", "getAllActiveUserDics", e.toString() ); 
	        }
			
			return new String[0];
		}
	}

	/**
	 * judge if a user dictionary is active?
	 * @param dicName
	 * @return true if the dictionary is in the active list
	 */
	public static boolean IsActive(String dicName)
	{
		String[] sActiveDics = getAllActiveUserDics();
		
		// Matching is exact and case-sensitive. A configuration error gives an empty list, so the
		// answer is then false; a null dicName is also false.
		for(int i=0; i<sActiveDics.length; i++)
		{
			if(sActiveDics[i].equals(dicName))
				return true;
		}
		
		return false;
	}
} // end of class LinguOptions
