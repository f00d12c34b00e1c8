/*
 * Translates between an office suite's import/export filter names, the display names shown for
 * document formats, and three document families: text, spreadsheet and presentation. The families
 * are identified either by UNO service name or by the integer codes 2, 1 and 3. A static
 * initializer fills per-family maps from display name to filter name, a reverse map from filter
 * name to display name, and a fallback map of read-only formats. Each instance only points at one
 * family's shared map and name array. Static helpers classify a UNO component through
 * XServiceInfo, read the filter name from a model's load arguments and turn it into a display
 * name, and map template formats and file extensions to their document counterparts.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XModel;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.uno.UnoRuntime;

import java.util.HashMap;
import java.util.Map;

/**
 * Each instance is bound to one document family when it is built, and afterwards only reads the
 * shared static tables; it holds no state beyond two references.
 */
public class FilterProvider {
	/**
	 * Maps display name to filter name for text documents; the keys are exactly the entries of
	 * writerUINames, so a text provider's getFilterName answers only for names that
	 * getSupportedFormats returns.
	 */
	private static Map writerFilters = new HashMap();
	private static Map calcFilters = new HashMap();
	private static Map impressFilters = new HashMap();
	/**
	 * Maps display name to an array of file extensions and is shared by all three families;
	 * several names share one extension (for example "doc" appears under three Word entries), so
	 * it cannot be inverted to a single format.
	 */
	private static Map typeInfos = new HashMap();
	/**
	 * Reverse of the three family maps, from filter name to display name, plus the aliases added
	 * at the end of initFilterInfos; getTypeName consults it first.
	 */
	private static Map FilterInfos = new HashMap();
	/**
	 * Maps filter name to display name for formats that have no entry in the family maps and
	 * therefore no save filter here; getTypeName uses it only when FilterInfos has no match.
	 */
	private static Map readonlyFilterInfos = new HashMap();
	/**
	 * Stays null until the static block runs; these initializers sit above the static block and so
	 * run first, and moving the block above them would reset the arrays to null after they were
	 * filled.
	 */
	private static String[] writerUINames = null;
	private static String[] calcUINames = null;
	private static String[] impressUINames = null;
	
	/**
	 * Both fields refer to the shared static map and array, not to copies, so every provider of
	 * one family sees the same objects.
	 */
	private Map filters = null;
	
	private String[] uinames = null;
	
	static {
		// Filling the UI name arrays here means a constructor, which triggers class
		// initialization, always finds them populated.
		initFilterInfos();
		initReadonlyFilterInfos();
	}
	
	/**
	 * Selects a family by exact, case-sensitive service name; any other string, such as a drawing
	 * document's service, yields a provider with no filters and an empty name array.
	 */
	public FilterProvider(String docServiceName) {
		if(docServiceName.equals("com.sun.star.text.TextDocument")){
			filters = writerFilters;
			uinames = writerUINames;
		}else if(docServiceName.equals("com.sun.star.sheet.SpreadsheetDocument")){
			filters = calcFilters;
			uinames = calcUINames;
		}else if(docServiceName.equals("com.sun.star.presentation.PresentationDocument")){
			filters = impressFilters;
			uinames = impressUINames;
		}else{
			filters = new HashMap(0);
			// The empty provider gets real objects, so getSupportedFormats and getFilterName still
			// work on it, returning an empty array and null.
			uinames = new String[0];
		}
	}
	
	/**
	 * Uses the same codes that supportsFormat returns (2 text, 1 spreadsheet, 3 presentation), so
	 * that result can be passed straight in; 0, -1 or any other value gives the empty provider.
	 */
	public FilterProvider(int type) {
		if(type == 2){
			filters = writerFilters;
			uinames = writerUINames;
		}else if(type == 1){
			filters = calcFilters;
			uinames = calcUINames;
		}else if(type == 3){
			filters = impressFilters;
			uinames = impressUINames;
		}else{
			filters = new HashMap(0);
			uinames = new String[0];
		}
	}

