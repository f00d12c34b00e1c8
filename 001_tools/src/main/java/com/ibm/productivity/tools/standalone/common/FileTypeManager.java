/*
 * Answers file-type questions for the editor from one association record that is read when the
 * class loads: which extensions and filter names are supported, which can be saved back, which are
 * templates, which application owns a filter, and which entries a file dialog should list. Most
 * lookups scan aRec.items, where each item is an extension with a list of filter items carrying a
 * filter name, an extension and an owning application id. A static block runs init, which caches
 * the extension arrays and fills the per-format default-extension maps. Document types are coded
 * as 1 spreadsheet, 2 document, 3 presentation and NONSUPPORT_TYPE (0) otherwise, and the MS 2003
 * XML header check returns the same codes.
 */
package com.ibm.productivity.tools.standalone.common;

import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.internal.AppItemRecord;
import com.ibm.productivity.tools.standalone.internal.AssociateItemRecord;
import com.ibm.productivity.tools.standalone.internal.AssociateRecord;
import com.ibm.productivity.tools.standalone.internal.FilterItem;
import com.ibm.productivity.tools.standalone.internal.ReadAssociateXml;
import com.ibm.productivity.tools.standalone.ui.FileTypeMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;

public class FileTypeManager {

	/**
	 * Taken from ReadAssociateXml once, when the class loads; every lookup below reads its items
	 * (extensions with filters) and appItems (applications) lists.
	 */
	private static AssociateRecord aRec = ReadAssociateXml.aRecord;
	//is combine same filter name items
	private static boolean isCombineSameFilterItem = true;
	
	
    /**
     * Caches filled by init. The matching getters return these once they are non-null, so they
     * start out null to force the first computation from aRec.
     */
    private static String[] seditor_app_names = null;
    private   static String[] assoDefaultRegExts =null;
    private static String[] assoNonDefaultExts =null;
    private static String[] assoSupportExts =null;
    private static String[] msNonTplExts =null;
    private static String[] msTplExts =null;
    /**
     * No code shown here assigns the ms2007 caches, so getAssoGroupExts rebuilds the MS 2007
     * groups on every call.
     */
    private static String[] ms2007NonTplExts =null;
    private static String[] ms2007TplExts =null;
    private static String[] ssNonTplExts =null;
    private static String[] ssTplExts =null;
    private static String[] ooNonTplExts =null;
    private static String[] ooTplExts =null;
    private static String[] odfNonTplExts =null;
    private static String[] odfTplExts =null;
    /**
     * Plain extension list used only by isMSOfficeFormatByExtension; unlike msAssoExts it also
     * holds pps and xml.
     */
    private static final String[] msExts={"doc","dot","ppt","pps","pot","xls","xlt","xml","rtf"};
    
    private static final String[] ms2007Exts={"docx","docm","dotx","dotm","xlsx","xlsm","xltx","xltm",
    	"pptx","pptm","potx","potm"};
    
    /**
     * Each pair is an extension and its label, with & before the accelerator letter; getAccExt
     * returns the label, for example "123" gives "&123". These pairs also feed the SMARTSUITE
     * groups.
     */
    private static final String[][] smartsuiteExts = 
    {{"lwp","l&wp"},{"mwp","&mwp"},{"prz","pr&z"},{"mas","m&as"},{"123","&123"},{"12m","1&2m"},{"smc","&smc"}};
    
    /**
     * MS extensions offered for association, with accelerator labels. pps and xml are absent, so
     * getAccExt gives "" for them.
     */
    private static final String[][] msAssoExts={{"doc","do&c"},{"dot","&dot"},{"ppt","&ppt"},{"pot","po&t"},{"xls","&xls"},{"xlt","x&lt"},{"rtf","&rtf"}};
    
    //no accelerator for ms2007, but the types are tracked
    private static final String[][] ms2007AssoExts={{"docx",""},{"dotx",""},{"pptx",""},{"potx",""},{"xlsx",""},{"xltx",""},
    	{"docm",""},{"dotm",""},{"pptm",""},{"potm",""},{"xlsm",""},{"xltm",""}};
    
    /**
     * Pairs for the OO groups and getAccExt; the ODF table below has the same layout.
     */
    private static final String[][] ooAssoExts={{"sxw","&sxw"},{"stw","&stw"},{"sxi","&sxi"},{"sti","&sti"},{"sxc","&sxc"},{"stc","&stc"}};
    private static final String[][] odfAssoExts={{"odt","&odt"},{"ott","&ott"},{"odp","&odp"},{"otp","&otp"},{"ods",
            "&ods",},{"ots","&ots"}};
    /**
     * Filter names compared case-insensitively by isODFfilter; the MS and MS 2007 name lists below
     * serve isMSFilter and isMs2007Filter the same way.
     */
    private static final String[] odfFilterNames = new String[]{"OpenDocument Text","OpenDocument Presentation",
            "OpenDocument Spreadsheet","OpenDocument Text Template","OpenDocument Presentation Template",
            "OpenDocument Spreadsheet Template"};
    private static final String[] msFilterNames = new String[]{"Microsoft Word 97/2000/XP","Microsoft PowerPoint 97/2000/XP","Microsoft PowerPoint 97/2000/XP Show",
    	"Microsoft Excel 97/2000/XP","Microsoft Word(97/2000/XP/2003) Template","Microsoft PowerPoint 97/2000/XP Template",
    	"Microsoft Excel 97/2000/XP Template","Rich Text Format"};
    
    private static final String[] ms2007FilterNames = new String[]{"MS Word 2007 XML","MS Word 2007 XML Template","Impress MS PowerPoint 2007 XML","Impress MS PowerPoint 2007 XML Template",
    	"Calc MS Excel 2007 XML","Calc MS Excel 2007 XML Template"};
    /**
     * Template extensions and template filter names computed from aRec in init. isTemplate and
     * isTemplateFilter read these arrays directly, so init must have run before either is called.
     */
    private static String[] tplTypes = null;
    private static String[] tplFilters = null;
    // for do Associate MS exs
    public static final int MS_NONTPL_GROUP=1;
    /**
     * Group codes accepted by getAssoGroupExts; each odd code is a non-template group and the next
     * even code the template group of the same format.
     */
    public static final int MS_TPL_GROUP=2;
    // for do Associate SMARTSUITE
    public static final int SMARTSUITE_NONTPL_GROUP=3;
    public static final int SMARTSUITE_TPL_GROUP=4;
    // for do Associate Old SUN
    public static final int OO_NONTPL_GROUP=5;
    public static final int OO_TPL_GROUP=6;
    // for do Associate ODF
    public static final int ODF_NONTPL_GROUP=7;
    public static final int ODF_TPL_GROUP=8;
    // for do Associate MSOffice2007 exs
    public static final int MS_2007_NONTPL_GROUP=9;
    public static final int MS_2007_TPL_GROUP=10;
    
