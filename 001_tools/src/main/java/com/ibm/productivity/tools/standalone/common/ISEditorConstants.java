/*
 * Collects the string identifiers the standalone editor shell shares: personality, perspective,
 * view, menu, action, key-binding context, preference page and preference key ids, plus tab icon
 * names. It declares no methods, so other classes read the values directly. In the code shown,
 * MenuHelper uses the File menu, print-end separator, Exit action and recent-files ids to place
 * its Open Recent submenu. ProductHelper reads the CIO version key from the productivity tools
 * preference node. Several constants hold the same string under two names, so editing one leaves
 * its twin unchanged.
 */
package com.ibm.productivity.tools.standalone.common;

/**
 * Every field is a compile-time String constant, so Java copies the value into each class that
 * uses it when that class is compiled; a changed value reaches those classes only after they are
 * recompiled too.
 */
public interface ISEditorConstants {
	public static final String PRODTOOLS_SCHEME_ID = "com.ibm.productivity.tools.acceleratorConfiguration"; //$NON-NLS-1$
	
	/**
	 * Holds the same string as PERSONALITY_ID_PRODTOOLS_MAIN further down.
	 */
	public static final String PRODTOOLS_PERSONALITY = "com.ibm.productivity.tools.standalone.personality";
	/**
	 * Holds the same string as PERSONALITY_ID_PRODTOOLS_LEAF further down.
	 */
	public static final String LEAF_PRODTOOLS_PERSONALITY = "com.ibm.productivity.tools.standalone.leafWinPersonality";
	/**
	 * Holds the same string as PERSONALITY_ID_HANNOVER_MAIN further down.
	 */
	public static final String PLATFORM_PERSONALITY = "com.ibm.rcp.platform.personality"; // Main Personality
	public static final String DESIGNER_PERSONALITY = "com.ibm.designer.domino.personality";


	/**
	 * One perspective id for each editor kind (document, spreadsheet, presentation), plus an empty
	 * perspective.
	 */
	public static final String EMPTY_PERSPECTIVE_ID = "com.ibm.rcp.ui.perspectives.emptyperspective";//$NON-NLS-1$
	public static final String WRITER_PERSPECTIVE_ID = "com.ibm.productivity.tools.ui.documentperspective";//$NON-NLS-1$
	public static final String SPREADSHEET_PERSPECTIVE_ID = "com.ibm.productivity.tools.ui.spreadsheetperspective";//$NON-NLS-1$
	public static final String PRESENTATION_PERSPECTIVE_ID = "com.ibm.productivity.tools.ui.presentationperspective";//$NON-NLS-1$

	public static final String WINDOW_MANAGEMENT_MODEL_SCOPE = "com.ibm.rcp.ui"; //$NON-NLS-1$
	public static final String WINDOW_NAVIGATION_PREFERENCE_STORE = "CURRENT_WINDOW_NAVIGATION_PREFERENCE"; //$NON-NLS-1$
	
	/**
	 * The three window navigation mode keys; the default value below is one of them.
	 */
	public static final String WINDOW_NAVIGATION_MODE_NEW_WINDOW_KEY = "NEW_WINDOW"; //$NON-NLS-1$
	public static final String WINDOW_NAVIGATION_MODE_NEW_TAB_KEY = "NEW_TAB"; //$NON-NLS-1$
	public static final String WINDOW_NAVIGATION_MODE_GROUPED_TAB_KEY = "GROUPED_TAB"; //$NON-NLS-1$
	
	/**
	 * Resolves to "NEW_TAB" because it points at the new-tab key instead of holding its own
	 * literal, so both change together.
	 */
	public static final String DEFAULT_WINDOW_NAVIGATION_PREFERENCE_VALUE = WINDOW_NAVIGATION_MODE_NEW_TAB_KEY; 
	
