package com.ibm.productivity.tools.core.linguistic;

import com.sun.star.lang.Locale;

import java.util.ArrayList;

/**
 * Static helpers for the supported locale table and for "language-country" strings, where "mul-xx"
 * is the string for a locale with neither part set.
 */
public class LINGU {

    /**
     * One row of ALL_LOCALES: a language code and a country code, both as written. The country is
     * empty for rows that stand for the language alone.
     */
    static class LocaleEntry {
        String aLangStr;
        String aCountryStr;

        public LocaleEntry(String aLang, String aCountry)
        {
            this.aLangStr   =  aLang;
            this.aCountryStr = aCountry;
        }
    }

    // all supported languages, entries of one language kept together
    static public final LocaleEntry[] ALL_LOCALES = new LocaleEntry[]
         { 
                new LocaleEntry("ar", "SA"), // Arabic
                new LocaleEntry("ar", "EG"), // Arabic (Egypt)
				new LocaleEntry("ar", "AE"), // Arabic (U.A.E.)
                new LocaleEntry("ar", "IQ"), // Arabic (Iraq)
                new LocaleEntry("ar", "LY"), // Arabic (Libya)
                new LocaleEntry("ar", "DZ"), // Arabic (Algeria)
                new LocaleEntry("ar", "MA"), // Arabic (Morocco)
				new LocaleEntry("ar", "TN"), // Arabic (Tunisia)
				new LocaleEntry("ar", "OM"), // Arabic (Oman)
				new LocaleEntry("ar", "YE"), // Arabic (Yemen)
				new LocaleEntry("ar", "SY"), // Arabic (Syria)
				new LocaleEntry("ar", "JO"), // Arabic (Jordan)
				new LocaleEntry("ar", "LB"), // Arabic (Lebanon)
				new LocaleEntry("ar", "KW"), // Arabic (Kuwait)
				new LocaleEntry("ar", "BH"), // Arabic (Bahrain)
				new LocaleEntry("ar", "QA"), // Arabic (Qatar)

		 		new LocaleEntry("pt", "PT"),	// Portuguese
                new LocaleEntry("pt", "BR"),	// Portuguese (Brazil)

                new LocaleEntry("en", "US"),	// English
                new LocaleEntry("en", "GB"),	// English (Great Britain)
                new LocaleEntry("en", "AU"),	// English (Australia)
                new LocaleEntry("en", "CA"),	// English (Canada)
                new LocaleEntry("en", "NZ"),	// English (New Zealand)
                new LocaleEntry("en", "IE"),	// English (Ireland)
                new LocaleEntry("en", "ZA"),	// English (South Africa)
                new LocaleEntry("en", "JM"),	// English (Jamaica)
                new LocaleEntry("en", "BS"),	// English (Bahamas)
                new LocaleEntry("en", "BZ"),	// English (Belize)
                new LocaleEntry("en", "TT"),	// English (Trinidad)
                new LocaleEntry("en", "ZW"),	// English (Zimbabwe)
                new LocaleEntry("en", "PH"),	// English (Phillippines)
                new LocaleEntry("en", "HK"),	// English (Hong Kong)
				new LocaleEntry("en", "BE"),	// English (Belgium)
				new LocaleEntry("en", "IN"),	// English (India)
				new LocaleEntry("en", "SG"),	// English (Singapore)

                new LocaleEntry("zh", "HK"),	// Chinese (Hong Kong)
                new LocaleEntry("zh", "SG"),	// Chinese (Singapore)
                new LocaleEntry("zh", "MO"),	// Chinese (Macau)
                new LocaleEntry("zh", "TW"),	// Chinese, traditional
                new LocaleEntry("zh", "CN"),	// Chinese, simplified
				
				new LocaleEntry("sv", "SE"),	// Swedish
				new LocaleEntry("sv", "FI"),	// Swedish (Finland)
				new LocaleEntry("sh", "YU"),	// Serbo-Croatian
				new LocaleEntry("sh", "CS"),	// Serbian (Cyrillic)
				new LocaleEntry("sr", "YU"),	// Serbian (latin)
				new LocaleEntry("sr", "CS"),	// Serbian (Cyrillic)
				
                new LocaleEntry("es", "ES"),	// Spanish (Spain - Traditional)
                new LocaleEntry("es", "MX"),	// Spanish (Mexico)
                new LocaleEntry("es", "GT"),	// Spanish (Guatemala)
                new LocaleEntry("es", "CR"),	// Spanish (Costa Rica)
                new LocaleEntry("es", "PA"),	// Spanish (Panama)
                new LocaleEntry("es", "DO"),	// Spanish (Dominican Republic)
                new LocaleEntry("es", "VE"),	// Spanish (Venezuela)
                new LocaleEntry("es", "CO"),	// Spanish (Columbia)
                new LocaleEntry("es", "PE"),	// Spanish (Peru)
                new LocaleEntry("es", "AR"),	// Spanish (Argentina)
                new LocaleEntry("es", "EC"),	// Spanish (Ecuador)
                new LocaleEntry("es", "CL"),	// Spanish (Chile)
                new LocaleEntry("es", "UY"),	// Spanish (Uruguay)
                new LocaleEntry("es", "PY"),	// Spanish (Paraguay)
                new LocaleEntry("es", "BO"),	// Spanish (Bolivia)
                new LocaleEntry("es", "SV"),	// Spanish (El Salvador)
                new LocaleEntry("es", "HN"),	// Spanish (Honduras)
                new LocaleEntry("es", "NI"),	// Spanish (Nicaragua)
                new LocaleEntry("es", "PR"),	// Spanish (Puerto Rico)
                new LocaleEntry("es", "US"),	// Spanish (United States)

                new LocaleEntry("fr", "BE"),	// French (Belgium)
                new LocaleEntry("fr", "CA"),	// French (Canada)
                new LocaleEntry("fr", "CH"),	// French (Switzerland)
                new LocaleEntry("fr", "FR"),	// French (France)
                new LocaleEntry("fr", "LU"),	// French (Luxembourg)
                new LocaleEntry("fr", "MC"),	// French (Monaco)
                new LocaleEntry("fr", "CM"),	// French (Cameroon)
                new LocaleEntry("fr", "CI"),	// French (Ivory Coast)
                new LocaleEntry("fr", "ML"),	// French (Mali)
                new LocaleEntry("fr", "SN"),	// French (Senegal)
                new LocaleEntry("fr", "CD"),	// French (Congo)

                new LocaleEntry("de", "DE"),	// German (Germany)
                new LocaleEntry("de", "CH"),	// German (Switzerland)
                new LocaleEntry("de", "AT"),	// German (Austria)
                new LocaleEntry("de", "LU"),	// German (Luxembourg)
                new LocaleEntry("de", "LI"),	// German (Principality of Liechtenstein)

                new LocaleEntry("it", "IT"),	// Italian (Italy)
                new LocaleEntry("it", "CH"),	// Italian (Switzerland)
				
                new LocaleEntry("nl", "NL"),	// Dutch (Netherlands)
                new LocaleEntry("nl", "BE"),	// Dutch (Belgium)

				// Korean
                new LocaleEntry("ko", "KR"),	// Korean (Korea)
                new LocaleEntry("ko", "KR"),	// Korean (South Korea)
                new LocaleEntry("ko", "KP"),	// Korean (North Korea)

				// Croatian
                new LocaleEntry("hr", "HR"),    // Croatian
                new LocaleEntry("hr", "HR"),    // Croatian

				// Romanian
                new LocaleEntry("ro", "RO"),	// Romanian
                new LocaleEntry("ro", "MD"),	// Romanian (Moldova)

				// Malay
                new LocaleEntry("ms", ""),		// Malay
                new LocaleEntry("ms", "MY"),	// Malay (Malaysia)
                new LocaleEntry("ms", "BN"),	// Malay (Brunei Darussalam)

				// Lithuanian
                new LocaleEntry("lt", "LT"),	// Lithuanian
                new LocaleEntry("lt", "LT"),	// Lithuanian

				// Kashmiri
                new LocaleEntry("ks", ""),		// Kashmiri
                new LocaleEntry("ks", "IN"),	// Kashmiri (India)

				// Nepalese
                new LocaleEntry("ne", "NP"),	// Nepalese (Nepal)
                new LocaleEntry("ne", "IN"),	// Nepalese (India)

				// Catalan
                new LocaleEntry("ca", "ES"),	// Catalan
                new LocaleEntry("ca", "AD"),	// Catalan (Andorra)

				// Sesotho
                new LocaleEntry("st", "LS"),	// Sesotho (Lesotho)
                new LocaleEntry("st", "ZA"),	// Sesotho (South Africa)

				// Setsuana
                new LocaleEntry("tn", "BW"),	// Setsuana (Botswana)
                new LocaleEntry("tn", "ZA"),	// Setsuana (South Africa)

				// Afrikaans
                new LocaleEntry("af", "ZA"),	// Afrikaans (South Africa)


				new LocaleEntry("sq", "AL"),	// Albanian (Albania)
				new LocaleEntry("da", "DK"),	// Danish
				new LocaleEntry("el", "GR"),	// Greek
				new LocaleEntry("ja", "JP"),	// Japanese
				new LocaleEntry("fi", "FI"),	// Finnish
				new LocaleEntry("ru", "RU"),	// Russian
				new LocaleEntry("eu", ""),		// Basque
				new LocaleEntry("bg", "BG"),	// Bulgarian
				new LocaleEntry("cs", "CZ"),	// Czech
				new LocaleEntry("cz", ""),		// Czech
				new LocaleEntry("et", "EE"),	// Estonian (Estonia)
				new LocaleEntry("fo", "DK"),	// Faeroese (Denmark)
				new LocaleEntry("fa", ""),		// Farsi
				new LocaleEntry("he", "IL"),	// Hebrew
				new LocaleEntry("iw", "IL"),	// Hebrew
				new LocaleEntry("hu", "HU"),	// Hungarian
				new LocaleEntry("is", "IS"),	// Icelandic
				new LocaleEntry("id", "ID"),	// Indonesian
				new LocaleEntry("in", "ID"),	// Indonesian
				new LocaleEntry("no", "NO"),	// Norwegian
				new LocaleEntry("nb", "NO"),	// Norwegian Bokmal
				new LocaleEntry("nn", "NO"),	// Norwegian Nynorsk
				new LocaleEntry("pl", "PL"),	// Polish (Poland)
				new LocaleEntry("rm", ""),		// Rhaeto-Roman
				new LocaleEntry("sk", "SK"),	// Slovak
				new LocaleEntry("sl", "SI"),	// Slovenian
				new LocaleEntry("tr", "TR"),	// Turkish
				new LocaleEntry("uk", "UA"),	// Ukrainian (Ukraine)
				new LocaleEntry("vi", "VN"),	// Vietnamese (Vietnam)
				new LocaleEntry("lv", "LV"),	// Latvian (Latvia)
				new LocaleEntry("mk", "MK"),	// Macedonian (Macedonia)
				new LocaleEntry("th", "TH"),	// Thai (Thailand)
				new LocaleEntry("hy", "AM"),	// Armenian (Armenia)
				new LocaleEntry("az", ""),		// Azeri
				new LocaleEntry("bn", "IN"),	// Bengali (India)
				new LocaleEntry("kk", "KZ"),	// Kazak (Kazakhstan)
				new LocaleEntry("ur", "IN"),	// Urdu (India)
				new LocaleEntry("hi", "IN"),	// Hindi (India)
				new LocaleEntry("gu", "IN"),	// Gujarati (India)
				new LocaleEntry("kn", "IN"),	// Kannada (India)
				new LocaleEntry("as", "IN"),	// Assamese (India)
				new LocaleEntry("ml", "IN"),	// Malayalam (India)
				new LocaleEntry("mr", "IN"),	// Marathi (India)
				new LocaleEntry("or", "IN"),	// Oriya (India)
				new LocaleEntry("pa", "IN"),	// Punjabi (India)
				new LocaleEntry("sa", "IN"),	// Sanskrit (India)
				new LocaleEntry("sd", "IN"),	// Sindhi (India)
				new LocaleEntry("ta", "IN"),	// Tamil (India)
				new LocaleEntry("te", "IN"),	// Telugu (India)
				new LocaleEntry("be", "BY"),	// Belarusian (Belarus)
				new LocaleEntry("fy", "NL"),	// Frisian
				new LocaleEntry("ga", "IE"),	// Irish (Ireland)
				new LocaleEntry("gd", "GB"),	// Scotish
				new LocaleEntry("gl", "ES"),	// Galician (Spain)
				new LocaleEntry("ka", "GE"),	// Georgian
				new LocaleEntry("km", "KH"),	// Cambodian
				new LocaleEntry("ky", "KG"),	// Kirgyz
				new LocaleEntry("lo", "LA"),	// Laotian
				new LocaleEntry("mt", "MT"),	// Maltese (Malta)
				new LocaleEntry("mn", "MN"),	// Mongolian
				new LocaleEntry("mo", "MD"),	// Moldavian (Moldavia)
				new LocaleEntry("sw", "KE"),	// Kiswahili (Kenya)
				new LocaleEntry("tg", "TJ"),	// Tajik (Tajikistan)
				new LocaleEntry("bo", "CN"),	// Tibetan (China)
				new LocaleEntry("ts", "ZA"),	// Tsonga (South Africa)
				new LocaleEntry("tk", "TM"),	// Tukmen (Turkmenistan)
				new LocaleEntry("cy", "GB"),	// Welsh
				new LocaleEntry("xh", "ZA"),	// Xhosa (South Africa)
				new LocaleEntry("zu", "ZA"),	// Zulu (South Africa)
				new LocaleEntry("rw", "RW"),	// Kenyarwanda (Rwanda)
				new LocaleEntry("mi", "NZ"),	// Maori (New Zealand)
				new LocaleEntry("la", ""),    // Latin
				new LocaleEntry("eo", ""),    // Esperanto
        };

