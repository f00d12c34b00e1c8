/*
 * Maps the three office document kinds (text, spreadsheet, presentation) to format names shown to
 * users, to the UNO filter names used to load or store documents, and to file extensions. A static
 * initializer fills the shared lookup tables once per class load: one map per kind from format
 * name to filter name, a reverse map from filter name back to format name, an extension table, and
 * extra display names for read-only filters. An instance is bound to one kind and answers from
 * that kind's shared table and name list. Static helpers classify a live document by the services
 * it supports, read its current filter from the model's arguments, and turn template formats or
 * file extensions into base-document formats, all with the codes 2 = text, 1 = spreadsheet, 3 =
 * presentation.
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
 * Instances hold no data of their own; they only point at one kind's shared static tables, so
 * creating many providers costs little.
 */
public class FilterProvider {

    /**
     * Format name to filter name for text documents; every text-kind instance reads this same map
     * through its filters field.
     */
    private static Map writerFilters = new HashMap();
    private static Map calcFilters = new HashMap();
    private static Map impressFilters = new HashMap();
    /**
     * Format name to its file extensions, one map for all three kinds, so a format name used by
     * two kinds would keep only the entry registered last.
     */
    private static Map typeInfos = new HashMap();
    /**
     * Reverse of the three per-kind maps, from filter name back to format name, read by
     * getTypeName; a filter name registered twice keeps only the last format name.
     */
    private static Map FilterInfos = new HashMap();
    /**
     * Display names for filters that have no entry in the per-kind maps; getTypeName falls back to
     * this map when FilterInfos has no match.
     */
    private static Map readonlyFilterInfos = new HashMap();

    /**
     * Filled by initFilterInfos in the static block; the static block runs before any constructor,
     * so instances never see these as null.
     */
    private static String[] writerUINames = null;
    private static String[] calcUINames = null;
    private static String[] impressUINames = null;

    /**
     * Points at one of the static per-kind maps, or at an empty map of its own when the kind is
     * not recognised.
     */
    private Map filters = null;
    private String[] uinames = null;

    static{
        // Static field initializers run in textual order before this block, so the maps already
        // exist here; moving the block above the map declarations would make these calls fail on
        // null maps.
        initFilterInfos();
        initReadonlyFilterInfos();
    }



    /**
     * Matches the exact UNO service name with equals, so a different spelling or case falls
     * through to the empty branch; a null docType throws NullPointerException.
     */
    public FilterProvider(String docType){


        // The service names here are the same ones supportsFormat tests and getSupportFilterName
        // builds from a type code.
        if (docType.equals("com.sun.star.text.TextDocument")) {

            filters = writerFilters;

            uinames = writerUINames;

        } else if (docType.equals("com.sun.star.sheet.SpreadsheetDocument")) {

            filters = calcFilters;

            uinames = calcUINames;

        } else if (docType.equals("com.sun.star.presentation.PresentationDocument")) {

            filters = impressFilters;

            uinames = impressUINames;

        } else {

            // The empty fallback makes getFilterName return null and getSupportedFormats return a
            // zero-length array, never null.
            filters = new HashMap(0);

            uinames = new String[0];

        }


    }


    /**
     * Document type codes: 2 = text, 1 = spreadsheet, 3 = presentation.
     */
    public FilterProvider(int docType) {


        // The codes match what supportsFormat and getDocumentTypeFromFileExt return, so their 0
        // and -1 results land in the empty branch.
        if (docType == 2) {
            filters = writerFilters;
            uinames = writerUINames;

        } else if (docType == 1) {

            filters = calcFilters;

            uinames = calcUINames;

        } else if (docType == 3) {

            filters = impressFilters;

            uinames = impressUINames;

        } else {

            filters = new HashMap(0);

            uinames = new String[0];

        }

    }




