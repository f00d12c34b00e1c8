package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.SuperODCPlugin;

/**
 * Keeps the set of shown toolbars as a bit mask, persisted under the preference key
 * "EablebarStatus".
 */
public class BarEnableHelper {

	final static String VIEW_MENUID = "com.ibm.rcp.ui.viewmenu";  //$NON-NLS-1$
	final static String TOOLBAR_MENUID = "document.Toolbar";  //$NON-NLS-1$
	final static String MAINTOOLBAR_MENUID = "Maintoolbar";  //$NON-NLS-1$
	final static String EDITORBAR_MENUID = "editbar";  //$NON-NLS-1$
	final static String UNIVERSAL_MENUID = "universalbar";  //$NON-NLS-1$
	final static String FORMRBAR_MENUID = "formFunction";  //$NON-NLS-1$
	final static String GLUEBAR_MENUID = "gluepoint";  //$NON-NLS-1$
	final static String BEZIERBAR_MENUID = "Bezier";  //$NON-NLS-1$
	final static String DRAWINGBAR_MENUID = "drawingbar";  //$NON-NLS-1$
	final static String OBJECTBAR_MENUID = "Objectbar";  //$NON-NLS-1$
	final static String STATUSBAR_MENUID = "Statusbar";  //$NON-NLS-1$
	final static String SODC_TOOLBAR_PREFIX = "com.ibm.productivity.tools"; //$NON-NLS-1$

	/**
	 * One bit per flag, so values combine with + or |. The BarEnabled bit marks the mask as
	 * loaded; each bar owns one other bit.
	 */
	final static int BarEnabled = 1;
	final static int ObjectBar = 2;
	final static int MaintoolBar = 4;
	final static int StatusBar = 8;
	final static int EditorBar = 16;
	final static int FormBar = 32;
	final static int GlueBar = 64;
	final static int BezierBar = 128;
	final static int UniversalBar =256;
	final static int DrawingBar = 512;

	private int enabledBars=0;
	private boolean barChanged = false;


	/**
	 * Does nothing when the mask is unchanged; otherwise the new mask is stored at once.
	 */
	synchronized void setEnabledBars(int bars) 
	{
		if (bars == enabledBars)
			return;		
		this.enabledBars = bars;
		barChanged = true;
		saveEnabledBars();

	}	

	int getEnabledBars()
	{
		// A mask without the BarEnabled bit, including a stored one, is re-read from the
		// preferences on every call.
		if ((enabledBars & BarEnabled) ==0)
		{
			// get bars from properties
			enabledBars = SuperODCPlugin.getInstance().getPreferenceStore().getInt("EablebarStatus"); //$NON-NLS-1$
			if (enabledBars == 0)
			{
				
				// Default mask: 4 + 2 + 8 + 16 + 256 + 1 = 287. It includes BarEnabled, so later
				// calls skip the lookup.
				enabledBars =
					MaintoolBar + ObjectBar +StatusBar + EditorBar +UniversalBar+ BarEnabled;
				// save the default toolbar into properties
				barChanged = true;
			}
		}
		return enabledBars;

	}
	void saveEnabledBars()
	{
		// Writes only after setEnabledBars or the default in getEnabledBars has set barChanged.
		if (barChanged)
		{
			// save bars to properties file
			SuperODCPlugin.getInstance().getPreferenceStore().setValue("EablebarStatus", enabledBars); //$NON-NLS-1$
		}
	}

	/**
	 * This static method provides consistent bar IDs between SuperODC toolBar manager and OO bar provider(BarProxy class)
	 * @param barName  OO bar name.
	 * @return  return non zero bar ID (the ID is an integer), which represents a bar type of super odc editor.
	 * Return 0 if the Bar is not consistent between SuperODC and OO.
	 */
	public static int getBarId(String barName) {
		// The names are case-insensitively distinct, so at most one test matches. Null, or a name
		// with no bar bit (such as the view menu or document toolbar IDs), yields 0.
		int barId = 0;
		if (barName != null) {
			if (barName.equalsIgnoreCase(MAINTOOLBAR_MENUID)) {
				barId = MaintoolBar;
			}
			if (barName.equalsIgnoreCase(OBJECTBAR_MENUID)) {
				barId = ObjectBar;
			}
			if (barName.equalsIgnoreCase(STATUSBAR_MENUID)) {
				barId = StatusBar;
			}
			if (barName.equalsIgnoreCase(EDITORBAR_MENUID)) {
				barId = EditorBar;
			}
			if (barName.equalsIgnoreCase(UNIVERSAL_MENUID)) {
				barId = UniversalBar;
			}
			if (barName.equalsIgnoreCase(FORMRBAR_MENUID)) {
				barId = FormBar;
			}
			if (barName.equalsIgnoreCase(GLUEBAR_MENUID)) {
				barId = GlueBar;
			}
			if (barName.equalsIgnoreCase(BEZIERBAR_MENUID)) {
				barId = BezierBar;
			}
			if (barName.equalsIgnoreCase(DRAWINGBAR_MENUID)) {
				barId = DrawingBar;
			}
		}
		return barId;
	}





}