	/**
	 * Keys are filter names a loaded model may report, and values are the names getTypeName
	 * returns; most entries map a name to itself.
	 */
	private static void initReadonlyFilterInfos() {
		// Lotus Docs
		// WordPro
		readonlyFilterInfos.put("wordpro", "Lotus WordPro");
		readonlyFilterInfos.put("wordpro_template", "Lotus WordPro Template");
		// Freelance Graphics
		readonlyFilterInfos.put("Lotus Freelance Graphics", "Lotus Freelance Graphics");
		readonlyFilterInfos.put("Lotus Freelance Graphics Template", "Lotus Freelance Graphics Template");
		// Lotus 1-2-3
		readonlyFilterInfos.put("Lotus 1-2-3 (2000/97/OS2)", "Lotus 1-2-3 (2000/97/OS2)");
		readonlyFilterInfos.put("Lotus 1-2-3 (2000/97/OS2) Template", "Lotus 1-2-3 (2000/97/OS2) Template");
		
		// MS Office 2003 XML
		// Excel
		readonlyFilterInfos.put("Microsoft Excel 2003 XML", "Microsoft Excel 2003 XML");
		// Word
		readonlyFilterInfos.put("Microsoft Word 2003 XML", "Microsoft Word 2003 XML");
	}
	
	/**
	 * Entries are added by array index, so the position of a display name in its array decides
	 * which filter and extensions it receives; inserting or reordering a name without shifting the
	 * matching put calls pairs names with the wrong filters.
	 */
	private static void initFilterInfos(){
		// These exact strings are also compared in getTemplateDefaultDocType and returned by
		// getFormatNameFromFileExt, so renaming one here breaks those matches silently.
		writerUINames = new String[]{
				"OpenStorm 1.0Beta2 Text Document",
				"OpenStorm 1.0Beta2 Text Document Template",
				"Microsoft Word 97/2000/XP",
				"Microsoft Word(97/2000/XP/2003) Template",
				"Microsoft Word 95",
				"Microsoft Word 6.0",
				"Rich Text Format",
				"StarWriter 5.0",
				"StarWriter 5.0 Template",
				"StarWriter 4.0",
				"StarWriter 4.0 Template",
				"StarWriter 3.0",
				"StarWriter 3.0 Template",
				"Text",
				"Text Encoded",
				"HTML Document (OpenStorm Writer)",
				"OpenDocument Text",
				"OpenDocument Text Template",
		};
		// Each format takes three puts: display name to filter, display name to extensions, and
		// filter back to display name; all three must be edited together.
		writerFilters.put(writerUINames[0], "StarOffice XML (Writer)");	
		typeInfos.put(writerUINames[0], new String[]{
				"sxw"
		});
		FilterInfos.put("StarOffice XML (Writer)", writerUINames[0]);
		
		writerFilters.put(writerUINames[1], "writer_StarOffice_XML_Writer_Template");	
		typeInfos.put(writerUINames[1], new String[]{
				"stw"
		});
		FilterInfos.put("writer_StarOffice_XML_Writer_Template", writerUINames[1]);

		writerFilters.put(writerUINames[2], "MS Word 97");	
		typeInfos.put(writerUINames[2], new String[]{
				"doc"
		});
		FilterInfos.put("MS Word 97", writerUINames[2]);

		writerFilters.put(writerUINames[3], "MS Word 97 Vorlage");	
		typeInfos.put(writerUINames[3], new String[]{
				"dot"
		});
		FilterInfos.put("MS Word 97 Vorlage", writerUINames[3]);

		writerFilters.put(writerUINames[4], "MS Word 95");	
		typeInfos.put(writerUINames[4], new String[]{
				"doc"
		});
		FilterInfos.put("MS Word 95", writerUINames[4]);

		writerFilters.put(writerUINames[5], "MS WinWord 6.0");	
		typeInfos.put(writerUINames[5], new String[]{
				"doc"
		});
		FilterInfos.put("MS WinWord 6.0", writerUINames[5]);

		writerFilters.put(writerUINames[6], "Rich Text Format");	
		typeInfos.put(writerUINames[6], new String[]{
				"rtf"
		});
		FilterInfos.put("Rich Text Format", writerUINames[6]);

		writerFilters.put(writerUINames[7], "StarWriter 5.0");	
		typeInfos.put(writerUINames[7], new String[]{
				"sdw"
		});
		FilterInfos.put("StarWriter 5.0", writerUINames[7]);

		writerFilters.put(writerUINames[8], "StarWriter 5.0 Vorlage/Template");	
		typeInfos.put(writerUINames[8], new String[]{
				"vor"
		});
		FilterInfos.put("StarWriter 5.0 Vorlage/Template", writerUINames[8]);

		writerFilters.put(writerUINames[9], "StarWriter 4.0");	
		typeInfos.put(writerUINames[9], new String[]{
				"sdw"
		});
		FilterInfos.put("StarWriter 4.0", writerUINames[9]);

		writerFilters.put(writerUINames[10], "StarWriter 4.0 Vorlage/Template");	
		typeInfos.put(writerUINames[10], new String[]{
				"vor"
		});
		FilterInfos.put("StarWriter 4.0 Vorlage/Template", writerUINames[10]);

		writerFilters.put(writerUINames[11], "StarWriter 3.0");	
		typeInfos.put(writerUINames[11], new String[]{
				"sdw"
		});
		FilterInfos.put("StarWriter 3.0", writerUINames[11]);

		writerFilters.put(writerUINames[12], "StarWriter 3.0 Vorlage/Template");	
		typeInfos.put(writerUINames[12], new String[]{
				"vor"
		});
		FilterInfos.put("StarWriter 3.0 Vorlage/Template", writerUINames[12]);

		writerFilters.put(writerUINames[13], "Text");	
		typeInfos.put(writerUINames[13], new String[]{
				"txt"
		});
		FilterInfos.put("Text", writerUINames[13]);

		writerFilters.put(writerUINames[14], "Text (encoded)");	
		typeInfos.put(writerUINames[14], new String[]{
				"txt"
		});
		FilterInfos.put("Text (encoded)", writerUINames[14]);

		writerFilters.put(writerUINames[15], "HTML (StarWriter)");	
		typeInfos.put(writerUINames[15], new String[]{
				"html", "htm"
		});
		FilterInfos.put("HTML (StarWriter)", writerUINames[15]);

		writerFilters.put(writerUINames[16], "OpenDoc Text 1.0");	
		typeInfos.put(writerUINames[16], new String[]{
				"odt"
		});
		FilterInfos.put("OpenDoc Text 1.0", writerUINames[16]);

		writerFilters.put(writerUINames[17], "OpenDoc Text Template 1.0");	
		typeInfos.put(writerUINames[17], new String[]{
				"ott"
		});
		FilterInfos.put("OpenDoc Text Template 1.0", writerUINames[17]);
		
		// Holds 21 entries, indices 0 to 20, and each index is used once in the put calls below.
		calcUINames = new String[]{
				"OpenStorm 1.0Beta2 Spreadsheet",
				"OpenStorm 1.0Beta2 Spreadsheet Template",
				"Data Interchange Format",
				"dBASE",
				"Microsoft Excel 97/2000/XP",
				"Microsoft Excel 97/2000/XP Template",
				"Microsoft Excel 95",
				"Microsoft Excel 95 Template",
				"Microsoft Excel 5.0",
				"Microsoft Excel 5.0 Template",
				"StarCalc 5.0",	"StarCalc 5.0 Template", "StarCalc 4.0",
				"StarCalc 4.0 Template", "StarCalc 3.0",
				"StarCalc 3.0 Template", "SYLK", "Text CSV",
				"HTML Document (OpenStorm Calc)",
				"OpenDocument Spreadsheet",	"OpenDocument Spreadsheet Template"
		};

		calcFilters.put(calcUINames[0], "StarOffice XML (Calc)");	
		typeInfos.put(calcUINames[0], new String[]{
				"sxc"
		});
		FilterInfos.put("StarOffice XML (Calc)", calcUINames[0]);

		calcFilters.put(calcUINames[1], "calc_StarOffice_XML_Calc_Template");	
		typeInfos.put(calcUINames[1], new String[]{
				"stc"
		});
		FilterInfos.put("calc_StarOffice_XML_Calc_Template", calcUINames[1]);

		calcFilters.put(calcUINames[2], "DIF");	
		typeInfos.put(calcUINames[2], new String[]{
				"dif"
		});
		FilterInfos.put("DIF", calcUINames[2]);

		calcFilters.put(calcUINames[3], "dBase");	
		typeInfos.put(calcUINames[3], new String[]{
				"dbf"
		});
		FilterInfos.put("dBase", calcUINames[3]);

		calcFilters.put(calcUINames[4], "MS Excel 97");	
		typeInfos.put(calcUINames[4], new String[]{
				"xls", "xlw"
		});
		FilterInfos.put("MS Excel 97", calcUINames[4]);

		calcFilters.put(calcUINames[5], "MS Excel 97 Vorlage/Template");	
		typeInfos.put(calcUINames[5], new String[]{
				"xlt"
		});
		FilterInfos.put("MS Excel 97 Vorlage/Template", calcUINames[5]);

		calcFilters.put(calcUINames[6], "MS Excel 95");	
		typeInfos.put(calcUINames[6], new String[]{
				"xls", "xlw"
		});
		FilterInfos.put("MS Excel 95", calcUINames[6]);

		calcFilters.put(calcUINames[7], "MS Excel 95 Vorlage/Template");	
		typeInfos.put(calcUINames[7], new String[]{
				"xlt"
		});
		FilterInfos.put("MS Excel 95 Vorlage/Template", calcUINames[7]);


		calcFilters.put(calcUINames[8], "MS Excel 5.0/95");	
		typeInfos.put(calcUINames[8], new String[]{
				"xls", "xlw"
		});
		FilterInfos.put("MS Excel 5.0/95", calcUINames[8]);

		calcFilters.put(calcUINames[9], "MS Excel 5.0/95 Vorlage/Template");	
		typeInfos.put(calcUINames[9], new String[]{
				"xlt"
		});
		FilterInfos.put("MS Excel 5.0/95 Vorlage/Template", calcUINames[9]);

		calcFilters.put(calcUINames[10], "StarCalc 5.0");	
		typeInfos.put(calcUINames[10], new String[]{
				"sdc"
		});
		FilterInfos.put("StarCalc 5.0", calcUINames[10]);

		calcFilters.put(calcUINames[11], "StarCalc 5.0 Vorlage/Template");	
		typeInfos.put(calcUINames[11], new String[]{
				"vor"
		});
		FilterInfos.put("StarCalc 5.0 Vorlage/Template", calcUINames[11]);

		calcFilters.put(calcUINames[12], "StarCalc 4.0");	
		typeInfos.put(calcUINames[12], new String[]{
				"sdc"
		});
		FilterInfos.put("StarCalc 4.0", calcUINames[12]);

		calcFilters.put(calcUINames[13], "StarCalc 4.0 Vorlage/Template");	
		typeInfos.put(calcUINames[13], new String[]{
				"vor"
		});
		FilterInfos.put("StarCalc 4.0 Vorlage/Template", calcUINames[13]);

		calcFilters.put(calcUINames[14], "StarCalc 3.0");	
		typeInfos.put(calcUINames[14], new String[]{
				"sdc"
		});
		FilterInfos.put("StarCalc 3.0", calcUINames[14]);

		calcFilters.put(calcUINames[15], "StarCalc 3.0 Vorlage/Template");	
		typeInfos.put(calcUINames[15], new String[]{
				"vor"
		});
		FilterInfos.put("StarCalc 3.0 Vorlage/Template", calcUINames[15]);

		calcFilters.put(calcUINames[16], "SYLK");	
		typeInfos.put(calcUINames[16], new String[]{
				"slk"
		});
		FilterInfos.put("SYLK", calcUINames[16]);

		// "Text CSV" is also what getFormatNameFromFileExt returns for a "csv" extension, so the
		// key here and that string must stay identical.
		calcFilters.put(calcUINames[17], "Text - txt - csv (StarCalc)");	
		typeInfos.put(calcUINames[17], new String[]{
				"csv", "txt"
		});
		FilterInfos.put("Text - txt - csv (StarCalc)", calcUINames[17]);

		calcFilters.put(calcUINames[18], "HTML (StarCalc)");	
		typeInfos.put(calcUINames[18], new String[]{
				"html", "htm"
		});
		FilterInfos.put("HTML (StarCalc)", calcUINames[18]);

		calcFilters.put(calcUINames[19], "OpenDoc SpreadSheet 1.0");	
		typeInfos.put(calcUINames[19], new String[]{
				"ods"
		});
		FilterInfos.put("OpenDoc SpreadSheet 1.0", calcUINames[19]);

		calcFilters.put(calcUINames[20], "OpenDoc SpreadSheet Template 1.0");	
		typeInfos.put(calcUINames[20], new String[]{
				"ots"
		});
		FilterInfos.put("OpenDoc SpreadSheet Template 1.0", calcUINames[20]);

		
		// Holds 13 entries, indices 0 to 12; the two StarDraw formats and the StarOffice Draw
		// filter are listed here, so drawing files appear among the presentation formats.
		impressUINames = new String[]{
				"OpenStorm 1.0Beta2 Presentation",
				"OpenStorm 1.0Beta2 Presentation Template",
				"Microsoft PowerPoint 97/2000/XP",
				"Microsoft PowerPoint 97/2000/XP Template",
				"OpenStorm 1.0Beta2 Drawing (OpenStorm Impress)",
				"StarDraw 5.0 (OpenStorm Impress)",
				"StarDraw 3.0 (OpenStorm Impress)",
				"StarImpress 5.0",
				"StarImpress 5.0 Template",
				"StarImpress 4.0",
				"StarImpress 4.0 Template",
				"OpenDocument Presentation",
				"OpenDocument Presentation Template"
		};

		impressFilters.put(impressUINames[0], "StarOffice XML (Impress)");	
		typeInfos.put(impressUINames[0], new String[]{
				"sxi"
		});
		FilterInfos.put("StarOffice XML (Impress)", impressUINames[0]);

		impressFilters.put(impressUINames[1], "impress_StarOffice_XML_Impress_Template");	
		typeInfos.put(impressUINames[1], new String[]{
				"sti"
		});
		FilterInfos.put("impress_StarOffice_XML_Impress_Template", impressUINames[1]);

		impressFilters.put(impressUINames[2], "MS PowerPoint 97");	
		typeInfos.put(impressUINames[2], new String[]{
				"ppt","pps"
		});
		FilterInfos.put("MS PowerPoint 97", impressUINames[2]);

		impressFilters.put(impressUINames[3], "MS PowerPoint 97 Vorlage");	
		typeInfos.put(impressUINames[3], new String[]{
				"pot"
		});
		FilterInfos.put("MS PowerPoint 97 Vorlage", impressUINames[3]);

		impressFilters.put(impressUINames[4], "impress_StarOffice_XML_Draw");	
		typeInfos.put(impressUINames[4], new String[]{
				"sxd"
		});
		FilterInfos.put("impress_StarOffice_XML_Draw", impressUINames[4]);

		impressFilters.put(impressUINames[5], "StarDraw 5.0 (StarImpress)");	
		typeInfos.put(impressUINames[5], new String[]{
				"sda"
		});
		FilterInfos.put("StarDraw 5.0 (StarImpress)", impressUINames[5]);

		impressFilters.put(impressUINames[6], "StarDraw 3.0 (StarImpress)");	
		typeInfos.put(impressUINames[6], new String[]{
				"sdd"
		});
		FilterInfos.put("StarDraw 3.0 (StarImpress)", impressUINames[6]);

		impressFilters.put(impressUINames[7], "StarImpress 5.0");	
		typeInfos.put(impressUINames[7], new String[]{
				"sdd"
		});
		FilterInfos.put("StarImpress 5.0", impressUINames[7]);

		impressFilters.put(impressUINames[8], "StarImpress 5.0 Vorlage");	
		typeInfos.put(impressUINames[8], new String[]{
				"vor"
		});
		FilterInfos.put("StarImpress 5.0 Vorlage", impressUINames[8]);

		impressFilters.put(impressUINames[9], "StarImpress 4.0");	
		typeInfos.put(impressUINames[9], new String[]{
				"sdd"
		});
		FilterInfos.put("StarImpress 4.0", impressUINames[9]);

		impressFilters.put(impressUINames[10], "StarImpress 4.0 Vorlage");	
		typeInfos.put(impressUINames[10], new String[]{
				"vor"
		});
		FilterInfos.put("StarImpress 4.0 Vorlage", impressUINames[10]);

		impressFilters.put(impressUINames[11], "OpenDoc Presentation 1.0");	
		typeInfos.put(impressUINames[11], new String[]{
				"odp"
		});
		FilterInfos.put("OpenDoc Presentation 1.0", impressUINames[11]);

		impressFilters.put(impressUINames[12], "OpenDoc Presentation Template 1.0");	
		typeInfos.put(impressUINames[12], new String[]{
				"otp"
		});
		FilterInfos.put("OpenDoc Presentation Template 1.0", impressUINames[12]);

		// other filter names: the office here names the OpenDocument filters so
		FilterInfos.put("writer8", writerUINames[16]);
		FilterInfos.put("writer8_template", writerUINames[17]);
		FilterInfos.put("calc8", calcUINames[19]);
		FilterInfos.put("calc8_template", calcUINames[20]);
		FilterInfos.put("impress8", impressUINames[11]);
		FilterInfos.put("impress8_template", impressUINames[12]);

	}

