/*
 * Sets up environment variables and per-user files for a native application, driven by the
 * "configuration" extension point of the core bundle, on the first init call only. init hands each
 * path, help, template and copy element to a handler that resolves bundle roots and sets variables
 * through native setEnv, recording each in the static envItems table, then fills still-empty
 * variables from collected "en" paths. It then creates folders under the instance location's
 * ".sodc" directory, writes a Java settings file, rewrites locale values in two registry files and
 * disables preload. The static initializer loads the native library, and an executable path
 * element must set applicationPath first.
 */
package com.ibm.productivity.tools.core.internal.core.postcfg;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.SODCServiceConnection;
import com.ibm.productivity.tools.core.internal.core.postcfg.linux.SodcPreloadConfigLinux_Impl;
import com.ibm.productivity.tools.core.internal.core.postcfg.win32.SodcPreloadConfigWin32_Impl;
import com.ibm.productivity.tools.core.internal.core.util.EnvironmentAdvisor;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.internal.core.util.SODCTracer;
import com.ibm.productivity.tools.core.internal.core.util.Situation;
import com.ibm.productivity.tools.core.util.ILogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.osgi.service.resolver.BundleDescription;
import org.osgi.framework.Bundle;

/**
 * PostInstCfg.java
 * 
 * This class provide important information for SOD like environment variables
 */
@SuppressWarnings("restriction")
public class PostInstCfg
{
	/**
	 * Static, so the first init call on any instance sets it and every later call, from any
	 * instance, returns true at once; nothing resets it.
	 */
	private static boolean haverun = false;
	private final static ILogger logger = LoggerAdvisor.getLogger(PostInstCfg.class);
	//////////////////////////////////////////////////////////////////
	// constant name of extension point ID
	//////////////////////////////////////////////////////////////////
	private final String SODC_EXTENSION = "configuration";
	/**
	 * Right-hand token that toPath expands to the root paths of the bundle's fragments, joined by
	 * OSM_DELIMITER; matched case-insensitively.
	 */
	private final String REF_FRAGMENTS = "$fragments";
	//////////////////////////////////////////////////////////////////
	// constant name of element name
	//////////////////////////////////////////////////////////////////
	private final String ELEMENT_PATH = "path";
	/**
	 * Path-element attributes read by pathElement: "preload" adds the bundle root to the
	 * sodc.library.path property, "executable" fixes applicationPath, and "environment" holds an
	 * assignment parsed by setEnvironment.
	 */
	private final String ATTR_PRELOAD = "preload";
	private final String ATTR_EXECUTABLE = "executable";
	private final String ATTR_ENVIRONMENT = "environment";
	/**
	 * Element names dispatched by init: help goes to helpElement and template to templateElement;
	 * for both, "base" decides prepend versus append and "locale" picks the language bundle.
	 */
	private final String ELEMENT_HELP = "help";
	private final String ELEMENT_TEMPLATE = "template";	
	private final String ATTR_BASE = "base";
	private final String ATTR_LOCALE = "locale";
	/**
	 * A copy element copies the contributing bundle's root into the ".sodc" subfolder named by its
	 * "destination" attribute.
	 */
	private final String ELEMENT_COPY = "copy";
	private final String ATTR_DESTINATION = "destination";
	/**
	 * Help, template and auto-tools contributions whose language equals this one's are also
	 * gathered into the en* fallback lists.
	 */
	private final Locale LOCALE_EN	= new Locale("en");
	//////////////////////////////////////////////////////////////////
	// extension variables
	//////////////////////////////////////////////////////////////////
	private Hashtable environment = new Hashtable();
	/**
	 * Delimited lists of "en" bundle roots collected by helpElement, templateElement and
	 * AutoToolsElement; init uses them when the matching variable is still empty after all
	 * elements have run.
	 */
	private String enHelpPath = "";
	private String enTemplatePath = "";
	private String enAutoToolsPath = "";
	/**
	 * Root of the bundle whose path element has executable="true"; the first such element sets it
	 * and a later one with a different root (compared ignoring case) fails pathElement. Static, so
	 * it survives across instances.
	 */
	private static String applicationPath = null;
	/**
	 * Static, so the last message set by any instance is what getLastErrMessage returns.
	 */
	private static String errMessage = "";
	private SODCTracer tracer = SODCTracer.getTracer( "com.ibm.productivity.tools.core/post" );
	/**
	 * Lazily filled by getUserDir and reused for the rest of the instance's life.
	 */
	private String usrPath;
	//////////////////////////////////////////////////////////////////
	// path separator in different platform 
	//		windows is'\'
	//		Linux is '/'
	//////////////////////////////////////////////////////////////////
	private String PATH_SEPARATOR = EnvironmentAdvisor.getPathSeparator();
	/**
	 * Executable file name chosen in the constructor per OS; init also uses it for the chmod call.
	 */
	private String APP_NAME;
	//////////////////////////////////////////////////////////////////
	// environment variable delimiter in different platform
	//		Windows is ';'
	//		Linux is ':'
	//		this variable may be used in path plugin configuration
	//////////////////////////////////////////////////////////////////
	private static String ENV_DELIMITER = EnvironmentAdvisor.getEnvDelimiter();
	/**
	 * Delimiter used when joining and splitting lists. setEnvironment rewrites it on every call,
	 * to the platform delimiter when the target is LD_LIBRARY_PATH and ";" otherwise, so the help,
	 * template and auto-tools handlers use whatever the latest setEnvironment call left.
	 */
	private String OSM_DELIMITER = ";";
	/**
	 * Name of the library search variable, set per OS in the constructor; the "$path" alias maps
	 * to it.
	 */
	private String PATH_ENV = "";
	//////////////////////////////////////////////////////////////////
	// environment variables for RRE
	//////////////////////////////////////////////////////////////////
	private final String RESOURCE_ENV		= "SODC_RESOURCE_PATH";
	private final String HELP_ENV			= "SODC_HELP_PATH";
	private final String USER_ENV			= "SODC_USER_PATH";
	private final String SHARE_ENV			= "SODC_SHARE_PATH";
	private final String GALLERY_ENV		= "SODC_GALLERY_PATH";
	private final String TEMPLATE_ENV		= "SODC_TEMPLATE_PATH";
	private final String FONT_ENV			= "SODC_FONT_PATH";
	private final String RESOURCE_LOCALE_ENV= "SODC_RESOURCE_LANGUAGE";
	private final String SODC_HOME_ENV		= "SODC_HOME";
	//////////////////////////////////////////////////////////////////
	// environment variables for Auto Correction , auto-text, Word Book
	//////////////////////////////////////////////////////////////////
	private final String AUTOCORR_ENV		= "SODC_AUTOCORR_PATH";
	private final String AUTOTEXT_ENV		= "SODC_AUTOTEXT_PATH";
	private final String WORDBOOK_ENV		= "SODC_WORDBOOK_PATH"; 
	//////////////////////////////////////////////////////////////////
	private final String DICT_ENV 			= "SODC_RCP_PATH";
	/**
	 * Folder under the user directory holding SODC_HOME, the backup and user trees and the copy
	 * destinations.
	 */
	private final String SODC_FOLDER_NAME	= ".sodc";
	private final String BACKUP_FOLDER_NAME	= "backup";
	private final String USER_FOLDER_NAME	= "user";
	/**
	 * Prefix removed by getPathFromRef.
	 */
	private final String REFERENCE			= "update@/";

	// tags for the Java configuration file

	private final String INI_SECTION_JAVA				= "Java";
	private final String INI_ITEM_PATH					= "PATH";
	private final String INI_ITEM_LOCALE				= "LOCALE";
	private final String INI_ITEM_INSTALLATIONPATH		= "InstallationPath";
	private final String INI_ITEM_CPLD					= "CPLD";
	private final String INI_ITEM_ADDITIONALCLASSPATH	= "AdditionalClasspath";
	private final String INI_ITEM_REQUIREDVERSION		= "RequiredVersion";
	private final String INI_ITEM_EXCLUDEVERSION		= "ExcludeVersion";
	private final String INI_ITEM_HOME					= "Home";
	private final String INI_ITEM_VMTYPE				= "VMType";
	private final String INI_ITEM_VERSION				= "Version";
	private final String INI_ITEM_RUNTIMELIB			= "RuntimeLib";
	private final String INI_ITEM_SYSTEMCLASSPATH		= "SystemClasspath";
	private final String INI_ITEM_JAVA					= "Java";
	private final String INI_ITEM_JAVASCRIPT			= "JavaScript";
	private final String INI_ITEM_APPLETS				= "Applets";
	private final String INI_ITEM_DJAVAX				= "-Djavax.accessibility.assistive_technologies";

    private AbstractSodcPreloadConfig preloadConfig;

    /**
     * Static record of every name and value passed through setEnvWithLog; a later value for the
     * same name replaces the earlier one. The same table is handed to the preload config
     * constructors in createPreloadConfig.
     */
    private static Hashtable envItems = new Hashtable();