    //ids of application 
    public static final String DOCUMENT_APP_ID ="writer.app";
    public static final String SPREADSHEET_APP_ID="calc.app";
    public static final String PRESENTATION_APP_ID ="impress.app";
    
    //resource bundle key for all extension decs
    public static final String ALL_EXTS_KEY ="all.extdecs";
    public static final String ALL_EXTS = "*";
    
    //resource bundle keys for supported  templates extension descriptions
    public static final String DOCUMENT_TPLS_DECS_KEY ="document.tpls.extdecs";
    public static final String SPREADSHEET_TPLS_DECS_KEY ="spreadsheet.tpls.extdecs";
    public static final String PRESENTATION_TPLS_DECS_KEY ="presentation.tpls.extdecs";
    //text filter name 
    public static final String TXT_FILTER_TYPE ="Text";
    //non suppport type
    public static final int NONSUPPORT_TYPE = 0;
    
    /**
     * Lower-case markers searched in a lower-cased file header by checkMS2003XMLFormat.
     */
    private static final String mso_application ="mso-application";
    
    private static final String progid_word ="progid=\"word.document\"";
    private static final String progid_excel ="progid=\"excel.sheet\"";
    
    /**
     * Application id to default extension, one map per auto-create format; getCurAutoCreateMap
     * picks one by preference. No preference value shown selects msTplMap.
     */
    private static final Map odfMap  = new HashMap();
    private static final Map ooMap = new HashMap();
    private static final Map msMap  = new HashMap();
    private static final Map msTplMap = new HashMap();
    private static final Map ssMap = new HashMap();
    
    /**
     * Rows are {application id, extension}, copied into the maps above by initMaps.
     */
    private static final String[][] odfDefaultAppExts = {{DOCUMENT_APP_ID,"odt"},{SPREADSHEET_APP_ID,"ods"},{PRESENTATION_APP_ID,"odp"}};
    private static final String[][] ooDefaultAppExts = {{DOCUMENT_APP_ID,"sxw"},{SPREADSHEET_APP_ID,"sxc"},{PRESENTATION_APP_ID,"sxi"}};
    private static final String[][] msDefaultAppExts = {{DOCUMENT_APP_ID,"doc"},{SPREADSHEET_APP_ID,"xls"},{PRESENTATION_APP_ID,"ppt"}};
    private static final String[][] msTplDefaultAppExts = {{DOCUMENT_APP_ID,"dot"},{SPREADSHEET_APP_ID,"xlt"},{PRESENTATION_APP_ID,"pot"}};
    private static final String[][] ssDefaultAppExts = {{DOCUMENT_APP_ID,"lwp"},{SPREADSHEET_APP_ID,"123"},{PRESENTATION_APP_ID,"prz"}};
    
    //static block
    static {
        // The static block sits below every static field initializer, so the tables and empty maps
        // it relies on already exist when init runs.
        init();
    }

    /**
     * While a cache field is still null its getter scans aRec, so a first call builds every array.
     * A later call gets the cached arrays back and does not rescan aRec.
     */
    public static void init() {
        seditor_app_names = getApps();
        // A null result is replaced by an empty array so the loops over these arrays never meet
        // null; each cache below gets the same guard.
        if(seditor_app_names==null){
            seditor_app_names = new String[0];
        }
        assoDefaultRegExts = getAssoDefaultTypeExts();
        if(assoDefaultRegExts==null){
            assoDefaultRegExts = new String[0];
        }
        assoNonDefaultExts = getAssoNonDefaultTypeExts();
        if(assoNonDefaultExts==null){
            assoNonDefaultExts = new String[0];
        }
        assoSupportExts = getAssoSupportTypeExts();
        if(assoSupportExts==null){
            assoSupportExts = new String[0];
        }
        // tplTypes has to be set before the group calls below, because getAssoGroupExts sorts
        // extensions through isTemplate, which loops over tplTypes.
        tplTypes = getTplTypeExts();
        if(tplTypes==null){
        	tplTypes = new String[0];
        }
        //init the tplFilters
        tplFilters = getTplFilters();
        if(tplFilters==null){
        	tplFilters = new String[0];
        }
        
        // For example, "dot" lands in MS_TPL_GROUP only if aRec marks dot as a template. The
        // groups follow aRec's template flags, not the names in the tables.
        msNonTplExts = getAssoGroupExts(MS_NONTPL_GROUP);
        msTplExts = getAssoGroupExts(MS_TPL_GROUP);
        ssNonTplExts = getAssoGroupExts(SMARTSUITE_NONTPL_GROUP);
        ssTplExts = getAssoGroupExts(SMARTSUITE_TPL_GROUP);
        ooNonTplExts = getAssoGroupExts(OO_NONTPL_GROUP);
        ooTplExts = getAssoGroupExts(OO_TPL_GROUP);
        odfNonTplExts = getAssoGroupExts(ODF_NONTPL_GROUP);
        odfTplExts = getAssoGroupExts(ODF_TPL_GROUP);
        // Running this again only puts the same keys and values back into the maps.
        initMaps();
    }

	private static void initMaps() {
		// Each row becomes one map entry, for example writer.app maps to "odt" in odfMap.
		for(int i=0;i<odfDefaultAppExts.length;i++){
        	odfMap.put(odfDefaultAppExts[i][0],odfDefaultAppExts[i][1]);
        }
        for(int i=0;i<ooDefaultAppExts.length;i++){
        	ooMap.put(ooDefaultAppExts[i][0],ooDefaultAppExts[i][1]);
        }
        for(int i=0;i<msDefaultAppExts.length;i++){
        	msMap.put(msDefaultAppExts[i][0],msDefaultAppExts[i][1]);
        }
        for(int i=0;i<msTplDefaultAppExts.length;i++){
        	msTplMap.put(msTplDefaultAppExts[i][0],msTplDefaultAppExts[i][1]);
        }
        for(int i=0;i<ssDefaultAppExts.length;i++){
        	ssMap.put(ssDefaultAppExts[i][0],ssDefaultAppExts[i][1]);
        }
	}
	
    /**
     * just check the given Extension whether is supported or not
     * 
     * @param extension
     * @return boolean
     */
    public static boolean isSupportedFileExtension(String extension) {
    	// Only the first match matters. A null extension never matches, because
    	// equalsIgnoreCase(null) is false, so the result is false.
    	boolean isSupport = false;
		int itemNums = aRec.items.size();
		for (int i = 0; i < itemNums; i++) {
			AssociateItemRecord itemRec = (AssociateItemRecord) aRec.items
					.get(i);
			if (itemRec.extension.equalsIgnoreCase(extension)) {
				isSupport = true;
				break;
			}
		}
		return isSupport;
	}