	/**
	 * Returns the shared static array itself, so a caller that changes an element changes the list
	 * for every provider of that family.
	 */
	public String[] getSupportedFormats() {
		return uinames;
	}
	
	/**
	 * Returns null for an unknown display name or one belonging to another family, and returns
	 * null for every name on the empty provider.
	 */
	public String getFilterName(String uiName) {
		return (String)filters.get(uiName);
	}
	
	/**
	 * Example: for a spreadsheet component and "Microsoft Excel 97/2000/XP" it returns "MS Excel
	 * 97"; for a component that matches no family, or a display name from another family, it
	 * returns null.
	 */
	public static String getSupportFilterName(XComponent xComponent, String uiName) {
		String className = null;
		int type = supportsFormat(xComponent);
		if (type == 2) {
			className = "com.sun.star.text.TextDocument";
		} else if (type == 1) {
			className = "com.sun.star.sheet.SpreadsheetDocument";
		} else if (type == 3) {
			className = "com.sun.star.presentation.PresentationDocument";
		} else {
			return null;
		}
    	// Goes through a temporary provider so that the lookup uses the same family map as an
    	// instance built from that service name.
    	FilterProvider provider = new FilterProvider(className);
    	return provider.getFilterName(uiName);
	}
	
	public static int supportsFormat(XComponent xComponent) {
		// queryInterface yields null when the component does not offer XServiceInfo, which gives
		// 0; a component that offers it but matches none of the three services gives -1.
		XServiceInfo xSIFactory = (XServiceInfo) UnoRuntime.queryInterface(XServiceInfo.class, xComponent);
		if (xSIFactory == null) {
			return 0;
		} else if (xSIFactory.supportsService("com.sun.star.text.TextDocument")){
		    return 2;
		} else if (xSIFactory.supportsService("com.sun.star.presentation.PresentationDocument" )){
			return 3;
		} else if (xSIFactory.supportsService("com.sun.star.sheet.SpreadsheetDocument" )){
		    return 1;
		}
		return -1;		
	} 
	