    // load officebean library:
    static
	{
	    // Runs once when the class is initialized and loads the native library that backs the
	    // native methods below; a caught Exception is only traced, so class initialization goes
	    // on.
	    try {
		Bundle bundle = Platform.getBundle("com.ibm.productivity.tools.core");
		String sPath = Platform.asLocalURL(bundle.getEntry("/")).getPath();
		IPath path = new Path(sPath);
		sPath = path.toOSString();
		String libFilePath;
		// On Windows the URL path begins with "/" before the drive letter; it is dropped and
		// slashes become backslashes before the DLL name is added, while elsewhere the
		// shared-object name is appended with "/".
		if (EnvironmentAdvisor.isWindowsOS()) {
		    if (sPath.length() > 0 && sPath.charAt(0) == '/')
			sPath = sPath.substring(1);
		    sPath = sPath.replace('/', '\\');
	            libFilePath = sPath + "\\officebean.dll";
		}
		else {	
	            libFilePath = sPath+"/libofficebean.so";
		}
		if (logger.isTraceEventEnabled()) {
		    logger.traceEvent("com.ibm.productivity.tools.core.internal.core.postcfg.PostInstCfg", 
			    	      "static{}",
			    	      "Loading officebean in "+libFilePath);
		}
	        System.load(libFilePath);
	        } catch( Exception e ) {
			    if (logger.isTraceEventEnabled()) {
				logger.traceEvent("com.ibm.productivity.tools.core.internal.core.postcfg.PostInstCfg",
						  "static{}",
						  "Exception during initialization",
						  e);
			    }
			}
	}
	
	
	/**
	 * Native helpers resolved from the library loaded in the static block; they can only run once
	 * that load has succeeded.
	 */
	static native String GetShortPathName(String longPathName);

	private native void setEnv(String envName, String envValue);
	public static native String getEnv(String envName);
	// any set of an env should be logged in envItems
	private void setEnvWithLog(String envName, String envValue) {
	    // The value is recorded before the native call, so envItems holds it even if setEnv
	    // throws. fixgallery calls setEnv directly, so SODC_GALLERY_PATH is not recorded here.
	    envItems.put(envName, envValue);
	    setEnv(envName, envValue);
	}

	/**
	 * Copied from SODCServiceConnection during init and passed to the preload config; null until
	 * then unless a caller sets it.
	 */
	private static String mStartServiceParameter = null;
	public static void setStartServiceParameter(String startService) {
	    mStartServiceParameter = startService;
	}
	
	/**
	 * Picks the executable name and library path variable for the OS, registers the alias table,
	 * then runs fixgallery, so each construction creates the logs folder if missing and copies the
	 * gallery content again.
	 */
	public PostInstCfg() {
		if( logger.isTraceEnabled() ) {
			logger.traceEvent( this, "PostInstCfg", Situation.SITUATION_CREATE );
		}

		if (EnvironmentAdvisor.isWindowsOS()) {
			APP_NAME = "soffice.exe";
			PATH_ENV = "PATH";
		}else{
			APP_NAME = "soffice.bin";
			PATH_ENV = "LD_LIBRARY_PATH";
		}

		// Aliases usable in environment attributes, on either side of "=".
		environment.put("$path",			PATH_ENV);
		environment.put("$resource",		RESOURCE_ENV);
		environment.put("$user",			USER_ENV);
		environment.put("$share",			SHARE_ENV);
		environment.put("$gallery",			GALLERY_ENV);
		environment.put("$template",		TEMPLATE_ENV);
		environment.put("$font",			FONT_ENV);
		environment.put("$sodc_home",		SODC_HOME_ENV);
		fixgallery();
	}

	/**
	 * Overwrites the given file with two fixed lines and returns an empty string; throws
	 * IOException if the file cannot be opened, for example when its folder is missing.
	 */
	private static String generateDictionaryList( final String szDictListFile ) throws IOException {
		final File file = new File( szDictListFile );
		final FileWriter writer = new FileWriter( file );
		writer.write( "DICT en US us\n" );
		writer.write( "HYPH en US us\n" );
		writer.close();

		return "";
	}

	/**
	 * Resolves a bundle's root entry to a local file path, returning null if resolution throws
	 * IOException. On Windows a leading "/" and a trailing backslash are removed, so an OS string
	 * "/C:\p\b\" becomes "C:\p\b".
	 */
	private static String getBundleRootPath(Bundle bundleDescription) {
		IPath path = null;
		try {
			    path = new Path(Platform.asLocalURL(bundleDescription.getEntry("/")).getPath());
		}catch(IOException e) {
			if( logger.isTraceEventEnabled() ) {
    			logger.traceEvent( "com.ibm.productivity.tools.core.internal.core.postcfg.PostInstCfg",
    					"getBundleRootPath", "Exception during bundle root path retrieval",e );
    		}
		}
		if( path == null ) {
			return null;
		}
		
	    String strPath = path.toOSString();
	    if (EnvironmentAdvisor.isWindowsOS()) {
		// remove "/" in the first character
		if (strPath.startsWith("/"))
		    strPath = strPath.substring(1);
		
		if (strPath.endsWith("\\"))
		    strPath = strPath.substring(0, strPath.length() - 1);
	    }
	    return strPath;
	}

	/**
	 * Looks the live bundle up by the description's symbolic name and reuses the Bundle overload.
	 */
	private String getBundleRootPath( BundleDescription bundleDescription ) {
	    return getBundleRootPath(Platform.getBundle(((BundleDescription) bundleDescription)
						       .getSymbolicName()));
	}
	
	private String getBundleRootPath( String sBundle ) {
	    return getBundleRootPath(Platform.getBundle(sBundle));
	}

    /**
     * Writes dictionary.lst under the share path's dict/ooo folder and sets SODC_RCP_PATH; any
     * Throwable is logged and swallowed, so init carries on.
     */
    private void setDictionary() {
	// ## adjust for dictionary check
	String szSharePath = getEnv( SHARE_ENV );
	try {
	    setEnvWithLog( DICT_ENV, generateDictionaryList( szSharePath + PATH_SEPARATOR + "dict" + PATH_SEPARATOR + "ooo" + PATH_SEPARATOR +"dictionary.lst"  ) );
	} catch( Throwable e ) {
	    if (logger.isErrorEnabled()) {
		logger.error(Messages.err_setDictionary, Situation.SITUATION_CONFIGURE);	 
	    }
	}
    }
	