	// relies on the entries of one language being adjacent in ALL_LOCALES
	public static String[] getCountriesbyLang( String langStr )
	{
		// Collects the country codes of langStr in table order, so "pt" gives {"PT", "BR"}. The
		// scan stops at the first row of another language after a match, so only the first run of
		// that language's rows is seen. Rows come back as stored, so a pair listed twice gives its
		// country twice: "ko" yields KR, KR, KP. Matching is exact and case-sensitive, so "PT"
		// finds nothing and "cs" and "cz" are separate languages. An unknown or null language
		// gives an empty array, never null.
		boolean bfind = false;
		ArrayList aCountryList = new ArrayList();
		int total = ALL_LOCALES.length;
		for(int i=0; i<total; i++)
		{
			if(ALL_LOCALES[i].aLangStr.equals(langStr))
			{
				aCountryList.add(ALL_LOCALES[i].aCountryStr);
				bfind = true;
			}
			else if(bfind)
				break;
		}

		// toArray gives an Object[], so the elements are copied into a String[] to return a typed
		// array of exactly the list's size.
		String[] acountries = new String[aCountryList.size()];
		System.arraycopy(aCountryList.toArray(), 0, 
						 acountries, 0, acountries.length);
		return acountries;
	}
	
	//locales that also have an alternative code name:
	//he-IL -- iw-IL
	//ca-ES -- ca-CT
	public static boolean hasSecondCodeNames( String localeStr )
	{
		// Case-insensitive, so "HE-il" also matches. These four names must stay the same four that
		// convert2AnotherName swaps, or a caller told there is a second name would get the same
		// name back. A null localeStr throws NullPointerException.
		if(localeStr.compareToIgnoreCase("he-IL") == 0 ||
			localeStr.compareToIgnoreCase("iw-IL") == 0 ||
			localeStr.compareToIgnoreCase("ca-ES") == 0 ||
			localeStr.compareToIgnoreCase("ca-CT") == 0)
			return true;

		return false;
	}