	/**
	 * Returns the PDF export filter for the component's family, or null when supportsFormat
	 * returns 0 or -1.
	 */
	public static String getPdfFilterName(XComponent xComponent) {
		int type = supportsFormat(xComponent);
		String className = null;

		if (type == 2) {
			className = "writer_pdf_Export";
		} else if (type == 1) {
			className = "calc_pdf_Export";
		} else if (type == 3) {
			className = "impress_pdf_Export";
		} else {
			return null;
		}
		return className;
	}
	
	/**
	 * Packs two load arguments into one PropertyValue: Name holds the FilterName argument and
	 * Value holds the MediaType argument. Either stays null when its argument is absent, and a
	 * repeated argument keeps its last value.
	 */
	public static PropertyValue getFilterMediaInfo(XModel xModel) {
		PropertyValue prop = new PropertyValue();
		prop.Name = null;
		prop.Value = null;
		
		// A null model returns null instead of the prepared empty value.
		if(xModel == null){
			return null;
		}else {
			// The loop scans every argument rather than stopping at the first match, which is why
			// a later duplicate overrides an earlier one.
			PropertyValue[] names = xModel.getArgs();
			for(int i = 0; i < names.length; i++){
				PropertyValue name = names[i];
				if(name.Name.toString().equals("FilterName")){
					prop.Name = name.Value.toString();
				}
				if(name.Name.toString().equals("MediaType")){
					prop.Value = name.Value.toString();
				}
			}
			return prop;
		}
	}
	