    /**
     * Lists each filter by name and display name; often the two strings are the same, but the
     * first two filter keys differ from their display names.
     */
    private static void initReadonlyFilterInfos() {


        readonlyFilterInfos.put("wordpro", "Lotus WordPro");
        readonlyFilterInfos.put("wordpro_template", "Lotus WordPro Template");
        readonlyFilterInfos.put("Lotus Freelance Graphics", "Lotus Freelance Graphics");
        readonlyFilterInfos.put("Lotus Freelance Graphics Template", "Lotus Freelance Graphics Template");
        readonlyFilterInfos.put("Lotus 1-2-3 (2000/97/OS2)","Lotus 1-2-3 (2000/97/OS2)");
        readonlyFilterInfos.put("Lotus 1-2-3 (2000/97/OS2) Template","Lotus 1-2-3 (2000/97/OS2) Template");
        readonlyFilterInfos.put("Microsoft Excel 2003 XML", "Microsoft Excel 2003 XML");
        readonlyFilterInfos.put("Microsoft Word 2003 XML", "Microsoft Word 2003 XML");

    }


    /**
     * Registers each format with three puts: format name to filter name in its kind's map, format
     * name to extensions in typeInfos, and filter name back to format name in FilterInfos. Each
     * name array lists exactly the keys of its kind's map, so every name from getSupportedFormats
     * resolves through getFilterName. A new format needs all three puts plus an entry in the
     * array, or it will be missing from one of the lookups.
     */
    private static void initFilterInfos() {


        // The order of this array is the order getSupportedFormats hands to callers.
        writerUINames = new String[]{
            "OpenStorm 1.0Beta2 Text Document", "OpenStorm 1.0Beta2 Text Document Template","Microsoft Word 97/2000/XP", "Microsoft Word(97/2000/XP/2003) Template", "Microsoft Word 95", "Microsoft Word 6.0", "Rich Text Format", "StarWriter 5.0", "StarWriter 5.0 Template", "StarWriter 4.0", "StarWriter 4.0 Template", "StarWriter 3.0", "StarWriter 3.0 Template", "Text", "Text Encoded", "HTML Document (OpenStorm Writer)", "OpenDocument Text", "OpenDocument Text Template"
        };


        // For example, this format name gives filter "StarOffice XML (Writer)", extension "sxw",
        // and the reverse lookup gives the format name back.
        writerFilters.put("OpenStorm 1.0Beta2 Text Document", "StarOffice XML (Writer)");
        typeInfos.put("OpenStorm 1.0Beta2 Text Document", new  String[]{"sxw"});
        FilterInfos.put("StarOffice XML (Writer)", "OpenStorm 1.0Beta2 Text Document");


        writerFilters.put("OpenStorm 1.0Beta2 Text Document Template", "writer_StarOffice_XML_Writer_Template");
        typeInfos.put("OpenStorm 1.0Beta2 Text Document Template", new String[]{"stw"});
        FilterInfos.put("writer_StarOffice_XML_Writer_Template", "OpenStorm 1.0Beta2 Text Document Template");


        writerFilters.put("Microsoft Word 97/2000/XP", "MS Word 97");
        typeInfos.put("Microsoft Word 97/2000/XP", new String[]{"doc"});
        FilterInfos.put("MS Word 97", "Microsoft Word 97/2000/XP");

        writerFilters.put("Microsoft Word(97/2000/XP/2003) Template", "MS Word 97 Vorlage");
        typeInfos.put("Microsoft Word(97/2000/XP/2003) Template", new String[]{"dot"});
        FilterInfos.put("MS Word 97 Vorlage", "Microsoft Word(97/2000/XP/2003) Template");


        writerFilters.put("Microsoft Word 95", "MS Word 95");
        // Three text formats share the "doc" extension, so typeInfos cannot be read backwards to
        // pick one format from an extension.
        typeInfos.put("Microsoft Word 95", new String[]{"doc"});
        FilterInfos.put("MS Word 95", "Microsoft Word 95");


        writerFilters.put("Microsoft Word 6.0", "MS WinWord 6.0");
        typeInfos.put("Microsoft Word 6.0", new String[]{"doc"});
        FilterInfos.put("MS WinWord 6.0", "Microsoft Word 6.0");


        // The format name and filter name can be the same string, so the reverse entry maps the
        // name to itself.
        writerFilters.put("Rich Text Format", "Rich Text Format");
        typeInfos.put("Rich Text Format", new String[]{"rtf"});
        FilterInfos.put("Rich Text Format", "Rich Text Format");


        writerFilters.put("StarWriter 5.0", "StarWriter 5.0");
        typeInfos.put("StarWriter 5.0", new String[]{"sdw"});
        FilterInfos.put("StarWriter 5.0", "StarWriter 5.0");


        writerFilters.put("StarWriter 5.0 Template", "StarWriter 5.0 Vorlage/Template");
        typeInfos.put("StarWriter 5.0 Template", new String[]{"vor"});
        FilterInfos.put("StarWriter 5.0 Vorlage/Template", "StarWriter 5.0 Template");


        writerFilters.put("StarWriter 4.0", "StarWriter 4.0");
        typeInfos.put("StarWriter 4.0", new String[]{"sdw"});
        FilterInfos.put("StarWriter 4.0", "StarWriter 4.0");


        writerFilters.put("StarWriter 4.0 Template", "StarWriter 4.0 Vorlage/Template");
        typeInfos.put("StarWriter 4.0 Template", new String[]{"vor"});
        FilterInfos.put("StarWriter 4.0 Vorlage/Template", "StarWriter 4.0 Template");


        writerFilters.put("StarWriter 3.0", "StarWriter 3.0");
        typeInfos.put("StarWriter 3.0", new String[]{"sdw"});
        FilterInfos.put("StarWriter 3.0", "StarWriter 3.0");


        writerFilters.put("StarWriter 3.0 Template", "StarWriter 3.0 Vorlage/Template");
        typeInfos.put("StarWriter 3.0 Template", new String[]{"vor"});
        FilterInfos.put("StarWriter 3.0 Vorlage/Template", "StarWriter 3.0 Template");


        writerFilters.put("Text", "Text");
        typeInfos.put("Text", new String[]{"txt"});
        FilterInfos.put("Text", "Text");


        // This and the plain Text entry share "txt"; their filter names differ, "Text" versus
        // "Text (encoded)".
        writerFilters.put("Text Encoded", "Text (encoded)");
        typeInfos.put("Text Encoded", new String[]{"txt"});
        FilterInfos.put("Text (encoded)", "Text Encoded");


        writerFilters.put("HTML Document (OpenStorm Writer)", "HTML (StarWriter)");
        // A format can list several extensions; this one has "html" and "htm".
        typeInfos.put("HTML Document (OpenStorm Writer)", new String[]{"html","htm"});
        FilterInfos.put("HTML (StarWriter)", "HTML Document (OpenStorm Writer)");


        writerFilters.put("OpenDocument Text", "OpenDoc Text 1.0");
        typeInfos.put("OpenDocument Text", new String[]{"odt"});
        FilterInfos.put("OpenDoc Text 1.0", "OpenDocument Text");


        writerFilters.put("OpenDocument Text Template", "OpenDoc Text Template 1.0");
        typeInfos.put("OpenDocument Text Template", new String[]{"ott"});
        FilterInfos.put("OpenDoc Text Template 1.0","OpenDocument Text Template");


        // Same role as writerUINames for the spreadsheet kind.
        calcUINames = new String[]{"OpenStorm 1.0Beta2 Spreadsheet", "OpenStorm 1.0Beta2 Spreadsheet Template", "Data Interchange Format", "dBASE", "Microsoft Excel 97/2000/XP", "Microsoft Excel 97/2000/XP Template", "Microsoft Excel 95", "Microsoft Excel 95 Template", "Microsoft Excel 5.0", "Microsoft Excel 5.0 Template", "StarCalc 5.0", "StarCalc 5.0 Template", "StarCalc 4.0", "StarCalc 4.0 Template", "StarCalc 3.0", "StarCalc 3.0 Template", "SYLK", "Text CSV", "HTML Document (OpenStorm Calc)", "OpenDocument Spreadsheet", "OpenDocument Spreadsheet Template"};

        calcFilters.put("OpenStorm 1.0Beta2 Spreadsheet", "StarOffice XML (Calc)");
        typeInfos.put("OpenStorm 1.0Beta2 Spreadsheet", new String[]{"sxc"});
        FilterInfos.put("StarOffice XML (Calc)", "OpenStorm 1.0Beta2 Spreadsheet");

        calcFilters.put("OpenStorm 1.0Beta2 Spreadsheet Template", "calc_StarOffice_XML_Calc_Template");
        typeInfos.put("OpenStorm 1.0Beta2 Spreadsheet Template", new String[]{"stc"});
        FilterInfos.put("calc_StarOffice_XML_Calc_Template","OpenStorm 1.0Beta2 Spreadsheet Template");

        calcFilters.put("Data Interchange Format", "DIF");
        typeInfos.put("Data Interchange Format", new String[]{"dif"});
        FilterInfos.put("DIF", "Data Interchange Format");



        calcFilters.put("dBASE", "dBase");
        typeInfos.put("dBASE", new String[]{"dbf"});
        FilterInfos.put("dBase", "dBASE");


        calcFilters.put("Microsoft Excel 97/2000/XP", "MS Excel 97");
        // This entry and the two older binary spreadsheet versions below all list "xls" and "xlw".
        typeInfos.put("Microsoft Excel 97/2000/XP", new String[]{"xls", "xlw"});
        FilterInfos.put("MS Excel 97", "Microsoft Excel 97/2000/XP");

        calcFilters.put("Microsoft Excel 97/2000/XP Template", "MS Excel 97 Vorlage/Template");
        typeInfos.put("Microsoft Excel 97/2000/XP Template", new String[]{"xlt"});
        FilterInfos.put("MS Excel 97 Vorlage/Template", "Microsoft Excel 97/2000/XP Template");


        calcFilters.put("Microsoft Excel 95", "MS Excel 95");
        typeInfos.put("Microsoft Excel 95", new String[]{"xls", "xlw"});
        FilterInfos.put("MS Excel 95", "Microsoft Excel 95");
        
        calcFilters.put("Microsoft Excel 95 Template", "MS Excel 95 Vorlage/Template");
        typeInfos.put("Microsoft Excel 95 Template", new String[]{"xlt"});
        FilterInfos.put("MS Excel 95 Vorlage/Template", "Microsoft Excel 95 Template");


        calcFilters.put("Microsoft Excel 5.0", "MS Excel 5.0/95");
        typeInfos.put("Microsoft Excel 5.0", new String[]{"xls", "xlw"});
        FilterInfos.put("MS Excel 5.0/95", "Microsoft Excel 5.0");
        

        calcFilters.put("Microsoft Excel 5.0 Template", "MS Excel 5.0/95 Vorlage/Template");
        typeInfos.put("Microsoft Excel 5.0 Template", new String[]{"xlt"});
        FilterInfos.put("MS Excel 5.0/95 Vorlage/Template", "Microsoft Excel 5.0 Template");


        calcFilters.put("StarCalc 5.0", "StarCalc 5.0");
        typeInfos.put("StarCalc 5.0", new String[]{"sdc"});
        FilterInfos.put("StarCalc 5.0", "StarCalc 5.0");


        calcFilters.put("StarCalc 5.0 Template", "StarCalc 5.0 Vorlage/Template");
        typeInfos.put("StarCalc 5.0 Template", new String[]{"vor"});
        FilterInfos.put("StarCalc 5.0 Vorlage/Template", "StarCalc 5.0 Template");


        calcFilters.put("StarCalc 4.0", "StarCalc 4.0");
        typeInfos.put("StarCalc 4.0", new String[]{"sdc"});
        FilterInfos.put("StarCalc 4.0", "StarCalc 4.0");


        calcFilters.put("StarCalc 4.0 Template", "StarCalc 4.0 Vorlage/Template");
        typeInfos.put("StarCalc 4.0 Template", new String[]{"vor"});
        FilterInfos.put("StarCalc 4.0 Vorlage/Template", "StarCalc 4.0 Template");


        calcFilters.put("StarCalc 3.0", "StarCalc 3.0");
        typeInfos.put("StarCalc 3.0", new String[]{"sdc"});
        FilterInfos.put("StarCalc 3.0", "StarCalc 3.0");


        calcFilters.put("StarCalc 3.0 Template", "StarCalc 3.0 Vorlage/Template");
        typeInfos.put("StarCalc 3.0 Template", new String[]{"vor"});
        FilterInfos.put("StarCalc 3.0 Vorlage/Template", "StarCalc 3.0 Template");


        calcFilters.put("SYLK", "SYLK");
        typeInfos.put("SYLK", new String[]{"slk"});
        FilterInfos.put("SYLK", "SYLK");


        calcFilters.put("Text CSV", "Text - txt - csv (StarCalc)");
        // The filter name here is "Text - txt - csv (StarCalc)", not the format name, which is
        // what getFilterName returns for "Text CSV".
        typeInfos.put("Text CSV", new String[]{"csv", "txt"});
        FilterInfos.put("Text - txt - csv (StarCalc)", "Text CSV");


        calcFilters.put("HTML Document (OpenStorm Calc)", "HTML (StarCalc)");
        // The HTML format names differ between text and spreadsheet because typeInfos and
        // FilterInfos are shared by all kinds, and a shared key would be overwritten.
        typeInfos.put("HTML Document (OpenStorm Calc)", new String[]{"html","htm"});
        FilterInfos.put("HTML (StarCalc)", "HTML Document (OpenStorm Calc)");


        calcFilters.put("OpenDocument Spreadsheet", "OpenDoc SpreadSheet 1.0");
        typeInfos.put("OpenDocument Spreadsheet", new String[]{"ods"});
        FilterInfos.put("OpenDoc SpreadSheet 1.0", "OpenDocument Spreadsheet");


        calcFilters.put("OpenDocument Spreadsheet Template", "OpenDoc SpreadSheet Template 1.0");
        typeInfos.put("OpenDocument Spreadsheet Template", new String[]{"ots"});
        FilterInfos.put("OpenDoc SpreadSheet Template 1.0", "OpenDocument Spreadsheet Template");


        // Same role as writerUINames for the presentation kind; it includes drawing formats that
        // are opened through the presentation filters.
        impressUINames = new String[]{"OpenStorm 1.0Beta2 Presentation", "OpenStorm 1.0Beta2 Presentation Template", "Microsoft PowerPoint 97/2000/XP", "Microsoft PowerPoint 97/2000/XP Template", "OpenStorm 1.0Beta2 Drawing (OpenStorm Impress)", "StarDraw 5.0 (OpenStorm Impress)", "StarDraw 3.0 (OpenStorm Impress)", "StarImpress 5.0", "StarImpress 5.0 Template", "StarImpress 4.0", "StarImpress 4.0 Template", "OpenDocument Presentation", "OpenDocument Presentation Template"};

        impressFilters.put("OpenStorm 1.0Beta2 Presentation", "StarOffice XML (Impress)");
        typeInfos.put("OpenStorm 1.0Beta2 Presentation", new String[]{"sxi"});
        FilterInfos.put("StarOffice XML (Impress)", "OpenStorm 1.0Beta2 Presentation");

        impressFilters.put("OpenStorm 1.0Beta2 Presentation Template", "impress_StarOffice_XML_Impress_Template");
        typeInfos.put("OpenStorm 1.0Beta2 Presentation Template", new String[]{"sti"});
        FilterInfos.put("impress_StarOffice_XML_Impress_Template", "OpenStorm 1.0Beta2 Presentation Template");


        impressFilters.put("Microsoft PowerPoint 97/2000/XP", "MS PowerPoint 97");
        typeInfos.put("Microsoft PowerPoint 97/2000/XP", new String[]{"ppt", "pps"});
        FilterInfos.put("MS PowerPoint 97", "Microsoft PowerPoint 97/2000/XP");

        impressFilters.put("Microsoft PowerPoint 97/2000/XP Template", "MS PowerPoint 97 Vorlage");
        typeInfos.put("Microsoft PowerPoint 97/2000/XP Template", new String[]{"pot"});
        FilterInfos.put("MS PowerPoint 97 Vorlage", "Microsoft PowerPoint 97/2000/XP Template");


        // A drawing format is registered under the presentation kind with its own filter name, so
        // it shows up in presentation providers only.
        impressFilters.put("OpenStorm 1.0Beta2 Drawing (OpenStorm Impress)", "impress_StarOffice_XML_Draw");
        typeInfos.put("OpenStorm 1.0Beta2 Drawing (OpenStorm Impress)", new String[]{"sxd"});
        FilterInfos.put("impress_StarOffice_XML_Draw", "OpenStorm 1.0Beta2 Drawing (OpenStorm Impress)");


        impressFilters.put("StarDraw 5.0 (OpenStorm Impress)", "StarDraw 5.0 (StarImpress)");
        typeInfos.put("StarDraw 5.0 (OpenStorm Impress)", new String[]{"sda"});
        FilterInfos.put("StarDraw 5.0 (StarImpress)", "StarDraw 5.0 (OpenStorm Impress)");


        impressFilters.put("StarDraw 3.0 (OpenStorm Impress)", "StarDraw 3.0 (StarImpress)");
        typeInfos.put("StarDraw 3.0 (OpenStorm Impress)", new String[]{"sdd"});
        FilterInfos.put("StarDraw 3.0 (StarImpress)", "StarDraw 3.0 (OpenStorm Impress)");


        impressFilters.put("StarImpress 5.0", "StarImpress 5.0");
        typeInfos.put("StarImpress 5.0", new String[]{"sdd"});
        FilterInfos.put("StarImpress 5.0", "StarImpress 5.0");


        impressFilters.put("StarImpress 5.0 Template", "StarImpress 5.0 Vorlage");
        typeInfos.put("StarImpress 5.0 Template", new String[]{"vor"});
        FilterInfos.put("StarImpress 5.0 Vorlage", "StarImpress 5.0 Template");



        impressFilters.put("StarImpress 4.0", "StarImpress 4.0");
        typeInfos.put("StarImpress 4.0", new String[]{"sdd"});
        FilterInfos.put("StarImpress 4.0", "StarImpress 4.0");


        impressFilters.put("StarImpress 4.0 Template", "StarImpress 4.0 Vorlage");
        typeInfos.put("StarImpress 4.0 Template", new String[]{"vor"});
        FilterInfos.put("StarImpress 4.0 Vorlage", "StarImpress 4.0 Template");


        impressFilters.put("OpenDocument Presentation", "OpenDoc Presentation 1.0");
        typeInfos.put("OpenDocument Presentation", new String[]{"odp"});
        FilterInfos.put("OpenDoc Presentation 1.0", "OpenDocument Presentation");


        impressFilters.put("OpenDocument Presentation Template", "OpenDoc Presentation Template 1.0");
        typeInfos.put("OpenDocument Presentation Template", new String[]{"otp"});
        FilterInfos.put("OpenDoc Presentation Template 1.0", "OpenDocument Presentation Template");

    }


