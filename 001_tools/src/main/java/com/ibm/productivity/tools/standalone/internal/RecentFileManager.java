package com.ibm.productivity.tools.standalone.internal;

import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.actions.CommonAction;
import com.ibm.productivity.tools.standalone.ui.UIMessage;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * This class handle the most recent file list with the plugin preference store
 */
public class RecentFileManager {
	/**
	 * Minimum number of recent file in the menu
	 */
	public static final int MIN_RECENTFILE_NUM = 0;

	/**
	 * Max number of recent file in the menu
	 */
	public static final int MAX_RECENTFILE_NUM = 15;

	/**
	 * Array of mapping recent file ID
	 */
	public static final String[] RECENTFILES_KEY = {
			"com.ibm.productivity.tools.ui.common.actions.recentfile1",
			"com.ibm.productivity.tools.ui.common.actions.recentfile2",
			"com.ibm.productivity.tools.ui.common.actions.recentfile3",
			"com.ibm.productivity.tools.ui.common.actions.recentfile4",
			"com.ibm.productivity.tools.ui.common.actions.recentfile5",
			"com.ibm.productivity.tools.ui.common.actions.recentfile6",
			"com.ibm.productivity.tools.ui.common.actions.recentfile7",
			"com.ibm.productivity.tools.ui.common.actions.recentfile8",
			"com.ibm.productivity.tools.ui.common.actions.recentfile9",
			"com.ibm.productivity.tools.ui.common.actions.recentfile10",
			"com.ibm.productivity.tools.ui.common.actions.recentfile11",
			"com.ibm.productivity.tools.ui.common.actions.recentfile12",
			"com.ibm.productivity.tools.ui.common.actions.recentfile13",
			"com.ibm.productivity.tools.ui.common.actions.recentfile14",
			"com.ibm.productivity.tools.ui.common.actions.recentfile15" };

	/**
	 * Session manager relevant keys
	 * 
	 * "seditor.recentfiles" - Whether if recent file functionality is enabled
	 * or disabled.
	 * 
	 * "seditor.nums" - The number if recent file displayed
	 */
	public static final String SE_FSVISION_RECENT_FILES_KEY = "seditor.recentfiles"; //$NON-NLS-1$
	public static final String SE_FSVISION_NUMS = "seditor.nums"; //$NON-NLS-1$

	public static final int DEFAULT_RECENT_FILE_NUM = 9;
	public static final boolean DEFAULT_ENABLE_FILE_RECENT = true;
	
	private static final String TEMP_DIR = "java.io.tmpdir"; //$NON-NLS-1$
	/**
	 * Created lazily on the first getDefault call and reused after that.
	 */
	private static RecentFileManager instance = null;

	/**
	 * Return the shared instance, creating it on first use
	 * 
	 * @return RecentFileManager
	 */
	public static RecentFileManager getDefault() {
		if (instance == null) {
			instance = new RecentFileManager();
		}
		return instance;
	}

	/**
	 * Create RecentFileManager and initialize the preferences with the
	 * information from the preference store
	 * 
	 * Also updates field variables recentFileNum and enableRecentFiles
	 * 
	 * @see #recentFileNum
	 * @see #enableRecentFiles
	 */

	private RecentFileManager() {
		// Field initializers run before this body, so recentFileNum is 9 and enableRecentFiles is
		// true unless the store overrides them.
		IPreferenceStore preferenceStore = SEditorPlugin.getDefault()
				.getPreferenceStore();
		// An unset string preference reads as "". In that case the default stays. Any stored value
		// other than "true" in some case disables the feature.
		String rcFiles = preferenceStore.getString(SE_FSVISION_RECENT_FILES_KEY);
		if (rcFiles.length() != 0) {
			enableRecentFiles = new Boolean(rcFiles).booleanValue();
		}
		// Initialize the recent file number from preference store
		if (preferenceStore.contains(SE_FSVISION_NUMS))
		{
		  recentFileNum = preferenceStore.getInt(SE_FSVISION_NUMS);
		}
	}

	/**
	 * Number of most recent file to be shown in recent file menu
	 * 
	 * @see #SE_FSVISION_NUMS
	 */
	private int recentFileNum = DEFAULT_RECENT_FILE_NUM;
	
	/**
	 * Return the number of recently used file the menu should be showing
	 * @return
	 */
	public int getRecentFileNumber()
	{
		return recentFileNum;
	}