	/**
	 * just check the given Filter Type whether is supported or not
	 * 
	 * @param filter
	 * @return boolean
	 */
	public static boolean isSupportedFileFilter(String filter) {
		// Searches every filter of every item, so a filter name counts as supported if any
		// extension lists it.
		boolean isSupport = false;
		int itemNums = aRec.items.size();
		for (int i = 0; i < itemNums; i++) {
			AssociateItemRecord itemRec = (AssociateItemRecord) aRec.items
					.get(i);
			int filterNums = itemRec.filters.size();
			for (int j = 0; j < filterNums; j++) {
				FilterItem filterRec = (FilterItem) itemRec.filters.get(j);
				if (filterRec.filterName.equalsIgnoreCase(filter)) {
					isSupport = true;
					return isSupport;
				}
			}
		}
		return isSupport;
	}
    
    /**
     * check the given Extension for save back verification
     * 
     * @param extension
     * @return boolean
     */
    public static boolean isSupportSavebackByExtension(String extension) {
		// The first item whose extension matches decides the result. An extension that no item
		// lists gives false.
		boolean suppSaveBack = false;
		int itemNums = aRec.items.size();
		for (int i = 0; i < itemNums; i++) {
			AssociateItemRecord itemRec = (AssociateItemRecord) aRec.items
					.get(i);
			if (itemRec.extension.equalsIgnoreCase(extension)) {
				suppSaveBack = itemRec.canSaveBack;
				break;
			}
		}
		return suppSaveBack;
	}
    
    /**
     * check the given filterType for save back verification
     * 
     * @param filter
     * @return boolean
     */
    public static boolean isSupportSavebackByFilter(String filter) {
		// The first filter found with this name decides, and the result is the save-back flag of
		// the item that owns that filter.
		boolean suppSaveBack = false;
		int itemNums = aRec.items.size();
		for (int i = 0; i < itemNums; i++) {
			AssociateItemRecord itemRec = (AssociateItemRecord) aRec.items
					.get(i);
			int filterNums = itemRec.filters.size();
			for (int j = 0; j < filterNums; j++) {
				FilterItem filterRec = (FilterItem) itemRec.filters.get(j);
				if (filterRec.filterName.equalsIgnoreCase(filter)) {
					suppSaveBack = itemRec.canSaveBack;
					return suppSaveBack;
				}
			}
		}
		return suppSaveBack;
	}
	  /**
     * for the given <code>String</code> filtertype to get the rough type(writer,calc,presentations)
     * where implied the document type,default type is <code>NONSUPPORT_TYPE</code>
     * @param filterType
     * @return int
     */
    public static int getRoughDocTypeByFilter(String filterType){
    	// An unknown filter gives appId "", which matches none of the three ids, so the result
    	// stays NONSUPPORT_TYPE.
    	int type = NONSUPPORT_TYPE;
    	String appId = getAppIdByFilterType(filterType);
    	// The codes 2, 1 and 3 must stay in step with getDefaultExtension,
    	// getTemplateSupportFilterRecs and checkMS2003XMLFormat, which use the same numbering.
    	if(appId.equalsIgnoreCase(DOCUMENT_APP_ID)){
    		type = 2;
    	}else if (appId.equalsIgnoreCase(SPREADSHEET_APP_ID)){
    		type = 1;
    	}else if (appId.equalsIgnoreCase(PRESENTATION_APP_ID)){
    		type = 3;
    	}
    	return type;
    }
    /**
     * for the given <code>String</code> extension to get the rough type(writer,calc,presentations),
     * where implied the document type,default type is <code>NONSUPPORT_TYPE</code>
     * @param extension
     * @return int
     */
    public static int getRoughDocTypeByExtension(String extension){
    	int type = NONSUPPORT_TYPE;
    	// Goes through the extension's default application record. A null record leaves appId
    	// empty, and the result is NONSUPPORT_TYPE.
    	AppItemRecord appRec = getDefaultAppRecord(extension);
    	String appId = "";
    	if(appRec!=null){
    		appId = appRec.id;
    	}
    	if(appId.equalsIgnoreCase(DOCUMENT_APP_ID)){
    		type = 2;
    	}else if (appId.equalsIgnoreCase(SPREADSHEET_APP_ID)){
    		type = 1;
    	}else if (appId.equalsIgnoreCase(PRESENTATION_APP_ID)){
    		type = 3;
    	}
    	return type;
    }
    /**
     * for the given <code>String</code> filter get the extension's token
     * from the map of the current auto create type
     * default return empty string
     * @param String filter 
     * @return String
     */
    public static String getDefaultExtensionByFilter(String filter){
    	// The map depends on the current preference. For example, with the ODF type chosen, a
    	// filter owned by writer.app gives "odt". With no store or an unknown key the map is null,
    	// and the result is "".
    	Map curAutoCreateMap =  getCurAutoCreateMap();
    	String ext = "";
    	if(null!=filter&&null!=curAutoCreateMap){
    		String appId = getAppIdByFilterType(filter);
    		// A filter name that is not found gives appId "", which no map holds as a key.
    		if(curAutoCreateMap.containsKey(appId)){
    			ext = (String)curAutoCreateMap.get(appId);
    		}
    	}
    	return ext;
    }
    /**
     * for the given <code>int></code> docType get the extension's token
     * default return empty string
     * @param int docType
     * @return String
     */
    public static String getDefaultExtension(int docType){
    	// Reads defaultNewType from the application record, not the auto-create maps. Codes other
    	// than 1 to 3 give "".
    	String ext = ""; 
    	switch(docType){
		case 1:
			ext = getDefaultExtensionByAppId(SPREADSHEET_APP_ID);
			break;
		case 2:
			ext = getDefaultExtensionByAppId(DOCUMENT_APP_ID);
			break;
		case 3:
			ext = getDefaultExtensionByAppId(PRESENTATION_APP_ID);
			break;
		}
    	return ext;
    }
    /**
     * the extension of a new file created from the given template extension,
     * default return empty string
     * @param tempExt
     * @return String
     */
    public static String getNewExtensionFromTemplate(String tempExt) {
		String newExt = "";
		// tplOfExt on the template's record names the extension of files made from it. An unknown
		// template extension or an empty tplOfExt gives "".
		AssociateItemRecord itemRec = getExtItemRecord(tempExt);
		if (itemRec != null && !itemRec.tplOfExt.equals(""))
			newExt = itemRec.tplOfExt;
		return newExt;
	}
    /**
     * for the given <code>int></code> docType get the corresponding template supported filters
     * default return empty array object
     * @param int docType
     * @return FilterRecord[]
     */
    public static FilterRecord[] getTemplateSupportFilterRecs(int docType){
    	// An unknown code gets an empty array so callers can iterate without a null check.
    	FilterRecord[]  supportFilterRecs = null; 
    	switch(docType){
		case 1:
			supportFilterRecs= getAppTplsFilterInfos(SPREADSHEET_APP_ID);
			break;
		case 2:
			supportFilterRecs= getAppTplsFilterInfos(DOCUMENT_APP_ID);
			break;
		case 3:
			supportFilterRecs= getAppTplsFilterInfos(PRESENTATION_APP_ID);
			break;
		default:
			supportFilterRecs = new FilterRecord[0];
			break;
		}
    	return supportFilterRecs;
    }
    /**
     * Get all the filter record,which is always the default
     * @return FilterRecord[]
     */
    public static FilterRecord[] getAllSupportFilterRecs(){
    	// The first entry is the all-files entry and same-name filters are merged; see
    	// getAllFilterInfos.
    	return getAllFilterInfos();
    }
    /**
     * for the given <code>int></code> docType get the corresponding supported filters
     * default return empty array object
     * @param int docType
     * @return FilterRecord[]
     */
    public static FilterRecord[] getOpenDlgFilterRecsByDocType(int docType){
    	// Each list begins with the all-files entry, followed by that application's own filters.
    	FilterRecord[]  supportRecs = null;
    	switch(docType){
		case 1:
			supportRecs= getAppFilterInfos(SPREADSHEET_APP_ID);
			break;
		case 2:
			supportRecs= getAppFilterInfos(DOCUMENT_APP_ID);
			break;
		case 3:
			supportRecs= getAppFilterInfos(PRESENTATION_APP_ID);
			break;
		default:
			supportRecs = new FilterRecord[0];
			break;
		}
    	return supportRecs;
    }
    /**
     * for the given <code>String</code> filterType  get the corresponding supported save back filters
     * default return empty array object
     * @param String filterType
     * @return FilterRecord[]
     */
    public static FilterRecord[] getSupportFilterRecsByFilterType(String filterType){
    	// Covers every save-back filter of the application that owns filterType, not only
    	// filterType itself.
    	return getSupportFilterInfos(filterType);
    }
    /**
     * Method isTemplate
     * 
     * @param fileName
     * @return boolean
     */
    public static boolean isTemplate(String fileName) {
    	// Matches by suffix on the lower-cased name, so both "a.DOT" and a bare "dot" count if dot
    	// is a template extension. Extensions in tplTypes must be lower case to match.
    	if(fileName!=null){
	        for (int i = 0; i < tplTypes.length; i++) {
	            if (fileName.toLowerCase().endsWith(tplTypes[i])) {
	                return true;
	            }
	        }
    	}
        return false;
    }