	/**
	 * Most failing steps return false at once and record a reason via setErrMessage. haverun is
	 * set before any work, so a second call returns true whether or not the first succeeded.
	 */
	public boolean init()	{
		if( logger.isTraceEntryExitEnabled() ) {
			logger.traceEntry( this, "init" );
		}

		if (haverun) {
		  return true;
		}
		haverun = true;
		final Plugin pluginInst = SuperODCPlugin.getInstance();

		    ////////////////////////////////////////////
		    // Set Global SODC HOME
		    //////////////////////////////////////////// 
		    setEnvWithLog( SODC_HOME_ENV, getUserDir() + PATH_SEPARATOR + SODC_FOLDER_NAME );



			// Get the extension
			final IExtensionPoint epoint = Platform.getExtensionRegistry().getExtensionPoint( pluginInst.getBundle().getSymbolicName(), SODC_EXTENSION );
			// Without the extension point none of the setup below runs and the method ends with
			// the error at the bottom.
			if( epoint != null ) {
				final IExtension[] extensions = epoint.getExtensions();
				traceExtensions( extensions );

				// Get all the extensions within the extension
				for( int i = 0 ; i < extensions.length ; i++ ) {
					// Elements are handled in declaration order across all extensions; the first
					// handler that returns false stops init, leaving later elements unprocessed.
					final IConfigurationElement[] config = extensions[i].getConfigurationElements();

					for( int j = 0 ; j < config.length ; j++ ) {
						if( config[j].getName().equals( ELEMENT_PATH ) ) {
							if( pathElement( config[j], extensions[i] ) == false ) {
								return false;
							}
						} else if( config[j].getName().equals( ELEMENT_HELP ) )	{
							if( helpElement( config[j], extensions[i] ) == false ) {
								return false;
							}
						} else if( config[j].getName().equals( ELEMENT_TEMPLATE ) )	{
							if( templateElement( config[j], extensions[i] ) == false ) {
								return false;
							}
						} else if( config[j].getName().equals( ELEMENT_COPY ) )	{
							final IExtension extension = extensions[i];
							// Maps the contributing bundle to its resolver-state description so
							// getBundleRootPath can find its root.
							final BundleDescription bundleDescription = Platform.getPlatformAdmin().getState().getBundle( Platform.getBundle( extension.getNamespace() ).getBundleId() );
							final String destination = config[j].getAttribute( ATTR_DESTINATION );
							// With destination "cfg" and user dir "/w" this gives "/w/.sodc/cfg".
							final String szDestination = getUserDir() + PATH_SEPARATOR + SODC_FOLDER_NAME + PATH_SEPARATOR + destination;
							if(copyDirectory(getBundleRootPath(bundleDescription),szDestination) == false ) {
								if( logger.isErrorEnabled() ) {
									logger.error(Messages.err_copySrcError ,
											Situation.SITUATION_CONFIGURE );
								}
								setErrMessage("Error occurred when copying src");
								return false;
							}
						}
					}
				}

				// set default paths, replace or append
				String szEnv = getEnv( HELP_ENV );
		        // An existing non-empty help path gets ";" plus the collected "en" paths appended
		        // unless it already equals them ignoring case: "A" with enHelpPath "E" becomes
		        // "A;E". The literal ";" is used here rather than OSM_DELIMITER.
		        if ( szEnv != null && szEnv.equals("") == false ) {
		        	if(!(szEnv.equalsIgnoreCase(enHelpPath))) {

			        	szEnv += ";" + enHelpPath;
			            setEnvWithLog( HELP_ENV, szEnv );
		        	}
		        } else {
		        	szEnv = enHelpPath;
		            setEnvWithLog( HELP_ENV, szEnv );
		        }

		        szEnv = getEnv( TEMPLATE_ENV );
		        // The template path is only filled from "en" contributions when nothing else set
		        // it.
		        if ( szEnv == null || szEnv.equals("") ) {
		        	szEnv = enTemplatePath;
		            setEnvWithLog( TEMPLATE_ENV, szEnv );
		        }

		        szEnv = getEnv( AUTOCORR_ENV );
		        // A non-empty auto-correction path is reused for auto-text and word book;
		        // otherwise all three take the collected "en" auto-tools paths.
		        if ( szEnv != null && szEnv.equals("") == false ) {
		            setEnvWithLog( AUTOTEXT_ENV, szEnv );
		            setEnvWithLog( WORDBOOK_ENV, szEnv );
		        } else {
		            setEnvWithLog( AUTOCORR_ENV, enAutoToolsPath );
		            setEnvWithLog( AUTOTEXT_ENV, enAutoToolsPath );
		            setEnvWithLog( WORDBOOK_ENV, enAutoToolsPath );
		        }

		        setEnvWithLog( RESOURCE_LOCALE_ENV, Platform.getNL() );
		        
		        // create backup folder if needed
				try {
					// mkdir creates one level only, so this relies on the ".sodc" folder already
					// existing.
					final String backUpFolder = getUserDir() + PATH_SEPARATOR + SODC_FOLDER_NAME + PATH_SEPARATOR + BACKUP_FOLDER_NAME;
					final File dfile = new File( backUpFolder );
					if( !dfile.isDirectory() ) {
						dfile.mkdir();
					}
		        	// On non-Windows hosts the executable under applicationPath is marked
		        	// executable; exec starts chmod without waiting for it to finish.
		        	if(!EnvironmentAdvisor.isWindowsOS()) {
		        		final String[] cmds = { "chmod", "+x", applicationPath + PATH_SEPARATOR + APP_NAME };
		        		Runtime.getRuntime().exec(cmds);		        		
		        	}
				} catch( Exception e ) {
				    if (logger.isErrorEnabled()) {
					logger.error(Messages.err_cantCreatbackupFolder ,
						     Situation.SITUATION_CONFIGURE );	            
				    }
				    setErrMessage("Unable to create BACKUP folder");
					return false;
				}

				// writeAccessibilityFile
				if( writeAccessibilityFile() == false ) {
					return false;
				}
				
				// verify or write the locale file
				if( VerifyLocale() == false ) {
					return false;
				}

				// Font loading is Windows-only and its failure only records a message; init
				// continues.
				if (EnvironmentAdvisor.isWindowsOS())
				{
					try {
						loadShareFont();
					} catch (Exception e) {
					    if (logger.isErrorEnabled()) {
						logger.error(Messages.err_unableLoadFont,
							     Situation.SITUATION_DEPENDENCY_NOT_MET );
					    }
						setErrMessage("Unable to Load Fonts");
					}
				}

				// take the start service parameter from SODCServiceConnection
				setStartServiceParameter(SODCServiceConnection.getStartServiceParameter());

				// Set reporting path for exceptions
				setEnvWithLog( "SODC_EXCEPTION_EXCP_REPORT_PATH", getUserDir() + getPathSeparator() + "logs" );
									               
				setEnvWithLog("SODC_PLUGIN_ENABLED", "1");
				setDictionary();
				
				// set preload
				checkPreload();				
				
				traceEnvironment();
				logEnvironment();
				if( logger.isTraceEntryExitEnabled() ) {
					logger.traceExit( this, "init" );
				}
				return true;				
			}

		// Reached only when the extension point is missing.
		if( logger.isErrorEnabled()) {
			logger.error(Messages.err_cantGetExtension,
					Situation.SITUATION_DEPENDENCY_NOT_MET );	            
		}
		setErrMessage("Fail to get the extension");
		return false;
	}

	/**
	 * Resolves the contributing bundle, with the last ".en" swapped for ".<locale>" when a locale
	 * attribute is present ("a.b.en" with locale "fr" gives "a.b.fr"), then acts on each non-empty
	 * attribute. Returns false on a conflicting executable or a bad environment expression.
	 */
	private boolean pathElement(IConfigurationElement config, IExtension extension)	{
		if( logger.isTraceEntryExitEnabled() ) {
			logger.traceEntry( this, "pathElement" );
		}
		String namespace = extension.getNamespace();
		final String szLocale = config.getAttribute( ATTR_LOCALE );
		if( szLocale != null ) {
			namespace = replaceLanguageString( namespace, "\\.en", '.' + szLocale );
		}
		final BundleDescription bundleDescription = Platform.getPlatformAdmin().getState().getBundle( Platform.getBundle(namespace).getBundleId() );

		String bpath = getBundleRootPath(bundleDescription);
		// Bundle roots whose path contains "base.res" in any case also feed the auto-tools path;
		// AutoToolsElement's return value is ignored here.
		int iBaseRes = bpath.toLowerCase().indexOf("base.res");
		if (iBaseRes != -1)
		    AutoToolsElement(szLocale, bpath);

		// Attributes are processed in the order getAttributeNames returns them.
		String []attrList = config.getAttributeNames();
		for( int i = 0 ; i < attrList.length ; i++ ) {
			String val = config.getAttribute( attrList[i] );
			if (!val.equals("")) {
				// Only the exact value "true" counts; "TRUE" matches none of the branches and is
				// ignored.
				if( attrList[i].equals( ATTR_PRELOAD ) && val.equals( "true" ) ) {
					if( val.toLowerCase().equals("true") ) {
					    AddPath(bpath);
					}
				} else if( attrList[i].equals( ATTR_EXECUTABLE ) && val.equals( "true" ) ) {
					if( applicationPath == null ) {
						applicationPath = bpath;
					} else {
						if( !applicationPath.equalsIgnoreCase(bpath)) {
							setErrMessage("Found duplicate executeable plugins");
							if( logger.isErrorEnabled() ) {
								logger.error(Messages.err_foundDuplicatePlugins,
										Situation.SITUATION_CONFIGURE );
							}
							return false;
						}
					}
				}  else if( attrList[i].equals( ATTR_ENVIRONMENT ) && setEnvironment( val, bundleDescription ) == false )   {
					if( logger.isTraceEntryExitEnabled() ) {
						logger.traceExit( this, "pathElement" );
					}
					return false;
				}
			}
		}
		if( logger.isTraceEntryExitEnabled() ) {
			logger.traceExit( this, "pathElement" );
		}
		return true;
	}

	
	/**
	 * Scanner state shared by setEnvironment and getNextToken: expression is the right-hand side
	 * and pointer the next unread index. setEnvironment resets both before scanning.
	 */
	private String expression;
	private int	pointer;
	/**
	 * Parses "alias=tokens" and sets the aliased variable. On Linux "$path=.;$fragments" targets
	 * LD_LIBRARY_PATH with the platform delimiter; tokens ".", ";" and "$fragments" become the
	 * bundle root, the delimiter and the fragment roots, giving "/p/b:/p/f" before short paths are
	 * applied. Right-side aliases expand to current values, so "$path=$path;./lib" extends the
	 * existing value.
	 */
	private boolean setEnvironment(String envExpress, BundleDescription bundleDescription) {

		if( logger.isTraceEntryExitEnabled() ) {
			logger.traceEntry( this, "setEnvironment", new Object[] { envExpress } );
		}
		int index = envExpress.indexOf("=");
		// A missing "=" fails the element.
		if( index < 0 ) {
			setErrMessage("Can not find '=' when parsing "+bundleDescription.getSymbolicName());
			if( logger.isErrorEnabled() ) {
				logger.error(Messages.err_notFoundEqualSign_1,
						Situation.SITUATION_DEPENDENCY_NOT_MET,
						new String[] { bundleDescription.getSymbolicName() } );
			}
			return false;
		}
		
		// The left side is taken as written and lower-cased only for the lookup, so spaces around
		// "=" make the name unknown.
		final String envName = (String) envExpress.substring(0,index);
		String realName = (String) environment.get(envName.toLowerCase());
		// The delimiter is chosen before the unknown-name check, so it changes even when the
		// element then fails.
		if ("LD_LIBRARY_PATH".equals(realName))
		{
			// LD_LIBRARY_PATH uses the platform delimiter
			OSM_DELIMITER = ENV_DELIMITER;
		}else{
			OSM_DELIMITER = ";";
		}
		if( realName == null ) {
			if( logger.isErrorEnabled() ) {
				logger.error(Messages.err_illegalName_1,
						Situation.SITUATION_DEPENDENCY_NOT_MET,
						new String[] { envExpress.substring(0,index) } );
			}
			setErrMessage("Illegal word "+envExpress.substring(0,index));
			return false;
		}
		
		String envRHS = "";
		String temp = "";
		expression = envExpress.substring(index+1);
		pointer = 0;
		temp = getNextToken();
		// Each token is mapped by toPath and then joined in order, so "$user=./cfg" gives the
		// bundle root, then the OS separator, then "cfg".
		while( temp.equals("") == false ) {
			// test case path=$resource/icons
			String tokenPath = toPath(temp, bundleDescription);

			envRHS = envRHS + tokenPath;
			
			temp = getNextToken();
		}

			// Each piece is converted with getShortPath and rejoined with a delimiter in front of
			// every piece, e.g. ";a;b", then passed to PostCfgHelper.trim with that delimiter.
			envRHS = PostCfgHelper.trim(envRHS,OSM_DELIMITER);			
		{
			String result="";
			// split takes a regular expression; ";" and ":" carry no special meaning there.
			String []sglPath = envRHS.split(OSM_DELIMITER);
		for (int i = 0; i < sglPath.length; i++)
		    result += OSM_DELIMITER + getShortPath(sglPath[i]);
		envRHS = PostCfgHelper.trim(result,OSM_DELIMITER);			
		}
		tracer.trace( "Setting environment : " + realName + "=" + envRHS );			
		if( logger.isInfoEnabled() ) {
			logger.info(Messages.info_environmentValue_2,
					Situation.SITUATION_REPORT,
					new String[] { realName, envRHS } );
		}
		setEnvWithLog( realName, envRHS );
		if( logger.isTraceEntryExitEnabled() ) {
			logger.traceExit( this, "setEnvironment", envRHS );
		}
		return true;
	}