	/**
	 * Top level menus
	 */
	public static final String VIEW_MENUID = "com.ibm.rcp.ui.viewmenu";
	public static final String ACTIONS_MENUID = "com.ibm.rcp.ui.actionsmenu";
	public static final String APPLICATIONS_MENUID = "com.ibm.rcp.ui.applicationsmenu";
	public static final String TOOLS_MENUID = "com.ibm.rcp.ui.toolsmenu";
	/**
	 * MenuHelper finds the File menu under a top menu with this id before it adds, shows, hides or
	 * removes the recent-files submenu.
	 */
	public static final String FILE_MENUID = "file"; //$NON-NLS-1$
	public static final String EDIT_MENUID = "edit"; //$NON-NLS-1$
	public static final String WINDOW_MENUID = "window"; //$NON-NLS-1$
	public static final String HELP_MENUID = "help"; //$NON-NLS-1$
	
	/**
	 *file menu
	 */
	//separate group
	public static final String FILE_PRINT_GROUP="filePrintGroup";
	/**
	 * MenuHelper adds a separator with this id before the item "prefStart" when the File menu does
	 * not already contain one.
	 */
	public static final String FILE_PRINTEND_SEPARATOR="filePrintEndSeparator";
	
	//-----------New sub menu
	public static final String FILE_NEW_MENUID = "new"; //$NON-NLS-1$
	//separate group
	public static final String FILE_NEW_GROUP = "fileNewGroup"; //$NON-NLS-1$
	//-----------Open sub menu
	//separate group
	public static final String FILE_OPEN_GROUP="fileOpenGroup";
	//-----------NewFromTemp sub menu
	public static final String FILE_NEW_TEMPLATE_MENUID="NewFromTemp";
	//-----------Leading to Exit
	//separate group
	public static final String FILE_EXIT_GROUP="fileExitGroup";
	
	//Actions
	public static final String FILE_NEW_FROM_TEMPLATE_DOCUMENT = "com.ibm.productivity.tools.standalone.fromtmplate.Document";
	/**
	 * Action ids for creating a new file from a template, one for each editor kind.
	 */
	public static final String FILE_NEW_FROM_TEMPLATE_SPREADSHEET = "com.ibm.productivity.tools.standalone.fromtmplate.Spreadsheet";
	public static final String FILE_NEW_FROM_TEMPLATE_PRESENTATION = "com.ibm.productivity.tools.standalone.fromtmplate.Presentation";
	
	public static final String FILE_SAVE_ACTIONID = "com.ibm.productivity.tools.core.ui.filemenu.Save";
	public static final String FILE_SAVEAS_ACTIONID = "com.ibm.productivity.tools.core.ui.filemenu.SaveAs";
	/**
	 * Action ids for creating a blank file, one for each editor kind.
	 */
	public static final String FILE_NEW_DOCUMENT_ACTIONID = "com.ibm.productivity.tools.ui.common.actions.newDocument";
	public static final String FILE_NEW_SPREADSHEET_ACTIONID = "com.ibm.productivity.tools.ui.common.actions.newSpreadsheet";
	public static final String FILE_NEW_PRESENTATION_ACTIONID = "com.ibm.productivity.tools.ui.common.actions.newPresentation";
	
	public static final String FILE_PROPERTIES_GROUP="filePropertiesGroup";
	/**
	 * Holds the same string as FILE_CLOSE_ACTION_ID below.
	 */
	public static final String FILE_LEAF_CLOSE_ACTIONID = "com.ibm.rcp.ui.filemenu.close";
	/**
	 * Holds the same string as FILE_EXIT_ACTION_ID below. MenuHelper uses this one as the anchor
	 * for the recent-files submenu, which it places ahead of Exit.
	 */
	public static final String FILE_EXIT_ACTIONID = "com.ibm.rcp.ui.filemenu.exit";
	
	//------------ Recent files sub menu
	public static final String FILE_RECENT_FILES_SEPARATOR = "recent.file.sep";
	/**
	 * Id of the Open Recent submenu that MenuHelper builds. MenuHelper also looks up this id in
	 * the File menu to reuse an existing submenu instead of adding a second one. The separator id
	 * on the line above names the separator placed between that submenu and Exit.
	 */
	public static final String FILE_RECENT_FILES_MENUID = "com.ibm.productivity.tools.standalone.recentFile";
	public static final String PRODTOOLS_SEPARATOR_ID = "sep.productivity.tools";
	


	/**
	 * Lower-case type names for the three editor kinds.
	 */
	public static final String TYPE_DOCUMENT = "document";
	public static final String TYPE_PRESENTATION = "presentation";
	public static final String TYPE_SPREADSHEET = "spreadsheet";