	/**
	 * Whether if recent file menu will be updated when a file is opened
	 * 
	 * @see #SE_FSVISION_RECENT_FILES_KEY
	 */
	private boolean enableRecentFiles = DEFAULT_ENABLE_FILE_RECENT;
	/**
	 * Return if the recent file list in menu should be populated with latest
	 * file history
	 * @return boolean
	 */
	public boolean isEnableRecentFile()
	{
		return enableRecentFiles;
	}
	/**
	 * Update the preference store after the user has changed the settings in
	 * "preferencesBox"
	 * 
	 * @param bEnable
	 *            Whether if recent file functionality should be on
	 * @param number
	 *            The number of recent files
	 */
	public void updateRecentFile(boolean bEnable, int number) {
		IPreferenceStore preferenceStore = SEditorPlugin.getDefault()
				.getPreferenceStore();
		// The fields change before the store is written. updateRecentFileNumber also blanks keys
		// past the new count, and that is saved together with the save below.
		updateRecentFileEnable(bEnable);
		updateRecentFileNumber(number);

		String strrcFiles = new Boolean(bEnable).toString();
		preferenceStore.setValue(SE_FSVISION_RECENT_FILES_KEY, strrcFiles);
		preferenceStore.setValue(SE_FSVISION_NUMS, number);
		try {
			((ScopedPreferenceStore) preferenceStore).save();
		} catch (IOException e) {
		}
	}

	
	/**
	 * After a file is opened, call the Preference store to update it if necessary
	 * @param filePath
	 * @param isForSave
	 */
    public void updateRecentMenu(String filePath, boolean isForSave)
    {
    	//Files in the temp directory are only added to the recent file list
    	//when they are being saved.
    	if (!isInTempDir(filePath) || isForSave)
    	{
    		updatePreferenceStore(filePath);
    	}
    }

	/**
	 * Reading and returning the most recent file list from the Preference store
	 * 
	 * @return String[] all most recent files
	 * @see #RECENTFILES_KEY
	 */
	public String[] getRecentFiles() {
		// The result always has MAX_RECENTFILE_NUM entries. Slots at or past recentFileNum are "".
		String[] recentFiles = new String[MAX_RECENTFILE_NUM];

		//flush the preference store if the current feature is being disabled
		if (!enableRecentFiles) {
			// While the feature is disabled, every call clears all stored entries, so the list
			// read below is all empty.
			resetPrefSotreAfterDisable();
		}

		// get the most recent files from preference store
		IPreferenceStore preferenceStore = SEditorPlugin.getDefault()
				.getPreferenceStore();

		for (int i = 0; i < MAX_RECENTFILE_NUM; i++) {
			if (i < recentFileNum) {
				recentFiles[i] = preferenceStore.getString(RECENTFILES_KEY[i]);
			} else {
				recentFiles[i] = ""; //$NON-NLS-1$
			}
		}
		return recentFiles;
	}

	/**
	 *If a recent file has been removed, the Preference store should be updated
	 *so the recent file list can be backfilled
	 */
	private void updatePrefSotreAfterRM(String rmId) {
		int i;
		// The list is read once before any writes, so the shifting below copies old values.
		String[] files = getRecentFiles();
		int j = -1;
		for (i=0; i<RECENTFILES_KEY.length; i++)
		{
			if (RECENTFILES_KEY[i].equals(rmId))
			{
				j = i;
				break;
			}			
		}

		if (j == -1)
		{
			//not found, just return
			return;
		}

		// Entries after the removed one move up one slot and the last slot is cleared. For
		// example, with 5 entries and key index 1 removed, keys 1..3 get files 2..4 and key 4
		// becomes "".
		i = j;
		j++;
		IPreferenceStore preferenceStore = SEditorPlugin.getDefault()
				.getPreferenceStore();
		
		for (;j<recentFileNum; j++) {
			preferenceStore.setValue(RECENTFILES_KEY[i], files[j]);
			i++;
		}

		preferenceStore.setValue(RECENTFILES_KEY[i], ""); //$NON-NLS-1$
		try{
			((ScopedPreferenceStore) preferenceStore).save();
		} catch (IOException e) {
		}
	}
	
	/**
	 * Setting all values to the default ones if the recent file list functionality has been
	 * disabled because these cached value are no longer needed
	 */
	private void resetPrefSotreAfterDisable() {
		IPreferenceStore preferenceStore = SEditorPlugin.getDefault()
				.getPreferenceStore();

		for (int i = 0; i < RECENTFILES_KEY.length; i++) {
			preferenceStore.setValue(RECENTFILES_KEY[i], ""); //$NON-NLS-1$			
		}
		try {
			((ScopedPreferenceStore) preferenceStore).save();
		} catch (IOException e) {
		}
	}