	/**
	 * Converts one token from getNextToken. Aliases are checked first and give the variable's
	 * current value, or "" when unset; then ";" gives OSM_DELIMITER, "/" the OS separator, "." the
	 * bundle root and "$fragments" the fragment roots. Any other token is returned unchanged, and
	 * an exception in the later checks yields "".
	 */
	private String toPath(final String token, BundleDescription bundleDescription) {

		if( logger.isTraceEntryExitEnabled() ) {
			logger.traceEntry( this, "toPath", new Object[] { token } );
		}
		String localVar = (String) environment.get(token.toLowerCase());
		String ret = "";
		if( localVar != null ) {
			ret = getEnv(localVar);
			if (ret == null) {
				if( logger.isTraceEntryExitEnabled() ) {
					logger.traceExit( this, "toPath" );
				}
				return "";
			}
			if( logger.isTraceEntryExitEnabled() ) {	
				logger.traceExit( this, "toPath", ret );
			}
			return ret;
		}
		try {
			if (token.equals(";"))
				return OSM_DELIMITER;
			else if (token.equals("/"))
				return EnvironmentAdvisor.isWindowsOS() ? "\\": "/";
			else if( token.equals(".") ) {
				return getBundleRootPath(bundleDescription);
			} else if (token.toLowerCase().equals(REF_FRAGMENTS)) {
				BundleDescription []fragments = bundleDescription.getFragments();
				String temp = "";
				if (fragments != null) {
					for (int number = 0 ; number < fragments.length ; number++) {
						// Fragment roots are joined with OSM_DELIMITER and no leading delimiter; a
						// bundle without fragments gives "".
						temp = temp.equals( "" ) ? getBundleRootPath(fragments[number]) : temp + OSM_DELIMITER + getBundleRootPath(fragments[number]);
					}
				}
				return temp;
			}
		} catch( Exception e ) {
			return "";
		}
		return token;
	}

	/**
	 * Returns the next token of expression: a lone ";" or "/" is its own token and other
	 * characters run together until one of them. "$resource/icons" yields "$resource", "/",
	 * "icons", then "" to signal the end. "." is only special as a whole token, so "./cfg" becomes
	 * ".", "/", "cfg".
	 */
	private String getNextToken() {
		String temp = "";
		while (pointer < expression.length()) {
			String tempToken = expression.substring(pointer,pointer+1);
			if (tempToken.equals(";") || tempToken.equals("/")) {
				// The delimiter is consumed only when nothing is pending; otherwise pointer stays
				// on it so the next call returns it alone.
				if (temp.equals("")) {
					pointer++;
					return tempToken;
				}
				else
					return temp;
			}
			else {
				temp = temp + tempToken;
				pointer++;
			}
		}
		return temp;
	}
	
	/**
	 * Adds the help bundle "<namespace>.<locale>" (for example "x.help" with locale "fr" gives
	 * "x.help.fr") to SODC_HELP_PATH when its locale matches the default one. The variable is
	 * written back on every call even without a match. Exceptions inside the try, including from a
	 * missing base attribute, fail the element.
	 */
	private boolean helpElement(IConfigurationElement config, IExtension extension) {
		
		if( logger.isTraceEntryExitEnabled() ) {
			logger.traceEntry( this, "helpElement", new Object[] { config } );
		}
		String namespace = extension.getNamespace();
		final String szLocale = config.getAttribute( ATTR_LOCALE );
		final String szBase = config.getAttribute( ATTR_BASE );
		namespace = namespace + '.' + szLocale;
		
		final Bundle bundle = Platform.getBundle( namespace );
		final BundleDescription bundleDescription = Platform.getPlatformAdmin().getState().getBundle( bundle.getBundleId() );
		final Locale locOS = Locale.getDefault();
		final Locale locContribute = new Locale(szLocale);
		String szEnv = getEnv( HELP_ENV );
		if ( szEnv == null ) {
			szEnv = "";
		}
		try {
			final String szCurrentPath = getBundleRootPath(bundleDescription);
			// "en" bundles are gathered for init's fallback regardless of the default locale.
			if (locContribute.getLanguage().equals(LOCALE_EN.getLanguage())) {
				enHelpPath += OSM_DELIMITER + szCurrentPath;
				enHelpPath = PostCfgHelper.trim(enHelpPath,OSM_DELIMITER);
			}
			// For default locales zh_TW and pt_BR the whole lower-case locale string must equal
			// the attribute, e.g. "pt_br"; for other locales the language alone must match, so
			// default fr_FR accepts "fr".
			final boolean bChinesePortugueseEq = locOS.toString().toLowerCase().equals("zh_tw") ||
												 locOS.toString().toLowerCase().equals("pt_br") ? true : false;
			if( ( bChinesePortugueseEq && locOS.toString().toLowerCase().equals(szLocale) ) || (!bChinesePortugueseEq && locOS.getLanguage().equals(locContribute.getLanguage())) ) {

			    tracer.trace( "setting "+ HELP_ENV +" : " + szCurrentPath );			
				if( logger.isInfoEnabled() ) {
					logger.info(Messages.info_setHelpPath_1,
							Situation.SITUATION_REPORT,
							new String[] { szCurrentPath } );
				}
				final String szShortPath = getShortPath( szCurrentPath );
				tracer.trace(szBase);
				// base="true" puts this path first: "S" with existing "A" gives "S;A" when the
				// delimiter is ";", otherwise "A;S".
				szEnv = szBase.equals( "true" ) ?
						szShortPath + OSM_DELIMITER + szEnv:
						szEnv + OSM_DELIMITER + szShortPath ;
			}
			szEnv = PostCfgHelper.trim(szEnv,OSM_DELIMITER);
			setEnvWithLog( HELP_ENV, szEnv );
		} catch (Exception e) {
			if( logger.isErrorEnabled() ) {
				logger.error(Messages.err_wrongAtSetHelpPath_1,
						Situation.SITUATION_CONFIGURE,
						new String[] { bundleDescription.getSymbolicName() } );	            
			}
			setErrMessage("Error occurred when setting help path : "+bundleDescription.getSymbolicName());
			return false;
		}
		if( logger.isTraceEntryExitEnabled() ) {
			logger.traceExit( this, "helpElement" );
		}
		return true;
	}