    /**
     * Returns the shared static array itself, so callers must not change its elements, or every
     * provider of that kind would see the change.
     */
    public String[] getSupportedFormats(){

     return this.uinames;

    }



    /**
     * return the corresponding Office FilterName for the
     * given UI name
     * @param formatName UI name of the format
     * @return the filter name, or null if the format is unknown
     */
    public String getFilterName(String formatName){

      // Returns null for an unknown name or a name from another kind; for example, "Text CSV" on a
      // text provider gives null, but on a spreadsheet provider gives "Text - txt - csv
      // (StarCalc)".
      return (String)filters.get(formatName);
    }

    /**
     * This function assumes that you know what you're doing.  You're going to
     * pass in a doc type and a target file format, and you'd really better
     * have a source doc type that can support the file format you've named, or
     * else it will most likely fail.
     * @param xDocument source document
     * @param format UI name of the target format
     * @return the filter name, or null if the document type is unknown
     */
    public static String getSupportFilterName(XComponent xDocument, String format){

        // Turns the document's type code into the service name the String constructor expects,
        // then asks a temporary provider of that kind for the filter.
        String _format = null;
        // For example, a spreadsheet document gives code 1, which selects the spreadsheet map;
        // codes 0 and -1 end in the null return below.
        int docType = supportsFormat(xDocument);

        if (docType == 2) {
            _format = "com.sun.star.text.TextDocument";
        } else if (docType == 1) {
            _format = "com.sun.star.sheet.SpreadsheetDocument";
        } else if (docType == 3) {
            _format = "com.sun.star.presentation.PresentationDocument";
        } else{
            return null;
        }

        return new FilterProvider(_format).getFilterName(format);

    }