	/**
	 * Update the preference store with latest file history
	 */
	private void updatePreferenceStore(String FilePath) {
		int i;
		// The snapshot must be taken before slot 0 is overwritten below.
		String[] files = getRecentFiles();
		IPreferenceStore preferenceStore = SEditorPlugin.getDefault()
				.getPreferenceStore();
		
		preferenceStore.setValue(RECENTFILES_KEY[0], FilePath);

		i = 1;      //key index
		int j = 0;  //current file index
		
		// Old entries move down one slot and any copy of the new path is skipped, so the path
		// appears only once. For example, with 3 slots and [a,b,c], opening b gives [b,a,c] and
		// opening d gives [d,a,b].
		while (i < recentFileNum) {
			//ignore if the file has been already in list
			if (!files[j].equals(FilePath)) {
				preferenceStore.setValue(RECENTFILES_KEY[i], files[j]);
				i++;
				j++;
			} else {
				//just ignore
				j++;
			}
		}
		
		try
		{
			((ScopedPreferenceStore)preferenceStore).save();
		} catch (IOException e)
		{
		}
	}

	/**
	 * Open the file in the specific window
	 * 
	 * @param id
	 *            The ID of the recent file menu item
	 * @param window
	 *            The workbench window the file should be opened at
	 */
	public void openRecentFile(String id, IWorkbenchWindow window) {
		IPreferenceStore preferences = SEditorPlugin.getDefault().getPreferenceStore(); 
		String filePath = preferences.getString(id);

		//the current recent file exist
		File file = new File(filePath);
		// Only an existing regular file is opened. Otherwise the user is asked whether to remove
		// the entry.
		if (file.exists() && file.isFile()){
			CommonAction.OpenAction openAction = new CommonAction.OpenAction();
			openAction.setURI((new File(filePath)).toURI());
			openAction.init(window);
			openAction.run(null);
			return;
		}
		
		Shell shell = null;
		
		if (window == null)
		{
			// With no window given, the active window's shell is used. The shell stays null if
			// there is none.
			window = SEditorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
		}
		
		if (window != null)
		{
			shell = window.getShell();
		}

		boolean rtnVal = UIMessage.confirmRMRecentFile(shell);
		if (rtnVal)
		{
			updatePrefSotreAfterRM(id);
		}
	}
	/**
	 * Update the value of recentFileNum field variable
	 * 
	 * @param number
	 *            The value to be set to recentFileNum field variable
	 * @see #recentFileNum
	 */
	public void updateRecentFileNumber(int number) {
		// Values outside 0..15 and unchanged values are ignored. Zero is allowed and shows no
		// entries. The store is not saved here.
		if (number < MIN_RECENTFILE_NUM || number > MAX_RECENTFILE_NUM
				|| number == recentFileNum) {
			return;
		} else {
			recentFileNum = number;
			for (int i=recentFileNum; i<MAX_RECENTFILE_NUM; i++)
			{
				SEditorPlugin.getDefault().getPreferenceStore().setValue(RECENTFILES_KEY[i],"");				
			}			
		}
	}

	/**
	 * Update the value of enableRecentFiles field variable
	 * 
	 * @param enable
	 *            The value to be set to enableRecentFiles field variable
	 * @see #enableRecentFiles
	 */
	public void updateRecentFileEnable(boolean enable) {
		enableRecentFiles = enable;
	}
	
	/*
	 * Return if the file is in the system's temp directory
	 */
	public boolean isInTempDir(String filePath) {
		String fPath = ""; //$NON-NLS-1$
		
		if(filePath == null || filePath.equals("")) { //$NON-NLS-1$
			return false;
		}
		
		//define the temp dir
		String tmp = System.getProperty(TEMP_DIR);

		//strip the trailing / if any
		if (tmp.endsWith(File.separator)) {
			// The separator is stripped, then both paths are made canonical so that links and
			// relative parts compare alike.
			tmp = tmp.substring(0, tmp.length() - 1);
		}

		try // get absolute path
		{
			fPath = new File(filePath).getCanonicalPath();
			tmp = new File(tmp).getCanonicalPath();
		} catch (Exception e) {
			e.printStackTrace();
			// A path that cannot be resolved is treated as outside the temp directory.
			return false;
		}
		
		//is in temp dir
		if (fPath.startsWith(tmp))
		{
			return true;
		}
		
		return false;
	}
}