    /**
     * Method getLinuxFormatExts
     * 
     * @param exts
     * @return String
     */
    public static String getLinuxFormatExts(String[] exts) {
        // For example {"odt","ott"} gives "odt ott". The trim drops the trailing space, and null
        // or an empty array gives "".
        String str = "";
        if(exts==null){
            return str;
        }
        for (int i = 0; i < exts.length; i++) {
            str += (exts[i] + " ");
        }
        str = str.trim();
        return str;
    }

    public static String getFileTypeDesc(String ext) {
        // The first cached supported extension that contains ext anywhere wins, and ext need not
        // be the whole extension. An empty ext matches the first entry.
        String ftDesc = "";
        for (int i = 0; i < assoSupportExts.length; i++) {
            if (assoSupportExts[i].indexOf(ext) != -1) {
                AssociateItemRecord itemRec = getExtItemRecord(assoSupportExts[i]);
                if (itemRec != null) {
                    ftDesc = itemRec.fileTypeDesc;
                    break;
                }
            }
        }
        // The stored value is a message key that is only looked up when found. With no match, ""
        // is returned without a lookup.
        if(!ftDesc.equals(""))
            ftDesc = FileTypeMessage.getMessage(ftDesc);
        return ftDesc;
    }

    /**
     * Method getDefaultAppRecord
     * 
     * @param fileExt
     * @return AppItemRecord
     */
    public static AppItemRecord getDefaultAppRecord(String fileExt) {
        AppItemRecord appItem = null;
        AssociateItemRecord assoRec = getExtItemRecord(fileExt);
        if (assoRec == null) {
            return appItem;
        }
        // The id from the item is lower-cased while app ids are compared exactly, so app ids in
        // aRec must be lower case to be found.
        String appId = assoRec.defaultAppId;
        for (int i = 0; i < aRec.appItems.size(); i++) {
            AppItemRecord item = (AppItemRecord) aRec.appItems.get(i);
            if (item.id.equals(appId.toLowerCase())) {
                appItem = item;
                return appItem;
            }
        }
        return appItem;
    }

    public static AssociateItemRecord getExtItemRecord(String fileExt) {
        AssociateItemRecord assoItem = null;
        // The first item wins if two items list the same extension. Case is ignored.
        for (int i = 0; i < aRec.items.size(); i++) {
            AssociateItemRecord item = (AssociateItemRecord) aRec.items.get(i);
            if (item.extension.equalsIgnoreCase(fileExt)) {
                assoItem = item;
                return assoItem;
            }
        }
        return assoItem;
    }

    public static String[] getAppsMimeTypes() {
        // One entry per application, in aRec's order, holding that record's mimeTypes string.
        String[] appMimeTypes = new String[aRec.appItems.size()];
        for (int i = 0; i < appMimeTypes.length; i++) {
            appMimeTypes[i] = ((AppItemRecord) aRec.appItems.get(i)).mimeTypes;
        }
        return appMimeTypes;
    }
    
    /**
     * Method getDefaultExtensionByAppId the given appId gets the default existing file extension
     * @param appId
     * @return String
     */
    private static String getDefaultExtensionByAppId(String appId) {
		// The comparison is case-sensitive, unlike the filter lookups. An unknown id gives "".
		String defExt = "";
		int appNums = aRec.appItems.size();
		for (int i = 0; i < appNums; i++) {
			AppItemRecord appItemRec = (AppItemRecord) aRec.appItems.get(i);
			if (appItemRec.id.equals(appId)) {
				defExt = appItemRec.defaultNewType;
				break;
			}
		}
		return defExt;
	}
    
    /**
     * Method getAppIdByFilterType by the given filterType,find the token of the application's id
     * @param filterType
     * @return String
     */
    private static String getAppIdByFilterType(String filterType) {
		String appId = "";
		
		int itemNums = aRec.items.size();
		// The labelled break leaves both loops at the first filter with this name, so the owning
		// application of its first occurrence wins. With no match the result is "".
		outter:
		for (int i = 0; i < itemNums; i++) {
			boolean breakFlag = false;
			AssociateItemRecord itemRec = (AssociateItemRecord) aRec.items
					.get(i);
			int filterNums = itemRec.filters.size();
			for (int j = 0; j < filterNums; j++) {
				FilterItem filterRec = (FilterItem) itemRec.filters.get(j);
				if (filterRec.filterName.equalsIgnoreCase(filterType)) {
					appId = filterRec.filterAssoAppId;
					breakFlag = true;
					break outter;
				}
			}
			if(breakFlag){
				break;
			}
		}
		return appId;
	}
    
