package com.ibm.productivity.tools.standalone.internal;

import com.ibm.productivity.tools.standalone.common.SEditorUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;

/**
 * Responsible for reading an XML file, which contains file association information.
 */
public class ReadAssociateXml {
	
	/**
	 * Cached record, filled from the bundled default file when the class loads. readXmlFile
	 * returns this same instance, not a copy, whenever it is asked for the same URL.
	 */
	public static AssociateRecord	aRecord		= null;

	private static final String		FALSE_STR	= "false";
	private static final String		TRUE_STR	= "true";

	// Section names in XML document
	//
	// TODO: Mac
	private static final String		DEFAULT_EXTS_ORDER		= "defExtsOrder";
	private static final String		APPS_ELEMENT			= "applications";
	private static final String		APP_ITEM_ELEMENT		= "application";
	private static final String		APP_ID					= "id";
	private static final String		EXT_PLATFORM_ELEMENT	= "platform";
	private static final String		PLATFORM_ID				= "id";
	private static final String		WINDOWS_PLATFORM		= "windows";
	private static final String		LINUX_PLATFORM			= "linux";
	private static final String		APP_NAME				= "appName";
	private static final String		APP_MIME_TYPES			= "appMimeTypes";
	private static final String		APP_ICON_FILE			= "appIconFile";
	private static final String		IS_SOFFICE_APP			= "isSofficeApp";
	private static final String		DEFAULT_NEW_TYPE		= "defaultNewType";
	private static final String		APP_EXTS_ORDER			= "appExtsOrder";
	private static final String		EXT_ELEMENT				= "fileExtension";
	private static final String		EXT_ITEM_ELEMENT		= "extensionItem";
	private static final String		EXT_ITEM_FILTERS_ELEMENT = "filters";
	private static final String		EXT_ITEM_FILTER_ELEMENT = "filter";

	private static final String		ITEM_STR_EXTENSION		= "extension";
	private static final String		ITEM_STR_DEFAULT_APP_ID	= "defaultAppId";
	private static final String		ITEM_BOOL_ASSOCIATE_IT	= "associateIt";
	private static final String		ITEM_BOOL_IS_DEFAULT_TYPE = "isDefaultType";
	private static final String		ITEM_BOOL_IS_TEMPLATE	= "isTemplate";
	private static final String		ITEM_BOOL_CAN_SAVE_BACK	= "canSaveBack";
	private static final String		ITEM_STR_TYPE_DESC_KEY	= "fileTypeDescKey";
	private static final String		ITEM_STR_TPL_OF_EXT		= "templateOfExt";
	private static final String		ITEM_STR_MIME_TYPE		= "mimeType";

	private static final String		FILTER_ITEM_STR_NAME	= "name";
	private static final String		FILTER_ITEM_STR_OPEN_DESC_KEY = "openDescKey";
	private static final String		FILTER_ITEM_STR_SAVE_DESC_KEY = "saveDescKey";
	private static final String		FILTER_ITEM_STR_ASSO_APPID_KEY = "associatedAppId";

	public static final String		CONFIG_FILENAME		= "fileAssociateConfig.xml";
	public static final String		SEDITOR_PLUGIN		= "com.ibm.productivity.tools.standalone";
	
	static {
		// readDefaultXml calls readXmlFile while aRecord is still null, so the first read always
		// parses the file instead of using the cache.
		if (aRecord == null){
			aRecord = readDefaultXml();
		}
	}