    /**
     * This method returns the code that represents the document type.
     * What kind of doc, writer, calc, or impress?  Returns 2 for text,
     * 1 for spreadsheet and 3 for presentation documents.
     * Returns 0 if the document has no service info, -1 if the type is unknown.
     * @param xDocument document to inspect
     * @return the document type code
     */
    public static int supportsFormat(XComponent xDocument){

        // UnoRuntime.queryInterface returns null when the component does not offer XServiceInfo,
        // which is reported as code 0.
        XServiceInfo xInfo = (XServiceInfo)UnoRuntime.queryInterface(XServiceInfo.class,xDocument);

        if(xInfo==null)
            return 0;

        // The services are tested in the order text, presentation, spreadsheet, so a component
        // reporting more than one gets the first match.
        if(xInfo.supportsService("com.sun.star.text.TextDocument"))
            return 2;
        else if(xInfo.supportsService("com.sun.star.presentation.PresentationDocument"))
            return 3;
        else if(xInfo.supportsService("com.sun.star.sheet.SpreadsheetDocument"))
            return 1;
        else
            return -1;


    }


    /**
     * Chooses the PDF export filter from the type code; for example, a presentation document (code
     * 3) gives "impress_pdf_Export".
     */
    public static String getPdfFilterName(XComponent xDocument){

      int format = supportsFormat(xDocument);

      if (format == 2) {
          return "writer_pdf_Export";
      } else if (format == 1) {
          return "calc_pdf_Export";
      } else if (format == 3) {
          return "impress_pdf_Export";

      }

      // Reached for codes 0 and -1, meaning no service info or an unknown kind.
      return null;

    }