	/**
	 * Example: a model loaded with FilterName "MS Word 97" gives "Microsoft Word 97/2000/XP", and
	 * "calc8" gives "OpenDocument Spreadsheet". "wordpro" misses FilterInfos and gives "Lotus
	 * WordPro" from the read-only map, while an unknown filter name gives null.
	 */
	public static String getTypeName(XModel xModel) {
		PropertyValue prop = getFilterMediaInfo(xModel);
		// HashMap accepts a null key, so a model without a FilterName argument falls through both
		// lookups and yields null rather than failing here.
		String filterName = (String)FilterInfos.get(prop.Name);
		if (filterName == null) {
			filterName = (String)readonlyFilterInfos.get(prop.Name);
		}
		return filterName;
	}

	/**
	 * Only the three OpenDocument template filters are mapped to their document filters; any other
	 * name, including "writer8_template" or the StarOffice template filters, is returned
	 * unchanged.
	 */
	public static String getTemplateDefaultFilterName(String filterName) {
		if (filterName.equals("OpenDoc Text Template 1.0")) {
			filterName = "OpenDoc Text 1.0";
		} else if (filterName.equals("OpenDoc SpreadSheet Template 1.0")) {
			filterName = "OpenDoc SpreadSheet 1.0";
		} else if (filterName.equals("OpenDoc Presentation Template 1.0")) {
			filterName = "OpenDoc Presentation 1.0";
		}
		return filterName;
	}