	/**
	 * This method used to process the XML file.
	 * 
	 * @param filename URL of the XML file.
	 * @return the association record read from the file, or null if filename is null or cannot be opened.
	 */
	public synchronized static AssociateRecord readXmlFile(java.net.URL filename) {
		AssociateRecord rec = null;

		// A null URL yields null rather than an empty record.
		if (filename == null)
		{
			return rec;
		}
		
		//check if it's been cached
		if (aRecord != null && filename.equals(aRecord.assoFile))
		{
			// Callers share this object, so changes one caller makes to it are seen by every later
			// caller that passes the same URL.
			rec = aRecord;
			return rec;
		}
		
		IMemento memento = null;
		String value = null;


		try {
			try {
				memento = XMLMemento.createReadRoot(new InputStreamReader(filename.openStream()));
			} catch (IOException e) {
				e.printStackTrace();
				return rec;
			}

			//init the 1st whole application associate record
			rec = new AssociateRecord(filename);
			
			// A missing defExtsOrder keeps the record's own default order, and the item ordering
			// at the end depends on this value.
			value = memento.getString(DEFAULT_EXTS_ORDER);
			if(value != null)
			{
				rec.extsOrder = value;
			}
			
			//init the application items array
			IMemento[] appItemsMem = memento.getChild(ReadAssociateXml.APPS_ELEMENT)
					                   .getChildren(ReadAssociateXml.APP_ITEM_ELEMENT);
			
			if(appItemsMem != null)
			{
				for(int i=0; i<appItemsMem.length; i++)
				{
					AppItemRecord appRec = new AppItemRecord();
					
					value = appItemsMem[i].getString(ReadAssociateXml.APP_ID);
					if(value != null)
					{
						appRec.id = value;
					}

					//Each of the platform strings contains essential information about 1 OS platform.
					//For a cross-platform application, 
					//the same application can have many platform strings.
					IMemento[] platformItems = appItemsMem[i].getChildren(ReadAssociateXml.EXT_PLATFORM_ELEMENT);
					if(platformItems != null)
					{
						// Only platform elements whose id matches the running OS, ignoring case,
						// are used. If several match, the last one wins. Any OS other than Windows
						// reads the "linux" entries.
						for(int j=0; j<platformItems.length; j++)
						{
							// On Windows only the app name is taken. Mime types and icon are read
							// only from the linux entry.
							if (SEditorUtil.isWindowsPlatform())
							{
								String platId = platformItems[j].getString(ReadAssociateXml.PLATFORM_ID);
								if(platId != null && platId.equalsIgnoreCase(ReadAssociateXml.WINDOWS_PLATFORM))
								{
									//windows specific app name
									value = platformItems[j].getString(ReadAssociateXml.APP_NAME);
									if(value != null)
									{
										appRec.name = value;
									}
								}
							}else
							{
								//linux
								String platId = platformItems[j].getString(ReadAssociateXml.PLATFORM_ID);
								if(platId != null && platId.equalsIgnoreCase(ReadAssociateXml.LINUX_PLATFORM))
								{
									//linux specific app name
									value = platformItems[j].getString(ReadAssociateXml.APP_NAME);
									if(value != null)
									{
										appRec.name = value;
									}

									//linux specific app mime types
									value = platformItems[j].getString(ReadAssociateXml.APP_MIME_TYPES);
									if(value != null)
									{
										appRec.mimeTypes = value;
									}
									
									//linux specific app icon
									value = platformItems[j].getString(ReadAssociateXml.APP_ICON_FILE);
									if(value != null)
									{
										appRec.appIcon = value;
									}									
								}
							}
							//TODO: Mac OSX. 
						}
					}///~get/init platform items
					
					//is soffice app
					value = appItemsMem[i].getString(ReadAssociateXml.IS_SOFFICE_APP);
					// Only "true" or "false" in any case is accepted. Any other value leaves the
					// record's default in place. The same rule applies to the item flags below.
					if(value != null && (value.equalsIgnoreCase(ReadAssociateXml.FALSE_STR) || value.equalsIgnoreCase(ReadAssociateXml.TRUE_STR)))
					{
						appRec.isSofficeApp = new Boolean(value);
					}
					
					//default new type
					value = appItemsMem[i].getString(ReadAssociateXml.DEFAULT_NEW_TYPE);
					if(value != null)
					{
						appRec.defaultNewType = value;
					}
					
					//app exts order
					value = appItemsMem[i].getString(ReadAssociateXml.APP_EXTS_ORDER);
					if(value != null)
					{
						appRec.appExtsOrder = value;
					}
					
					//add app records
					rec.appItems.add(appRec);
				}				
			}///~init "rec.appItems" array

			
			//init the XML items array!!!
			IMemento[] assoItemsMem = memento.getChild(ReadAssociateXml.EXT_ELEMENT)
                                              .getChildren(ReadAssociateXml.EXT_ITEM_ELEMENT);
			
            // Items are collected by extension, so when two items share an extension the later one
            // replaces the earlier.
            if(assoItemsMem != null)
            {
            	//hash added items
            	HashMap hMap = new HashMap();
            	
			    for (int i = 0; i < assoItemsMem.length; i++) 
			    {
			    				    
					AssociateItemRecord itemRec = new AssociateItemRecord();
					
					// 1. extension,... init simple members in AssociateItemRecord
					value = assoItemsMem[i].getString(ReadAssociateXml.ITEM_STR_EXTENSION);
					if (value != null) 
					{
						itemRec.extension = value;
					}

					// defaultAppId must be read before the filters, because a filter without
					// associatedAppId falls back to it.
					value = assoItemsMem[i].getString(ReadAssociateXml.ITEM_STR_DEFAULT_APP_ID);
					if (value != null) 
					{
						itemRec.defaultAppId = value;
					}

					value = assoItemsMem[i].getString(ReadAssociateXml.ITEM_BOOL_ASSOCIATE_IT);
					if (value != null
							&& (value.equalsIgnoreCase(ReadAssociateXml.FALSE_STR) || value
									.equalsIgnoreCase(ReadAssociateXml.TRUE_STR))) 
					{
						itemRec.associateIt = new Boolean(value);
					}

					value = assoItemsMem[i].getString(ReadAssociateXml.ITEM_BOOL_IS_DEFAULT_TYPE);
					if (value != null
							&& (value.equalsIgnoreCase(ReadAssociateXml.FALSE_STR) || value
									.equalsIgnoreCase(ReadAssociateXml.TRUE_STR))) 
					{
						itemRec.isDefaultType = new Boolean(value);
					}

					value = assoItemsMem[i].getString(ReadAssociateXml.ITEM_BOOL_IS_TEMPLATE);
					if (value != null
							&& (value.equalsIgnoreCase(ReadAssociateXml.FALSE_STR) || value
									.equalsIgnoreCase(ReadAssociateXml.TRUE_STR))) 
					{
						itemRec.isTemplate = new Boolean(value);
					}

					value = assoItemsMem[i].getString(ReadAssociateXml.ITEM_BOOL_CAN_SAVE_BACK);
					if (value != null
							&& (value.equalsIgnoreCase(ReadAssociateXml.FALSE_STR) || value
									.equalsIgnoreCase(ReadAssociateXml.TRUE_STR))) 
					{
						itemRec.canSaveBack = new Boolean(value);
					}
					
					value = assoItemsMem[i].getString(ReadAssociateXml.ITEM_STR_TYPE_DESC_KEY);
					if(value != null)
					{
						itemRec.fileTypeDesc = value;
					}
					
					value = assoItemsMem[i].getString(ReadAssociateXml.ITEM_STR_TPL_OF_EXT);
					if(value != null)
					{
						itemRec.tplOfExt = value;
					}
					
					value = assoItemsMem[i].getString(ReadAssociateXml.ITEM_STR_MIME_TYPE);
					if(value != null)
					{
						itemRec.mimeType = value;
					}					
					
					IMemento filtersMem = assoItemsMem[i].getChild(ReadAssociateXml.EXT_ITEM_FILTERS_ELEMENT);
					IMemento[] filterItems = (filtersMem == null) ? new IMemento[0]
                      							: filtersMem.getChildren(ReadAssociateXml.EXT_ITEM_FILTER_ELEMENT);
					
					// 2. add filters
					for(int m=0; m<filterItems.length; m++){
						FilterItem fRec = new FilterItem();

						value = filterItems[m].getString(ReadAssociateXml.FILTER_ITEM_STR_NAME);
						if(value != null){
							fRec.filterName = value;					
						}
						
						value = filterItems[m].getString(ReadAssociateXml.FILTER_ITEM_STR_OPEN_DESC_KEY);
						if(value != null){
							fRec.filterOpenDescKey = value;					
						}

						value = filterItems[m].getString(ReadAssociateXml.FILTER_ITEM_STR_SAVE_DESC_KEY);
						if(value != null){
							fRec.filterSaveDescKey = value;					
						}

						value = filterItems[m].getString(ReadAssociateXml.FILTER_ITEM_STR_ASSO_APPID_KEY);
						if(value != null){
							fRec.filterAssoAppId = value;					
						}
						else
						{//use default app id as default associated AP id for current format
							// This fallback uses the value read above. Moving the filter loop
							// earlier would leave filterAssoAppId unset.
							fRec.filterAssoAppId = itemRec.defaultAppId;
						}

						// Each filter carries its item's extension, which was read in step 1.
						fRec.filterExt = itemRec.extension;
						itemRec.filters.addElement(fRec);
					}
									
					// 3. Add current record to
					// pre-add to HashTable, key is "extension"
					hMap.put(itemRec.extension, itemRec);
			    }///~for
				// 4. order the records by the extension order
                rec.items = orderItemRecords(hMap, rec.extsOrder);
            }

		} catch (WorkbenchException we) {
			we.printStackTrace();
		}
		// On a WorkbenchException the partly filled record is returned.
		return rec;
	}///~read