    /**
     * Get the filter-name and media type from the model's arguments.
     * The filter name is returned in the Name field and the
     * media type in the Value field of the returned pair.
     * @param myModel the document model
     * @return the pair, or null if the model is null
     */
    public static PropertyValue getFilterMediaInfo(XModel myModel) {

      PropertyValue myValue;
      // Both fields start as null, so an argument list without FilterName or MediaType leaves that
      // field null in the returned pair.
      PropertyValue pair = new PropertyValue();
      pair.Name = null;
      pair.Value = null;

      // A null model gives null rather than an empty pair, so callers must check for that before
      // reading the fields.
      if(myModel == null)
          return null;
      
      
      // getArgs returns the property list the model was loaded with, which is where the filter and
      // media type are looked up.
      PropertyValue[] values = myModel.getArgs();

      // The loop scans every argument, so if a name appears twice the last value wins.
      for ( int i = 0; i < values.length; ++i ) {

        myValue = values[i];

                    // Value is turned into a string with toString, so the argument values for
                    // these two names must not be null.
                    if( myValue.Name.toString().equals("FilterName"))
                        pair.Name = myValue.Value.toString();

          if( myValue.Name.toString().equals("MediaType"))
                        pair.Value = myValue.Value.toString();

        }

      return pair;

    }
    
    

