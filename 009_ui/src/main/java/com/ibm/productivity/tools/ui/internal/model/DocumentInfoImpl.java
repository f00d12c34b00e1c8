/*
 * Reads and writes an office document's metadata through the UNO API, exposing named properties as
 * plain Java values. The constructor resolves two property sets from the document's model: the
 * user-defined properties of its document properties, and the model's own property set, which
 * serves only the Language property through CharLocale. getProperty and setProperty rename and
 * convert values on the way in and out. Subject is stored as Theme, EditingDuration is scaled by
 * 100, dates move between UNO DateTime structs and Calendar objects, and Language moves between a
 * tag such as en-US and a UNO Locale. setProperty adds a user-defined property when its name is
 * not known yet. supportCustomMetadata decides from the document's type name alone whether custom
 * metadata is offered.
 */
package com.ibm.productivity.tools.ui.internal.model;

import com.ibm.productivity.tools.ui.exception.PropertyVetoException;
import com.ibm.productivity.tools.ui.model.DocumentInfo;
import com.ibm.productivity.tools.ui.model.RichDocument;
import com.sun.star.beans.XPropertySet;
import com.sun.star.document.XDocumentProperties;
import com.sun.star.document.XDocumentPropertiesSupplier;
import com.sun.star.lang.Locale;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.UnoRuntime;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DocumentInfoImpl This is a commodity class which offers
 * basic document info manipulation and management
 * (metadata).
 *
 */
