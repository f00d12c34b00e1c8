/*
 * Builds fixed tables once, when the class loads. They tie each format's display name to an office
 * filter name and to its file extensions, and a reverse table maps filter names back to display
 * names. An instance picks the text, spreadsheet or presentation table, chosen by a document
 * service name or by a numeric code 1, 2 or 3. It then answers which display names it offers and
 * which filter belongs to a chosen name. The static helpers share those codes: one infers the kind
 * and template name from a template extension, the other turns a template's filter into the filter
 * of the matching ordinary document.
 */
package com.ibm.productivity.tools.ui.internal.core;

import com.ibm.productivity.tools.ui.model.RichDocument;
import com.sun.star.lang.XComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps OpenOffice document format names to filter names and file extensions.
 */

public class FilterProvider 
{
	/**
	 * Display name to filter name for text documents. It is filled only by initFilterInfos and is
	 * shared, not copied, by every instance built for the text kind.
	 */
	private static Map writerFilters =new HashMap();
	/**
	 * Display name to filter name for spreadsheets. Besides the Calc block, it also receives the
	 * two Lotus 1-2-3 entries, which are put after the Impress block.
	 */
	private static Map calcFilters = new HashMap();
	/**
	 * Display name to filter name for presentations. The two Lotus Freelance Graphics entries are
	 * put here while the Calc block is still running; this works because every lookup happens
	 * after initFilterInfos has finished.
	 */
	private static Map impressFilters = new HashMap();
	/**
	 * Display name to file extensions, one table for all three kinds. A name may list several
	 * extensions, and one extension such as "doc", "sdw" or "vor" appears under several names.
	 */
	private static Map typeInfos = new HashMap();
	/**
	 * Filter name to display name, read by getTypeName. For the OpenDocument formats, the blocks
	 * below key this table by strings other than the stored filter names, so "writer8", "calc8",
	 * "impress8" and their template forms resolve only through the final six puts.
	 */
	private static Map FilterInfos = new HashMap();

	/**
	 * Text display names in offer order. The put calls below reach each name through a running
	 * index, so this order and the order of those calls must stay in step.
	 */
	private static String[] writerUINames = null;
	/**
	 * Spreadsheet display names. The running index stops before the last two, the Lotus 1-2-3
	 * names, which get their entries by literal key later.
	 */
	private static String[] calcUINames = null;
	/**
	 * Presentation display names. The last two, the Lotus Freelance Graphics names, are filled by
	 * literal key inside the Calc block.
	 */
	private static String[] impressUINames = null;
	
	/**
	 * Set by a constructor to one of the shared static tables, or to a new empty map when the kind
	 * is not recognized, so getFilterName then yields null for every name.
	 */
	private Map filters = null;
	/**
	 * Set alongside filters. For an unrecognized kind it is an empty array rather than null, so
	 * callers can iterate it without a null check.
	 */
	private String[] uinames = null;
	
	static {
		// Static initializers run in textual order, so this block must stay after the field
		// declarations. Placed above the map initializers, initFilterInfos would find null maps;
		// placed above the array initializers, its arrays would be reset to null afterwards.
		initFilterInfos();
	}
	
	/**
	 * Compares the service name exactly and case-sensitively; the literal is the receiver of
	 * equals, so a null docType simply falls through to the empty tables.
	 */
	public FilterProvider( String docType )
	{
		if( "com.sun.star.text.TextDocument".equals( docType ))
		{
			// Shares the static references, so every text-kind instance sees the same map and
			// array.
			filters = writerFilters;
			uinames = writerUINames;
		}
		else if("com.sun.star.sheet.SpreadsheetDocument".equals( docType ))
		{
			filters = calcFilters;
			uinames = calcUINames;
		}
		else if("com.sun.star.presentation.PresentationDocument".equals( docType ))
		{
			filters = impressFilters;
			uinames = impressUINames;
		}	
		else
		{
			filters = new HashMap(0);	
			uinames = new String[]{};
		}
	}
	
	/**
	 * Numeric form of the same choice: 1 is text, 2 spreadsheet, 3 presentation, and anything else
	 * gets the empty tables. getDefaultTypeFromTemplateExtension returns these codes, and
	 * getTemplateDefaultDocType takes them.
	 */
	public FilterProvider( int docType )
	{
		if( docType == 1 )
		{
			filters = writerFilters;
			uinames = writerUINames;
		}
		else if(docType == 2 )
		{
			filters = calcFilters;
			uinames = calcUINames;
		}
		else if(docType == 3 )
		{
			filters = impressFilters;
			uinames = impressUINames;
		}
		else
		{
			filters = new HashMap(0);	
			uinames = new String[]{};		
		}
	}
	
