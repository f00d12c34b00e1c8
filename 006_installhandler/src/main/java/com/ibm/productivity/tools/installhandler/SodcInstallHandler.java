/*
 * Eclipse update install-handler hooks for a feature that carries two accessibility COM DLLs.
 * After an install that has plugin entries, it finds the system and infra plugin directories under
 * the feature's site, registers both DLLs with regsvr32, and deletes the .sodc/user folder under
 * the workspace instance location. On unconfigure it loads a native library from the feature's
 * directory, unregisters the DLLs only when the registry points at this installation's copy,
 * deletes a Run value for the current user and calls the native killSvc. featureSitePath must be
 * set before plugin paths are built, and the static unconfigure flag makes getPluginPath reread
 * plugin entries from the feature.
 */
package com.ibm.productivity.tools.installhandler;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.update.core.BaseInstallHandler;
import org.eclipse.update.core.IFeatureContentConsumer;
import org.eclipse.update.core.IIncludedFeatureReference;
import org.eclipse.update.core.IPluginEntry;
import org.eclipse.update.core.ISite;

public class SodcInstallHandler extends BaseInstallHandler {
    /**
     * Messages here are all logged at FINEST, so failures are silent unless the static block below
     * raised the level.
     */
    private static Logger _logger = Logger.getLogger(SodcInstallHandler.class.getName());

    /**
     * Set once when the class loads; it picks the native library name and the path separator.
     */
    private static boolean isWindowsOS = false;
    
    // Constants used for registry operations in native method calls
    private static final int HKEY_CURRENT_USER  = 0x80000001;
    private static final int HKEY_CLASSES_ROOT  = 0x80000000;
    
    private static final String SYSTEM_PLUGIN = "com.ibm.productivity.tools.base.system.win32";
    private static final String INFRA_PLUGIN = "com.ibm.productivity.tools.base.infra.win32";
    private static final String THIS_FEATURE = "com.ibm.productivity.tools.base.win32.feature";
    
    /**
     * Canonical site directory ending in "/"; getPluginPath and getFeaturePath prefix it directly
     * to the paths they build.
     */
    private String featureSitePath = null;
    
    static {
        String cmds = System.getProperty("eclipse.commands");
        // FINEST logging is enabled only when the launch command contains "-debug".
        if ((cmds != null) && cmds.indexOf("-debug") > -1) {
            _logger.setLevel(Level.FINEST);
        }
        
        isWindowsOS = System.getProperty("os.name").startsWith("Windows");
    }

    /**
     * Static, so once completeUnconfigure sets it, it stays true for every later instance loaded
     * by the same class loader.
     */
    private static boolean unconfigure = false;
    
    private IFeatureContentConsumer _consumer = null;
    public void completeInstall(IFeatureContentConsumer consumer)
            throws CoreException {
        // Kept so that getFeatureSitePath and getPluginPath use the consumer's feature site
        // instead of this.feature.
        _consumer = consumer;
    }
    
