package com.ibm.productivity.tools.standalone.common;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.DocumentFactory;
import com.ibm.productivity.tools.standalone.ui.UIMessage;
import com.ibm.rcp.core.launcher.Launcher;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Locale;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.osgi.framework.Bundle;

/**
 * Utilities class for standalone editor
 *
 */
public class SEditorUtil {

	/** Open Type = 0 means to show the initial dialog */
	public static final int SHOW_INITIAL_DIALOG = 0;

	/** Open Type = 1 means not to show the initial dialog */
	public static final int NOT_SHOW_INITIAL_DIALOG = 1;

    /** Initial dialog document item index */
    public static final int INITIAL_DIALOG_DOCUMENT_ITEM = 0;
    /** Initial dialog spreadsheet item index */
    public static final int INITIAL_DIALOG_SPREADSHEET_ITEM = 1;
    /** Initial dialog presentation item index */
    public static final int INITIAL_DIALOG_PRESENTATION_ITEM = 2;
    /** Initial dialog existing file item index */
    public static final int INITIAL_DIALOG_EXISTING_FILE_ITEM = 3;

	
	/** File Selection Dialog OK Click status */
	public static final int FILE_DLG_CLICK_OK_STATUS = 0;

	/** File Selection Dialog CANCEL Click status */
	public static final int FILE_DLG_CLICK_CANCEL_STATUS = 1;
	
	/** Preference key name for the initial dialog display */
	public static final String DISPLAY_INITIAL_DLG_KEY = "seditor.displayInitialDialog";
	/**
	 * Preference key name for the initial dialog display check item: 0 - unchecked,
	 * 1 - checked
	 */
	public static final String DISPLAY_INITIAL_DLG_CHECK_KEY = "seditor.initialDialogCheck";
	/** Preference key name for the initial dialog last selected item: 0 - 3 */
	public static final String INITIAL_ITEM_KEY = "seditor.initialItem";
	/** Preference key name for the initial dialog preference selected item */ 
	public static final String PREF_INITIAL_ITEM_KEY = "seditor.prefInitialItem";

	/** Open type */
	public static int openType = SHOW_INITIAL_DIALOG;
	
    /** File Association id */
    public static final String SEDITOR_FILE_ASSOCIATIION_ID = "seditor.preference.fileassociations";
	
    /** plug-in add-in id */
    public static final String SEDITOR_PLUGIN_ADDIN = "com.ibm.productivity.tools.standalone.addin";
    
	/** Return code */
	public static int returnCode = 32;
	
    private static final String OS_NAME = "os.name"; //$NON-NLS-1$
    private static final String OS_NAME_WINDOWS = "windows"; //$NON-NLS-1$
    
    /**
     * isWindows
     */
    private static boolean isWindows = true;
    
	/** Always use Productivity Tools */
	public static boolean alwaysUseProductivityTools = false;

    /** File URL prefix */
    private static final String PREFIX = "file:///";

    static {
        // Platform
        String os = System.getProperty(OS_NAME).toLowerCase();
        // The check runs once at class load on the lowercased os.name. Any name beginning with
        // "windows" counts as Windows.
        if (os.startsWith(OS_NAME_WINDOWS)) {
            isWindows = true;
        } else { // Linux, AIX, HP-UX, etc.
            isWindows = false;
        }
    }
    
    /**
     * Get plugin location, it is the plugin installation path
     * 
     * @param pluginId
     *            the ID of the plugin interested
     * @return the location of the plugin returned from Platform.getBundle
     */
	public static String getPluginLocation(String pluginId) {
		// Returns "" when the bundle is not installed or its root entry cannot be resolved to a
		// file URL.
		Bundle bundle = Platform.getBundle(pluginId);
		String location = "";
		if (null == bundle) {
			return location;
		}
		IPath path;
		try {
			path = new Path(FileLocator.toFileURL(bundle.getEntry("/")).getPath());
			location = path.toOSString();
		} catch (IOException e) {
			return "";
		}
		
		// On Windows a leading "/" is dropped; on other platforms one is prepended.
		if (SEditorUtil.isWindowsPlatform()) {
			// On Windows, protocol name is not needed, and bundeable file path
			// always
			// begins from driver letter, so "/" is not needed
			if (location.startsWith("/")) {
				location = location.substring(1);
			}
		} else {
			// On other platform, file string must begin with "/"
			location = "/" + location;
		}		
		
		return location;
	}
	
    /**
     * @return true if the platform is windows
     */
    public static boolean isWindowsPlatform() {
        return isWindows;
    }
    