	//init Open Office document format associations
	//key is UIName
	//filter maps hold the FilterName, typeInfos holds the Extensions
	private static void initFilterInfos()
	{
		// Twenty names; the blocks below visit indices 0 through 19 in exactly this order.
		writerUINames= new String[]{	
		   									"OpenOffice 1.0.2 Text Document",
		   									"OpenOffice 1.0.2 Text Document Template",
		   									"MS Word 97", 
        	       							"Microsoft Word 97/2000/XP Template", 	       									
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
        		    						"HTML Document (OpenOffice Writer)",		   	
        		    						"OASIS OpenDocument Text 1.0",
        		    						"OASIS OpenDocument Text 1.0 Template",
									        "Lotus Wordpro",
        		    						"Lotus Wordpro Template"
        		            				};	
		
		// The first block uses index 0; each later block advances it with ++index inside the
		// kind-table put. The typeInfos and FilterInfos lines of that block reuse the advanced
		// value, so moving the increment to another line would attach extensions or reverse
		// entries to the wrong name.
		int index=0;		
		//OpenOffice 1.0.2 Text Document		
		writerFilters.put(writerUINames[index],"StarOffice XML (Writer)");    
		// Together with the put above and the line below, this block links "StarOffice XML
		// (Writer)" to "OpenOffice 1.0.2 Text Document" in both directions, with extension "sxw".
		typeInfos.put(writerUINames[index], new String[]{"sxw"});
		FilterInfos.put("StarOffice XML (Writer)", writerUINames[index]);  
		
		//OpenOffice 1.0.2 Text Document Template
		writerFilters.put(writerUINames[++index],"writer_StarOffice_XML_Writer_Template");
		typeInfos.put(writerUINames[index], new String[]{"stw"});
		FilterInfos.put("writer_StarOffice_XML_Writer_Template", writerUINames[index]);
		
		//MS Word 97, 		
		writerFilters.put(writerUINames[++index],"MS Word 97");   	
		typeInfos.put(writerUINames[index], new String[]{"doc"}); 
		FilterInfos.put("MS Word 97", writerUINames[index]); 	    
		    
		//Microsoft Word 97/2000/XP Template, "MS Word 97 Vorlage",		
		writerFilters.put(writerUINames[++index],"MS Word 97 Vorlage");
		typeInfos.put(writerUINames[index], new String[]{"dot"});    
		FilterInfos.put("MS Word 97 Vorlage", writerUINames[index]); 	
 	
		//Microsoft Word 95, "MS Word 95",		
 		writerFilters.put(writerUINames[++index],"MS Word 95");
 		// "doc" is also listed for MS Word 97 and Microsoft Word 6.0, so an extension alone does
 		// not identify a single entry here.
 		typeInfos.put(writerUINames[index], new String[]{"doc"}); 		
		FilterInfos.put("MS Word 95", writerUINames[index]);

		//Microsoft Word 6.0, "MS WinWord 6.0",		
		writerFilters.put(writerUINames[++index],"MS WinWord 6.0");
		typeInfos.put(writerUINames[index], new String[]{"doc"}); 		  		 
		FilterInfos.put("MS WinWord 6.0", writerUINames[index]);

		//Rich Text Format, "Rich Text Format",		
		writerFilters.put(writerUINames[++index],"Rich Text Format");
		typeInfos.put(writerUINames[index], new String[]{"rtf"}); 		 	
		FilterInfos.put("Rich Text Format", writerUINames[index]);

		//StarWriter 5.0, "StarWriter 5.0",		
		writerFilters.put(writerUINames[++index],"StarWriter 5.0"); 		
		typeInfos.put(writerUINames[index], new String[]{"sdw"});
		FilterInfos.put("StarWriter 5.0", writerUINames[index]);		

		//StarWriter 5.0 Template, "StarWriter 5.0 Vorlage/Template",		
		writerFilters.put(writerUINames[++index],"StarWriter 5.0 Vorlage/Template");
		typeInfos.put(writerUINames[index], new String[]{"vor"});
		FilterInfos.put("StarWriter 5.0 Vorlage/Template", writerUINames[index]);		
		
		//StarWriter 4.0, "StarWriter 4.0",		
		writerFilters.put(writerUINames[++index],"StarWriter 4.0");  		
		typeInfos.put(writerUINames[index], new String[]{"sdw"});
		FilterInfos.put("StarWriter 4.0", writerUINames[index]);		

		//StarWriter 4.0 Template, "StarWriter 4.0 Vorlage/Template",		
		writerFilters.put(writerUINames[++index],"StarWriter 4.0 Vorlage/Template"); 		
		typeInfos.put(writerUINames[index], new String[]{"vor"});				   
		FilterInfos.put("StarWriter 4.0 Vorlage/Template", writerUINames[index]);		

		//StarWriter 3.0, "StarWriter 3.0",		
		writerFilters.put(writerUINames[++index],"StarWriter 3.0");  		    
		typeInfos.put(writerUINames[index], new String[]{"sdw"});
		FilterInfos.put("StarWriter 3.0", writerUINames[index]);		

		//StarWriter 3.0 Template, "StarWriter 3.0 Vorlage/Template",		
		writerFilters.put(writerUINames[++index],"StarWriter 3.0 Vorlage/Template");  		    
		typeInfos.put(writerUINames[index], new String[]{"vor"});
		FilterInfos.put("StarWriter 3.0 Vorlage/Template", writerUINames[index]);		
		
		//Text, "Text",		
		writerFilters.put(writerUINames[++index],"Text");  		
		typeInfos.put(writerUINames[index], new String[]{"txt"});
		FilterInfos.put("Text", writerUINames[index]);		

		//Text Encoded, "Text (encoded)",		
		writerFilters.put(writerUINames[++index],"Text (encoded)");  		
		typeInfos.put(writerUINames[index], new String[]{"txt"});
		FilterInfos.put("Text (encoded)", writerUINames[index]);		

		//HTML Document (OpenOffice Writer), "HTML (StarWriter)",		
		writerFilters.put(writerUINames[++index],"HTML (StarWriter)");  		
		typeInfos.put(writerUINames[index], new String[]{"html","htm"});
		FilterInfos.put("HTML (StarWriter)", writerUINames[index]);		

		//OASIS OpenDocument Text 1.0, "writer8",		
		writerFilters.put(writerUINames[++index],"writer8");  		
		typeInfos.put(writerUINames[index], new String[]{"odt"});
		// The reverse entry is keyed by "OpenDoc Text 1.0", not by the filter name "writer8"
		// stored one line up; getTypeName("writer8") is answered only by the put near the end of
		// this method.
		FilterInfos.put("OpenDoc Text 1.0", writerUINames[index]);		

		//OASIS OpenDocument Text 1.0 Template, "writer8_template",		
		writerFilters.put(writerUINames[++index],"writer8_template");  		  		
		typeInfos.put(writerUINames[index], new String[]{"ott"});
		FilterInfos.put("OpenDoc Text Template 1.0", writerUINames[index]);		

		//Lotus Wordpro, "wordpro",		
		writerFilters.put(writerUINames[++index],"wordpro");  		  		
		typeInfos.put(writerUINames[index], new String[]{"lwp"});
		FilterInfos.put("wordpro", writerUINames[index]);		

		//Lotus Wordpro Template, "wordpro_template",		
		writerFilters.put(writerUINames[++index],"wordpro_template");  		  		
		typeInfos.put(writerUINames[index], new String[]{"mwp"});
		FilterInfos.put("wordpro_template", writerUINames[index]);		
		
		//////////////////////////////// Calc ///////////////////////////////////
		
		calcUINames = new String[]
		               		    { 
		   									"OpenOffice 1.0.2 Spreadsheet",
		   									"OpenOffice 1.0.2 Spreadsheet Template",
										    "Data Interchange Format",		
									        "dBASE",
 		       						        "MS Excel 97", 							            	
											"Microsoft Excel 97/2000/XP Template",
											"Microsoft Excel 95",											
											"Microsoft Excel 95 Template",
											"Microsoft Excel 5.0",
											"Microsoft Excel 5.0 Template",		            						
		     		    					"StarCalc 5.0",		           						
									  		"StarCalc 5.0 Template",
									  		"StarCalc 4.0",
		              	   	  				"StarCalc 4.0 Template",
											"StarCalc 3.0",		            				
									  		"StarCalc 3.0 Template",
									  		"SYLK",		           					
									  		"Text - txt - csv (StarCalc)",
											"HTML Document (OpenOffice Calc)",		           							
									        "OASIS OpenDocument Spreadsheet 1.0",
									        "OASIS OpenDocument Spreadsheet 1.0 Template",
									        "Lotus 1-2-3(2000/97/OS2)",
									        "Lotus 1-2-3(2000/97/OS2) Template",
		 	  							  };
		
		// Reuses the index for calcUINames. The Calc blocks walk indices 0 through 20, leaving 21
		// and 22 for the literal-key Lotus 1-2-3 puts after the Impress block.
		index=0;		
		//OpenOffice 1.0.2 Spreadsheet		
		calcFilters.put(calcUINames[index],"StarOffice XML (Calc)");    
		typeInfos.put(calcUINames[index], new String[]{"sxc"});
		FilterInfos.put("StarOffice XML (Calc)", calcUINames[index]);  
		
		//OpenOffice 1.0.2 Spreadsheet Template
		calcFilters.put(calcUINames[++index],"calc_StarOffice_XML_Calc_Template");
		typeInfos.put(calcUINames[index], new String[]{"stc"});
		FilterInfos.put("calc_StarOffice_XML_Calc_Template", calcUINames[index]);		
		
		//Data Interchange Format, "DIF",		
		calcFilters.put(calcUINames[++index],"DIF");   	
		typeInfos.put(calcUINames[index], new String[]{"dif"});
		FilterInfos.put("DIF", calcUINames[index]); 	    
		
		//dBASE, "dBase",		
		calcFilters.put(calcUINames[++index],"dBase");
		typeInfos.put(calcUINames[index], new String[]{"dbf"});    
		FilterInfos.put("dBase", calcUINames[index]); 		
    
		//MS Excel 97, 		
		calcFilters.put(calcUINames[++index],"MS Excel 97");   	
		// MS Excel 97, 95 and 5.0 all list {"xls","xlw"}, and their templates all list "xlt".
		typeInfos.put(calcUINames[index], new String[]{"xls","xlw"}); 
		FilterInfos.put("MS Excel 97", calcUINames[index]); 	    		    
		    
		//Microsoft Excel 97/2000/XP Template, "MS Excel 97 Vorlage/Template",		
		calcFilters.put(calcUINames[++index],"MS Excel 97 Vorlage/Template");
		typeInfos.put(calcUINames[index], new String[]{"xlt"});    
		FilterInfos.put("MS Excel 97 Vorlage/Template", calcUINames[index]); 	
			
		//Microsoft Excel 95, "MS Excel 95",		
 		calcFilters.put(calcUINames[++index],"MS Excel 95");
 		typeInfos.put(calcUINames[index], new String[]{"xls","xlw"}); 		
		FilterInfos.put("MS Excel 95", calcUINames[index]);
		
		//Microsoft Excel 95 Template, "MS Excel 95 Vorlage/Template",		
		calcFilters.put(calcUINames[++index],"MS Excel 95 Vorlage/Template");
		typeInfos.put(calcUINames[index], new String[]{"xlt"});
		FilterInfos.put("MS Excel 95 Vorlage/Template", calcUINames[index]); 	
		
		//Microsoft Excel 5.0, "MS Excel 5.0/95",		
		calcFilters.put(calcUINames[++index],"MS Excel 5.0/95");
		typeInfos.put(calcUINames[index], new String[]{"xls","xlw"}); 		  		 
		FilterInfos.put("MS Excel 5.0/95", calcUINames[index]);
	
		//Microsoft Excel 5.0 Template, "MS Excel 5.0/95 Vorlage/Template",		
		calcFilters.put(calcUINames[++index],"MS Excel 5.0/95 Vorlage/Template");
		typeInfos.put(calcUINames[index], new String[]{"xlt"});
		FilterInfos.put("MS Excel 5.0/95 Vorlage/Template", calcUINames[index]); 
		
		//StarCalc 5.0, "StarCalc 5.0",		
		calcFilters.put(calcUINames[++index],"StarCalc 5.0"); 		
		typeInfos.put(calcUINames[index], new String[]{"sdc"});
   		FilterInfos.put("StarCalc 5.0", calcUINames[index]); 	
   		
   		//StarCalc 5.0 Template, "StarCalc 5.0 Vorlage/Template",		
		calcFilters.put(calcUINames[++index],"StarCalc 5.0 Vorlage/Template"); 		
		typeInfos.put(calcUINames[index], new String[]{"vor"});
   		FilterInfos.put("StarCalc 5.0 Vorlage/Template", calcUINames[index]); 	
   		
   		//StarCalc 4.0, "StarCalc 4.0",		
		calcFilters.put(calcUINames[++index],"StarCalc 4.0"); 		
		typeInfos.put(calcUINames[index], new String[]{"sdc"});
   		FilterInfos.put("StarCalc 4.0", calcUINames[index]); 	
   		
   		//StarCalc 4.0 Template, "StarCalc 4.0 Vorlage/Template",		
		calcFilters.put(calcUINames[++index],"StarCalc 4.0 Vorlage/Template"); 		
		typeInfos.put(calcUINames[index], new String[]{"vor"});
   		FilterInfos.put("StarCalc 4.0 Vorlage/Template", calcUINames[index]);
   		
   		//StarCalc 3.0, "StarCalc 3.0",		
		calcFilters.put(calcUINames[++index],"StarCalc 3.0"); 		
		typeInfos.put(calcUINames[index], new String[]{"sdc"});
   		FilterInfos.put("StarCalc 3.0", calcUINames[index]); 	
   		
   		//StarCalc 3.0 Template, "StarCalc 3.0 Vorlage/Template",		
		calcFilters.put(calcUINames[++index],"StarCalc 3.0 Vorlage/Template"); 		
		typeInfos.put(calcUINames[index], new String[]{"vor"});
   		FilterInfos.put("StarCalc 3.0 Vorlage/Template", calcUINames[index]);
   		
   		//SYLK, "SYLK",		
   		calcFilters.put(calcUINames[++index],"SYLK");
		typeInfos.put(calcUINames[index], new String[]{"slk"});	   		
	   	FilterInfos.put("SYLK", calcUINames[index]); 
	   	
	   	//Text - txt - csv (StarCalc), "Text - txt - csv (StarCalc)",		
   		calcFilters.put(calcUINames[++index],"Text - txt - csv (StarCalc)");
		// "txt" is also claimed by the two text-document entries named Text and Text Encoded.
		typeInfos.put(calcUINames[index], new String[]{"csv","txt"});	   		
	   	FilterInfos.put("Text - txt - csv (StarCalc)", calcUINames[index]);
	   	
	   	//HTML Document (OpenOffice Calc), "HTML (StarCalc)",		
   		calcFilters.put(calcUINames[++index],"HTML (StarCalc)");
		typeInfos.put(calcUINames[index], new String[]{"html","htm"});	   		
	   	FilterInfos.put("HTML (StarCalc)", calcUINames[index]); 	   	
	   	
	   	//OASIS OpenDocument Spreadsheet 1.0, "calc8",		
   		calcFilters.put(calcUINames[++index],"calc8");
		typeInfos.put(calcUINames[index], new String[]{"ods"});	   		
	   	// As with writer8, the reverse key differs from the filter "calc8" put above.
	   	FilterInfos.put("OpenDoc SpreadSheet 1.0", calcUINames[index]);
	   	
	   	//OASIS OpenDocument Spreadsheet 1.0 Template, "calc8_template",		
   		calcFilters.put(calcUINames[++index],"calc8_template");
		typeInfos.put(calcUINames[index], new String[]{"ots"});	   		
	   	FilterInfos.put("OpenDoc SpreadSheet Template 1.0", calcUINames[index]);
	   	
	   	//Lotus Freelance Graphics, "Lotus Freelance Graphics",		
   		impressFilters.put("Lotus Freelance Graphics","Lotus Freelance Graphics");
		typeInfos.put("Lotus Freelance Graphics", new String[]{"prz"});	   		
	   	FilterInfos.put("Lotus Freelance Graphics", "Lotus Freelance Graphics");
	   	
	   	//Lotus Freelance Graphics Template, "Lotus Freelance Graphics Template",		
   		impressFilters.put("Lotus Freelance Graphics Template","Lotus Freelance Graphics Template");
		// Both "mas" and "smc" are also matched to this display name by
		// getDefaultTypeFromTemplateExtension.
		typeInfos.put("Lotus Freelance Graphics Template", new String[]{"mas","smc"});	   		
	   	FilterInfos.put("Lotus Freelance Graphics Template", "Lotus Freelance Graphics Template");
	
		////////////////////////////// Impress ////////////////////////////////
		
		impressUINames = new String[]{
										 "OpenOffice 1.0.2 Presentation",
										 "OpenOffice 1.0.2 Presentation Template",
		 	   	  	                     "MS PowerPoint 97",
									     "Microsoft PowerPoint 97/2000/XP Template",
										 "OpenOffice Drawing 1.0.2 (OpenOffice Impress)",									
										 "StarDraw 5.0 (OpenOffice Impress)",
										 "StarDraw 3.0 (OpenOffice Impress)",
									     "StarImpress 5.0",		 	   	  	     
									     "StarImpress 5.0 Template",
									     "StarImpress 4.0",   	    	
							     	   	 "StarImpress 4.0 Template",										 
										 "OASIS OpenDocument Presentation 1.0",
										 "OASIS OpenDocument Presentation 1.0 Template",
										 "Lotus Freelance Graphics",
        		    					 "Lotus Freelance Graphics Template"
		   	   							};
		
		 // Impress blocks cover indices 0 through 12; 13 and 14 were filled by the literal puts
		 // above.
		 index=0;		
		//OpenOffice 1.0.2 Presentation		
		impressFilters.put(impressUINames[index],"StarOffice XML (Impress)");    
		typeInfos.put(impressUINames[index], new String[]{"sxi"});
		FilterInfos.put("StarOffice XML (Impress)", impressUINames[index]);  
				
		//OpenOffice 1.0.2 Presentation Template
		impressFilters.put(impressUINames[++index],"impress_StarOffice_XML_Impress_Template");
		typeInfos.put(impressUINames[index], new String[]{"sti"});
		FilterInfos.put("impress_StarOffice_XML_Impress_Template", impressUINames[index]);		

		//MS PowerPoint 97, 		
		impressFilters.put(impressUINames[++index],"MS PowerPoint 97");   	
		typeInfos.put(impressUINames[index], new String[]{"ppt","pps"}); 
		FilterInfos.put("MS PowerPoint 97", impressUINames[index]); 	    		    
		    
		//Microsoft PowerPoint 97/2000/XP Template, "MS PowerPoint 97 Vorlage",		
		impressFilters.put(impressUINames[++index],"MS PowerPoint 97 Vorlage");
		typeInfos.put(impressUINames[index], new String[]{"pot"});    
		FilterInfos.put("MS PowerPoint 97 Vorlage", impressUINames[index]); 							

		//OpenOffice Drawing 1.0.2 (OpenOffice Impress), 		
		impressFilters.put(impressUINames[++index],"impress_StarOffice_XML_Draw");   	
		typeInfos.put(impressUINames[index], new String[]{"sxd"}); 
		FilterInfos.put("impress_StarOffice_XML_Draw", impressUINames[index]); 	    		    
										
		//StarDraw 5.0 (OpenOffice Impress), 		
		impressFilters.put(impressUINames[++index],"StarDraw 5.0 (StarImpress)");   	
		typeInfos.put(impressUINames[index], new String[]{"sda"}); 
		FilterInfos.put("StarDraw 5.0 (StarImpress)", impressUINames[index]); 	    		    
		
		//StarDraw 3.0 (OpenOffice Impress), 		
		impressFilters.put(impressUINames[++index],"StarDraw 3.0 (StarImpress)");   	
		typeInfos.put(impressUINames[index], new String[]{"sdd"}); 
		FilterInfos.put("StarDraw 3.0 (StarImpress)", impressUINames[index]); 	    		    
	
		//StarImpress 5.0, "StarImpress 5.0",		
		impressFilters.put(impressUINames[++index],"StarImpress 5.0"); 		
   		// "sdd" is shared by StarDraw 3.0, StarImpress 5.0 and StarImpress 4.0.
   		typeInfos.put(impressUINames[index], new String[]{"sdd"});
	   	FilterInfos.put("StarImpress 5.0", impressUINames[index]); 	
	   		
	   	//StarImpress 5.0 Template, "StarImpress 5.0 Vorlage",		
	    impressFilters.put(impressUINames[++index],"StarImpress 5.0 Vorlage"); 		
	   	typeInfos.put(impressUINames[index], new String[]{"vor"});
		FilterInfos.put("StarImpress 5.0 Vorlage", impressUINames[index]); 	
	   		
	   	//StarImpress 4.0, "StarImpress 4.0",		
		impressFilters.put(impressUINames[++index],"StarImpress 4.0"); 		
	   	typeInfos.put(impressUINames[index], new String[]{"sdd"});
   		FilterInfos.put("StarImpress 4.0", impressUINames[index]); 	
		   		
	   	//StarImpress 4.0 Template, "StarImpress 4.0 Vorlage",		
	   	impressFilters.put(impressUINames[++index],"StarImpress 4.0 Vorlage"); 		
	   	typeInfos.put(impressUINames[index], new String[]{"vor"});
	   	FilterInfos.put("StarImpress 4.0 Vorlage", impressUINames[index]);
	   	
	   	//OASIS OpenDocument Presentation 1.0, "impress8",		
   		impressFilters.put(impressUINames[++index],"impress8");
		typeInfos.put(impressUINames[index], new String[]{"odp"});	   		
	   	// Reverse key "OpenDoc Presentation 1.0" differs from the filter "impress8"; the final
	   	// puts supply "impress8".
	   	FilterInfos.put("OpenDoc Presentation 1.0", impressUINames[index]); 
	   	
	   	
	   	//OASIS OpenDocument Presentation 1.0 Template, "impress8_template",		
	   	impressFilters.put(impressUINames[++index],"impress8_template");
		typeInfos.put(impressUINames[index], new String[]{"otp"});	   		
	   	FilterInfos.put("OpenDoc Presentation Template 1.0", impressUINames[index]); 
	   	
	   	//Lotus 1-2-3(2000/97/OS2), "Lotus 1-2-3 (2000/97/OS2)",		
   		calcFilters.put("Lotus 1-2-3(2000/97/OS2)","Lotus 1-2-3 (2000/97/OS2)");
		typeInfos.put("Lotus 1-2-3(2000/97/OS2)", new String[]{"123"});	   		
	   	FilterInfos.put("Lotus 1-2-3 (2000/97/OS2)", "Lotus 1-2-3(2000/97/OS2)");	
	   	
	   	//Lotus 1-2-3(2000/97/OS2) Template, "Lotus 1-2-3 (2000/97/OS2) Template",		
   		calcFilters.put("Lotus 1-2-3(2000/97/OS2) Template","Lotus 1-2-3 (2000/97/OS2) Template");
		typeInfos.put("Lotus 1-2-3(2000/97/OS2) Template", new String[]{"12m"});	   		
	   	FilterInfos.put("Lotus 1-2-3 (2000/97/OS2) Template", "Lotus 1-2-3(2000/97/OS2) Template");
	   	
		//other filter names
		FilterInfos.put("writer8" ,"OASIS OpenDocument Text 1.0");
		FilterInfos.put("writer8_template","OASIS OpenDocument Text 1.0 Template");		
		FilterInfos.put("calc8", "OASIS OpenDocument Spreadsheet 1.0");
		FilterInfos.put("calc8_template", "OASIS OpenDocument Spreadsheet 1.0 Template");
		FilterInfos.put("impress8", "OASIS OpenDocument Presentation 1.0");
		FilterInfos.put("impress8_template", "OASIS OpenDocument Presentation 1.0 Template");
	}
   