    /**
     * Resolves the model's filter to a display name in three steps: the reverse format map, then
     * the read-only map, then the filter name itself. For example, a document loaded with "Text
     * (encoded)" gives "Text Encoded", while a filter in neither map is returned unchanged. The
     * model must be non-null, because the pair from getFilterMediaInfo is read at once.
     */
    public static String getTypeName(XModel model){
    	
    	String filterName = FilterProvider.getFilterMediaInfo(model).Name;
    	
    	// When the model has no FilterName argument the key is null; neither map holds a null key,
    	// so both lookups fail and the method returns null.
    	String retFltName = (String)FilterProvider.FilterInfos.get(filterName);
    	
        if(retFltName == null)
     	   retFltName = (String)FilterProvider.readonlyFilterInfos.get(filterName);
     	
        // Returning the raw filter name keeps the result non-null whenever the model reported any
        // filter at all.
        if(null == retFltName)
        	retFltName = filterName;
     
        return retFltName;
    }
    
    
    /**
     * converts an OpenDocument template filter name to the
     * filter name of the corresponding non-template document
     * @param filterName the filter name
     * @return the converted filter name, or the given one if no mapping applies
     */
    public static String getTemplateDefaultFilterName(String filterName){
	 
	 // Works on filter names, not format names, and only on the three OpenDocument templates; for
	 // example, "OpenDoc Text Template 1.0" becomes "OpenDoc Text 1.0", and other template filters
	 // pass through unchanged. A null argument throws NullPointerException.
	 if(filterName.equals("OpenDoc Text Template 1.0"))
	 {
		 filterName = "OpenDoc Text 1.0";
	 }
	 else if(filterName.equals("OpenDoc SpreadSheet Template 1.0"))
	 {
		 filterName = "OpenDoc SpreadSheet 1.0";
	 }
	 else if(filterName.equals("OpenDoc Presentation Template 1.0"))
	 {
		 filterName = "OpenDoc Presentation 1.0";
	 }

	 return filterName;
 }
    /**
     * converts a template format name to the format name of the
     * corresponding non-template document for the given document type
     * @param filterName the format name
     * @return the converted format name, or the given one if no mapping applies
     */
    public static String getTemplateDefaultDocType(String filterName, int doctype, XComponent document){
	 
	 // Works on format names and only changes names that belong to the given type code; for
	 // example, with doctype 2 a spreadsheet template name is returned unchanged. A null name
	 // skips every branch and is returned as null.
	 if(doctype == 2 && filterName!=null)
	 {
		 if(filterName.equals("Microsoft Word(97/2000/XP/2003) Template"))
			 filterName ="Microsoft Word 97/2000/XP";
		 else if(filterName.equals("OpenStorm 1.0Beta2 Text Document Template"))
			 filterName ="OpenStorm 1.0Beta2 Text Document";
		 else if(filterName.equals("OpenDocument Text Template"))
			 filterName = "OpenDocument Text";
	 }
	 
	 else if(doctype == 1 && filterName!=null)
	 {
		
		 // All three binary spreadsheet template versions map to the same 97/2000/XP format name,
		 // not to the matching version of each.
		 if(filterName.equals("OpenDocument Spreadsheet Template"))
			 filterName = "OpenDocument Spreadsheet";
		 else if(filterName.equals("OpenStorm 1.0Beta2 Spreadsheet Template"))
			 filterName ="OpenStorm 1.0Beta2 Spreadsheet";
		 else if(filterName.equals("Microsoft Excel 5.0 Template") 
				 || filterName.equals("Microsoft Excel 95 Template") 
				 || filterName.equals("Microsoft Excel 97/2000/XP Template"))
			 filterName ="Microsoft Excel 97/2000/XP";
	 }
	 else if(doctype == 3 && filterName!=null)
	 {
		 // The presentation templates each map to their own base format name.
		 if(filterName.equals("OpenDocument Presentation Template"))
			 filterName = "OpenDocument Presentation";
		 else if(filterName.equals("OpenStorm 1.0Beta2 Presentation Template"))
			 filterName ="OpenStorm 1.0Beta2 Presentation";
		 else if(filterName.equals("Microsoft PowerPoint 97/2000/XP Template"))
			 filterName ="Microsoft PowerPoint 97/2000/XP";
	 }

	 
	 return filterName;
 }