    /**
     * Returns true when any application argument equals -nogui, ignoring case.
     */
    public static boolean isNoGui() {
        String[] args = Platform.getApplicationArgs();
        for (int i = 0; i < args.length; i++) {
            if ((args[i].compareToIgnoreCase("-nogui")) == 0) { //$NON-NLS-1$
                return true;
            }
        }
        return false;
    }

    // bidi : true - bidi enabled false - bidi not enalbed
    private static Boolean isBidi = null;
    /**
     * @return true if bidi is enabled, false otherwise
     */
    public static boolean isBiDi() {
        // The result is computed once and cached in isBidi for later calls.
        if (null == isBidi) {

            //VCE bidi properties
            String bidi = Launcher.getBidiDefault();
            if(bidi==null) {
                String orientation = System.getProperty("eclipse.orientation");
                if("rtl".equals(orientation)) {
                    isBidi = Boolean.TRUE;
                }
                if("ltr".equals(orientation)) {
                    isBidi = Boolean.FALSE;
                }
                // This runs after the orientation checks and assigns isBidi in both branches, so
                // the default locale's language decides the result here.
                Locale locale = Locale.getDefault();
                String lang = locale.getLanguage();
                // Hebrew (old code "iw" or "he"), Arabic, Farsi and Urdu enable bidi.
                if("iw".equals(lang) ||
                   "he".equals(lang) ||
                   "ar".equals(lang) ||
                   "fa".equals(lang) || "ur".equals(lang)) {
                    isBidi = Boolean.TRUE;
                } else {
                    isBidi = Boolean.FALSE;
                }
            } else {
                // When the launcher supplies a bidi default, only "rtl" enables bidi; any other
                // value disables it.
                isBidi = (bidi.equals("rtl"))? Boolean.TRUE : Boolean.FALSE;
            }
        }
        return isBidi;
    }
	