	/**
	 * Returns the shared static array itself for a known kind, so a change made through the result
	 * is seen by every later instance of that kind. An unknown kind gets an empty array.
	 */
	public String[] getSupportedFormats()
	{
		return uinames;
	}		
   
	/**
	 * Looks only in this instance's table. A name from another kind, or any name on an
	 * unknown-kind instance, yields null. For example, on the text kind "Rich Text Format" gives
	 * "Rich Text Format", while "MS Excel 97" gives null.
	 */
	public String getFilterName( String formatName )
   	{
   		return (String)filters.get( formatName );
   	}

	/**
	 * Reverse lookup across all three kinds; it returns null when the filter name was never put
	 * into FilterInfos. For example, "MS Word 97 Vorlage" gives "Microsoft Word 97/2000/XP
	 * Template".
	 */
	public static String getTypeName( String filterName )
   	{
   		return (String)FilterInfos.get( filterName );
   	}
	
	/**
	 * Reads fileExtension[0] case-insensitively. On a match it writes the template display name
	 * into fileExtension[1] and returns kind code 1, 2 or 3; otherwise it returns 0 and leaves
	 * slot 1 alone. A match needs at least two slots, and slot 0 must not be null. For example,
	 * {"DOT", x} becomes {"DOT", "Microsoft Word 97/2000/XP Template"} with result 1.
	 */
	public static int getDefaultTypeFromTemplateExtension(RichDocument doc, String[] fileExtension) 
	{
		int type = 0;
		
		if( fileExtension[0].equalsIgnoreCase("stw") )
		{
			fileExtension[1] = "OpenOffice 1.0.2 Text Document Template";
			type = 1;
		}
		else if( fileExtension[0].equalsIgnoreCase("stc") )
		{
			fileExtension[1] = "OpenOffice 1.0.2 Spreadsheet Template";
			type = 2;
		}
		else if( fileExtension[0].equalsIgnoreCase("dot") )
		{
			fileExtension[1] = "Microsoft Word 97/2000/XP Template";
			type = 1;
		}
		else if( fileExtension[0].equalsIgnoreCase("xlt") )
		{
			fileExtension[1] = "Microsoft Excel 97/2000/XP Template";
			type = 2;
		}
		else if( fileExtension[0].equalsIgnoreCase("sti") )
		{
			fileExtension[1] = "OpenOffice 1.0.2 Presentation Template";
			type = 3;
		}	
		else if( fileExtension[0].equalsIgnoreCase("pot") )
		{
			fileExtension[1] = "Microsoft PowerPoint 97/2000/XP Template";
			type = 3;
		}
		else if( fileExtension[0].equalsIgnoreCase("mwp") ) 
		{
			fileExtension[1] = "Lotus Wordpro Template";
			type = 1;
		}
		else if( fileExtension[0].equalsIgnoreCase("mas") ) 
		{
			// "mas" and the following "smc" lead to the same name, matching the two extensions
			// stored for that entry.
			fileExtension[1] = "Lotus Freelance Graphics Template";
			type = 3;
		}
		else if( fileExtension[0].equalsIgnoreCase("smc") ) 
		{
			fileExtension[1] = "Lotus Freelance Graphics Template";
			type = 3;
		}
		else if( fileExtension[0].equalsIgnoreCase("12m") ) 
		{
			// Unspaced form, so it matches the calcFilters key and the calcUINames entry.
			fileExtension[1] = "Lotus 1-2-3(2000/97/OS2) Template";
			type = 2;
		}
		
		return type;
	}

