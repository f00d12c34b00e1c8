/*
 * Registers default values for the core plug-in's preference keys in the default scope. It then
 * reads the user's saved instance-scope values for the same node, to switch on optional activities
 * and to start preloading. Every default is stored as a string, booleans through Boolean.toString,
 * so readers parse them back with getBoolean or getInt. The activity and preload steps follow the
 * values the user has saved, not the defaults written just before.
 */
package com.ibm.productivity.tools.preferences;

import com.ibm.productivity.tools.standalone.common.ActivityController;
import com.ibm.productivity.tools.standalone.common.ProductHelper;
import com.ibm.productivity.tools.standalone.common.SEditorUtil;
import com.ibm.productivity.tools.standalone.preload.Preloader;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.Preferences;

/**
 * PreferenceInitializer initializes default preference values.
 * 
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#
     * initializeDefaultPreferences()
     */
    public void initializeDefaultPreferences() {
        // Default-scope values are what a store returns for a key the user has never set, so every
        // put below changes only that fallback.
        Preferences preferences = (new DefaultScope()).getNode("com.ibm.productivity.tools.core");

        preferences.put("Help_Agent_Activate", Boolean.FALSE.toString());
        preferences.put("Help_Agent_Duration", "30");

        preferences.put("Accessibility_Support_Tools",
                String.valueOf(Boolean.TRUE.toString()));
        preferences.put("Accessibility_Selection_Readonly", Boolean.FALSE
                .toString());
        preferences.put("Accessibility_Animated_Graphics", Boolean.TRUE.toString());
        preferences.put("Accessibility_Animated_Text", Boolean.TRUE.toString());
        preferences.put("Accessibility_HelpTips_Disappear", Boolean.TRUE
                .toString());
        preferences.put("Accessibility_HelpTips_Seconds", "4");

        preferences.put("View_Preview", Boolean.TRUE.toString());
        preferences.put("View_Display", Boolean.TRUE.toString());
        preferences.put("View_Single_Line", Boolean.FALSE.toString());
        preferences.put("View_Mouse_Posion", "2");
        preferences.put("View_Mouse_MiddleButton", "1");

        preferences.put("Memory_Undo_Steps", "20");
        preferences.put("Memory_Totle_CacheSize", "9");
        preferences.put("Memory_Max_Obj", "2.4");
        preferences.put("Memory_Obj_Release", "00:10");
        preferences.put("Memory_MaxOle_Obj", "20");

        preferences.put("Print_Warning_PaperSize", Boolean.FALSE.toString());
        preferences.put("Print_Warning_PaperOrientation", Boolean.FALSE.toString());
        preferences.put("Print_Warning_Transparency", Boolean.TRUE.toString());
        preferences.put("Print_Option_Printer_ReduceBitmaps", Boolean.FALSE
                .toString());
        preferences.put("Print_Option_Printer_ReduceGradients", Boolean.FALSE
                .toString());
        preferences.put("Print_Option_Printer_ReduceTransparency", Boolean.FALSE
                .toString());
        preferences.put("Print_Option_Printer_ReducedBitmapIncludesTransparency", Boolean.TRUE
                .toString());
        preferences.put("Print_Option_Printer_ConvertToGreyscales", Boolean.FALSE
                .toString());
        preferences.put("Print_Option_Printer_ReducedBitmapMode", "1");
        preferences.put("Print_Option_Printer_ReducedTransparencyMode", "0");
        preferences.put("Print_Option_Printer_ReducedGradientMode", "0");
        preferences.put("Print_Option_Printer_ReducedGradientStepCount", "64");
        preferences.put("Print_Option_Printer_ReducedBitmapResolution", "3");

        preferences.put("Security_Scripting_Confirmation", Boolean.TRUE.toString());
        preferences.put("Security_Scripting_Warning", Boolean.FALSE.toString());
        preferences.put("Security_Add", Boolean.FALSE.toString());
        preferences.put("Security_Delete", Boolean.FALSE.toString());
        preferences.put("Security_NewPath", "");
        preferences.put("Security_Scripting_OfficeBasic", "0");
        preferences.put("Security_Scripting_SecureURL", "????????????");
        preferences.put("Security_Level", "1");

        preferences.put("ExternalApps_ftp", "");
        preferences.put("ExternalApps_https", "");
        preferences.put("ExternalApps_http", "");

        preferences.put("Color_init_index", "0");
        preferences.put("Color_model", "0");
        preferences.put("Enable_preload", "1");
        preferences.put("OO_Loaded", Boolean.FALSE.toString());
        preferences.put("Languages_For_Document_Only", Boolean.FALSE.toString());

        // Pairs each appearance key with the color at the same index. defaultColors must therefore
        // have at least as many entries as APPEARANCE, or this loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < SuperODCPreference.APPEARANCE.length; i++) {
            preferences.put(SuperODCPreference.APPEARANCE[i], String
                    .valueOf(SuperODCPreference.defaultColors[i]));
        }

        preferences.put("Asian_Language_Support", Boolean.FALSE.toString());
        // The CTL default follows the BiDi check made at initialization, so it can differ from one
        // installation to another.
        preferences.put("CTL_Support", String.valueOf(SEditorUtil.isBiDi()));

        // An instance-scope node does not consult the defaults written above. Each get below
        // returns its own fallback argument when nothing is saved, so those fallbacks repeat the
        // defaults: false, isBiDi() and 1.
        Preferences prefNode = (new InstanceScope()).getNode("com.ibm.productivity.tools.core");
        boolean asian = prefNode.getBoolean("Asian_Language_Support", false);
        if (asian) {
            ActivityController ac = ActivityController.INSTANCE;
            ac.enable("com.ibm.productivity.tools.preferences.asian.activity");
        }
        boolean ctl = prefNode.getBoolean("CTL_Support", SEditorUtil.isBiDi());
        if (ctl) {
            ActivityController ac = ActivityController.INSTANCE;
            ac.enable("com.ibm.productivity.tools.preferences.ctl.activity");
        }
        // The controller is refreshed once after any enable, and not at all when neither activity
        // was switched on.
        if (asian || ctl) {
            ActivityController ac = ActivityController.INSTANCE;
            ac.update();
        }

        // Zero turns preloading off and any other value turns on the base preload. Only the value
        // 2, in a Symphony product, adds the Symphony preload; for example 2 outside Symphony, or
        // 3 anywhere, behaves like 1.
        int preload = prefNode.getInt("Enable_preload", 1);
        if (preload != 0) {
            Preloader loader = new Preloader();
            loader.setPreload(true);
            if (preload == 2 && ProductHelper.isSymphonyProduct()) {
                loader.setSymphonyPreload(true);
            }
        }
    }

}