    static private final String IBM_WMC_TRIAL = "IBM_WMC_TRIAL";
    /**
     * 
     * @return true if this is a trial version, false otherwise
     */
    public static boolean isTrialVersion() {
    	String trial = System.getProperty(IBM_WMC_TRIAL);
    	// Only the value "1", after trimming, marks a trial. An unset property or any other value
    	// returns false.
    	if(null!=trial && trial.trim().equals("1")  ) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    //TODO: the window title is ignored for now
    /**
     * Set Window Title of SEditor
     * 
     * @param title
     *            the title with file extension, it will be displayed in the
     *            title
     * @param sWindow
     *            the workbench window
     */
    public static void setSEditorTitle(String title, IWorkbenchWindow sWindow) {
        return; 
    }    

    /**
 	 * This method retrieves the window navigation preference that is 
  	 * configured in the Preferences panel.
     * 
     * @return true if the current mode is 'group mode'
     */
    public static boolean isGroupMode(){
		// If the preference node or key is absent, the mode defaults to NEW_TAB, which is not
		// group mode.
		ManagedSettingsScope mss = new ManagedSettingsScope();
		IEclipsePreferences prefs = mss.getNode("com.ibm.rcp.ui");
		String mode = "";
		if (null != prefs) {
			mode = prefs.get("CURRENT_WINDOW_NAVIGATION_PREFERENCE", "NEW_TAB");
		}
		
		
    	if (mode.equals("GROUPED_TAB")) {
    		return true;
    	} else {
    		return false;
    	}
    	
    }

    /**
     * There are 3 navigation mode supported. We have to handle all of them.
     * 
     * @return true if navigation mode is new window
     */
    public static boolean isNewWindowMode(){
		// Reads the same preference as isGroupMode. A missing node or key gives NEW_TAB, so this
		// returns false.
		ManagedSettingsScope mss = new ManagedSettingsScope();
		IEclipsePreferences prefs = mss.getNode("com.ibm.rcp.ui");
		String mode = "";
		if (null != prefs) {
			mode = prefs.get("CURRENT_WINDOW_NAVIGATION_PREFERENCE", "NEW_TAB");
		}
			
		if (mode.equals("NEW_WINDOW")) {
			return true;
		} else {
			return false;
		}
    	
    }
	    
    /**
     * Check permission by trying to write into the nearest existing folder
     * of the given path
     * @param shell 
     * @param filepath 
     * 
     * @return <code>true</code> if operation is allowed
     * <code>false</code> if operation is denied
     */
    private static boolean permissionCheck(Shell shell, String filepath) {

        String folder = ""; //$NON-NLS-1$

        // An existing file is checked through its parent folder, an existing directory through
        // itself, and a missing path through its parent. A path with no parent returns false
        // without showing a dialog.
        File file = new File(filepath);

        if (file.exists()) {
            if (file.isFile()) {
                // check file parent
                folder = file.getParent();
            } else {
                // check current directory
                folder = filepath;
            }
        } else {
            folder = file.getParent();
        }

        if (null == folder) {
            return false;
        }

        File path = new File(folder);
        // keep finding parent, until we find a parent that exists.
        while (false == path.exists()) {
            String pPath;
            pPath = path.getParent();
            if (null == pPath) {
                break;
            }
            path = new File(pPath);
        }

        if (true == dirCanWrite(path)) {
            return true;
        }

        // The access error dialog is shown only when a folder was found but the write probe
        // failed.
        UIMessage.errorDialogAccess(shell);
        return false;
    }
    
    static FileDialog getSaveAsDialog(Shell shell, int style) {
        // SWT.SAVE is always added to whatever style the caller passes.
        return new FileDialog(shell, style | SWT.SAVE);
    }
    
    /**
     * dirCanWrite
     * 
     * @param dir
     *            to check write permission
     * 
     * @return true if you can write to it, false otherwise
     */
    public static boolean dirCanWrite(File dir) {
        boolean canWrite = false;

        // Null, missing or non-directory arguments return false without any probe.
        if ((dir != null) && dir.exists() && dir.isDirectory()) {
            // Try to create a temp file
            File temp;
            try {
                // Writability is proven by actually creating a temp file in dir, then deleting it.
                // Any exception counts as not writable.
                temp = File.createTempFile("test", "saveDialog", dir); //$NON-NLS-1$, //$NON-NLS-2$	
                temp.delete();
                canWrite = true;
            } catch (Exception e) {
                canWrite = false;
            }

            return canWrite;
        }

        // ignore : not dir case
        return canWrite;
    }
    
    public static String getDocSaveOrOpenPath(String oriPath) {
        String docPath = oriPath;
        if (!docPath.startsWith(PREFIX)) {
            docPath = PREFIX + docPath;
        }

        return docPath;
    }    
    
    /**
     * Insert LRE and PDF char so that bidi does not mess up document name in title
     * This one is most useful when displaying to the end user.
     * 
     * @param src
     *            the source string to work on
     * @return new string be wrapped with bidi control marks.
     */
    public static String wrapWithLREandPDF(String src) {
        final char LRE = 0x202a; // match U+202a left-right embedding code
        final char PDF = 0x202c; // U+202c 
        String ret = src;

        // The LRE ... PDF marks are added only when bidi is enabled; otherwise src is returned as
        // is.
        if (SEditorUtil.isBiDi()) {
            ret = LRE + src + PDF;
        }
        return ret;
    }

    /**
     * Prompt a save as dialog for the document shown in the given view
     *  
     * @param view 
     * @return selected path and filter, or null if canceled or denied
     */
    public static String[] openSaveAsDialog(IViewPart view) {
        Shell shell = view.getSite().getShell();
        // The view must adapt to Document. The document's filter property picks which filter
        // records the dialog offers.
        Document doc = (Document) view.getAdapter(Document.class);
        String filter = (String)doc.getData(SEditorDocument.FILTER_PROPERTY);
        FilterRecord[] frs = FileTypeManager.getSupportFilterRecsByFilterType(filter);
        
        return getSaveAsDialogReturnValues(shell, frs, filter, doc);
    }
    
    /**
     * Prompt a save as dailog for standalone
     * @param shell
     * @param fullpath
     * @return full path of the file after save as or null if no file was selected or operation was canceled
     */
    public static String openSaveAsDialog(Shell shell, String fullpath) {
        Document doc = DocumentFactory.create(new File(fullpath).toURI(), Collections.EMPTY_MAP);
        
        FilterRecord[] frs = FileTypeManager.getOpenDlgFilterRecsByDocType(doc.getType());

        // Only the single record whose extension matches the file's format, ignoring case, is
        // offered. Only the chosen path is returned, not the filter.
        FilterRecord frMatch = null;
        String ext = doc.getFormat();
        for (int i = 0; i<frs.length; ++i) {
            if (frs[i].filterExt.equalsIgnoreCase(ext)) {
                frMatch = frs[i];
                break;
            }
        }
        if (null == frMatch) {
            return null;
        }
        String[] rtnValues = getSaveAsDialogReturnValues(shell, new FilterRecord[]{frMatch}, frMatch.filterName, doc);
        if (null != rtnValues) {
            return rtnValues[0];
        } else {
            return null;
        }
    }
    
    /**
     * 
     * @param shell
     * @param fRecords
     * @param fileFilter : filter name, not saveas filter
     * @param doc current document
     * @return an array of string : path and filter on success, null on failure
     */
    private static String[] getSaveAsDialogReturnValues(Shell shell, FilterRecord[] fRecords, String fileFilter, Document doc) {
        // Any null argument returns null without opening a dialog.
        if ((null == fRecords) || (null == fileFilter) || (null == doc)) {
            return null;
        }
        FileDialog sDlg = getSaveAsDialog(shell, SWT.APPLICATION_MODAL);
        String defaultFileExt = FileTypeManager.getDefaultExtensionByFilter(fileFilter);
        String[] exts = new String[fRecords.length];
        String[] names = new String[fRecords.length];
        String[] filters = new String[fRecords.length];//save real filter name on save as dialog
        boolean hasSelected = false;
        int defaultExtFilterIdx = -1;//save default extension index
        int selectFilterIdx = -1;
        boolean getSelectItem = false;//has selected the filter when save as dialog open
        for (int i = 0; i < fRecords.length; ++i) {
            exts[i] = "*." + fRecords[i].filterExt;
            names[i] = fRecords[i].filterSaveDesc;
            filters[i] = fRecords[i].filterName;
            // Once a filter is selected, later records only fill the arrays.
            if (getSelectItem == false) {
                if (defaultFileExt.equalsIgnoreCase(fRecords[i].filterExt)) {
                    defaultExtFilterIdx = i;
                }
                // new document (not from template) or MS 2007 filter: select the default extension's filter
                if ((doc.isNew() && !doc.isNewFromTemplate()) || FileTypeManager.isMs2007Filter(fileFilter)) {
                    if (-1 != defaultExtFilterIdx) {
                        getSelectItem = true;
                    }
                } else {
                    if (!hasSelected) {
                        if (fileFilter.equals(filters[i])) {
                            selectFilterIdx = i;
                            hasSelected = true;
                            getSelectItem = true;
                        }
                    }   
                }
            }
        }
        sDlg.setFilterExtensions(exts);
        sDlg.setFilterNames(names);
        // If no name matched, the default-extension record is used as a fallback. If neither
        // matched, -1 goes to setFilterIndex.
        if (-1 != defaultExtFilterIdx) {
            if (!hasSelected) {
                selectFilterIdx = defaultExtFilterIdx;
            }
        }
        sDlg.setFilterIndex(selectFilterIdx);
        String fname = "";
        // An existing document starts in its own folder with its file name. A new document uses
        // its generated name.
        if (false == doc.isNew()) {
            File f = new File(doc.getURI());
            fname = f.getName();
            String dir = f.getParent();
            if (null != dir) {
                sDlg.setFilterPath(dir);
            }
        } else {
            fname = doc.getName();
        }
        
        // The extension is stripped so the dialog shows a bare name, for example "report.odt"
        // becomes "report".
        int extIdx = fname.lastIndexOf(".");
        if (-1 != extIdx) {
            fname = fname.substring(0, extIdx);
        }
        sDlg.setFileName(fname);
        sDlg.setText(UIMessage.getMessage("toolbar.saveas"));
        String filepath = sDlg.open();

        if (null == filepath) {
            return null;//operation cancel
        }

        // getFilterIndex indexes the same order used to build exts and filters.
        String selectedFilter = filters[sDlg.getFilterIndex()];
        String selectedExt = exts[sDlg.getFilterIndex()];

        if (null != selectedExt) {
            extIdx = selectedExt.lastIndexOf(".");
            if (-1 != extIdx) {
                String ext = selectedExt.substring(extIdx);
                // The extension comes from the selected pattern, e.g. "*.odt". Typing "report"
                // gives "report.odt", while "REPORT.ODT" is kept as is because the comparison
                // ignores case.
                if (false == filepath.toLowerCase().endsWith(ext.toLowerCase())) {
                    filepath = filepath + ext;
                }
            }
        }
        
        String[] rets = new String[2];
        rets[0] = filepath;
        rets[1] = selectedFilter;
        // Returns {path, filter} only when the nearest existing folder of the path is writable.
        if (permissionCheck(shell, filepath)) {
            return rets;
        }
        else {
            return null;
        }
    }   
}
