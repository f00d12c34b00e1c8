/*
 * Supplies configuration streams and the launcher location, and works out whether this code runs
 * from a shared install. The constructor sets the shared flag once, by comparing the jar holding
 * this class with the rcp.home property. getConfiguration reads fileExtensionsConfig.xml from
 * rcp.home's rcp/deploy folder when it can, and otherwise reads from the editor plugin bundle's
 * configuration folder. getLauncherBundlePath finds the launcher bundle on its first successful
 * call and caches its path.
 */
package com.ibm.productivity.tools.standalone.association;

import com.ibm.productivity.tools.filetype.Configuration;
import com.ibm.productivity.tools.standalone.SEditorPlugin;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Runtime configuration that loads configuration files from the rcp deploy
 * directory or from the plugin bundle, and locates the launcher bundle.
 */

public class RuntimeConfiguration extends Configuration 
{
   private static final String STANDALONE_LAUNCHER_PLUGIN = "com.ibm.productivity.tools.standalone.launcher";
   
   private static final String NOTES_LAUNCHER_PLUGIN = "com.ibm.productivity.tools.notes.launcher";
   
   /**
    * Cached result of getLauncherBundlePath; it stays null, and the lookup is retried on each
    * call, until a bundle is found and resolved.
    */
   private String launcherBundlePath = null;
   /**
    * Stays true when this class is not loaded from a .jar, since the constructor only recomputes
    * it in that case.
    */
   private boolean isShared = true;
   
   RuntimeConfiguration() {
       URL pluginURL = RuntimeConfiguration.class.getProtectionDomain().getCodeSource().getLocation();
       if (pluginURL.toString().endsWith(".jar")) {
		    String pluginPath = pluginURL.getPath(); 
			if (!pluginPath.endsWith("/")){
		      pluginPath = pluginPath + "/";
			} 
		    File pluginFile = new File(pluginPath);
			String rcpHomeString = System.getProperty("rcp.home");
			if (rcpHomeString != null) {
				// A bare drive such as C: would name that drive's current directory, so a
				// backslash is added to get its root.
				if ("win32".equals(Platform.getOS()) && rcpHomeString.endsWith(":")) {
					rcpHomeString += "\\";
				}
				File home = new File(rcpHomeString);
				if (pluginFile == null || home == null) {
					isShared = false;
				} else {
					// Climbs three levels from the jar: for /opt/app/rcp/eclipse/plugins/x.jar the
					// root is /opt/app/rcp, and the install is shared if rcp.home is that folder
					// or /opt/app.
					File root = pluginFile.getParentFile();
					if (root != null) root = root.getParentFile();
					if (root != null) root = root.getParentFile();
					isShared = root != null && (root.equals(home) || home.equals(root.getParentFile()));
				}
			} else {
				isShared = false;
			}
        }
    }
	 
    protected InputStream getConfiguration(String filename) throws IOException 
    {
    	/*
    	 * If fileExtensionsConfig.xml exist under %rcp.home%/rcp/deploy directory will read the file
    	 * from there. 
    	 */
    	String rcpPath = System.getProperty("rcp.home");
    	// The deploy copy is only used for this one name, matched ignoring case; an open failure
    	// is swallowed so the bundle copy is read instead.
    	if(filename.equalsIgnoreCase("fileExtensionsConfig.xml") && rcpPath != null){
			InputStream is = null;
			try {  
				IPath iPath = new Path(rcpPath).append("/rcp/deploy/"+filename);  	
				is = new BufferedInputStream(new FileInputStream(iPath.toOSString())); 
			} catch (IOException e) {}  
			if (is != null) return is;
    	}

        IPath path = new Path("configuration/").append(filename);
		URL url =  FileLocator.find(SEditorPlugin.getDefault().getBundle(), path, null);
        if (url == null) {
            throw new FileNotFoundException("Can't find resource file: "+path.toOSString());
        }
        return url.openStream();
    }
    
    @Override
    public String getLauncherBundlePath() 
    {
    	if (launcherBundlePath == null) {
    		// Bundle ids end in the OS and architecture, such as standalone.launcher.win32.x86;
    		// the notes launcher with the same suffix is the fallback.
    		Bundle launcherBundle = Platform.getBundle(STANDALONE_LAUNCHER_PLUGIN+"."+Platform.getOS()+"."+Platform.getOSArch());
    		if (launcherBundle == null) 
                launcherBundle = Platform.getBundle(NOTES_LAUNCHER_PLUGIN+"."+Platform.getOS()+"."+Platform.getOSArch());
    		if (launcherBundle != null) {
        		IPath path = null;
        		try {
	        		path = new Path(FileLocator.toFileURL(launcherBundle.getEntry("/")).getPath());
	            	launcherBundlePath = path.toOSString();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
    		}
        }
        return launcherBundlePath;
    }
 
    public boolean isShared() {
		return isShared;
	}
}