	/**
	 * View ID's
	 */
	public static final String WRITER_VIEW_ID = "com.ibm.productivity.tools.ui.writer";
	/**
	 * View ids for the spreadsheet and presentation editors, matching the writer view id above.
	 */
	public static final String CALC_VIEW_ID = "com.ibm.productivity.tools.ui.spreadsheet";
	public static final String IMPRESS_VIEW_ID = "com.ibm.productivity.tools.ui.presentation";
	
	/**
	 * Key-binding context ids, one for each editor kind.
	 */
	public static final String FILE_DOCUMENT_CONTEXT_ID = "com.ibm.productivity.tools.keybindings.context.document";
	public static final String FILE_PRESENTATION_CONTEXT_ID = "com.ibm.productivity.tools.keybindings.context.presentation";
	public static final String FILE_SPREADSHEET_CONTEXT_ID = "com.ibm.productivity.tools.keybindings.context.spreadsheet";

	
	/**
	 * CIO commands 
	 */
	public static final String FILE_PRINT_ACTION_ID = "com.ibm.rcp.ui.filemenu.print";
	/**
	 * Close and exit repeat the values of FILE_LEAF_CLOSE_ACTIONID and FILE_EXIT_ACTIONID above.
	 */
	public static final String FILE_CLOSE_ACTION_ID = "com.ibm.rcp.ui.filemenu.close";
	public static final String FILE_EXIT_ACTION_ID = "com.ibm.rcp.ui.filemenu.exit";
	public static final String FILE_PREFERENCES_ACTION_ID = "com.ibm.rcp.ui.filemenu.preferences";
	
	/**
	 * Preference ids
	 */
	public static final String PREFERENCE_WARNINGMESSAGE = "seditor.preference.warningmsgs";
	/**
	 * Preference page ids. The first three are short seditor keys, the others are full dotted ids,
	 * and the web browser id is a bare page name.
	 */
	public static final String PREFERENCE_FILEASSOCIATION = "seditor.preference.fileassociations";
	public static final String PREFERENCE_FILESUPERVISION = "seditor.preference.fsvision";
	public static final String PREFERENCE_REGIONALSETTINGS = "com.ibm.productivity.tools.core.preferences.documenteditors.RegionalSettingsEditor";
	public static final String PREFERENCE_WEBBROWSER = "WebBrowserPreferencePage";
	public static final String PREFERENCE_THEMES = "com.ibm.rcp.ui.internal.preferences.ThemesPreferencePage";
            

	public static final String PREFERENCE_INTERNATIONAL = "com.ibm.workplace.noteswc.preferences.user.International";
	public static final String PREFERENCE_INTERNATIONALBIDI = "com.ibm.workplace.noteswc.preferences.user.InterationalBidi";
	
	/**
	 * Menu bar contribution slots
	 */
	public static final String MB_ADDITIONS = "additions";
	/**
	 * Menu bar slot names that contributions can be added to, next to the standard "additions"
	 * slot above.
	 */
	public static final String MB_WCTADDITIONS = "wctadditions";
	
	/**
	 * Toolbar commands
	 */
	public static final String TOOLBAR_PREFS_ACTION_ID = "com.ibm.rcp.ui.toolbarmenu.preferences";
	
	/**
	 * Preference store
	 */
	public static final String PREF_NODE_PRODUCTIVITY_TOOLS = "com.ibm.productivity.tools"; //$NON-NLS-1$
	/**
	 * ProductHelper reads this boolean key from the node named above in the default preference
	 * scope; a missing key counts as false.
	 */
	public static final String PREF_KEY_CIO_VERSION = "CIOVersion"; //$NON-NLS-1$
	/**
	 * Key of the filter entry in the same preference node.
	 */
	public static final String PREF_KEY_PRF = "filter"; //$NON-NLS-1$
	
	/**
	 * Holds the file extension together with its leading dot.
	 */
	public static final String EXT_KEY_PPS = ".pps";