    /**
     * Method getAppExts return all the extesion list of the given application's id
     * 
     * @param appId
     * @return String[]
     */
    private static String[] getAppExts(String appId) {
        Vector vect = new Vector();
        int itemNums = aRec.items.size();
		// Each item adds at most one extension: the filterExt of its first filter owned by appId,
		// not the item's own extension field.
		for (int i = 0; i < itemNums; i++) {
			AssociateItemRecord itemRec = (AssociateItemRecord) aRec.items
					.get(i);
			int filterNums = itemRec.filters.size();
			for (int j = 0; j < filterNums; j++) {
				FilterItem filterRec = (FilterItem) itemRec.filters.get(j);
				String id = filterRec.filterAssoAppId;
				if (id.equalsIgnoreCase(appId)) {
					vect.add(filterRec.filterExt);
					break;
				}
			}
		}
        String[] strs = new String[vect.size()];
        vect.toArray(strs);
        return strs;
    }

    /**
     * Method getAppFilterInfos all the record of the filter item
     * 
     * @param appId
     * @return FilterRecord[]
     */
    private static FilterRecord[] getAppFilterInfos(String appId) {
        Vector vect = new Vector();
        // The all-files entry goes first, with extension "*" and descriptions formatted with
        // "*.*".
        FilterRecord filterRec = new FilterRecord();
        String[] exts = getAppExts(appId);
        filterRec.filterExt = ALL_EXTS;
        filterRec.filterOpenDesc = FileTypeMessage.getMessage(ALL_EXTS_KEY,new Object [] {ALL_EXTS+"."+ALL_EXTS});
        filterRec.filterSaveDesc = FileTypeMessage.getMessage(ALL_EXTS_KEY,new Object [] {ALL_EXTS+"."+ALL_EXTS});
        vect.add(filterRec);
        for (int i = 0; i < exts.length; i++) {
            // The extension collected from a filter may name no item of its own; such extensions
            // are skipped.
            AssociateItemRecord itemRec = getExtItemRecord(exts[i]);
            if (itemRec == null) {
                continue;
            }
            FilterItem[] fItems = new FilterItem[itemRec.filters.size()];
            itemRec.filters.toArray(fItems);
            for (int j = 0; j < fItems.length; j++) {
                FilterRecord fRecord = getFilterRecordFromItem(fItems[j]);
                // The application check here is case-sensitive, while getAppExts ignored case, so
                // an id that differs only in case adds no records.
                if (fItems[j].filterAssoAppId.equals(appId) && fRecord != null) {
                    vect.add(fRecord);
                }
            }
        }
        FilterRecord[] fRecs = new FilterRecord[vect.size()];
        vect.toArray(fRecs);
        return fRecs;
    }

    /**
     * Method getAppTplsFilterInfos get the filter item for template filement
     * 
     * @param appId
     * @return FilterRecord[]
     */
    private static FilterRecord[] getAppTplsFilterInfos(String appId) {
        Vector vect = new Vector();
        Vector eVect = new Vector();
        String[] exts = getAppExts(appId);
        // Only items flagged as templates take part. eVect keeps the extensions of the accepted
        // records for the combined entry built below.
        for (int i = 0; i < exts.length; i++) {
            AssociateItemRecord itemRec = getExtItemRecord(exts[i]);
            if (itemRec == null) {
                continue;
            }
            if(itemRec.isTemplate){
                FilterItem[] fItems = new FilterItem[itemRec.filters.size()];
                itemRec.filters.toArray(fItems);
                for (int j = 0; j < fItems.length; j++) {
                    FilterRecord fRecord = getFilterRecordFromItem(fItems[j]);
                    if (fItems[j].filterAssoAppId.equals(appId) && fRecord != null) {
                        vect.add(fRecord);
                        eVect.add(fRecord.filterExt);
                    }
                }
            }
        }
        FilterRecord filterRec = new FilterRecord();
        String[] args = new String[eVect.size()];
        eVect.toArray(args);
        String ext ="";
        // For example, with extensions ott and stw, ext becomes "*.ott;*.stw;". The trailing ";"
        // is cut to "*.ott;*.stw", and filterExt keeps "ott;*.stw" after dropping the leading
        // "*.".
        for(int i=0;i<args.length;i++){
            ext += ("*."+args[i]+";");
        }
        // No template extensions leaves ext empty, so no combined entry is added and only the
        // single records, if any, are returned.
        if(ext.startsWith("*.")&&ext.endsWith(";")){
            ext=ext.substring(0,ext.length()-1);
            filterRec.filterExt=ext.substring(2);
            if(DOCUMENT_APP_ID.equalsIgnoreCase(appId)){
            	 filterRec.filterOpenDesc = FileTypeMessage.getMessage(DOCUMENT_TPLS_DECS_KEY,new Object[]{ext});
                 filterRec.filterSaveDesc = FileTypeMessage.getMessage(DOCUMENT_TPLS_DECS_KEY,new Object[]{ext});
            }else if(SPREADSHEET_APP_ID.equalsIgnoreCase(appId)){
           	    filterRec.filterOpenDesc = FileTypeMessage.getMessage(SPREADSHEET_TPLS_DECS_KEY,new Object[]{ext});
                filterRec.filterSaveDesc = FileTypeMessage.getMessage(SPREADSHEET_TPLS_DECS_KEY,new Object[]{ext});
            }else if(PRESENTATION_APP_ID.equalsIgnoreCase(appId)){
           	    filterRec.filterOpenDesc = FileTypeMessage.getMessage(PRESENTATION_TPLS_DECS_KEY,new Object[]{ext});
                filterRec.filterSaveDesc = FileTypeMessage.getMessage(PRESENTATION_TPLS_DECS_KEY,new Object[]{ext});
            }
            // The combined all-templates entry is put in front. If appId is none of the three ids,
            // it goes in without descriptions set.
            vect.add(0,filterRec);
        }
        FilterRecord[] fRecs = new FilterRecord[vect.size()];
        vect.toArray(fRecs);
        return fRecs;
    }