	public static String convert2AnotherName( String localeStr )
	{
		// Maps each name of a pair to the other and returns it in the fixed casing below, so
		// "CA-es" gives "ca-CT". Any other string comes back as a new String with the same
		// content. A null localeStr throws NullPointerException.
		if(localeStr.compareToIgnoreCase("he-IL") == 0)
			return new String("iw-IL");
		else if(localeStr.compareToIgnoreCase("iw-IL") == 0)
			return new String("he-IL");
		else if(localeStr.compareToIgnoreCase("ca-ES") == 0)
			return new String("ca-CT");
		else if(localeStr.compareToIgnoreCase("ca-CT") == 0)
			return new String("ca-ES");
		else
			return new String(localeStr);
	}
	
	/**
	 * Convert <type>Locale</type> to ISO-string
	 * @param aLocale	the locale to be converted
	 * @return String	string in ISO-format 
	*/
	public static String locale2IsoString( Locale aLocale ) {
		// Only when both parts are empty is "mul-xx" returned. If just one is empty the dash is
		// still written: Language "eu" with no country gives "eu-", which IsoString2Locale turns
		// back into Language "eu" and Country "". A null aLocale or a null field throws
		// NullPointerException.
		if ( aLocale.Country.length() == 0 && aLocale.Language.length() == 0 )
			return "mul-xx";
		// The variant is not part of the string.
		return new String( aLocale.Language + "-" + aLocale.Country );
	}