	/**
	 * Goes from filter name to display name through getTypeName, replaces a template or Lotus name
	 * for the given kind with an ordinary name, then looks up that name's filter through a new
	 * instance of the same kind.
	 */
	public static String getTemplateDefaultDocType( XComponent mDocument, int mDocumentType, String filterName )
	{	
		String str = FilterProvider.getTypeName( filterName );
		
		// A filter with no reverse entry is returned unchanged, before any kind check.
		if( str == null )
			return filterName;
		
		// Only names listed for the given kind code are rewritten. A name belonging to another
		// kind stays as it is, and the lookup below then fails, returning the input.
		if( mDocumentType == 1 )
		{
			// For example, "MS Word 97 Vorlage" resolves to "Microsoft Word 97/2000/XP Template",
			// becomes "MS Word 97", and comes back as filter "MS Word 97".
			if( str.equals( "Microsoft Word 97/2000/XP Template") ) {
				str = "MS Word 97";
			}		
			else if( str.equals( "OpenOffice 1.0.2 Text Document Template") ) {
				str = "OpenOffice 1.0.2 Text Document";
			}
			else if( str.equals( "OASIS OpenDocument Text 1.0 Template" ) ) {
				str = "OASIS OpenDocument Text 1.0";
			}
			else if( str.equals( "Lotus Wordpro Template" ) ) {
				// Both Lotus Word Pro names, template or not, go to the OpenDocument text name;
				// for example, "wordpro_template" ends as "writer8".
				str = "OASIS OpenDocument Text 1.0";
			}
			else if( str.equals( "Lotus Wordpro" ) ) {
				str = "OASIS OpenDocument Text 1.0";
			}
		}
		else if( mDocumentType == 2 )
		{
			if( str.equals( "OASIS OpenDocument Spreadsheet 1.0 Template" ) ) {
				str = "OASIS OpenDocument Spreadsheet 1.0";
			}
			else if( str.equals( "OpenOffice 1.0.2 Spreadsheet Template" ) ) {
				str = "OpenOffice 1.0.2 Spreadsheet";
			}
			else if( str.equals( "Microsoft Excel 5.0 Template" ) ) {
				// The Excel 5.0, 95 and 97 templates all end at "MS Excel 97", not at their own
				// non-template names.
				str = "MS Excel 97";
			}
			else if( str.equals( "Microsoft Excel 95 Template" ) ) {
				str = "MS Excel 97";
			}
			else if( str.equals( "Microsoft Excel 97/2000/XP Template" ) ) {
				str = "MS Excel 97";
			}
			else if( str.equals( "Lotus 1-2-3(2000/97/OS2) Template" ) )  {
				// For example, "Lotus 1-2-3 (2000/97/OS2) Template" resolves to the unspaced
				// template name, becomes the OpenDocument spreadsheet name, and ends as "calc8".
				str = "OASIS OpenDocument Spreadsheet 1.0";
			}
			else if( str.equals( "Lotus 1-2-3(2000/97/OS2)" ) ) {
				str = "OASIS OpenDocument Spreadsheet 1.0";
			}
		}
		else if( mDocumentType == 3 )
		{
			if( str.equals( "OASIS OpenDocument Presentation 1.0 Template" ) ) {
				str = "OASIS OpenDocument Presentation 1.0";
			}
			else if( str.equals( "OpenOffice 1.0.2 Presentation Template" ) ) {
				str = "OpenOffice 1.0.2 Presentation";
			}
			else if( str.equals( "Microsoft PowerPoint 97/2000/XP Template" ) ) {
				str = "MS PowerPoint 97";
			}
			else if( str.equals( "Lotus Freelance Graphics Template" ) ) {
				// Freelance names, template or not, end as "impress8".
				str = "OASIS OpenDocument Presentation 1.0";
			}
			else if( str.equals( "Lotus Freelance Graphics" ) ) {
				str = "OASIS OpenDocument Presentation 1.0";
			}
		}
		
		// A template name not rewritten above, such as "StarWriter 5.0 Template" with code 1,
		// finds its own template filter here, so the input comes back unchanged.
		String newFilter = (new FilterProvider(mDocumentType)).getFilterName( str );
		// The result is null when str belongs to another kind or the code is unknown, and then the
		// input is returned. So a non-null filterName always yields a non-null result.
		return ( newFilter == null )? filterName : newFilter;
	}
}