    /**
     * all filter records, led by the all files entry; records with the same
     * filter name are combined
     * @return FilterRecord[]
     */
    private static FilterRecord[] getAllFilterInfos() {
        Vector vect = new Vector();
        Map mFilter =  new HashMap();
        int itemNums = aRec.items.size();
        FilterRecord filterRec = new FilterRecord();
        filterRec.filterExt = ALL_EXTS;
        filterRec.filterOpenDesc = FileTypeMessage.getMessage(ALL_EXTS_KEY,new Object [] {ALL_EXTS+"."+ALL_EXTS});
        filterRec.filterSaveDesc = FileTypeMessage.getMessage(ALL_EXTS_KEY,new Object [] {ALL_EXTS+"."+ALL_EXTS});
        vect.add(filterRec);
        // mFilter remembers the first record seen under each filter name. A later record with that
        // name is merged instead of being listed again.
        for (int i = 0; i < itemNums; i++) {
            AssociateItemRecord itemRec = (AssociateItemRecord) aRec.items
                    .get(i);
            FilterItem[] fItems = new FilterItem[itemRec.filters.size()];
            itemRec.filters.toArray(fItems);
            for (int j = 0; j < fItems.length; j++) {
                FilterRecord fRecord = getFilterRecordFromItem(fItems[j]);
                if(fRecord != null){
                    // Records named "Lotus Freelance Graphics Template" are not merged. They take
                    // the else branch, so every such record is listed on its own and the map keeps
                    // the latest one.
                    if(mFilter.containsKey(fRecord.filterName)&&!fRecord.filterName.equals("Lotus Freelance Graphics Template")){
                    	fRecord = combineTwoRecord((FilterRecord)mFilter.get(fRecord.filterName),fRecord);
                    	//instances should be refreshed.
                    	if(null!=fRecord){
                    		// The merged record replaces, at the same position, the record still
                    		// stored in mFilter; the map itself is not updated with the merged
                    		// record.
                    		FilterRecord oriFRec = (FilterRecord)mFilter.get(fRecord.filterName);
                    		int oriIdx = vect.indexOf(oriFRec);
                    		if(-1!=oriIdx){
                        		vect.remove(oriIdx);
                        		vect.add(oriIdx,fRecord);
                    		}
                    	}
                    }else{
                        mFilter.put(fRecord.filterName,fRecord);
                        vect.add(fRecord);
                    }
                }
            }
        }
        FilterRecord[] fRecs = new FilterRecord[vect.size()];
        vect.toArray(fRecs);
        return fRecs;
    }

    /**
     * the save back filter records of the application of the given filterType
     * @param filterType
     * @return FilterRecord[]
     */
    private static FilterRecord[] getSupportFilterInfos(String filterType) {
        Vector vect = new Vector();
        AssociateItemRecord itemRec = null;
        // Two steps: the filter's application gives its extensions, then each save-back item gives
        // all of its filters. Filters of other applications on the same item are included.
        String[] exts = getAppExts(getAppIdByFilterType(filterType));
        for (int i = 0; i < exts.length; i++) {
            itemRec = getExtItemRecord(exts[i]);
            if (itemRec == null) {
                continue;
            }
            // Items that cannot be saved back add nothing, so an application with none returns an
            // empty array.
            if(itemRec.canSaveBack){
                FilterItem[] fItems = new FilterItem[itemRec.filters.size()];
                itemRec.filters.toArray(fItems);
                for(int j=0;j<fItems.length;j++){
                    FilterRecord fRecord = getFilterRecordFromItem(fItems[j]);
                    if (fRecord != null){
                        vect.add(fRecord);
                    }
                }
            }
        }
        FilterRecord[] fRecs = new FilterRecord[vect.size()];
        vect.toArray(fRecs);
        return fRecs;
    }
    /**
     * all template extension tokens
     * 
     * @return String[] (such as dot,pot...etc)
     */
    public static final String[] getTplTypeExts() {
        // Once cached, the cached array itself is returned. Before init has set it, the array is
        // built from the template-flagged items in aRec's order.
        if(tplTypes!=null){
            String[] strs = new String[tplTypes.length];
            System.arraycopy(tplTypes,0,strs,0,tplTypes.length);
            return tplTypes;
        }
        Vector vect = new Vector();
        int itemNums = aRec.items.size();
        for (int i = 0; i < itemNums; i++) {
            AssociateItemRecord itemRec = (AssociateItemRecord) aRec.items
                    .get(i);
            if (itemRec.isTemplate) {
                vect.add(itemRec.extension);
            }
        }
        String[] strs = new String[vect.size()];
        vect.toArray(strs);
        return strs;
    }

    /**
     * return all application names
     * @return String[]
     */
    public static final String[] getApps() {
        // Returns the cached array once set. Otherwise it collects the application names in aRec's
        // order.
        if(seditor_app_names!=null){
            String[] strs = new String[seditor_app_names.length];
            System.arraycopy(seditor_app_names,0,strs,0,seditor_app_names.length);
            return seditor_app_names;
        }
        String[] apps = new String[aRec.appItems.size()];
        for (int i = 0; i < apps.length; i++) {
            apps[i] = ((AppItemRecord) aRec.appItems.get(i)).name;
        }
        return apps;
    }

    /**
     * all tokens of register extensions
     * @return String[]
     */
    public static final String[] getAssoDefaultTypeExts() {
        // Returns a copy of the cache once set. Otherwise it collects the items that are both
        // default types and marked for association.
        if(assoDefaultRegExts!=null){
            String[] strs = new String[assoDefaultRegExts.length];
            System.arraycopy(assoDefaultRegExts,0,strs,0,assoDefaultRegExts.length);
            return strs;
        }
        Vector vect = new Vector();
        int itemNums = aRec.items.size();
        for (int i = 0; i < itemNums; i++) {
            AssociateItemRecord itemRec = (AssociateItemRecord) aRec.items
                    .get(i);
            if (itemRec.isDefaultType && itemRec.associateIt) {
                vect.add(itemRec.extension);
            }
        }
        String[] strs = new String[vect.size()];
        vect.toArray(strs);
        return strs;
    }
    /**
     * all the tokens of supported extensions 
     * @return String[]
     */
    public static final String[] getAssoSupportTypeExts(){
        // Every item marked for association, whether default or not; the cached array itself is
        // returned once set.
        if(assoSupportExts!=null){
            String[] strs = new String[assoSupportExts.length];
            System.arraycopy(assoSupportExts,0,strs,0,assoSupportExts.length);
            return assoSupportExts;
        }
        Vector vect = new Vector();
        int itemNums = aRec.items.size();
        for(int i=0;i<itemNums;i++){
            AssociateItemRecord assoItemRec = (AssociateItemRecord) aRec.items.get(i);
            if(assoItemRec.associateIt){
                vect.add(assoItemRec.extension);
            }
        }
        String[] strs = new String[vect.size()];
        vect.toArray(strs);
        return strs;
    }
    /**
     * all the tokens of nondefault extensions
     * @return String[]
     */
    public static final String[] getAssoNonDefaultTypeExts() {
        // The complement of the default list within the associated items: marked for association
        // but not a default type.
        if(assoNonDefaultExts!=null){
            String[] strs = new String[assoNonDefaultExts.length];
            System.arraycopy(assoNonDefaultExts,0,strs,0,assoNonDefaultExts.length);
            return assoNonDefaultExts;
        }
        Vector vect = new Vector();
        int itemNums = aRec.items.size();
        for(int i=0;i<itemNums;i++){
            AssociateItemRecord itemRec = (AssociateItemRecord) aRec.items.get(i);
            if((!itemRec.isDefaultType ) && itemRec.associateIt){
                vect.add(itemRec.extension);
            }
        }
        String[] strs = new String[vect.size()];
        vect.toArray(strs);
        return strs;
    }
    