	/**
	 * Same matching as helpElement, but the bundle name replaces the last ".en" of the namespace
	 * with ".<locale>", and a path already in SODC_TEMPLATE_PATH is not added twice.
	 */
	private boolean templateElement(IConfigurationElement config, IExtension extension) {
		if( logger.isTraceEntryExitEnabled() ) {
			logger.traceEntry( this, "templateElement", new Object[] { config } );
		}
		String namespace = extension.getNamespace();
		final String szLocale = config.getAttribute( ATTR_LOCALE );
		final String szBase = config.getAttribute( ATTR_BASE );
		namespace = replaceLanguageString( namespace, "\\.en", "."+szLocale );
		final Bundle bundle = Platform.getBundle( namespace );
		final BundleDescription bundleDescription = Platform.getPlatformAdmin().getState().getBundle( bundle.getBundleId() );
		final Locale locOS = Locale.getDefault();
		final Locale locContribute = new Locale(szLocale);
		String szEnv = getEnv( TEMPLATE_ENV );
		if ( szEnv == null ) {
			szEnv = "";
		}
		try {
			final String szCurrentPath = getBundleRootPath(bundleDescription);

			if (locContribute.getLanguage().equals(LOCALE_EN.getLanguage())) {
				enTemplatePath += OSM_DELIMITER +  szCurrentPath;
				enTemplatePath = PostCfgHelper.trim(enTemplatePath,OSM_DELIMITER);
			}
			final boolean bChinesePortugueseEq = locOS.toString().toLowerCase().equals("zh_tw") ||
												 locOS.toString().toLowerCase().equals("pt_br") ? true : false;
			if( ( bChinesePortugueseEq && locOS.toString().toLowerCase().equals(szLocale) ) || (!bChinesePortugueseEq && locOS.getLanguage().equals(locContribute.getLanguage())) ) {
			    tracer.trace("setting "+TEMPLATE_ENV+" : " + szCurrentPath );			
				if( logger.isInfoEnabled() ) {	            
					logger.info(Messages.info_setTemplatePath_1,
							Situation.SITUATION_REPORT,
							new String[] { szCurrentPath } );
				}
				final String szShortPath = getShortPath( szCurrentPath );
				tracer.trace(szBase);

				if( doesPathExist( szShortPath, szEnv ) == false ) {
					szEnv = szBase.equals( "true" ) ?
							szShortPath + OSM_DELIMITER + szEnv:
							szEnv + OSM_DELIMITER + szShortPath ;
				}
			}	            
			szEnv = PostCfgHelper.trim(szEnv,OSM_DELIMITER);
			setEnvWithLog( TEMPLATE_ENV, szEnv );
		} catch (Exception e) {
			if( logger.isErrorEnabled() ) {
				logger.error(Messages.err_wrongAtSetTemplatePath_1, 
						Situation.SITUATION_CONFIGURE,
						new String[] { bundleDescription.getSymbolicName() } );	            
			}
			setErrMessage("Error occurred when setting template path : "+bundleDescription.getSymbolicName());
			return false;
		}
		if( logger.isTraceEntryExitEnabled() ) {
			logger.traceExit( this, "templateElement" );
		}
		return true;
	}

	/**
	 * Case-insensitive membership test of szPath among the OSM_DELIMITER-separated entries; a null
	 * or empty list gives false.
	 */
	private boolean doesPathExist( final String szPath, final String szCurrentEnv ) {
		if( szCurrentEnv == null || szCurrentEnv.length() == 0 )
			return false;
		final String[] szDivides = szCurrentEnv.split(OSM_DELIMITER);
		for( int i = 0 ; i < szDivides.length ; i++ ) {
			if( szDivides[i] != null && szDivides[i].compareToIgnoreCase( szPath ) == 0 )
				return true;
		}
		return false;
	}
	
	/**
	 * Called from pathElement for "base.res" bundles: "en" bundles are prepended and gathered into
	 * enAutoToolsPath, others appended when the default locale's language matches. Unlike the help
	 * and template handlers it compares Locale objects built from "zh_tw" and "pt_br" for the
	 * special case. Writes SODC_AUTOCORR_PATH on each call.
	 */
	private boolean AutoToolsElement(String szLocale, String bpath){
		if( logger.isTraceEntryExitEnabled() ) {
		    logger.traceEntry( this,"AutoToolsElement", new Object[] { bpath } );
		}
		String szBase = "false";

		if (szLocale.equalsIgnoreCase("en"))
			szBase = "true";
		final Locale locOS = Locale.getDefault();
		final Locale locContribute = new Locale(szLocale);
		final Locale	m_zhTW = new Locale("zh_tw");
		final Locale	m_ptBR = new Locale("pt_br");
		String szEnv = getEnv( AUTOCORR_ENV );
		if ( szEnv == null ) {
			szEnv = "";
		}
		try {
			final String szCurrentPath = bpath;

			if (locContribute.getLanguage().equals(LOCALE_EN.getLanguage())) {
				enAutoToolsPath += OSM_DELIMITER + szCurrentPath;
				enAutoToolsPath = PostCfgHelper.trim(enAutoToolsPath,OSM_DELIMITER);
			}
			final boolean bChinesePortugueseEq = locOS.equals(m_zhTW) ||
												 locOS.equals(m_ptBR) ? true : false;
			if( ( bChinesePortugueseEq && locOS.equals(locContribute) ) || (!bChinesePortugueseEq && locOS.getLanguage().equals(locContribute.getLanguage())) ) {
			    tracer.trace( "setting "+AUTOCORR_ENV+" : " + szCurrentPath );			
				if( logger.isInfoEnabled() ) {
					logger.info(Messages.info_setAutoToolsPath_1,
							Situation.SITUATION_REPORT,
							new String[] { szCurrentPath } );
				}

				final String szShortPath = getShortPath( szCurrentPath );
				tracer.trace(szBase);
				szEnv = szBase.equals( "true" ) ?
						szShortPath + OSM_DELIMITER + szEnv:
						szEnv + OSM_DELIMITER + szShortPath ;
			}   
			szEnv = PostCfgHelper.trim(szEnv,OSM_DELIMITER);
			setEnvWithLog(AUTOCORR_ENV, szEnv );
		} catch (Exception e) {
			if( logger.isErrorEnabled() ) {
			    logger.error(Messages.err_wrongAtSetAutoToolsPath_1,
					 Situation.SITUATION_CONFIGURE,
					 new String[] { bpath });
			}
			setErrMessage("Error occurred when setting AutoTools path : "+bpath);
			return false;
		}
		if( logger.isTraceEntryExitEnabled() ) {
			logger.traceExit( this, "AutoToolsElement" );
		}
		return true;	
	}

	/**
	 * Strips the "update@/" prefix by its length when that text occurs anywhere,
	 * case-insensitively, then makes an OS path: Windows drops a trailing "/" and uses
	 * backslashes, other systems prefix "/". "update@/opt/x" becomes "/opt/x" on Linux.
	 */
	private String getPathFromRef( final String szRefPath ) {
		if( logger.isTraceEntryExitEnabled() ) {
			logger.traceEntry( this, "getPathFromRef", new Object[] { szRefPath } );
		}
		String szOutput = szRefPath;
		if( szRefPath.toLowerCase().indexOf(REFERENCE) >= 0 )
			szOutput = szRefPath.substring( REFERENCE.length() );
		if(EnvironmentAdvisor.isWindowsOS()) {
			if(szOutput.endsWith("/")) {
				szOutput = szOutput.substring( 0, szOutput.length() - 1 );
			}
			if( logger.isTraceEntryExitEnabled() ) {
				logger.traceExit( this, "getPathFromRef", szOutput );
			}
			return szOutput.replace('/', '\\');
		}
		if( logger.isTraceEntryExitEnabled() ) {
			logger.traceExit( this, "getPathFromRef", '/'+szOutput );
		}
		return '/'+szOutput;
	}
		
	/**
	 * Absolute path of the platform instance location, shortened on Windows when it contains a
	 * space; computed once per instance.
	 */
	private String getUserDir()	{
		if(usrPath == null) {
			File fl = new File( Platform.getInstanceLocation().getURL().getPath() );
			usrPath =getShortPath(new String( fl.getAbsolutePath() ));
		}
		return usrPath;
	}

	/**
	 * Returns the path unchanged unless on Windows and containing a space, when native
	 * GetShortPathName gives the short form; an exception there yields "". "C:\Program Files\x" is
	 * shortened, "C:\p\x" is not.
	 */
	private String getShortPath(String szPath) {
		if( logger.isTraceEntryExitEnabled() ) {
			logger.traceEntry( this, "getShortPath", new Object[] { szPath } );
		}
		String path = "";
		if( EnvironmentAdvisor.isWindowsOS() && szPath.indexOf(" ") >= 0 )	{
		    try {
			path = GetShortPathName( szPath );
		    } catch (Exception e) {
			return "";
		    }
			if( logger.isTraceEntryExitEnabled() ) {
				logger.traceExit( this, "getShortPath", path );
			}
			return path;
		}
		if( logger.isTraceEntryExitEnabled() ) {
			logger.traceExit( this, "getShortPath", szPath );
		}
		return szPath;
	}