	/**
	 * Convert ISO-string to <type>Locale</type>
	 * @param aIsoString	string is ISO-format
	 * @return Locale	the converted Locale 
	 * @exception IllegalArgumentException
	 * <type>IllegalArgumentException</type> if parameter is not a correct
	 * ISO-string 	 
	 */
	public static Locale IsoString2Locale( String aIsoString ) 
		throws IllegalArgumentException {
			
		// This check is exact and case-sensitive, so "MUL-XX" falls through and becomes Language
		// "MUL", Country "XX". A null aIsoString throws NullPointerException here.
		if( aIsoString.equals( "mul-xx" ) ) 
		{	
			return new Locale();
		} 

		Locale lcl = new Locale();   
		// Splits at the first dash only: "en-US" gives "en" and "US", while "sr-Latn-CS" gives
		// "sr" and "Latn-CS". A leading or trailing dash yields an empty part rather than an
		// error. The variant is left as the new Locale has it.
		int pos = aIsoString.indexOf( '-' );
		if( -1 == pos )
			throw new IllegalArgumentException( "Invalid ISO string" );

		lcl.Language = aIsoString.substring( 0, pos );
		lcl.Country = aIsoString.substring( pos + 1, aIsoString.length() );

		return lcl;
	}

	public static Object MUTEX = new Object();


}