    /**
	 * Method isMSOfficeFormatByExtension checks the given extension against
	 * the MS Office extensions, the ms2007 ones included
	 * 
	 * @param ext
	 * @return boolean
	 */
    public static boolean isMSOfficeFormatByExtension(String ext) {
        // Both checks ignore case; the second covers the twelve MS 2007 extensions.
        for (int i = 0; i < msExts.length; i++) {
            if (msExts[i].equalsIgnoreCase(ext)) {
                return true;
            }
        }
        //loop over ms2007
        for (int i = 0; i < ms2007AssoExts.length; i++) {
            if (ms2007AssoExts[i][0].equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Method getAccExt
     * 
     * @param ext
     * @return String
     */
    public static String getAccExt(String ext) {
        // Tables are searched in the order MS, SmartSuite, ODF, OO and the first hit wins. Null,
        // empty or unlisted input, including any MS 2007 extension, gives "".
        if(ext==null||ext.equals("")) return "";
        for (int i = 0; i < msAssoExts.length; i++) {
            if (msAssoExts[i][0].equalsIgnoreCase(ext))
                return msAssoExts[i][1];
        }
        for (int i = 0; i < smartsuiteExts.length; i++) {
            if (smartsuiteExts[i][0].equalsIgnoreCase(ext))
                return smartsuiteExts[i][1];
        }
        for (int i = 0; i < odfAssoExts.length; i++) {
            if (odfAssoExts[i][0].equalsIgnoreCase(ext))
                return odfAssoExts[i][1];
        }
        for (int i = 0; i < ooAssoExts.length; i++) {
            if (ooAssoExts[i][0].equalsIgnoreCase(ext))
                return ooAssoExts[i][1];
        }
        return "";
    }
    
    /**
	 * for the given <code>int</code> to get the supported extensions(batch)
	 * defined on the top.<br>
	 * Attention, MS_2007 group supported.
	 * 
	 * @param int
	 * @return String[]
	 */
    public static String[] getAssoGroupExts(int assoGroup) {
        // Each case returns its cache when init has set it and otherwise splits its table by
        // isTemplate. An unknown code falls through to an empty array.
        Vector vect = new Vector();
        switch(assoGroup){
            case MS_NONTPL_GROUP: 
                // During init the cache is still null, so this first call computes the group and
                // init stores the result.
                if(msNonTplExts!=null) return msNonTplExts;
                for(int i=0;i<msAssoExts.length;i++){
                    if(!isTemplate(msAssoExts[i][0])){
                        vect.add(msAssoExts[i][0]);
                    }
                }
                break;
            case MS_TPL_GROUP:
                if(msTplExts!=null) return msTplExts;
                for(int i=0;i<msAssoExts.length;i++){
                    if(isTemplate(msAssoExts[i][0])){
                        vect.add(msAssoExts[i][0]);
                    }
                }
                break;
            case SMARTSUITE_NONTPL_GROUP:
                if(ssNonTplExts!=null) return ssNonTplExts;
                for(int i=0;i<smartsuiteExts.length;i++){
                    if(!isTemplate(smartsuiteExts[i][0])){
                        vect.add(smartsuiteExts[i][0]);
                    }
                }
                break;
            case SMARTSUITE_TPL_GROUP:
                if(ssTplExts!=null) return ssTplExts;
                for(int i=0;i<smartsuiteExts.length;i++){
                    if(isTemplate(smartsuiteExts[i][0])){
                        vect.add(smartsuiteExts[i][0]);
                    }
                }
                break;
            case OO_NONTPL_GROUP:
                if(ooNonTplExts!=null) return ooNonTplExts;
                for(int i=0;i<ooAssoExts.length;i++){
                    if(!isTemplate(ooAssoExts[i][0])){
                        vect.add(ooAssoExts[i][0]);
                    }
                }
                break;
            case OO_TPL_GROUP:
                if(ooTplExts!=null) return ooTplExts;
                for(int i=0;i<ooAssoExts.length;i++){
                    if(isTemplate(ooAssoExts[i][0])){
                        vect.add(ooAssoExts[i][0]);
                    }
                }
                break;
            case ODF_NONTPL_GROUP:
                if(odfNonTplExts!=null) return odfNonTplExts;
                for(int i=0;i<odfAssoExts.length;i++){
                    if(!isTemplate(odfAssoExts[i][0])){
                        vect.add(odfAssoExts[i][0]);
                    }
                }
                break;
            case ODF_TPL_GROUP:
                if(odfTplExts!=null) return odfTplExts;
                for(int i=0;i<odfAssoExts.length;i++){
                    if(isTemplate(odfAssoExts[i][0])){
                        vect.add(odfAssoExts[i][0]);
                    }
                }
                break;
            //ms2007 groups
            case MS_2007_NONTPL_GROUP: 
                if(ms2007NonTplExts!=null) return ms2007NonTplExts;
                for(int i=0;i<ms2007AssoExts.length;i++){
                    if(!isTemplate(ms2007AssoExts[i][0])){
                        vect.add(ms2007AssoExts[i][0]);
                    }
                }
                break;
            case MS_2007_TPL_GROUP:
                if(ms2007TplExts!=null) return ms2007TplExts;
                for(int i=0;i<ms2007AssoExts.length;i++){
                    if(isTemplate(ms2007AssoExts[i][0])){
                        vect.add(ms2007AssoExts[i][0]);
                    }
                }
                break;
        }
        String[] strs = new String[vect.size()];
        vect.toArray(strs);
        return strs;
    }
    
	/**
	 * for a given <code>String</code> to decide whether it's odf filter or not.
	 * 
	 * @param String
	 * @return boolean
	 */
    public static boolean isODFfilter(String filter){
        // Matches whole names only, ignoring case; null gives false.
        for(int i=0;i<odfFilterNames.length;i++){
            if(odfFilterNames[i].equalsIgnoreCase(filter)){
                return true;
            }
        }
        return false;
    }
    
    /**
	 * for a given <code>String</code> to decide whether it's ms filter or not.
	 * 
	 * @param filter
	 * @return boolean
	 */
    public static boolean isMSFilter(String filter) {
        for(int i=0;i<msFilterNames.length;i++){
            if(msFilterNames[i].equalsIgnoreCase(filter)){
                return true;
            }
        }
        //check ms2007
        for(int i=0;i<ms2007FilterNames.length;i++){
            if(ms2007FilterNames[i].equalsIgnoreCase(filter)){
                return true;
            }
        }
        return false;
    }
    /**
     * get the FilterRecord from FilterItem
     * @param fItem
     * @return FilterRecord
     */
    private static FilterRecord getFilterRecordFromItem(FilterItem fItem) {
        // A null item gives null, which callers skip.
        FilterRecord fRec = null;
        if(fItem!=null){
            fRec=new FilterRecord();
            fRec.filterExt = fItem.filterExt;
            fRec.filterName = fItem.filterName;
            // Both description keys are formatted with "*." plus the extension, for example
            // "*.odt".
            Object[] args = { "*." + fItem.filterExt };
            fRec.filterOpenDesc = FileTypeMessage.getMessage(fItem.filterOpenDescKey,args);
            fRec.filterSaveDesc = FileTypeMessage.getMessage(fItem.filterSaveDescKey,args);
        }
        return fRec;
    }
    /**
	 * for the given InputStream to check whether the header is an MS2003 XML
	 * file (mso-application followed by a word or excel progid), default
	 * return NONSUPPORT_TYPE; the stream is closed
	 * 
	 * @param input
	 *            the given InputStream
	 * 
	 * @return the int
	 */
    public static int checkMS2003XMLFormat(InputStream input){
    	InputStream is = input;
    	// The header is at most 256 bytes and comes from a single read. The markers must fall
    	// within whatever that read returns.
    	byte[] buf = new byte[256];
    	int readNum = 0;
    	String header = null;
    	try{
    		readNum = is.read(buf);
    		// A read returning 0 bytes gives an empty header, which has no marker, so the result
    		// is NONSUPPORT_TYPE. End of stream (-1) leaves the header null.
    		if(readNum>-1){
    			// Decoded with the platform default charset, which suits the ASCII markers
    			// searched below.
    			header = new String(buf,0,readNum);
    		}
    	}catch(IOException e){
    		header = null;
    		e.printStackTrace();
    	}finally{
    		 // The stream is closed on every path, including after a read error, so callers must
    		 // not reuse it.
    		 try{
    			 is.close();
    		 }catch(IOException e){
    			 e.printStackTrace();
    		 }
    	}
    	if(header==null){
			return NONSUPPORT_TYPE;
		}
		// Lower-casing makes the search case-insensitive; for example, progid="Word.Document"
		// matches progid_word.
		header = header.toLowerCase();
		int index = -1;
		//if mso-application token contained
		if ((index = header.indexOf(mso_application)) == -1) {
			return NONSUPPORT_TYPE;
		}
		//find the progid_word from the indexed location
		if (header.indexOf(progid_word,index) > -1) {
			return 2;
		}
		//find the progid_excel from the indexed location
		if (header.indexOf(progid_excel,index) > -1) {
			return 1;
		}
		return NONSUPPORT_TYPE;
    }
	/**
	 * internal method to get the instance of the default application's ID
	 * extension map
	 * 
	 * @return Map
	 */
	private static Map getCurAutoCreateMap() {
		Map curAutoCreateMap = null;
		// The choice is read from the "curAutoCreateTypeKey" preference each time, so a changed
		// preference takes effect on the next call.
		IPreferenceStore seditorStore = SEditorPlugin.getDefault()
				.getPreferenceStore();
		if (null != seditorStore) {
			String curAutoTypeKey = seditorStore
					.getString("curAutoCreateTypeKey");
			if ("str.auto.create.odftype".equals(curAutoTypeKey)) {
				curAutoCreateMap = odfMap;
			} else if ("str.auto.create.ootype".equals(curAutoTypeKey)) {
				curAutoCreateMap = ooMap;
			} else if ("str.auto.create.mstype".equals(curAutoTypeKey)) {
				curAutoCreateMap = msMap;
			} else if ("str.auto.create.sstype".equals(curAutoTypeKey)) {
				curAutoCreateMap = ssMap;
			}
		}
		return curAutoCreateMap;
	}
    /**
     * combines two records with the same filter name into one, joining their
     * extensions and open descriptions; null if combining is off or a record is null
     * @param firstRec
     * @param secondRec
     * @return FilterRecord
     */
    private static FilterRecord combineTwoRecord(FilterRecord firstRec, FilterRecord secondRec) {
    	// Combining is switched on, so in practice the only null result comes from a null record.
    	if(!isCombineSameFilterItem||null==firstRec||null==secondRec){
    		return null;
    	}
    	FilterRecord fRec=new FilterRecord();
    	String filter1 = "";
    	String filter2 = "";
    	int idx;
        // For example, first record "Sheet (*.abc)" with extension "abc" and second "Sheet
        // (*.xyz)" with extension "xyz" give extension "abc;*.xyz". The open description becomes
        // "Sheet (*.abc,*.xyz)". Only the extension, name and open description are filled in.
        fRec.filterExt = firstRec.filterExt+";"+"*."+secondRec.filterExt;
        fRec.filterName = secondRec.filterName;
        
		filter1 = firstRec.filterOpenDesc;
		// Dropping the closing parenthesis of the first description lets the second record's
		// pattern continue its list.
		if(filter1.endsWith(")")){
			filter1 = filter1.substring(0,filter1.length()-1);
		}
		filter2 = secondRec.filterOpenDesc;
		// Keeps only what follows the last "(" of the second description, including its ")".
		// Without a "(" the whole description is appended.
		idx = filter2.lastIndexOf("(");
		if(-1 != idx){
			filter2 = filter2.substring(idx+1);
		}
		fRec.filterOpenDesc = filter1+","+filter2;
        return fRec;
    }
    
    private static final String[] getTplFilters(){
        // Once cached, the cached array itself is returned. Otherwise it collects every filter
        // name of each template item, so a name shared by several items appears more than once.
        if(tplFilters!=null){
            String[] strs = new String[tplFilters.length];
            System.arraycopy(tplFilters,0,strs,0,tplFilters.length);
            return tplFilters;
        }
        Vector vect = new Vector();
        int itemNums = aRec.items.size();
        for (int i = 0; i < itemNums; i++) {
            AssociateItemRecord itemRec = (AssociateItemRecord) aRec.items.get(i);
            if (itemRec.isTemplate) {
            	for(int j =0;j<itemRec.filters.size();j++){
            		vect.add(((FilterItem)itemRec.filters.get(j)).filterName);
            	}
            }
        }
        String[] strs = new String[vect.size()];
        vect.toArray(strs);
        return strs;
    }
    
    public static boolean isTemplateFilter(String filter) {
        if(filter!=null){
	        // Suffix match ignoring case, so any filter name ending in a template filter name
	        // counts as a template filter. This reads tplFilters directly, which init must have
	        // set.
	        for (int i = 0; i < tplFilters.length; i++) {
	            if (filter.toLowerCase().endsWith(tplFilters[i].toLowerCase())) {
	                return true;
	            }
	        }
    	}
        return false;
	}
    
    public static boolean isMs2007Filter(String filter) {
        // Checks only the MS 2007 names, while isMSFilter checks these and the older MS names.
        for(int i=0;i<ms2007FilterNames.length;i++){
            if(ms2007FilterNames[i].equalsIgnoreCase(filter)){
                return true;
            }
        }
        return false;
    }    
}