	/**
	 * Makes sure ".sodc" exists, then copies the source only when the destination folder does not
	 * exist yet, so an existing copy is never refreshed. Any exception gives false; an existing
	 * destination gives true.
	 */
	private boolean copyDirectory( final String szSource, final String szDestination ) {
		try {
			final File sodcFile = new File( getUserDir() + PATH_SEPARATOR + SODC_FOLDER_NAME );
			if( !sodcFile.exists() ) {
				sodcFile.mkdir();
			}
			final File destFile = new File( szDestination );
			if( !destFile.exists() ) {
				destFile.mkdir();
				PostCfgHelper.copyDirectory( szSource, szDestination );
				return true;
			}
		} catch (Exception ex) {
			return false;
		}
		return true;
	}
	
	/**
	 * Writes the Java settings file under .sodc/user/config (java.ini on Windows, javarc
	 * elsewhere), but only when it does not exist yet; an existing file is left unchanged. Needs
	 * applicationPath, so an executable path element must have been processed.
	 */
	private boolean writeAccessibilityFile ()	{
		if( logger.isTraceEntryExitEnabled() ) {
			logger.traceEntry( this, "writeAccessibilityFile" );
		}
		try {
			if( applicationPath == null ) {
				setErrMessage("Fail to get application path");
				if( logger.isErrorEnabled() ) {
					logger.error(Messages.err_cantGetApplicationPath,
							Situation.SITUATION_DEPENDENCY_NOT_MET );	            
				}
				return false;
			}

			// Each mkdir creates one level, so the folders are made parent first.
			String   filePath = getUserDir()+PATH_SEPARATOR+SODC_FOLDER_NAME;
			File dfile = new File(filePath);
			if( !dfile.isDirectory() ) {
				dfile.mkdir();
			}
			filePath +=PATH_SEPARATOR+USER_FOLDER_NAME;
			dfile = new File(filePath);
			if( !dfile.isDirectory() ) {
				dfile.mkdir();
			}
			filePath +=PATH_SEPARATOR+"config";
			dfile = new File(filePath);
			if( !dfile.isDirectory() )
				dfile.mkdir();
			if(EnvironmentAdvisor.isWindowsOS())
				filePath+=PATH_SEPARATOR+"java.ini";	
			else{
				filePath+=PATH_SEPARATOR+"javarc";	
			}
			File file = new File(filePath);
			if( !file.exists() ) {
				file.createNewFile();
				CfgFile cfgFile = new CfgFile();
				cfgFile.parse( filePath );
				cfgFile.addSection( INI_SECTION_JAVA );
				// Home and RuntimeLib take the running JVM's java.home as a file URL via
				// toSpecificURL.
				cfgFile.addItem( INI_SECTION_JAVA, INI_ITEM_HOME, toSpecificURL(System.getProperty("java.home")) );
				cfgFile.addItem( INI_SECTION_JAVA, INI_ITEM_VMTYPE, "JRE" );
				cfgFile.addItem( INI_SECTION_JAVA, INI_ITEM_VERSION, System.getProperty("java.vm.version") );
				if(EnvironmentAdvisor.isWindowsOS())
				{
					cfgFile.addItem( INI_SECTION_JAVA, INI_ITEM_RUNTIMELIB, toSpecificURL(System.getProperty("java.home")) + "/bin/classic/jvm.dll" );
				}else{
					cfgFile.addItem( INI_SECTION_JAVA, INI_ITEM_RUNTIMELIB, toSpecificURL(System.getProperty("java.home"))+ "/bin/classic/libjvm.so" );
				}

				// Class path entries are joined with ";", including after the last one, using jars
				// from applicationPath's classes folder and from the accessibility bundle root.
				final String szSandbox = applicationPath + PATH_SEPARATOR + "classes" + PATH_SEPARATOR;
				final String accessBridgePath = getBundleRootPath("com.ibm.productivity.tools.accessibility") + PATH_SEPARATOR;
				cfgFile.addItem( INI_SECTION_JAVA, INI_ITEM_SYSTEMCLASSPATH, 
						szSandbox + "classes.jar;" +
						szSandbox + "sandbox.jar;" +
						szSandbox + "ridl.jar;" +
						szSandbox + "unoil.jar;" +
						szSandbox + "jurt.jar;" +
						szSandbox + "juh.jar;" +
						szSandbox + "java_uno.jar;" +
						szSandbox + "jaxp.jar;" +
						szSandbox + "java_uno_accessbridge.jar;" +
						szSandbox + "aportisdoc.jar;" +
						szSandbox + "htmlsoff.jar;" +
						szSandbox + "jmc.jar;" +
						szSandbox + "minicalc.jar;" +
						szSandbox + "pexcel.jar;" +
						szSandbox + "pocketword.jar;" +
						szSandbox + "XFlatXml.jar;" + 
						szSandbox + "xmerge.jar;" + 
						szSandbox + "XMergeBridge.jar;" +
						accessBridgePath + "access-bridge.jar;" +
						accessBridgePath + "jaccess-1_4.jar;"
				);
				cfgFile.addItem( INI_SECTION_JAVA, INI_ITEM_JAVA, "1" );
				cfgFile.addItem( INI_SECTION_JAVA, INI_ITEM_JAVASCRIPT, "1" );
				cfgFile.addItem( INI_SECTION_JAVA, INI_ITEM_APPLETS, "1" );
				cfgFile.addItem( INI_SECTION_JAVA, INI_ITEM_DJAVAX, "com.sun.java.accessibility.AccessBridge" );
				boolean bChangedFile = cfgFile.write();
				if( logger.isTraceEventEnabled() ) {
					logger.traceEvent(  this, "writeAccessibilityFile", "writeAccessibilityFile return " + bChangedFile );
				}
			}
		} catch( Exception e ) {
			if( logger.isErrorEnabled() ) {
				logger.error(Messages.err_wrongAtWriteJavaIni,
						Situation.SITUATION_CONFIGURE );	            
			}
			if(EnvironmentAdvisor.isWindowsOS()) {
				
				setErrMessage("Error occurred when write java.ini");
			}else{
				setErrMessage("Error occurred when write javarc");
			}
			return false;
		}
		if( logger.isTraceEntryExitEnabled() ) {
			logger.traceExit( this, "writeAccessibilityFile" );
		}
		return true;
	}
	
	/**
	 * Reads the whole file in 4096-char chunks, stopping at the first shorter read, finds the
	 * first "<value>" after "L10N" and replaces its text with the default locale using "-" for
	 * "_", so de_DE becomes "de-DE". If compareLocale says the stored value already matches it
	 * returns without writing; when the marker is missing or at index 0 the content is written
	 * back unchanged. Any exception gives false.
	 */
	private boolean VerifySetupFileLocale(String szSetupFile)
	{
		try {
			BufferedReader inFile = new BufferedReader(new FileReader(szSetupFile));
			char[] buf = new char[4096];
			String l10n = null;
			String inFileContent = new String("");
			int len = -1;
			do {
				len = inFile.read(buf); 
				if (len < 0)
					break;
				String strContent = new String(buf, 0, len);
				
				if(strContent != null) {
					inFileContent += strContent;
				}
		    } while(len >= 4096);
			
			l10n = "L10N";
			String valueHeader = null;
			
			int startIndex = inFileContent.indexOf(l10n);
			if(startIndex>0)
			{
				valueHeader = inFileContent.substring(0,inFileContent.indexOf("<value>",startIndex)+ 7);
				String currentLocale = inFileContent.substring(inFileContent.indexOf("<value>",startIndex)+ 7,inFileContent.indexOf("</value>",startIndex));
				String sessionValue = inFileContent.substring(inFileContent.indexOf("</value>",startIndex),inFileContent.length());

				if(compareLocale(currentLocale, Locale.getDefault().toString().toLowerCase()))
			    {
					inFile.close();
					inFile = null;
					return true;
			    }
			    Locale locDefault = Locale.getDefault();
			    currentLocale = locDefault.toString();
			    currentLocale = currentLocale.replace('_', '-');
			    inFileContent = valueHeader + currentLocale + sessionValue;
			}
			inFile.close();
			inFile = null;
			
			BufferedWriter outFile = new BufferedWriter(new FileWriter(szSetupFile));
			outFile.write(inFileContent);
			outFile.close();
			outFile = null;
		} catch (Exception e) {
			e.printStackTrace();
			setErrMessage("Error occurred when VerifySetupFileLocale");
			return false;
		}
		return true;
	}
	
