package com.ibm.productivity.tools.preferences;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.sun.star.beans.PropertyValue;

import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.prefs.Preferences;

/**
 * Base for the preference pages. It gives access to the plugin's instance and default preference
 * nodes and a shared hook that saves the configuration when the dialog closes.
 */
public abstract class BasePreferencePage extends PreferencePage {

  /**
   * Static, so all pages opened in one dialog share it, and the save message is sent once per
   * shell rather than once per page.
   */
  private static Shell prefShell = null;

  public BasePreferencePage() {
    super();
  }

  /**
   * Return the preference node that contains the preferences.
   * 
   * @return Preferences
   */
  protected Preferences getPreferenceNode() {
    // The node is keyed by the plugin bundle's symbolic name.
    return new InstanceScope().getNode(SuperODCPlugin.getDefault().getBundle()
        .getSymbolicName());
  }

  /**
   * Return the node that contains the default preference values.
   * @return Preferences
   */
  protected Preferences getDefaultPreferenceNode() {
    return new DefaultScope().getNode(SuperODCPlugin.getDefault().getBundle()
        .getSymbolicName());
  }

  // registers a single listener that saves configuration changes once the preference shell closes
  protected void shouldApplyToDocuments() {
    // Only the first page to call this registers the listener. Later pages in the same dialog skip
    // it.
    if (prefShell == null) {
      prefShell = getShell();
      prefShell.addDisposeListener(new DisposeListener() {
  
        public void widgetDisposed(DisposeEvent event) {
          SODCConfigSettings mConfigSettings = new SODCConfigSettings();
          mConfigSettings.sendConfigMsg("SODCConfig:SODC.SaveChanges()", new PropertyValue[0]);
          // Reset so that the next preference dialog registers its own listener.
          prefShell = null;
        }
  
      });
    }
  }
}