	/**
	 * The workbench personality id key
	 */
	public static final String PERSONALITY_ID_KEY = "com.ibm.rcp.platform.PersonalityId"; //$NON-NLS-1$
	/**
	 * Holds the same string as PLATFORM_PERSONALITY above.
	 */
	public static final String PERSONALITY_ID_HANNOVER_MAIN = "com.ibm.rcp.platform.personality";

	/**
	 * The workbench personality id values
	 */
	public static final String PERSONALITY_ID_PRODTOOLS_MAIN = "com.ibm.productivity.tools.standalone.personality"; //$NON-NLS-1$
	public static final String PERSONALITY_ID_PRODTOOLS_LEAF = "com.ibm.productivity.tools.standalone.leafWinPersonality"; //$NON-NLS-1$
	
	//TOOLBAR VISIBLE
	public static final String TOOL_BAR_VISIBLE = "TOOL_BAR_VISIBLE";
	/**
	 * Keys that record whether the toolbar, page switcher and status line are visible, collapsed
	 * or labelled.
	 */
	public static final String PAGE_SWITCHER_COLLAPSED = "pageSwitcherCollapsed"; //$NON-NLS-1$
	public static final String PAGE_SWITCHER_SHOW_LABELS = "pageSwitcherShowLabels"; //$NON-NLS-1$
	public static final String TOOL_BAR_COLLAPSED = "toolBarSCollapsed"; //$NON-NLS-1$
	public static final String STATUS_LINE_COLLAPSED = "statusLineCollapsed"; //$NON-NLS-1$

	/**
	 * UI Tab image
	 */
	public static final String TAB_IMAGE_PATH="icons/";
	/**
	 * TAB_IMAGE_PATH ends in a slash, so appending one of these names gives a relative path such
	 * as icons/presentation16.png.
	 */
	public static final String TAB_WRITER_IMAGE_NAME="wordProcessing16.png";
	public static final String TAB_SPREADSHEET_IMAGE_NAME="spreadsheet16.png";
	public static final String TAB_PRESENTATION_IMAGE_NAME="presentation16.png";
	
	/**
	 * For Symphony product special constants
	 */ 
	public static final String SYM_STANDARD_PRO_ID = "com.ibm.productivity.tools.standalone.branding.productivitytools"; //$NON-NLS-1$
	/**
	 * Branding product ids for the standard build and the iNotes build.
	 */
	public static final String SYM_INOTES_PRO_ID = "com.ibm.productivity.tools.inotes.branding.productivitytools"; //$NON-NLS-1$
	
	/**
	 * Extension point id for preference contributions, followed by activity ids for the Asian and
	 * CTL preference groups.
	 */
	public static final String PREFERENCE_EXTENSIONPOINT_ID = "com.ibm.productivity.tools.baseshell.preference"; //$NON-NLS-1$
	public static final String ACTIVITY_ASIAN_PREFERENCES = "com.ibm.productivity.tools.preferences.asian.activity"; //$NON-NLS-1$
	public static final String ACTIVITY_CTL_PREFERENCES = "com.ibm.productivity.tools.preferences.ctl.activity"; //$NON-NLS-1$


	/**
	 * Keys for the auto-create file type choices; they use the same "str." prefix as the message
	 * keys that MenuHelper passes to UIMessage.
	 */
	public static final String ODF_AUTOCREATE_FILE_TYPE = "str.auto.create.odftype";
	public static final String OO_AUTOCREATE_FILE_TYPE = "str.auto.create.ootype";
	public static final String MS_AUTOCREATE_FILE_TYPE = "str.auto.create.mstype";
	public static final String SS_AUTOCREATE_FILE_TYPE = "str.auto.create.sstype";
	
		
	/**
	 * Keys for the file supervision settings: automatic save on or off, and the save interval.
	 */
	public static final String SE_FSVISION_AUTO_SAVE_KEY = "seditor.autosave";
	public static final String SE_FSVISION_INTERVAL_KEY = "seditor.interval";
	
	
	/**
	 * Keys that store the current auto-create type and the last folder used to open a file.
	 */
	public static final String CUR_AUTOCREATE_TYPE_KEY = "curAutoCreateTypeKey";
	public static final String CUR_FILEOPEN_PATH_KEY = "curFileOpenPathKey";

	public static final String VIEW_OBJECT = "viewObject";

}