	/**
	 * Same read-and-splice as VerifySetupFileLocale, keyed on the Locale prop element, but stores
	 * only the language: default fr_FR gives "fr", and an equal lower-case value means no write.
	 */
	private boolean VerifyCommonFileLocale(String szCommonFile)
	{
		try {
			BufferedReader inFile = new BufferedReader(new FileReader(szCommonFile));
			char[] buf = new char[4096];
			String l10n = null;
			String inFileContent = new String("");
			int len = -1;
			do {
				len = inFile.read(buf); 
				if (len < 0)
					break;
				String strContent = new String(buf, 0, len);
				if(strContent != null) {
					inFileContent += strContent;
				}
		    } while(len >= 4096);
			
			l10n = "<prop oor:name=\"Locale\" oor:type=\"xs:string\">";
			String valueHeader = null;
			
			int startIndex = inFileContent.indexOf(l10n);
			if(startIndex>0)
			{
				valueHeader = inFileContent.substring(0,inFileContent.indexOf("<value>",startIndex)+ 7);
				String currentLocale = inFileContent.substring(inFileContent.indexOf("<value>",startIndex)+ 7,inFileContent.indexOf("</value>",startIndex));
				String sessionValue = inFileContent.substring(inFileContent.indexOf("</value>",startIndex),inFileContent.length());

				if(currentLocale.toLowerCase().equals(getLanguageCode(Locale.getDefault().toString().toLowerCase())))
			    {
					inFile.close();
					inFile = null;
					return true;
			    }
			    Locale locDefault = Locale.getDefault();
			    currentLocale = getLanguageCode(locDefault.toString().toLowerCase());
			    inFileContent = valueHeader + currentLocale + sessionValue;
			}
			inFile.close();
			inFile = null;
			
			BufferedWriter outFile = new BufferedWriter(new FileWriter(szCommonFile));
			outFile.write(inFileContent);
			outFile.close();
			outFile = null;
		} catch (Exception e) {
			e.printStackTrace();
			setErrMessage("Error occurred when VerifyCommonFileLocale");
			return false;
		}
		return true;
	}
	