	/**
	 * Works on display names, not filter names, and needs the family code; a name checked under
	 * the wrong code, or a null name, comes back unchanged. Example: "Microsoft Excel 95 Template"
	 * with type 1 becomes "Microsoft Excel 97/2000/XP", not "Microsoft Excel 95".
	 */
	public static String getTemplateDefaultDocType(String typeName, int type, XComponent xComponent) {
		if (type == 2 && typeName != null) {
			if (typeName.equals("Microsoft Word(97/2000/XP/2003) Template")) {
				typeName = "Microsoft Word 97/2000/XP";
			} else if (typeName.equals("OpenStorm 1.0Beta2 Text Document Template")) {
				typeName = "OpenStorm 1.0Beta2 Text Document";
			} else if (typeName.equals("OpenDocument Text Template")) {
				typeName = "OpenDocument Text";
			}
		} else if (type == 1 && typeName != null) {
			if (typeName.equals("OpenDocument Spreadsheet Template")) {
				typeName = "OpenDocument Spreadsheet";
			} else if (typeName.equals("OpenStorm 1.0Beta2 Spreadsheet Template")) {
				typeName = "OpenStorm 1.0Beta2 Spreadsheet";
			} else if (typeName.equals("Microsoft Excel 5.0 Template") ||
					typeName.equals("Microsoft Excel 95 Template") ||
					typeName.equals("Microsoft Excel 97/2000/XP Template")) {
				// All three Excel template versions collapse to the single 97/2000/XP document
				// format.
				typeName = "Microsoft Excel 97/2000/XP";
			}
		} else if (type == 3 && typeName != null) {
			if (typeName.equals("OpenDocument Presentation Template")) {
				typeName = "OpenDocument Presentation";
			} else if (typeName.equals("OpenStorm 1.0Beta2 Presentation Template")) {
				typeName = "OpenStorm 1.0Beta2 Presentation";
			} else if (typeName.equals("Microsoft PowerPoint 97/2000/XP Template")) {
				typeName = "Microsoft PowerPoint 97/2000/XP";
			}
		}
		// Display names that match no branch, including the StarWriter, StarCalc and StarImpress
		// templates, are returned as given.
		return typeName;
	}
	