    public void completeUnconfigure() throws CoreException {
        // Set before any plugin path lookup, so that getPluginPath reloads pluginEntries from the
        // feature.
        SodcInstallHandler.unconfigure = true;
        featureSitePath = getFeatureSitePath();
        
        String jarpath = this.feature.getURL().getPath();
        try {
            File f = new File(jarpath);
            // On IOException the raw URL path is kept and the library is still looked up there.
            jarpath = f.getCanonicalPath();
        } catch (IOException e) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.finest("Error when completeUnconfigure: "+e);
            }
        }

        getFeaturePath(THIS_FEATURE);
        
        try {
            if (isWindowsOS) {
                // System.load needs an absolute path; an UnsatisfiedLinkError is an Error, not an
                // Exception, so the catch below does not handle it.
                System.load(jarpath + "\\killsvc.dll");
            } else {
                System.load(jarpath + "/libkillsvc.so");
            }
            
            // These run only after the load above, because unregisterAccDlls calls the native
            // regQueryValue through isMyInstallation.
            unregisterAccDlls();
            regDeleteValue("", HKEY_CURRENT_USER, "Software\\Microsoft\\Windows\\CurrentVersion\\Run", "SODCPreLoad");
            killSvc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void installCompleted(boolean afterRestart) throws CoreException {
        if (pluginEntries != null && pluginEntries.length != 0) {
            // Set the location of the binary files
            featureSitePath = getFeatureSitePath();
            // featureSitePath has to be set first, since registerAccDlls builds plugin paths from
            // it.
            registerAccDlls();
            removeSODCUserDir();
        }
    }
    
    private String getFeatureSitePath() {
        ISite site = null;
        if (_consumer != null) {
            site = _consumer.getFeature().getSite();
        } else {
            site = this.feature.getSite();
        }
        
        // Returns null when there is no site, no URL, or canonicalization fails. Example:
        // "/opt/app/" canonicalizes to "/opt/app", and "/" is appended again.
        if (site == null) {
            return null;
        }
        
        URL siteUrl = site.getURL();
        if (siteUrl == null) {
            return null;
        }
        
        String sitePath = siteUrl.getPath();
        String fsitePath = sitePath;
        try {
            File f = new File(sitePath);
            fsitePath = f.getCanonicalPath();
        } catch (IOException e) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.finest("Error when getFeatureSitePath: "+e);
            }
            return null;
        }
        
        if (!fsitePath.endsWith("/")) {
            fsitePath = fsitePath + "/";
        }
        
        return fsitePath;
    }

    // plugin/fragment installation path is stored in pluginEntries when unconfigure
    private String getPluginPath(String pluginName) {
        IPluginEntry[] pluginEntryList = null;
        String sitePath = null;

        if (unconfigure) {
            if (this.feature != null) {
                this.pluginEntries = this.feature.getPluginEntries();
            }
        }
        pluginEntryList = this.pluginEntries; 
        
        if (pluginEntryList == null) {
            return sitePath;
        }
        
        // The first entry whose identifier matches wins. Example: version 1.0.0 gives
        // featureSitePath + "plugins/" + name + "_1.0.0".
        for ( IPluginEntry iplugin : pluginEntryList ) {
            if ((iplugin != null) && iplugin.getVersionedIdentifier().getIdentifier().equals(pluginName)) {
                sitePath = featureSitePath + "plugins/" + pluginName + "_" + iplugin.getVersionedIdentifier().getVersion().toString();
                break;
            }
        }
        
        if (sitePath != null) {
            return sitePath;
        }

        // Not among the feature's entries, so the site's full plugin list is searched the same
        // way.
        pluginEntryList = null;
        
        ISite site = null;
        if (_consumer != null) {
            site = _consumer.getFeature().getSite();
        } else {
            site = this.feature.getSite();
        }
        
        if (site == null) {
            return null;
        }
        
        pluginEntryList = site.getPluginEntries();

        if (pluginEntryList == null) {
            return null;
        }
        
        for(IPluginEntry iplugin : pluginEntryList ) {
            if ((iplugin != null) && iplugin.getVersionedIdentifier().getIdentifier().equals(pluginName)) {
                sitePath = featureSitePath + "plugins/" + pluginName + "_" + iplugin.getVersionedIdentifier().getVersion().toString();
                break;
            }
        }
        
        return sitePath;
    }

    // Path of the named included feature below the site, or null if not found
    private String getFeaturePath(String featureName) {
        IIncludedFeatureReference[] refList = null;
        String sitePath = null;
        
        try {
            // A CoreException is only logged, and null is returned.
            refList = this.feature.getIncludedFeatureReferences();
            
            if (refList == null) {
                return sitePath;
            }
            
            for ( IIncludedFeatureReference iref : refList ) {
                if ((iref != null) && iref.getVersionedIdentifier().getIdentifier().equals(featureName)) {
                    sitePath = featureSitePath + "features/" + featureName + "_" + iref.getVersionedIdentifier().getVersion().toString();
                    break;
                }
            }
        } catch (CoreException e) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.finest("Error when getFeaturePath: "+e);
            }
        }
        
        return sitePath;
    }

    /**
     * These are bound by the System.load in completeUnconfigure, so they can only be called after
     * it.
     */
    static native void killSvc();
    static native int regDeleteValue(String machineName, int hkey, String keyName, String valueName);
    static native String regQueryValue(int hkey, String keyName, String valueName);
    
    private void registerAccDlls() {
        String systemPath = getPluginPath(SYSTEM_PLUGIN);
        String infraPath = getPluginPath(INFRA_PLUGIN);

        if ((systemPath == null) || (infraPath == null)) {
            return;
        }
        
        // Backslashes are used because the paths go to cmd.exe.
        systemPath = systemPath.replace('/', '\\');
        infraPath = infraPath.replace('/', '\\');
        
        // The infra directory is added to PATH only inside the spawned shell, then regsvr32 runs
        // silently (/s).
        String runCmd = "cmd.exe /c set path=%path%;" + infraPath + "; && " + "regsvr32" + " /s ";
        
        String[] uaccdll = new String[] {
            systemPath + "\\UAccCOM.dll",
            systemPath + "\\UAccCOMMarshal.dll"
        };
        
        // Each DLL path is quoted so that spaces in the install path survive. exec returns without
        // waiting, and the exit code is never checked.
        runCmd = runCmd + "\"" + uaccdll[0] + "\"" + " " + "\"" + uaccdll[1] + "\"";
        try {
            Runtime.getRuntime().exec(runCmd);
        } catch (IOException e) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.finest("Error when registerAccDlls: "+e);
            }
        }
    }
    
    private void unregisterAccDlls() {
        String systemPath = getPluginPath(SYSTEM_PLUGIN);
        String infraPath = getPluginPath(INFRA_PLUGIN);

        if ((systemPath == null) || (infraPath == null)) {
            return;
        }
        
        systemPath = systemPath.replace('/', '\\');
        infraPath = infraPath.replace('/', '\\');
        
        // Registration is removed only when the registered server is this installation's
        // UAccCOM.dll, which leaves another installation's registration alone.
        if (!isMyInstallation(systemPath)) {
            return;
        }

        // Same command as registration, with /u added to unregister.
        String runCmd = "cmd.exe /c set path=%path%;" + infraPath + "; && " + "regsvr32" + " /u /s ";
        
        String[] uaccdll = new String[] {
            systemPath + "\\UAccCOM.dll",
            systemPath + "\\UAccCOMMarshal.dll"
        };
        
        runCmd = runCmd + "\"" + uaccdll[0] + "\"" + " " + "\"" + uaccdll[1] + "\"";
        try {
            Runtime.getRuntime().exec(runCmd);
        } catch (IOException e) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.finest("Error when unregisterAccDlls: "+e);
            }
        }
    }
    
    private boolean isMyInstallation(String systemPath) {
        boolean isMine = true;
        String subkey = "CLSID\\{152884E0-268B-4481-9AE7-1B372D3AA97F}\\InprocServer32";
        String uaccdll = systemPath + "\\UAccCOM.dll";
        // Reads the key's default value, passed as the empty value name.
        String registeredDll = regQueryValue(HKEY_CLASSES_ROOT, subkey, "");
        // Exact, case-sensitive comparison, so a null result or a path that differs only in case
        // counts as not mine.
        if ( !uaccdll.equals(registeredDll) ) {
            isMine = false;
        }
        
        return isMine;
    }
    
    private static final String SODC_FOLDER_NAME = ".sodc";
    private static final String USER_FOLDER_NAME = "user";
    private void removeSODCUserDir() {
        // Example: an instance location of /home/u/ws gives /home/u/ws/.sodc/user.
        String userDir = getUserDir() + getPathSeparator() + 
                         SODC_FOLDER_NAME + getPathSeparator() +
                         USER_FOLDER_NAME;
        File file = new File(userDir);
        deleteStructure(file);
    }
    
    private String getUserDir() {
        URL loc = Platform.getInstanceLocation().getURL();
        File file = new File(loc.getPath());      
        return new String(file.getAbsolutePath());
    }
    
    private static String getPathSeparator() {
        String pathSep = "/";
        if (isWindowsOS) {
            pathSep = "\\";
        }
        return pathSep;
    }

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory. It returns false
     * when the path is missing, and the children's results are ignored, so a leftover child makes
     * the final delete return false.
     */
    private boolean deleteStructure(File file) {
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (int j = 0; j < fileList.length; j++) {
                    deleteStructure(fileList[j]);
                }
            }
        }
        return file.delete();
    }
    
}