	/**
	 * Creates .sodc/user/registry/data/org/openoffice one level at a time, copies Setup.xcu and
	 * Office/Common.xcu from the same relative place under SODC_SHARE_PATH when missing, and fixes
	 * their locale values. Returns false when SODC_SHARE_PATH is unset or either fix fails.
	 */
	private boolean VerifyLocale ()
	{
		String   filePath =getUserDir() +getPathSeparator() + SODC_FOLDER_NAME;
		File dfile = new File(filePath);
		if( !dfile.isDirectory() )
			dfile.mkdir();
		filePath +=getPathSeparator()+USER_FOLDER_NAME;
		dfile = new File(filePath);
		if( !dfile.isDirectory() )
			dfile.mkdir();
		filePath +=getPathSeparator()+"registry";
		dfile = new File(filePath);
		if( !dfile.isDirectory() )
			dfile.mkdir();
		filePath +=getPathSeparator()+"data";
		dfile = new File(filePath);
		if( !dfile.isDirectory() ){
			dfile.mkdir();
		}
		filePath +=getPathSeparator()+"org";
		dfile = new File(filePath);
		if( !dfile.isDirectory() ){
			dfile.mkdir();
		}
		filePath += getPathSeparator()+"openoffice";
		dfile = new File(filePath);
		if( !dfile.isDirectory() ){
			dfile.mkdir();
		}
		
		String srcPath =  "registry"+getPathSeparator()+"data"+getPathSeparator()+"org"+getPathSeparator()+"openoffice";
		File setupFile = new File(filePath + getPathSeparator() + "Setup.xcu");
		// The check comes after the folders are created, so they exist even when this returns
		// false.
		if (getEnv(SHARE_ENV) == null) {
			return false;
		}
		if(setupFile.isFile() == false){
			PostCfgHelper.CopyFile(getEnv(SHARE_ENV) + getPathSeparator() +srcPath+ getPathSeparator() + "Setup.xcu",  
					filePath + getPathSeparator() + "Setup.xcu");		
		}
		if(VerifySetupFileLocale(filePath + getPathSeparator() + "Setup.xcu") == false)
		{
			return false;
		}
		
		
		filePath +=getPathSeparator()+"Office";
		dfile = new File(filePath);
		if( !dfile.isDirectory() ){
			dfile.mkdir();
		}
		
		File CommonFile = new File(filePath + getPathSeparator() + "Common.xcu");
		if(CommonFile.isFile() == false){
			PostCfgHelper.CopyFile(getEnv(SHARE_ENV) + getPathSeparator() +srcPath+ getPathSeparator() + "Office" + getPathSeparator() + "Common.xcu",  
					filePath + getPathSeparator() + "Common.xcu");
		}
		
		if(VerifyCommonFileLocale(filePath + getPathSeparator() + "Common.xcu") == false)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Only 5-character strings can match, and only the characters at index 1 and 4 are compared,
	 * case-insensitively: "en-US" against "en_us" compares 'n' with 'n' and 's' with 's', so true;
	 * "de-DE" against "fr_fr" fails on 'e' versus 'r'.
	 */
	private boolean compareLocale(String first, String sencond)
	{
		if(first.length() != 5 || sencond.length() != 5)
			return false;

		if(first.toLowerCase().substring(1,2).equals(sencond.toLowerCase().substring(1,2)) &&
		   first.toLowerCase().substring(4,5).equals(sencond.toLowerCase().substring(4,5)))
			return true;
		else
			return false;
	}

	/**
	 * Returns the text before the first "_": "fr_fr" gives "fr"; without "_" indexOf is -1,
	 * substring throws and the input is returned unchanged.
	 */
	private String getLanguageCode(String longCode)
	{
		String retLanguage = longCode;
		
		try {
			retLanguage = retLanguage.substring(0,retLanguage.indexOf("_"));
		} catch (Exception e) {
			retLanguage = longCode;
		}
		return retLanguage;
	}
	
	private String toSpecificURL( final String szSoruce ) {
		if( logger.isTraceEntryExitEnabled() ) {
			logger.traceEntry( this, "toSpecificURL", new Object[] { szSoruce } );
		}
		URL url;
		try {
			url = new URL("file:" + szSoruce);
			if( logger.isTraceEntryExitEnabled() ) {
				logger.traceExit( this, "toSpecificURL", "file:///" + url.getPath() );
			}
			return "file:///" + url.getPath();
		} catch (Exception ex)  {
			return null;
		}
	}	
	
	public boolean sysFileExists(String szInput) {
		return PostCfgHelper.sysFileExists(szInput);
	}
	
	/**
	 * Traces the namespace of each contributing extension.
	 */
	private void traceExtensions( final IExtension extensions[] ) {
		tracer.trace( "CURRENT EXTENSIONS" );
        for( int i = 0 ; i < extensions.length ; i++ )	{
        	@SuppressWarnings("unused")
			final String szExtendName = extensions[i].getNamespace();
        	tracer.trace(  extensions[i].getNamespace() );
        }
	}

	/**
	 * Only the tracer calls produce output, listing values without their names in the fixed order
	 * below.
	 */
	private void traceEnvironment() {
		@SuppressWarnings("unused")
		String temp = null;
		temp = getEnv(PATH_ENV);
		temp = getEnv(RESOURCE_ENV);
		temp = getEnv(HELP_ENV);
		temp = getEnv(TEMPLATE_ENV);
		temp = getEnv(USER_ENV);
		temp = getEnv(SHARE_ENV);
		temp = getEnv(GALLERY_ENV);
		temp = getEnv(FONT_ENV);
		temp = getEnv(RESOURCE_LOCALE_ENV);
		temp = getEnv(AUTOCORR_ENV);
		temp = getEnv(AUTOTEXT_ENV);
		temp = getEnv(WORDBOOK_ENV);
		tracer.trace(getEnv("SODC_PLUGIN_ENABLED"));
		tracer.trace(getEnv("SODC_EXCEPTION_EXCP_REPORT_PATH"));
		tracer.trace(getEnv(PATH_ENV));
		tracer.trace(getEnv(RESOURCE_ENV));
		tracer.trace(getEnv(HELP_ENV));
		tracer.trace(getEnv(TEMPLATE_ENV));
		tracer.trace(getEnv(USER_ENV));
		tracer.trace(getEnv(SHARE_ENV));
		tracer.trace(getEnv(GALLERY_ENV));
		tracer.trace(getEnv(FONT_ENV));
		tracer.trace(getEnv(RESOURCE_LOCALE_ENV));
		tracer.trace(getEnv(AUTOCORR_ENV));
		tracer.trace(getEnv(AUTOTEXT_ENV));
		tracer.trace(getEnv(WORDBOOK_ENV));
	}
	
	/**
	 * Logs each variable at info level, only when info logging is on.
	 */
	private void logEnvironment() {
		if( logger.isInfoEnabled() ) {
			logger.info(Messages.info_pluginEnabledValue_1,
					Situation.SITUATION_REPORT_HEARTBEAT,
					new String[] {getEnv("SODC_PLUGIN_ENABLED")} );
			logger.info(Messages.info_exceptionReportPath_1,
					Situation.SITUATION_REPORT_HEARTBEAT,
					new String[] {getEnv("SODC_EXCEPTION_EXCP_REPORT_PATH")} );
			logger.info(Messages.info_pathEnvValue_1,
					Situation.SITUATION_REPORT_HEARTBEAT,
					new String[] {getEnv(PATH_ENV)} );
			logger.info(Messages.info_resourceEnvValue_1,
					Situation.SITUATION_REPORT_HEARTBEAT,
					new String[] {getEnv(RESOURCE_ENV)} );
			logger.info(Messages.info_helpEnvValue_1,
					Situation.SITUATION_REPORT_HEARTBEAT,
					new String[]{getEnv(HELP_ENV)} );
			logger.info(Messages.info_templateEnvValue_1,
					Situation.SITUATION_REPORT_HEARTBEAT,
					new String[]{getEnv(TEMPLATE_ENV)} );
			logger.info(Messages.info_userEnvValue_1,
					Situation.SITUATION_REPORT_HEARTBEAT,
					new String[]{getEnv(USER_ENV)} );
			logger.info(Messages.info_shareEnvValue_1,
					Situation.SITUATION_REPORT_HEARTBEAT,
					new String[]{getEnv(SHARE_ENV)} );
			logger.info(Messages.info_galleryEnvValue_1,
					Situation.SITUATION_REPORT_HEARTBEAT,
					new String[]{getEnv(GALLERY_ENV)} );
			logger.info(Messages.info_fontEnvValue_1,
					Situation.SITUATION_REPORT_HEARTBEAT,
					new String[]{getEnv(FONT_ENV)} );
			logger.info(Messages.info_resourceLocaleEnvValue_1,
					Situation.SITUATION_REPORT_HEARTBEAT,
					new String[]{getEnv(RESOURCE_LOCALE_ENV)} );
			logger.info(Messages.info_autocorrEnvValue_1,
					Situation.SITUATION_REPORT_HEARTBEAT,
					new String[]{getEnv(AUTOCORR_ENV)} );
			logger.info(Messages.info_autotextEnvValue_1,
					Situation.SITUATION_REPORT_HEARTBEAT,
					new String[]{getEnv(AUTOTEXT_ENV)} );
			logger.info(Messages.info_wordbookEnvValue_1,
					Situation.SITUATION_REPORT_HEARTBEAT,
					new String[]{getEnv(WORDBOOK_ENV)} );
		}
	}
	
	/**
	 * Null until a path element with executable="true" has been processed.
	 */
	public static  String getApplicationPath() {
		return applicationPath;
	}

	public  String getPathSeparator() {
		return PATH_SEPARATOR;
	}
	
	public  String getExecFileName() {
		return APP_NAME;
	}
	
	public String getLastErrMessage() {
		return errMessage;
	}
	
	/**
	 * Stores into the static errMessage, so the text is visible to every instance.
	 */
	public void setErrMessage(final String szErrMessage ) {
		errMessage = new String(szErrMessage );
	}
	
	/**
	 * Builds the fonts path with backslashes; init calls it only on Windows.
	 */
	private void loadShareFont() {
		loadFont(getEnv(SHARE_ENV)+"\\fonts\\truetype");
	}

	private static native void loadFont(String szFontPath);

	/**
	 * Always asks setPreload to disable preload; init ignores the result.
	 */
	private boolean checkPreload() {
	    try {
		setPreload(false);
	    } catch(Throwable t) {
		if( logger.isErrorEnabled() ) {
		    logger.error(Messages.err_CheckPreLoad,
				 Situation.SITUATION_CONFIGURE );
		}
		return false;
	    }
	    return true;
	}

	/**
	 * Builds the platform preload config from applicationPath plus a separator, the current
	 * library path variable, the start-service parameter and envItems. The user folder is .sodc
	 * under the instance location on Windows and the user.home property elsewhere.
	 */
	protected AbstractSodcPreloadConfig createPreloadConfig() {
	    AbstractSodcPreloadConfig preloadConfig = null;

	    String szOfficePath = getApplicationPath();
	    szOfficePath += PATH_SEPARATOR;
	    String szEnvPath = getEnv(PATH_ENV);

	    if (EnvironmentAdvisor.isWindowsOS()) {
		String szUserPath = getUserDir();
		szUserPath += PATH_SEPARATOR + SODC_FOLDER_NAME + PATH_SEPARATOR;
		preloadConfig = new SodcPreloadConfigWin32_Impl(szUserPath,szOfficePath,szEnvPath, mStartServiceParameter, envItems);
	    } 
	    else {
		String szUserPath = System.getProperty("user.home");
		szUserPath += PATH_SEPARATOR;
		preloadConfig = new SodcPreloadConfigLinux_Impl(szUserPath, szOfficePath,
								szEnvPath, mStartServiceParameter, envItems);
	    }
	    
	    
	    return preloadConfig;
	}

	/**
	 * Creates a fresh config on each call and enables or disables preload; any Throwable,
	 * including one from createPreloadConfig, is logged and gives false.
	 */
	public boolean setPreload(boolean start)  {

	    try {		      
		AbstractSodcPreloadConfig preloadConfig = createPreloadConfig();
		
		if ( start ) {
		    preloadConfig.enablePreload();
		} else {
		    preloadConfig.disablePreload();
		}
	    } 
	    catch (Throwable t) {
		if( logger.isErrorEnabled() ) {
		    logger.error(Messages.err_SetPreLoad,
				 Situation.SITUATION_CONFIGURE );
		}
		return false;
	    }

	    return true;
	}

	

	/**
	 * Appends the path plus ";" to system property sodc.library.path without checking for repeats:
	 * unset then "/a" gives "/a;", then "/b" gives "/a;/b;". Always returns true.
	 */
	public boolean AddPath(String path)
	{
	    String oldvalue = System.getProperty("sodc.library.path");
	    if( oldvalue == null ) oldvalue = new String();
	    String newvalue = oldvalue + path + ";";
	    if( logger.isTraceEventEnabled() ) {
		logger.traceEvent( this, "AddPath", "Setting sodc.library.path="+newvalue );
	    }
	    System.setProperty("sodc.library.path", newvalue );
	    return true;
	}

	/**
	 * Replaces only the last match of the regex target: "x.en.y.en" with "\\.en" and ".fr" gives
	 * "x.en.y.fr". No match, or a null or empty replacement, returns the input unchanged.
	 */
	private String replaceLanguageString (String str, String target, String replace) {
        if (null == replace || 0 == replace.length()) {
            return str;
        }

        StringBuffer returnBuffer = new StringBuffer();
        Pattern pattern = Pattern.compile(target);
        Matcher matcher = pattern.matcher(str);
        int iStart = 0, iEnd = 0;

        while (matcher.find()) {
            iStart = matcher.start();
            iEnd = matcher.end();
        }

        if (iStart < iEnd) {
            for (int i = 0; i < iStart; i++)
                returnBuffer.append(str.charAt(i));

            returnBuffer.append(replace);
            for (int i = iEnd; i < str.length(); i++) {
                returnBuffer.append(str.charAt(i));
            }
            return returnBuffer.toString();
        }
        return str;
    }
	
	/* Sets up the gallery path and the log folder. */
	private void fixgallery()
	{
		// The gallery path is the user dir plus "\gallery" with a backslash on every OS; the logs
		// folder is created if missing, one level only.
		String szUser = getUserDir();
		String dirname = szUser + "\\gallery";
		String logdir = szUser + "\\logs";
		File dir = new File(logdir);
		if(!dir.exists())
		{
			dir.mkdir();
		}
		// Set through setEnv directly, so envItems does not record it; fixicons reads it back.
		setEnv("SODC_GALLERY_PATH", dirname);
		fixicons();
	}
	
	/**
	 * Creates the gallery folder if missing and copies the gallery.common bundle's content into it
	 * on every call.
	 */
	private void fixicons()
	{
		String personal = getEnv("SODC_GALLERY_PATH");
		File dir = new File(personal);
		if(!dir.exists())
			dir.mkdir();
		PostCfgHelper.copyDirectory(getPluginPath("com.ibm.productivity.tools.gallery.common"),personal);
	}

	private String getPluginPath(String plugin)
	{	
		try
		{
		Bundle bundle = Platform.getBundle(plugin);
		String plugname=Platform.resolve(bundle.getEntry("/")).toString();
		// The resolved URL looks like "file:/C:/p/gallery/". Dropping the first 6 characters and
		// the last one, then switching to backslashes, gives "C:\p\gallery". Elsewhere only
		// "file:" and the last character are dropped. Returns null if anything throws.
		if (EnvironmentAdvisor.isWindowsOS()) {
		plugname = plugname.substring(6,plugname.length()-1);
		plugname = plugname.replace('/','\\');
		} else
		plugname = plugname.substring(5,plugname.length()-1);
		return plugname;
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
}