	/**
	 * Recognizes seven extensions, ignoring case; six give a template display name and "csv" gives
	 * "Text CSV". Any other extension is returned unchanged rather than null, so a caller cannot
	 * detect a miss by a null check. Example: "DOT" gives "Microsoft Word(97/2000/XP/2003)
	 * Template".
	 */
	public static String getFormatNameFromFileExt(String fileExt) {
		String typeName = fileExt;
		if (fileExt.equalsIgnoreCase("stw")){
			typeName = "OpenStorm 1.0Beta2 Text Document Template";
		} else if (fileExt.equalsIgnoreCase("stc")){
			typeName = "OpenStorm 1.0Beta2 Spreadsheet Template";
		} else if (fileExt.equalsIgnoreCase("xlt")){
			typeName = "Microsoft Excel 97/2000/XP Template";
		} else if (fileExt.equalsIgnoreCase("sti")){
			typeName = "OpenStorm 1.0Beta2 Presentation Template";
		} else if (fileExt.equalsIgnoreCase("pot")){
			typeName = "Microsoft PowerPoint 97/2000/XP Template";
		} else if (fileExt.equalsIgnoreCase("dot")){
			typeName = "Microsoft Word(97/2000/XP/2003) Template";
		} else if (fileExt.equalsIgnoreCase("csv")){
			typeName = "Text CSV";
		}
		return typeName;
	}	
	
	/**
	 * Covers the same seven extensions as getFormatNameFromFileExt and returns the family codes
	 * used by supportsFormat, or 0 for any other extension. Chained together, "dot" gives the Word
	 * template name and code 2, which getTemplateDefaultDocType turns into "Microsoft Word
	 * 97/2000/XP".
	 */
	public static int getDocumentTypeFromFileExt(String fileExt) {
		// The default 0 is a code that no family branch accepts, so it passed to the int
		// constructor yields the empty provider.
		int documentType = 0;
		if (fileExt.equalsIgnoreCase("stw")){
			documentType = 2;
		} else if (fileExt.equalsIgnoreCase("stc")){
			documentType = 1;
		} else if (fileExt.equalsIgnoreCase("xlt")){
			documentType = 1;
		} else if (fileExt.equalsIgnoreCase("sti")){
			documentType = 3;
		} else if (fileExt.equalsIgnoreCase("pot")){
			documentType = 3;
		} else if (fileExt.equalsIgnoreCase("dot")){
			documentType = 2;
		} else if (fileExt.equalsIgnoreCase("csv")){
			documentType = 1;
		}
		return documentType;
	}	
	
}