public final class DocumentInfoImpl
        implements DocumentInfo {

    /**
     * Named after the package; only setProperty uses it, to log warnings.
     */
    private static Logger logger =
	Logger.getLogger(DocumentInfoImpl.class.getPackage().getName());
	
    /**
     * Property-set view of the document's user-defined properties; all reads go through it, as do
     * writes to properties that already exist.
     */
    private XPropertySet propertySet = null;
    private XDocumentProperties documentInfo = null;
    
    /**
     * Filter name of the document's type as reported by the RichDocument; only
     * supportCustomMetadata reads it.
     */
    private String documentTypeName = null;
    
    /**
     * Parses a language tag of two or three letters, optionally followed by a hyphen and exactly
     * two country letters, into a Java Locale.
     */
    private static class ODFLanguage {
           private static Pattern p = Pattern.compile(
                        "([a-zA-Z]{2,3})(-([a-zA-Z]{2,2}))?");
		
	   /**
	    * "de" gives Locale("de") and "pt-BR" gives Locale("pt", "BR"), since group 3 is null when
	    * the country part is absent; "en_US" or "english" fail the whole-string match and throw
	    * the Java IllegalArgumentException.
	    */
	   public static java.util.Locale parse(final String langStr) {
                Matcher m = p.matcher(langStr);
                if (m.matches()) {
		   String language = m.group(1);
		   String country = m.group(3);
		   if (country != null)
		       return new java.util.Locale(language, country);
		   else
		       return new java.util.Locale(language);
                } else
                    throw new IllegalArgumentException();
	   }
    }

    /**
     * Any exception while resolving the UNO interfaces is swallowed, which leaves the fields
     * assigned after the failing step null.
     */
    DocumentInfoImpl(RichDocument document) {
	try {
	    documentTypeName = document.getDocumentTypeName();
	    XDocumentPropertiesSupplier documentPropertiesSupplier =
		(XDocumentPropertiesSupplier) UnoRuntime.queryInterface(XDocumentPropertiesSupplier.class,
									document.getUNOModel());
	    // documentProperties has to be fetched before propertySet, because propertySet is the
	    // property-set view of its user-defined properties.
	    documentProperties = documentPropertiesSupplier.getDocumentProperties();
	    propertySet = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class,
								  documentProperties.getUserDefinedProperties());
	    docPropertySet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class,
								      document.getUNOModel());

	} catch (Exception e) {}
    }
    

    /**
     * Lists only the names of the user-defined properties, in the order the property set info
     * reports them; an empty set gives an empty array.
     */
    public String[] getCustomPropertyNames() {
	String[] s = (String[])null;
	com.sun.star.beans.Property[] propertys =
	    propertySet.getPropertySetInfo().getProperties();
	s = new String[propertys.length];
	for (int i = 0; i < propertys.length; ++i) {
	    s[i] = propertys[i].Name;
	}
	return s;
    }


    /**
     * The model's own property set; only the Language property reads or writes it, through
     * CharLocale.
     */
    private XPropertySet docPropertySet;


    /**
     * The model's document properties; setProperty adds new user-defined properties through this
     * object.
     */
    private XDocumentProperties documentProperties;
    /**
     * Looks the name up among the user-defined properties and then converts the raw value
     * according to the property; a name that is not present reads as the empty string before that
     * conversion.
     */
    public Object getProperty(String propertyName) {

	// Subject is kept under the name Theme, so both getProperty and setProperty rename it before
	// any lookup.
	if (propertyName.equals("Subject")) {
	    propertyName = "Theme";
	} else if (propertyName.equals("Language")) {
	    try {
		// A locale with language en and an empty country gives "en", and one with country US gives
		// "en-US". If reading CharLocale throws, the code falls through and looks Language up as a
		// user-defined property.
		Locale locale = (Locale) docPropertySet.getPropertyValue("CharLocale");
		return locale.Language + (locale.Country.equals("") ? "" : "-" + locale.Country);
	    } catch (com.sun.star.beans.UnknownPropertyException upe) {
	    } catch (com.sun.star.lang.WrappedTargetException wte) {
	    }
	}
	// ret stays null only when the read throws one of the two caught exceptions.
	Object ret = null;
	try {
	    if (propertySet.getPropertySetInfo().hasPropertyByName(propertyName)) {
		ret = propertySet.getPropertyValue(propertyName);
	    } else
		ret = "";
            
	} catch (com.sun.star.beans.UnknownPropertyException e) {
	} catch (com.sun.star.lang.WrappedTargetException e) {
	}
        
        
	// The stored value is a hundred times the returned one, mirroring setProperty, so 12300 stored
	// reads as 123. A value that is not an Integer is returned unconverted by the final return.
	if (propertyName.equals("EditingDuration")) {
	    if (ret instanceof Integer)
		return new Integer(((Integer)ret).intValue()/100);
            
	} else if (propertyName.equals("EditingCycles")) {
	    try {
		// An absent EditingCycles, which reads as the empty string, counts as zero cycles. Other
		// non-numeric values go through AnyConverter, and its failure is rethrown as the Java
		// IllegalArgumentException.
		if (ret instanceof Number)
		    return ret;
		else if (ret.equals(""))
		    return new Short((short)0);
		else
		    return new Short(
                                     AnyConverter.toUnsignedShort(
								  ret));
	    } catch (com.sun.star.lang.IllegalArgumentException e) {
		throw new IllegalArgumentException();
	    }
	} else if (propertyName.equals("AutoloadSecs")) {
	    try {
		// The unsigned value from AnyConverter is cast to int, and a conversion failure is
		// rethrown as the Java IllegalArgumentException.
		return new Integer(
				   (int)AnyConverter.toUnsignedLong(ret));
	    } catch (com.sun.star.lang.IllegalArgumentException e) {
		throw new IllegalArgumentException();
	    }
	} else if ("CreationDate".compareTo(propertyName) == 0
		   || "ModifyDate".compareTo(propertyName) == 0
		   || "PrintDate".compareTo(propertyName) == 0
		   || "TemplateDate".compareTo(propertyName) == 0) {
	    if (ret == null)
		return null;
	    else {
		// A void Any means the date is unset, so it reads as null, the same as a failed read.
		if (ret instanceof com.sun.star.uno.Any)
		    return null;
		com.sun.star.util.DateTime date =
		    (com.sun.star.util.DateTime)ret;
		// The calendar starts at the current time in the default time zone and each field is then
		// overwritten, so the stored date is read as local time. UNO months run 1 to 12 while
		// Calendar.MONTH runs 0 to 11, so Month 3 becomes 2, which is March.
		GregorianCalendar cal = new GregorianCalendar();
		cal.set(Calendar.YEAR, date.Year);
		cal.set(Calendar.MONTH, date.Month - 1);
		cal.set(Calendar.DAY_OF_MONTH, date.Day);
		cal.set(Calendar.HOUR_OF_DAY, date.Hours);
		cal.set(Calendar.MINUTE, date.Minutes);
		cal.set(Calendar.SECOND, date.Seconds);
		// Nanoseconds become milliseconds: 450000000 gives 450.
		cal.set(Calendar.MILLISECOND, date.NanoSeconds / 1000000);
		return cal;
	    }
	}
	else if ("PrintDate".equals(propertyName)) {
	}
	else if ("EditingDuration".compareTo(propertyName) == 0
		 || "AutoloadSecs".compareTo(propertyName) == 0
		 || "EditingCycles".compareTo(propertyName) == 0) {
	} else {
	    // Every other property returns its raw value, with null mapped to the empty string.
	    if (ret == null) {
		return "";
	    } else
		return ret;
	}
	return ret;
    }


    /**
     * Converts a Java value to its stored form and writes it to the user-defined properties,
     * adding the property when it does not exist yet.
     */
    public void setProperty(String propertyName, Object propertyValue)
        throws PropertyVetoException {
	if (propertyName.equals("Subject")) {
	    propertyName = "Theme";
	} else if (propertyName.equals("EditingDuration")) {
	    // The value is stored in hundredths, the inverse of getProperty, so 123 is stored as
	    // 12300.
	    propertyValue = new Integer(((Integer)propertyValue).intValue() * 100);
	} else if (propertyName.equals("Language")) {
	    try {
		// A successful parse sets the model's CharLocale and returns without touching the
		// user-defined properties; "fr-CA" gives Language fr and Country CA. A tag that fails to
		// parse throws the Java IllegalArgumentException, which is not caught here. An unknown
		// CharLocale or a wrapped-target failure falls through, and the tag is then stored as a
		// user-defined Language property.
		java.util.Locale locale = ODFLanguage.parse((String)propertyValue);
		Locale unoLocale = new Locale();
		unoLocale.Country = locale.getCountry();
		unoLocale.Language = locale.getLanguage();
		unoLocale.Variant = locale.getVariant();
		docPropertySet.setPropertyValue("CharLocale", unoLocale);
		return;
	    } catch (com.sun.star.beans.UnknownPropertyException upe) {
	    } catch (com.sun.star.beans.PropertyVetoException pve) {
		throw new PropertyVetoException(pve);
	    } catch (com.sun.star.lang.IllegalArgumentException iae) {
		throw new PropertyVetoException(iae);
	    } catch (com.sun.star.lang.WrappedTargetException wte) {
	    }
	    
	}
        
	// val holds the converted value; it stays null when no conversion applies, and the string form
	// of the input is used instead.
	Object val = null;
	if (("CreationDate".compareTo(propertyName) == 0
	     || "ModifyDate".compareTo(propertyName) == 0
	     || "PrintDate".compareTo(propertyName) == 0
	     || "TemplateDate".compareTo(propertyName) == 0)
	    && propertyValue != null) {
	    // Date properties accept only Calendar values; null skips this block and clears the
	    // property further down.
	    if (!(propertyValue instanceof Calendar)) {
		throw new PropertyVetoException();
	    }
	    Calendar cal = (Calendar)propertyValue;
	    com.sun.star.util.DateTime date =
		new com.sun.star.util.DateTime();
	    date.Year = (short)cal.get(Calendar.YEAR);
	    // Calendar months are 0-based, so MONTH 0, January, is stored as Month 1.
	    date.Month = (short)(cal.get(Calendar.MONTH) + 1);
	    date.Day = (short)cal.get(Calendar.DAY_OF_MONTH);
	    date.Hours = (short)cal.get(Calendar.HOUR_OF_DAY);
	    date.Minutes = (short)cal.get(Calendar.MINUTE);
	    date.Seconds = (short)cal.get(Calendar.SECOND);
	    // Milliseconds become nanoseconds: 457 gives 457000000.
	    date.NanoSeconds =
		cal.get(Calendar.MILLISECOND) * 1000000;
	    val = date;
	}
        
	if (("EditingDuration".compareTo(propertyName) == 0
		    || "AutoloadSecs".compareTo(propertyName) == 0)
		   && propertyValue != null) {
	    // EditingDuration and AutoloadSecs must arrive as Integer and EditingCycles as Short; any
	    // other type is vetoed before any UNO call.
	    if (!(propertyValue instanceof Integer)) {
		throw new PropertyVetoException();
	    }
	    val = propertyValue;
	} else if ("EditingCycles".compareTo(propertyName) == 0
		   && propertyValue != null) {
	    if (!(propertyValue instanceof Short)) {
		throw new PropertyVetoException();
	    }
	    val = propertyValue;
	}
        
        
	try {
	    if (propertyValue == null) {
		val = null;
	    } else {
		// Any other value is stored as its toString form, so an Integer 42 for a custom name is
		// stored as "42".
		if (val == null)
		    val = propertyValue.toString();
	    }
	    try {
		// The current value is read to find out whether the property exists. An unknown name
		// throws and is added instead, and a property whose current value is null is not written.
		if (propertySet.getPropertyValue(propertyName) != null)
		    propertySet.setPropertyValue(propertyName, val);
	    } catch (com.sun.star.beans.UnknownPropertyException upe) {
		// A new user-defined property is created with attribute flags 256, holding the converted
		// value.
		documentProperties.getUserDefinedProperties()
		    .addProperty(propertyName,
				 (short) 256,
				 val);
            }
            
	    // Writing either Autoload property also sets AutoloadEnabled to true. If AutoloadEnabled
	    // is absent, it is added holding true.
	    if (propertyName.equals("AutoloadURL")
		|| propertyName.equals("AutoloadSecs")) {
		try {
		    if (propertySet.getPropertyValue(propertyName) != null)
			propertySet.setPropertyValue("AutoloadEnabled",
						     new Boolean(true));
		} catch (com.sun.star.beans.UnknownPropertyException upe) {
		    documentProperties.getUserDefinedProperties()
			.addProperty("AutoloadEnabled",
				     (short) 256,
				     new Boolean(true));
                }
	    }
	} catch (com.sun.star.beans.PropertyVetoException pve) {
		// UNO veto and illegal-argument errors are rewrapped as the package's
		// PropertyVetoException. A wrapped-target failure is dropped without notice, and a
		// property that already exists or has an illegal type only logs a warning.
		throw new PropertyVetoException(pve);
	} catch (com.sun.star.lang.IllegalArgumentException iae) {
		throw new PropertyVetoException(iae);
	} catch (com.sun.star.lang.WrappedTargetException wte) {
	} catch (com.sun.star.beans.PropertyExistException upe) {
	    logger.log(Level.WARNING, upe.getMessage());
	} catch (com.sun.star.beans.IllegalTypeException upe) {
	    logger.log(Level.WARNING, upe.getMessage());
        } 
    }


    /**
     * Decides from the filter name of the document type. The OpenOffice 1.0.2, StarOffice and
     * OASIS OpenDocument types give true, and the foreign and plain-text formats give false. Most
     * templates also give false, except the StarWriter 4.0 and 3.0 templates and the three "8"
     * templates. Names are compared ignoring case, except writer8, calc8, impress8 and their
     * templates, which must match exactly.
     */
    public boolean supportCustomMetadata() {
    if (documentTypeName.equalsIgnoreCase("OpenOffice 1.0.2 Text Document"))
	    return true;
	else if (documentTypeName.equalsIgnoreCase("OpenOffice 1.0.2 Text Document Template"))
	    return false;

	else if (documentTypeName.equalsIgnoreCase("MS Word 97"))
	    return false;
	else if (documentTypeName.equalsIgnoreCase("Microsoft Word 97/2000/XP Template"))
	    return false;

	else if (documentTypeName.equalsIgnoreCase("Microsoft Word 95"))
	    return false;
	else if (documentTypeName.equalsIgnoreCase("Microsoft Word 6.0"))
	    return false;
	else if (documentTypeName.equalsIgnoreCase("Rich Text Format"))
	    return false;
	else if (documentTypeName.equalsIgnoreCase("StarWriter 5.0"))
	    return true;
	else if (documentTypeName.equalsIgnoreCase("StarWriter 5.0 Template"))
	    return false;
	else if (documentTypeName.equalsIgnoreCase("StarWriter 4.0"))
	    return true;
	else if (documentTypeName.equalsIgnoreCase("StarWriter 4.0 Template"))
            return true;
        else if (documentTypeName.equalsIgnoreCase("StarWriter 3.0"))
            return true;
        else if (documentTypeName.equalsIgnoreCase("StarWriter 3.0 Template"))
            return true;
        else if (documentTypeName.equalsIgnoreCase("Text"))
            return false;
        else if (documentTypeName.equalsIgnoreCase("Text Encoded"))
            return false;
        else if (documentTypeName.equalsIgnoreCase("HTML Document (OpenOffice Writer)"))
            return false;
        else if (documentTypeName.equalsIgnoreCase("OASIS OpenDocument Text 1.0"))
            return true;
        else if (documentTypeName.equalsIgnoreCase("OASIS OpenDocument Text 1.0 Template"))
            return false;


	else if (documentTypeName.equalsIgnoreCase("OpenOffice 1.0.2 Spreadsheet"))
	    return true;
	else if (documentTypeName.equalsIgnoreCase("OpenOffice 1.0.2 Spreadsheet Template"))
	    return false;


	else if (documentTypeName.equalsIgnoreCase("Data Interchange Format"))
            return false;
        else if (documentTypeName.equalsIgnoreCase("dBASE"))
            return false;

        else if (documentTypeName.equalsIgnoreCase("MS Excel 97"))
            return false;
        else if (documentTypeName.equalsIgnoreCase("Microsoft Excel 97/2000/XP Template"))
            return false;

        else if (documentTypeName.equalsIgnoreCase("Microsoft Excel 95"))
            return false;
        else if (documentTypeName.equalsIgnoreCase("Microsoft Excel 95 Template"))
            return false;
        else if (documentTypeName.equalsIgnoreCase("Microsoft Excel 5.0"))
            return false;
        else if (documentTypeName.equalsIgnoreCase("Microsoft Excel 5.0 Template"))
            return false;
        else if (documentTypeName.equalsIgnoreCase("StarCalc 5.0"))
            return true;
        else if (documentTypeName.equalsIgnoreCase("StarCalc 5.0 Template"))
            return false;
        else if (documentTypeName.equalsIgnoreCase("StarCalc 4.0"))
            return true;
        else if (documentTypeName.equalsIgnoreCase("StarCalc 4.0 Template"))
            return false;
        else if (documentTypeName.equalsIgnoreCase("StarCalc 3.0"))
            return true;
        else if (documentTypeName.equalsIgnoreCase("StarCalc 3.0 Template"))
            return false;
        else if (documentTypeName.equalsIgnoreCase("SYLK"))
            return false;
        else if (documentTypeName.equalsIgnoreCase("Text - txt - csv (StarCalc)"))
            return false;
        else if (documentTypeName.equalsIgnoreCase("HTML Document (OpenOffice Calc)"))
            return false;
        else if (documentTypeName.equalsIgnoreCase("OASIS OpenDocument Spreadsheet 1.0"))
            return true;
        else if (documentTypeName.equalsIgnoreCase("OASIS OpenDocument Spreadsheet 1.0 Template"))
            return false;



	else if (documentTypeName.equalsIgnoreCase("OpenOffice 1.0.2 Presentation"))
            return true;
        else if (documentTypeName.equalsIgnoreCase("OpenOffice 1.0.2 Presentation Template"))
            return false;

        else if (documentTypeName.equalsIgnoreCase("MS PowerPoint 97"))
            return false;
        else if (documentTypeName.equalsIgnoreCase("Microsoft PowerPoint 97/2000/XP Template"))
            return false;
        else if (documentTypeName.equalsIgnoreCase("OpenOffice Drawing 1.0.2 (OpenOffice Impress)"))
            return true;
        else if (documentTypeName.equalsIgnoreCase("StarDraw 5.0 (OpenOffice Impress)"))
            return true;
        else if (documentTypeName.equalsIgnoreCase("StarDraw 3.0 (OpenOffice Impress)"))
            return true;
        else if (documentTypeName.equalsIgnoreCase("StarImpress 5.0"))
            return true;
        else if (documentTypeName.equalsIgnoreCase("StarImpress 5.0 Template"))
            return false;
        else if (documentTypeName.equalsIgnoreCase("StarImpress 4.0"))
            return true;
        else if (documentTypeName.equalsIgnoreCase("StarImpress 4.0 Template"))
            return false;
        else if (documentTypeName.equalsIgnoreCase("OASIS OpenDocument Presentation 1.0"))
            return true;
        else if (documentTypeName.equalsIgnoreCase("OASIS OpenDocument Presentation 1.0 Template"))
            return false;
        else if (documentTypeName.equals("writer8"))
            return true;
        else if (documentTypeName.equals("writer8_template"))
            return true;
        else if (documentTypeName.equals("calc8"))
            return true;
        else if (documentTypeName.equals("calc8_template"))
            return true;
        else if (documentTypeName.equals("impress8"))
            return true;
        else if (documentTypeName.equals("impress8_template"))
            return true;
        
        // A type name that is not listed gives false, including one that differs only in case from
        // an exact-match "8" name.
        return false;
        
    } // end supportCustomMetadata
    
}