    /**
     * Compares extensions without regard to case, so "CSV" and "csv" both give "Text CSV"; any
     * extension other than these seven, such as "doc", is returned as given. A null argument
     * throws NullPointerException.
     */
    public static String getFormatNameFromFileExt(String format){
        
        String name = format;
        
        if(format.equalsIgnoreCase("stw"))
            name = "OpenStorm 1.0Beta2 Text Document Template";
        else if(format.equalsIgnoreCase("stc"))
            name = "OpenStorm 1.0Beta2 Spreadsheet Template";
        else if(format.equalsIgnoreCase("xlt"))
            name = "Microsoft Excel 97/2000/XP Template";
        else if(format.equalsIgnoreCase("sti"))
            name = "OpenStorm 1.0Beta2 Presentation Template";
        else if(format.equalsIgnoreCase("pot"))
            name = "Microsoft PowerPoint 97/2000/XP Template";
        else if(format.equalsIgnoreCase("dot"))
            name = "Microsoft Word(97/2000/XP/2003) Template";
        else if(format.equalsIgnoreCase("csv"))
            name = "Text CSV";
        
        return name;
        
    }
    
    /**
     * Covers the same seven extensions as getFormatNameFromFileExt and returns the codes the int
     * constructor accepts; for example, "Xlt" gives 1. Any other extension gives 0, which makes
     * new FilterProvider(0) an empty provider.
     */
    public static int getDocumentTypeFromFileExt(String format){
        
        int type = 0;
        
        if(   format.equalsIgnoreCase("stw")
           || format.equalsIgnoreCase("dot")
           ){
          type = 2;
        }
        else if(   format.equalsIgnoreCase("stc")
                || format.equalsIgnoreCase("csv")
                ){
               type = 1;
        }
        else if(   format.equalsIgnoreCase("xlt")){
               type = 1;
        }
        else if(   format.equalsIgnoreCase("sti") ){
          type = 3;
        }
        else if (   format.equalsIgnoreCase("pot") ){
          type = 3;
        }
        
        return type;
        
    }
    

}