	/**
	 * Read XML in default "fileAssociateConfig.xml"
	 * @return
	 */
	public static AssociateRecord readDefaultXml() {
	    // The config file is looked up at the root of this plugin's bundle, through its class
	    // loader, so that it is also found where the platform is not running.
        URL assoConfig = ReadAssociateXml.class.getResource("/" + CONFIG_FILENAME);
        AssociateRecord aRec = readXmlFile(assoConfig);
        // A null result here means the bundle has no config entry, or it could not be opened.
        if (aRec == null){
			try {
				// If building the URL throws, the exception is only printed and null is returned.
				aRec = new AssociateRecord(new URL(""));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
        }
        return aRec;
	}
	
	/**
	 * order item records with the given extension order
	 * Only records with extensions in the "extsOrder" string are returned,
	 * in that order.
	 * If "extsOrder" is empty, all records are returned.
	 * @param notOrdered
	 * @param extsOrder
	 */
	private static Vector orderItemRecords(HashMap notOrdered, String extsOrder)
	{
		Vector vect = new Vector();

		// The order string is split on spaces only. For example, " doc  odt " gives {"doc","odt"}.
		String[] exts = getExts(extsOrder);
		AssociateItemRecord assoRec = null;

		if(exts.length > 0)
		{//order
			// Records whose extension is not listed are dropped. Listed extensions with no record
			// are skipped. An extension listed twice adds its record twice. For example, order
			// "doc xls odt" over records {doc, ppt, xls} gives [doc, xls].
			for(int i=0; i<exts.length; i++)
			{
				if  (!notOrdered.containsKey(exts[i]))
				{//not found a record for this extension
					continue;
				}
				
				assoRec = (AssociateItemRecord)notOrdered.get(exts[i]);
				vect.add(assoRec);
			}
		}
		else
		{//just return an array of "AssociateItemRecord"
			// With no order given, records come back in HashMap iteration order, which is
			// unspecified.
			Collection col = notOrdered.values();
			Object[] objs = col.toArray();
			for(int i=0; i<objs.length; i++)
			{
				vect.add(objs[i]);
			}
		}
		
		return vect;
	}
	
	/**
	 * transfer a file extension string into a more readable string array
	 * @param extsOrder
	 * @return
	 */
	private static String[] getExts(String extsOrder)
	{
		if  (extsOrder == null || extsOrder.equals(""))
		{
			return new String[0];
		}
		// StringTokenizer skips runs of spaces, so no empty tokens are produced. Tabs are not
		// separators.
		StringTokenizer extToken = new StringTokenizer(extsOrder, " ");

		String[] exts = new String[extToken.countTokens()];
		int i = 0;
		while(extToken.hasMoreElements()){
			exts[i] = (String)extToken.nextElement();
			i++;
		}
		
		return exts;
	}
}
